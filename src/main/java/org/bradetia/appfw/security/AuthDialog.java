/*
 * Shows a tabbed Swing dialog for viewing the current login subject, choosing and editing named
 * project sessions, adding LDAP logins and setting a proxy for document transfer, and it also acts
 * as the JAAS CallbackHandler that login modules call back into. The constructor builds four tabs
 * in a fixed order, and showDialog runs a modal OK/Cancel loop around them. That loop checks the
 * proxy input, acts on whichever tab is selected, and reopens the dialog on another tab when input
 * is bad or an LDAP login succeeds. The tab listener, the command classes and the inner session
 * table model all read and change the subject and current session through Login's static calls,
 * and Login must be set up before an instance is built. Proxy settings, LDAP defaults and session
 * contents are kept in java.util.prefs nodes under the user root.
 */
package org.bradetia.appfw.security;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.plaf.FontSizeHints;
import com.jgoodies.plaf.LookUtils;
import com.jgoodies.plaf.Options;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.security.Principal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.ChoiceCallback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextInputCallback;
import javax.security.auth.callback.TextOutputCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginException;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.text.BadLocationException;
import javax.swing.text.StyledDocument;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.bradetia.directory.InformationDirectory;
import org.bradetia.directory.InformationServer;
import org.bradetia.directory.schema.Project;
import org.bradetia.gui.actions.EditDeleteAction;
import org.bradetia.gui.actions.EditDeleteCommand;
import org.bradetia.gui.actions.ExportAction;
import org.bradetia.gui.actions.ExportCommand;
import org.bradetia.gui.actions.FileNewAction;
import org.bradetia.gui.actions.FileNewCommand;
import org.bradetia.gui.component.table.JTableRowResizeHandler;
import org.bradetia.security.LDAPSession;
import org.bradetia.security.LoginEvent;
import org.bradetia.security.ProjectSession;
import org.bradetia.security.auth.module.LDAPLoginModule;

/**
 * Keeps every tab's widgets in fields so that showDialog, the listeners and the commands can read
 * them after the modal dialog closes; the addedUser flag stays set for the life of the instance.
 */
public class AuthDialog implements CallbackHandler {
  private static final Logger log = Logger.getLogger(AuthDialog.class.getName());
  /**
   * close option
   */
  public static int CLOSE_OPTION = 1022497921;
  /**
   * add option
   */
  public static int ADDUSER_OPTION = 1022497948;
  /**
   * key for useProxy stored in Preferences.
   */
  public static final String USEPROXY = "useProxy";// NOI18N
  /**
   * key for proxyServer stored in Preferences.
   */
  public static final String PROXYSERVER = "proxyServer";// NOI18N
  /**
   * key for proxyPort stored in Preferences.
   */
  public static final String PROXYPORT = "proxyPort";// NOI18N

  /**
   * Created by createSessionPanel; its check marks decide what saveSession writes into the current
   * session.
   */
  private ADSessionModel sessionModel;
  protected JButton close = null;
  protected JButton ok = null;
  protected JCheckBox anonymous;
  protected JCheckBox useProxy;
  protected JComboBox session;
  protected JPasswordField credentials;
  protected JTabbedPane tabbedPane = null;
  protected JTextField providerURL;
  protected JTextField proxyPort;
  protected JTextField proxyServer;
  protected JTextField userID;
  /**
   * Node holding the proxy settings under USEPROXY, PROXYSERVER and PROXYPORT.
   */
  protected Preferences archivePrefs =
      Preferences.userRoot().node("org/bradetia/directory/archive");
  /**
   * Node holding the LDAP form defaults ldapDefaultAddress, ldapAnonymous and ldapUserID, which
   * are written only after a committed LDAP login.
   */
  protected Preferences myPrefs =
      Preferences.userRoot().node("org/bradetia/security/AuthDialog"); // NOI18N
  protected Preferences sessionPrefs =
      Preferences.userRoot().node("org/bradetia/security/session"); // NOI18N
  /**
   * Document behind the Current Users text pane; displayUsers replaces all of its text each time.
   */
  protected StyledDocument information;
  /**
   * Set by a successful LDAP login and never cleared, so from then on every showDialog call on
   * this instance returns ADDUSER_OPTION.
   */
  protected boolean addedUser = false;
  protected boolean updating = false;
  private JPanel panel = null;
  private final Object sync = new Object();
  private String action;
  /**
   * Supplies all labels and messages; showDialog and ADTabListener also identify tabs by comparing
   * titles against these strings, so two tab keys that resolved to the same text could not be told
   * apart.
   */
  protected static final ResourceBundle i18n = ResourceBundle.getBundle("org.bradetia.appfw.i18n");

  /**
   * create AuthDialog
   */
  public AuthDialog() {

    log.debug("AuthDialog"); // NOI18N
    // The panel is the message component that showDialog hands to JOptionPane, so it holds all
    // four tabs.
    this.panel = new JPanel();
    this.panel.setLayout(new BorderLayout());

    // Tabs must stay in the order Current Users, Session, LDAP Login, Options, because the
    // tooltips below are set by index 0 to 3.
    this.tabbedPane = new JTabbedPane();
    this.panel.add(this.tabbedPane, BorderLayout.CENTER);
    this.tabbedPane.addChangeListener(new ADTabListener());

    JTextPane text = new JTextPane();
    text.setEditable(false);
    this.information = text.getStyledDocument();
    JScrollPane scrollPane = new JScrollPane(text);
    scrollPane.setPreferredSize(new Dimension(300, 200));
    scrollPane.setMinimumSize(new Dimension(200, 200));
    scrollPane.setBorder(BorderFactory.createCompoundBorder(
        BorderFactory.createEmptyBorder(5, 5, 5,
        5), BorderFactory.createLoweredBevelBorder()));
    this.tabbedPane.add(scrollPane, i18n.getString("Current_Users")); // NOI18N
    this.tabbedPane.setToolTipTextAt(0, i18n.getString(
        "Display_information_about_current_users")); // NOI18N

    // createSessionPanel reads the current session and subject from Login, so Login has to be
    // ready first, as main ensures by calling Login.login before construction.
    this.tabbedPane.add(createSessionPanel(), i18n.getString(
        "Session"));
    this.tabbedPane.setToolTipTextAt(1, i18n.getString(
        "Manage_Session")); // NOI18N

    this.tabbedPane.add(createLDAPPanel(), i18n.getString(
        "LDAP_Login"));
    this.tabbedPane.setToolTipTextAt(2, i18n.getString(
        "Add_New_LDAP_Logins")); // NOI18N

    // createOptionsPanel already aligns the proxy checkbox and field enablement with the stored
    // preference.
    this.tabbedPane.add(createOptionsPanel(), i18n.getString(
        "Options")); // NOI18N
    this.tabbedPane.setToolTipTextAt(3, i18n.getString(
        "Advanced_Options")); // NOI18N

  }

