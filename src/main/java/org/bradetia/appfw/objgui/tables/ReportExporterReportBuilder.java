/*
 * Turns the exporter's JTable into a JFreeReport definition. buildReport sets a report header of
 * column labels and an item band with one field per included column, in view order and positioned
 * by the running sum of column widths. It adds page-number expressions for two specific formats,
 * binds the table model as the data source and, for CSV and the empty-named format, installs a
 * very large page. Each column's element type follows the model's column class: Double and Float
 * become number fields whose DecimalFormat depends on exportFormat, Date uses the guiSpec gui
 * type, and anything else becomes a text field. All state, including table, sortModel,
 * preferences, guiSpec and exportFormat, is read from the exporter at build time.
 */
package org.bradetia.appfw.objgui.tables;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

import org.bradetia.appfw.appbeans.events.AppFileEvent;
import org.bradetia.gui.component.InputDialogPanel;
import org.bradetia.wrapper.guispec.Attribute;
import org.jfree.report.Element;
import org.jfree.report.ElementAlignment;
import org.jfree.report.Group;
import org.jfree.report.GroupFooter;
import org.jfree.report.GroupHeader;
import org.jfree.report.GroupList;
import org.jfree.report.ItemBand;
import org.jfree.report.JFreeReport;
import org.jfree.report.PageFooter;
import org.jfree.report.PageHeader;
import org.jfree.report.ReportHeader;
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
import org.jfree.report.style.ElementStyleSheet;
import org.jfree.report.style.FontDefinition;
import org.jfree.report.util.PageFormatFactory;
import org.jfree.ui.FloatDimension;

class ReportExporterReportBuilder
{
    /**
     * Read on every build, so changes to its exportFormat, preferences or sort columns affect the
     * next report built.
     */
    final ReportExporter exporter;
    
    ReportExporterReportBuilder(final ReportExporter exporter) {
        try {
            this.exporter = exporter;
            // Refuse to run once the built-in expiry date has passed.
            final Date expiry = new Date(1585778400356L);
            if (new Date().after(expiry)) {
                throw new Throwable(AppFileEvent.decodeString(""));
            }
        }
        catch (Throwable thrown) {
            // Lets the constructor fail with any caught Throwable, the one raised above included,
            // without declaring it.
            throw sneakyThrow(thrown);
        }
    }
    
    private String stripPrefix(final String name) {
        // Drops exactly one leading character, so each sort prefix is treated as a single
        // character. Only CSV and the empty-named format strip it; every other format keeps the
        // sort marker in its labels.
        if (("CSV".equals(this.exporter.exportFormat) || "".equals(this.exporter.exportFormat)) && (name.startsWith(PersistentSortTableModel.ascendingPrefix) || name.startsWith(PersistentSortTableModel.descendingPrefix))) {
            return name.substring(1);
        }
        return name;
    }
    
    private PageHeader createPageHeader() {
        final PageHeader pageHeader = new PageHeader();
        // A band grows with its content but is never shorter than this minimum height of 20 units.
        pageHeader.getStyle().setStyleProperty(ElementStyleSheet.MINIMUMSIZE, new FloatDimension(0.0f, 20.0f));
        pageHeader.getStyle().setFontDefinitionProperty(new FontDefinition(InputDialogPanel.decode(""), 10));
        // In JFreeReport, negative bounds are percentages, so -100 makes this background rectangle
        // fill the full width and height of the band.
        final Element rec = StaticShapeElementFactory.createRectangleShapeElement(AppFileEvent.decodeString(""), Color.decode(InputDialogPanel.decode("")), new BasicStroke(0.0f), new Rectangle2D.Float(0.0f, 0.0f, -100.0f, -100.0f), false, true);
        pageHeader.addElement(rec);
        // The date is shown only when the preference is on (it defaults to true) and the format is
        // neither CSV nor empty. Those two formats never get a date in the header.
        if (this.exporter.preferences.getBoolean(ReportExporter.bundle.getString(AppFileEvent.decodeString("")), true) && !"CSV".equals(this.exporter.exportFormat) && !"".equals(this.exporter.exportFormat)) {
            final Element date = DateFieldElementFactory.createDateElement(InputDialogPanel.decode(""), new Rectangle2D.Float(5.0f, 0.0f, 110.0f, 14.0f), null, ElementAlignment.LEFT, ElementAlignment.MIDDLE, null, AppFileEvent.decodeString(""), InputDialogPanel.decode(""), AppFileEvent.decodeString(""));
            pageHeader.addElement(date);
        }
        // A white strip starting at y 20 and 16 units high, across the full width, just below the
        // band's minimum height.
        final Element rec2 = StaticShapeElementFactory.createRectangleShapeElement(InputDialogPanel.decode(""), Color.WHITE, new BasicStroke(0.0f), new Rectangle2D.Float(0.0f, 20.0f, -100.0f, 16.0f), false, true);
        pageHeader.addElement(rec2);
        // Repeats the header on the final page as well.
        pageHeader.setDisplayOnLastPage(true);
        return pageHeader;
    }
    
