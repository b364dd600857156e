/*
 * Loads application preferences from a properties file in the user's area into a property map. It
 * then copies each entry into the system properties unless one is already set, so other code reads
 * preferences through System.getProperty. If the file cannot be read, defaults are put into the
 * map instead. Saving first pulls current system property values back into the map for every key
 * it holds, then writes the map to the file and clears the modified flag.
 */
package org.bradetia.appfw.appbeans.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Enumeration;

import org.apache.log4j.Logger;
import org.bradetia.util.conv.FileNameMapper;
import org.bradetia.util.io.TgFile;

public class AppPreferenceHandler {

    private static final Logger log = Logger.getLogger(AppPreferenceHandler.class);

    /**
     * Created by the first get() call; the public constructor still lets callers build others.
     */
    private static AppPreferenceHandler singeltonHandler = null;

    /**
     * Read when the handler is created; when null, the file is found through TgFile.getUserFile
     * instead of under a subdirectory.
     */
    protected String subDir = System.getProperty("org.bradetia.apps.TGPreferenceDir");
    protected String preferenceDbName = FileNameMapper.string2file("TGPreference.prop");

    /**
     * Set by every add or update and cleared only after a save completes.
     */
    protected boolean modifyFlag = false;
    protected boolean testMode = false;

    public AppPreferenceProperties propMap = null;

    public AppPreferenceHandler(){
        initialize();
    }

    public static AppPreferenceHandler get(){
        if(singeltonHandler == null){
            singeltonHandler = new AppPreferenceHandler();
            return singeltonHandler;
        }else{
            return singeltonHandler;
        }
    }

    protected void initialize(){
        loadProperties();
    }

    public void saveTGPreferences(){
        // Runs before writing, so values changed through System.setProperty since loading are
        // saved.
        reloadSystemProperties();

        File file = null;
        try{
            if(subDir == null){
                boolean create = true;
                file = TgFile.getUserFile(preferenceDbName,create);
            }else{
                File root = TgFile.getUserRoot();
                File dir = new File(root,subDir);
                // mkdir creates only the last level; if the path still is not a directory, the
                // save stops without writing.
                if(!dir.exists())
                    dir.mkdir();
                if(!dir.isDirectory()){
                    System.out.println("Could not save TGPreferences ! "+dir.getAbsolutePath()+" is not a directory !");
                    return;
                }
                file = new File(dir,preferenceDbName);
                if(!file.exists())
                    file.createNewFile();
            }

            System.out.println("Saving TGPreferences to : "+file.getAbsolutePath());
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            String version = "Version : 1.0";
            String header = "Topgallant TGPreferences : " + version;
            propMap.store(fileOutputStream, header);
            // Not reached if store throws; the exception is then printed and modifyFlag stays set.
            fileOutputStream.close();

            modifyFlag = false;
        }catch(IOException ioe){
            ioe.printStackTrace();
        }
    }

    protected void loadProperties(){
        File file = null;
        try {
            propMap = AppPreferenceProperties.get();
            if(subDir == null){
                boolean create = false;
                // create is false, so loading never makes a missing file, and a failed open goes
                // to the catch block.
                file = TgFile.getUserFile(preferenceDbName,create);
            }else{
                File root = TgFile.getUserRoot();
                File dir = new File(root,subDir);
                file = new File(dir,preferenceDbName);
            }

            log.warn("Loading TGPreferences from : "+file.getAbsolutePath());
            InputStream in = file.toURI().toURL().openStream();
            try {
                propMap.load(in);
            } finally {
                try { in.close(); } catch (IOException ignore) { }
            }
        }
        catch (Exception e) {
            // Any exception while finding or reading the file, not only a missing file, leads to
            // the defaults.
            log.warn("TGPreference File <"+file.getAbsolutePath()+"> does not exist !");
            createDefaultTGPreferences();
        }
        if (testMode) {
            dump();
        }
        // Runs after both loading and defaulting, so the system properties get the map's values
        // either way.
        createSystemProperties();
    }

    public void setTestMode(boolean mode){
        testMode = mode;
    }

    public void addTGPreferenceProperty(String key,Object value){
        propMap.put(key,value);
        modifyFlag = true;
    }

    public void updateTGPreferenceProperty(String key,Object value){
        if(propMap.contains(key)){
            propMap.remove(key);
        }
        propMap.put(key,value);
        modifyFlag = true;
    }

    /**
     * Each add sets modifyFlag, so the defaults count as unsaved changes. The three time entries
     * take the current milliseconds, so the default interval starts and ends at about the same
     * instant.
     */
    public void createDefaultTGPreferences(){
        System.out.println("Creating Default TGPreferences ...");

        addTGPreferenceProperty("org.bradetia.apps.plugins.TGStatus.Category","Design");
        addTGPreferenceProperty("org.bradetia.apps.plugins.TGStatus.StatusHierarchy","Design");
        addTGPreferenceProperty("org.bradetia.apps.plugins.TGStatus.StatusColorCodingTree","0");
        addTGPreferenceProperty("org.bradetia.apps.plugins.TGStatus.StatusColorCodingView3D","0");

        addTGPreferenceProperty("org.bradetia.apps.plugins.TGStatus.TimeIntervalStart",""+(new Date()).getTime());
        addTGPreferenceProperty("org.bradetia.apps.plugins.TGStatus.TimeIntervalEnd",""+(new Date()).getTime());
        addTGPreferenceProperty("org.bradetia.apps.plugins.TGStatus.UsePlannedDate","0");
        addTGPreferenceProperty("org.bradetia.apps.plugins.TGStatus.TimeIntervalPosition","inside");
        addTGPreferenceProperty("org.bradetia.apps.plugins.TGStatus.ReferenceDate",""+(new Date()).getTime());
        addTGPreferenceProperty("org.bradetia.apps.plugins.TGStatus.UseReferenceDate","0");
        addTGPreferenceProperty("org.bradetia.apps.plugins.TGStatus.ReferenceDatePosition","before");
        addTGPreferenceProperty("org.bradetia.apps.plugins.TGStatus.forStatus","object");
    }

    public void dump(){
        System.out.println("TGPreferences : full dump");
        String key,value;
        Enumeration iKey;
        try{
            for(iKey=propMap.propertyNames(); iKey.hasMoreElements();){
                key=(String)iKey.nextElement();
                value=(String)propMap.get(key);
                System.out.println("Key: "+key + " Value: "+value);
            }
        }catch(AppPreferenceException ape){
            ape.printStackTrace();
        }
    }

    protected void reloadSystemProperties(){
        String key,value;
        Enumeration iKey;

        try{
            for(iKey=propMap.propertyNames(); iKey.hasMoreElements();){
                key=(String)iKey.nextElement();
                // Refreshes only keys already in the map; system properties with other names are
                // not saved.
                value=System.getProperty(key);
                if(value != null){
                    updateTGPreferenceProperty(key,value);
                }
            }
        }catch(AppPreferenceException ape){
            ape.printStackTrace();
        }
    }

    protected void createSystemProperties(){
        String key,value;
        Enumeration iKey;

        try{
            for(iKey=propMap.propertyNames(); iKey.hasMoreElements();){
                key=(String)iKey.nextElement();
                value=(String)propMap.get(key);
                // A system property that is already set, such as one given with -D on the command
                // line, wins over the file's value.
                if(System.getProperty(key) == null){
                    System.setProperty(key,value);
                }
            }
        }catch(AppPreferenceException ape){
            ape.printStackTrace();
        }
    }

    public boolean isModified(){
        return modifyFlag;
    }

    public String getFileName(){
        return preferenceDbName;
    }
}
