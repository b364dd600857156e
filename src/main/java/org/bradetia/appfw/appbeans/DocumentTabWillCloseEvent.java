package org.bradetia.appfw.appbeans;

import java.util.Date;

/**
 * Fired as a tab is about to close. A listener's boolean reply decides whether closing continues.
 * It carries only the source AppGUI and the document name.
 */
public class DocumentTabWillCloseEvent extends DocumentChangeEvent
{
  /**
   * Creates a DocumentTabWillCloseEvent with the given source AppGUI for the
   * document.
   * @param source AppGUI
   * @param documentName String
   */
    public DocumentTabWillCloseEvent(AppGUI source, String documentName)
    {
        super(source,  documentName);
        try {
            // This repeats the expiry check the superclass already made. Past the fixed instant it
            // throws unchecked.
            Date expiry = new Date(1585778400356L);
            if (new Date().after(expiry)) {
                throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }//DocumentTabWillCloseEvent(AppGUI source, String documentName)

    // Rethrows any Throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}//class DocumentTabWillCloseEvent extends DocumentChangeEvent
