/*
 * Builds JFreeReport reports from a Swing table and exports them as a preview, CSV, XLS or PDF,
 * and keeps named report formats that can be exported later. Menu listeners rebuild their menus
 * each time a menu opens. A stored format is offered only when its saved hash of column names
 * equals the current table's hash. Every action writes the shared exportFormat field before it
 * builds a CreateReport, because CreateReport copies that field when it is created and lays out
 * its bands from the copy. Export runs in SwingWorker subclasses: construct writes the file and
 * returns null or the exception, and finished reports that exception and hides the table's glass
 * pane. User choices persist in a Preferences node whose path is derived from the class name.
 */
package org.bradetia.appfw.objgui.tables;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.OutputStream;
import java.io.Writer;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;
import org.bradetia.gui.SwingWorker;
import org.bradetia.gui.component.ChoiceDialog;
import org.bradetia.gui.component.table.JTableRowResizeHandler;
import org.bradetia.wrapper.ListItem;
import org.bradetia.wrapper.guispec.Attribute;
import org.jfree.report.ElementAlignment;
import org.jfree.report.Group;
import org.jfree.report.GroupFooter;
import org.jfree.report.GroupHeader;
import org.jfree.report.GroupList;
import org.jfree.report.ItemBand;
import org.jfree.report.JFreeReport;
import org.jfree.report.JFreeReportBoot;
import org.jfree.report.PageFooter;
import org.jfree.report.PageHeader;
import org.jfree.report.ReportHeader;
import org.jfree.report.ReportProcessingException;
import org.jfree.report.SimplePageDefinition;
import org.jfree.report.TextElement;
import org.jfree.report.elementfactory.DateFieldElementFactory;
import org.jfree.report.elementfactory.LabelElementFactory;
import org.jfree.report.elementfactory.NumberFieldElementFactory;
import org.jfree.report.elementfactory.StaticShapeElementFactory;
import org.jfree.report.elementfactory.TextFieldElementFactory;
import org.jfree.report.function.ExpressionCollection;
import org.jfree.report.function.FunctionInitializeException;
import org.jfree.report.function.ItemCountFunction;
import org.jfree.report.function.PageFunction;
import org.jfree.report.function.PageTotalFunction;
import org.jfree.report.function.TextFormatExpression;
import org.jfree.report.modules.gui.base.PreviewFrame;
import org.jfree.report.modules.gui.csv.CSVExportDialog;
import org.jfree.report.modules.gui.pdf.PDFSaveDialog;
import org.jfree.report.modules.gui.xls.ExcelExportDialog;
import org.jfree.report.modules.output.pageable.base.PageableReportProcessor;
import org.jfree.report.modules.output.pageable.pdf.PDFOutputTarget;
import org.jfree.report.modules.output.table.csv.CSVTableProcessor;
import org.jfree.report.modules.output.table.xls.ExcelProcessor;
import org.jfree.report.style.ElementStyleSheet;
import org.jfree.report.style.FontDefinition;
import org.jfree.report.util.PageFormatFactory;
import org.jfree.ui.FloatDimension;

/**
 * Class to generate report via JFreemReports.
 *
 */
public class ReportGenerator {
    private static final Logger log = Logger.getLogger(ReportGenerator.class);

    /**
     * Preference key for the directory where the export dialogs open, falling back to the user.dir
     * system property. The CSV, XLS and format-to-XLS branches of SaveActionListener store the
     * parent directory of the file chosen there.
     */
    private static final String LAST_OPENED_DIR = "last_open_dir";

    // MenuActionCommands for save-submenue
    public static final String FROM_FORMAT_TO_XLS = "fromFormatToXLS";
    /**
     * Action command of the "as CSV" item inside a per-format submenu. SaveActionListener then
     * exports through buildTableFromReportFormat instead of the displayed table.
     */
    public static final String FROM_FORMAT_TO_CSV = "fromFormatToCSV";
    /**
     * Action command set on each per-format submenu. SaveMenuListener compares its menu's command
     * with this value to choose between the FROM_FORMAT_TO_* commands and the plain CSV and XLS
     * commands.
     */
    public static final String FROM_FORMAT = "fromaFormat";
    /**
     * Action command for a CSV export of the displayed table. Its value equals the literal "CSV"
     * that SaveActionListener and CreateReport compare against.
     */
    public static final String CSV = "CSV";
    /**
     * Action command for an XLS export of the displayed table. It is also written into
     * exportFormat, where CreateReport matches it as "XLS".
     */
    public static final String XLS = "XLS";
    /**
     * Filter model of the displayed table. CreateFormatActionListener copies its filter when the
     * filter is active.
     */
    public FilterTableModel fmodel = null;
    /**
     * The displayed table. Plain exports and the preview read it, and every worker uses it to find
     * the window for error dialogs and the root pane whose glass pane is hidden.
     */
    public JTable table;
    /**
     * Shared object model. Format tables are built on top of it, and date columns look up their
     * attribute's GUI type through it; when it is null, date columns get no report element.
     */
    public ObjectWrapperTableModel owmodel = null;
    /**
     * Sorter of the displayed table. Its sorted-column list drives the stored sort key, the
     * grouping logic, and the model whose column names feed modelToHashCode.
     */
    public SorterTableModel smodel = null;

    /* Storw the user preferences
     * as grouping, layout, date
     */
    private Preferences userPrefs = Preferences.userRoot().node(
            ReportGenerator.class.getName().replace('.', '/'));

    /**
     * The export format (xls, csv, pdf, ...)
     */
    private String exportFormat;
    /**
     * Some strings from this bundle are used as preference keys and action commands as well as
     * labels, such as Date, Group, Layout, Landscape and Portrait. A change to a translation
     * therefore also changes the keys under which values are stored.
     */
    protected final static ResourceBundle i18n =
        ResourceBundle.getBundle(
            "org.bradetia.appfw.i18n");

    /**
     * Stores the four references as given. Every listener and worker reads them later through the
     * outer instance.
     */
    public ReportGenerator(JTable myTable, ObjectWrapperTableModel myOwTable,
        SorterTableModel mySortModel, FilterTableModel myFilterTableModel) {
        table = myTable;
        owmodel = myOwTable;
        smodel = mySortModel;
        fmodel = myFilterTableModel;
    }

    /**
     * Each call returns a new listener. Add it to a JMenu so that the menu is refilled each time
     * it is selected.
     */
    public MenuListener getMenuListener() {
        return new ReportMenuListener();
    }

    public ObjectWrapperTableModel getObjectWrapperTableModel() {
        return owmodel;
    }

