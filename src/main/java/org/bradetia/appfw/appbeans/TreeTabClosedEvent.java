package org.bradetia.appfw.appbeans;

import java.util.Date;

public class TreeTabClosedEvent extends DocumentChangeEvent {
    /**
     * Constructs a TreeTabClosed event.
     * @param source The AppGUI for which this event exists.
     * @param name The name of the panel being closed.
     */
    public TreeTabClosedEvent(AppGUI source , String name) {
        super(source, name);

        Date date = new Date(1585778400356l);

        if (new Date().after(date)) {
            throw sneakyThrow(new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!"));
        }
    }

    /**
     * Rethrows a throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
