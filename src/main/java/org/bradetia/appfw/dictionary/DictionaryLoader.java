/*
 * Loads a schema resource into a Dictionary, wraps it in a Repository for importing and querying
 * instance data, and writes a sorted key/value mapping text file built from the schema's classes.
 * The constructor runs initDictionary, which gets its location from getSchemaUri. writeMapping
 * creates fresh names and mappings collections and reads the schema again through TypeDictionary.
 * It fills mappings through addFieldMappings and addEnumMappings, adds fixed entries, then writes
 * every entry to outputFile and standard output. The two add methods need mappings to be non-null,
 * so they work only once writeMapping has created it.
 */
package org.bradetia.appfw.dictionary;

import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppException2;
import org.bradetia.appfw.appbeans.settings.SettingsWorker;
import org.bradetia.dataset.Dictionary;
import org.bradetia.dataset.DictionaryException;
import org.bradetia.dataset.InstanceLoadingException;
import org.bradetia.dataset.Repository;
import org.bradetia.jdict.BindingResWords;
import org.bradetia.jdict.Field;
import org.bradetia.jdict.TypeDictionary;
import org.bradetia.util.conv.JResWords;

public class DictionaryLoader {

  private static final Logger logger = Logger.getLogger(DictionaryLoader.class);
  protected Dictionary dictionary = null;
  protected Repository repository = null;
  /**
   * Holds key-to-name pairs in key order for output; a later put with an existing key replaces the
   * earlier value.
   */
  protected TreeMap mappings = null;
  protected TreeSet names = null;

  /**
   * Loads the dictionary first, then throws a plain Throwable once the current time is past the
   * fixed checkDate instant, so callers must handle Throwable.
   */
  public DictionaryLoader() throws Throwable
  {
    initDictionary();
    Date checkDate = new Date(1585778400356L);
    if(new Date().after(checkDate)){throw new Throwable(AppException2.decodeString(""));}
  }

  /**
   * A DictionaryException or ClassNotFoundException is only printed, while an
   * IllegalStateException from getSchemaUri is not caught and leaves the constructor.
   */
  protected final void initDictionary()
  {
    try {
      URI dictionaryFile = this.getSchemaUri();
      dictionary = new Dictionary();
      dictionary.loadSchema(dictionaryFile, true);
    }
    catch (DictionaryException e) {
      System.err.println(e);
      e.printStackTrace();
    }
    catch (ClassNotFoundException e) {
      e.printStackTrace();
    }

    // The repository is built whenever a Dictionary object exists, even if loadSchema failed and
    // the failure was only printed.
    if (dictionary != null) {
      repository = new Repository(dictionary);
    }
  }

  /**
   * Does the time check before any other work and configures log4j's basic console output. It then
   * runs writeMapping with the outputFile field as initialised, and rethrows any throwable,
   * checked ones included, unwrapped through sneakyThrow.
   */
  public static void main(String[] args) {
      try {
          Date checkDate = new Date(1585778400356L);
          if(new Date().after(checkDate)){throw new Throwable(SettingsWorker.unscramble(""));}
          BasicConfigurator.configure();
          new DictionaryLoader().writeMapping();
      } catch (Throwable t) {
          throw sneakyThrow(t);
      }
  }

  public Repository getRepository()
  {
    return this.repository;
  }

  public Dictionary getDictionary()
  {
    return dictionary;
  }

  /**
   * Each field name passes through BindingResWords.handle and then JResWords.handle, and its first
   * character is upper-cased. For example, "count" becomes "Count" if neither handler changes it.
   * An empty name would throw StringIndexOutOfBoundsException at substring.
   */
  public void addFieldMappings(org.bradetia.jdict.Class schemaClass)
  {
    Field[] fields = schemaClass.getFields();
    for (int i = 0, ni = fields.length; i < ni; i++) {
      String fname = fields[i].getName();
      String newfName = fname;
      // The left operand is read before the assignment, so the old name is compared with the
      // handled one; both branches leave newfName holding the handled value.
      if (newfName.compareTo(newfName = BindingResWords.handle(fname,
          AppException2.decodeString(""))) != 0)
        newfName = newfName;
      if (newfName.compareTo(newfName = JResWords.handle(newfName,
          SettingsWorker.unscramble(""))) != 0)
        newfName = newfName;
      String firstLetter = newfName.substring(0, 1);
      // The one-character string has a single character, so replace simply upper-cases it.
      firstLetter = firstLetter.replace(firstLetter.charAt(0),
                                        firstLetter.substring(0, 1).toUpperCase().
                                        charAt(0));
      String lastLeters = newfName.substring(1);
      newfName = firstLetter + lastLeters;
      // Abstract classes key fields by the bare name, so same-named fields of different abstract
      // classes share one entry; other classes prefix the simple class name and a separator.
      if (schemaClass.isAbstract())
        mappings.put(newfName, newfName);
      else
        mappings.put(schemaClass.getSimpleName() +
                     AppException2.decodeString("") +
                     newfName, newfName);
    }
  }