    /**
     * This builds a fresh filter and sorter chain over the shared object model, so exporting from
     * a format never changes the sorting or columns of the displayed table. The rows pass the
     * format's filter when it has one. The format's items are
     * model column indexes. Its attribute names are a parallel list and must have at least as many
     * entries as there are items.
     */
    public JTable buildTableFromReportFormat(ReportFormat format) {
        // A new filter model over owmodel keeps the displayed table's filter and sorter untouched.
        // Filtering is applied only when the format carries a filter, and filter() must follow
        // setFilter for the rows to be recomputed.
        FilterTableModel ftmodel = new FilterTableModel(owmodel);
        if (format.getFilter() != null) {
            ftmodel.setFilter(format.getFilter());
            ftmodel.filter();
        }
        SorterTableModel model = new SorterTableModel(ftmodel);
        JTable newTable = new JTable(model);
        JTableRowResizeHandler.assignTo(newTable);
        TableColumnModel tcm = newTable.getColumnModel();
        // With auto-creation off, a model structure change can't make the JTable rebuild its
        // columns and discard the ones added below from the format.
        newTable.setAutoCreateColumnsFromModel(false);
        // With auto-resize off, each new column keeps the default TableColumn width of 75.
        // CreateReport then places one report element per column at x = 0, 75, 150, and so on.
        newTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        newTable.setShowGrid(false);
        newTable.getTableHeader().setReorderingAllowed(false);

        List attrNames = format.getAttributeNames();
        // Without names the method returns early, and the table keeps the default columns that the
        // JTable constructor created for every model column.
        if (attrNames == null) {
            log.error("attributeNames is null");
            return newTable;
        }

        // remove all existing columns
        while (tcm.getColumnCount() > 0) {
            // Removing at index 0 repeatedly works because each removal shifts the remaining
            // columns down, until the count reaches zero.
            TableColumn tc = tcm.getColumn(0);
            tcm.removeColumn(tc);
        }

        log.debug("colCount " + tcm.getColumnCount());
        log.debug("attrNames " + attrNames);

        // create new columns
        for (int i = 0; i < format.getItems().length; i++) {
            // Each item is a model column index. Its header comes from attrNames at the same
            // position, so a names list shorter than the items array makes get(i) throw.
            TableColumn column = new TableColumn(format.getItems()[i]);
            String name = (String) attrNames.get(i);
            column.setHeaderValue(name);
            tcm.addColumn(column);
        }

        // Sort column encoding: Integer.MIN_VALUE means unsorted, a positive value means
        // ascending, and a negative value means descending on its absolute value. For example, -3
        // sorts model column 3 descending.
        int index = format.getSortColumn();

        if (Integer.MIN_VALUE != index) {
            boolean ascending = (index >= 0);

            model.sortByColumn((index < 0)
                ? (index * (-1)) : index, ascending);
        }

        return newTable;
    }

    public int modelToHashCode() {
        String columnNames = "";

        // Reads the column names of the model under the sorter, so the hash reflects the model's
        // column set and order rather than which view columns are visible.
        for (int i = 0; i < smodel.getModel().getColumnCount(); i++) {
            String tmp = smodel.getModel().getColumnName(i);

            // Sorted columns carry a one-character up or down sign in front of their name.
            // Removing it keeps the hash the same whatever the current sort. For example, columns
            // Name and Age give "NameAge" sorted or not.
            if (tmp.startsWith(SorterTableModel.upSign) || tmp.startsWith(SorterTableModel.downSign)) {
                tmp = tmp.substring(1);
            }

            columnNames += tmp;
        }

        log.debug("columnNames =" + columnNames);

        int hash = 0;
        // Adding to 0 leaves the plain String hash of the joined names. Stored formats must match
        // this value exactly to be offered in the menus or in the remove dialog.
        hash = hash + columnNames.hashCode();
        log.debug("hash: " + hash);

        return hash;
    }

    private String createName(ReportFormat format) {
        // Replaces %r with the report name, %d with the current date and %t with the current time.
        // The date and time use the default-locale DateFormat instances, with ':' and '/' turned
        // into '-'. For example, a template of "%r_%d" with the name Sales becomes "Sales_"
        // followed by the date.
        String retval = format.getFileNameTemplate();
        int index = retval.indexOf("%r");

        while (index > -1) {
            retval = retval.substring(0, index) + format.getReportName()
                + retval.substring(index + 2, retval.length());
            index = retval.indexOf("%r");
        }

        index = retval.indexOf("%d");

        // A single Date instance feeds both %d and %t, so the date and the time in the name
        // describe the same moment.
        Date date = new Date();
        DateFormat df = DateFormat.getDateInstance();

        while (index > -1) {
            // After each replacement the search restarts from the beginning of the string. Every
            // occurrence is replaced, and the text after it is kept unchanged.
            retval = retval.substring(0, index) + df.format(date).replace(':', '-').replace('/', '-')
                + retval.substring(index + 2, retval.length());
            index = retval.indexOf("%d");
        }

        df = DateFormat.getTimeInstance();
        index = retval.indexOf("%t");

        while (index > -1) {
            retval = retval.substring(0, index) + df.format(date).replace(':', '-').replace('/', '-')
                + retval.substring(index + 2, retval.length());
            index = retval.indexOf("%t");
        }

        if (index != -1) {
            retval = retval.substring(0, index)
                + retval.substring(index + 1, retval.length());
        }

        log.debug("createName " + retval);

        return retval;
    }

    /**
     * public class CreateFormatActionListener.
     *
     */
    public class CreateFormatActionListener implements ActionListener {
        /**
         * Snapshots the current view into a new ReportFormat: the visible column indexes, their
         * headers, a copy of the active filter, the first sort key and the model hash. The format
         * is saved only when the dialog returns 0.
         */
        public void actionPerformed(ActionEvent actionEvent) {
            ReportFormat reportFormat = new ReportFormat();

            // *** store items (index of visible columns)
            int[] tableColumnIndexs = ((ResizeAndHideTableColumnModel) table
                .getColumnModel()).getVisibleColumns();
            // The cast requires the table to use ResizeAndHideTableColumnModel. Any other column
            // model makes this listener throw a ClassCastException.
            reportFormat.setItems(tableColumnIndexs);

            // *** store attribute names
            List attributeNames = new ArrayList();

            // Header i of the column model is paired with entry i of the visible-column array.
            // This keeps the names list parallel to the items, which buildTableFromReportFormat
            // reads by position.
            for (int i = 0; i < tableColumnIndexs.length; i++) {
                String name = (String) ((ResizeAndHideTableColumnModel) table
                    .getColumnModel()).getColumn(i).getHeaderValue();
                log.debug("name " + name);
                attributeNames.add(name);
            }

            reportFormat.setAttributeNames(attributeNames);

            // *** store filter
            // A copy, so later edits of the table's filter leave the format's filter as saved.
            reportFormat.setFilter(fmodel.isFilterActive() ? fmodel.getFilter().copy(fmodel.getFilter().getName()) : null);

            // *** store sorted columns
            if (!smodel.getSortedColumns().isEmpty()
                    && !smodel.getSortDirections().isEmpty()) {
                // Only the first sort key is stored. When the sorted-column list or the direction
                // list is empty, setSortColumn is not called and the format keeps its own default.
                if (log.isDebugEnabled()) {
                    log.debug(
                        i18n.getString("Sort_Column_") + smodel.getSortedColumns().get(0));
                    log.debug(
                        i18n.getString("Sort_Column_Direction_") + smodel.getSortDirections().get(0));
                }

                boolean direction = smodel.getSortDirections()
                    .get(0).booleanValue();
                int index = smodel.getSortedColumns().get(0)
                    .intValue();

                // A descending sort is stored as a negative index. For example, model column 4
                // descending is saved as -4, and buildTableFromReportFormat decodes it back into
                // column 4 with ascending false.
                if (!direction) {
                    index = (index * -1);
                }

                reportFormat.setSortColumn(index);
            }

            // *** store column and sort information
            reportFormat.setModelHashCode(modelToHashCode());

            // The hash recorded above ties the format to this column layout, so ReportMenuListener
            // and the remove dialog show it only for tables with the same column names.
            ReportFormatDialog dialog = new ReportFormatDialog(null,
                    reportFormat);

            if (dialog.showDialog() == 0) {
                reportFormat.save();
            }
        }
    }