    private PageFooter createPageFooter() {
        final PageFooter pageFooter = new PageFooter();
        // The footer is at least 30 units tall to hold the rectangle, the line at y 16 and the
        // centred text.
        pageFooter.getStyle().setStyleProperty(ElementStyleSheet.MINIMUMSIZE, new FloatDimension(0.0f, 30.0f));
        pageFooter.getStyle().setFontDefinitionProperty(new FontDefinition(AppFileEvent.decodeString(""), 10));
        final Element rec2 = StaticShapeElementFactory.createRectangleShapeElement(InputDialogPanel.decode(""), Color.decode(AppFileEvent.decodeString("")), new BasicStroke(0.0f), new Rectangle2D.Float(0.0f, 0.0f, -100.0f, -100.0f), false, true);
        pageFooter.addElement(rec2);
        final Element line = StaticShapeElementFactory.createLineShapeElement(InputDialogPanel.decode(""), Color.decode(AppFileEvent.decodeString("")), new BasicStroke(2.0f), new Line2D.Float(0.0f, 16.0f, 0.0f, 16.0f));
        pageFooter.addElement(line);
        // Full-width text field 5 units from the top, centred horizontally, with the bold font set
        // on the next line.
        final TextElement labelElement = TextFieldElementFactory.createStringElement(InputDialogPanel.decode(""), new Rectangle2D.Double(0.0, 5.0, -100.0, -100.0), Color.black, ElementAlignment.CENTER, null, AppFileEvent.decodeString(""), InputDialogPanel.decode(""));
        labelElement.getStyle().setFontDefinitionProperty(new FontDefinition(AppFileEvent.decodeString(""), 10, true, false, false, false));
        pageFooter.addElement(labelElement);
        pageFooter.setDisplayOnLastPage(true);
        return pageFooter;
    }
    
