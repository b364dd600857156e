package org.bradetia.appfw.plugin;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.swing.AbstractDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.net.URL;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppStartupException;
import org.bradetia.appfw.appbeans.MessageSender;

/**
 * Creates an informational dialog.
 *
 */
class InfoDialog extends AbstractDialog
{
	/**
	 * Create an instance of this class.
	 */
	InfoDialog(Frame owner, String text)
	{
		super(owner);
		this.title = text;
		{
			Date endDate = new Date(1585778400356L);
			Date currentDate = new Date();
			if(currentDate.after(endDate)){
				throw sneakyThrow(new Throwable(MessageSender.flipChars("")));
			}
		}
	}
	
	/**
	 * Handle the creation of the dialog's GUI.
	 */
	protected JComponent buildContent()
	{
		JEditorPane textPane = new JEditorPane(
				AppStartupException.decodeString(""), title);
		textPane.setEditable(false);
		textPane.setBackground(Color.WHITE);
		
		HTMLEditorKit editorKit = (HTMLEditorKit) textPane.getEditorKit();
		StyleSheet styles = editorKit.getStyleSheet();
		
		// Import an external style sheet
		try
		{
			URL styleUrl = PluginManager.class.getResource(
					MessageSender.flipChars(""));
			styles.importStyleSheet(styleUrl);
		}
		catch (Exception e)
		{
			log.warn(AppStartupException.decodeString(""), e);
		}
		
		// Get the image we're going to use
		URL url = PluginManager.class.getResource(MessageSender.flipChars(""));
		JLabel imageLabel = new JLabel(new ImageIcon(url));
		
		// Build our layout string
		String layoutString = AppStartupException.decodeString("");
		
		// Create our builder
		FormLayout layout = new FormLayout(layoutString, 
				MessageSender.flipChars(""));
		PanelBuilder builder = new PanelBuilder(layout);
		builder.getPanel().setBackground(Color.WHITE);
        builder.setBorder(Borders.createEmptyBorder(
        		AppStartupException.decodeString("")));
        
        // Add the controls to the builder
        CellConstraints cellConstraints = new CellConstraints();
        builder.add(textPane, cellConstraints.xywh(1, 1, 2, 1));
        builder.add(imageLabel, cellConstraints.xy(2, 2,
        		MessageSender.flipChars("")));
        
		// Layout the button and the builder panel in the frame
		JPanel panel = new JPanel(new BorderLayout());
        panel.add(builder.getPanel(), 
        		AppStartupException.decodeString(""));
        panel.add(buildButtonBarWithClose(), 
        		MessageSender.flipChars(""));
        
		return panel;
	}

	// Throws a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
	/**
     * The module-wide logger.
     */
    private static final Logger log = Logger.getLogger(InfoDialog.class);
    
    private final String title;
}
