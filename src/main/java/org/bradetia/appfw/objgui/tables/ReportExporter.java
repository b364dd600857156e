package org.bradetia.appfw.objgui.tables;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;

/**
 * Exports a table as PDF, CSV or Excel report and keeps report definitions of it (visible columns,
 * sort column and filter). Its menu and action listeners, workers and report builder are the ReportExporter... classes.
 */
public class ReportExporter {

	static final Logger logger = Logger.getLogger(ReportExporter.class);

	static final ResourceBundle bundle = ResourceBundle.getBundle("org.bradetia.appfw.i18n");

	/** the displayed table */
	final JTable table;

	/** the object model of the table: attribute names and GUI types of its columns */
	final ObjectWrapperTableModel guiSpec;

	final PersistentSortTableModel sortModel;

	final FilterTableModel filterSource;

	/** keeps the last export directory and the layout choices */
	final Preferences preferences = Preferences.userRoot().node(ReportExporter.class.getName().replace('.', '/'));

	/** the export format of the running export (CSV, XLS, PDF, ...) */
	String exportFormat;

	public ReportExporter(JTable table, ObjectWrapperTableModel guiSpec, PersistentSortTableModel sortModel,
			FilterTableModel filterSource) {
		this.table = table;
		this.guiSpec = guiSpec;
		this.sortModel = sortModel;
		this.filterSource = filterSource;
	}

	/**
	 * Identifies the table's columns: a report definition is offered for tables whose hash equals
	 * the one it was saved with. The names come from the model below the sorter, without sort signs.
	 */
	int getModelHashCode() {
		StringBuilder columnNames = new StringBuilder();
		for (int i = 0; i < sortModel.getModel().getColumnCount(); i++) {
			columnNames.append(sortModel.getModel().getColumnName(i));
		}
		return columnNames.toString().hashCode();
	}

	/**
	 * Builds a table over the object model showing the definition's columns, filtered by its filter
	 * and sorted by its sort column (sign = direction, Integer.MIN_VALUE = unsorted), so an export
	 * from a definition leaves the displayed table as it is.
	 */
	JTable findTable(ReportDefinition definition) {
		FilterTableModel filterModel = new FilterTableModel(guiSpec);
		if (definition.getFilter() != null) {
			filterModel.setFilter(definition.getFilter());
			filterModel.filter();
		}
		PersistentSortTableModel model = new PersistentSortTableModel(filterModel);
		JTable newTable = new JTable(model);
		newTable.setAutoCreateColumnsFromModel(false);
		newTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		while (newTable.getColumnModel().getColumnCount() > 0) {
			newTable.getColumnModel().removeColumn(newTable.getColumnModel().getColumn(0));
		}
		List names = definition.getAttributeNames();
		int[] items = definition.getItems();
		for (int i = 0; items != null && i < items.length; i++) {
			TableColumn column = new TableColumn(items[i]);
			column.setHeaderValue(names.get(i));
			newTable.getColumnModel().addColumn(column);
		}
		int sortColumn = definition.getSortColumn();
		if (sortColumn != Integer.MIN_VALUE) {
			model.setSortColumn(Math.abs(sortColumn), sortColumn >= 0);
		}
		return newTable;
	}

	/**
	 * Expands the definition's file name template: %r gives the report name, %d the current date
	 * and %t the current time.
	 */
	String fileNameFor(ReportDefinition definition) {
		Date now = new Date();
		return definition.getFileNameTemplate().replace("%r", definition.getReportName())
				.replace("%d", DateFormat.getDateInstance().format(now).replace('/', '-').replace(':', '-'))
				.replace("%t", DateFormat.getTimeInstance().format(now).replace(':', '-').replace('/', '-'));
	}
}
