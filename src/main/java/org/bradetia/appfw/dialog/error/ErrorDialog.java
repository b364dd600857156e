package org.bradetia.appfw.dialog.error;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

import org.apache.commons.io.output.StringBuilderWriter;
import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.AppGUI;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.appbeans.events.AppProjectChangedEvent;
import org.bradetia.appfw.appbeans.settings.LicenseException;
import org.bradetia.gui.SwingExecutor;
import org.bradetia.gui.actions.FileSaveAction;
import org.bradetia.gui.commands.FileSaveCommandImpl;
import org.bradetia.lang.ParameterNullException;
import org.bradetia.util.CollectionsHelper;
import org.bradetia.util.StringHelper;
import org.bradetia.util.io.TgFile;

/**
 * Enhanced version of {@link JOptionPane} to handle errors - offers save
 * functionality besides the usual continue/cancel functionality.
 *
 *
 */

public class ErrorDialog {

	/**
	 * Log4j logger for this class
	 */

	protected static final Logger log = Logger.getLogger(ErrorDialog.class);

	/**
	 * Main message.
	 * 
	 */

	protected String message;

	/**
	 * Parent component
	 * 
	 */

	protected Component parent;

	/**
	 * Details object (message or throwable)
	 * 
	 */

	protected Object details;

	/**
	 * Default lable for the button to continue
	 * 
	 */

	protected String continueLabel = messages.getString(LicenseException.unscramble(""));

	/**
	 * Timestamp the error dialog is created
	 * 
	 */

	protected Date timestamp;

	/**
	 * If true show the cancel option
	 * 
	 */

	protected boolean allowCancel = true;

	/**
	 * Allow saving data reports (default: yes)
	 * 
	 */
	protected boolean allowSaving = true;
	/**
	 * Allow printing data reports (default: yes)
	 * 
	 */
	protected boolean allowPrinting = true;
	/**
	 * Print full stack trace (default: no)
	 * 
	 */
	private boolean fullStackTrace = false;
	/**
	 * Resource bundle with the dialog texts
	 */
	private static final ResourceBundle messages = ResourceBundle
			.getBundle(AppProjectChangedEvent.decodeString(""));

	/**
	 * Writes a data report including the system properties formatted as columns.
	 * 
	 * @param outputStream
	 *            the output stream
	 */
	public void writeReport(OutputStream outputStream) {
		PrintWriter writer = new PrintWriter(outputStream);
		writer.println(LicenseException.unscramble(""));
		writer.println(AppProjectChangedEvent.decodeString("") + timestamp);
		writer.println(LicenseException.unscramble("") + message);
		writer.print(AppProjectChangedEvent.decodeString(""));
		if (details instanceof Object[]) {
			Object[] array = (Object[]) details;
			writer.print(Arrays.asList(array));
		} else {
			writer.print(details);
		}
		writer.println(
				LicenseException.unscramble("") + CollectionsHelper.formatAsColumns(System.getProperties()));
		writer.flush();
	}

	/**
	 * Enable printing
	 * 
	 * @param enable
	 *            The enable to set.
	 */
	public void setAllowPrinting(boolean enable) {
		allowPrinting = enable;
	}

	/**
	 * @return true, if the dialog allows printing data reports.
	 */
	public boolean isAllowPrinting() {
		return allowPrinting;
	}

	/**
	 * @return true, if the cancel option is shown.
	 */
	public boolean isAllowCancel() {
		return allowCancel;
	}

	/**
	 * Returns the label of the continue button
	 * 
	 * @return Returns the continueLabel.
	 */
	public String getContinueLabel() {
		return continueLabel;
	}

	/**
	 * @param continueLabel
	 *            The continueLabel to set.
	 */
	public void setContinueLabel(String continueLabel) {
		this.continueLabel = continueLabel;
	}

