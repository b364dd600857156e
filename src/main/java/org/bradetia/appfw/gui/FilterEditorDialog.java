package org.bradetia.appfw.gui;

import org.bradetia.appfw.filter.FilterEditorPane;
import org.bradetia.util.filter.Filter;

/**
 * The filter editor shown as the content of a filter dialog; the dialog reads the edited filter back.
 */
public class FilterEditorDialog extends FilterEditorPane {

	public FilterEditorDialog(Filter filter, boolean showFilterName) {
		super(filter, showFilterName);
	}

	public Filter getFilter() {
		return getEditedFilter();
	}
}
