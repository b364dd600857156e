package org.bradetia.gui.component;

import java.util.List;

import javax.swing.JComboBox;

import org.bradetia.wrapper.ListItem;
import org.jdesktop.swingx.autocomplete.AutoCompleteDecorator;

/**
 * Combo box of list items that completes typed text to the first matching item.
 */
public class AutoCompleteComboBox extends JComboBox<ListItem> {

    private static final long serialVersionUID = 1L;

    /**
     * @param itemLists the items, in one or more lists, shown in the given order
     */
    public AutoCompleteComboBox(List<List<ListItem>> itemLists) {
        for (List<ListItem> items : itemLists) {
            for (ListItem item : items) {
                addItem(item);
            }
        }
        AutoCompleteDecorator.decorate(this);
    }
}