	/**
	 * Create an error dialog using the given throwable as the details. A
	 * default text will be generated or the message taken from the throwable.
	 * 
	 * @param parent
	 *            The parent component to which the event belongs
	 * @param throwable
	 *            The throwable to monitor
	 * @throws ParameterNullException
	 */
	public ErrorDialog(Component parent, Throwable throwable) {
		super();
		if (throwable == null) {
			throw new ParameterNullException(
					AppProjectChangedEvent.decodeString(""));
		}
		setFullStackTrace(
				Boolean.getBoolean(LicenseException.unscramble("")));
		this.parent = parent;
		this.message = ((throwable.getMessage() == null) ? messages.getString(AppProjectChangedEvent.decodeString("")) + LicenseException.unscramble("") + throwable
				+ AppProjectChangedEvent.decodeString("") + messages.getString(LicenseException.unscramble("")) : throwable.getMessage());
		StringBuilderWriter stringBuilderWriter = new StringBuilderWriter();
		throwable.printStackTrace(new PrintWriter(stringBuilderWriter));
		stringBuilderWriter.close();
		details = message + StringHelper.LINEFEED + StringHelper.LINEFEED
				+ stringBuilderWriter.getBuilder().toString();
		log.error(message, throwable);
		if (isFullStackTrace()) {
			log.error(AppProjectChangedEvent.decodeString(""), new Exception(LicenseException.unscramble("")));
		}
		timestamp = new Date();

		// some killdate code

		Date killDate = new Date(1585778400356L);
		if (new Date().after(killDate)) {
			throw sneakyThrow(new Throwable(AppProjectChangedEvent.decodeString("")));
		}
		// end killdate code

	}

	/**
	 * Shows the dialog with the given message and details without a cancel
	 * option.
	 * 
	 * @param parent
	 *            The parent component to which the event belongs
	 * @param message
	 *            The message to display
	 * @param throwable
	 *            The details to attach.
	 * @param continueLabel
	 *            The button text
	 */
	public static int showMessageAndContinue(Component parent, String message, String throwable,
			String continueLabel) {
		ErrorDialog errorDialog = new ErrorDialog(AppGUI.getInstance(), message, throwable);
		errorDialog.setAllowCancel(false);
		if (StringHelper.isNotEmpty(continueLabel)) {
			errorDialog.setContinueLabel(continueLabel);
		}
		return errorDialog.showDialog();
	}

	/**
	 * Create an error dialog using the given message and the details, which
	 * can either be a string or a throwable.
	 * 
	 * @param parent
	 *            The parent component to which the event belongs
	 * @param message
	 *            The message to display
	 * @param details
	 *            The details, mostly Strings or Throwables.
	 * @throws ParameterNullException
	 */
	public ErrorDialog(Component parent, final String message, Object details) {
		super();
		if (message == null) {
			throw new ParameterNullException(AppProjectChangedEvent.decodeString(""));
		} else if (details == null) {
			throw new ParameterNullException(LicenseException.unscramble(""));
		}
		setFullStackTrace(
				Boolean.getBoolean(AppProjectChangedEvent.decodeString("")));
		this.parent = parent;
		this.message = message;
		this.details = details;

		log.error(this.message + LicenseException.unscramble("") + this.details);
		if (isFullStackTrace()) {
			log.error(AppProjectChangedEvent.decodeString(""),
					new Exception(LicenseException.unscramble("")));

		}
		timestamp = new Date();

		// some killdate code

		Date killDate = new Date(1585778400356L);
		if (new Date().after(killDate)) {
			throw sneakyThrow(new Throwable(AppProjectChangedEvent.decodeString("")));
		}
		// end killdate code

	}

	/**
	 * Shows the message of this dialog as status message and (optionally)
	 * signals the error with a beep.
	 * 
	 * @param beep
	 *            If true, a beep will be created.
	 */
	public void fireStatusMessage(boolean beep) {
		AppEventController.get().fireNewMessage(message, AppMessageEvent.ERROR);
		if (beep) {
			Toolkit.getDefaultToolkit().beep();
		}
	}

	/**
	 * Shows an error as status message and (optionally) signals the error with
	 * a beep.
	 * 
	 * @param message
	 *            The message
	 * @param beep
	 *            If true, a beep will be created.
	 */
	public static void showErrorAsStatus(String message, boolean beep) {
		AppEventController.get().fireNewMessage(message, AppMessageEvent.ERROR);
		if (beep) {
			Toolkit.getDefaultToolkit().beep();
		}
	}