  /**
   * a choice panel
   * @param ccb 
   * @return
   */
  public JPanel createChoiceCB(ChoiceCallback ccb) {
    // Builds the body of the ChoiceCallback prompt that handle shows: the prompt text on top and a
    // single-selection list of the choices below it.
    JPanel cbPanel = new JPanel();
    cbPanel.setLayout(new BorderLayout());

    // Uses a non-editable-looking text area in label colours and font so long prompts wrap at word
    // boundaries within 42 columns.
    JTextArea msg = new JTextArea(ccb.getPrompt());
    msg.setColumns(42);
    msg.setBackground(cbPanel.getBackground());
    msg.setLineWrap(true);
    msg.setWrapStyleWord(true);
    msg.setFont(new JLabel().getFont());
    msg.setForeground(new JLabel().getForeground());

    cbPanel.add(msg, BorderLayout.NORTH);

    JList users = new JList(ccb.getChoices());
    users.setVisibleRowCount(5);
    users.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // The listener is added before the default is selected, so setSelectedIndex also writes the
    // default into the callback; with a default of 2, the callback already holds 2 even if the
    // user never clicks.
    users.addListSelectionListener(new ADChoiceListener(ccb));
    users.setSelectedIndex(ccb.getDefaultChoice());

    JScrollPane sp = new JScrollPane(users);
    cbPanel.add(sp, BorderLayout.CENTER);

    return cbPanel;
  }

  /**
   * Display a list of current users.
   * 
   */
  public void displayUsers() {

    try {
      // Removes the whole old text and inserts the subject's toString at offset 0, so the pane
      // always shows one fresh snapshot.
      this.information.remove(0, this.information.getLength());
      this.information.insertString(0,
          Login.getSubject().
           toString(),
          this.information.getStyle("regular")); // NOI18N
    } catch (BadLocationException blexp) {
      log.warn("got a " + blexp); // NOI18N
    }

    // Principals are only written to the debug log here; they appear on screen only through the
    // subject's toString above.
    for (Principal principal: Login.getSubject().
         getPrincipals()) {
      log.debug("principal " + principal); // NOI18N
      log.debug("class " + principal.getClass()); // NOI18N

    }

  }

  /**
   * callback handler for Strings.
   * 
   * @param cb
   * @throws java.io.IOException
   * @throws javax.security.auth.callback.UnsupportedCallbackException
   */
  public void handle(Callback[] cb) throws IOException, UnsupportedCallbackException {

    // Processes callbacks in array order; the first one that needs an answer aborts the whole
    // call, so later callbacks in the same array are never reached.
    for (Callback cb1: cb) {
      if (cb1 instanceof NameCallback) {
        // Name requests are not answered: the prompt is shown as an error and the IOException
        // tells the login module to stop.
        NameCallback nc = (NameCallback) cb1;

        // within a Call back Dialog call nc.getName()
        JOptionPane.showMessageDialog(null, nc.getPrompt(),
            i18n.getString("Authentication"),
            JOptionPane.ERROR_MESSAGE);
        throw new IOException(); // abort
      }

      else if (cb1 instanceof PasswordCallback) {
        // Password requests are refused the same way as name requests, so a module needing
        // interactive credentials fails here; ldapLogin passes credentials through the options map
        // instead.
        PasswordCallback pc = (PasswordCallback) cb1;

        // within a Call back Dialog call pc.getPassword()
        JOptionPane.showMessageDialog(null, pc.getPrompt(),
            i18n.getString("Authentication"),
            JOptionPane.ERROR_MESSAGE);
        throw new IOException(); // abort
      }

      else if (cb1 instanceof TextInputCallback) {
        // Free-text input is refused in the same way.
        TextInputCallback tc = (TextInputCallback) cb1;
        JOptionPane.showMessageDialog(null, tc.getPrompt(),
            i18n.getString("Authentication"),
            JOptionPane.ERROR_MESSAGE);
        throw new IOException(); // abort
      }

      else if (cb1 instanceof TextOutputCallback) {
        // Only output messages are shown and allowed to continue; an unknown message type falls
        // back to an information dialog.
        TextOutputCallback to = (TextOutputCallback) cb1;
        // output message, mapped to the matching JOptionPane message type
        int msgType = JOptionPane.INFORMATION_MESSAGE;
        if (to.getMessageType() == TextOutputCallback.INFORMATION) {
          msgType = JOptionPane.INFORMATION_MESSAGE;
        } else if (to.getMessageType() == TextOutputCallback.WARNING) {
          msgType = JOptionPane.WARNING_MESSAGE;
        } else if (to.getMessageType() == TextOutputCallback.ERROR) {
          msgType = JOptionPane.ERROR_MESSAGE;
        }
        JOptionPane.showMessageDialog(null, to.getMessage(),
            i18n.getString("Authentication"),
            msgType);
      }

      else if (cb1 instanceof ChoiceCallback) {
        ChoiceCallback ccb = (ChoiceCallback) cb1;
        // The user's selection is already stored in the callback by ADChoiceListener as the list
        // changes, so OK needs no further copying.
        int answer = JOptionPane.showConfirmDialog(null, createChoiceCB(ccb),
            i18n.getString("Select_User"),
            JOptionPane.OK_CANCEL_OPTION);
        // Cancel or closing the dialog aborts the module's request.
        if (answer != JOptionPane.OK_OPTION) {
          throw new IOException();  // abort
        }

      } else {
        // Any other callback type is reported to the module as unsupported, as the CallbackHandler
        // contract expects.
        log.error("unknown callback required:" + cb1.getClass()); // NOI18N
        throw new UnsupportedCallbackException(
            cb1, "MyCallbackHandler"); // NOI18N
      }
    }
  }

  /**
   * test real quick
   * @param args
   */
  public static void main(String[] args) {
    // The log4j file comes from the log4.configuration system property, defaulting to
    // log4j.properties, and is checked for changes every 2000 ms.
    String filename = System.getProperty("log4.configuration", "log4j.properties");
    PropertyConfigurator.configureAndWatch(filename, 2000);

    // matched is true only for Java 1.4.2 on an OS whose name contains XP after the first
    // character (for example "Windows XP", where indexOf gives 8); in that case the look and feel
    // is left untouched.
    boolean matched = false;
    // check for XP && j2se14
    if (System.getProperty("java.version").startsWith("1.4.2")
        && System.getProperty("os.name").indexOf("XP") > 0) {
      matched = true;
    }
    if (!matched) {
      UIManager.put("Application.useSystemFontSettings", Boolean.TRUE); // NOI18N
      Options.setGlobalFontSizeHints(FontSizeHints.MIXED);
      Options.setDefaultIconSize(new Dimension(18, 18));
      // On Windows XP the cross-platform look is used; everywhere else the system look is used.
      String lafName =
          LookUtils.IS_OS_WINDOWS_XP ? Options.getCrossPlatformLookAndFeelClassName()
          : Options.getSystemLookAndFeelClassName();
      try {
        UIManager.setLookAndFeel(lafName);
      } catch (ClassNotFoundException | IllegalAccessException | InstantiationException | UnsupportedLookAndFeelException e) {
        log.error("Can't set look & feel", e);
      }
    }

    // Login has to be done before construction because the session tab reads Login's session and
    // subject.
    Login.login(args);
    AuthDialog dia = new AuthDialog();
    // Prints the integer result of showDialog, then ends the JVM.
    System.out.println(dia.showDialog());
    System.exit(0);
  }

