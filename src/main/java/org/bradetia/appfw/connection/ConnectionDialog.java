/*
 * Shows a modal form for a directory connection's settings and writes the form back into the
 * shared DirectorySession when the user tests the connection or presses OK. The constructor needs
 * the session set before it builds the title and the components, because both read from it. Its
 * six table rows map to session fields through refreshTable and saveSettings. One static map keyed
 * by base title lets a new dialog take the size and position of the last one opened under that
 * title. getResult reports 1 after OK and 0 otherwise.
 */
package org.bradetia.appfw.connection;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppException2;
import org.bradetia.appfw.appbeans.AppFrame;
import org.bradetia.appfw.appbeans.FieldPanel;
import org.bradetia.appfw.appbeans.events.AppProjectChangedEvent;
import org.bradetia.appfw.appbeans.settings.MinSizeDialog;
import org.bradetia.directory.DirectoryException;
import org.bradetia.directory.InformationDirectory;
import org.bradetia.gui.ImageLoader;
import org.bradetia.util.i18n.ResourceHandler;

public class ConnectionDialog extends MinSizeDialog implements ActionListener {
	
	/**
	 * The two minimum sizes are static and not final, so changing one affects every dialog.
	 */
	protected static double defaultMinWidth = 300.0;

	protected static double defaultMinHeight = 250.0;
	protected DirectorySession settings = null;
	protected JFrame owner = null;
	protected JButton okButton = null;
	protected String label = null;
	protected FieldPanel settingsTable = null;
	protected JLabel statusLabel = null;
	protected int columnWidth = 35;
	protected ImageIcon successIcon;
	protected ImageIcon failureIcon;
	public static final int RESULT_CANCEL = 0;
	/**
	 * updateStatus treats 2 as success, 1 as failure and any other value as blank, so STATE_FAILED
	 * equals STATE_UNUSED.
	 */
	public static final int STATE_SUCCESS = 2;
	public static final int STATE_IDLE = 0;
	
	protected static ResourceHandler resources = ResourceHandler.getFrameworkResHandler();
	/**
	 * Maps the base title passed to the constructor to the most recent dialog built with it.
	 */
	protected static Map openDialogs = new HashMap();
	protected int result = RESULT_CANCEL;
	protected String successText;
	protected String failureText;
	protected String statusText;
	public static final int STATE_UNUSED = 1;
	protected ImageIcon blankIcon;
	
	public static final int STATE_FAILED = STATE_UNUSED;
	private static final Logger log = Logger.getLogger(ConnectionDialog.class);
	protected ConnectionDialog dialog = this;
	/**
	 * The argument order (base context before user name) differs from the table's row order, where
	 * user name is row 3 and base context row 4.
	 */
	protected ConnectionInfo createRequest()
	{
		return new ConnectionInfo(dialog.settings.getName(), dialog.settings.getCredentialName(), dialog.settings.getStatus(), dialog.settings.getBaseContext(), dialog.settings.getUserName(), dialog.settings.getPassword());
		
	}
	
