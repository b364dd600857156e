/*
 * Handles the export menu commands of a ReportExporter. Each command sets the exporter's
 * exportFormat, opens a JFreeReport save dialog and, if a file name was chosen, starts the
 * matching background worker. The plain PDF, CSV and Excel commands export the displayed table,
 * while fromFormatToXLS and fromFormatToCSV export a table rebuilt from the ReportDefinition
 * passed to the second constructor. The Excel and CSV dialogs start in the directory kept under
 * last_open_dir in the exporter's preferences, which the chosen file's parent updates.
 * Construction fails once the current time is past a fixed instant.
 */
package org.bradetia.appfw.objgui.tables;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.bradetia.appfw.objgui.ObjectGUISelectionEvent;
import org.bradetia.gui.SwingExecutor;
import org.jfree.report.modules.gui.csv.CSVExportDialog;
import org.jfree.report.modules.gui.pdf.PDFSaveDialog;
import org.jfree.report.modules.gui.xls.ExcelExportDialog;

class ReportExporterExportListener implements ActionListener
{
    /**
     * The definition the fromFormat commands export; null when built by the one-argument
     * constructor.
     */
    ReportDefinition selection;
    final ReportExporter exporter;
    
    public ReportExporterExportListener(final ReportExporter exporter) {
        try {
            this.exporter = exporter;
            this.selection = null;
            // Refuse to run once the built-in expiry date has passed.
            final Date expiry = new Date(1585778400356L);
            if (new Date().after(expiry)) {
                throw new Throwable(ObjectGUISelectionEvent.decodeString(""));
            }
        }
        catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }
    
    /**
     * Keeps the given definition for the fromFormat commands.
     */
    public ReportExporterExportListener(final ReportExporter exporter, final ReportDefinition rd) {
        try {
            this.exporter = exporter;
            this.selection = null;
            this.selection = rd;
            // Refuse to run once the built-in expiry date has passed.
            final Date expiry = new Date(1585778400356L);
            if (new Date().after(expiry)) {
                throw new Throwable(SwingExecutor.decodeText(""));
            }
        }
        catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }
    
