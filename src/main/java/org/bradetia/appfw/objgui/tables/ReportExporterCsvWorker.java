/*
 * Writes a table to a CSV file in the background. construct builds a report from the given table
 * with ReportExporterReportBuilder and streams it through a CSV table processor into the file,
 * returning null on success or the caught exception. finished reports an Exception result in the
 * log and a dialog, then hides the glass pane. The table may be one built by
 * ReportExporter.findTable, while dialogs and the glass pane always belong to the exporter's
 * displayed table.
 */
package org.bradetia.appfw.objgui.tables;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.Writer;
import java.util.Date;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.bradetia.appfw.objgui.tables.ObservableBean;
import org.bradetia.appfw.views.tree.TreeModelEventDispatcher;
import org.bradetia.gui.SwingWorker;
import org.jfree.report.JFreeReport;
import org.jfree.report.function.FunctionInitializeException;
import org.jfree.report.modules.output.table.csv.CSVTableProcessor;

class ReportExporterCsvWorker extends SwingWorker
{
    private final JTable table;
    private final String fileName;
    final ReportExporter exporter;
    
    public ReportExporterCsvWorker(final ReportExporter exporter, final String fileName, final JTable table) {
        super();
        this.exporter = exporter;
        try {
            this.fileName = fileName;
            this.table = table;
            // Refuse to run once the built-in expiry date has passed.
            final Date expiry = new Date(1585778400356L);
            if (new Date().after(expiry)) {
                throw new Throwable(ObservableBean.decodeString((Object)""));
            }
        }
        catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }
    
    @Override
    public Object construct() {
        Writer writer = null;
        try {
            final JFreeReport report = new ReportExporterReportBuilder(this.exporter).buildReport(this.table);
            final CSVTableProcessor proc = new CSVTableProcessor(report);
            proc.setStrictLayout(false);
            proc.setWriter(writer = new BufferedWriter(new FileWriter(this.fileName)));
            proc.processReport();
            // Closing here flushes the buffered data before null is returned; the second close in
            // finally does nothing on a closed BufferedWriter.
            writer.close();
        }
        catch (FunctionInitializeException e3) {
            return e3;
        }
        catch (Exception e4) {
            return e4;
        }
        finally {
            // A return in finally replaces any earlier result, so a failing close is what finished
            // reports, even over an earlier exception.
            try {
                if (writer != null) {
                    writer.close();
                }
            }
            catch (Exception e5) {
                return e5;
            }
        }
        return null;
    }
    
    @Override
    public void finished() {
        if (this.getValue() instanceof Exception) {
            ReportExporter.logger.error(ReportExporter.bundle.getString(TreeModelEventDispatcher.decodeText("")), (Exception)this.getValue());
            final String msg = ObservableBean.decodeString((Object)"") + ((Exception)this.getValue()).getMessage();
            // The dialog is parented to the displayed table's window, which exists even when the
            // exported table was built off-screen.
            JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(this.exporter.table), msg, TreeModelEventDispatcher.decodeText(""), JOptionPane.ERROR_MESSAGE);
        }
        SwingUtilities.getRootPane(this.exporter.table).getGlassPane().setVisible(false);
    }
    
    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