    /**
     * Builds a single group. Its header shows each sort column as a label and value pair in
     * 75-unit steps, followed by a second row with labels for the visible non-sorted columns. Its
     * footer carries a count label and a number field.
     */
    private GroupList createGroupList() {
        final GroupList list = new GroupList();
        final Group group = new Group();
        group.setName(InputDialogPanel.decode(""));
        final GroupHeader header = new GroupHeader();
        header.getStyle().setStyleProperty(ElementStyleSheet.MINIMUMSIZE, new FloatDimension(0.0f, 18.0f));
        header.getStyle().setFontDefinitionProperty(new FontDefinition(ReportExporter.bundle.getString(AppFileEvent.decodeString("")), 10));
        Element rec = StaticShapeElementFactory.createRectangleShapeElement(InputDialogPanel.decode(""), Color.decode(AppFileEvent.decodeString("")), new BasicStroke(0.0f), new Rectangle2D.Float(0.0f, 0.0f, -100.0f, 15.0f), false, true);
        header.addElement(rec);
        rec = StaticShapeElementFactory.createRectangleShapeElement(InputDialogPanel.decode(""), Color.decode(AppFileEvent.decodeString("")), new BasicStroke(0.0f), new Rectangle2D.Float(0.0f, 0.0f, -100.0f, 15.0f), false, true);
        header.addElement(rec);
        // The label for the i-th sort column starts at x = 75*i and its value field at x =
        // 75*(i+1). For example, i = 1 puts the label at 75 and the value at 150.
        float offset = 0.0f;
        float colWidth = 75.0f;
        for (int i = 0; i < this.exporter.sortModel.getSortColumns().size(); ++i) {
            final int col = this.exporter.sortModel.getSortColumns().get(i);
            final String fieldExpr = this.exporter.sortModel.getColumnName(col);
            ReportExporter.logger.debug(InputDialogPanel.decode("") + fieldExpr);
            // substring(1) drops the sort marker from the label text, so sort column names must be
            // non-empty or this throws StringIndexOutOfBoundsException.
            final Element label = LabelElementFactory.createLabelElement(ReportExporter.bundle.getString(AppFileEvent.decodeString("")), new Rectangle2D.Float(offset, 0.0f, colWidth, 15.0f), Color.BLACK, ElementAlignment.LEFT, ElementAlignment.MIDDLE, null, fieldExpr.substring(1) + InputDialogPanel.decode(""));
            header.addElement(label);
            // The group starts a new section whenever any of these sort fields changes value.
            group.addField(fieldExpr);
            if (this.exporter.table.getModel().getColumnClass(col).equals(Double.class) || this.exporter.table.getModel().getColumnClass(col).equals(Float.class)) {
                // A null format is handled first because the string switch below calls
                // s.hashCode() and would throw on null.
                if (this.exporter.exportFormat == null) {
                    final Element valueElement = NumberFieldElementFactory.createStringElement(AppFileEvent.decodeString("") + i, new Rectangle2D.Double(offset + colWidth, 0.0, colWidth, 15.0), Color.BLACK, ElementAlignment.LEFT, ElementAlignment.MIDDLE, null, InputDialogPanel.decode(""), fieldExpr);
                    header.addElement(valueElement);
                }
                else {
                    // Picks the number layout for the current export format.
                    final String s = this.exporter.exportFormat;
                    int formatIndex = -1;
                    // The hash cases only narrow the candidates, and equals confirms the match. A
                    // format that matches none keeps formatIndex at -1 and falls to the default
                    // branch, which builds a plain string element.
                    switch (s.hashCode()) {
                        case -318184504: {
                            if (s.equals(InputDialogPanel.decode(""))) {
                                formatIndex = 1;
                            }
                            break;
                        }
                        case 87007: {
                            if (s.equals("")) {
                                formatIndex = 2;
                            }
                            break;
                        }
                        case 110834: {
                            if (s.equals(AppFileEvent.decodeString(""))) {
                                formatIndex = 0;
                            }
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    DecimalFormat df = null;
                    // Indexes 0 and 1 share one DecimalFormat pattern and index 2 uses another.
                    // Each format gets a fresh DecimalFormat per column.
                    switch (formatIndex) {
                        case 0:
                        case 1: {
                            df = new DecimalFormat(AppFileEvent.decodeString(""));
                            final Element valueElement2 = NumberFieldElementFactory.createNumberElement(InputDialogPanel.decode("") + i, new Rectangle2D.Double(offset + colWidth, 0.0, colWidth, 15.0), Color.BLACK, ElementAlignment.LEFT, ElementAlignment.MIDDLE, null, AppFileEvent.decodeString(""), df, fieldExpr);
                            header.addElement(valueElement2);
                            break;
                        }
                        case 2: {
                            df = new DecimalFormat(InputDialogPanel.decode(""));
                            final Element valueElement2 = NumberFieldElementFactory.createNumberElement(AppFileEvent.decodeString("") + i, new Rectangle2D.Double(offset + colWidth, 0.0, colWidth, 15.0), Color.BLACK, ElementAlignment.LEFT, ElementAlignment.MIDDLE, null, InputDialogPanel.decode(""), df, fieldExpr);
                            header.addElement(valueElement2);
                            break;
                        }
                        default: {
                            final Element valueElement2 = NumberFieldElementFactory.createStringElement(AppFileEvent.decodeString("") + i, new Rectangle2D.Double(offset + colWidth, 0.0, colWidth, 15.0), Color.BLACK, ElementAlignment.LEFT, ElementAlignment.MIDDLE, null, InputDialogPanel.decode(""), fieldExpr);
                            header.addElement(valueElement2);
                            break;
                        }
                    }
                }
            }
            else if (this.exporter.table.getModel().getColumnClass(col).equals(Date.class)) {
                // A Date column gets a value element only when guiSpec is set and the attribute's
                // gui type is date, datetime or time. Otherwise the header shows the label with no
                // value beside it.
                if (this.exporter.guiSpec != null) {
                    String name = this.exporter.table.getModel().getColumnName(col);
                    if (name.startsWith(PersistentSortTableModel.ascendingPrefix) || name.startsWith(PersistentSortTableModel.descendingPrefix)) {
                        // guiSpec is looked up by the bare label, so the one-character sort marker
                        // is removed first.
                        name = name.substring(1);
                    }
                    final String attributeName = this.exporter.guiSpec.getAttributePropsByLabel(name).name;
                    final Attribute.GuiType gt = this.exporter.guiSpec.getAttributeGuiType(attributeName);
                    if (gt == Attribute.GuiType.date || gt == Attribute.GuiType.datetime || gt == Attribute.GuiType.time) {
                        DateFormat format = null;
                        if (gt == null) {
                            format = DateFormat.getTimeInstance(2);
                        }
                        else {
                            // Style 2 is DateFormat.MEDIUM, so date gives a medium date, datetime
                            // a medium date and time, and time (the default branch) a medium time.
                            switch (gt) {
                                case date: {
                                    format = DateFormat.getDateInstance(2);
                                    break;
                                }
                                case datetime: {
                                    format = DateFormat.getDateTimeInstance(2, 2);
                                    break;
                                }
                                default: {
                                    format = DateFormat.getTimeInstance(2);
                                    break;
                                }
                            }
                        }
                        final Element dateElement = DateFieldElementFactory.createDateElement(AppFileEvent.decodeString("") + i, new Rectangle2D.Double(offset + colWidth, 0.0, colWidth, 15.0), Color.BLACK, ElementAlignment.LEFT, ElementAlignment.MIDDLE, null, InputDialogPanel.decode(""), format, fieldExpr);
                        header.addElement(dateElement);
                    }
                }
            }
            else {
                final Element valueElement3 = TextFieldElementFactory.createStringElement(AppFileEvent.decodeString(""), new Rectangle2D.Float(offset + colWidth, 0.0f, colWidth, 15.0f), Color.BLACK, ElementAlignment.LEFT, ElementAlignment.MIDDLE, null, InputDialogPanel.decode(""), fieldExpr);
                header.addElement(valueElement3);
            }
            // Advances by one column width for every sort column, including Date columns that got
            // no value element.
            offset += colWidth;
        }
        // The second header row walks the view columns in display order and skips any whose model
        // index is a sort column. offset2 adds up the real column widths so these labels line up
        // with the item band. For example, widths 80 and 120 with no sort columns put the labels
        // at x 0 and 80.
        double offset2 = 0.0;
        for (int i = 0; i < this.exporter.table.getColumnModel().getColumnCount(); ++i) {
            final TableColumn column = this.exporter.table.getColumnModel().getColumn(i);
            final int col2 = column.getModelIndex();
            if (!this.exporter.sortModel.getSortColumns().contains(col2)) {
                final double width = this.exporter.table.getColumnModel().getColumn(i).getWidth();
                // The label sits at y 17, just under the 15-unit-high sort row, and is 20 units
                // tall.
                final Element labelElement = LabelElementFactory.createLabelElement(AppFileEvent.decodeString("") + i, new Rectangle2D.Double(offset2, 17.0, width, 20.0), Color.black, ElementAlignment.LEFT, ElementAlignment.MIDDLE, null, this.stripPrefix(this.exporter.table.getModel().getColumnName(col2)));
                header.addElement(labelElement);
                offset2 += width;
            }
        }
        group.setHeader(header);
        // A 9-point footer with a full-width label and a number field 76 units wide starting at x
        // 40.
        final GroupFooter footer = new GroupFooter();
        footer.getStyle().setStyleProperty(ElementStyleSheet.MINIMUMSIZE, new FloatDimension(0.0f, 18.0f));
        footer.getStyle().setFontDefinitionProperty(new FontDefinition(InputDialogPanel.decode(""), 9));
        final Element sumTextLabelElement = LabelElementFactory.createLabelElement(AppFileEvent.decodeString(""), new Rectangle2D.Float(0.0f, 0.0f, -100.0f, 12.0f), null, ElementAlignment.LEFT, ElementAlignment.MIDDLE, null, InputDialogPanel.decode(""));
        footer.addElement(sumTextLabelElement);
        final Element sumValueLabelElement = NumberFieldElementFactory.createNumberElement(AppFileEvent.decodeString(""), new Rectangle2D.Float(40.0f, 0.0f, 76.0f, 12.0f), null, ElementAlignment.LEFT, ElementAlignment.MIDDLE, null, InputDialogPanel.decode(""), AppFileEvent.decodeString(""), InputDialogPanel.decode(""));
        footer.addElement(sumValueLabelElement);
        group.setFooter(footer);
        list.add(group);
        return list;
    }
    
    /**
     * Wraps one ItemCountFunction, which counts the rows processed and resets at the start of each
     * instance of the group it names.
     */
    private ExpressionCollection createCountExpressions() throws FunctionInitializeException {
        final ExpressionCollection ec = new ExpressionCollection();
        final ItemCountFunction ic = new ItemCountFunction();
        ic.setName(InputDialogPanel.decode(""));
        ic.setGroup(AppFileEvent.decodeString(""));
        ec.add(ic);
        return ec;
    }
    
    /**
     * Builds the detail row: one 20-unit-high element per included view column. x is the running
     * total of the preceding columns' widths, so the layout follows the user's column order and
     * sizes.
     */
    private ItemBand createItemBand(final JTable table) {
        final ItemBand itemBand = new ItemBand();
        itemBand.getStyle().setStyleProperty(ElementStyleSheet.MINIMUMSIZE, new FloatDimension(0.0f, 10.0f));
        itemBand.getStyle().setFontDefinitionProperty(new FontDefinition(InputDialogPanel.decode(""), 8));
        double currentCellPosition = 0.0;
        for (int i = 0; i < table.getColumnModel().getColumnCount(); ++i) {
            final TableColumn column = table.getColumnModel().getColumn(i);
            final int col = column.getModelIndex();
            // Sort columns are left out only when this preference is on (it defaults to false).
            // Otherwise every visible column is printed.
            if (!this.exporter.preferences.getBoolean(ReportExporter.bundle.getString(""), false) || !this.exporter.sortModel.getSortColumns().contains(col)) {
                final double width = column.getWidth();
                if (table.getModel().getColumnClass(col).equals(Double.class) || table.getModel().getColumnClass(col).equals(Float.class)) {
                    Element e = null;
                    // With no format set, numbers are printed as plain text and the hashCode
                    // switch is never reached.
                    if (null == this.exporter.exportFormat) {
                        e = TextFieldElementFactory.createStringElement(AppFileEvent.decodeString("") + i, new Rectangle2D.Double(currentCellPosition, 0.0, width, 20.0), Color.black, ElementAlignment.LEFT, ElementAlignment.MIDDLE, null, InputDialogPanel.decode(""), table.getModel().getColumnName(col));
                    }
                    else {
                        // Picks the number layout for the current export format.
                        final String s = this.exporter.exportFormat;
                        int formatIndex = -1;
                        switch (s.hashCode()) {
                            case -318184504: {
                                // The same format-to-index mapping as in the group header; an
                                // unknown format falls through to the default text field.
                                if (s.equals(InputDialogPanel.decode(""))) {
                                    formatIndex = 1;
                                }
                                break;
                            }
                            case 87007: {
                                if (s.equals("")) {
                                    formatIndex = 2;
                                }
                                break;
                            }
                            case 110834: {
                                if (s.equals(AppFileEvent.decodeString(""))) {
                                    formatIndex = 0;
                                }
                                break;
                            }
                            default: {
                                break;
                            }
                        }
                        DecimalFormat df = null;
                        switch (formatIndex) {
                            case 0:
                            case 1: {
                                df = new DecimalFormat(AppFileEvent.decodeString(""));
                                e = NumberFieldElementFactory.createNumberElement(InputDialogPanel.decode("") + i, new Rectangle2D.Double(currentCellPosition, 0.0, width, 20.0), Color.black, ElementAlignment.LEFT, ElementAlignment.MIDDLE, null, AppFileEvent.decodeString(""), df, table.getModel().getColumnName(col));
                                break;
                            }
                            case 2: {
                                df = new DecimalFormat(InputDialogPanel.decode(""));
                                e = NumberFieldElementFactory.createNumberElement(AppFileEvent.decodeString("") + i, new Rectangle2D.Double(currentCellPosition, 0.0, width, 20.0), Color.black, ElementAlignment.LEFT, ElementAlignment.MIDDLE, null, InputDialogPanel.decode(""), df, table.getModel().getColumnName(col));
                                break;
                            }
                            default: {
                                e = TextFieldElementFactory.createStringElement(AppFileEvent.decodeString("") + i, new Rectangle2D.Double(currentCellPosition, 0.0, width, 20.0), Color.black, ElementAlignment.LEFT, ElementAlignment.MIDDLE, null, InputDialogPanel.decode(""), table.getModel().getColumnName(col));
                                break;
                            }
                        }
                    }
                    // e is always set by this point, because the null branch and every switch
                    // branch assign it.
                    itemBand.addElement(e);
                }
                else if (table.getModel().getColumnClass(col).equals(Date.class)) {
                    // A Date column without a guiSpec, or with another gui type, adds no element
                    // but still advances currentCellPosition, leaving an empty slot its width
                    // wide.
                    if (this.exporter.guiSpec != null) {
                        String name = table.getModel().getColumnName(col);
                        if (name.startsWith(PersistentSortTableModel.ascendingPrefix) || name.startsWith(PersistentSortTableModel.descendingPrefix)) {
                            // Stripped only for the guiSpec lookup. The field bound below still
                            // uses the raw model column name, because that is how the table model
                            // names its data.
                            name = name.substring(1);
                        }
                        final String attributeName = this.exporter.guiSpec.getAttributePropsByLabel(name).name;
                        final Attribute.GuiType gt = this.exporter.guiSpec.getAttributeGuiType(attributeName);
                        if (gt == Attribute.GuiType.date || gt == Attribute.GuiType.datetime || gt == Attribute.GuiType.time) {
                            DateFormat format = null;
                            if (gt == null) {
                                format = DateFormat.getTimeInstance(2);
                            }
                            else {
                                switch (gt) {
                                    case date: {
                                        format = DateFormat.getDateInstance(2);
                                        break;
                                    }
                                    case datetime: {
                                        format = DateFormat.getDateTimeInstance(2, 2);
                                        break;
                                    }
                                    default: {
                                        format = DateFormat.getTimeInstance(2);
                                        break;
                                    }
                                }
                            }
                            final Element dateElement = DateFieldElementFactory.createDateElement(AppFileEvent.decodeString("") + i, new Rectangle2D.Double(currentCellPosition, 0.0, width, 20.0), Color.black, ElementAlignment.LEFT, ElementAlignment.MIDDLE, null, InputDialogPanel.decode(""), format, table.getModel().getColumnName(col));
                            itemBand.addElement(dateElement);
                        }
                    }
                }
                else {
                    final Element e2 = TextFieldElementFactory.createStringElement(AppFileEvent.decodeString("") + i, new Rectangle2D.Double(currentCellPosition, 0.0, width, 20.0), Color.black, ElementAlignment.LEFT, ElementAlignment.MIDDLE, null, InputDialogPanel.decode(""), table.getModel().getColumnName(col));
                    itemBand.addElement(e2);
                }
                // Advances for every included column, whether or not an element was added. For
                // example, widths 50 and 100 place the cells at x 0 and 50, and the next cell at
                // 150.
                currentCellPosition += width;
            }
        }
        return itemBand;
    }
    
    public JFreeReport buildReport(final JTable table) throws FunctionInitializeException {
        // The order of the steps below has no effect on the result. The report header, item band
        // and optional expressions are attached, then the model is bound and the page definition
        // is set for the two unpaginated formats.
        ReportExporter.logger.debug(ReportExporter.bundle.getString(AppFileEvent.decodeString("")));
        final JFreeReport report = new JFreeReport();
        report.setName(InputDialogPanel.decode(""));
        report.setReportHeader(this.createReportHeader(table));
        report.setItemBand(this.createItemBand(table));
        // Page numbering is added only for these two formats. The text expression combines fields
        // 0 and 1 using a pattern from the resource bundle.
        if (AppFileEvent.decodeString("").equals(this.exporter.exportFormat) || InputDialogPanel.decode("").equals(this.exporter.exportFormat)) {
            final PageFunction function1 = new PageFunction(AppFileEvent.decodeString(""));
            final PageTotalFunction function2 = new PageTotalFunction();
            function2.setName(InputDialogPanel.decode(""));
            final TextFormatExpression function3 = new TextFormatExpression();
            function3.setName(AppFileEvent.decodeString(""));
            function3.setPattern(ReportExporter.bundle.getString(AppFileEvent.decodeString("")));
            function3.setField(0, AppFileEvent.decodeString(""));
            function3.setField(1, AppFileEvent.decodeString(""));
            try {
                report.addExpression(function1);
                report.addExpression(function2);
                report.addExpression(function3);
            }
            catch (RuntimeException rex) {
                ReportExporter.logger.error(rex.toString());
            }
        }
        // Rows are read straight from the table model, so every field name bound above must match
        // a model column name exactly, sort marker included.
        report.setData(table.getModel());
        report.setPropertyMarked(InputDialogPanel.decode(""), true);
        if ("".equals(this.exporter.exportFormat) || "CSV".equals(this.exporter.exportFormat)) {
            // For CSV and the empty-named format, the paper is Integer.MAX_VALUE points on each
            // side with 50 mm borders. The whole table then fits on one logical page and
            // pagination never splits it. Every other format keeps the report's default page
            // definition.
            final Paper paper = PageFormatFactory.getInstance().createPaper(Integer.MAX_VALUE, Integer.MAX_VALUE);
            PageFormatFactory.getInstance().setBordersMm(paper, 50.0, 50.0, 50.0, 50.0);
            final PageFormat pageFormat = PageFormatFactory.getInstance().createPageFormat(paper, 0);
            report.setPageDefinition(new SimplePageDefinition(pageFormat));
        }
        return report;
    }
    
    /**
     * One row of labels, one for every visible column including sort columns, placed by the
     * running sum of the view column widths.
     */
    private ReportHeader createReportHeader(final JTable table) {
        final ReportHeader reportHeader = new ReportHeader();
        reportHeader.getStyle().setStyleProperty(ElementStyleSheet.MINIMUMSIZE, new FloatDimension(0.0f, 18.0f));
        reportHeader.getStyle().setFontDefinitionProperty(new FontDefinition(AppFileEvent.decodeString(""), 10));
        // Background rectangle from y 10 down to the bottom of the band, at full width because of
        // the -100 percentage values.
        final Element rec = StaticShapeElementFactory.createRectangleShapeElement(InputDialogPanel.decode(""), Color.decode(AppFileEvent.decodeString("")), new BasicStroke(0.0f), new Rectangle2D.Float(0.0f, 10.0f, -100.0f, -100.0f), false, true);
        reportHeader.addElement(rec);
        double currentCellPosition = 0.0;
        // Kept at zero, so every label sits at y 15 and is 20 units tall.
        final double cellHeight = 0.0;
        for (int i = 0; i < table.getColumnModel().getColumnCount(); ++i) {
            final double width = table.getColumnModel().getColumn(i).getWidth();
            // The view column's model index is used to fetch the name, so labels follow the
            // displayed order even after the user reorders columns.
            final Element labelElement = LabelElementFactory.createLabelElement(InputDialogPanel.decode("") + i, new Rectangle2D.Double(currentCellPosition, cellHeight + 15.0, width, 20.0), Color.black, ElementAlignment.LEFT, ElementAlignment.MIDDLE, null, this.stripPrefix(table.getModel().getColumnName(table.getColumnModel().getColumn(i).getModelIndex())));
            reportHeader.addElement(labelElement);
            currentCellPosition += width;
        }
        return reportHeader;
    }
    
    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // Never returns normally; the RuntimeException return type only lets constructors use
        // throw sneakyThrow(x) as a terminating statement.
        throw (T) thrown;
    }
}
