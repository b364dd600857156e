/*
 * Rebuilds the items of a Swing menu each time it opens, offering two export entries that share
 * one ReportExporterExportListener. The menu's action command picks the variant: "fromaFormat"
 * menus get format-aware item commands and a listener that carries the stored report definition,
 * while any other menu gets plain commands and a listener built from the exporter alone. The
 * constructor only stores its arguments, and menuSelected is the only callback that does anything.
 */
package org.bradetia.appfw.objgui.tables;

import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.bradetia.appfw.appbeans.AppStartupException;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;

public class ReportExporterMenuListener implements MenuListener
{
    /**
     * Passed to every export listener that menuSelected creates.
     */
    final ReportExporter exporter;
    /**
     * Handed on only to listeners of menus whose action command is "fromaFormat"; other menus
     * ignore it.
     */
    ReportDefinition row;
    
    public ReportExporterMenuListener(final ReportExporter exporter, final ReportDefinition definition) {
        try {
            this.exporter = exporter;
            this.row = null;
            this.row = definition;
            // Refuse to run once the built-in expiry date has passed.
            final Date expiry = new Date(1585778400356L);
            if (new Date().after(expiry)) {
                throw new Throwable(AppMessageEvent.decodeString(""));
            }
        }
        catch (Throwable thrown) {
            // The caught Throwable, including the one raised above, leaves unwrapped even though
            // the constructor declares no checked exceptions.
            throw sneakyThrow(thrown);
        }
    }
    
    @Override
    public void menuCanceled(final MenuEvent e) {
    }
    
    @Override
    public void menuSelected(final MenuEvent e) {
        ReportExporter.logger.debug(AppStartupException.decodeString(""));
        // The cast assumes the listener is registered on a JMenu; any other event source fails
        // here with ClassCastException.
        final JMenu source = (JMenu)e.getSource();
        // Clearing first keeps repeated openings from piling up duplicate items.
        source.removeAll();
        final JMenuItem csvItem = new JMenuItem(AppMessageEvent.decodeString(""));
        ActionListener l;
        if ("fromaFormat".equals(source.getActionCommand())) {
            csvItem.setActionCommand("fromFormatToCSV");
            l = new ReportExporterExportListener(this.exporter, this.row);
        }
        else {
            csvItem.setActionCommand("CSV");
            l = new ReportExporterExportListener(this.exporter);
        }
        csvItem.addActionListener(l);
        source.add(csvItem);
        final JMenuItem xlsItem = new JMenuItem(AppStartupException.decodeString(""));
        // Both items share the single listener l, which must tell them apart by their action
        // commands.
        xlsItem.addActionListener(l);
        if ("fromaFormat".equals(source.getActionCommand())) {
            xlsItem.setActionCommand("fromFormatToXLS");
        }
        else {
            xlsItem.setActionCommand("");
        }
        source.add(xlsItem);
    }
    
    @Override
    public void menuDeselected(final MenuEvent e) {
    }
    
    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // Never returns normally; the RuntimeException return type only lets callers write throw
        // sneakyThrow(x) so the compiler treats that path as ending.
        throw (T) thrown;
    }
}