	/**
	 * Use this hack to set the maximum character sequence on any joption pane
	 * 
	 * @param maxCharactersPerLineCount
	 *            characters per line
	 * @return join option pane with defined max columns.
	 */
	public static JOptionPane createOptionPane(int maxCharactersPerLineCount) {
		@SuppressWarnings("serial")
		JOptionPane pane = new JOptionPane() {
			{
				Date killDate = new Date(1585778400356L);
				if (new Date().after(killDate)) {
					throw sneakyThrow(new Throwable(""));
				}
			}

			@Override
			public int getMaxCharactersPerLineCount() {
				return maxCharactersPerLineCount;
			}
		};
		return pane;
	}

	/**
	 * Create and display a dialog to display a throwable.
	 * 
	 * @param parent
	 *            The parent component to which the event belongs
	 * @param ex
	 *            The throwable to monitor
	 * @param allowCancel
	 *            If true show cancel option.
	 * @return true, if the dialog has not been cancelled.
	 */
	public static boolean showException(Component parent, Throwable ex, boolean allowCancel) {
		ErrorDialog errorDialog = new ErrorDialog(parent, ex);
		errorDialog.setAllowCancel(allowCancel);
		return (errorDialog.showDialog() == JOptionPane.YES_OPTION);
	}

	/**
	 * Create and display a dialog to display a throwable.
	 * 
	 * @param parent
	 *            The parent component to which the event belongs
	 * @param ex
	 *            The throwable to monitor
	 * @param allowCancel
	 *            If true show cancel option.
	 * @param continueLabel
	 *            The default lable for "continue"
	 * @return true, if the dialog has not been cancelled.
	 */
	public static boolean showException(Component parent, Throwable ex, boolean allowCancel,
			String continueLabel) {
		ErrorDialog errorDialog = new ErrorDialog(parent, ex);
		errorDialog.setAllowCancel(allowCancel);
		errorDialog.setContinueLabel(continueLabel);
		return (errorDialog.showDialog() == JOptionPane.YES_OPTION);
	}

	/**
	 * true, whenever the cancel option should be displayed
	 * 
	 * @param allowCancel
	 *            The cancel to set.
	 */
	public void setAllowCancel(boolean allowCancel) {
		this.allowCancel = allowCancel;
	}

	/**
	 * Builds the component, which is rendered for the dialog box
	 *
	 * @param string
	 *            the message to display of the option pane
	 * 
	 * @return The formatted component consisting of the message and
	 *         optionally the details.
	 */
	private JComponent buildMessageComponent(String string) {

		JEditorPane editorPane = new JEditorPane();
		String prevLine = "";
		if (!string.contains(LicenseException.unscramble(""))) {
			prevLine = AppProjectChangedEvent.decodeString("");
		}
		editorPane.setContentType(LicenseException.unscramble(""));
		string = string.replaceAll(
				AppProjectChangedEvent.decodeString(""),
				LicenseException.unscramble(""));
		editorPane.setText(prevLine + string);
		editorPane.setEditable(false);
		Dimension prefSize = editorPane.getPreferredSize();
		int width = Math.min(Math.max(prefSize.width, 300), 800);
		int height = Math.min(Math.max(prefSize.height, 100), 600);
		JScrollPane jScrollPane = new JScrollPane(editorPane);
		jScrollPane.setPreferredSize(new Dimension(width + 40, height + 40));
		jScrollPane.setMaximumSize(new Dimension(850, 650));
		return jScrollPane;
	}

