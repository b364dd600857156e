// Stand-in for the Gantt chart component's DjtPrintAction (not served by any registry): only the members this project calls.
package com.dlsc.djt.gantt.action;

import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JOptionPane;

import com.dlsc.djt.gantt.DjtSheet;

/** Prints the whole sheet on one page, scaled down to fit. */
public class DjtPrintAction extends DjtSheetAction {

	public DjtPrintAction() {
		super("Print", DjtPrintAction::print);
	}

	private static void print(DjtSheet sheet) {
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setJobName(sheet.getName());
		job.setPrintable((graphics, format, page) -> page > 0 ? Printable.NO_SUCH_PAGE : printPage(sheet, (Graphics2D) graphics, format));
		if (job.printDialog()) {
			try {
				job.print();
			} catch (PrinterException ex) {
				JOptionPane.showMessageDialog(sheet, ex.getMessage(), sheet.getName(), JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	private static int printPage(DjtSheet sheet, Graphics2D g, PageFormat format) {
		double scale = Math.min(1, Math.min(format.getImageableWidth() / sheet.getWidth(),
				format.getImageableHeight() / sheet.getHeight()));
		g.translate(format.getImageableX(), format.getImageableY());
		g.scale(scale, scale);
		sheet.printAll(g);
		return Printable.PAGE_EXISTS;
	}
}