  /**
   * Store the selected connections and projects in the current session.
   */
  public void saveSession() {
    log.debug("saveSession"); // NOI18N
    // Takes the name from the session combo box, which only holds names from the stored list or
    // ones created by the new-session command.
    String sessionName = (String) this.session.getSelectedItem();
    if (sessionName.length() == 0) {
      JOptionPane.showMessageDialog(this.panel,
          i18n.getString("Session_name_must_be_not_empty"),
          i18n.getString("Input_Error"),
          JOptionPane.ERROR_MESSAGE);
      return;
    }

    // When the combo box names another session, Login switches to it first so that the changes
    // below go into that session; if switching fails, the error is shown and nothing is saved.
    if (!sessionName.equals(Login.getSession().getName())) {
      try {
        Login.chooseSession(sessionName);
      } catch (LoginException lexp) {
        JOptionPane.showMessageDialog(this.panel, MessageFormat.format(
            i18n.getString("An_error_occured_saving_session_{0}_:\n_{1}"),
            sessionName,
            lexp.getMessage()), i18n.getString("Login_Error"),
            JOptionPane.ERROR_MESSAGE);

        return;
      }
    }

    // delete all Connections, then add the right ones
    Login.getSession().clear();

    // This list holds the connection behind every checked row, each connection once; a checked
    // project P on connection A plus a checked row A still adds A only once.
    List<InformationDirectory> infodirs = this.sessionModel.getUsedInfodirs();
    for (InformationDirectory infodir: infodirs) {
      log.debug("infodir " + infodir); // NOI18N
      Login.getSession().addConnection(infodir);
    }
    // and all sessionConnections
    infodirs = this.sessionModel.getSelectedInfoDirs();
    for (InformationDirectory infodir: infodirs) {
      log.debug("infodir " + infodir); // NOI18N
      Login.getSession().addSessionConnection(infodir);
    }
    // Checked project rows become the session's projects.
    List<Project> projects = this.sessionModel.getSelectedProjects();
    for (Project project: projects) {
      log.debug("project " + project); // NOI18N
      Login.getSession().addProject(project);
    }

    // The session is persisted first, and the table is then rebuilt from it, which also clears the
    // model's changed flag before listeners get the LoginEvent.
    Login.
     getSession().
     save();
    updateConnections();
    Login.
     fireLoginEvent(new LoginEvent(this,
        1029822726));
  }

  /**
   * @return integer return code.
   * @see org.bradetia.appfw.security.AuthDialog.showDialog(String title)
   */
  public int showDialog() {
    // Opens on the Current Users tab.
    return showDialog(this.i18n.getString("Current_Users"));
  }

  /**
   * Default is a close uption for the dialog.
   * @param title ftitle of tab
   * @return int one of AuthDialog.*_OPTION
   * @see org.bradetia.appfw.security.AuthDialog.showDialog()
   */
  public int showDialog(String title) {
    // Stays CLOSE_OPTION unless a later step changes it, and it is overridden at the end if a user
    // was added.
    int retval = this.CLOSE_OPTION;
    boolean repeat;
    do {
      repeat = false;
      boolean found = false;
      // check if title is a vaild tab name
      Component[] tabs = this.tabbedPane.getComponents();
      for (int i = 0; i < tabs.length; i++) {
        if (this.tabbedPane.getTitleAt(i).equals(title)) {
          this.tabbedPane.setSelectedComponent(tabs[i]);
          found = true;
        }
      }
      // An unknown title falls back to the Current Users tab by recursion, and that call's result
      // is returned directly.
      if (!found) {
        log.warn("could not find tab '" + title + "', using '" +
            this.i18n.getString("Current_Users") + "'"); // NOI18N
        return showDialog();
      }

      // Wraps the whole tab panel in a plain OK/Cancel option pane; the dialog from createDialog
      // is modal, so setVisible blocks until the user closes it.
      JOptionPane jop = new JOptionPane(this.panel, JOptionPane.PLAIN_MESSAGE,
          JOptionPane.
            OK_CANCEL_OPTION, null);
      final JDialog dialog = jop.createDialog(null, title);
      dialog.setVisible(true);
      dialog.dispose();
      final Object selectedValue = jop.getValue();
      // A null value means the window was closed without pressing a button.
      if (selectedValue == null) {
        retval = this.CLOSE_OPTION;
        break; // quit
      }
      // With OK_CANCEL_OPTION and no custom options, the pane reports its choice as an Integer, so
      // any other type stops with an exception.
      if (selectedValue instanceof Integer) {
        retval = ((Integer) selectedValue).intValue();
      } else {
        throw new IllegalStateException(
            "returnvalue of JOptionPane is not an Integer"); // NOI18N
      }
      // Cancel and Escape are reported to callers as CLOSE_OPTION. Only OK goes on to validation
      // and the tab action.
      if (retval == JOptionPane.CANCEL_OPTION || retval == JOptionPane.CLOSED_OPTION) {
        retval = CLOSE_OPTION;
        break;
      }

      // Proxy input is checked on every OK, whichever tab is selected, so a bad proxy entry blocks
      // closing from any tab.
      if (this.useProxy.isSelected()) {
        String proxyServerName = this.proxyServer.getText();
        // check if string is valid host or ip address
        InetAddress ph;
        try {
          // Resolving the name proves that it is a valid host or address; the canonical name is
          // what gets stored, so the stored text can differ from what was typed.
          ph = InetAddress.getByName(proxyServerName);
          proxyServerName = ph.getCanonicalHostName();
        } catch (Exception exp) {
          log.error("an error occured resolving proxyHost", exp); // NOI18N
          JOptionPane.showMessageDialog((Component) null,
              MessageFormat.format(i18n.getString(
              "Could_not_resolve_proxy_server_{0}"),
              proxyServerName),
              i18n.getString("Input_Error"),
              JOptionPane.ERROR_MESSAGE);
          // Reopens the dialog on the Options tab; continue jumps to the while(repeat) test and
          // skips the tab action.
          title = i18n.getString("Options"); // NOI18N
          repeat = true;
          continue;
        }
        // check if proxy port is valid
        String proxyPortNumber = this.proxyPort.getText();
        try {
          int port = Integer.parseInt(proxyPortNumber);
          // Non-numbers and values below 1 or above 65535 end in the catch below and send the user
          // back to Options.
          if (port
              < 1 || port > 65535) {
            throw new Exception(i18n.getString("port_number_less_than_1"));
          }
        } catch (Exception exp) {
          log.error(i18n.getString("an_input_value_with_proxy_port_number"), exp);
          JOptionPane.showMessageDialog((Component) null,
              MessageFormat.format(i18n.getString("Invalid_input_for_port_number_{0}"),
              proxyPortNumber), i18n.getString(
              "Input_Error"), JOptionPane.ERROR_MESSAGE);
          // Like the host check, this reopens on Options with the user's input still in the
          // fields.
          title = i18n.getString(                  "Options"); // NOI18N
          repeat = true;
          continue;
        }
        // store proxy settings
        this.archivePrefs.putBoolean(this.USEPROXY,
            true);
        this.archivePrefs.put(this.PROXYSERVER,
            proxyServerName);
        this.archivePrefs.put(this.PROXYPORT,
            this.proxyPort.getText());
        // Published as system properties as well, so other code in this JVM sees the proxy without
        // reading preferences.
        System.setProperty("org.bradetia." +                                                                                                                                                              // NOI18N
        "directory.archive.ProxyHost",
            proxyServerName);
        System.setProperty("org.bradetia." +                                                                                                                                                              // NOI18N
        "directory.archive.ProxyPort",
            this.
            proxyPort.getText());
      } else {
        // With the proxy off, only the flag is cleared in preferences, so the old server and port
        // appear again next time; the system properties are set to empty strings.
        this.archivePrefs.putBoolean(this.USEPROXY,
            false);
        System.setProperty("org.bradetia." +                                                                                                                                                              // NOI18N
        "directory.archive.ProxyHost",
            "");                                                                                                                                                              // NOI18N
        System.setProperty("org.bradetia." +                                                                                                                                                              // NOI18N
        "directory.archive.ProxyPort",
            "");                                                                                                                                                              // NOI18N
      }

      // The action taken after a valid OK depends on the title of the selected tab.
      final String name = this.tabbedPane.getTitleAt( // NOI18N
          this.tabbedPane.getSelectedIndex());
      if (name.equals(this.i18n.getString("Current_Users"))) { // NOI18N
        retval = this.CLOSE_OPTION;
      } else if (name.equals(this.i18n.getString("Session"))) { // NOI18N
        // Saves only if a Use box was toggled since the table was last rebuilt.
        if (this.sessionModel.isChanged()) {
          this.saveSession();
        }
        retval = this.CLOSE_OPTION;
      } else if (name.equals(this.i18n.getString("LDAP_Login"))) { // NOI18N
        log.debug("LDAP Login"); // NOI18N
        // A successful login reopens the dialog on Current Users to show the new principals; a
        // failed one reopens the LDAP tab with its fields kept for correction.
        if (ldapLogin()) {
          title = this.i18n.getString("Current_Users"); // NOI18N
          this.addedUser = true;
          repeat = true;
        } else {
          title = this.i18n.getString("LDAP_Login"); // NOI18N
          repeat = true;
        }
      } else if (name.equals(this.i18n.getString("Options"))) { // NOI18N
        retval = this.CLOSE_OPTION;
      } else {
        log.warn("unknown tab '" + name + "'"); // NOI18N
        retval = this.CLOSE_OPTION;
      }
    } while (repeat);

    // Applies even when this call or a later call ended by Cancel, Escape or closing the window.
    if (this.addedUser) {
      retval = ADDUSER_OPTION;
    }

    return retval;

  }

