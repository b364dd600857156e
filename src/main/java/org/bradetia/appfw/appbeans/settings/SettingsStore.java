/*
 * Keeps one set of key/value settings that is read from a file under the user's directory and
 * written back to it. Construction calls init, which loads the file, falls back to loadDefaults
 * when reading fails, optionally dumps the values, then copies them into system properties not
 * already set. storeValue and replaceValue change values and set the modified flag, which save
 * clears after writing. Before writing, save lets system properties of the same name overwrite
 * stored values. The constructor throws once the current time passes a fixed timestamp.
 */
package org.bradetia.appfw.appbeans.settings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Enumeration;

import org.apache.log4j.Logger;
import org.bradetia.gui.component.zoom.core.ZoomGraphics;
import org.bradetia.gui.util.SwingWorkerThread;
import org.bradetia.util.conv.FileNameMapper;
import org.bradetia.util.io.TgFile;

/**
 *
 * Access r/w properties
 */
public class SettingsStore  {
        /**
         * Holds value of property subdirectory.
         */
        protected String subdirectory = 
    System.getProperty(ZoomGraphics.unscramble(""));
         /**
         * Holds value of property verbose.
         */
        protected boolean verbose=false;
        public void setVerbose(boolean b) {
                verbose = b;
        }
        /**
         * The file is found through TgFile.getUserFile, or as userRoot/subdirectory/fileName when
         * a subdirectory is set; loading reads it and creates nothing.
         */
        protected void loadProperties() {
                File f = null;
    try {
            // properties is replaced here, so the null that init sets is refilled before any other
            // method reads it.
            properties = LicensedProperties.getInstance();
            if (subdirectory == null)
                   f = TgFile.getUserFile(fileName, false);
            else {
                File tempDir = TgFile.getUserRoot();
                File fUserDir = new File(tempDir, subdirectory);
                f = new File(fUserDir, fileName);
                }
            logger.warn(SwingWorkerThread.unscramble("") + f.getAbsolutePath());
            // Any failure to open or parse, including a missing file, lands in the catch below.
            InputStream is = f.toURI().toURL().openStream();
            properties.load(is);
       } catch (Exception e) {
            logger.warn(ZoomGraphics.unscramble("")+f.getAbsolutePath()
            + SwingWorkerThread.unscramble(""));
            // Each default goes through storeValue and so marks the store modified, which lets a
            // later save write the defaults out.
            loadDefaults();
        }
      if (verbose)
       dumpProperties();
      // Runs after both the successful load and the fallback to defaults, and after verbose
      // dumping.
      exportToSystem();
        }
        /**
         * Logger for this class
         */
    private static final Logger logger =
        Logger.getLogger(SettingsStore.class);
        /**
         * Holds value of file name.
         */
        protected String fileName = FileNameMapper.string2file(SwingWorkerThread.unscramble("")); 
        
    /**
     * Shared instance handed out by getInstance; the constructor stays public, so other instances
     * can still exist.
     */
    private static SettingsStore instance = null;
        