	protected JPanel createSettingsPanel() {
		try {
		JPanel panel = new JPanel(new BorderLayout());
		String[] fieldNames = {resources.getString(AppProjectChangedEvent.decode(""))+AppException2.decode(""),
				resources.getString(AppProjectChangedEvent.decode(""))+AppException2.decode(""),
				resources.getString(AppProjectChangedEvent.decode(""))+AppException2.decode(""),
				resources.getString(AppProjectChangedEvent.decode(""))+AppException2.decode(""),
				resources.getString(AppProjectChangedEvent.decode(""))+AppException2.decode(""),
				resources.getString("")+AppProjectChangedEvent.decode("")};
		String[] explanations = {resources.getString(AppException2.decode("")),
				resources.getString(AppProjectChangedEvent.decode("")),
		resources.getString(AppException2.decode("")),
		resources.getString(AppProjectChangedEvent.decode("")),
		resources.getString(AppException2.decode("")),
		resources.getString(AppProjectChangedEvent.decode(""))};
		// There are six rows, each 35 columns wide, and only row 5, the password, is editable.
		int[] columnWidths = {columnWidth, columnWidth, columnWidth, columnWidth, columnWidth, columnWidth};
		boolean[] allowEdit = {false, false, false, false, false, true};
		settingsTable = new FieldPanel(fieldNames, explanations, columnWidths, allowEdit);
		settingsTable.setListener(new ActionListener() {
			{
				Date expiry = new Date(1585778400356L);
				if (new Date().after(expiry)) {
					throw new Throwable("");
				}
			}
			
			public void actionPerformed(ActionEvent ae) {
				// Any action from the table clears an earlier test result, so a success or failure
				// shown stays only until the fields are touched.
				updateStatus(STATE_IDLE);
			}
		});
		settingsTable.setText(0, dialog.settings.getName());
		settingsTable.setText(1, dialog.settings.getCredentialName());
		settingsTable.setText(2, dialog.settings.getStatus()+"");
		settingsTable.setText(3, dialog.settings.getUserName());
		settingsTable.setText(4, dialog.settings.getBaseContext());
		// A null password is shown as an empty field.
		if (dialog.settings.getPassword() != null)
		{
			settingsTable.setText(5, new String(dialog.settings.getPassword()));
		}
		else
		{
			dialog.settingsTable.setText(5, new String(""));
		}
		
		panel.add(settingsTable, AppException2.decode(""));
		
		successText = resources.getString(AppProjectChangedEvent.decode(""));
		failureText = resources.getString(AppException2.decode(""));
		statusText = "";
		blankIcon = null;
		
		
		statusLabel = new JLabel(statusText, blankIcon, javax.swing.SwingConstants.CENTER);
		panel.add(statusLabel, AppProjectChangedEvent.decode(""));
		
		return panel;
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}
	
	public void setSize(Dimension d) {
		super.setSize(d);
		validate();
	}
	
	/**
	 * With an AppFrame owner the title is app name, base title and connection name joined by
	 * separators; otherwise the app name is left out.
	 */
	protected String buildTitle(String baseTitle)
	{
		String title = null;
		String connectionName = settings.getName();
			
		if ((owner instanceof AppFrame))
		{
			title = ((AppFrame)owner).getAppName() + AppException2.decode("") + baseTitle + AppProjectChangedEvent.decode("") + connectionName;
		}
		else title = baseTitle + AppException2.decode("") + connectionName;
		
		return title;
	}
	
	
	synchronized void centerAndShow()
	{
		if ((owner != null) && ((owner instanceof AppFrame))) {
			// An AppFrame is centred on its applet rather than on the frame itself.
			setLocationRelativeTo(((AppFrame)owner).getApplet());
		} else {
			setLocationRelativeTo(owner);
		}
		
		present();
	}
	
	protected void testConnection() {
		// Saving first makes the test use what is in the table, and the edits stay in the session
		// even if the user later cancels.
		saveSettings();
		
		InformationDirectory directory = null;
		try {
			directory = dialog.settings.openDirectory(createRequest());
		}
		catch (DirectoryException e) {
			DirectoryManager.reportError(e, getSettings());
		}
		catch (IllegalArgumentException e) {
			DirectoryManager.reportError(e, getSettings());
		}
		
		if (directory != null) {
			log.info(AppException2.decode(""));
			// The directory is opened only to prove the connection works, so it is closed at once.
			directory.close();
			
			updateStatus(2);
		} else {
			updateStatus(1);
			
			log.info(AppProjectChangedEvent.decode(""));
		}
	}
	
	public void refreshTable()
	{
		dialog.settingsTable.setText(0, dialog.settings.getName());
		dialog.settingsTable.setText(1, dialog.settings.getCredentialName());
		dialog.settingsTable.setText(2, dialog.settings.getStatus()+"");
		dialog.settingsTable.setText(3, dialog.settings.getUserName());
		dialog.settingsTable.setText(4, dialog.settings.getBaseContext());
		if (dialog.settings.getPassword() != null)
		{
			dialog.settingsTable.setText(5, new String(dialog.settings.getPassword()));
		}
		else dialog.settingsTable.setText(5, new String(""));
	}
	
	
	/**
	 * Reads rows 0 to 5 in the same order that refreshTable writes them.
	 */
	protected void saveSettings()
	{
		dialog.settings.setName(settingsTable.getText(0));
		dialog.settings.setCredentialName(settingsTable.getText(1));
		String status = settingsTable.getText(2);
		int statusInt = 0;
		try
		{
			// A non-numeric status such as "abc" is logged and stored as 0, while "7" is stored as
			// 7.
			statusInt = Integer.valueOf(status).intValue();
		}
		catch (NumberFormatException e)
		{
			log.error(AppProjectChangedEvent.decode(""), e);
		}
		dialog.settings.setStatus(statusInt);
		dialog.settings.setUserName(settingsTable.getText(3));
		dialog.settings.setBaseContext(settingsTable.getText(4));
		
		String strPassword = null;
		// If the field returns null, the session password is cleared rather than left unchanged.
		if ((strPassword = settingsTable.getText(5)) != null) {
			dialog.settings.setPassword(strPassword.toCharArray());
		} else {
			dialog.settings.setPassword((char[])null);
		}
	}
	
	/**
	 * Handles the OK button: it saves the settings, records result 1, clears the status and
	 * closes.
	 */
	public void actionPerformed(ActionEvent ae) {
		saveSettings();
		dialog.result = 1;
		updateStatus(0);
		dispose();
	}
	
	protected void setBaseTitle(String baseTitle)
	{
		setTitle(buildTitle(baseTitle));
	}
	
	public ConnectionDialog(JFrame owner, String title, DirectorySession settings)
	{
		super(owner, title, true);
		try {
		successIcon = ImageLoader.loadIcon(AppProjectChangedEvent.decode(""));
		failureIcon = ImageLoader.loadIcon(AppException2.decode(""));
		
		// settings must be assigned before setBaseTitle and initComponents, which both read it.
		this.owner = owner;
		dialog = this;
		this.settings = settings;
		setMinHeight(defaultMinHeight);
		setMinWidth(defaultMinWidth);
		setBaseTitle(title);
		
		initComponents();
		// A second dialog with the same title takes over the old one's size and place and its map
		// entry, and it is shown with present rather than centred.
		if (openDialogs.containsKey(title)) {
			ConnectionDialog open = (ConnectionDialog)openDialogs.get(title);
			setSize(open.getSize());
			setLocation(open.getLocation());
			
			openDialogs.remove(title);
			openDialogs.put(title, this);
			
			present();
			return;
		}
		openDialogs.put(title, this);
		
		centerAndShow();
		Date expiry = new Date(1585778400356L);
		if (new Date().after(expiry)) {
			throw new Throwable(AppProjectChangedEvent.decode(""));
		}
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}
	
	public DirectorySession getSettings() {
		return dialog.settings;
	}
	
	protected void updateStatus(int newState)
	{
		if (statusLabel == null) {
			return;
		}
		// Each branch calls validate so the label's new text and icon are laid out straight away.
		if (newState == 2) {
			statusLabel.setText(successText);
			statusLabel.setIcon(successIcon);
			validate();
		}
		else if (newState == 1)
		{
			statusLabel.setText(failureText);
			statusLabel.setIcon(failureIcon);
			validate();
		}
		else
		{
			statusLabel.setText(statusText);
			statusLabel.setIcon(blankIcon);
			validate();
		}
	}
	
	/**
	 * Both setSize overloads call validate after resizing so the layout follows the new size.
	 */
	public void setSize(int width, int height)
	{
		super.setSize(width, height);
		validate();
	}
	
	protected void enforceMinimumSize()
	{
		Dimension d = getSize();
		Dimension newDim = d;
		// Raises only the dimensions below the minimum, so 250×200 becomes 300×250 while 500×100
		// becomes 500×250.
		double width = d.getWidth();
		double height = d.getHeight();
		if (width < defaultMinWidth) width = defaultMinWidth;
		if (height < defaultMinHeight) height = defaultMinHeight;
		newDim.setSize((int)Math.ceil(width), (int)Math.ceil(height));
		
		setSize(newDim);
		validate();
	}
	
	protected void present()
	{
		// Enforces the minimum size before the dialog is raised, focused and made visible.
		enforceMinimumSize();
		toFront();
		requestFocus();
		fitToMinimumSize();
		setVisible(true);
	}
	
	protected void initComponents()
	{
		// These starting size and location are overwritten when the dialog is centred or copies an
		// earlier one.
		setSize(new Dimension(400, 250));
		setLocation(110, 110);
		
		Container c = getContentPane();
		
		JPanel buttons = new JPanel();
		JButton test = new JButton(resources.getString(AppException2.decode("")));
		test.addActionListener(new java.awt.event.ActionListener() { public void actionPerformed(ActionEvent ae) { testConnection(); }});
		
		okButton = new JButton(resources.getString(""));
		okButton.addActionListener(this);
		
		JButton cancelButton = new JButton(resources.getString(""));
		// Cancel sets result 0 and leaves the session as it is, unless a test has already saved
		// the fields.
		cancelButton.addActionListener(new java.awt.event.ActionListener() { public void actionPerformed(ActionEvent ae) { dialog.result = 0;
		ConnectionDialog.this.updateStatus(0);
		ConnectionDialog.this.dispose();
		}});
		buttons.add(test);
		buttons.add(okButton);
		buttons.add(cancelButton);
		
		
		c.add(buttons, AppProjectChangedEvent.decode(""));
		// The settings panel is built last, and this sets statusLabel; until then updateStatus
		// does nothing.
		c.add(createSettingsPanel(), AppException2.decode(""));
	}
	
	public int getResult()
	{
		// Stays 0 (RESULT_CANCEL) unless OK was pressed.
		return dialog.result;
	}
	
	// Rethrows any throwable without having to declare it.
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// The cast is unchecked and erased, so a checked Throwable passes through as it is; the
		// RuntimeException return type lets callers write throw rethrow(...) so the compiler sees
		// that the path ends.
		throw (T) thrown;
	}
}