    /**
     * public class RemoveFormatActionListener.
     *
     */
    public class RemoveFormatActionListener implements ActionListener {
        /**
         * Offers every stored format whose model hash matches this table, all preselected, in a
         * multi-selection dialog. Each chosen format then gets its own yes/no confirmation before
         * it is removed.
         */
        public void actionPerformed(ActionEvent actionEvent) {
            int answer;
            List<ListItem> items = new ArrayList<ListItem>();

            for (int i = 0; i < ReportFormat.listNames().size(); i++) {
                String name = ReportFormat.listNames().get(i);

                // Formats built for tables with other column names are left out, so this dialog
                // can't remove them.
                if (modelToHashCode() == (ReportFormat.getInstance(name)
                                                           .getModelHashCode())) {
                    items.add(new ListItem(ReportFormat.getInstance(name), name));
                }
            }

            ListItem[] choices = items.toArray(new ListItem[0]);
            int[] sel = new int[choices.length];

            // Fills sel with 0..n-1 so that every listed format starts out selected.
            for (int i = 0; i < sel.length; i++) {
                sel[i] = i;
            }

            // With no matching format, no dialog is shown and nothing happens.
            if (sel.length >= 1) {
                ChoiceDialog<ListItem> dialog = new ChoiceDialog<ListItem>(null,
                        i18n.getString("Select_Report_Format"),
                        i18n.getString("Pleace_select_Report_Format_to_remove."),
                        choices, ListSelectionModel.MULTIPLE_INTERVAL_SELECTION, sel);
                answer = dialog.showDialog();

                // Any dialog result other than 0 ends the action without removing anything.
                if (answer != 0) {
                    return;
                }

                List<ListItem> select = dialog.getSelectedValuesList();
                ReportFormat[] formats = new ReportFormat[select.size()];

                for (int i = 0; i < select.size(); i++) {
                    ListItem li = select.get(i);
                    formats[i] = (ReportFormat) li.getValue();
                }

                for (ReportFormat format : formats) {
                    String name = format.getReportName();
                    answer = JOptionPane.showConfirmDialog(null,
                            MessageFormat.format(
                                i18n.getString("Do_you_really_want_to_delete_Report_Format_{0}?"),
                                name),
                            i18n.getString("Delete_Report_Format?"),
                            JOptionPane.YES_NO_OPTION);

                    // JOptionPane.YES_OPTION is 0, so a format is removed only after the user
                    // answers Yes for that particular name.
                    if (
                        answer == 0)
                        ReportFormat.removeReportFormat(name);
                }
            }
        }
    }

    /**
     * public class ReportMenuListener.
     *
     */
    public class ReportMenuListener implements MenuListener {
        /**
         * Rebuilds the whole menu each time it opens, so formats created or removed since the last
         * opening appear at once. The order is: preview, the generic Save submenu, per-format
         * submenus, then the create and remove items.
         */
        public void menuSelected(MenuEvent ev) {
            log.debug("ReportMenuListener");

            JMenu batchMenu = (JMenu) ev.getSource();
            // Clearing first stops the items added here from piling up on every opening.
            batchMenu.removeAll();

            JMenuItem item = new JMenuItem(i18n.getString("Preview_&_Print"));
            // The preview item's command "preview" is handled by ReportActionListener, which
            // builds the report from the displayed table.
            ActionListener reportActionListener = new ReportActionListener();
            item.addActionListener(reportActionListener);
            item.setActionCommand("preview");
            batchMenu.add(item);

            JMenu save = new JMenu(i18n.getString("Save"));
            // A null format together with the absence of the FROM_FORMAT command makes this
            // submenu export the displayed table.
            save.addMenuListener(new SaveMenuListener(null));
            save.setEnabled(true);
            batchMenu.add(save);

            batchMenu.addSeparator();


            // Remove is enabled whenever any format is stored, even if none matches this table.
            // The remove dialog then finds no entries and does nothing.
            boolean use = ReportFormat.listNames().size() > 0;

            if (use) {
                // *** add all report formats
                boolean useReport = false;
                log.debug("modelHash " + modelToHashCode());

                for (int i = 0; i < ReportFormat.listNames().size(); i++) {
                    String name = ReportFormat.listNames().get(i);

                    log.debug("model " + name + " , " +
                        ReportFormat.getInstance(name).getModelHashCode());

                    // Only formats whose stored hash equals the current column-name hash get a
                    // submenu.
                    if (ReportFormat.getInstance(name).getModelHashCode() == modelToHashCode()) {
                        JMenu reportFormat = new JMenu(i18n.getString(
                                    "Create_Report_") + name + "\ufffd");
                        // This command is what SaveMenuListener checks to emit the
                        // FROM_FORMAT_TO_* commands for this submenu.
                        reportFormat.setActionCommand(FROM_FORMAT);

                        // Binds this stored format to the submenu's listener. Its export items
                        // then pass the format on to SaveActionListener.
                        reportFormat.addMenuListener(new SaveMenuListener(
                                ReportFormat.getInstance(name)));
                        batchMenu.add(reportFormat);
                        useReport = true;
                    }
                }

                // The separator is added only when at least one format submenu was added.
                if (useReport) {
                    batchMenu.addSeparator();
                }
            }

            JMenuItem createReportFormat = new JMenuItem(i18n.getString(
                        "Create_Report_Format"));
            batchMenu.add(createReportFormat);
            createReportFormat.addActionListener(new CreateFormatActionListener());
            createReportFormat.setEnabled(true);

            JMenuItem removeReportFormat = new JMenuItem(i18n.getString(
                        "Remove_Report_Format"));
            batchMenu.add(removeReportFormat);
            removeReportFormat.addActionListener(new RemoveFormatActionListener());
            removeReportFormat.setEnabled(use);

            batchMenu.setEnabled(true);
        }

        public void menuDeselected(MenuEvent ev) {
        }

        public void menuCanceled(MenuEvent ev) {
        }
    }

    /**
     * The SaveMenuListener enables the submenue for save the report
     * (CSV, XLS)
     *
     */
    public class SaveMenuListener implements MenuListener {
        /**
         * The stored format that this submenu exports, or null for the generic Save submenu.
         */
        ReportFormat format = null;

        public SaveMenuListener(ReportFormat format) {
            this.format = format;
        }

        /**
         * Refills the submenu with "as CSV" and "as XLS" items that share one SaveActionListener.
         * The action command of each item tells that listener which export to run.
         */
        public void menuSelected(MenuEvent e) {
            log.debug("SaveMenuListener");

            JMenu batchMenu = (JMenu) e.getSource();

            batchMenu.removeAll();

            JMenuItem item = new JMenuItem("as CSV");
            ActionListener saveActionListener;

            // The submenu's own action command tells a per-format submenu, marked FROM_FORMAT,
            // apart from the generic one.
            if (FROM_FORMAT.equals(batchMenu.getActionCommand())) {
                item.setActionCommand(FROM_FORMAT_TO_CSV);
                saveActionListener = new SaveActionListener(format);
            } else {
                item.setActionCommand(CSV);
                saveActionListener = new SaveActionListener();
            }

            item.addActionListener(saveActionListener);
            batchMenu.add(item);

            item = new JMenuItem("as XLS");
            item.addActionListener(saveActionListener);

            // The XLS item follows the same rule, so both items of a submenu export from the same
            // source.
            if (FROM_FORMAT.equals(batchMenu.getActionCommand()))
                item.setActionCommand(FROM_FORMAT_TO_XLS);
            else
                item.setActionCommand(XLS);

            batchMenu.add(item);
        }

        public void menuDeselected(MenuEvent e) {
        }

        public void menuCanceled(MenuEvent e) {
        }
    }

    /**
     * SwingWorker-Thread for savin the report.
     */
    public class SaveXLSWorker extends SwingWorker {
        /**
         * The CreateReport is created when the worker is constructed. It therefore captures the
         * exportFormat that SaveActionListener set just before creating this worker.
         */
        private final CreateReport createReport = new CreateReport();
        private final JTable jTable;
        private final String name;

        /**
         * fileName is the full output path returned by the export dialog. jTable is either the
         * displayed table or one built from a stored format.
         */
        public SaveXLSWorker(final String fileName, final JTable jTable) {
            log.debug("SaveXLSWorker");
            name = fileName;
            this.jTable = jTable;
        }

