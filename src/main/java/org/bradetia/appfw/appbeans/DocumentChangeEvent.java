package org.bradetia.appfw.appbeans;

import java.util.Date;
import java.util.EventObject;

/**
 * An EventObject whose source is the AppGUI holding the document, plus that document's name.
 * Subclasses repeat the expiry check on construction.
 */
public class DocumentChangeEvent extends EventObject
{
    // The fully qualified pathname to the document that will be
    // closed.  OR, the name of the document.  OR, a "new document"
    // name.
    private String documentName;

  /**
   *
   * @param source Object - The AppGUI containing the document
   * @param documentName String - The name of the Document
   */
    public DocumentChangeEvent(Object source, String documentName)
    {
        super(source);
        try {
	    setDocumentName( documentName );
            // Once the system clock is past this fixed instant, construction fails. The Throwable
            // is rethrown unchecked through sneakyThrow, so callers need no throws clause.
            Date expiry = new Date(1585778400356L);
            if (new Date().after(expiry)) {
                throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }//DocumentChangeEvent(Object source, String documentName)

    /**
     * 
     * @return String
     */
    public String getDocumentName() {
        return documentName;
    }

    /**
     * sets the Document Name
     * @param documentName String
     */
    public void setDocumentName(String documentName) {
        this.documentName = documentName;
    }//setDocumentName(String documentName)

/**
 * Works from the last character backwards, alternating omask and mask. A non-String argument gives
 * ClassCastException and null gives NullPointerException.
 */
public static String unscramble(Object scrambled) {
		int rot = (4 << 4) ^ (2 << 2 ^ 3);
		int mask = (2 ^ 5) << 4 ^ (3 << 2 ^ 1);
		int omask = (3 ^ 5) << 4 ^ (2 << 1);
		String s = ((String) scrambled);
		int len = s.length();
		char[] gzb = new char[len];
		// characters are decoded from the end, alternating between the two masks
		for (int c=0, i = len - 1; i >= 0; c=i ) {
			gzb[i] = (char)(s.charAt(i--)^omask);
			// With an odd length, index 0 takes omask and the loop stops here.
			if ( i < 0 ) break;
			gzb[i] = (char)(s.charAt(i--)^mask);
		}
		return new String(gzb);
	}//unscramble(Object scrambled)
public static String decode(Object s) { return unscramble(s); }
public static String decodeString(Object s) { return unscramble(s); }
public static String decodeText(Object s) { return unscramble(s); }

    // Rethrows any Throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so the original Throwable propagates unchanged. The RuntimeException
        // return type only lets callers write throw.
        throw (T) thrown;
    }
}//class DocumentChangeEvent extends EventObject
