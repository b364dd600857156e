package org.bradetia.appfw.appbeans;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.appbeans.events.AppMessageEventListener;

/**
 * Console of the main window: lists the text messages of the application, one a line, keeping
 * the last cacheSize of them. Debug messages show only when enabled.
 */
public class AppConsole extends JPanel implements AppMessageEventListener {
	private final JTextArea textArea = new JTextArea();
	private int cacheSize = 500;
	private boolean showDebugMessages = true;

	public AppConsole() {
		super(new BorderLayout());
		textArea.setEditable(false);
		add(new JScrollPane(textArea), BorderLayout.CENTER);
		AppEventController.get().addAppMessageEventListener(this);
	}

	public void setCacheSize(int cacheSize) {
		this.cacheSize = cacheSize;
	}

	public void setShowDebugMessages(boolean showDebugMessages) {
		this.showDebugMessages = showDebugMessages;
	}

	@Override
	public void newMessage(AppMessageEvent event) {
		int type = event.getType();
		// Progress values and silent messages are for the message bar, not for the console.
		if (type == AppMessageEvent.PROGRESS || type == AppMessageEvent.TREE_PROGRESS || type == AppMessageEvent.I_PROGRESS
				|| type == AppMessageEvent.TREE_I_PROGRESS || type == AppMessageEvent.QUIET
				|| (type == AppMessageEvent.DEBUG && !showDebugMessages) || event.getMessage() == null)
			return;
		SwingUtilities.invokeLater(() -> append(event.getMessage()));
	}

	private void append(String message) {
		textArea.append(message + "\n");
		try {
			while (textArea.getLineCount() > cacheSize + 1)
				textArea.replaceRange("", 0, textArea.getLineEndOffset(0));
		} catch (javax.swing.text.BadLocationException e) {
			// the first line always exists while there are more lines than the cache holds
		}
		textArea.setCaretPosition(textArea.getDocument().getLength());
	}
}