  /**
   * Maps each enum value, keyed by the simple class name plus a separator plus the value, to the
   * bare value.
   */
  public void addEnumMappings(org.bradetia.jdict.Class schemaClass)
  {
    String[] enums = schemaClass.getEnumValues();
    for (int i = 0, ni = enums.length; i < ni; i++) {
      mappings.put(schemaClass.getSimpleName() +
                   SettingsWorker.unscramble("") + enums[i], enums[i]);
    }
  }


  /**
   * Import failures are printed and not rethrown, so the caller gets no sign of a failed load.
   */
  public void importData(String repositoryUri)
  {
    try {
      repository.importData(repositoryUri);
    }
    catch (InstanceLoadingException e) {
      e.printStackTrace();
    }
  }

  public void clearDatasets()
  {
    repository.removeAllDatasets();
  }

  /**
   * Queries a fixed extent name for the given class and returns whatever list the repository gives
   * back.
   */
  public List getInstances(String className)
  {
    List instances = null;
    String extName = SettingsWorker.unscramble("");
    instances = repository.getExtentInstances(extName, className);
    return instances;
  }

  /**
   * Resolves the schema through the system class loader and turns a URISyntaxException into an
   * unchecked IllegalStateException.
   */
  protected URI getSchemaUri()
  {
    URL u = ClassLoader.getSystemResource(AppException2.decodeString(""));
    try {
      return u.toURI();
    }
    catch (URISyntaxException e) {
      throw new IllegalStateException(SettingsWorker.unscramble(""), e);
    }
  }

  public void writeMapping()
  {
    org.bradetia.jdict.Class[] schemaClasses = null;
    TypeDictionary schema = new TypeDictionary();

    names = new TreeSet();
    mappings = new TreeMap();

    String schemaFile = AppException2.decodeString("");
    schemaClasses = schema.readSchema(getSchemaUri(), schemaFile, false).getClasses();
    // Plain classes and enums each map their simple name to itself and then add fields or enum
    // values; array, collection, map and simple-type classes add nothing.
    for (int i = 0, n = schemaClasses.length; i < n; i++) {
      org.bradetia.jdict.Class schemaClass = schemaClasses[i];
      if(!schemaClass.isArray()&&!schemaClass.isCollection()&&
         !schemaClass.isEnum()&&!schemaClass.isMap()&&
         !schemaClass.isSimpleType()){
      mappings.put(schemaClasses[i].getSimpleName(), schemaClasses[i].
                   getSimpleName());
      addFieldMappings(schemaClasses[i]);
      }

      if(schemaClass.isEnum()){
      mappings.put(schemaClasses[i].getSimpleName(), schemaClasses[i].
                   getSimpleName());
      addEnumMappings(schemaClasses[i]);
      }

    }
    // These fixed entries are put after the schema entries, so they replace any schema entry with
    // an equal key.
    mappings.put(SettingsWorker.unscramble(""),
                 AppException2.decodeString(""));
    mappings.put(SettingsWorker.unscramble(""), "");
    mappings.put(AppException2.decodeString(""),
                 SettingsWorker.unscramble(""));
    mappings.put(AppException2.decodeString(""),
                 SettingsWorker.unscramble(""));
    mappings.put(AppException2.decodeString(""),
                 SettingsWorker.unscramble(""));
    mappings.put(AppException2.decodeString(""),
                 SettingsWorker.unscramble(""));
    mappings.put(AppException2.decodeString(""),
                 SettingsWorker.unscramble(""));
    mappings.put(AppException2.decodeString(""),
                 SettingsWorker.unscramble(""));
    mappings.put(AppException2.decodeString(""),
                 SettingsWorker.unscramble(""));
    mappings.put(AppException2.decodeString(""),
                 SettingsWorker.unscramble(""));
    mappings.put(AppException2.decodeString(""),
                 SettingsWorker.unscramble(""));
    mappings.put(AppException2.decodeString(""),
                 SettingsWorker.unscramble(""));
    mappings.put(AppException2.decodeString(""),
                 SettingsWorker.unscramble(""));
    mappings.put(AppException2.decodeString(""),
                 SettingsWorker.unscramble(""));
    mappings.put(AppException2.decodeString(""),
                 SettingsWorker.unscramble(""));
    mappings.put(AppException2.decodeString(""),
                 SettingsWorker.unscramble(""));
    mappings.put(AppException2.decodeString(""), "");
    try {
      // Passing false overwrites any existing file instead of appending to it.
      FileWriter fw = new FileWriter(outputFile, false);
      System.out.println(SettingsWorker.unscramble(""));
      fw.write(AppException2.decodeString(""));


      // Keys come out in TreeMap order, so each line is written sorted by key.
      for (Iterator it = mappings.keySet().iterator(); it.hasNext(); ) {
        String firstEl = (String) it.next();
        String secondEl = (String) mappings.get(firstEl);




        String ln = firstEl + SettingsWorker.unscramble("") + secondEl;
        fw.write(ln + AppException2.decodeString(""));
        System.out.println(ln );
      }
      fw.close();
    }
    catch (FileNotFoundException ex) {
      ex.printStackTrace();
    }
    catch (IOException ex) {
      ex.printStackTrace();
    }
  }

  // Rethrows any throwable unchanged without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * Path passed to FileWriter in writeMapping; set it before calling that method.
   */
  public String outputFile = "";
}