    /**
     * Set when a value was changed since the last save.
     */
    protected boolean modified  = false;
        /**
         * Creates a new instance of SettingsStore
         */
    public SettingsStore() {
      // Loading and exporting happen before the timestamp check, so they take effect even when the
      // constructor then throws.
      init();
        // stop working after the expiration date
        Date exp_date = new Date(1585778400356L);
        // Past the fixed timestamp, the Throwable is thrown unchecked through rethrow, so callers
        // without a throws clause still receive it.
        if (new Date().after(exp_date))
                throw rethrow(new Throwable(ZoomGraphics.unscramble(""))); 
    }
        /**
         * Public and mutable; it is null only between init's reset and the assignment in
         * loadProperties.
         */
        public LicensedProperties properties = null;
        /**
         * Getter for property fileName.
         * @return Value of property fileName.
         */
        public String getFileName() {
                return this.fileName;
        }
        /**
         *
         * @param key PARAM
         * @param value 
         */
        public void storeValue(String key,Object value) {
              properties.put(key, value);
      // Set even when the new value equals the old one.
      this.modified=true;  
        }
        /**
         * Replaces stored values by the system properties of the same name.
         */
        protected void applySystemOverrides() {
                try {
                   // Only keys already stored are checked, so system properties with other names
                   // are ignored; a LicenseException from the loop is printed and ends it, leaving
                   // the remaining keys unchecked.
                   for (Enumeration keyset=properties.propertyNames();keyset.hasMoreElements();) {
           String key=(String) keyset.nextElement();
           // An override goes through replaceValue, so it also marks the store modified.
           String general_sys_value = System.getProperty(key);
           if (general_sys_value!=null)
              replaceValue(key,general_sys_value);
        }
                } catch(LicenseException x) {x.printStackTrace();} 
        }
        /**
         * Copies stored values into the system properties that are not set yet.
         */
        protected void exportToSystem() {
                try {
        for (Enumeration keyset=properties.propertyNames();keyset.hasMoreElements();) {
                                String key=(String) keyset.nextElement();
                                // Values are cast to String, so settings stored through storeValue
                                // are expected to be Strings here.
                                String property_value = (String) properties.get(key);
                                String general_sys_value = System.getProperty(key);
                                // Existing system properties are left untouched: a key already set
                                // on the command line keeps that value, and the stored one stays
                                // only in the store.
                                if (general_sys_value==null)
                                        System.setProperty(key,property_value);
                        }
                } catch(LicenseException x) {x.printStackTrace();} 
        }
        /**
         *
         * @param key PARAM
         * @param value PARAM
         */
        public void replaceValue(String key,Object value) {
              if (properties.contains(key)) properties.remove(key);
              properties.put(key, value);
      this.modified=true;
        }
        public static SettingsStore getInstance() {
      // Created lazily on first call; if the constructor throws, instance stays null and the next
      // call tries again.
      if (instance == null) {
        instance=new SettingsStore();
        return instance;
      }
      return instance;
    }
        protected void init() {
        properties = null;
    loadProperties();
        }
        public boolean isModified() {
      return modified;
    }
    public void dumpProperties() {
        System.out.println(SwingWorkerThread.unscramble(""));
                try {
                    for (Enumeration keyset=properties.propertyNames();keyset.hasMoreElements();) {
                                String key=(String) keyset.nextElement(); 
                                String property_value = (String) properties.get(key);
                    System.out.println(ZoomGraphics.unscramble("") + key + SwingWorkerThread.unscramble("") + property_value);
                        }
                } catch(LicenseException x) {x.printStackTrace();} 
    }
        /**
         * Serialise parameters
         */
        public void save() {
        // Overrides are applied first, so values set as system properties end up in the saved
        // file.
        applySystemOverrides();
            FileOutputStream fos = null;
            File f = null;
            try {
                if (subdirectory==null)
                    f = TgFile.getUserFile(fileName, true);
                else {
                    File tempDir = TgFile.getUserRoot();
                    File fUserDir = new File(tempDir, subdirectory);
                    // Only the last directory level is made; if the path is still not a directory,
                    // the method prints a message and returns without saving, leaving modified
                    // set.
                    if (!fUserDir.exists())
                        fUserDir.mkdir();
                    if (!fUserDir.isDirectory()) {
                        System.out.println(ZoomGraphics.unscramble("") +                             
                        fUserDir.getAbsolutePath()+ SwingWorkerThread.unscramble(""));
                        return;
                    }
                    f = new File(fUserDir, fileName);
                    if (!f.exists())
                        f.createNewFile();
                }
                System.out.println(ZoomGraphics.unscramble("") + 
                f.getAbsolutePath());
                fos = new FileOutputStream(f);
                String comment = SwingWorkerThread.unscramble("");
                properties.store(fos,ZoomGraphics.unscramble("") +comment);
                fos.close();
                // Cleared only after store and close succeed; an IOException is printed and leaves
                // the store marked modified.
                modified = false;
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        public void loadDefaults() {
        System.out.println(SwingWorkerThread.unscramble(""));
    storeValue(ZoomGraphics.unscramble(""),SwingWorkerThread.unscramble(""));
    storeValue(ZoomGraphics.unscramble(""),SwingWorkerThread.unscramble(""));
    storeValue(ZoomGraphics.unscramble(""),SwingWorkerThread.unscramble(""));
    storeValue(ZoomGraphics.unscramble(""),SwingWorkerThread.unscramble(""));
    // Times are stored as decimal strings of milliseconds since the epoch, taken when the defaults
    // are loaded.
    storeValue(ZoomGraphics.unscramble(""),""+new Date().getTime());
    storeValue(SwingWorkerThread.unscramble(""),""+new Date().getTime());
    storeValue(ZoomGraphics.unscramble(""),SwingWorkerThread.unscramble(""));
    storeValue(ZoomGraphics.unscramble(""),SwingWorkerThread.unscramble(""));
    storeValue(ZoomGraphics.unscramble(""),""+new Date().getTime());
    storeValue(SwingWorkerThread.unscramble(""),ZoomGraphics.unscramble(""));
    storeValue(SwingWorkerThread.unscramble(""),ZoomGraphics.unscramble(""));
    storeValue(SwingWorkerThread.unscramble(""),ZoomGraphics.unscramble(""));
        }
        /**
         * Rethrows any throwable without declaring it.
         */
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                // The cast to T makes the compiler treat the throw as unchecked, so a checked
                // Throwable passes through without a throws clause; the return type exists only so
                // callers can write throw rethrow(...).
                throw (T) thrown;
        }
}
