/*
 * Writes the exporter's table to a PDF file as a SwingWorker job. construct builds a JFreeReport
 * through ReportExporterReportBuilder, opens a PDF output target on a buffered stream to the file
 * at path, and runs a pageable processor into it. It never throws; it returns any exception as its
 * result and null on success. finished reads that result through getValue(), shows an error dialog
 * when it is an Exception, and always hides the glass pane of the table's root pane.
 */
package org.bradetia.appfw.objgui.tables;

import java.awt.print.PageFormat;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Date;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.bradetia.appfw.views.tree.TreeModelEventDispatcher;
import org.bradetia.gui.SwingWorker;
import org.jfree.report.JFreeReport;
import org.jfree.report.function.FunctionInitializeException;
import org.jfree.report.modules.output.pageable.base.PageableReportProcessor;
import org.jfree.report.modules.output.pageable.pdf.PDFOutputTarget;

class ReportExporterPdfWorker extends SwingWorker
{
    final ReportExporter exporter;
    /**
     * Opened with FileOutputStream, so an existing file at this path is overwritten.
     */
    private final String path;
    
    public ReportExporterPdfWorker(final ReportExporter exporter, final String path) {
        super();
        this.exporter = exporter;
        try {
            this.path = path;
            // Refuse to run once the built-in expiry date has passed.
            final Date expiry = new Date(1585778400356L);
            if (new Date().after(expiry)) {
                throw new Throwable(TreeModelEventDispatcher.decodeText(""));
            }
        }
        catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }
    
    @Override
    public Object construct() {
        // Declared outside the try so the finally block can close it even when building or writing
        // the report fails.
        OutputStream outputStream = null;
        try {
            final JFreeReport report = new ReportExporterReportBuilder(this.exporter).buildReport(this.exporter.table);
            outputStream = new BufferedOutputStream(new FileOutputStream(new File(this.path)));
            final PageFormat pageFormat = report.getPageDefinition().getPageFormat(0);
            final PDFOutputTarget target = new PDFOutputTarget(outputStream);
            target.configure(report.getReportConfiguration());
            // The target must be open before processReport writes pages into it. The close below
            // finishes the document before the raw stream is closed in finally.
            target.open();
            final PageableReportProcessor proc = new PageableReportProcessor(report);
            proc.setOutputTarget(target);
            proc.processReport();
            target.close();
        }
        catch (FunctionInitializeException e3) {
            return e3;
        }
        catch (Exception e4) {
            return e4;
        }
        finally {
            // A return inside finally overrides any earlier return. A failure while closing
            // therefore replaces both the null success value and any exception caught above.
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            }
            catch (Exception e5) {
                return e5;
            }
        }
        // Null signals success; finished reacts only to Exception values.
        return null;
    }
    
    @Override
    public void finished() {
        if (this.getValue() instanceof Exception) {
            ReportExporter.logger.error(ReportExporter.bundle.getString(TreeModelEventDispatcher.decodeText("")), (Exception)this.getValue());
            // getMessage() may be null, and string concatenation then appends the text "null" to
            // the prefix.
            final String msg = TreeModelEventDispatcher.decodeText("") + ((Exception)this.getValue()).getMessage();
            JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(this.exporter.table), msg, TreeModelEventDispatcher.decodeText(""), JOptionPane.ERROR_MESSAGE);
        }
        // Runs after both success and failure, so the glass pane is hidden at the end of every
        // job.
        SwingUtilities.getRootPane(this.exporter.table).getGlassPane().setVisible(false);
    }
    
    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // Never returns normally; the declared RuntimeException only allows the throw
        // sneakyThrow(x) form at the call site.
        throw (T) thrown;
    }
}
