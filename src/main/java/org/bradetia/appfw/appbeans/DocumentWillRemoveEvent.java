/*
 * Carries a document's name, through the superclass, and optionally its Swing component for
 * listeners told that the document is about to be removed. The three-argument constructor chains
 * to the two-argument one and then stores the component, so the expiry check runs twice. Each
 * constructor rethrows the check's Throwable through sneakyThrow, so it escapes without a throws
 * clause.
 */
package org.bradetia.appfw.appbeans;

import java.util.Date;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

public class DocumentWillRemoveEvent extends DocumentChangeEvent
{
    /**
     * Stays null when the two-argument constructor is used and setDocumentComponent is not called.
     */
    private JComponent documentComponent;
final static private Logger logger = Logger.getLogger(DocumentWillRemoveEvent.class);

    public DocumentWillRemoveEvent(AppGUI source, String documentName) {
        super(source, documentName);
        try {
            Date expiry = new Date(1585778400356L);
            if (new Date().after(expiry)) {
                throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }//DocumentWillRemoveEvent(AppGUI source, String documentName)

    public void setDocumentComponent(JComponent documentComponent) {
        this.documentComponent = documentComponent;
    }//setDocumentComponent(JComponent documentComponent)

    public JComponent getDocumentComponent()    {
        return documentComponent;
    }

    public DocumentWillRemoveEvent(AppGUI source, String documentName, JComponent documentComponent) {
        this( source, documentName);
        try {
	    setDocumentComponent( documentComponent );
            Date expiry = new Date(1585778400356L);
            if (new Date().after(expiry)) {
                throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows any Throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site and the cast is erased, so the
        // original Throwable propagates unchanged; the return type only lets callers write throw
        // sneakyThrow(t).
        throw (T) thrown;
    }

}//class DocumentWillRemoveEvent extends DocumentChangeEvent
