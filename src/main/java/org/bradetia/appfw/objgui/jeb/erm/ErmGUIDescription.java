/*
 * Collects the Java classes for InformationObject and every type below it in the ERM schema, and
 * writes one formatted XML GUI description for each. The static initializer loads the schema into
 * a TypeDictionary, seeds icls with InformationObject and lets fillMap walk implementors
 * recursively. main then wraps each class in an InformationObjectWrapper and marshals its ObjGUI
 * with JAXB.
 */
package org.bradetia.appfw.objgui.jeb.erm;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import org.apache.log4j.Logger;
import org.bradetia.jdict.TypeDictionary;
import org.bradetia.util.logging.LoggingSystem;
import org.bradetia.wrapper.guispec.ObjGUI;

public class ErmGUIDescription {

    private static final Logger log = Logger.getLogger(ErmGUIDescription.class);
    public static final TypeDictionary td = new TypeDictionary();
    /**
     * Filled only during static initialisation; as a HashSet it keeps each class once and has no
     * defined iteration order, so files are written in no set sequence.
     */
    public static final Set<Class> icls;

    static {

        icls = new HashSet<Class>();
        LoggingSystem.setUp();
        try {
            // Any failure in this block, runtime exceptions included, is rethrown as
            // IllegalStateException, so the class cannot be initialised.
            td.readSchema(new URI("file:org/bradetia/binding/erm.xsd"), "org.bradetia.binding", false);
            org.bradetia.jdict.Class cls = td.findClass("org.bradetia.binding.erm", "InformationObject");

            // Java classes are found by prefixing the schema's simple name with
            // "org.bradetia.binding.erm.".
            icls.add(Class.forName("org.bradetia.binding.erm." + cls.getSimpleName()));
            fillMap(cls);
        } catch (ClassNotFoundException ex) {
            throw new IllegalStateException("cannot initialize TypeDictionary", ex);
        } catch (URISyntaxException ex) {
            throw new IllegalStateException("cannot initialize TypeDictionary", ex);
        } catch (RuntimeException ex) {
            throw new IllegalStateException("cannot initialize TypeDictionary", ex);
        }
    }

    /**
     * Depth-first over implementors: a schema class with no Java class is logged and skipped, but
     * its own implementors are still visited; a type reached through several parents is walked
     * each time, while the set keeps one entry.
     */
    public static void fillMap(org.bradetia.jdict.Class cls) {
        org.bradetia.jdict.Class[] cl = cls.getImplementors();

        if (cl == null) {
            return;
        }

        for (org.bradetia.jdict.Class cl1 : cl) {
            log.info("cls:" + cl1);
            try {

                Class clz = Class.forName("org.bradetia.binding.erm." + cl1.getSimpleName());
                icls.add(clz);

            } catch (ClassNotFoundException ex) {
                log.error("oops",ex);
            }
            fillMap(cl1);
        }
    }

    public static void main(String[] args) throws JAXBException, FileNotFoundException {

        new ErmGUIDescription();
        // Files go to ERM_GUI_DES in the working directory, each named by the class's fully
        // qualified name plus .xml.
        File dir = new File("ERM_GUI_DES");
        dir.mkdir();

        for (Class cls : icls) {
            log.info("START WITH:" + cls);

            InformationObjectWrapper jw = new InformationObjectWrapper(cls, (Object[]) null);
            ObjGUI objgui = jw.getGUISpec();
            JAXBContext jaxb = JAXBContext.newInstance(ObjGUI.class);
            Marshaller marshaller = jaxb.createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
            PrintWriter out = new PrintWriter(new FileOutputStream(new File(dir, cls.getName() + ".xml")));
            try {
                marshaller.marshal(objgui, out);
            } finally {
                out.close();
            }
        }
    }
}