  /**
   * create the LDAP login panel.
   * @return LDAP panel
   */
  protected JPanel createLDAPPanel() {
    // The columns are a right-aligned label at least 50dlu wide, a 4dlu gap and a growing field;
    // rows alternate between data and gap rows, which is why row moves forward by 2.
    FormLayout layout = new FormLayout(
        "right:max(50dlu;p), 4dlu, fill:75dlu:grow",  // columns
        "pref, 10dlu, pref, 5dlu, pref, 3dlu, pref");              // rows
    PanelBuilder builder = new PanelBuilder(layout);
    builder.setDefaultDialogBorder();    // inner border with standard gap

    CellConstraints cc = new CellConstraints();

    int row = 1;
    builder.addLabel(this.i18n.getString("Server_address"), cc.xy(1, row)); // NOI18N
    // The server URL defaults to the last committed address, or to a localhost example if none is
    // stored.
    String defValue = this.myPrefs.get("ldapDefaultAddress", // NOI18N
        "ldap://localhost:389/dc=acme.com"); // NOI18N
    this.providerURL = new JTextField(defValue, 20);
    builder.add(this.providerURL, cc.xy(3, row));
    row = row + 2; // go to next row with data
    builder.addLabel(this.i18n.getString("Anonymous"), cc.xy(1, row)); // NOI18N
    this.anonymous =
        new JCheckBox(this.i18n.getString(
        "Use_anonymous_connection_with_restricted_rights")); // NOI18N
    // Anonymous defaults to true until a committed login stores a different choice.
    this.anonymous.setSelected(this.myPrefs.getBoolean(
        "ldapAnonymous", true));
    this.anonymous.
        addActionListener(new ADAnonymousLDAPListener());
    builder.add(this.anonymous, cc.xy(3, row));
    row = row + 2; // go to next row with data
    builder.addLabel(this.i18n.getString("User_ID"), cc.xy(1, row)); // NOI18N
    defValue = this.myPrefs.get("ldapUserID", ""); // NOI18N
    this.userID = new JTextField(defValue, 20);
    // The user ID field is enabled only when the stored choice was not anonymous;
    // ADAnonymousLDAPListener keeps it in step after that.
    this.userID.setEnabled(!this.myPrefs.getBoolean("ldapAnonymous", true)); // NOI18N
    builder.add(this.userID, cc.xy(3, row));
    row = row + 2; // go to next row with data
    builder.addLabel(this.i18n.getString("Password"), cc.xy(1, row)); // NOI18N
    // The password is never stored, so the field always starts empty.
    this.credentials = new JPasswordField("", 20); // NOI18N
    builder.add(this.credentials, cc.xy(3, row));

    return builder.
        getPanel();
  }

  /**
   * create the options panel with the proxy settings.
   * @return options panel
   */
  protected JPanel createOptionsPanel() {
    // Same column layout as the LDAP panel, with three data rows separated by gaps.
    FormLayout layout = new FormLayout(
        "right:max(50dlu;p), 4dlu, fill:75dlu:grow",  // columns
        "pref, 5dlu, pref, 3dlu, pref");              // rows
    PanelBuilder builder = new PanelBuilder(layout);
    builder.setDefaultDialogBorder();                 // inner border with standard gap

    CellConstraints cc = new CellConstraints();

    int row = 1;
    builder.addLabel(this.i18n.getString("Proxy_Server"), cc.xy(1, row)); // NOI18N
    this.useProxy =
        new JCheckBox(this.i18n.getString(
        "Use_a_proxy_for_document_transfer")); // NOI18N
    builder.add(this.useProxy, cc.xy(3, row));
    row = row + 2; // go to next row with data
    builder.addLabel(this.i18n.getString("Address"), cc.xy(1, row)); // NOI18N
    this.proxyServer = new JTextField();
    // Server and port are filled from preferences even when the proxy is off, so turning it back
    // on restores them.
    this.proxyServer.setText(this.archivePrefs.
        get(
        this.PROXYSERVER, ""));
    builder.add(this.proxyServer, cc.xy(3, row));
    row = row + 2; // go to next row with data
    builder.addLabel(this.i18n.getString("Port"), cc.xy(1, row)); // NOI18N
    this.proxyPort = new JTextField();
    this.proxyPort.setText(this.archivePrefs.
        get(this.PROXYPORT,
        ""));
    builder.add(this.proxyPort, cc.xy(3, row));

    // The listener must be attached before the clicks below so that they also set the fields'
    // enabled state.
    useProxy.addActionListener(new ADProxyListener());
    // turn off
    this.useProxy.setSelected(false);
    // The first click turns the box on and enables the fields; if the stored flag is false, the
    // second click turns it off and disables them. Either way, the box and the fields end up
    // matching the preference.
    this.useProxy.doClick();
    if (!this.archivePrefs.
        getBoolean(this.USEPROXY,
        false)) { // NOI18N
      this.useProxy.doClick();
    }

    return builder.
        getPanel();
  }

