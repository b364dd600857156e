/*
 * Lets the user delete saved report definitions of the current table. It collects the definitions
 * whose model hash matches the exporter's columns and offers them in a ChoiceDialog. It then asks
 * a yes/no confirmation for each selected one before deleting it by name. Construction fails once
 * the current time is past the fixed instant in the constructor.
 */
package org.bradetia.appfw.objgui.tables;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JOptionPane;

import org.bradetia.appfw.appbeans.events.AppProjectTreeEvent;
import org.bradetia.gui.component.ChoiceDialog;
import org.bradetia.gui.wizard.StepDescriptor;
import org.bradetia.wrapper.ListItem;

public class ReportExporterDeleteListener implements ActionListener
{
    final ReportExporter exporter;
    
    @Override
    public void actionPerformed(final ActionEvent e) {
        final List<ListItem> items = new ArrayList<ListItem>();
        for (int i = 0; i < ReportDefinition.listReportNames().size(); ++i) {
            final String reportName = ReportDefinition.listReportNames().get(i);
            // Only definitions saved for the same column names are listed, since getModelHashCode
            // hashes the unsorted model's column names; each item holds the opened
            // ReportDefinition as its value and the report name as its text.
            if (this.exporter.getModelHashCode() == ReportDefinition.open(reportName).getModelHashCode()) {
                items.add(new ListItem(ReportDefinition.open(reportName), reportName));
            }
        }
        final Object[] pickList = items.toArray();
        // An index array over all candidates, e.g. {0, 1, 2} for three matching reports.
        final int[] defaultValues = new int[pickList.length];
        for (int i = 0; i < defaultValues.length; ++i) {
            defaultValues[i] = i;
        }
        // With no matching definitions no dialog is shown.
        if (defaultValues.length < 1) {
            return;
        }
        final ChoiceDialog dialog = new ChoiceDialog<>(null, ReportExporter.bundle.getString(StepDescriptor.decodeText("")), ReportExporter.bundle.getString(AppProjectTreeEvent.decodeString("")), pickList, 2, defaultValues);
        final int answer = dialog.showDialog();
        // Only an answer of 0 goes on to deleting; any other answer leaves all definitions in
        // place.
        if (answer != 0) {
            return;
        }
        final List selected = dialog.getSelectedValuesList();
        final ReportDefinition[] reports = new ReportDefinition[selected.size()];
        for (int c2 = 0; c2 < selected.size(); ++c2) {
            final ListItem item = (ListItem)selected.get(c2);
            reports[c2] = (ReportDefinition)item.getValue();
        }
        // Each report gets its own confirmation, so declining one still lets the others be
        // deleted.
        for (final ReportDefinition r : reports) {
            final String reportName2 = r.getReportName();
            final String msgt = ReportExporter.bundle.getString(StepDescriptor.decodeText(""));
            final String msg = MessageFormat.format(msgt, reportName2);
            final int answer2 = JOptionPane.showConfirmDialog(null, msg, ReportExporter.bundle.getString(AppProjectTreeEvent.decodeString("")), JOptionPane.YES_NO_OPTION);
            if (answer2 == JOptionPane.YES_OPTION) {
                ReportDefinition.deleteReport(reportName2);
            }
        }
    }
    
    public ReportExporterDeleteListener(final ReportExporter exporter) {
        try {
            this.exporter = exporter;
            // Refuse to run once the built-in expiry date has passed.
            final Date expiry = new Date(1585778400356L);
            if (new Date().after(expiry)) {
                throw new Throwable(StepDescriptor.decodeText(""));
            }
        }
        catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }
    
    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
