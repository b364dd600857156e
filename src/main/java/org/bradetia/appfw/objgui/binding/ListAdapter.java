/*
 * Mirrors the current value of a JGoodies ValueModel into a Swing list model. On construction and
 * on each property change, the list is emptied and refilled from the value, which may be an array,
 * a Map or a Collection.
 */
package org.bradetia.appfw.objgui.binding;

import com.jgoodies.binding.value.ValueModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import javax.swing.DefaultListModel;

import org.apache.log4j.Logger;
import org.bradetia.wrapper.ListItem;

public class ListAdapter extends DefaultListModel implements PropertyChangeListener {
  private static final Logger log = Logger.getLogger(ObjectWrapperAdapter.class);

  private final ValueModel model;

  /**
   * constructor
   *
   * @param vm an value model to observe
   */
  public ListAdapter(final ValueModel vm) {
    super();
    model = vm;
    // Fills the list once from the model's value; the event argument is never read, so passing
    // null is fine.
    propertyChange(null);
  }

  /**
   * rebuilds the list contents from the current value of the model
   *
   * @param propertyChangeEvent the propertychangeevent
   */
  public void propertyChange(final PropertyChangeEvent propertyChangeEvent) {
    // Clearing first makes each rebuild replace the old contents instead of appending to them.
    clear();
    Object value = model.getValue();
    if (value != null) {
      if (value instanceof Object[]) {
        for (int i = 0; i < ((Object[]) value).length; i++) {
          addElement(((Object[]) value)[i]);
        }
      } else if (value instanceof Map) {
        // Each map entry becomes one ListItem holding the entry's value and the key's string form.
        Iterator it = ((Map) value).keySet().iterator();
        while (it.hasNext()) {
          Object key = it.next();
          addElement(new ListItem(((Map) value).get(key), key.toString()));
        }
      } else if (value instanceof Collection) {
        Iterator it = ((Collection) value).iterator();
        while (it.hasNext()) {
          addElement(it.next());
        }
      } else {
        log.warn("got unsupported value " + value + " with guitype list");
        // The marker text and the value are added together as one two-element array element.
        addElement(new Object[] {"got unsupported value ", value});
      }
    }
  }
}
