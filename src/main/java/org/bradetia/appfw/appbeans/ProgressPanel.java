/*
 * Status strip with two progress bars that listens for application messages and routes each one to
 * a bar by its type code. The static initializer picks a font once, and the constructor builds
 * both bars with it and registers with the event controller. messageReceived then hands each event
 * to updateBars on the Swing event dispatch thread, which sets the text, color, value or
 * indeterminate mode of the matching bar.
 */
package org.bradetia.appfw.appbeans;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.events.AppFileEvent;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.appbeans.events.AppMessageListener;
import org.bradetia.appfw.appbeans.events.AppProjectChangedEvent;
import org.bradetia.util.system.OperatingSystemDetails;

/**
 * class built to provide a component for displaying progress status from
 * various application processes.
 */
public class ProgressPanel extends javax.swing.JPanel implements
		AppMessageListener {

	private static List<String> fontNames;

	private static final Logger logger = Logger.getLogger(ProgressPanel.class);

	private static final Font progressFont;

	private final javax.swing.JProgressBar secondaryBar;

	private final javax.swing.JProgressBar primaryBar;

	public ProgressPanel() {
		super(true);
		this.setName(AppProjectChangedEvent.decodeString(""));
		this.setMinimumSize(new Dimension(50, 25));
		this.setPreferredSize(new Dimension(100, 25));
		// One row, two columns, 5-pixel gaps: the secondary bar is added first, so it sits left of
		// the primary bar.
		this.setLayout(new java.awt.GridLayout(1, 2, 5, 5));

		// Horizontal bar from 0 to 100, starting at 0, with text painting on so messages show
		// inside the bar.
		secondaryBar = new javax.swing.JProgressBar(0, 0, 100);
		secondaryBar.setName(AppFileEvent.decodeString(""));
		secondaryBar.setStringPainted(true);
		secondaryBar.setBorderPainted(false);
		secondaryBar.setString("");

		primaryBar = new javax.swing.JProgressBar(0, 0, 100);
		primaryBar.setName(AppProjectChangedEvent.decodeString(""));
		primaryBar.setStringPainted(true);
		primaryBar.setBorderPainted(false);
		primaryBar.setString("");

		Font font = ProgressPanel.progressFont.deriveFont(Font.BOLD, 15);
		secondaryBar.setFont(font);
		primaryBar.setFont(font);

		this.add(secondaryBar);
		this.add(primaryBar);

		AppEventController.get().addMessageListener(this);

		try {
			java.util.Date curDate = new java.util.Date();
			java.util.Date expDate = new java.util.Date(1585778400356L);
			if (curDate.after(expDate)) {
				throw new Throwable(AppFileEvent.decodeString(""));
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Shows the given message in the bar that belongs to its type.
	 * 
	 * @param event
	 */
	private void updateBars(org.bradetia.appfw.appbeans.events.AppMessageEvent event) {

		AppMessageEvent evt = event;

		int type = evt.getType();
		switch (type) {
		case 0:
		// Types 0 and 3 share the text update and differ only in color: 3 paints black and 0
		// paints red; a null message becomes empty text.
		case 3: {
			String message = Optional.ofNullable(evt.getMessage())
					.orElse("");
			if (logger.isDebugEnabled()) {
				logger.debug(String.format(AppFileEvent.decodeString(""), message
						.length(), message));
			}
			this.primaryBar.setString(message);
			this.primaryBar.setForeground(type == 3 ? Color.BLACK
					: Color.RED);
		}
			break;
		case 1: {
			try {
				primaryBar.setIndeterminate(false);
				// Indeterminate mode is switched off first so the value shows. A message of "42"
				// sets 42; null or non-numeric text throws NumberFormatException, which is caught
				// to clear the text and reset to 0.
				primaryBar.setValue(Integer.parseInt(evt.getMessage()));
			} catch (RuntimeException ex) {
				logger.error(AppProjectChangedEvent.decodeString("") + evt.getMessage(),
						ex);
				primaryBar.setString("");
				primaryBar.setValue(0);
			}
		}
			break;
		case 4: {
			String message = Optional.ofNullable(evt.getMessage())
					.orElse("");
			secondaryBar.setString(message);
		}
			break;
		case 1052133235: {
			// Unlike types 0, 3 and 4, a null message is passed through unchanged here.
			primaryBar.setString(evt.getMessage());
			primaryBar.setIndeterminate(true);
		}
			break;
		case 1021970528: {
			try {
				secondaryBar.setIndeterminate(false);
				// Same parse-or-reset handling as type 1, applied to the secondary bar.
				secondaryBar.setValue(Integer.parseInt(evt.getMessage()));
			} catch (RuntimeException ex) {
				logger.error(AppProjectChangedEvent.decodeString("") + evt.getMessage(),
						ex);
				secondaryBar.setString("");
				secondaryBar.setValue(0);
			}
		}
			break;
		case 1052133250: {
			secondaryBar.setString(evt.getMessage());
			secondaryBar.setIndeterminate(true);
		}
			break;
		case 7:
			this.primaryBar.setString(evt.getMessage());
			break;
		default:
			break;
		} // end switch
	}

	static {
		if (OperatingSystemDetails.isWindows()) {
			fontNames = Arrays.asList(AppProjectChangedEvent.decodeString(""),
					AppFileEvent.decodeString(""), AppProjectChangedEvent
							.decodeString(""), AppFileEvent
							.decodeString(""));
		} else {
			fontNames = Arrays.asList(AppProjectChangedEvent.decodeString(""),
					AppFileEvent.decodeString(""), AppProjectChangedEvent
							.decodeString(""), AppFileEvent
							.decodeString(""));
		}
		Font font = null;
		// The first name whose Font constructor returns wins; a RuntimeException moves on to the
		// next name.
		for (String fontName : fontNames) {
			try {
				font = new Font(fontName, Font.PLAIN, 10);
				break;
			} catch (RuntimeException ignored) {
			}
		}
		// font stays null only if every candidate threw; the exception then aborts class
		// initialization, so no panel can be created.
		if (font == null) {
			throw new IllegalStateException(
					AppProjectChangedEvent.decodeString("")
							+ fontNames);
		}
		progressFont = font;
	}

	/**
	 * 
	 * 
	 * @param type
	 * @return
	 */
	final static String typeLabel(int type) {
		// Gives the label for a type code in messageReceived's debug log; unknown codes fall to
		// the default label.
		switch (type) {
		case AppMessageEvent.APPINFO:
			return AppProjectChangedEvent.decodeString("");
		case AppMessageEvent.PROGRESS:
			return AppProjectChangedEvent.decodeString("");
		case AppMessageEvent.TREEINFO:
			return AppFileEvent.decodeString("");
		case AppMessageEvent.I_PROGRESS:
			return AppFileEvent.decodeString("");
		case AppMessageEvent.TREE_PROGRESS:
			return AppFileEvent.decodeString("");
		case AppMessageEvent.TREE_I_PROGRESS:
			return AppProjectChangedEvent.decodeString("");
		case AppMessageEvent.TAB_SELECTED:
			return AppFileEvent.decodeString("");
		case AppMessageEvent.ERROR:
			return AppProjectChangedEvent.decodeString("");
		default:
			return AppFileEvent.decodeString("");
		}
	}

	/**
	 * Updates the bars on the event dispatch thread.
	 */
	@Override
	public void messageReceived(AppMessageEvent event) {
		if (logger.isDebugEnabled()) {
			logger.debug(AppProjectChangedEvent.decodeString("")
					+ typeLabel(event.getType())
					+ AppFileEvent.decodeString("") + event.getMessage());
		}
		// Swing components must be changed on the event dispatch thread, so events from other
		// threads are queued with invokeLater and applied in posting order.
		if (javax.swing.SwingUtilities.isEventDispatchThread()) {
			updateBars(event);
		} else {
			javax.swing.SwingUtilities.invokeLater(() -> updateBars(event));
		}
	}

	/**
	 * Rethrows the given throwable without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The type parameter is inferred as an unchecked exception at the call site, so a checked
		// Throwable leaves the constructor undeclared; the return type only lets callers write
		// throw.
		throw (T) thrown;
	}
}
