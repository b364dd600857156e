/*
 * Describes a change to a DiscMapDocument's root element, always at index 0. Listings of added or
 * removed children throw UnsupportedOperationException, so callers can learn only which element
 * changed. The constructor declares Throwable and throws a plain Throwable once the current time
 * passes a fixed instant, so every caller must handle Throwable.
 */
package org.bradetia.gui.text;

import java.util.Date;

import javax.swing.event.DocumentEvent;
import javax.swing.text.Element;

public class RootElementChange implements DocumentEvent.ElementChange {

    final DiscMapDocument doc;

    public RootElementChange(final DiscMapDocument doc) throws Throwable {
        this.doc = doc;
        Date expireDate = new Date(1585778400356L);
        Date currentDate = new Date();
        if (currentDate.after(expireDate)) {
            throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
        }
    }

    @Override
    public Element getElement() {
        // Reads the document's rootElement field on each call, so it returns whatever element the
        // document holds at that moment.
        return doc.rootElement;
    }

    @Override
    public int getIndex() {
        return 0;
    }

    @Override
    public Element[] getChildrenRemoved() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Element[] getChildrenAdded() {
        throw new UnsupportedOperationException();
    }

}
