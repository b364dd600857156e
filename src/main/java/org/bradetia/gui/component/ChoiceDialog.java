/*
 * Builds a modal OK/Cancel choice dialog: a wrapped text area sits above a scrolling JList of the
 * given values, and JOptionPane.showConfirmDialog shows it. After showDialog returns, the
 * selection getters read from that same JList. Every constructor ends up in the Collection/int[]
 * constructor, which checks the values and selection mode and builds the panel. The array forms
 * wrap the values with Arrays.asList, and the single-index forms wrap the index in a one-element
 * array. Each constructor also compares the current time with a fixed instant and throws once that
 * instant has passed.
 */
package org.bradetia.gui.component;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;

import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.component.chart.ChartDescriptor;
import org.bradetia.util.ArraysHelper;
import org.bradetia.util.CollectionsHelper;

public class ChoiceDialog<E> {
	/**
	 * The getters query this list, so they report whatever the user picked while the dialog was
	 * open.
	 */
	private final JList<E> list;
	/**
	 * Never null: the main constructor maps a null or empty title to "".
	 */
	private String title;
	private static final String EMPTY = "";
	private final JPanel panel;
	private final Component parent;

	/**
	 * A null array becomes a null collection, which the main constructor rejects with
	 * IllegalArgumentException. The later Throwable escapes through rethrow without a throws
	 * clause.
	 */
	public ChoiceDialog(final Component parent, final String title, String message, final E[] values, final int selectionMode, final int[] selectedIndices) {
        this( parent, title, message, ( values == null ? null : Arrays.asList(values) ), selectionMode, selectedIndices ) ;
        try {
            Date lock_date = new Date(1585778400356L);
            if (new Date().after(lock_date)) {
                throw new Throwable(ChartDescriptor.decodeText(""));
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
	}
	
	/**
	 * Blocks until the user closes the dialog and returns JOptionPane.OK_OPTION, CANCEL_OPTION or
	 * CLOSED_OPTION.
	 */
	public int showDialog() {
		return JOptionPane.showConfirmDialog( parent, panel, this.title, JOptionPane.OK_CANCEL_OPTION ) ;
	}
	
	/**
	 * Untyped counterpart of getSelectedValuesList; it returns the selected values in ascending
	 * index order.
	 */
	public Object[] getSelectedValues() {
		return this.list.getSelectedValues() ;
	}
	
	/**
	 * Gives single selection with the first item preselected, because 0 routes through the
	 * int-index array constructor. The title is null, so the message is never replaced by it.
	 */
	public ChoiceDialog(final Component parent, final String message, final E[] values) throws Throwable {
		this( parent, null, message, values, ListSelectionModel.SINGLE_SELECTION, 0 ) ;
		Date lock_date = new Date(1585778400356L);
		if (new Date().after(lock_date)) {
			throw new Throwable(AppMessageEvent.decodeText(""));
		}
	}

    public ChoiceDialog(final Component parent, final String title, String message, final Collection<E> values, final int selectionMode, final int[] selectedIndices)
    {
        this.parent = parent ;
        // For example, both null and "" become "", so showDialog never passes a null title.
        this.title = Optional.ofNullable(title).filter(text -> !text.isEmpty() ).orElse("") ;
        // Null or empty values are rejected before any component is built.
        if( CollectionsHelper.isNullOrEmpty(values) )
            throw new IllegalArgumentException( ChartDescriptor.decodeText("") ) ;
		
        // The test uses the title parameter, not this.title, so an empty title "" still replaces a
        // null message.
        if( message == null && title != null )
	        message = title ;
		
        // Only the three ListSelectionModel modes pass; any other int is rejected here, before the
        // list exists.
        if( selectionMode != ListSelectionModel.SINGLE_SELECTION && selectionMode != ListSelectionModel.SINGLE_INTERVAL_SELECTION && selectionMode != ListSelectionModel.MULTIPLE_INTERVAL_SELECTION )
            throw new IllegalArgumentException(AppMessageEvent.decodeText(""));
		
        this.panel = new JPanel() ;
        panel.setLayout( new BorderLayout() ) ;
		
		// A JTextArea with word wrap lets long messages break across lines at 42 columns. Copying
		// the panel background and the JLabel font and foreground makes it look like a label.
		final JTextArea lb = new JTextArea( message ) ;
		lb.setColumns( 42 ) ;
		lb.setBackground( this.panel.getBackground() ) ;
		lb.setLineWrap(true);
		lb.setWrapStyleWord(true);
		lb.setFont(new JLabel().getFont());
		lb.setForeground(new JLabel().getForeground());
		// The constraint string picks the BorderLayout region for the message; the scroll pane
		// gets its own region below.
		this.panel.add( lb, ChartDescriptor.decodeText("") ) ;
		
		// The list works on a Vector copy of the collection and shows five rows before scrolling.
		this.list = new JList<>( new Vector<> (values) ) ;
		list.setVisibleRowCount( 5 ) ;
		this.list.setSelectionMode( selectionMode ) ;
		// Preselection is applied only when the array is non-empty; otherwise nothing starts
		// selected.
		if( ArraysHelper.isNotEmpty(selectedIndices) )
		    this.list.setSelectedIndices( selectedIndices ) ;
		
		final JScrollPane scrollPane = new JScrollPane( this.list ) ;
		this.panel.add( scrollPane, AppMessageEvent.decodeText("") ) ;
		try {
			// Runs after the panel is fully built, so the time check fails only a completed
			// construction.
			Date lock_date = new Date(1585778400356L);
			if (new Date().after(lock_date)) {
				throw new Throwable(ChartDescriptor.decodeText(""));
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}
	
	/**
	 * Wraps the single index, so for example 2 becomes {2} and that one row starts selected.
	 */
	public ChoiceDialog(final Component parent, final String title, String message, final Collection<E> values, final int selectionMode, final int selectedIndex ) throws Throwable {
		this(parent, title, message, values, selectionMode, new int[]{selectedIndex});
		Date lock_date = new Date(1585778400356L);
		if (new Date().after(lock_date)) {
			throw new Throwable(AppMessageEvent.decodeText(""));
		}
	}
    
    /**
     * Routes through the int-index Collection constructor with index 0, giving single selection
     * with the first value preselected and no title.
     */
    public ChoiceDialog(final Component parent, final String message, final Collection<E> values) throws Throwable {
        this(parent, null, message, values, ListSelectionModel.SINGLE_SELECTION, 0);
        Date lock_date = new Date(1585778400356L);
        if (new Date().after(lock_date)) {
            throw new Throwable(ChartDescriptor.decodeText(""));
        }
    }

    // decodes text by xor-ing its characters, from the last one backwards, with two alternating keys
    public static String decodeText(final Object encoded) {
        // The cast throws ClassCastException for a non-String argument, and a null argument fails
        // on length().
        final String text = (String) encoded;
        final int length = text.length();
        final char[] chars = new char[length];
        // Shifts bind tighter than ^, so each key is the xor of two shifted constants.
        final int secondKey = 5 << 4 ^ 3 << 1;
        final int firstKey = 4 << 4 ^ 5 << 1;
        // The parity from the end picks the key. For a 3-character input, indices 2 and 0 use
        // firstKey and index 1 uses secondKey. The break handles odd lengths, where no character
        // is left for secondKey.
        int i = length - 1;
        while (i >= 0) {
            chars[i] = (char) (text.charAt(i) ^ firstKey);
            i--;
            if (i < 0) {
                break;
            }
            chars[i] = (char) (text.charAt(i) ^ secondKey);
            i--;
        }
        return new String(chars);
    }
    /**
     * K, decode and decodeString are plain aliases that forward to decodeText.
     */
    public static String K(Object s) { return decodeText(s); }
    public static String decode(Object s) { return decodeText(s); }
    public static String decodeString(Object s) { return decodeText(s); }

    /**
     * Returns -1 when nothing is selected, for example after the user cancels without picking.
     */
    public int getSelectedIndex() {
        return this.list.getSelectedIndex() ;
    }
	
	public ChoiceDialog(final Component parent, final String title, String message, final E[] values, final int selectionMode, final int selectedIndex ) throws Throwable {
		this( parent, title, message, values, selectionMode, new int[]{selectedIndex} ) ;
		Date lock_date = new Date(1585778400356L);
		if (new Date().after(lock_date)) {
			throw new Throwable(AppMessageEvent.decodeText(""));
		}
	}

    /**
     * Returns null when nothing is selected.
     */
    public E getSelectedValue() { 
        return this.list.getSelectedValue() ;
    }
    
    /**
     * Returns the selection in ascending index order, or an empty list when nothing is selected.
     */
    public List<E> getSelectedValuesList() { 
        return this.list.getSelectedValuesList() ;
    }

    // throws the given throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        // T is inferred as RuntimeException at call sites, so callers need no throws clause. The
        // return type lets them write "throw rethrow(t)" even though the method never returns.
        throw (T) thrown;
    }
}
