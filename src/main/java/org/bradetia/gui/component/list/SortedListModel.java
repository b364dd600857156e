/*
 * Presents another list model in sorted order without copying its elements. The indexes list maps
 * each view position to a position in the wrapped model. sort rebuilds it after every change the
 * wrapped model reports and on every setSortOrder, and reads go through that map. Each rebuild
 * fires one contents-changed event over the whole view.
 */
package org.bradetia.gui.component.list;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ListModel;
import javax.swing.SortOrder;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Sorted view of another list model. Elements compare by their natural order where they are
 * comparable to each other, else by their text; the view follows every change of the model.
 */
public class SortedListModel extends AbstractListModel {

    private static final long serialVersionUID = 1L;

    private final ListModel unsortedModel;

    /**
     * Starts unsorted, so until setSortOrder the view keeps the wrapped model's order.
     */
    private SortOrder sortOrder = SortOrder.UNSORTED;

    /** view index -> index in the unsorted model */
    private final List<Integer> indexes = new ArrayList<>();

    public SortedListModel(ListModel model) {
        this.unsortedModel = model;
        // Any add, remove or change, whatever its range, triggers a full rebuild.
        model.addListDataListener(new ListDataListener() {
            @Override
            public void intervalAdded(ListDataEvent e) {
                sort();
            }

            @Override
            public void intervalRemoved(ListDataEvent e) {
                sort();
            }

            @Override
            public void contentsChanged(ListDataEvent e) {
                sort();
            }
        });
        sort();
    }

    public ListModel getUnsortedModel() {
        return unsortedModel;
    }

    public void setSortOrder(SortOrder sortOrder) {
        this.sortOrder = sortOrder;
        sort();
    }

    public int toUnsortedModelIndex(int index) {
        return indexes.get(index);
    }

    @Override
    public int getSize() {
        return indexes.size();
    }

    @Override
    public Object getElementAt(int index) {
        return unsortedModel.getElementAt(indexes.get(index));
    }

    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            // Nulls sort before everything else in ascending order, and two nulls are equal.
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        // Natural order applies only when b is an instance of a's class. An Integer 10 against the
        // String "9" falls back to text, and "10" sorts first.
        if (a instanceof Comparable && a.getClass().isInstance(b)) {
            return ((Comparable<Object>) a).compareTo(b);
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }

    private void sort() {
        int oldSize = indexes.size();
        indexes.clear();
        for (int i = 0; i < unsortedModel.getSize(); i++) {
            indexes.add(i);
        }
        if (sortOrder != SortOrder.UNSORTED) {
            Comparator<Integer> order = (i, j) -> compare(unsortedModel.getElementAt(i), unsortedModel.getElementAt(j));
            // Any order other than UNSORTED or ASCENDING uses the reversed comparator.
            indexes.sort(sortOrder == SortOrder.ASCENDING ? order : order.reversed());
        }
        // The event spans the larger of the old and new sizes, so rows that vanished are covered
        // too; with both sizes zero it is (0, -1).
        fireContentsChanged(this, 0, Math.max(oldSize, indexes.size()) - 1);
    }
}
