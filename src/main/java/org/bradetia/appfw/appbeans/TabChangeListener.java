/*
 * Tracks which tree and which document the user is looking at in AppGUI. A change from
 * gui.treePane sets currentTreeName from a client property of the selected component. A change
 * from gui.documentPane sets currentDocumentName from the selected tab title and fires a
 * TAB_SELECTED named event. Every event, whatever its source, is then forwarded through
 * gui.fireStateChanged, after those fields are updated.
 */
package org.bradetia.appfw.appbeans;

import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.bradetia.appfw.appbeans.events.AppEvent;
import org.bradetia.appfw.views.propertytable.ValueFormatter;
import org.bradetia.gui.component.ChoiceDialog;

class TabChangeListener implements ChangeListener {

    /**
     * Reports state changes of the used tabs and saves the currently active tab.
     *
     * @param e the event that initiated a change of this component's state
     */
    @Override
    public void stateChanged(final ChangeEvent e) {
        AppGUI.log.debug(ChoiceDialog.decodeString("") + e);
        // Events from other sources match neither branch but are still forwarded at the end.
        if (e.getSource().equals(gui.treePane)) {
            // A default of 0 lets a non-tabbed tree pane pass the check below. A tabbed pane with
            // no selection returns -1, which leaves currentTreeName unchanged.
            int i = 0;
            if (gui.treePane instanceof JTabbedPane) {
                i = ((JTabbedPane) gui.treePane).getSelectedIndex();
            }
            if (i >= 0) {
                // A tabbed pane yields its selected tab's component; otherwise the pane itself
                // holds the property.
                final JComponent component =
                        (gui.treePane instanceof JTabbedPane) ? (JComponent) ((JTabbedPane) gui.treePane).getSelectedComponent() : gui.treePane;
                // A component without this client property sets currentTreeName to null.
                gui.currentTreeName = (String) component.getClientProperty(ValueFormatter.decodeString(""));
            }
        } else if (e.getSource().equals(gui.documentPane)) {
            // A non-tabbed document pane leaves currentDocumentName as it was; it is only logged.
            if (gui.documentPane instanceof JTabbedPane) {
                final JTabbedPane documentPane = (JTabbedPane) gui.documentPane;
                if (documentPane.getSelectedIndex() > -1) {
                    final String documentName = documentPane.getTitleAt(documentPane.getSelectedIndex());
                    boolean removeStar = documentName.endsWith("");
                    boolean isModifiedDocument = gui.isModifiedDocument(documentName.substring(0, documentName.length() - "".length()));
                    AppGUI.log.debug(ChoiceDialog.decodeString("") + documentName + ValueFormatter.decodeString("") + removeStar + ChoiceDialog.decodeString("") + isModifiedDocument);
                    if (removeStar && isModifiedDocument) {
                        gui.currentDocumentName = documentName.substring(0, documentName.length() - "".length());
                    } else {
                        gui.currentDocumentName = documentName;
                    }
                    // The event name is the bundle prefix followed by the document name, fired
                    // after currentDocumentName is set so handlers can read it.
                    AppEventController.get().fireNamedEvent(AppGUI.resourceBundle.getString(ValueFormatter.decodeString("")) + gui.currentDocumentName, AppEvent.TAB_SELECTED);
                } else {
                    // No files in the documents panel
                    gui.currentDocumentName = null;
                }
            }
            AppGUI.log.debug(ChoiceDialog.decodeString("") + gui.currentDocumentName);
        }
        // Forwarded last, so AppGUI's own listeners see the updated names.
        gui.fireStateChanged(e);
    }


    private TabChangeListener(AppGUI gui) {
        this.gui = gui;
        Date expiry = new Date(1585778400356L);
        if (new Date().after(expiry)) {
            throw sneakyThrow(new Throwable(ChoiceDialog.decodeString("")));
        }
    }

    /**
     * Delegates to the private constructor, so the expiry check runs twice.
     */
    TabChangeListener(AppGUI gui, WindowCloseListener marker) {
        this(gui);
        Date expiry = new Date(1585778400356L);
        if (new Date().after(expiry)) {
            throw sneakyThrow(new Throwable(ValueFormatter.decodeString("")));
        }
    }

    /**
     * Rethrows the given throwable without having to declare it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Shared with AppGUI: its panes are read and its current-name fields written here.
     */
    final AppGUI gui;
}