  /**
   * create a session panel with connections.
   * @return session panel
   */
  protected JPanel createSessionPanel() {
    // The panel has a header row for choosing and managing sessions and, below it, a table of
    // connections and projects to use.
    JPanel sessionPanel = new JPanel();
    sessionPanel.setBorder(
        BorderFactory.createEmptyBorder(5, 5, 5,
        5));
    sessionPanel.setLayout(new BorderLayout());
    JPanel sessionPanelHeader = new JPanel();
    sessionPanelHeader.setBorder(BorderFactory.
        createEmptyBorder(5, 0, 5, 0));
    sessionPanel.add(sessionPanelHeader, BorderLayout.NORTH);

    // The header uses a GridBag layout: label, combo box, then three icon buttons at grid columns
    // 0 to 4, with only the combo box taking spare width.
    GridBagLayout sgbl = new GridBagLayout();
    GridBagConstraints sgbc = new GridBagConstraints();
    sessionPanelHeader.setLayout(sgbl);

    JLabel label = new JLabel(this.i18n.getString("Session"));
    sessionPanelHeader.add(label);
    sgbc.fill = GridBagConstraints.HORIZONTAL;
    sgbc.gridy = 0;
    sgbc.gridx = 0;
    sgbl.setConstraints(label, sgbc);

    // Session names are sorted before being offered.
    List names = ProjectSession.listSessionNames();
    Collections.sort(names);
    this.session = new JComboBox(names.toArray());
    // The current session is selected before the listener is attached, so building the panel does
    // not trigger a session switch.
    this.session.
        setSelectedItem(Login.getSession().getName());
    this.session.
        addActionListener(new ADChooseSessionListener());
    // Not editable, so new names come only through the new-session command.
    this.session.
        setEditable(false);
    sessionPanelHeader.add(this.session);
    sgbc.weightx = 0.5;
    sgbc.gridx = 1;
    sgbc.insets = new Insets(0, 4, 0, 4);
    sgbl.setConstraints(this.session, sgbc);

    FileNewCommand newC = new ADNewSessionCommand();
    // The empty text leaves the button showing only its action's icon, if the action has one.
    FileNewAction newA = new FileNewAction(newC, "");
    JButton newb = new JButton(newA);
    newb.setToolTipText(
        this.i18n.getString(
        "Create_new_session")); // NOI18N
    newb.setBorder(BorderFactory.
        createEmptyBorder(0, 5, 0, 5));
    sessionPanelHeader.add(newb);
    sgbc.weightx = 0.0;
    sgbc.ipadx = 5;
    sgbc.gridx = 2;
    sgbl.setConstraints(newb, sgbc);

    ExportCommand exportC = new ADExportSessionCommand();
    ExportAction exportA = new ExportAction(exportC);
    JButton saveB = new JButton(exportA);
    // Clears the text set by the action so the button matches the other icon buttons.
    saveB.
        setText("");
    saveB.setToolTipText(
        this.i18n.getString(
        "Export_session")); // NOI18N
    saveB.setBorder(BorderFactory.
        createEmptyBorder(0, 5, 0, 5));
    sessionPanelHeader.add(saveB);
    sgbc.weightx = 0.0;
    sgbc.ipadx = 5;
    sgbc.gridx = 3;
    sgbl.setConstraints(saveB, sgbc);

    EditDeleteCommand delC = new ADRemoveSessionCommand();
    EditDeleteAction delA = new EditDeleteAction(delC, "");
    JButton remove = new JButton(delA);
    remove.setToolTipText(
        this.i18n.getString(
        "Remove_current_session")); // NOI18N
    remove.setBorder(BorderFactory.
        createEmptyBorder(0, 5, 0, 5));
    sessionPanelHeader.add(remove);
    sgbc.gridx = 4;
    sgbl.setConstraints(remove, sgbc);

    // The model's constructor calls update, so building the panel already queries the directory
    // server with Login's subject.
    this.sessionModel = new ADSessionModel();
    JTable sessionTable = new JTable(this.sessionModel);
    JTableRowResizeHandler.assignTo(sessionTable);

    JScrollPane csp = new JScrollPane(sessionTable);
    csp.getViewport().setBackground(Color.WHITE);
    sessionPanel.add(csp, BorderLayout.CENTER);

    return sessionPanel;
  }

  /**
   * perform ldap login.
   */
  protected boolean ldapLogin() {

    // msg starts as the generic failure text, and exception messages and hints are appended to it
    // on each failure path.
    String msg = this.i18n.getString("Login_failed"); // NOI18N

    // create a new login obejct
    LDAPLoginModule lm = new LDAPLoginModule();
    // Everything the LDAP module needs is passed through the options map rather than asked for
    // through callbacks, which handle would refuse.
    HashMap options = new HashMap();
    options.put("debug", "true"); // NOI18N
    options.put("providerURL", this.providerURL.getText()); // NOI18N
    options.put("anonymous", this.anonymous.isSelected() ? "true" : "false"); // NOI18N
    // A non-anonymous login needs a user ID and a password; returning false makes showDialog
    // reopen the LDAP tab.
    if (!this.anonymous.isSelected() && this.userID.getText().length() == 0) {
      msg = i18n.getString("Please_type_in_username"); // NOI18N
      JOptionPane.showMessageDialog((Component) null,
          msg,
          i18n.getString("Authentication_Error"),
          JOptionPane.ERROR_MESSAGE);
      return false;
    }
    log.debug("userID " + this.userID.getText());
    options.put("userID", this.userID.getText()); // NOI18N
    if (!this.anonymous.isSelected() &&
        this.credentials.getPassword().length == 0) {
      msg = i18n.getString("Please_type_in_password_"); // NOI18N
      JOptionPane.showMessageDialog((Component) null,
          msg,
          i18n.getString("Authentication_Error"),
          JOptionPane.ERROR_MESSAGE);
      return false;
    }
    log.debug("credentials ********");
    // The password is turned into a String only to fit the options map.
    options.put("credentials", String.valueOf(this.credentials.getPassword())); // NOI18N

    // This dialog is passed as the CallbackHandler, so any prompts the module issues come back to
    // handle; the shared state map is a fresh empty one.
    lm.initialize(Login.getSubject(), this, new HashMap(), options);

    boolean success;
    try {
      // A thrown LoginException counts as failure, and its message is added to what the user sees.
      success = lm.login();
    } catch (LoginException lexp) {
      success = false;
      msg = msg + "\n" + lexp.getMessage(); // NOI18N
    }

    if (!success) {
      // delete any stored informations
      try {
        // abort discards any half-built login state; its own exceptions are ignored so that the
        // error dialog still appears.
        lm.abort();
      } catch (LoginException lexp) {
      }

      // show message
      msg = msg + "\n" + // NOI18N
          i18n.getString(
          "Failed_to_log_in,_please_check_user_id_and_password");
      JOptionPane.showMessageDialog((Component) null,
          msg,
          i18n.getString("Authentication_Error"),
          JOptionPane.ERROR_MESSAGE);

      return false;
    }

    try {
      // The form values become the new defaults whenever commit returns without throwing.
      success = lm.commit();
      myPrefs.put("ldapDefaultAddress", // NOI18N
          (String) options.get("providerURL")); // NOI18N
      myPrefs.put("ldapAnonymous", // NOI18N
          (String) options.get("anonymous")); // NOI18N
      myPrefs.put("ldapUserID", // NOI18N
          (String) options.get("userID")); // NOI18N
    } catch (LoginException lexp) {
      success = false;
      msg = msg + "\n" + lexp.getMessage(); // NOI18N
    }

    // A commit failure aborts in the same way but shows only the accumulated message, without the
    // user ID and password hint.
    if (!success) {
      // delete any stored informations
      try {
        lm.abort();
      } catch (LoginException lexp) {
      }

      // show message
      JOptionPane.showMessageDialog((Component) null,
          msg,
          i18n.getString("Authentication"),
          JOptionPane.ERROR_MESSAGE);

      return false;
    }

    // Listeners are told about the new login only after commit has gone through.
    Login.
     fireLoginEvent(new LoginEvent(this,
        1029822799));

    return true;

  }

