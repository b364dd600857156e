/*
 * Command-line tool that reads the erm.xsd data-model schema and writes a properties file mapping
 * keys for its classes, fields and enum values to display names. The constructor loads the schema
 * into a Dictionary and builds a Repository on it; importData, clean and getExtentInstances work
 * on that repository. dump() reads the schema again through a TypeDictionary and fills
 * classNameMap from each class's fields and enum values. It then adds fixed InformationObjectEntry
 * keys and writes every entry as a sorted "key=value" line to fileName, echoing each line to
 * standard output. main configures log4j and runs dump().
 */
package org.bradetia.appfw.resources;

import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;
import org.bradetia.dataset.Dictionary;
import org.bradetia.dataset.DictionaryException;
import org.bradetia.dataset.InstanceLoadingException;
import org.bradetia.dataset.Repository;
import org.bradetia.jdict.BindingResWords;
import org.bradetia.jdict.Field;
import org.bradetia.jdict.TypeDictionary;
import org.bradetia.util.conv.JResWords;

public class AppErmPropertiesCreator {

    private static final Logger log = Logger.getLogger(AppErmPropertiesCreator.class);

    protected Repository ermRepository = null;

    protected Dictionary ermDict = null;

    /**
     * Sorted by key so the output file is alphabetical; a later put with the same key overwrites
     * the earlier value, and dump() starts a fresh map on each call.
     */
    protected TreeMap classNameMap = null;
    
    protected TreeSet classNameSet = null;
    
    /**
     * Relative path, resolved against the working directory; dump() overwrites any existing file.
     */
    public String fileName = "NEW_AppErmRes.properties";

    public AppErmPropertiesCreator() {
        initialize();
    }

    protected URI getSchema() {
        URI uri;
        try {
            // Resolved through the system class loader, so erm.xsd must be on the classpath under
            // org/bradetia/binding.
            uri = ClassLoader.getSystemResource("org/bradetia/binding/erm.xsd").toURI();
		} catch (URISyntaxException ex) {
            throw new IllegalStateException("cannot create valid URI for data model file", ex);
		}
        return uri;
    }
    
    protected final void initialize() {
        URI uri;
		try {
		    uri = getSchema();
			// ermDict is assigned before loadSchema, so a failed load throws and no Repository
			// is created.
			ermDict = new Dictionary();
		    ermDict.loadSchema(uri, true);
		} catch (DictionaryException die) {
		    System.err.println(die);
		    die.printStackTrace();
		    throw new IllegalStateException("cannot load data model schema", die);
		} catch (ClassNotFoundException coe) {
			coe.printStackTrace();
			throw new IllegalStateException("cannot load data model schema", coe);
		}
        if (ermDict != null) {
            // The repository is built on the loaded dictionary; importData, clean and
            // getExtentInstances all depend on it.
            Repository ermRep = new Repository(ermDict);
            ermRepository = ermRep;
        }
    }

    public void importData(String xmlStr) {
        try {
            // Checked loading failures are rethrown as IllegalArgumentException after the stack
            // trace is printed.
            ermRepository.importData(xmlStr);
        } catch (InstanceLoadingException isle) {
            isle.printStackTrace();
            throw new IllegalArgumentException("cannot import data", isle);
        }
    }

    public void clean() {
        ermRepository.removeAllDatasets();
    }

    public List getExtentInstances(String className) {
        List ls = null;

        // Extent lookups always use the erm binding package, so className is the simple class
        // name.
        String pkName = "org.bradetia.binding.erm";

        ls = ermRepository.getExtentInstances(pkName, className);

        return ls;
    }

    public Repository getRepository() {
        return ermRepository;
    }

    public Dictionary getDictionary() {
        return ermDict;
    }
    
