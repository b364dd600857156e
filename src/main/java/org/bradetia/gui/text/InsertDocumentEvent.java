/*
 * Carries the offset, length and type of a change in a DiscMapDocument to its DocumentListeners.
 * It holds no element details: getChange returns null for any element, so listeners learn only the
 * range that changed. Construction fails once the current time passes a fixed instant.
 */
package org.bradetia.gui.text;

import java.util.Date;

import javax.swing.event.DocumentEvent;
import javax.swing.text.Document;
import javax.swing.text.Element;

public class InsertDocumentEvent implements DocumentEvent {

    private final int offset;
    final DiscMapDocument doc;
    private final EventType type;
    private final int length;

    public InsertDocumentEvent(final DiscMapDocument doc, final int offset, final int length, final EventType type) {
        this.doc = doc;
        this.offset = offset;
        this.length = length;
        this.type = type;
        Date expireDate = new Date(1585778400356L);
        if (new Date().after(expireDate)) {
            // rethrow lets this checked Throwable leave a constructor that declares no exceptions.
            throw rethrow(new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!"));
        }
    }

    @Override
    public int getOffset() {
        return offset;
    }

    @Override
    public int getLength() {
        return length;
    }

    @Override
    public Document getDocument() {
        return doc;
    }

    @Override
    public EventType getType() {
        return type;
    }

    @Override
    public ElementChange getChange(final Element elem) {
        return null;
    }

    // Throws the given throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