  /**
   * Rebuild connections table
   */
  protected void updateConnections() {
    log.debug(
        "updateConnections"); // NOI18N
    updating = true;

    // If the current session needs a login, it is chosen again under its own name; if that fails,
    // the error is shown and the table is left as it was.
    if (Login.
        getSession().
        needsLogin()) {
      log.debug(
          "needsLogin" + Login.
          getSession()); // NOI18N
      try {
        Login.chooseSession(Login.getSession().getName());
      } catch (LoginException lexp) {
        JOptionPane.showMessageDialog(this.panel, MessageFormat.format(
            i18n.getString("An_error_occured_when_updating_session_{0}") + ": ",
            lexp.toString()), i18n.getString("Login_Error"),
            JOptionPane.ERROR_MESSAGE);

        return;
      }
    }

    // The table is rebuilt from the server's connections and the session's stored choices.
    this.sessionModel.update();

    updating = false;
  }

  /**
   * ActionListener for the anonymous LDAP checkbox.
   */
  public class ADAnonymousLDAPListener implements ActionListener {
    /**
     * ADAnonymousLDAPListener
     */
    public ADAnonymousLDAPListener() {
    }
    /**
     * actionPerformed
     * @param ev
     */
    public void actionPerformed(ActionEvent ev) {
      // Anonymous logins send no user ID or password, so both fields are disabled while the box is
      // checked.
      boolean anon = anonymous.isSelected();
      userID.setEnabled(!anon);
      credentials.setEnabled(!anon);
    }

  }

  /**
   * ADChoiceListener class.
   */
  public class ADChoiceListener implements ListSelectionListener {
    ChoiceCallback cb;

    /**
     * ADChoiceListener
     * @param cb
     */
    public ADChoiceListener(ChoiceCallback cb) {
      this.cb = cb;
    }

    /**
     * valueChanged
     * @param ev
     */
    public void valueChanged(ListSelectionEvent ev) {
      JList list = (JList) ev.getSource();
      // Copies the list's selection into the callback on every change; a cleared selection stores
      // -1.
      cb.setSelectedIndex(list.getSelectedIndex());
    }
  }

  /**
   * ADChooseSessionListener actionlistener class
   */
  public class ADChooseSessionListener implements ActionListener {
    /**
     * ADChooseSessionListener
     */
    public ADChooseSessionListener() {
    }

    /**
     * actionPerformed
     * @param ev
     */
    public void actionPerformed(ActionEvent ev) {
      // Runs when the user picks a session and also when the new or remove commands call
      // setSelectedItem, since a combo box fires an action event when its selection changes.
      JComboBox combo = (JComboBox) ev.getSource();
      String sessionName = (String) combo.getSelectedItem();
      try {
        Login.chooseSession(sessionName);
      } catch (LoginException lexp) {
        JOptionPane.showMessageDialog(panel, MessageFormat.format(
            i18n.getString("An_error_occured_changing_to_session_{0}:_{1}"),
            sessionName,
            lexp.getMessage()), i18n.getString("Login_Error"),
            JOptionPane.ERROR_MESSAGE);

        // When switching fails, the table is not rebuilt and still shows the previous session's
        // state.
        return;
      }
      updateConnections();
    }

  }

  /**
   * ADCloseListener actionlistenerclass
   */
  public class ADCloseListener implements ActionListener {

    /**
     * ADCloseListener
     */
    public ADCloseListener() {
    }

    /**
     * actionPerformed
     * @param ev
     */
    public void actionPerformed(ActionEvent ev) {
      // Records the button's action command under the sync lock and wakes any thread waiting on
      // sync.
      log.debug("ADCloseListener " + ev);
      synchronized (sync) {
        action = ev.getActionCommand();
        sync.notifyAll();
      }

    }
  }

  /**
   * ADOKListener actionlistenerclass
   */
  public class ADOKListener implements ActionListener {
    /**
     * ADOKListener
     */
    public ADOKListener() {
    }

    /**
     * actionPerformed
     * @param ev
     */
    public void actionPerformed(ActionEvent ev) {
      log.debug("ADOKListener " + ev);

      // Same hand-off as ADCloseListener, using the same sync lock and action field.
      synchronized (sync) {
        action = ev.getActionCommand();
        sync.notifyAll();
      }

    }
  }

  /**
   * ADProxyListener for the proxy checkbox
   */
  public class ADProxyListener implements ActionListener {

    /**
     * ADProxyListener
     */
    public ADProxyListener() {
    }

    /**
     * actionPerformed
     * @param ev
     */
    public void actionPerformed(ActionEvent ev) {
      // The port and server fields are only editable while a proxy is in use.
      boolean prox = useProxy.isSelected();
      proxyPort.setEnabled(prox);
      proxyServer.setEnabled(prox);
    }

  }

  /**
   * ADTabListener for tabs itself
   */
  public class ADTabListener implements ChangeListener {

    /**
     * ADTabListener
     */
    public ADTabListener() {
    }

    /**
     * stateChanged
     * @param ev
     */
    public void stateChanged(ChangeEvent ev) {
      String name = tabbedPane.
          getTitleAt(tabbedPane.
          getSelectedIndex());
      // Opening Current Users refreshes the subject text and opening Session rebuilds the table,
      // so both show state that may have changed on other tabs; the LDAP and Options tabs need no
      // refresh.
      if (name.equals(i18n.
          getString(
          "Current_Users"))) { // NOI18N
        displayUsers();
      } else if (name.equals(i18n.
          getString(
          "LDAP_Login"))) { // NOI18N
      } else if (name.equals(i18n.
          getString(
          "Session"))) { // NOI18N
        updateConnections();
      } else if (name.equals(i18n.
          getString(
          "Options"))) { // NOI18N
      } else {
        log.warn("unknown tab '" + name + "'"); // NOI18N
      }
    }

  }