    @Override
    public void actionPerformed(final ActionEvent e) {
        ReportExporter.logger.debug(ObjectGUISelectionEvent.decodeString(""));
        final String actionCommand = e.getActionCommand();
        ReportExporter.logger.debug(SwingExecutor.decodeText("") + actionCommand);
        // This branch opens the PDF save dialog; the PDF worker receives only the exporter and the
        // file name, not a table.
        if (ObjectGUISelectionEvent.decodeString("").equals(actionCommand)) {
            this.exporter.exportFormat = SwingExecutor.decodeText("");
            final PDFSaveDialog saveDialog = new PDFSaveDialog();
            saveDialog.setSize(700, 350);
            saveDialog.setVisible(true);
            // An empty file name means nothing was chosen, so no worker starts; the same check
            // guards each branch.
            if (saveDialog.getFilename().length() > 0) {
                // Predefined cursor 3 is Cursor.WAIT_CURSOR, shown on the table's window while the
                // PDF is written.
                SwingUtilities.getWindowAncestor(this.exporter.table).setCursor(Cursor.getPredefinedCursor(3));
                final ReportExporterPdfWorker worker = new ReportExporterPdfWorker(this.exporter, saveDialog.getFilename());
                worker.start();
            }
        }
        else if ("CSV".equals(actionCommand)) {
            this.exporter.exportFormat = "CSV";
            try {
                // The last export directory is the dialog's starting name; without a stored value
                // the system property read here is used.
                final String fileName = this.exporter.preferences.get("last_open_dir", System.getProperty(ObjectGUISelectionEvent.decodeString("")));
                final CSVExportDialog saveDialog2 = new CSVExportDialog();
                saveDialog2.setFilename(fileName);
                saveDialog2.setSize(700, 350);
                saveDialog2.setVisible(true);
                if (saveDialog2.getFilename().length() > 0) {
                    final File saveTo = new File(saveDialog2.getFilename());
                    final File fileDir = saveTo.getParentFile();
                    // The directory of the chosen file becomes the starting point of the next CSV
                    // or Excel dialog.
                    this.exporter.preferences.put("last_open_dir", fileDir.getAbsolutePath());
                    final ReportExporterCsvWorker worker2 = new ReportExporterCsvWorker(this.exporter, saveDialog2.getFilename(), this.exporter.table);
                    worker2.start();
                }
            }
            catch (Exception ioe) {
                System.err.println(SwingExecutor.decodeText(""));
                System.err.println(ioe.toString());
            }
        }
        else if ("".equals(actionCommand)) {
            this.exporter.exportFormat = "";
            try {
                final String fileName = this.exporter.preferences.get("last_open_dir", System.getProperty(ObjectGUISelectionEvent.decodeString("")));
                final ExcelExportDialog exportDialog = new ExcelExportDialog();
                exportDialog.setFilename(fileName);
                exportDialog.setSize(500, 200);
                exportDialog.setVisible(true);
                if (exportDialog.getFilename().length() > 0) {
                    final File saveTo = new File(exportDialog.getFilename());
                    final File fileDir = saveTo.getParentFile();
                    this.exporter.preferences.put("last_open_dir", fileDir.getAbsolutePath());
                    final ReportExporterExcelWorker worker = new ReportExporterExcelWorker(this.exporter, exportDialog.getFilename(), this.exporter.table);
                    worker.start();
                }
            }
            catch (Exception ioe) {
                System.err.println(SwingExecutor.decodeText(""));
                System.err.println(ioe.toString());
            }
        }
        else if ("fromFormatToXLS".equals(actionCommand)) {
            // exportFormat is set even when the command then ends for lack of a definition.
            this.exporter.exportFormat = "";
            // Without a definition the command is only logged; there is nothing to export.
            if (this.selection == null) {
                ReportExporter.logger.debug(ObjectGUISelectionEvent.decodeString(""));
                return;
            }
            // The export works on this separate table, built before the dialog opens.
            final JTable knownTableWithREDefinition = this.exporter.findTable(this.selection);
            final String fileName = this.exporter.preferences.get("last_open_dir", System.getProperty(SwingExecutor.decodeText("")));
            final File fileDir2 = new File(fileName);
            final ExcelExportDialog exportDialog2 = new ExcelExportDialog();
            // The proposed file is the expanded template plus a suffix inside the remembered
            // directory; e.g. template %r_%d for report Sales gives Sales_ followed by the date,
            // with any '/' and ':' replaced by '-'.
            final String rBaseName = this.exporter.fileNameFor(this.selection);
            final File defaultFile = new File(fileDir2, rBaseName + ObjectGUISelectionEvent.decodeString(""));
            exportDialog2.setFilename(defaultFile.getAbsolutePath());
            exportDialog2.setSize(500, 200);
            exportDialog2.setVisible(true);
            if (exportDialog2.getFilename().length() > 0) {
                final File saveTo2 = new File(exportDialog2.getFilename());
                final File fileDir3 = saveTo2.getParentFile();
                this.exporter.preferences.put("last_open_dir", fileDir3.getAbsolutePath());
                final ReportExporterExcelWorker worker2 = new ReportExporterExcelWorker(this.exporter, exportDialog2.getFilename(), knownTableWithREDefinition);
                worker2.start();
            }
        }
        else if ("fromFormatToCSV".equals(actionCommand)) {
            this.exporter.exportFormat = "CSV";
            if (this.selection == null) {
                ReportExporter.logger.debug(SwingExecutor.decodeText(""));
                return;
            }
            final JTable knownTableWithREDefinition = this.exporter.findTable(this.selection);
            final String fileName = this.exporter.preferences.get("last_open_dir", System.getProperty(ObjectGUISelectionEvent.decodeString("")));
            final CSVExportDialog csvdialog2 = new CSVExportDialog();
            final String rBaseName = this.exporter.fileNameFor(this.selection);
            final File defaultFile = new File(new File(fileName), rBaseName + SwingExecutor.decodeText(""));
            csvdialog2.setFilename(defaultFile.getAbsolutePath());
            csvdialog2.setSize(700, 350);
            csvdialog2.setVisible(true);
            // Unlike the other branches, this one starts the worker without storing the chosen
            // directory.
            if (csvdialog2.getFilename().length() > 0) {
                final ReportExporterCsvWorker worker3 = new ReportExporterCsvWorker(this.exporter, csvdialog2.getFilename(), knownTableWithREDefinition);
                worker3.start();
            }
        }
        else {
            // Any other command only logs a warning.
            ReportExporter.logger.warn(ObjectGUISelectionEvent.decodeString("") + actionCommand + SwingExecutor.decodeText(""));
        }
    }
    
    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