        /**
         * Builds the report from jTable and writes it with the Excel processor. It returns null on
         * success or the caught exception, which finished reads through getValue.
         */
        public Object construct() {
            OutputStream out = null;

            try {
                JFreeReport report = createReport.createReport(jTable);

                ExcelProcessor pr = new ExcelProcessor(report);
                pr.setStrictLayout(false);
                // The stream opens only after the report has been built, so a failure in
                // createReport leaves no file behind.
                out = new BufferedOutputStream(new FileOutputStream(name));

                pr.setOutputStream(out);

                pr.processReport();
                out.close();
            } catch (FunctionInitializeException fie) {
                log.debug("FunctionInitializeException " + fie.getMessage());

                return fie;
            } catch (Exception ex) {
                log.debug("Exception ", ex);

                return ex;
            } finally {
                try {
                    // Closes the stream when an exception skipped the close inside the try block.
                    if (
                        out != null)
                        out.close();
                } catch (Exception ex) {
                    // In Java, a return inside finally replaces any value returned from the try or
                    // catch blocks. A failing close therefore becomes the result that finished
                    // reports.
                    return ex;
                }
            }

            return null;
        }

        // Runs on the event-dispatching thread.
        public void finished() {
            // On failure, the error is logged and shown in a dialog parented to the displayed
            // table's window, also when a format table was exported.
            if (getValue() instanceof Exception) {
                log.error(i18n.getString("Some_comment"),
                    (Exception) getValue());

                final String message = i18n.getString(
                        "An_error_occured_when_writing_XLS:\n") +
                    ((Exception) getValue()).getMessage();

                JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(
                        table), message, "Error", JOptionPane.ERROR_MESSAGE);
            }