  /**
   * ListObject class
   */
  public class ListObject {
    Object value;
    String label;

    /**
     * ListObject
     * @param label
     * @param value
     */
    public ListObject(String label, Object value) {
      // Pairs a display label with a value; a list or combo box shows the label through toString
      // and gives back the value through getValue.
      this.label = label;
      this.value = value;
    }

    /**
     * getValue
     * @return
     */
    public Object getValue() {
      return value;
    }

    /**
     * toString
     * @return
     */
    public String toString() {
      return label;
    }
  }

  /**
   * export session
   */
  private class ADExportSessionCommand implements ExportCommand {

    /**
     * export session
     * @param actionEvent
     */
    public void run(EventObject actionEvent) {
      // A null selection occurs only when the combo box holds no names.
      String name = (String) session.getSelectedItem();
      if (name == null) {
        JOptionPane.showMessageDialog(session, i18n.getString(
            "No_session_selected"), i18n.getString("Input_Error"),
            JOptionPane.WARNING_MESSAGE);
        return;
      }
      // open a new file in a JFileChooser
      JFileChooser fc = new JFileChooser(System.getProperty("user.dir"));
      // construct File object from session name
      File f = new File(System.getProperty("user.dir"));
      // Suggests a file named after the session with the .tgsess suffix in the working directory.
      f = new File(f, name + ".tgsess");
      fc.setSelectedFile(f);
      int answer = fc.showSaveDialog(session);
      if (answer != JFileChooser.APPROVE_OPTION) {
        return;
      }
      f = fc.getSelectedFile();
      // Only an existing read-only file is rejected here; any other write problem surfaces as an
      // IOException from FileWriter below.
      if (f.exists() && !f.canWrite()) {
        JOptionPane.showMessageDialog(session, MessageFormat.format(
            i18n.getString("File_{0}_is_not_writeable"),
            f.getAbsolutePath()), i18n.getString("Output_Error"),
            JOptionPane.WARNING_MESSAGE);
        return;
      }

      // get session by name
      ProjectSession sess = new ProjectSession(name);
      // write out the session preferences
      try (PrintWriter pw = new PrintWriter(new FileWriter(f))) {
        pw.println(sess.getPreferences());
      } catch (IOException ioexp) {
        JOptionPane.showMessageDialog(session, MessageFormat.format(
            i18n.getString("An_error_occured_saving_session_to_file:_{0}"),
            ioexp.getMessage()), i18n.getString("Output_Error"),
            JOptionPane.ERROR_MESSAGE);
      }
    }

  }

  /**
   * create a new session
   */
  private class ADNewSessionCommand implements FileNewCommand {

