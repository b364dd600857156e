/*
 * Command-line tool that builds the GUI spec for one InformationObject interface named in the
 * arguments and writes it as formatted XML to the fully qualified class name plus .xml in the
 * working directory.
 */
package org.bradetia.appfw.objgui.jeb.erm;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.net.MalformedURLException;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.bradetia.util.logging.LoggingSystem;
import org.bradetia.wrapper.guispec.ObjGUI;

public class SimpleErmGUIDescription {

    private static Logger log = Logger.getLogger(SimpleErmGUIDescription.class);

    private static void usage() {

        System.out.println("write a xml gui description to the current path");
        System.out.println("java [-cp ..]" + SimpleErmGUIDescription.class.getName() + "className");
        System.out.println("className: Interface name of InformationObject class");

    }

    public static void main(String[] args) throws ClassNotFoundException, JAXBException, FileNotFoundException, MalformedURLException {

        // A log4j.properties in the working directory, when present, is applied on top of the
        // setup from LoggingSystem.setUp.
        File f = new File("log4j.properties");
        LoggingSystem.setUp();

        if (f.exists()) {
            PropertyConfigurator.configure(f.toURI().toURL());
        }

        if ((args == null) || (args.length < 1)) {

            usage();
            return;

        }

        // args[0] must be a fully qualified name loadable from the classpath; an unknown name ends
        // the program with the declared ClassNotFoundException.
        Class cls = Class.forName(args[0]);

        InformationObjectWrapper jw = new InformationObjectWrapper(cls, (Object[]) null);
        ObjGUI objgui = jw.getGUISpec();
        JAXBContext jaxb = JAXBContext.newInstance(ObjGUI.class);
        Marshaller marshaller = jaxb.createMarshaller();
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
        // The writer is closed in finally, so the file is released even when marshalling fails.
        PrintWriter out = new PrintWriter(new FileOutputStream(new File(cls.getName() + ".xml")));
        try {
            marshaller.marshal(objgui, out);
        } finally {
            out.close();
        }

    }
}
