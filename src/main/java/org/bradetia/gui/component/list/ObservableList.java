/*
 * Joins the List and Swing ListModel contracts, so one collection can serve both as ordinary data
 * and as a list component's model.
 */
package org.bradetia.gui.component.list;

import java.util.List;

import javax.swing.ListModel;

public interface ObservableList<E> extends List<E>, ListModel<E> {

}
