/*
 * Turns the exporter table's current column selection, active filter and first sort key into a
 * ReportDefinition, then saves it only when the user confirms it in a ReportSaveDialog. The
 * constructor just keeps the exporter. actionPerformed reads the exporter's column model, filter
 * source and sort model at the moment the action fires, so the saved definition matches the view
 * as it is then.
 */
package org.bradetia.appfw.objgui.tables;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JOptionPane;

import org.bradetia.appfw.appbeans.DocumentChangeEvent;
import org.bradetia.gui.component.PasswordDialog;

public class ReportExporterSaveListener implements ActionListener
{
    /**
     * Shared source of the table, filter source, sort model and model hash code, read anew on
     * every action.
     */
    final ReportExporter exporter;
    
    public ReportExporterSaveListener(final ReportExporter exporter) {
        try {
            this.exporter = exporter;
            // Refuse to run once the built-in expiry date has passed.
            final Date expiry = new Date(1585778400356L);
            if (new Date().after(expiry)) {
                throw new Throwable(DocumentChangeEvent.unscramble(""));
            }
        }
        catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }
    
    @Override
    public void actionPerformed(final ActionEvent e) {
        final ReportDefinition rd = new ReportDefinition();
        // View indices of the selected columns. For example, if model column 3 is shown at view
        // position 0, the entry is 0 before the loop and 3 after it.
        final int[] selection = ((ResizeAndHideTableColumnModel)this.exporter.table.getColumnModel()).getSelectedColumns();
        rd.setItems(selection);
        final List<String> columnNames = new ArrayList<String>();
        for (int i = 0; i < selection.length; ++i) {
            // The header must be read before the entry is overwritten, because getColumn takes a
            // view index, not a model index.
            final String name = (String)((ResizeAndHideTableColumnModel)this.exporter.table.getColumnModel()).getColumn(selection[i]).getHeaderValue();
            // rd holds this array: its items are model indices, as findTable reads them.
            selection[i] = ((ResizeAndHideTableColumnModel)this.exporter.table.getColumnModel()).getColumn(selection[i]).getModelIndex();
            ReportExporter.logger.debug(PasswordDialog.decodeText((Object)"") + name);
            columnNames.add(name);
        }
        rd.setAttributeNames(columnNames);
        // A copy of the active filter, so later edits of the table's filter leave the definition's filter as saved.
        rd.setFilter(this.exporter.filterSource.isFilterActive() ? this.exporter.filterSource.getFilter().copy(this.exporter.filterSource.getFilter().getName()) : null);
        // Only the first sort key is kept, and only when both lists are non-empty; otherwise rd
        // gets no sort column.
        if (!this.exporter.sortModel.getSortColumns().isEmpty() && !this.exporter.sortModel.getSortAscending().isEmpty()) {
            if (ReportExporter.logger.isDebugEnabled()) {
                ReportExporter.logger.debug(ReportExporter.bundle.getString(DocumentChangeEvent.unscramble("")) + this.exporter.sortModel.getSortColumns().get(0));
                ReportExporter.logger.debug(ReportExporter.bundle.getString(PasswordDialog.decodeText((Object)"")) + this.exporter.sortModel.getSortAscending().get(0));
            }
            final boolean asc = this.exporter.sortModel.getSortAscending().get(0);
            int col2 = this.exporter.sortModel.getSortColumns().get(0);
            // The direction is folded into the sign: a descending sort on column 4 is stored as
            // -4, an ascending one as 4.
            if (!asc) {
                col2 = -1 * col2;
            }
            rd.setSortColumn(col2);
        }
        rd.setModelHashCode(this.exporter.getModelHashCode());
        // The dialog constructor blocks until the user cancels or enters values that validate, and
        // it may already have written a new report name and file name template into rd.
        final ReportSaveDialog saveDialog = new ReportSaveDialog(null, rd);
        final int result = saveDialog.getResult();
        // Cancelling or closing the dialog discards the definition without saving it.
        if (result == JOptionPane.OK_OPTION) {
            rd.save();
        }
    }
    
    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