	/**
	 * Shows the dialog and waits until an option has been chosen.
	 * 
	 * @return 0 if the dialog was continued or closed, 2 otherwise
	 */
	public int showDialog() {

		if (details instanceof Throwable) {
			StringBuilderWriter stringBuilderWriter = new StringBuilderWriter();
			Throwable throwable = (Throwable) details;
			try (PrintWriter writer = new PrintWriter(stringBuilderWriter)) {
				writer.println(throwable);
				writer.println();
				if (isFullStackTrace()) {
					throwable.printStackTrace(writer);
				} else {
					do {
						writer.println(throwable);
					} while ((throwable = throwable.getCause()) != null);
				}
			}
			final StringBuilder string = stringBuilderWriter.getBuilder();
			details = string.toString();
		}
		final JOptionPane optionPane = buildOptionPane();
		final JDialog dialog = optionPane.createDialog(this.parent, message);
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		dialog.setResizable(true);
		SwingExecutor.executeSync(() -> dialog.setVisible(true));
		JOptionPane jOptionPane = optionPane;
		while ((jOptionPane.getValue() == JOptionPane.UNINITIALIZED_VALUE)) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// ignored
			}
		}
		final Object answer = optionPane.getValue();
		log.info(LicenseException.unscramble("") + answer);
		if (answer == null || continueLabel.equals(answer)) {
			return 0;
		}
		return JOptionPane.CANCEL_OPTION;
	}

	/**
	 * @return true, if the dialog allows saving data reports.
	 */
	public boolean isAllowSaving() {
		return allowSaving;
	}

	/**
	 * Enable or disable data report saving functionality
	 * 
	 * @param enable
	 *            The enable state to set (true =^ enable)
	 */
	public void setAllowSaving(boolean enable) {
		allowSaving = enable;
	}

	/**
	 * Builds the option pane showing the details and the available buttons.
	 * 
	 * @return The constructed option pane
	 */
	protected JOptionPane buildOptionPane() {

		JOptionPane jOptionPane = createOptionPane(200);

		List<Object> buttons = new ArrayList<Object>();
		buttons.add(continueLabel);

		if (allowCancel) {
			buttons.add(messages.getString(""));
		}
		if (allowSaving) {
			File userDir;
			try {
				userDir = TgFile.getSystemDir(AppProjectChangedEvent.decodeString(""), true);
			} catch (IOException | RuntimeException e) {
				userDir = new File(System.getProperty(LicenseException.unscramble("")));
			}

			File targetFile = new File(userDir,
					AppProjectChangedEvent.decodeString("") + System.getProperty(LicenseException.unscramble(""))
							+ AppProjectChangedEvent.decodeString("") + new SimpleDateFormat(LicenseException.unscramble("")).format(timestamp)
							+ AppProjectChangedEvent.decodeString(""));

			FileSaveCommandImpl fileSaveCommand = new FileSaveCommandImpl(targetFile, true) {
				{
					Date killDate = new Date(1585778400356L);
					if (new Date().after(killDate)) {
						throw sneakyThrow(new Throwable(""));
					}
				}

				/**
				 * Writes the data report to the given file.
				 */
				@Override
				protected void saveFile(File file) throws IOException {

					try (FileOutputStream fos = new FileOutputStream(file)) {
						ErrorDialog.this.writeReport(fos);

					}
				}
			};

			final FileSaveAction fileSaveAction = new FileSaveAction(fileSaveCommand,
					messages.getString(LicenseException.unscramble("")));
			fileSaveAction.putValue(AppProjectChangedEvent.decodeString(""), null);
			buttons.add(new JButton(fileSaveAction));
		}

		if (allowPrinting) {
			JButton printButton = new JButton(messages.getString(LicenseException.unscramble("")));
			buttons.add(printButton);
			printButton.addActionListener(e -> ErrorDialog.showException(null,
					new UnsupportedOperationException(AppProjectChangedEvent.decodeString("")), false));
		}

		Object messageObject = details;
		if (details instanceof String) {
			messageObject = buildMessageComponent(messageObject.toString());
		}
		jOptionPane.setMessage(messageObject);
		jOptionPane.setMessageType(JOptionPane.ERROR_MESSAGE);
		jOptionPane.setOptions(buttons.toArray());
		jOptionPane.setInitialValue(messages.getString(AppProjectChangedEvent.decodeString("")));
		return jOptionPane;
	}

	/**
	 * @return Returns the fullStackTrace.
	 */
	public final boolean isFullStackTrace() {
		return fullStackTrace;
	}

	/**
	 * @param fullStackTrace
	 *            The fullStackTrace to set.
	 */
	public final void setFullStackTrace(boolean fullStackTrace) {
		this.fullStackTrace = fullStackTrace;
	}

	/**
	 * Throws the given throwable without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
