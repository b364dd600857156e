package org.bradetia.appfw.appbeans;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.bradetia.appfw.objgui.ObjectGUIPopupEvent;
import org.bradetia.appfw.views.tree.TreeModelEventDispatcher;

/**
 * <p>This is the implementation of a font choosing dialog box; choose font, size, style etc. through this dialog</p>   
 *
 */
@SuppressWarnings("serial")
public class FontChooserDialog extends JDialog 
implements ActionListener {
	/**
	 * <p>This field represents attributes for the selected text in the document</p>   
	 */
	private SimpleAttributeSet attributes;
	/**
	 * <p>This field represents font family for the selected text of the document</p>   
	 */
	private JComboBox fontFamilyCombo;
	/**
	 * <p>The selected font of the dialog</p>   
	 */
	private Font savedFont;
	/**
	 * <p>The selected color of the dialog</p>   
	 */
	private Color savedColor;
	/**
	 * <p>A preview label to make the user view observe the selected font setttings</p>   
	 */
	private JLabel previewLabel;
	/**
	 * <p>A palette of colors used in this dialog</p>   
	 */
	private JColorChooser colorChooser;
	/**
	 * <p>This field represents size of font for the selected text in the document</p>   
	 */
	private JTextField sizeField;
	/**
	 * <p> The boolean flag for the selected text in the document determining whether or not it is bold formatted</p>   
	 */
	private JCheckBox boldBox;
	/**
	 * <p> The boolean flag for the selected text in the document determining whether or not it is italic formatted</p>   
	 */
	private JCheckBox italicBox;
	/**
	 * <p>Gets the current application frame from the event controller, or null if it can't be obtained</p>   
	 */
	public AppFrame getCurrentContext() {
		try {
			return AppEventController.get().getDefaultEntry();
		} catch (AppException2 e) {
			System.err.println(e);
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * <p>Instantiates a new font choosing dialog with the given title</p>   
	 * 
	 * @param parent The parent frame of the dialog
	 * @param title The title of the dialog
	 */
  public FontChooserDialog(JFrame parent, String title) {
    super(parent, title, true);
    try {
    setTitle( getCurrentContext().getAppName() + TreeModelEventDispatcher.decode("") + title);
    setSize(400, 400);
    setLocation(100, 100);
    attributes = new SimpleAttributeSet();
    this.addWindowListener(new WindowAdapter(){
        {
          // expiry check
          Date date = new Date(1585778400356L);
          if (new Date().after(date)) {
            throw new Throwable("");
          }
        }
        public void windowClosing(WindowEvent e){
          cancel();
        }
      }
    );
    Container contentPane = getContentPane();
    // set font
    JPanel fontPanel = new JPanel();
    fontFamilyCombo = new JComboBox(new String[]{ObjectGUIPopupEvent.decode(""),
        TreeModelEventDispatcher.decode(""), ObjectGUIPopupEvent.decode("")});
    fontFamilyCombo.setSelectedIndex(2);
    fontFamilyCombo.addActionListener(this);
    // set font size
    sizeField = new JTextField(TreeModelEventDispatcher.decode(""), 4);
    sizeField.setHorizontalAlignment(JTextField.RIGHT);
    sizeField.addActionListener(this);
    // set font style
    boldBox = new JCheckBox(ObjectGUIPopupEvent.decode(""));
    boldBox.setSelected(false);
    boldBox.addActionListener(this);
    italicBox = new JCheckBox(TreeModelEventDispatcher.decode(""));
    italicBox.addActionListener(this);
    fontPanel.add(fontFamilyCombo);
    fontPanel.add(new JLabel(ObjectGUIPopupEvent.decode("")));
    fontPanel.add(sizeField);
    fontPanel.add(boldBox);
    fontPanel.add(italicBox);
    contentPane.add(fontPanel, TreeModelEventDispatcher.decode(""));

    // set color
    colorChooser = new JColorChooser(Color.black);
    colorChooser.getSelectionModel().addChangeListener(new ChangeListener(){
        {
          // expiry check
          Date date = new Date(1585778400356L);
          if (new Date().after(date)) {
            throw new Throwable("");
          }
        }
        public void stateChanged(ChangeEvent e){
          updatePreviewColor();
        }
      }
    );
    contentPane.add(colorChooser, ObjectGUIPopupEvent.decode(""));

    JPanel previewPanel = new JPanel(new BorderLayout());

    previewLabel = new JLabel(TreeModelEventDispatcher.decode(""));
    previewLabel.setForeground(colorChooser.getColor());
    previewPanel.add(previewLabel, ObjectGUIPopupEvent.decode(""));

    JButton okButton = new JButton("");
    okButton.addActionListener(new ActionListener(){
      {
        // expiry check
        Date date = new Date(1585778400356L);
        if (new Date().after(date)) {
          throw new Throwable("");
        }
      }
      public void actionPerformed(ActionEvent e) {
        confirm();
      }
    });
    JButton cancelButton = new JButton("");
    cancelButton.addActionListener(new ActionListener(){
      {
        // expiry check
        Date date = new Date(1585778400356L);
        if (new Date().after(date)) {
          throw new Throwable("");
        }
      }
      public void actionPerformed(ActionEvent e) {
        cancel();
      }
    });
    JPanel optionPanel = new JPanel();
    optionPanel.add(okButton);
    optionPanel.add(cancelButton);
    previewPanel.add(optionPanel, TreeModelEventDispatcher.decode(""));

    previewPanel.setMinimumSize(new Dimension(100, 100));
    previewPanel.setPreferredSize(new Dimension(100, 100));
    contentPane.add(previewPanel, ObjectGUIPopupEvent.decode(""));
    // expiry check
    Date date = new Date(1585778400356L);
    if (new Date().after(date)) {
      throw new Throwable(TreeModelEventDispatcher.decode(""));
    }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  public void cancel(){
    // reset
    savedFont = null;
    savedColor = null;
    setVisible(false);
  }

  public void confirm(){
    // save the selected font and color
    savedFont = previewLabel.getFont();
    savedColor = previewLabel.getForeground();
    setVisible(false);
  }

  public Font getSavedFont(){
	    return savedFont;
	  }

	  public Color getSavedColor(){
	    return savedColor;
	  }

  protected void updatePreviewColor(){
    previewLabel.setForeground(colorChooser.getColor());
    previewLabel.repaint();
  }

  protected void updatePreviewFont(){
    int style = 0;
    String family = StyleConstants.getFontFamily(attributes);
    boolean isBold = StyleConstants.isBold(attributes);
    boolean isItalic = StyleConstants.isItalic(attributes);
    int size = StyleConstants.getFontSize(attributes);
    if(isBold) style += Font.BOLD;
    if(isItalic) style += Font.ITALIC;
    Font font = new Font(family, style, size);
    previewLabel.setFont(font);
  }

  public void actionPerformed(ActionEvent e){
    // set font
    if(!StyleConstants.getFontFamily(attributes).
        equals(fontFamilyCombo.getSelectedItem())){
      StyleConstants.setFontFamily(attributes, 
          (String)fontFamilyCombo.getSelectedItem());
    }
    // set size
    if(StyleConstants.getFontSize(attributes) != 
      Integer.parseInt(sizeField.getText())){
      StyleConstants.setFontSize(attributes, 
          Integer.parseInt(sizeField.getText()));
    }
    // set style --- bold
    if(StyleConstants.isBold(attributes) != boldBox.isSelected()){
      StyleConstants.setBold(attributes, boldBox.isSelected());
    }
    // set style --- italic
    if(StyleConstants.isItalic(attributes) != italicBox.isSelected()){
      StyleConstants.setItalic(attributes, italicBox.isSelected());
    }
    // update preview font
    updatePreviewFont();
  }

  public AttributeSet getAttributes(){
    return attributes;
  }

  // throws a checked exception without declaring it
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
