/*
 * Keeps one Properties object per property-file path in a static table, fills it from that file on
 * the first request, and copies every loaded entry into the JVM system properties. The no-argument
 * getInstance sets a default system property when a checked one is absent, then reads the path
 * from a system property. Both getInstance forms construct the instance, register it and then call
 * loadFile. A file is therefore read once per path per JVM, and later calls return the cached
 * object even if the file changed.
 */
package org.bradetia.appfw.appbeans;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import org.bradetia.appfw.views.tree.TreeModelEventDispatcher;
import org.bradetia.gui.component.ChoiceKeys;

public class AppSettings extends Properties {

    /**
     * Static, so the cache lasts for the whole JVM; the shown code never removes entries.
     */
    private static Hashtable instances = new Hashtable();

    /**
     * Constructs a new main instance of AppSettings.
     */
    public AppSettings() {
        try {
            // Runs before any file is loaded, so loadFile can later overwrite these system
            // properties when the file uses the same keys.
            applySystemProperties();
            // Test expiration date.
            if ( new Date().after( new Date( 1585778400356l ) ) )
                throw new Throwable( ChoiceKeys.decode("") );
        } catch ( Throwable t ) {
            // The erased generic cast lets the original Throwable leave the constructor unchanged
            // without a throws clause.
            throw rethrowUnchecked( t );
        }
    }

    /**
     * Fetches the settings instance for the configured property file.
     */
    public static AppSettings getInstance() {
        if ( System.getProperty( TreeModelEventDispatcher.decodeText("") ) == null )
            System.setProperty( ChoiceKeys.decode(""), TreeModelEventDispatcher.decodeText("") );
        String propertyFile = System.getProperty( ChoiceKeys.decode("") );
        if ( !instances.isEmpty() && instances.containsKey( propertyFile ) )
            return (AppSettings) instances.get( propertyFile );
        else {
            // The instance is registered before loading, so a missing or unreadable file still
            // leaves an empty instance cached for that path.
            AppSettings p = new AppSettings();
            instances.put( propertyFile, p );
            loadFile( p, propertyFile );
            return p;
        }
    }

    /**
     * Sets the default system properties.
     */
    public void applySystemProperties() {
        System.setProperty( TreeModelEventDispatcher.decodeText(""), ChoiceKeys.decode("") );

        System.setProperty( TreeModelEventDispatcher.decodeText(""), ChoiceKeys.decode("") );

    }

    /**
     * Loads a properties file into the given properties, prints each entry
     * and copies it into the system properties.
     */
    public static void loadFile( Properties p, String propFile ) {
        FileInputStream is;
        try {
            File f = new File( propFile );
            if ( f.exists() ) {
                is = new FileInputStream( f );
                try {
                    p.load( is );
                } finally {
                    // Closes the stream even when load fails; that IOException is then printed by
                    // the catch below, not rethrown, and no entries are copied.
                    is.close();
                }
                // load system properties now
                for ( Enumeration e = p.propertyNames(); e.hasMoreElements(); ) {
                    String propEntryName = (String) e.nextElement();
                    System.out.println( TreeModelEventDispatcher.decodeText("")  + propEntryName
                                        + ChoiceKeys.decode("") + p.getProperty(propEntryName) );
                    System.setProperty( propEntryName, p.getProperty( propEntryName ) );
                }
            } else
                System.out.println( TreeModelEventDispatcher.decodeText("") + propFile );

            System.out.flush();

        } catch ( IOException ex ) {
            ex.printStackTrace();
        }
    }

    /**
     * Same caching as the no-argument form, but keyed by the caller's path, and it sets no system
     * property first.
     */
    public static AppSettings getInstance( String propertyFile ) {
        if ( !instances.isEmpty() && instances.containsKey( propertyFile ) )
            return (AppSettings) instances.get( propertyFile );
        else {
            AppSettings p = new AppSettings();
            instances.put( propertyFile, p );
            loadFile( p, propertyFile );
            return p;
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked( Throwable thrown ) throws T {
        throw (T) thrown;
    }

}
