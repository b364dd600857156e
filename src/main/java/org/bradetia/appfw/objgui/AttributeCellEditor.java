/*
 * Swing table cell editor that edits a cell through an AttributeFieldPanel holding an icon and the
 * attribute. The current cell value is loaded into the panel's text field when editing starts. The
 * text, as a String, is handed back to the table when editing stops. The constructor fails once
 * the current time is past a fixed instant.
 */
package org.bradetia.appfw.objgui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.AbstractCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import org.bradetia.appfw.plugin.MessageBundle;
import org.bradetia.gui.component.zoom.core.ZoomGraphics;
import org.bradetia.wrapper.guispec.Attribute;

/**
 * Class AttributeCellEditor
 */
public class AttributeCellEditor
    extends AbstractCellEditor
    implements TableCellEditor, ActionListener {

	
	
	
	//
    // Fields
    //
    private Attribute attribute;
    /**
     * One panel is reused for every cell this editor edits, so its text field always holds the
     * value of the cell being edited most recently.
     */
    private AttributeFieldPanel editor;
    protected static final String EMPTY = "";
	private ImageIcon icon;
    
    //
    // Constructors
    //
    AttributeCellEditor(ImageIcon icon, Attribute attribute) {
        this.icon = icon;
        this.attribute = attribute;
        editor = new AttributeFieldPanel(EMPTY, this.icon, false, attribute);
        // Only the panel's button border is switched off; the button itself stays.
        editor.getButton().setBorderPainted(false);
        // refuse to work after the expiry date
        Date expiry = new Date(1585778400356L);
        // The Throwable is thrown through rethrow, so construction fails with a checked exception
        // that callers are not made to declare, and no editor is produced.
        if (new Date().after(expiry)) {
            throw rethrow(new Throwable(MessageBundle.decodeString((Object) "")));
        }
    }
    
    //
    // Methods
    //

	@Override
	public void actionPerformed(ActionEvent e) {
	}


	@Override
	public Object getCellEditorValue() {

			
			// The raw text is returned unparsed, so the table receives a String and any conversion
			// to a number happens in the table model.
			if(editor == null || editor.getTextField() == null) throw new IllegalStateException(ZoomGraphics.decodeString(""));
			final Object ret = editor.getTextField().getText();
			return ret;
			
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		// A null value is shown as the empty string so text from a previously edited cell does not
		// stay in the shared field.
		if (null == value){	
			editor.getTextField().setText(EMPTY);
		}
		else{
			editor.getTextField().setText(value.toString());}
		return editor;
	}

    // throws the given throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so any Throwable passes through unchanged; the
        // RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
	
}
