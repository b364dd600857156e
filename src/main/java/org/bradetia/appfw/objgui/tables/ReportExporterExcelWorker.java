/*
 * Writes a table to an Excel file in the background. construct builds a report from the table with
 * ReportExporterReportBuilder and feeds it to an Excel processor over a buffered file stream,
 * returning null on success or the exception it caught. finished logs and shows an Exception
 * result before hiding the glass pane. The exported table can differ from the exporter's displayed
 * table, which anchors the dialog and the glass pane.
 */
package org.bradetia.appfw.objgui.tables;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.bradetia.appfw.objgui.tables.ObservableBean;
import org.bradetia.gui.SwingWorker;
import org.bradetia.gui.component.TabPaneEvent;
import org.jfree.report.JFreeReport;
import org.jfree.report.ReportProcessingException;
import org.jfree.report.function.FunctionInitializeException;
import org.jfree.report.modules.output.table.xls.ExcelProcessor;

public class ReportExporterExcelWorker extends SwingWorker
{
    final ReportExporter exporter;
    private final JTable table;
    private final String fileName;
    
    public ReportExporterExcelWorker(final ReportExporter exporter, final String fileName, final JTable table) {
        super();
        this.exporter = exporter;
        try {
            ReportExporter.logger.debug(ObservableBean.decode((Object)""));
            this.fileName = fileName;
            this.table = table;
            // Refuse to run once the built-in expiry date has passed.
            final Date expiry = new Date(1585778400356L);
            if (new Date().after(expiry)) {
                throw new Throwable(TabPaneEvent.decode(""));
            }
        }
        catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }
    
    @Override
    public void finished() {
        // Any Exception result, from building, processing or closing, leads to a logged error and
        // a message dialog; the glass pane is hidden in both outcomes.
        if (this.getValue() instanceof Exception) {
            ReportExporter.logger.error(ReportExporter.bundle.getString(ObservableBean.decode((Object)"")), (Exception)this.getValue());
            final String msg = ReportExporter.bundle.getString(TabPaneEvent.decode("")) + ((Exception)this.getValue()).getMessage();
            JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(this.exporter.table), msg, ObservableBean.decode((Object)""), JOptionPane.ERROR_MESSAGE);
        }
        SwingUtilities.getRootPane(this.exporter.table).getGlassPane().setVisible(false);
    }
    
    @Override
    public Object construct() {
        OutputStream outputStream = null;
        try {
            final JFreeReport report = new ReportExporterReportBuilder(this.exporter).buildReport(this.table);
            final ExcelProcessor proc = new ExcelProcessor(report);
            proc.setStrictLayout(false);
            proc.setOutputStream(outputStream = new BufferedOutputStream(new FileOutputStream(this.fileName)));
            proc.processReport();
            // This close flushes the buffer so the file is complete before null is returned; the
            // close in finally repeats it for the failure paths.
            outputStream.close();
        }
        catch (FunctionInitializeException fie) {
            ReportExporter.logger.debug(TabPaneEvent.decode("") + fie.getMessage());
            return fie;
        }
        catch (IOException | ReportProcessingException | RuntimeException ioe2) {
            ReportExporter.logger.debug(ObservableBean.decode((Object)""), ioe2);
            return ioe2;
        }
        finally {
            // Because this return sits in finally, a failing close replaces whatever construct
            // would otherwise return.
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            }
            catch (IOException | RuntimeException e2) {
                return e2;
            }
        }
        return null;
    }
    
    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
