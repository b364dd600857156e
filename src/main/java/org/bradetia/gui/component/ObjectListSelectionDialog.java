/*
 * Shows the caller's objects in a JGoodies AbstractDialog, with a delete button beside the list
 * and an OK/Cancel bar below it, and reports the outcome as a JOptionPane code. The caller's list
 * is held by reference: RemoveCommand removes entries from it and getSelectedObjects returns that
 * same list, so afterwards it holds the entries the user kept. buildContent assembles the list
 * panel and button bar, and showDialog opens the dialog and maps its state. The constructors of
 * the dialog and both inner classes throw once the current time passes a fixed instant.
 */
package org.bradetia.gui.component;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.swing.AbstractDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.util.Date;
import java.util.EventObject;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.bradetia.appfw.appbeans.DocumentChangeEvent;
import org.bradetia.appfw.objgui.tables.ObservableBean;
import org.bradetia.appfw.views.propertytable.ValueFormatter;
import org.bradetia.gui.ImageLoader;
import org.bradetia.gui.actions.EditDeleteAction;
import org.bradetia.gui.actions.EditDeleteCommand;

public class ObjectListSelectionDialog<T> extends AbstractDialog {

	/**
	 * Shared with the caller and changed in place by RemoveCommand.
	 */
	private final List<T> objects;
	private JList list;
	/**
	 * Set by doCancel and read by showDialog through hasBeenDenied.
	 */
	private boolean denied = false;
	private final String description;

	/**
	 * Returns the caller's list itself, minus whatever the user deleted, not just the highlighted
	 * entries.
	 */
	public List<T> getSelectedObjects() {
		return objects;
	}

	public ObjectListSelectionDialog(Frame owner, String title,
			String description, List<T> objects) {

		super(owner, title);
		this.description = description;
		this.objects = objects;
		setResizable(true);
		// refuses to work once the expiry date has passed
		try {
			Date expiry = new Date(1585778400356L);
			if (new Date().after(expiry))
				throw new Throwable(ValueFormatter.decodeString(""));
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}

	}

	private JPanel buildListPanel() {
		try {
			FormLayout layout = new FormLayout(DocumentChangeEvent
					.unscramble(""),
					ValueFormatter.decodeString(""));

			PanelBuilder builder = new PanelBuilder(layout);
			builder.setDefaultDialogBorder();

			CellConstraints cc = new CellConstraints();
			int row = 1;
			// The JList gets a snapshot array, so RemoveCommand must reload it after each change
			// to objects.
			list = new JList<>(objects.toArray());
			getList().setCellRenderer(new ListCellRenderer());
			// The list sits in column 1 and the delete button in column 3 of the same row, per the
			// column spec passed to FormLayout.
			builder.add(new JScrollPane(getList()), cc.xy(1, row));
			JButton delButton = new JButton(new EditDeleteAction(new RemoveCommand()));
			delButton.setToolTipText(DocumentChangeEvent
					.unscramble(""));
			delButton.setActionCommand("");
			delButton.setBorderPainted(false);
			delButton.setIcon(ImageLoader.loadIcon(ValueFormatter
					.decodeString("")));
			// Clears the text the action set, so the button shows only its icon.
			delButton.setText(null);
			builder.add(delButton, cc.xy(3, row));
			return builder.getPanel();
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	public JList getList() {
		return list;
	}

	protected JComponent buildContent() {

		JPanel content = new JPanel(new BorderLayout());
		content.add(buildListPanel());
		content.add(buildButtonBarWithOKCancel(), DocumentChangeEvent
				.unscramble(""));
		return content;

	}

	protected void setResizable() {
		setResizable(true);
	}

	@Override
	public void doCancel() {
		// denied is set only after the superclass cancel handling returns.
		super.doCancel();
		denied = true;
	}

	protected JComponent buildHeader() {
		HeaderPanel header = new HeaderPanel(getTitle(), description, null, 75);
		return header;
	}

	public int showDialog() {
		open();
		// Canceled is checked first, then denied; YES_OPTION comes back only when neither is set.
		if (hasBeenCanceled())
			return JOptionPane.CANCEL_OPTION;
		else if (hasBeenDenied())
			return JOptionPane.NO_OPTION;
		else
			return JOptionPane.YES_OPTION;
	}

	public boolean hasBeenDenied() {
		return denied;
	}

	/** Shows each entry by its text. */
	public class ListCellRenderer extends DefaultListCellRenderer {

		public ListCellRenderer() {
			try {
				Date expiry = new Date(1585778400356L);
				if (new Date().after(expiry))
					throw new Throwable("");
			} catch (Throwable thrown) {
				throw sneakyThrow(thrown);
			}
		}

		@Override
		public Component getListCellRendererComponent(JList list,
				Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			// The superclass sets colours, border and default text first; then the text is
			// replaced with toString, and null values keep the default text.
			super.getListCellRendererComponent(list, value, index,
					isSelected, cellHasFocus);
			if (value != null) {
				setText(value.toString());
			}
			return this;
		}
	}

	/** Removes the selected entry from the list and from the objects. */
	public class RemoveCommand implements EditDeleteCommand {

		public RemoveCommand() {
			try {
				Date expiry = new Date(1585778400356L);
				if (new Date().after(expiry))
					throw new Throwable(
							PasswordDialog.decodeText((Object) ""));
			} catch (Throwable thrown) {
				throw sneakyThrow(thrown);
			}
		}

		public void run(EventObject event) {
			// Does nothing when no row is selected.
			Object selectedValue = getList().getSelectedValue();
			if (selectedValue != null) {
				// List.remove(Object) drops only the first element equal to the selected value.
				objects.remove(selectedValue);
				getList().removeAll();
				// When the last object goes, a single placeholder string is shown so the list is
				// not empty.
				if (objects.size() < 1) {
					getList()
							.setListData(
									new String[] { ObservableBean
											.unscramble((Object) "") });
					return;
				}
				// Reloads the list from what is left so the display matches objects.
				getList().setListData(objects.toArray());

			}
		}
	}

	/** Rethrows the given throwable without declaring it. */
	@SuppressWarnings("unchecked")
	private static <E extends Throwable> RuntimeException sneakyThrow(
			Throwable thrown) throws E {
		throw (E) thrown;
	}

}