            // The glass pane is hidden whether the export succeeded or failed.
            SwingUtilities.getRootPane(table).getGlassPane().setVisible(false);
        }
    }


        /**
         * Creates a report for the given table
         */
    private class CreateReport {
        /**
         * A copy taken once, when the instance is created. Later writes to the outer field don't
         * change how this instance lays out its report.
         */
        private final String exportFormat = ReportGenerator.this.exportFormat;

        /**
         * The band layout depends on the exportFormat field. Callers must set it before creating a
         * report. Page number functions are added only for pdf and preview. CSV and XLS get the
         * oversized page.
         */
        public JFreeReport createReport(final JTable jtable) throws FunctionInitializeException {
            log.debug(i18n.getString("create_report"));
            // boots JFreeReport's modules (export, print) at the first report; later calls return at once
            JFreeReportBoot.getInstance().start();

            // The report header gets one label per view column, and the item band gets one field
            // per column. Both are placed left to right using the same column widths.
            JFreeReport report = new JFreeReport();
            report.setName("report");
            report.setReportHeader(createReportHeader(jtable));

            ItemBand incomeItems = createItemBand(jtable);
            report.setItemBand(incomeItems);

            if (("pdf".equals(exportFormat) || "preview".equals(
                            exportFormat))) {
                // PageFunction and PageTotalFunction provide the current page and the page total.
                // The TextFormatExpression named PageMOfN merges them into the bundle's pattern,
                // whose {0} and {1} receive MyPageNumber and MyPageCount.
                PageFunction pageNumber = new PageFunction("MyPageNumber");
                PageTotalFunction pageCount = new PageTotalFunction();
                pageCount.setName("MyPageCount");

                TextFormatExpression textFormatExpression = new TextFormatExpression();
                textFormatExpression.setName("PageMOfN");
                textFormatExpression.setPattern(
                    i18n.getString("Page_{0}_of_{1}"));

                textFormatExpression.setField(0, "MyPageNumber");
                textFormatExpression.setField(1, "MyPageCount");

                try {
                    report.addExpression(pageNumber);
                    report.addExpression(pageCount);
                    report.addExpression(textFormatExpression);
                } catch (Exception ex) {
                    log.error(ex.toString());
                }
            }

            // The elements reference data by model column name, so the report reads every model
            // column of the given table, not only the visible ones.
            report.setData(jtable.getModel());

            // Marks the report.date property, which the date field in the page header built by
            // createPageHeader reads.
            report.setPropertyMarked("report.date", true);

            if (
                ("XLS".equals(exportFormat) || "CSV".equals(exportFormat))) {
                // For table outputs, the paper is as large as an int allows, with 50 mm borders
                // and landscape orientation, so the rows are not broken up into pages.
                Paper paper = PageFormatFactory.getInstance()
                                                              .createPaper(Integer.MAX_VALUE,
                        Integer.MAX_VALUE);
                PageFormatFactory.getInstance().setBordersMm(paper, 50, 50, 50,
                    50);

                PageFormat format = PageFormatFactory.getInstance()
                                                                    .createPageFormat(paper,
                        PageFormat.LANDSCAPE);
                report.setPageDefinition(new SimplePageDefinition(format));
            }

            return report;
        }

        /**
         * Removes the leading sort sign only for CSV and XLS, so exported headers show bare names.
         * Preview and PDF keep the sign.
         */
        private String getFormatColumnName(final String columnName) {
            if (("CSV".equals(exportFormat)) ||
                    ("XLS".equals(exportFormat))) {
                if (
                    columnName.startsWith(SorterTableModel.upSign) ||
                        columnName.startsWith(SorterTableModel.downSign)) {
                    String foramtColumnName = columnName.substring(1);

                    return foramtColumnName;
                }
            }

            return columnName;
        }

        /**
         * Builds one ItemCountFunction named "sum" that counts the rows of ColumnGroup. The footer
         * field "sum" in createGroups displays this count.
         */
        private ExpressionCollection createFunctions()
            throws FunctionInitializeException {
            ExpressionCollection functions = new ExpressionCollection();

            ItemCountFunction sum = new ItemCountFunction();
            sum.setName("sum");
            sum.setGroup("ColumnGroup");
            functions.add(sum);

            return functions;
        }

        /**
         * Builds one group keyed on every sorted column. Its header shows a "name =" label and a
         * value field for each key, followed by a row of labels for the unsorted columns; its
         * footer shows the row count.
         */
        private GroupList createGroups() {
            GroupList list = new GroupList();

            Group columnGroup = new Group();
            columnGroup.setName("ColumnGroup");

            GroupHeader header = new GroupHeader();
            header.getStyle().setStyleProperty(ElementStyleSheet.MINIMUMSIZE,
                new FloatDimension(0, 18));
            header.getStyle().setFontDefinitionProperty(
                new FontDefinition(i18n.getString("Monospaced"), 10));

            // This is a background for the header
            header.addElement(
                StaticShapeElementFactory.createRectangleShapeElement("anonymous",
                    Color.decode("#AFAFAF"),
                    new BasicStroke(0), new Rectangle2D.Float(0, 0, -100, 15),
                    false, true));
            // In JFreeReport element bounds, a negative width is read as a percentage of the band,
            // so -100 makes the grey rectangle span the full band width.
            header.addElement(StaticShapeElementFactory.createRectangleShapeElement(
                    "anonymous", Color.decode("#AFAFAF"), new BasicStroke(0),
                    new Rectangle2D.Float(0, 0, -100, 15), false, true));
            // Each group key takes a 75-wide label followed by a 75-wide value field. Both have a
            // height of 15, and x advances by one width per key.
            float x = 0;
            float y = 0;
            float width = 75;
            float height = 15;

            // one "name = value" entry per sorted column
            for (int i = 0; i < smodel.getSortedColumns().size();
                    i++) {
                // The index comes from the sorter, and the name comes from it too. Sorted names
                // carry the sign, which the label drops with substring(1).
                int colNameIndex = smodel.getSortedColumns().get(i).intValue();
                String colName = smodel.getColumnName(colNameIndex);
                log.debug("group " + colName);

                header.addElement(LabelElementFactory.createLabelElement(
                        i18n.getString("Label_1"),
                        new Rectangle2D.Float(x, y, width, height), Color.BLACK,
                        ElementAlignment.LEFT, ElementAlignment.MIDDLE, null,
                        colName.substring(1) + " ="));

                // The group field uses the name including the sign. A new group instance starts
                // whenever any of these column values changes between rows.
                columnGroup.addField(colName);

                // The value field follows the column class and exportFormat, the same way as the
                // item band: Double and Float become numbers, Date becomes a date, and anything
                // else becomes text.
                if (
                    (table.getModel().getColumnClass(colNameIndex).equals(
                            Double.class)) ||
                        (((Class) table.getModel().getColumnClass(colNameIndex)).equals(
                                Float.class))) {
                    if (exportFormat == null) {
                        TextElement date = NumberFieldElementFactory.createStringElement(
                                "T" + i, new Rectangle2D.Double(x + width, 0, width, height),
                                Color.BLACK, ElementAlignment.LEFT,
                                ElementAlignment.MIDDLE, null, "<nul>", colName);
                        header.addElement(date);
                    } else if ("pdf".equals(exportFormat) ||
                            "preview".equals(exportFormat)) {
                        // "0.0####" gives at least one and at most five decimals. For example, 3
                        // prints as 3.0 and 2.123456 rounds to 2.12346.
                        DecimalFormat format = new DecimalFormat("0.0####");
                        TextElement date = NumberFieldElementFactory.createNumberElement(
                                "T" + i, new Rectangle2D.Double(x + width, y, width, height),
                                Color.BLACK, ElementAlignment.LEFT,
                                ElementAlignment.MIDDLE, null, "<nul>", format,
                                colName);
                        header.addElement(date);
                    } else if ("XLS".equals(exportFormat)) {
                        // The XLS pattern allows up to seven decimals, so 2.123456 stays 2.123456.
                        DecimalFormat format = new DecimalFormat("0.0######");
                        TextElement date = NumberFieldElementFactory.createNumberElement(
                                "T" + i, new Rectangle2D.Double(x + width, 0, width, height),
                                Color.BLACK, ElementAlignment.LEFT,
                                ElementAlignment.MIDDLE, null, "<nul>", format,
                                colName);
                        header.addElement(date);
                    } else {
                        TextElement date = NumberFieldElementFactory.createStringElement(
                                "T" + i, new Rectangle2D.Double(x + width, 0, width, height),
                                Color.BLACK, ElementAlignment.LEFT,
                                ElementAlignment.MIDDLE, null, "<nul>", colName);
                        header.addElement(date);
                    }
                } else if (
                    table.getModel().getColumnClass(colNameIndex).equals(
                            java.util.Date.class)) {
                    // A date value is shown only with an object model. The attribute is found by
                    // its label with the sign removed, and GUI types other than date, datetime and
                    // time add no field.
                    if (owmodel != null) {
                        String attrLabel = table.getModel().getColumnName(colNameIndex);

                        if (
                            (attrLabel.startsWith(SorterTableModel.upSign) ||
                                    attrLabel.startsWith(SorterTableModel.downSign))) {
                            attrLabel = attrLabel.substring(1);
                        }

                        String attrName = owmodel.getAttributePropsByLabel(attrLabel).name;

                        Attribute.GuiType guitype = owmodel.getAttributeGuiType(attrName);

                        if ((guitype == Attribute.GuiType.date) ||
                                (guitype == Attribute.GuiType.datetime) ||
                                (guitype == Attribute.GuiType.time)) {
                            DateFormat df;

                            if (guitype == null) {
                                df = DateFormat.getTimeInstance(DateFormat.MEDIUM);
                            } else {
                                // The date type shows only the date, datetime shows the date and
                                // the time, and time falls through to a time-only format. All of
                                // them use MEDIUM style.
                                switch (guitype) {
                                case date:
                                    df = DateFormat.getDateInstance(DateFormat.MEDIUM);

                                    break;

                                case datetime:
                                    df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
                                            DateFormat.MEDIUM);

                                    break;

                                default:
                                    df = DateFormat.getTimeInstance(DateFormat.MEDIUM);

                                    break;
                                }
                            }

                            TextElement date = DateFieldElementFactory.createDateElement(
                                    "T" + i,
                                    new Rectangle2D.Double(x + width, 0, width, height),
                                    Color.BLACK, ElementAlignment.LEFT,
                                    ElementAlignment.MIDDLE, null, "-", df, colName);
                            header.addElement(date);
                        }
                    }
                } else {
                    TextElement date = TextFieldElementFactory.createStringElement(
                            "Label 2",
                            new Rectangle2D.Float(x + width, y, width, height),
                            Color.BLACK, ElementAlignment.LEFT,
                            ElementAlignment.MIDDLE, null, "<null>", colName);

                    header.addElement(date);
                }

                x += width;
            }

            // *** headers
            double xHeader = 0;

            // Column labels go in a second row at y = 17, under the group line. Sorted columns are
            // skipped here because their values already appear in that group line.
            for (int i = 0;
                    i < table.getColumnModel().getColumnCount(); i++) {
                TableColumn column1 = table.getColumnModel().getColumn(i);
                int modelIndex = column1.getModelIndex();

                // contains receives the boxed model index, so it matches the Integer entries in
                // the sorted-column list.
                if (!smodel.getSortedColumns().contains(modelIndex)) {
                    // xHeader advances only for the columns that get a label, so the labels are
                    // packed without gaps where sorted columns were skipped.
                    double width1 = table.getColumnModel().getColumn(i)
                                         .getWidth();

                    header.addElement(LabelElementFactory.createLabelElement(
                            "T" + i,
                            new Rectangle2D.Double(xHeader, 15 + 2, width1, 20),
                            Color.black, ElementAlignment.LEFT,
                            ElementAlignment.MIDDLE, null,
                            getFormatColumnName(table.getModel().getColumnName(
                                    modelIndex))));
                    xHeader += width1;
                }
            }

            columnGroup.setHeader(header);

            GroupFooter footer = new GroupFooter();
            footer.getStyle().setStyleProperty(ElementStyleSheet.MINIMUMSIZE,
                new FloatDimension(0, 18));

            // Define the default properties
            footer.getStyle().setFontDefinitionProperty(
                new FontDefinition("Monospaced", 9));

            // The footer shows "Items:" followed by the per-group count. The "#,##0" pattern
            // prints 1234 as 1,234.
            footer.addElement(LabelElementFactory.createLabelElement(
                    "Label 2", new Rectangle2D.Float(0, 0, -100, 12), null,
                    ElementAlignment.LEFT, ElementAlignment.MIDDLE, null, "Items:"));

            footer.addElement(NumberFieldElementFactory.createNumberElement(
                    "sum", new Rectangle2D.Float(40, 0, 76, 12), null,
                    ElementAlignment.LEFT, ElementAlignment.MIDDLE, null, "<null>",
                    "#,##0", "sum"));

            columnGroup.setFooter(footer);
            list.add(columnGroup);

            return list;
        }

        /**
         * This builds one element per view column, placed left to right at that column's current
         * width. The element type follows the model column's class: Double and Float columns become
         * numbers, Date columns become dates, and everything else becomes text.
         */
        private ItemBand createItemBand(JTable myTable) {
            // A minimum height of 10 and an 8-point font give each data row a compact band.
            ItemBand items = new ItemBand();
            items.getStyle().setStyleProperty(ElementStyleSheet.MINIMUMSIZE,
                new FloatDimension(0, 10));

            // Define the default properties
            items.getStyle().setFontDefinitionProperty(
                new FontDefinition("Monospaced", 8));

            double x = 0;
            double y = 0;

            for (int i = 0; i < myTable.getColumnModel().getColumnCount();
                    i++) {
                TableColumn column = myTable.getColumnModel().getColumn(i);
                int modelIndex = column.getModelIndex();

                // When the Group preference is set, sorted columns are left out because the group
                // header shows them. Its default is false, and the key is the translated "Group"
                // string.
                if (
                    !userPrefs.getBoolean(i18n.getString("Group"), false) ||
                            !smodel.getSortedColumns().contains(modelIndex)) {
                    // The width is the view column's current width, so positions follow the
                    // screen. For example, widths of 120 and 80 place the second element at x =
                    // 120.
                    double width = column.getWidth();

                    // How a Double or Float column is rendered depends on the format. PDF and preview
                    // show numbers with up to five decimals, XLS with up to seven, and a null or
                    // CSV format shows plain text.
                    if (
                        (((Class) myTable.getModel().getColumnClass(modelIndex)).equals(
                                Double.class)) ||
                            (((Class) myTable.getModel().getColumnClass(modelIndex)).equals(
                                    Float.class))) {
                        // Elements are named "T" plus the view position and bound to the model
                        // column's name, which is the field name the report uses for the table
                        // data.
                        TextElement t;

                        if (null == exportFormat) {
                            t = TextFieldElementFactory.createStringElement("T" + i,
                                    new Rectangle2D.Double(x, y, width, 20), Color.black,
                                    ElementAlignment.LEFT, ElementAlignment.MIDDLE, null,
                                    "-", myTable.getModel().getColumnName(modelIndex));
                        } else if ("pdf".equals(exportFormat) ||
                                "preview".equals(exportFormat)) {
                            DecimalFormat format = new DecimalFormat("0.0####");
                            t = NumberFieldElementFactory.createNumberElement("T" + i,
                                    new Rectangle2D.Double(x, y, width, 20), Color.black,
                                    ElementAlignment.LEFT, ElementAlignment.MIDDLE, null,
                                    "-", format, myTable.getModel().getColumnName(modelIndex));
                        } else if ("XLS".equals(exportFormat)) {
                            DecimalFormat format = new DecimalFormat("0.0######");
                            t = NumberFieldElementFactory.createNumberElement("T" + i,
                                    new Rectangle2D.Double(x, y, width, 20), Color.black,
                                    ElementAlignment.LEFT, ElementAlignment.MIDDLE, null,
                                    "-", format, myTable.getModel().getColumnName(modelIndex));
                        } else {
                            t = TextFieldElementFactory.createStringElement("T" + i,
                                    new Rectangle2D.Double(x, y, width, 20), Color.black,
                                    ElementAlignment.LEFT, ElementAlignment.MIDDLE, null,
                                    "-", myTable.getModel().getColumnName(modelIndex));
                        }

                        items.addElement(t);
                    } else if (
                        (((Class) myTable.getModel().getColumnClass(modelIndex)).equals(
                                Date.class))) {
                        // Without an object model no element is added, but x still advances below,
                        // which leaves an empty slot of that column's width.
                        if (owmodel != null) {
                            String attrLabel = myTable.getModel().getColumnName(modelIndex);

                            if (
                                (attrLabel.startsWith(SorterTableModel.upSign) ||
                                        attrLabel.startsWith(SorterTableModel.downSign))) {
                                attrLabel = attrLabel.substring(1);
                            }

                            String attrName = owmodel.getAttributePropsByLabel(attrLabel).name;

                            Attribute.GuiType guitype = owmodel.getAttributeGuiType(attrName);

                            // Only columns whose attribute GUI type is date, datetime or time get
                            // a date field. Other Date columns leave an empty slot.
                            if ((guitype == Attribute.GuiType.date) ||
                                    (guitype == Attribute.GuiType.datetime) ||
                                    (guitype == Attribute.GuiType.time)) {
                                DateFormat df;

                                if (guitype == null) {
                                    df = DateFormat.getTimeInstance(DateFormat.MEDIUM);
                                } else {
                                    switch (guitype) {
                                    case date:
                                        df = DateFormat.getDateInstance(DateFormat.MEDIUM);

                                        break;

                                    case datetime:
                                        df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
                                                DateFormat.MEDIUM);

                                        break;

                                    default:
                                        df = DateFormat.getTimeInstance(DateFormat.MEDIUM);

                                        break;
                                    }
                                }

                                TextElement t = DateFieldElementFactory.createDateElement("T" +
                                        i, new Rectangle2D.Double(x, y, width, 20), Color.black,
                                        ElementAlignment.LEFT, ElementAlignment.MIDDLE, null,
                                        "-", df, myTable.getModel().getColumnName(modelIndex));

                                items.addElement(t);
                            }
                        }
                    } else {
                        // Every other class becomes a text field. The "-" shown here is the text
                        // for a null value.
                        TextElement t = TextFieldElementFactory.createStringElement("T" +
                                i, new Rectangle2D.Double(x, y, width, 20), Color.black,
                                ElementAlignment.LEFT, ElementAlignment.MIDDLE, null, "-",
                                myTable.getModel().getColumnName(modelIndex));
                        items.addElement(t);
                    }

                    x += width;
                }
            }

            return items;
        }

        /**
         * Creates a page footer.
         *
         * @return The page footer.
         */
        private PageFooter createPageFooter() {
            // A footer at least 30 high, with a grey background across the full band and a
            // centered bold field bound to PageMOfN. That field has a value only when createReport
            // registered the page expressions for pdf or preview.
            PageFooter footer = new PageFooter();
            footer.getStyle().setStyleProperty(ElementStyleSheet.MINIMUMSIZE,
                new FloatDimension(0, 30));

            footer.getStyle().setFontDefinitionProperty(
                new FontDefinition("Dialog", 10));

            footer.addElement(StaticShapeElementFactory.createRectangleShapeElement(
                    "anonymous",
                    Color.decode("#AFAFA0"),
                    new BasicStroke(0), new Rectangle2D.Float(0, 0, -100, -100),
                    false, true));
            footer.addElement(StaticShapeElementFactory.createLineShapeElement(
                    "line1",
                    Color.decode("#CFCFCF"),
                    new BasicStroke(2.0f),
                    new Line2D.Float(0, 16, 0, 16)));

            TextElement pageMOfN = TextFieldElementFactory.createStringElement(
                    "PageMOfN", new Rectangle2D.Double(0, 5, -100, -100), Color.black,
                    ElementAlignment.CENTER, null, "-", "PageMOfN");
            pageMOfN.getStyle().setFontDefinitionProperty(
                new FontDefinition("SansSerif", 10, true, false, false, false));

            footer.addElement(pageMOfN);
            // The footer is also printed on the last page.
            footer.setDisplayOnLastPage(true);

            return footer;
        }

        /**
         * Creates a page header.
         *
         * @return The page header.
         */
        private PageHeader createPageHeader() {
            // A header band with a grey background across the full band and an optional date at
            // the left. A white strip starts at y = 20.
            PageHeader header = new PageHeader();
            header.getStyle().setStyleProperty(ElementStyleSheet.MINIMUMSIZE,
                new FloatDimension(0, 20));

            header.getStyle().setFontDefinitionProperty(
                new FontDefinition("Serif", 10));

            // This is a background for the header
            header.addElement(StaticShapeElementFactory.createRectangleShapeElement(
                    "anonymous",
                    Color.decode("#AFAFAF"),
                    new BasicStroke(0), new Rectangle2D.Float(0, 0, -100, -100),
                    false, true));

            // The date field is added when the Date preference is set, which it is by default, and
            // the output is neither CSV nor XLS. It formats report.date with the pattern
            // "d-MMM-yyyy".
            if (
                userPrefs.getBoolean(i18n.getString("Date"), true)) {
                if (!(("CSV".equals(exportFormat)) ||
                            ("XLS".equals(exportFormat)))) {
                    TextElement date = DateFieldElementFactory.createDateElement("date",
                            new Rectangle2D.Float(5, 0, 110, 14), null,
                            ElementAlignment.LEFT, ElementAlignment.MIDDLE, null,
                            "<null>", "d-MMM-yyyy", "report.date");
                    header.addElement(date);
                }
            }

            // White strip below the header.
            header.addElement(StaticShapeElementFactory.createRectangleShapeElement(
                    "anonymous", Color.WHITE, new BasicStroke(0),
                    new Rectangle2D.Float(0, 16 + 4, -100, 16), false, true));
            // The header is also printed on the last page.
            header.setDisplayOnLastPage(true);

            return header;
        }

        /**
         * One label per view column, including sorted columns, placed at y = 15 and using the same
         * widths as the item band. The labels pass through getFormatColumnName, so CSV and XLS
         * drop the sort sign.
         */
        private ReportHeader createReportHeader(final JTable myTable) {
            ReportHeader header = new ReportHeader();
            header.getStyle().setStyleProperty(ElementStyleSheet.MINIMUMSIZE,
                new FloatDimension(0, 18));

            // Define the default properties
            header.getStyle().setFontDefinitionProperty(
                new FontDefinition("Serif", 10));

            // This is a background for the header
            header.addElement(StaticShapeElementFactory.createRectangleShapeElement(
                    "anonymous",
                    Color.decode("#AFAFAF"),
                    new BasicStroke(0), new Rectangle2D.Float(0, 10, -100, -100),
                    false, true));

            // One label per column
            double x = 0;
            double y = 0;
            double width = 0;

            for (int i = 0; i < myTable.getColumnModel().getColumnCount();
                    i++) {
                // The width is read again for each column, so the label offsets add up exactly
                // like the field offsets in createItemBand.
                width = myTable.getColumnModel().getColumn(i).getWidth();

                header.addElement(LabelElementFactory.createLabelElement("T" + i,
                        new Rectangle2D.Double(x, y + 15, width, 20), Color.black,
                        ElementAlignment.LEFT, ElementAlignment.MIDDLE, null,
                        getFormatColumnName(
                            myTable.getModel().getColumnName(
                                myTable.getColumnModel().getColumn(i)
                                       .getModelIndex()))));
                x += width;
            }

            return header;
        }
    }

    private class PaperMenuListener implements MenuListener {
        /**
         * Refills the menu with paper-size radio items, then orientation radio items. Each group
         * marks the entry stored in the preferences, with defaults A4 and the translated Portrait.
         * The choices go to ReportActionListener, which stores them.
         */
        public void menuSelected(MenuEvent e) {
            log.debug("PaperMenuListener");

            JMenu paperMenu = (JMenu) e.getSource();
            paperMenu.removeAll();

            ButtonGroup paperFormatGroup = new ButtonGroup();
            String[] formats = { "A4", "A3", "Letter" };
            ActionListener reportGeneratorActionListener = new ReportActionListener();

            // Papierformat
            for (int i = 0; i < formats.length; i++) {
                JRadioButtonMenuItem formatMenuItem = new JRadioButtonMenuItem(formats[i]);
                formatMenuItem.addActionListener(reportGeneratorActionListener);
                formatMenuItem.setActionCommand(formats[i]);
                paperMenu.add(formatMenuItem);
                paperFormatGroup.add(formatMenuItem);
                // An item is selected only when its name equals the stored "pageformat" value, and
                // the ButtonGroup keeps a single choice selected.
                formatMenuItem.setSelected(userPrefs.get("pageformat", "A4")
                                                    .equals(formats[i]));
            }

            paperMenu.addSeparator();

            // Orientierging
            ButtonGroup group = new ButtonGroup();
            // The orientation labels are translated strings, and they also serve as action
            // commands and stored values.
            String[] jradioButtons = {
                    i18n.getString("Landscape"),
                    i18n.getString("Portrait")
                };

            for (int i = 0; i < jradioButtons.length; i++) {
                JRadioButtonMenuItem item = new JRadioButtonMenuItem(jradioButtons[i]);
                item.addActionListener(reportGeneratorActionListener);
                item.setActionCommand(jradioButtons[i]);
                paperMenu.add(item);
                group.add(item);

                item.setSelected(userPrefs.get("orientation",
                        i18n.getString("Portrait")).equals(jradioButtons[i]));
            }
        }

        public void menuDeselected(MenuEvent e) {
        }

        public void menuCanceled(MenuEvent e) {
        }
    }

    private class ReportActionListener implements ActionListener {
        /**
         * Handles commands by their string. "preview" builds a report from the displayed table and
         * opens it in a PreviewFrame. The paper, orientation and checkbox commands only write user
         * preferences, and an unknown command is logged as a warning.
         */
        public void actionPerformed(ActionEvent ev) {
            String command = ev.getActionCommand();

            // *** create preview
            if ("preview".equals(command)) {
                // Setting exportFormat before creating the CreateReport is required, because the
                // report copies the value when it is created and registers the page-number
                // expressions only for pdf or preview.
                exportFormat = "preview";

                try {
                    CreateReport createReport = new CreateReport();
                    JFreeReport report = createReport.createReport(table);
                    PreviewFrame preview = new PreviewFrame(report);
                    preview.pack();
                    preview.setVisible(true);
                } catch (ReportProcessingException e) {
                    log.error("Failed to generate report ", e);
                } catch (FunctionInitializeException fie) {
                    log.error("Failed to generate report ", fie);
                }
            }
            // *** print
            else if ("print".equals(command)) {
                // "print" only writes a debug log entry.
                log.debug(i18n.getString("OK") + command);
            }
            // *** set format to A4
            else if ("A4".equals(command)) {
                userPrefs.put("pageformat", "A4");
            }
            // *** set format to A3
            else if ("A3".equals(command)) {
                userPrefs.put("pageformat", "A3");
            }
            // *** set format to Letter
            else if ("Letter".equals(command)) {
                userPrefs.put("pageformat", "Letter");
            }
            // *** set orientation to Landscape
            else if (i18n.getString("Landscape").equals(command)) {
                userPrefs.put("orientation", i18n.getString("Landscape"));
            }
            // *** set orientation to Portrait
            else if (i18n.getString("Portrait").equals(command)) {
                userPrefs.put("orientation", i18n.getString("Portrait"));
            }
            // *** checkbox Date enabled/disabled
            else if (i18n.getString("Date").equals(command)) {
                // The checkbox commands cast the event source to JCheckBoxMenuItem, so these
                // commands must come from checkbox items.
                userPrefs.putBoolean(i18n.getString("Date"),
                    ((JCheckBoxMenuItem) ev.getSource()).isSelected());
            }
            // *** checkbox Group enabled/disabled
            else if (i18n.getString("Group").equals(command)) {
                userPrefs.putBoolean(i18n.getString("Group"),
                    ((JCheckBoxMenuItem) ev.getSource()).isSelected());
            }
            // *** checkbox Layout
            else if (i18n.getString("Layout").equals(command)) {
                userPrefs.putBoolean(i18n.getString("Layout"),
                    ((JCheckBoxMenuItem) ev.getSource()).isSelected());
            }
            // *** invalid command
            else {
                log.warn("got an unknown action command <" + command +
                    "> in ReportActionListener");
            }
        }
    }

    private class SaveActionListener implements ActionListener {
        /**
         * The stored format used by the FROM_FORMAT_TO_* commands. The no-argument constructor
         * leaves it null.
         */
        ReportFormat format = null;

        public SaveActionListener() {
        }

        public SaveActionListener(final ReportFormat format) {
            this.format = format;
        }

        /**
         * Dispatches on the item's command. Every branch sets exportFormat first and then creates
         * a worker. An empty filename from a dialog means nothing is written.
         */
        public void actionPerformed(ActionEvent ev) {
            log.debug("SaveActionListener");

            String command = ev.getActionCommand();
            log.debug("command " + command);

            if ("pdf".equals(command)) {
                exportFormat = "pdf";

                PDFSaveDialog dialog = new PDFSaveDialog();
                dialog.setSize(700, 350);
                dialog.setVisible(true);

                if (
                    (dialog.getFilename().length() > 0)) {
                    // A wait cursor is set on the table's window before the PDF worker starts.
                    SwingUtilities.getWindowAncestor(table).setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    // The PDF worker always renders the displayed table, which it reads through
                    // the outer field.
                    SwingWorker worker = new SavePDFWorker(dialog.getFilename());
                    worker.start();
                }
            } else if (
                "CSV".equals(command)) {
                exportFormat = "CSV";

                try {
                    // The dialog opens on the last directory used. The first time, it opens on the
                    // process's working directory.
                    String lastDir = userPrefs.get(LAST_OPENED_DIR,
                            System.getProperty("user.dir"));
                    CSVExportDialog dialog = new CSVExportDialog();
                    dialog.setFilename(lastDir);
                    dialog.setSize(700, 350);
                    dialog.setVisible(true);

                    if (dialog.getFilename()
                                  .length() > 0) {
                        // Stores the parent directory of the chosen file, so the next export
                        // dialog opens there.
                        File f = new File(dialog.getFilename());
                        f = f.getParentFile();
                        userPrefs.put(LAST_OPENED_DIR, f.getAbsolutePath());

                        SwingWorker worker = new SaveCSVWorker(dialog.getFilename(),
                                table);
                        worker.start();
                    }
                } catch (Exception e) {
                    System.err.println("Writing CSV failed.");
                    System.err.println(e.toString());
                }
            } else if (XLS.equals(command)) {
                exportFormat = XLS;

                try {
                    String lastDir = userPrefs.get(LAST_OPENED_DIR,
                            System.getProperty("user.dir"));
                    ExcelExportDialog dialog = new ExcelExportDialog();
                    dialog.setFilename(lastDir);
                    dialog.setSize(500, 200);
                    dialog.setVisible(true);

                    if (dialog.getFilename()
                                  .length() > 0) {
                        File f = new File(dialog.getFilename());
                        f = f.getParentFile();
                        userPrefs.put(LAST_OPENED_DIR, f.getAbsolutePath());

                        SwingWorker worker = new SaveXLSWorker(dialog.getFilename(),
                                table);
                        worker.start();
                    }
                } catch (Exception e) {
                    System.err.println("Writing XLS failed.");
                    System.err.println(e.toString());
                }
            }
            // *** as XLS from a report format
                else if (
                FROM_FORMAT_TO_XLS.equals(command)) {
                exportFormat = XLS;

                if (format == null) {
                    log.debug("format is null");

                    return;
                }

                // The table is built from the stored format's columns, filter and sort,
                // independent of the displayed view.
                JTable myTable = buildTableFromReportFormat(format);
                String lastDir = userPrefs.get(LAST_OPENED_DIR,
                        System.getProperty("user.dir"));
                ExcelExportDialog dialog = new ExcelExportDialog();
                // The suggested path is the last directory plus the expanded template and ".xls".
                // For example, template "%r" with the name Sales gives Sales.xls in that
                // directory.
                String fileName = createName(format);

                File f = new File(lastDir);
                f = new File(f, fileName + ".xls");
                dialog.setFilename(f.getAbsolutePath());
                dialog.setSize(500, 200);
                dialog.setVisible(true);

                if (
                    (dialog.getFilename().length() > 0)) {
                    f = new File(dialog.getFilename());
                    f = f.getParentFile();
                    userPrefs.put(LAST_OPENED_DIR, f.getAbsolutePath());

                    SwingWorker worker = new SaveXLSWorker(dialog.getFilename(),
                            myTable);
                    worker.start();
                }
            }
            // *** as CSV from a report format
                else if (
                FROM_FORMAT_TO_CSV.equals(command)) {
                exportFormat = CSV;

                if (format == null) {
                    log.debug("format is null");

                    return;
                }

                // The same table construction as the XLS branch, here written out as CSV.
                JTable myTable = buildTableFromReportFormat(format);
                String lastDir = userPrefs.get(LAST_OPENED_DIR,
                        System.getProperty("user.dir"));
                CSVExportDialog dialog = new CSVExportDialog();

                // The suggested file takes ".csv" under the last directory. In this branch the
                // chosen directory isn't written back to the preferences.
                String fileName = createName(format);
                File f = new File(lastDir);
                f = new File(f, fileName + ".csv");
                dialog.setFilename(f.getAbsolutePath());
                dialog.setSize(700, 350);
                dialog.setVisible(true);

                if (
                    (dialog.getFilename().length() > 0)) {
                    SwingWorker worker = new SaveCSVWorker(dialog.getFilename(),
                            myTable);
                    worker.start();
                }
            } else {
                log.warn("got an unknown action command <" + command +
                    "> in SaveActionListener");
            }
        }
    }

    private class SaveCSVWorker extends SwingWorker {
        /**
         * Like SaveXLSWorker, this worker captures exportFormat when it is constructed. CSV mode
         * drops the sort signs from headers and uses plain text for Double and Float columns.
         */
        private final CreateReport createReport = new CreateReport();
        private final JTable jTable;
        private final String fileName;

        public SaveCSVWorker(final String fileName, final JTable myTable) {
            this.fileName = fileName;
            this.jTable = myTable;
        }

        /**
         * Builds the report and writes it through CSVTableProcessor. The FileWriter writes in the
         * platform's default charset.
         */
        public Object construct() {
            Writer out = null;

            try {
                JFreeReport report = createReport.createReport(jTable);

                CSVTableProcessor pr = new CSVTableProcessor(report);
                pr.setStrictLayout(false);
                out = new BufferedWriter(new FileWriter(fileName));
                pr.setWriter(out);
                pr.processReport();
                out.close();
            } catch (FunctionInitializeException fie) {
                return fie;
            } catch (Exception ex) {
                return ex;
            } finally {
                try {
                    if (
                        out != null)
                        out.close();
                } catch (Exception ex) {
                    // A failure while closing replaces the method's result, because a return
                    // inside finally takes precedence over any earlier return.
                    return ex;
                }
            }

            return null;
        }

        // Runs on the event-dispatching thread.
        public void finished() {
            // On failure, the error is logged and shown with a fixed English message, and the
            // glass pane is hidden in every case.
            if (getValue() instanceof Exception) {
                log.error(i18n.getString("Some_comment"),
                    (Exception) getValue());

                final String message = "An error occured when writing CSV:\n" +
                    ((Exception) getValue()).getMessage();

                JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(
                        table), message, "Error", JOptionPane.ERROR_MESSAGE);
            }

            SwingUtilities.getRootPane(table).getGlassPane().setVisible(false);
        }
    }

    private class SavePDFWorker extends SwingWorker {
        private final CreateReport createReport = new CreateReport();
        private final String fileName;

        public SavePDFWorker(String fileName) {
            this.fileName = fileName;
        }

        /**
         * Renders the displayed table into a PDF stream. The output target is configured from the
         * report configuration and opened before processing. The target is closed after
         * processing, and the finally block then closes the underlying stream.
         */
        public Object construct() {
            OutputStream out = null;

            try {
                JFreeReport report = createReport.createReport(table);

                out = new BufferedOutputStream(new FileOutputStream(new File(
                            fileName)));

                PageFormat pf = report.getPageDefinition().getPageFormat(0);
                // The target must be configured and opened before PageableReportProcessor writes
                // pages to it.
                PDFOutputTarget target = new PDFOutputTarget(out);
                target.configure(report.getReportConfiguration());
                target.open();

                PageableReportProcessor proc = new PageableReportProcessor(report);
                proc.setOutputTarget(target);

                proc.processReport();
                // Closing the target finishes the PDF document before the stream below it is
                // closed.
                target.close();
            } catch (FunctionInitializeException fie) {
                return fie;
            } catch (Exception ex) {
                return ex;
            } finally {
                try {
                    if (
                        out != null)
                        out.close();
                } catch (Exception ex) {
                    return ex;
                }
            }

            return null;
        }

        // Runs on the event-dispatching thread.
        public void finished() {
            // Errors are reported the same way as in the other workers, with a message naming PDF.
            if (getValue() instanceof Exception) {
                log.error(i18n.getString("Some_comment"),
                    (Exception) getValue());

                final String message = "An error occured when writing PDF:\n" +
                    ((Exception) getValue()).getMessage();

                JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(
                        table), message, "Error", JOptionPane.ERROR_MESSAGE);
            }

            SwingUtilities.getRootPane(table).getGlassPane().setVisible(false);
        }
    }
}
