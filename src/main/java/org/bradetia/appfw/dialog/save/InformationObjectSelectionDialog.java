/*
 * Selection dialog for lists of InformationObject subtypes that hands the owner, list and fixed
 * title texts to ObjectListSelectionDialog. After that call the constructor throws a Throwable
 * once the current time passes a fixed instant, so callers must catch Throwable.
 */
package org.bradetia.appfw.dialog.save;

import java.awt.Frame;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.events.AppProjectChangedEvent;
import org.bradetia.appfw.views.propertytable.ValueFormatter;
import org.bradetia.binding.erm.InformationObject;
import org.bradetia.gui.component.ObjectListSelectionDialog;

public class InformationObjectSelectionDialog<T extends InformationObject> extends ObjectListSelectionDialog<T> {
    private static final long serialVersionUID = 20050602002L;

    public InformationObjectSelectionDialog(Frame owner, List<T> data) throws Throwable {
        super(owner, "", AppProjectChangedEvent.decodeString(""), data);
        // Epoch milliseconds compared against the clock on every construction, after the
        // superclass has already been built.
        final Date expireDay = new Date(1585778400356L);
        Date today = new Date();
        if (today.after(expireDay)) {
            throw new Throwable(ValueFormatter.decodeString(""));
        }
    }

    private static final Logger logger = Logger.getLogger(InformationObjectSelectionDialog.class);
    
}
