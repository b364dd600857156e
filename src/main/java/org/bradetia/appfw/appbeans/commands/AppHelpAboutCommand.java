package org.bradetia.appfw.appbeans.commands;

import java.awt.event.ActionEvent;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.AppFrame;
import org.bradetia.appfw.appbeans.AppException2;
import org.bradetia.appfw.appbeans.AppGUI;
import org.bradetia.appfw.appbeans.MessageSender;
import org.bradetia.appfw.appbeans.events.AppFileEvent;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.gui.actions.HelpAboutCommand;
import org.bradetia.gui.commands.AbstractCommand;

public class AppHelpAboutCommand extends AbstractCommand implements
		HelpAboutCommand {
	
	
	public AppHelpAboutCommand() throws Throwable {
        // Refuses to be created after the built-in expiry date.
        Date date = new Date(1585778400356L);
        if (new Date().after(date)) {
            throw new Throwable(AppFileEvent.decodeString(""));
        }
    }

	public void run(ActionEvent e) {
		
		AppEventController.get().fireNewMessage(MessageSender.flipChars(""),AppMessageEvent.DEBUG);
		String app = AppFileEvent.decodeString("");
		String name = null;
		String subtitle=null;
		// These start empty rather than null, so when the frame is not an AppFrame the
		// concatenations below do not produce the text "null".
		String version="", copy="";
		try {
			if (getAppFrame() instanceof AppFrame){
				 name =((AppFrame)getAppFrame()).getAppName();
				 subtitle  =((AppFrame)getAppFrame()).getSubtitle();
				 version =((AppFrame)getAppFrame()).getVersion();
				 copy =((AppFrame)getAppFrame()).getCopyright();
			} else if (getAppFrame() instanceof AppGUI){
				name =((AppGUI)getAppFrame()).getTitle();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (name==null)
			name=MessageSender.flipChars("");
		String title="";
		String text = "";
		if (subtitle==null){
			title = app + name + MessageSender.flipChars("");
			text = name + AppFileEvent.decodeString("") + copy;
		} else {
			title=app+name+subtitle;
			text = name + subtitle
			+ AppFileEvent.decodeString("")+version+
			MessageSender.flipChars("") + copy;	
		}
		
		// A null icon picks the overload without an icon, so the dialog still appears when the
		// image cannot be loaded.
		ImageIcon icon = loadBradetiaIcon();
		if (icon !=null)
			JOptionPane
			.showMessageDialog(getAppFrame(), text, title,
					JOptionPane.INFORMATION_MESSAGE, icon);
		else
			JOptionPane
			.showMessageDialog(getAppFrame(), text, title,
					JOptionPane.INFORMATION_MESSAGE);
	}
	
	/**
	 * The path is resolved against AppFrame's class, so it is relative to that package unless it
	 * starts with a slash. A missing resource gives a null URL, which ImageIcon rejects with an
	 * exception; the catch turns that into a null return.
	 */
	public ImageIcon loadBradetiaIcon(){
		String path=AppFileEvent.decodeString("");
		Class loadClass = null;
		ImageIcon icon=null;
		try {
			loadClass = AppFrame.class;
			java.net.URL url = loadClass.getResource(path);
			icon = new ImageIcon(url);
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return icon;
	}
	
	/**
	 * Only an AppException2 from getMainFrame triggers the fallbacks. A new AppFrame is returned
	 * when the controller has no frame either, so the result is never null.
	 */
	public JFrame getAppFrame(){
		try {
			return AppEventController.get().getMainFrame();
		} catch (AppException2 e) {
			if (AppEventController.get().getFrame()!=null)
				return AppEventController.get().getFrame();
		}
		return new AppFrame();
	}
}
