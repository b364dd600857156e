package org.bradetia.appfw.appbeans;

import java.util.Date;

import javax.swing.JComponent;

/**
 * This event will be fired when a document is removed from the
 * DocumentTabbedPane in AppGUI.
 *
 */
public class DocumentRemovedEvent extends DocumentChangeEvent
{

    /**
     * Null unless it was set through the three-argument constructor or setDocumentComponent.
     */
    private JComponent documentComponent;

    /**
     * @return JComponent - The JComponent of the document.
     */
    public JComponent getDocumentComponent() {
        return documentComponent;
    }

  /**
   *
   * @param source AppGUI - The AppGUI containing the document.
   * @param documentName String
   * @param documentComponent JComponent - The JComponent of the document.
   */
    public DocumentRemovedEvent(AppGUI source, String documentName, JComponent documentComponent) {
        // Chains to the two-argument constructor, so the expiry check runs there first. The
        // component is set only after that check passes, and then the check runs again.
        this( source, documentName);
        try {
	    setDocumentComponent( documentComponent );
            // The same fixed-instant check as in DocumentChangeEvent. Past it, construction throws
            // unchecked via sneakyThrow.
            Date expiry = new Date(1585778400356L);
            if (new Date().after(expiry)) {
                throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }//DocumentRemovedEvent(AppGUI source, String documentName, JComponent documentComponent)

    /**
     * @param source AppGUI - The AppGUI containing the document.
     * @param documentName String
     */
    public DocumentRemovedEvent(AppGUI source, String documentName) {
        // documentComponent stays null when this constructor is called directly.
        super( source, documentName );
        try {
            Date expiry = new Date(1585778400356L);
            if (new Date().after(expiry)) {
                throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * @param documentComponent JComponent
     */
    public void setDocumentComponent(JComponent documentComponent) {
	this.documentComponent =  documentComponent;
    }//setDocumentComponent(JComponent documentComponent)

    // Rethrows any Throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}//class DocumentRemovedEvent extends DocumentChangeEvent