    /**
     * creates a new session
     * @param actionEvent
     */
    public void run(EventObject actionEvent) {

      String message = i18n.getString("Please_enter_new_session_name:");
      String name = "";

      // Asks again, naming the problem in the message, until the trimmed name is not empty and not
      // taken or the dialog is left. The previous input is offered again each time.
      do {
        org.bradetia.gui.component.InputDialogPanel tid =
            new org.bradetia.gui.component.InputDialogPanel(i18n
            .getString("Session_Name"), message, "", name);
        // Any answer other than JFileChooser.APPROVE_OPTION, which is 0, leaves without creating a
        // session.
        int answer = tid.showDialog(session);
        log.debug("answer " + answer);
        if (answer != JFileChooser.APPROVE_OPTION) {
          return;
        }

        name = tid.getInputText();

        name = name.trim();
        if (name.length() == 0) {
          message = i18n.getString("Session_name_must_be_not_empty");
          continue;
        }
        // The trimmed name is checked against the stored session names; typing " Work " when Work
        // exists changes the message and offers Work again for editing.
        if (!ProjectSession.listSessionNames().contains(name)) {
          break;
        }
        message = MessageFormat.format(i18n
            .getString("The_session_{0}_already_exists,_change_name:"), name);
      } while (true);

      log.debug("new Session " + name);

      try {
        // An empty session is stored first, then added to the combo box and selected, and that
        // selection makes ADChooseSessionListener switch Login to it.
        ProjectSession newSession = new ProjectSession(name);
        newSession.saveToPrefs();
        session.addItem(name);
        session.setSelectedItem(name);
      } catch (Exception exp) {
        JOptionPane.showMessageDialog(session, MessageFormat.format(
            i18n.getString("An_error_occured_saving_session_{0}_:\n_{1}"),
            name, exp.getMessage()), i18n.getString("Output_Error"),
            JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  /**
   * Remove a session
   */
  private class ADRemoveSessionCommand implements EditDeleteCommand {

    /**
     * remove a session
     * @param actionEvent
     */
    public void run(EventObject actionEvent) {

      // no deletion of DEFAULT session!
      String name = (String) session.getSelectedItem();
      // The DEFAULT session can never be removed, and it is also the fallback selected after any
      // removal.
      if ("DEFAULT".equals(name)) {
        JOptionPane.showMessageDialog(session, i18n.getString(
            "Could_not_remove_DEFAULT_session."), i18n.
            getString("Warning"),
            JOptionPane.WARNING_MESSAGE);
        return;
      }

      int answer = JOptionPane.showConfirmDialog(session, MessageFormat
          .format(i18n.getString(
          "Really_remove_session_{0}?"), name),
          MessageFormat.format(i18n.getString(
          "Delete_{0}?"), name),
          JOptionPane.OK_CANCEL_OPTION);

      // APPROVE_OPTION has the value 0, the same as JOptionPane.OK_OPTION, so only OK goes on to
      // delete.
      if (answer != JFileChooser.APPROVE_OPTION) {
        return;
      }

      // Removes the session named in the box and confirmed above, then selects DEFAULT before
      // dropping the name from the list.
      ProjectSession currentSession = new ProjectSession(name);
      // The stored session is removed before the combo box changes.
      currentSession.remove();
      // Selecting DEFAULT first fires the session switch away from the removed session, so
      // removeItem never removes the selected entry and never leaves the box to pick a replacement
      // on its own.
      session.setSelectedItem("DEFAULT");
      session.removeItem(name);
    }

  }

  /**
   * table model for user connections
   */
  private class ADSessionModel extends AbstractTableModel {

    /**
     * isRowSelected and rowObjects are parallel lists with the same index for each row; rowObjects
     * holds InformationDirectory and Project objects.
     */
    private final List isRowSelected = new ArrayList();
    private final List rowObjects = new ArrayList();
    // need to associate with names
    private final Class[] columnClasses = {Boolean.class, String.class,
          String.class, String.class};
    // Use resource bundle to localize column name.
    private final String[] columnNames = {i18n.getString("Use"), i18n
          .getString("Project"),
          i18n.getString("Server"),
          i18n.getString("User")};
    /**
     * True after any Use box is toggled and false again after each update, which tells showDialog
     * whether saveSession is needed.
     */
    private boolean isChanged;

    /**
     * ADSessionModel
     */
    public ADSessionModel() {
      update();
    }

    /**
     * isCellEditable
     * @param row
     * @param col
     * @return
     */
    public boolean isCellEditable(int row, int col) {
      // Only the Use checkbox can be edited; the other columns are derived from the row object.
      if (col == 0) {
        return true;
      } else {
        return false;
      }
    }

    /**
     * isChanged
     * @return
     */
    public boolean isChanged() {
      return isChanged;
    }

    /**
     * getColumnClass
     * @param col
     * @return
     */
    public Class getColumnClass(int col) {
      return columnClasses[col];
    }

    /**
     * getColumnCount
     * @return
     */
    public int getColumnCount() {
      // Must match the length of columnClasses and columnNames.
      return 4;
    }

    /**
     * getColumnName
     * @param col
     * @return
     */
    public String getColumnName(int col) {
      return columnNames[col];
    }

    /**
     * getRowCount
     * @return
     */
    public int getRowCount() {
      return rowObjects.size();
    }

    /**
     * getSelectedusers from before update
     * @return
     */
    public List getSelectedInfoDirs() {
      // Returns only connection rows whose Use box is checked, in table order.
      ArrayList retval = new ArrayList();
      for (int i = 0; i < rowObjects.size(); i++) {
        Object obj = rowObjects.get(i);
        if (obj instanceof InformationDirectory) {
          Boolean use = (Boolean) isRowSelected.get(i);
          if (use.booleanValue()) {
            retval.add(obj);
          }
        }
      }

      return retval;
    }

    /**
     * getSelectedProjects.
     * @return List with selected projects
     */
    public List<Project> getSelectedProjects() {
      // Returns only project rows whose Use box is checked, in table order.
      List<Project> retval = new ArrayList<Project>();
      for (int i = 0; i < rowObjects.size(); i++) {
        Object obj = rowObjects.get(i);
        if (obj instanceof Project) {
          Boolean use = (Boolean) isRowSelected.get(i);
          if (use.booleanValue()) {
            retval.add((Project) obj);
          }
        }
      }

      return retval;

    }

    /**
     * getUsedUsers
     * @return
     */
    public List<InformationDirectory> getUsedInfodirs() {
      // Each checked row contributes its connection, which for a project is the connection it
      // belongs to; contains keeps each connection once, and rows of any other type are skipped
      // with a warning.
      List<InformationDirectory> retval =
          new ArrayList<InformationDirectory>();
      for (int i = 0; i < rowObjects.size(); i++) {
        Boolean use = (Boolean) isRowSelected.get(i);
        if (use.booleanValue()) {
          Object obj = rowObjects.get(i);
          InformationDirectory infodir = null;
          if (obj instanceof Project) {
            infodir = ((Project) obj).getInfoDir();
          } else if (obj instanceof InformationDirectory) {
            infodir = (InformationDirectory) obj;
          } else {
            log.warn("got unknown rowObject " + obj);
            continue;
          }
          if (!retval.contains(infodir)) {
            retval.add(infodir);
          }
        }
      }

      return retval;
    }

    /**
     * setValueAt
     * @param val
     * @param row
     * @param col
     */
    public void setValueAt(Object val, int row, int col) {
      // Edits to columns other than Use are ignored, matching isCellEditable.
      if (col != 0) {
        return;
      }

      isRowSelected.set(row, val);
      // Refreshes the whole table after a single check mark changes, then marks the model as
      // changed.
      fireTableDataChanged();

      isChanged = true;
    }

    /**
     * getValueAt
     * @param rowIndex
     * @param columnIndex
     * @return
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
      // Rows of an unexpected type show an empty string in columns 1 to 3.
      Object retval = "";

      if (columnIndex == 0) {
        retval = isRowSelected.get(rowIndex);
      } else if (columnIndex == 1) {
        Object obj = rowObjects.get(rowIndex);
        if (obj instanceof InformationDirectory) {
          // Connection rows show a fixed label in the Project column instead of a name.
          retval = i18n.getString("organizational_structure");
        } else if (obj instanceof Project) {
          retval = ((Project) obj).getCommonName();
        } else {
          log.warn("got unsupported row object " + obj);
        }
      } else if (columnIndex == 2) {
        Object obj = rowObjects.get(rowIndex);
        if (obj instanceof InformationDirectory) {
          // The server column turns the connection into its session string and then into a
          // provider URL; project rows use their own connection.
          retval = LDAPSession.
           string2providerURL(LDAPSession.
                infodir2string((
                            InformationDirectory) obj));
        } else if (obj instanceof Project) {
          retval =
              LDAPSession.
              string2providerURL(LDAPSession.
                  infodir2string((((Project) obj).getInfoDir())));
        } else {
          log.warn("got unsupported row object " + obj);
        }
      } else if (columnIndex == 3) {
        Object obj = rowObjects.get(rowIndex);
        if (obj instanceof InformationDirectory) {
          // Project rows show the user ID of the connection they belong to.
          retval = ((InformationDirectory) obj).getUserId();
        } else if (obj instanceof Project) {
          retval = ((Project) obj).getInfoDir().getUserId();
        } else {
          log.warn("got unsupported row object " + obj);
        }
      }

      return retval;
    }

    /**
     * update
     */
    public void update() {
      // Both lists are cleared together so that their indexes stay aligned.
      this.rowObjects.clear();
      this.isRowSelected.clear();

      // get list of connections from the ldap server
      List connections = null;
      try {
        // If connecting fails with a runtime exception, connections stays null and the table ends
        // up empty.
        connections = InformationServer.connect(Login.getSubject());
      } catch (RuntimeException exp) {
        log.warn("got an exception when trying to get LDAP connection", exp);
      }
      // get the list of connections in the current sessions
      List sessionConnections =
          Login.getSession().listSessionConnections();

      // get list of projects in current session
      List projects = Login.getSession().listProjects();

      if (connections != null) {
        for (Iterator it = connections.iterator(); it.hasNext();) {
          InformationDirectory infodir = (InformationDirectory) it.next();
          rowObjects.add(infodir);
          // Each connection is followed directly by its projects; connections A (with P1 and P2)
          // and B give the rows A, P1, P2, B. A connection is checked if it is in the session's
          // connections, and a project is checked if it is in the session's projects.
          isRowSelected.add(
              (sessionConnections.contains(infodir) ? Boolean.TRUE
              : Boolean.FALSE));
          // get projects from infodir connection
          List ps = infodir.getProjects();
          if (ps != null) {
            for (Iterator pIt = ps.iterator(); pIt.hasNext();) {
              Project p = (Project) pIt.next();
              rowObjects.add(p);
              this.isRowSelected.
                  add(projects.
                      contains(p) ? Boolean.TRUE
                  : Boolean.FALSE);
            }
          }
        }
      }

      // Fires a structure change instead of a data change because the number of rows can differ
      // completely after a rebuild.
      fireTableStructureChanged();

      // A rebuilt table matches the stored session, so the changed flag is reset last.
      this.isChanged = false;

    }
  }

}
