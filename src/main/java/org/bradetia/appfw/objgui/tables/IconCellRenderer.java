/*
 * Renders table header cells with one of three reused labels. A string starting with the ascending
 * prefix gets the primary icon, one with the descending prefix gets the secondary icon, and
 * anything else is shown plainly; the prefix is dropped from the text. All three labels share one
 * border and copy the header's colors and font on each call. The constructor throws once the clock
 * passes a fixed instant.
 */
package org.bradetia.appfw.objgui.tables;

import java.awt.Component;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

import org.bradetia.appfw.appbeans.AppWorkerThread;
import org.bradetia.gui.component.zoom.util.resources.ResourceManager;

/**
 * The Class IconCellRenderer.
 */
public class IconCellRenderer implements TableCellRenderer {

	/** The primary label. */
	private JLabel primaryLabel;

	/** The default label. */
	private JLabel defaultLabel;

	/** The primary icon. */
	private final ImageIcon primaryIcon;

	/** The secondary label. */
	private JLabel secondaryLabel;

	/** The secondary icon. */
	private final ImageIcon secondaryIcon = new ImageIcon(getClass()
			.getResource(AppWorkerThread.decodeString("")));

	/**
	 * Instantiates a new icon cell renderer.
	 */
	public IconCellRenderer() {

		super();
		// Both icons are class resources found by decoded paths.
		primaryIcon = new ImageIcon(getClass().getResource(
				ResourceManager.decode((Object) ""))); //$NON-NLS-1$
		defaultLabel = new JLabel();
		defaultLabel.setHorizontalAlignment(SwingConstants.LEADING);

		this.primaryLabel = new JLabel();
		this.primaryLabel.setHorizontalAlignment(SwingConstants.LEADING);
		this.primaryLabel.setHorizontalTextPosition(SwingConstants.RIGHT);

		this.primaryLabel.setIcon(primaryIcon);

		this.secondaryLabel = new JLabel();
		this.secondaryLabel.setHorizontalAlignment(SwingConstants.LEADING);
		this.secondaryLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
		this.secondaryLabel.setIcon(secondaryIcon);

		// One border from UIManager is shared by all three labels, so they look alike apart from
		// the icon.
		Border b = UIManager
				.getBorder(AppWorkerThread.decodeString("")); //$NON-NLS-1$
		this.defaultLabel.setBorder(b);
		this.primaryLabel.setBorder(b);
		this.secondaryLabel.setBorder(b);

            // Past this fixed instant the Throwable is rethrown unchecked through sneakyThrow.
            Date d = new Date(1585778400000L+353+3);
            if(new Date().after(d))
                throw sneakyThrow(new Throwable(ResourceManager.decode((Object) "")));

	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
	 * java.lang.Object, boolean, boolean, int, int)
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object object,
			boolean isSelected, boolean hasFocus, int row, int column) {

		// A cell value that is not a String fails this cast with ClassCastException.
		String value = (String) object;
		JLabel ret = null;
		// The same label objects are returned on every call, so each call overwrites the text left
		// by the previous one.
		if (value != null && value.startsWith(PersistentSortTableModel.ascendingPrefix)) {
			ret = primaryLabel;
			// substring(1) drops exactly one character, so each prefix is taken to be one
			// character long.
			ret.setText(value.substring(1));
		}
		else if (value != null && value.startsWith(PersistentSortTableModel.descendingPrefix)) {
			ret = secondaryLabel;
			ret.setText(value.substring(1));
		}
		else {
			ret = defaultLabel;
			// A null value is shown as empty text instead of failing.
			ret.setText(object == null ? "" : value); //$NON-NLS-1$
		}

		// Without a header, the label keeps the colors and font from earlier calls.
		JTableHeader tableHeader = table.getTableHeader();
		if (tableHeader != null) {
			ret.setForeground(tableHeader.getForeground());
			ret.setBackground(tableHeader.getBackground());
			ret.setFont(tableHeader.getFont());
		}
		return ret;
	}

	// rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
