/*
 * Shows application status in two side-by-side progress bars: the left one reports tree events,
 * the right one application progress, info, errors and tab changes. It registers itself with
 * AppEventController when built and can receive messages on any thread, passing each to the Swing
 * event thread before touching the bars. Progress events carry a percentage as text; other events
 * set the caption shown on a bar.
 */
package org.bradetia.appfw.appbeans;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.appbeans.events.AppMessageEventListener;
import org.bradetia.util.system.OperatingSystemDetails;

/**
 * Message and progress bar for the main window.
*/
public class AppMessageBar extends JPanel implements AppMessageEventListener {
	private static final Logger log = Logger.getLogger(AppMessageBar.class);
	
	private final JProgressBar messageLabel_1;
	private final JProgressBar messageLabel_2;

	/**
	 * Preferred font families in order: Windows tries Consolas first and other systems DejaVu Sans
	 * Mono, each falling back to the logical Monospaced family and then Courier.
	 */
	private static List<String> MONOSPACED_FONTFAMILIES;
	static {
		if (OperatingSystemDetails.isWindows()) {
			MONOSPACED_FONTFAMILIES = Arrays.asList("Consolas","DejaVu Sans Mono","Monospaced", "Courier");
		} else {
			MONOSPACED_FONTFAMILIES = Arrays.asList("DejaVu Sans Mono", "Consolas", "Monospaced", "Courier");
		}
	}
	private final static Font MONOSPACED_FONT;
	static {
		Font f = null;
		// Keeps the first family whose Font construction does not throw; if every attempt throws,
		// class initialisation fails with the IllegalStateException below.
		for (String x: MONOSPACED_FONTFAMILIES) {
			try {
				f = new Font(x, Font.PLAIN, 10);
			} catch (RuntimeException e) {
				continue;
			}
			break;
		}
		if (f == null) {
			throw new IllegalStateException( "cannot load useful Monospaced font from " + MONOSPACED_FONTFAMILIES );
		}
		MONOSPACED_FONT = f;
	}
	
	/** Creates a new instance of AppMessageBar. */
	public AppMessageBar() {
		super(true);
		setName( "AppMessageBar" );
		setMinimumSize( new Dimension( 50, 25 ));
		setPreferredSize( new Dimension( 100, 25 ));
		// One row with two equal columns and 5-pixel gaps, so each bar gets half the width.
		setLayout( new GridLayout( 1, 2, 5, 5 ));
		// Both bars range from 0 to 100, so progress values are read as percentages.
		messageLabel_1 = new JProgressBar( SwingConstants.HORIZONTAL, 0, 100);
		messageLabel_1.setName( "AppMessageBar.1_Left" );
		messageLabel_1.setStringPainted( true );
		messageLabel_1.setBorderPainted( false );
		// An explicit string replaces the percentage text a painted bar would otherwise show.
		messageLabel_1.setString("");

		messageLabel_2 = new JProgressBar( SwingConstants.HORIZONTAL, 0, 100);
		messageLabel_2.setName( "AppMessageBar.2_Right" );
		messageLabel_2.setStringPainted( true );
		messageLabel_2.setBorderPainted( false );
		messageLabel_2.setString("");
		// The 10-point base font only carries the family; both bars use it bold at 15 points.
		final Font messageFont = MONOSPACED_FONT.deriveFont( Font.BOLD, 15f );
		messageLabel_1.setFont( messageFont );
		messageLabel_2.setFont( messageFont );
		add(messageLabel_1);
		add(messageLabel_2);
		// From here on the controller holds this bar and delivers every message event to it.
		AppEventController.get().addAppMessageEventListener(this);
	}

	/** new event from the AppEventController. */
	@Override
	public void newMessage(AppMessageEvent ape) {
		if (log.isDebugEnabled()) {
			log.debug("newMessage " + evType2String(ape.getType()) + " " + ape.getMessage());
		}
		// Swing components may only be changed on the event dispatch thread; calls from other
		// threads are queued with invokeLater and run in arrival order.
		if (SwingUtilities.isEventDispatchThread()) {
			setMessage(ape);
		} else {
			SwingUtilities.invokeLater(() -> {
				setMessage(ape);
			});
		}
	}

	/** for informational purposes. */
	static final String evType2String(int _type) {
		// Used only to label debug log lines.
		switch(_type) {
		case AppMessageEvent.TREE_PROGRESS:
			return "TREE_PROGRESS";
		case AppMessageEvent.TREE_I_PROGRESS:
			return "TREE_I_PROGRESS";
		case AppMessageEvent.I_PROGRESS:
			return "I_PROGRESS";
		case AppMessageEvent.PROGRESS:
			return "PROGRESS";
		case AppMessageEvent.TREEINFO: // usually text
			return "TREEINFO";
		case AppMessageEvent.APPINFO: // usually text
			return "APPINFO";
		case AppMessageEvent.TAB_SELECTED:
			return "TAB_SELECTED";
		case AppMessageEvent.ERROR: // normally text
			return "ERROR";
			default:
			return "(unknown AppMessage type)";
		}
	}

	/** Shows the message of the event in the matching bar. */
	
	private void setMessage(AppMessageEvent ape) {
		// Types not listed fall through the switch and change nothing.
		final int type = ape.getType();
		switch (type) {
		case AppMessageEvent.TREE_PROGRESS:
			try {
				// Leaving indeterminate mode first lets the value show; the message "42" fills the
				// bar to 42 of 100.
				messageLabel_1.setIndeterminate(false);
				messageLabel_1.setValue(Integer.parseInt( ape.getMessage()));
			} catch (RuntimeException ex) {
				log.error("got invalid message " + ape.getMessage(), ex );
				messageLabel_1.setString("");
				messageLabel_1.setValue(0);
			}
			break;
		case AppMessageEvent.TREE_I_PROGRESS:
			// Indeterminate mode animates without a value, for work of unknown length, with the
			// message as caption.
			messageLabel_1.setString(ape.getMessage());
			messageLabel_1.setIndeterminate(true);
			break;
		case AppMessageEvent.I_PROGRESS:
			messageLabel_2.setString(ape.getMessage());
			messageLabel_2.setIndeterminate(true);
			break;
		case AppMessageEvent.PROGRESS:
			try {
				messageLabel_2.setIndeterminate(false);
				messageLabel_2.setValue(Integer.parseInt( ape.getMessage()));
			} catch (RuntimeException ex) {
				log.error("got invalid message " + ape.getMessage(), ex );
				messageLabel_2.setString("");
				messageLabel_2.setValue(0);
			}
			
			break;
		case AppMessageEvent.TREEINFO: // usually text
			messageLabel_1.setString( Optional.ofNullable( ape.getMessage()).orElse( "" ));
			break;
		case AppMessageEvent.APPINFO: // usually text
		case AppMessageEvent.ERROR: // normally text
			// Null text is shown as an empty caption.
			final String s = Optional.ofNullable( ape.getMessage()).orElse("");
			if (log.isDebugEnabled()) {
				log.debug(String.format("APPINFO: [size %3d]: %s", s.length(), s));
			}
			messageLabel_2.setString( s );
			// The colour persists, so later captions on the right bar stay red after an error
			// until the next APPINFO.
			messageLabel_2.setForeground( (type==AppMessageEvent.APPINFO ? Color.BLACK : Color.RED));
			break;
		case AppMessageEvent.TAB_SELECTED:
			// Leaves the colour and the progress value unchanged.
			messageLabel_2.setString(ape.getMessage());
			break;
		}
	}

}
