/*
 * Stands for one line of a DiscMapDocument as a leaf element with fixed start and end offsets,
 * where the end offset sits on the line's last break character as computed by the document's
 * loadLines. It has no children: the count is 0, getElement returns null and getElementIndex
 * returns -1. Its text is fetched through the owning document, since the element stores only
 * offsets. Construction fails once the current time passes a fixed instant, thrown through rethrow
 * so no exception has to be declared.
 */
package org.bradetia.gui.text;

import java.util.Date;

import javax.swing.text.AttributeSet;
import javax.swing.text.Document;
import javax.swing.text.Element;

import org.bradetia.appfw.appbeans.AppException;
import org.bradetia.appfw.appbeans.settings.ExternalOpener;

/**
 * Fields are package-private and not final, yet the shown code sets them only in the constructor.
 */
public class LineElement implements Element {

    final DiscMapDocument doc;
    int startOffset;
    int endOffset;
    Element parentElement;

    public LineElement(final DiscMapDocument doc, final Element parentElement, final int startOffset, final int endOffset) {
        this.doc = doc;
        this.parentElement = parentElement;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        Date expireDate = new Date(1585778400356L);
        if (new Date().after(expireDate)) {
            throw rethrow(new Throwable(ExternalOpener.unscramble("")));
        }
    }

    @Override
    public String getName() {
        return ExternalOpener.unscramble("");
    }

    @Override
    public int getElementCount() {
        return 0;
    }

    @Override
    public int getStartOffset() {
        return startOffset;
    }

    @Override
    public AttributeSet getAttributes() {
        return null;
    }

    @Override
    public boolean isLeaf() {
        return true;
    }

    @Override
    public int getElementIndex(final int offset) {
        return -1;
    }

    @Override
    public Document getDocument() {
        return doc;
    }

    @Override
    public int getEndOffset() {
        return endOffset;
    }

    @Override
    public String toString() {
        return AppException.decodeString("");
    }

    @Override
    public Element getElement(final int index) {
        return null;
    }

    @Override
    public Element getParentElement() {
        return parentElement;
    }

    // Throws the given throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
