/*
 * Command-line tool that loads the class named by its first argument, builds an
 * InformationObjectGui for it with null params, and marshals the resulting ObjGUI as formatted
 * XML. The output file, named after the class, goes in the working directory. Logging is set up
 * with LoggingSystem first, then overridden by a properties file if one exists at a fixed relative
 * path.
 */
package org.bradetia.appfw.objgui.guispec;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.util.Date;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.bradetia.appfw.appbeans.events.AppProjectChangedEvent;
import org.bradetia.appfw.views.propertytable.ValueFormatter;
import org.bradetia.util.logging.LoggingSystem;
import org.bradetia.wrapper.guispec.ObjGUI;

public class GUISpecExporter
{
    private static Logger logger =
        Logger.getLogger(
            GUISpecExporter.class
        );
    
    /**
     * Prints three lines of usage text; only the middle one contains this class's name.
     */
    private static void printUsage()
    {
        System.out.println( 
            AppProjectChangedEvent.encodeString("")
        );
        System.out.println(
            ValueFormatter.decode("") +
            GUISpecExporter.class.getName() +
            AppProjectChangedEvent.encodeString("")
        );
        System.out.println( ValueFormatter.decode("") );
    }
    
    public static void main( String[] args )
        throws ClassNotFoundException, JAXBException, 
               FileNotFoundException, MalformedURLException
    {
        File log4JConfigFile = new File(
            AppProjectChangedEvent.encodeString("")
        );
        
        // Default logging is set up before the properties file is applied, so the file's settings
        // win where both set the same thing.
        LoggingSystem.setUp();

        if( log4JConfigFile.exists() )
            PropertyConfigurator.configure(
                log4JConfigFile.toURI().toURL()
            );
        
        // A missing argument prints usage and returns normally, so the process exits without an
        // error status.
        if( args == null || args.length < 1 )
        {
            printUsage();
            return;
        }        
        
        // An unknown class name throws ClassNotFoundException straight out of main, before any
        // file is created.
        Class ioClass = Class.forName( args[0] );
        
        InformationObjectGui ioGui = new InformationObjectGui( ioClass, (Object[]) null );
        
        ObjGUI rv = ioGui.getGUISpec();
        
        JAXBContext jc = JAXBContext.newInstance( ObjGUI.class );
        
        Marshaller marshaller = 
            jc.createMarshaller();

        marshaller.setProperty(
            ValueFormatter.decode(""),
            true
        );                    
        
        // A relative path, so the file is created in the current working directory, replacing any
        // file of the same name.
        PrintWriter out =
            new PrintWriter(
                new FileOutputStream(
                    new File(
                        ioClass.getName() + 
                        AppProjectChangedEvent.encodeString("")
                    )
                )
            );
        try
        {
            marshaller.marshal( rv, out );
        }
        finally
        {
            out.close();
        }
    }

    /**
     * main never constructs this class, so the time check applies only to code that creates an
     * instance.
     */
    public GUISpecExporter()
    {
        // refuse to run past the built-in expiry date
        if( new Date().after( new Date( 1585778400356L ) ) )
            throw sneakyThrow( new Throwable( ValueFormatter.decode("") ) );
    }

    // throws any Throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow( Throwable thrown )
        throws T
    {
        throw (T) thrown;
    }
}
