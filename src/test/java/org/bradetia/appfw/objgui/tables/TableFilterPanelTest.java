/*
 * Drives the filter bar of a FilterTableModel through its Swing components. The test picks the
 * "Complex ..." entry, waits for the editor dialog, types a reference and closes the dialog with
 * Cancel or OK. It then checks the filter instance, its symbolic form and the visible rows. The
 * helper find walks the component tree depth first, and each widget change runs on the event
 * thread through invokeAndWait.
 */
package org.bradetia.appfw.objgui.tables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;

import org.bradetia.appfw.filter.FilterEditorPane;
import org.bradetia.util.filter.Filter;
import org.junit.Test;

public class TableFilterPanelTest {

	/**
	 * Returns the first match in depth-first order, or null. When text is given, the match is cast
	 * to AbstractButton to compare its label, so text only works for button types.
	 */
	private static <T extends Component> T find(Container c, Class<T> type, String text) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText()))) {
				return type.cast(child);
			}
			if (child instanceof Container) {
				T found = find((Container) child, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** chooses "Complex ..." in the filter bar, types the reference into the editor and closes it with the button */
	private static void editComplexFilter(FilterTableModel model, String reference, String button) throws Exception {
		// The first combo box in the filter bar is taken to be the attribute selector.
		JComboBox<?> attrCombo = find(model.getFilterGUI(), JComboBox.class, null);
		// The label comes from the resource bundle, so the test matches the entry in any locale.
		String complex = ResourceBundle.getBundle("org.bradetia.appfw.i18n").getString("Complex_...");
		SwingUtilities.invokeAndWait(() -> attrCombo.setSelectedItem(complex));
		JDialog dialog = null;
		// Polls up to 100 times, 100 ms apart (about 10 s), for a showing JDialog that contains a
		// FilterEditorPane.
		for (int i = 0; i < 100 && dialog == null; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w instanceof JDialog && find((JDialog) w, FilterEditorPane.class, null) != null) {
					dialog = (JDialog) w;
				}
			}
		}
		assertNotNull("no filter editor", dialog);
		// An effectively final copy is needed so the lambda below can use it.
		JDialog editor = dialog;
		SwingUtilities.invokeAndWait(() -> {
			// The reference goes into the first text field of the editor pane, and the button is
			// found by its label.
			find(find(editor, FilterEditorPane.class, null), JTextField.class, null).setText(reference);
			find(editor, AbstractButton.class, button).doClick();
		});
		// Waits up to about 5 s (100 × 50 ms) for the dialog to close.
		for (int i = 0; i < 100 && editor.isShowing(); i++) {
			Thread.sleep(50);
		}
	}

	@Test
	public void complexFilterEditedThenCancelledStaysAndEditedThenAppliedFilters() throws Exception {
		// Two rows, "alpha" and "beta", in a single column "name".
		FilterTableModel model = new FilterTableModel(new DefaultTableModel(new Object[][] { { "alpha" }, { "beta" } }, new Object[] { "name" }));
		Filter live = model.getFilter();
		String before = live.toSymbolic();

		// The button label is taken from UIManager, so it matches the current look and feel.
		editComplexFilter(model, "beta", UIManager.getString("OptionPane.cancelButtonText"));
		Thread.sleep(200);
		// After Cancel, the model still holds the same filter with the same symbolic form, and
		// both rows stay visible.
		assertSame(live, model.getFilter());
		assertEquals(before, live.toSymbolic());
		assertEquals(2, model.getRowCount());

		editComplexFilter(model, "beta", UIManager.getString("OptionPane.okButtonText"));
		// Waits up to about 5 s for the row count to drop to 1.
		for (int i = 0; i < 100 && model.getRowCount() != 1; i++) {
			Thread.sleep(50);
		}
		assertEquals(1, model.getRowCount());
		assertEquals("beta", model.getValueAt(0, 0));
		// After OK only "beta" is shown, yet the filter object fetched before editing keeps its
		// old symbolic form.
		assertEquals(before, live.toSymbolic());
	}
}
