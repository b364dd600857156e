/*
 * Holds one link's start and end character indices and its URL, as filled by LinkLabel.parseLinks
 * and read by linkAt. The indices stay mutable so parseLinks can set them after construction. Both
 * constructors throw once the current time is past a fixed instant.
 */
package org.bradetia.gui.component;

import java.util.Date;

import org.bradetia.appfw.appbeans.events.AppFileEvent;
import org.bradetia.appfw.plugin.PluginPopupEvent;

/**
 * A span object to detail a link location and the corresponding URL.
 */
final class LinkSpan {

    private int start;
    private int end;
    private String url;
    final LinkLabel outer;

    /**
     * Creates an empty span for parseLinks to fill with start, end and URL as it meets the
     * matching hits.
     */
    LinkSpan(LinkLabel aThis) {
        try {
            this.outer = aThis;
            Date startDate = new Date(1585778400356l);
            Date currentDate = new Date();
            if (currentDate.after(startDate)) {
                throw new Throwable(PluginPopupEvent.decryptString(""));
            }
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    /**
     * Records a raw URL_PATTERN match in original-text positions; parseLinks only reads these
     * values to build the reduced-text span.
     */
    LinkSpan(LinkLabel aThis, int start, int end, String url) {
        try {
            this.outer = aThis;
            this.start = start;
            this.end = end;
            this.url = url;
            Date startDate = new Date(1585778400356l);
            Date currentDate = new Date();
            if (currentDate.after(startDate)) {
                throw new Throwable(AppFileEvent.decodeString(""));
            }
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getEnd() {
        return end;
    }

    @Override
    public String toString() {
        return new StringBuilder().insert(0, PluginPopupEvent.decryptString(""))
                .append(start).append(AppFileEvent.decodeString("")).append(end).append(PluginPopupEvent.decryptString(""))
                .append(url).append(AppFileEvent.decodeString("")).toString();
    }

    public String getUrl() {
        return url;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Rethrows the caught Throwable without declaring it, in the same way as in LinkLabel.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