    public void dump() {
        TypeDictionary typeDictionary = new TypeDictionary();
        classNameSet = new TreeSet();
        classNameMap = new TreeMap();
        
        String packagePrefix = "org.bradetia";
        
        org.bradetia.jdict.Package newSchema = typeDictionary.readSchema(getSchema(), packagePrefix, false);

        org.bradetia.jdict.Class[] classes = newSchema.getClasses();
        
        int imax = classes.length;
        for (int i = 0; i < imax; i++) {
            org.bradetia.jdict.Class tmpClass = classes[i];
            
            // Only plain classes contribute field keys: arrays, collections, maps, enums and
            // simple types are excluded here, enums are handled by the next branch and the rest
            // are skipped.
            if (!tmpClass.isArray() && !tmpClass.isCollection() && !tmpClass.isEnum() &&
                    !tmpClass.isMap() && !tmpClass.isSimpleType()) {
                
                classNameMap.put(classes[i].getSimpleName(), classes[i].getSimpleName());
                
                dumpFields(classes[i]);
            }
            
            if (tmpClass.isEnum()) {
                classNameMap.put(classes[i].getSimpleName(), classes[i].getSimpleName());
                
                dumpEnums(classes[i]);
            }
        }
        

        // Fixed keys not derived from the schema; they are added after the schema pass, so they
        // overwrite any schema key of the same name.
        classNameMap.put("InformationObjectEntry.Package", "Package");
        classNameMap.put("InformationObjectEntry.Type", "Type");
        classNameMap.put("InformationObjectEntry.TypeStatic", "TypeStatic");
        classNameMap.put("InformationObjectEntry.TypeName", "TypeName");
        classNameMap.put("InformationObjectEntry.PackageName", "PackageName");
        
        classNameMap.put("InformationObjectEntry.ObjId", "ObjID");
        classNameMap.put("InformationObjectEntry.Extent", "Extent");
        classNameMap.put("InformationObjectEntry.LateBoundObj", "LateBoundObj");
        classNameMap.put("InformationObjectEntry.Class", "Class");
        classNameMap.put("InformationObjectEntry.ClassName", "ClassName");
        classNameMap.put("InformationObjectEntry.Obj", "Obj");
        classNameMap.put("InformationObjectEntry.DN", "DN");
        classNameMap.put("InformationObjectEntry.Context", "Context");
        classNameMap.put("InformationObjectEntry.OID", "OID");
        classNameMap.put("InformationObjectEntry.ObjectClass", "ObjectClass");
        
        classNameMap.put("InformationObjectEntry.Version", "Version");
        classNameMap.put("InformationObjectEntry.Creator", "Creator");        
        
        
        try {
            boolean append = false;
            // append is false, so an earlier file of the same name is truncated.
            FileWriter dos = new FileWriter(fileName, append);
            
            System.out.println("Properties :");
            dos.write("# Properties :\n");
            
            Iterator propIter = classNameMap.keySet().iterator();
            while (propIter.hasNext()) {
                String tmpKey = (String) propIter.next();
        	    String tmpProp = (String) classNameMap.get(tmpKey);
                
                String dump = tmpKey + "=" + tmpProp;
                dos.write(dump + "\n");
                
                System.out.println(dump);
            }
            
            dos.close();
            
        } catch (FileNotFoundException fnoe) {
            // Write errors are printed only; dump() returns normally and the file may be
            // incomplete.
            fnoe.printStackTrace();
        
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }
    
    public void dumpFields(org.bradetia.jdict.Class jClass) {
        
        Field[] fields = jClass.getFields();
        int imax = fields.length;
        for (int i=0; i < imax; i++) {
            
            String fieldName = fields[i].getName();

            // The name is passed through both reserved-word handlers in turn, so a name clashing
            // with a reserved word is replaced with the handlers' escaped form before
            // capitalizing.
            String methodNameInput = BindingResWords.handle(fieldName, "X");
            if (fieldName.compareTo(methodNameInput) != 0) {
                fieldName = methodNameInput;
            }
            String localVarName = JResWords.handle(fieldName, "X");
            if (fieldName.compareTo(localVarName) != 0) {
                fieldName = localVarName;
            }
			
			// Capitalizes the first character, e.g. "weight" gives firstChar "w" and attribName
			// "eight", producing "Weight".
			String attribName = fieldName.substring(1);
			String firstChar = fieldName.substring(0,1);

			// capitalize the first character
			fieldName = firstChar.replace(firstChar.charAt(0),
					         firstChar.substring(0,1).toUpperCase().charAt(0)) +
					 	                attribName;

            // Fields of abstract classes are keyed by bare name, so equal names from different
            // abstract classes share one entry; for a concrete class Part, field "weight" becomes
            // "Part.Weight=Weight".
            if (jClass.isAbstract())    
                classNameMap.put(fieldName, fieldName);
            else
                classNameMap.put(jClass.getSimpleName() + "." + fieldName, fieldName);
        }
    }

    public void dumpEnums(org.bradetia.jdict.Class jClass) {
        
        String[] enums = jClass.getEnumValues();
        
        int imax = enums.length;
        for (int i=0; i < imax; i++) {
            // Enum values are written verbatim without capitalizing, e.g. "Color.red=red" for a
            // Color enum with value red.
            classNameMap.put(jClass.getSimpleName() + "." + enums[i], enums[i]);
            
        }
    }
    
    /**
     * the main method.
     *
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        // Sets up basic console logging for log4j before the schema is loaded.
        BasicConfigurator.configure();

        AppErmPropertiesCreator ermPropertiesCreator = new AppErmPropertiesCreator();

        ermPropertiesCreator.dump();
    }
    
}
