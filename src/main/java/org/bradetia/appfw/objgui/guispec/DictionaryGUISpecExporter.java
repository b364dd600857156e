/*
 * Loads a type dictionary when the class is first loaded. It finds one root class in it and fills
 * a static set with that root's Java class plus every implementor reached recursively beneath it.
 * main then writes each collected class's InformationObjectGui spec as formatted XML, one file per
 * class, into a single output directory. Class loading, dictionary reading and collection all
 * happen in the static block, before main's body runs.
 */
package org.bradetia.appfw.objgui.guispec;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppException;
import org.bradetia.gui.actions.ToolbarIconLoader;
import org.bradetia.jdict.TypeDictionary;
import org.bradetia.util.logging.LoggingSystem;
import org.bradetia.wrapper.guispec.ObjGUI;

public class DictionaryGUISpecExporter
{
    private static final Logger logger =
        Logger.getLogger( 
            DictionaryGUISpecExporter.class 
        );
    
    /**
     * A HashSet, so a class reachable through several implementor paths is exported only once.
     */
    public static final Set<Class> classes = new HashSet<Class>();
    
    public static final TypeDictionary dictionary = new TypeDictionary();
    
    /**
     * Runs once, when the class loads. A missing class, a bad URI or any runtime error, including
     * a null rc from findClass, is wrapped in IllegalStateException. Java then reports that as an
     * ExceptionInInitializerError to whatever first touched the class.
     */
    static
    {
        LoggingSystem.setUp();
        
        try {
            
            dictionary.readSchema(
                new URI( ToolbarIconLoader.decode( (Object) "" ) ),
                AppException.decode(""),
                false
            );

            org.bradetia.jdict.Class rc =
                dictionary.findClass( ToolbarIconLoader.decode( (Object) "" ), AppException.decode("") );
            
            classes.add(
                Class.forName(
                    ToolbarIconLoader.decode( (Object) "" ) + 
                    rc.getSimpleName()
                )
            );
            
            registerImplementors( rc );
        }
        catch( ClassNotFoundException | URISyntaxException | RuntimeException e )
        {
            throw new IllegalStateException(
                AppException.decode(""), e
            );
        }
    }
    
    /**
     * Depth-first over the dictionary's implementor tree; a null implementor array ends that
     * branch. A class that cannot be loaded is logged and left out, but the recursion still
     * continues into its own implementors.
     */
    public static void registerImplementors( org.bradetia.jdict.Class node )
    {
        org.bradetia.jdict.Class[] implementors = 
            node.getImplementors();
        
        if( implementors == null ) return;
        
        for( org.bradetia.jdict.Class impl : implementors )
        {
            logger.info(
                ToolbarIconLoader.decode( (Object) "" ) + impl
            );
            
            try{
                
                classes.add(
                    Class.forName(
                        AppException.decode("") +
                        impl.getSimpleName()
                    )
                );
            }
            catch( ClassNotFoundException cnfe )
            {
                logger.error( 
                    ToolbarIconLoader.decode( (Object) "" ), cnfe 
                );
            }
            
            registerImplementors( impl );
        }
    }

    public DictionaryGUISpecExporter()
    {
        // refuse to run past the built-in expiry date
        if( new Date().after( new Date( 1585778400356L ) ) )
            throw sneakyThrow( new Throwable( AppException.decode("") ) );
    }
    
    /**
     * args is never read. Constructing the exporter applies the time check, and the static block
     * has already filled classes by then. A FileNotFoundException or JAXBException on one class
     * stops the loop, so later classes get no file.
     */
    public static void main( String[] args )
        throws JAXBException, FileNotFoundException
    {
        // refuse to run past the built-in expiry date
        if( new Date().after( new Date( 1585778400356L ) ) )
            throw sneakyThrow( new Throwable( ToolbarIconLoader.decode( (Object) "" ) ) );

        new DictionaryGUISpecExporter();

        File dir = new File( AppException.decode("") );
        // mkdir's result is ignored. It creates only the last path level, and an existing
        // directory is simply reused.
        dir.mkdir();
        
        for( Class clazz : classes )
        {
            logger.info( 
                ToolbarIconLoader.decode( (Object) "" ) + 
                clazz
            );
            
            // Each spec comes from a fresh InformationObjectGui built with null params, not from
            // any AbstractObjectGUIModel subclass.
            ObjGUI guiSpec = 
                new InformationObjectGui( clazz, (Object[]) null ).getGUISpec();

            JAXBContext jc = JAXBContext.newInstance( ObjGUI.class );

            Marshaller marshaller = jc.createMarshaller();
            marshaller.setProperty(
                AppException.decode(""), true
            );

            // The file name is the fully qualified class name plus a decoded suffix;
            // FileOutputStream truncates any existing file of that name.
            PrintWriter out =
                new PrintWriter(
                    new FileOutputStream(
                        new File( dir,
                            clazz.getName() +
                            ToolbarIconLoader.decode( (Object) "" )
                        )
                    )
                );
            // The writer is closed even when marshalling throws, so a failed class does not leave
            // its file handle open.
            try
            {
                marshaller.marshal( guiSpec, out );
            }
            finally
            {
                out.close();
            }
        }
    }

    // throws any Throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow( Throwable thrown )
        throws T
    {
        throw (T) thrown;
    }
}
