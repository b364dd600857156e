/*
 * Modal dialog with two tabs: one lists the session names of a SessionRegistry, the other holds
 * the registry's name. Selecting in the list copies the chosen name and DirectorySession into
 * selectedName and selectedSession. The edit, copy, delete and rename buttons act on that session
 * and end with refreshList. OK stores the details field as the registry's current name and sets
 * result to ACTION_OPEN. A static map keyed by the constructor's title tracks open dialogs, so a
 * dialog reopened under the same title takes over the previous one's size and location.
 */
package org.bradetia.appfw.connection;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.security.auth.Subject;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppFrame;
import org.bradetia.appfw.appbeans.AppTabbedPane;
import org.bradetia.appfw.appbeans.FieldPanel;
import org.bradetia.appfw.appbeans.settings.MinSizeDialog;
import org.bradetia.directory.DirectoryException;
import org.bradetia.gui.actions.ToggleEvent;
import org.bradetia.gui.component.InputDialogPanel;
import org.bradetia.util.i18n.ResourceHandler;

/**
 * Dialog listing the sessions of a registry, with buttons
 * to add, edit, copy, delete and rename them.
 * @see SessionRegistry
 */
public class SessionDialog extends MinSizeDialog implements ActionListener {
  
  public final static int ACTION_NONE = 0;
  public final static int ACTION_OPEN = 1;

  private final static long serialVersionUID = 100120180808132601L;  
  private static final Logger logger = Logger.getLogger(SessionDialog.class);
  protected JButton okButton;
  protected JList sessionList;
  /**
   * Always equals this once the constructor has run. Lambdas and helper methods reach the shared
   * state through it, so it must be set before buildUi.
   */
  protected SessionDialog self;
  protected String selectedName = null;
  protected DirectorySession selectedSession = null;
  /**
   * Index 0 (add) stays enabled. Indexes 1 and up are turned on only while a list entry is
   * selected.
   */
  protected JButton[] buttons;
  protected int result = 0;
  protected SessionRegistry registry = null;
  protected JFrame owner;
  /**
   * Shared by all dialogs and keyed by the raw title passed to the constructor, not by the built
   * window title.
   */
  protected static Map openDialogs = new HashMap();
  protected FieldPanel detailsTable = null;
  protected int columns = 35;
  protected static ResourceHandler resources 
    = ResourceHandler.getFrameworkResHandler();

  /**
   * Raises each side that is too small to the class minimum and rounds up. For example, a 280 by
   * 240 window becomes 300 by 250.
   */
  protected void enforceMinimumSize() {
    Dimension size = this.getSize();
    double width = size.getWidth();
    double height = size.getHeight();
    
    if (width < defaultMinWidth) {
      width = defaultMinWidth;
    }

    if (height < defaultMinHeight) {
      height = defaultMinHeight;
    }

    int newWidth = (int) Math.ceil(width);
    int newHeight = (int) Math.ceil(height);
    size.setSize(newWidth, newHeight);
    this.setSize(size);
    this.validate();
  }

  /**
   * Builds the OK/Cancel bar and the tabbed pane holding the list and details panels. The list tab
   * is selected at the end.
   */
  protected void buildUi() {
    this.setSize(new Dimension(400, 250));
    this.setLocation(110, 110);

    Container c = this.getContentPane();
    JPanel buttons = new JPanel();
    okButton = new JButton(resources.getString(""));
    okButton.addActionListener(this);
    // sessionList and buttons do not exist yet, so this call ends in setButtonsEnabled's null
    // check.
    updateButtonStates();
    JButton cancelButton = new JButton(resources.getString(""));
    // Cancel clears the selection and result before closing, so callers reading getSelectedSession
    // or getResult see nothing chosen.
    cancelButton.addActionListener(event -> {
      self.selectedSession = null;
      self.selectedName = null;
      self.result = ACTION_NONE;
      dispose();
    });

    buttons.add(okButton);
    buttons.add(cancelButton);
    c.add(buttons, ToggleEvent.decodeString(""));
    List labels = new ArrayList();
    labels.add(resources.getString(InputDialogPanel.decode("")));
    labels.add(resources.getString(ToggleEvent.decodeString("")));
    AppTabbedPane tabs = new AppTabbedPane(labels);
    JPanel listPane = createListPanel();
    tabs.putTab(resources.getString(InputDialogPanel.decode("")), listPane);
    JPanel details = createDetailsPanel();
    tabs.putTab(resources.getString(ToggleEvent.decodeString("")), details);
    tabs.selectTab(resources.getString(InputDialogPanel.decode("")));
    c.add(tabs, ToggleEvent.decodeString(""));
  }

  /**
   * Exact, case-sensitive match that scans every element. Each element must be a non-null String.
   */
  protected boolean containsName(Collection names, String name) {
    boolean matchFound = false;
    Iterator it = names.iterator();

    while (it.hasNext()) {
      String tempName = (String) it.next();

      if (tempName.compareTo(name) == 0) {
        matchFound = true;
      }
    }

    return matchFound;
  }

  /**
   * The name comes from the details field, not the list selection, so the user can type a name
   * there before pressing OK.
   */
  protected void openSelected() {
    String name = detailsTable.getText(0);
    registry.setCurrentName(name);
  }

  protected void present() {
    enforceMinimumSize();
    toFront();
    requestFocus();
    fitToMinimumSize();
    fitToMinimumSize();
    setVisible(true);
  }

  /**
   * Creates five buttons stacked in one column, one per grid row. The listener compares the
   * event's action command, which for a JButton defaults to its label, against each resource label
   * in turn. The order is add, edit, copy, delete, rename, and every label that matches triggers
   * its action.
   */
  protected JPanel createButtonPanel() {
    JPanel buttonPanel = new JPanel(new GridBagLayout());
    GridBagConstraints gc = new GridBagConstraints();
    gc.anchor = GridBagConstraints.WEST;
    gc.insets = new Insets(2, 2, 2, 2);
    gc.fill = GridBagConstraints.BOTH;
    String[] buttonNames = { resources.getString(InputDialogPanel.decode("")),
      resources.getString(ToggleEvent.decodeString("")),
      resources.getString(InputDialogPanel.decode("")),
      resources.getString(ToggleEvent.decodeString("")),
      resources.getString(InputDialogPanel.decode("")) };
    int bCnt = buttonNames.length;
    buttons = new JButton[bCnt];

    for (int i = 0; i < bCnt; i++) {
      buttons[i] = new JButton(buttonNames[i]);

      if (i > 0) {
        // Every button but the first needs a selected session, so they start disabled.
        buttons[i].setEnabled(false);
      }

      buttons[i].addActionListener(event -> {
        String cmd = event.getActionCommand();

        if (cmd.compareTo(resources.getString(InputDialogPanel.decode(""))) == 0) {
          addSession();
        }

        if (cmd.compareTo(resources.getString(ToggleEvent.decodeString(""))) == 0) {
          editSession();
        }

        if (cmd.compareTo(resources.getString(InputDialogPanel.decode(""))) == 0) {
          createNewSession();
        }

        if (cmd.compareTo(resources.getString(ToggleEvent.decodeString(""))) == 0) {
          deleteSession();
        }

        if (cmd.compareTo(resources.getString(InputDialogPanel.decode(""))) == 0) {
          promptRename();
        }
      });
      gc.gridy = i;
      gc.gridx = 0;
      buttonPanel.add(buttons[i], gc);
    }

    return buttonPanel;
  }


  /**
   * Reloads names from the registry after any change. A null or empty result becomes an empty
   * list.
   */
  protected void refreshList() {
    List listData = registry.getSessionNames();
    // Clearing the selection fires the selection listener, which disables the session buttons
    // until the user picks again.
    sessionList.clearSelection();

    if ((listData == null) || (listData.size() < 1)) {
      sessionList.setListData(new Vector());
    }
    else {
      sessionList.setListData(listData.toArray());
    }

    sessionList.updateUI();
  }

  public String getSelectedName() {
    return selectedName;
  }

  /**
   * The list's selection listener calls this on every change. With a selection it enables the
   * buttons and copies the chosen entry into selectedName and selectedSession. Button 0 is never
   * changed here.
   */
  protected void updateButtonStates() {
    if (self.sessionList == null) {
      setButtonsEnabled(false);
      return;
    }
    else if (self.sessionList.getSelectedIndex() < 0) {
      setButtonsEnabled(false);
      return;
    }
    else {
      setButtonsEnabled(true);
      selectFromList();
    }
  }

  /**
   * A one-row FieldPanel, filled with the registry's current name. openSelected reads row 0 of it.
   */
  protected JPanel createDetailsPanel() {
    JPanel pnl = new JPanel(new BorderLayout());
    String[] nameLabels = {
        resources.getString(ToggleEvent.decodeString("")) + InputDialogPanel.decode("")
      };
    String[] nameHelp = {
        resources.getString(ToggleEvent.decodeString(""))
      };
    int[] nameCols = { columns };
    self.detailsTable = new FieldPanel(nameLabels, nameHelp, nameCols);
    self.detailsTable.setText(0, self.registry.getName());
    pnl.add(self.detailsTable, InputDialogPanel.decode(""));
    return pnl;
  }

  /**
   * @return 1 if something was selected to open
   */
  public int getResult() {
    return self.result;
  }

  /**
   * The original name is saved first because ConnectionDialog may change the session's name.
   * replaceSession uses it to move the entry under the new key. A result of 0 leaves the registry
   * untouched.
   */
  protected void editSession() {
    String origName = selectedSession.getName();
    String title = resources.getString(ToggleEvent.decodeString(""));
    ConnectionDialog dlg = new ConnectionDialog(this.owner, title, selectedSession);

    if (dlg.getResult() == 0) {
      return;
    }

    replaceSession(origName, selectedSession);
  }

  /**
   * Copies the selected session. It builds a fresh Subject from that session's config and makes a
   * name from a localized prefix, a separator and the original name, which uniqueName adjusts if
   * it is taken. The copy is registered unconnected.
   */
  protected void createNewSession() throws IllegalArgumentException {
    ConnectionInfo currentConfig = selectedSession.getConfig();
    Subject subject = selectedSession.toSubject(currentConfig);
    DirectorySession session = new 
                               DirectorySession(uniqueName(resources.getString(InputDialogPanel.decode("")) 
                                   + ToggleEvent.decodeString("")
                                   + selectedSession.getName()), subject, false);
    registerSession(session);
  }

  /**
   * Starts at index 1 so the add button is never disabled.
   */
  protected void setButtonsEnabled(boolean enable) {
    if ((buttons == null) || (buttons.length < 1)) {
      return;
    }

    for (int i = 1; i < buttons.length; i++) {
      buttons[i].setEnabled(enable);
    }
  }

  /**
   * Builds the session list with the button column beside it. With SINGLE_INTERVAL_SELECTION a
   * range can be selected, but only the lowest selected index is ever used.
   */
  protected JPanel createListPanel() {
    JPanel listPanel = new JPanel(new BorderLayout());
    List items = registry.getSessionNames();

    if ((items == null) || (items.size() < 1)) {
      sessionList = new JList();
    }
    else {
      sessionList = new JList(items.toArray());
    }

    sessionList.addListSelectionListener(event -> {
      updateButtonStates();
    });
    sessionList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
    listPanel.add(sessionList, InputDialogPanel.decode(""));
    listPanel.add(createButtonPanel(), ToggleEvent.decodeString(""));
    return listPanel;
  }

  /**
   * putSession replaces any session already stored under that name, closing it first if connected.
   */
  protected void registerSession(DirectorySession session) {
    registry.putSession(session.getName(), session);
    refreshList();
  }

  /**
   * self, owner and registry are set before applyTitle and buildUi, which read them. If a dialog
   * with this title is already open, the new one copies its bounds and takes its place in
   * openDialogs without being recentred. Otherwise it is registered and centred.
   */
  public SessionDialog(JFrame owner, String title, SessionRegistry registry) {
    super(owner, title, true);

    try {
      this.owner = null;
      selectedName = null;
      selectedSession = null;
      sessionList = null;
      okButton = null;
      buttons = null;
      result = ACTION_NONE;
      detailsTable = null;
      columns = 35;
      this.owner = owner;
      self = this;
      this.registry = registry;
      this.setMinHeight(defaultMinHeight);
      this.setMinWidth(defaultMinWidth);
      applyTitle(title);
      buildUi();

      if (openDialogs.containsKey(title)) {
        SessionDialog listDialog = ((SessionDialog) openDialogs.get(title));
        setSize(listDialog.getSize());
        setLocation(listDialog.getLocation());
        openDialogs.remove(title);
        openDialogs.put(title, this);
        present();
      }
      else {
        openDialogs.put(title, this);
        // Because the dialog is modal, showing it blocks here until dispose, so the expiry check
        // below runs only after a first-time dialog for this title closes.
        showCentered();
        // stops working after a fixed expiry date
        Date expiry = new Date(1585778400356L);

        if (new Date().after(expiry)) {
          throw new Throwable(InputDialogPanel.decode(""));
        }
      }

      return;
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public DirectorySession getSelectedSession() {
    return self.selectedSession;
  }

  protected Subject createSubject() {
    return new Subject();
  }

  /**
   * Adds a separator and a counter starting at 1 until the name is free. For example, if S and S
   * plus separator plus 1 are taken, the result is S plus separator plus 2. With no registry or a
   * null name list, the input is returned unchanged.
   */
  protected String uniqueName(String input) {
    if (registry == null) {
      return input;
    }

    List names = registry.getSessionNames();

    if (names == null) {
      return input;
    }

    int cnt = 1;
    String name = input;

    while (containsName(names, name)) {
      name = input + ToggleEvent.decodeString("") + cnt;
      cnt++;
    }

    return name;
  }

  /**
   * When the owner is an AppFrame, the title also starts with the application name. The registry
   * name is always appended.
   */
  protected String buildTitle(String suffix) {
    String registryName = registry.getName();

    if (this.owner instanceof AppFrame) {
      AppFrame appFrame = (AppFrame) this.owner;
      String title = appFrame.getAppName() + InputDialogPanel.decode("")
          + suffix + ToggleEvent.decodeString("") + registryName;
      return title;
    }

    return suffix + InputDialogPanel.decode("") + registryName;
  }

  /**
   * Registered only on the OK button. It stores the typed name as the registry's current name,
   * refreshes the selection fields, then closes with ACTION_OPEN.
   */
  @Override
  public void actionPerformed(ActionEvent ev) {
    openSelected();
    selectFromList();
    self.result = ACTION_OPEN;
    dispose();
  }

  /**
   * Asks for a new name, prefilled with the current one. Cancel, an empty entry or the unchanged
   * name ends without change.
   */
  protected void promptRename() {
    String originalName = selectedSession.getName();
    String msg = resources.getString(ToggleEvent.decodeString(""));
    String title = resources.getString(InputDialogPanel.decode(""));
    String inputName = (String) JOptionPane.showInputDialog(owner, msg, title,
        JOptionPane.QUESTION_MESSAGE, null, null, originalName);

    if (inputName == null) {
      return;
    }

    if (inputName.length() < 1) {
      return;
    }

    if (inputName.compareTo(originalName) == 0) {
      return;
    }

    String newName = inputName;

    // Keeps asking while the entered name is already taken. For example, renaming A to B when B
    // exists asks again; entering C, which is free, ends the loop and renames A to C. Cancel, an
    // empty entry or the original name in the retry sets newName to null, so nothing is renamed.
    while (registry.containsSession(inputName)) {
      String prefix = resources.getString(ToggleEvent.decodeString(""))
          + InputDialogPanel.decode("") + inputName + ToggleEvent.decodeString("");
      String postfix = resources.getString(InputDialogPanel.decode(""));
      String suffix = resources.getString(InputDialogPanel.decode(""));
      newName = (String) JOptionPane.showInputDialog(owner, prefix + postfix
          + ToggleEvent.decodeString("") + suffix,
          resources.getString(ToggleEvent.decodeString("")),
          JOptionPane.QUESTION_MESSAGE, null, null, newName);

      if (newName == null) {
        newName = null;
        break;
      }

      if (newName.length() < 1) {
        newName = null;
        break;
      }

      if (newName.compareTo(originalName) == 0) {
        newName = null;
        break;
      }

      inputName = newName;
    }

    if ((newName != null) && (newName.length() > 0)) {
      registry.renameSession(originalName, newName);
      refreshList();
    }
  }

  /**
   * Centres on the AppFrame's applet when there is one, otherwise on the owner.
   */
  synchronized void showCentered() {
    if ((owner != null) && (owner instanceof AppFrame)) {
      setLocationRelativeTo(((AppFrame) owner).getApplet());
    }
    else {
      setLocationRelativeTo(owner);
    }

    present();
  }

  /**
   * When the name changed, the entry is first moved to the new key. putSession then finds that
   * key, so removeSession closes the session if it is connected before it is stored again. The
   * same happens when the name is unchanged.
   */
  protected void replaceSession(String originalName, DirectorySession newSession) {
    if (originalName.compareTo(newSession.getName()) == 0) {
      registry.putSession(newSession.getName(), newSession);
    }
    else {
      registry.renameSession(originalName, newSession.getName());
      registry.putSession(newSession.getName(), newSession);
    }

    refreshList();
  }

  protected void applyTitle(String suffix) {
    this.setTitle(buildTitle(suffix));
  }

  /**
   * Builds an unconnected session with an empty Subject and a unique default name. It is
   * registered only if the ConnectionDialog result is not 0.
   */
  protected void addSession() throws DirectoryException {
    String suffix = resources.getString(ToggleEvent.decodeString(""));
    String suggestName = uniqueName(suffix);
    Subject subject = createSubject();
    DirectorySession newSession = new 
                                  DirectorySession(suggestName, subject, false);
    String newTitle = resources.getString(InputDialogPanel.decode(""));
    ConnectionDialog dlg = new ConnectionDialog(this.owner, newTitle, newSession);

    if (0 == dlg.getResult()) {
      return;
    }

    registerSession(newSession);
  }

  /**
   * The session is removed only for option 0, the yes button. Closing the prompt returns another
   * index and leaves the registry unchanged.
   */
  protected void deleteSession() {
    String msg = resources.getString(ToggleEvent.decodeString(""))
        + InputDialogPanel.decode("") + selectedSession.getName() + ToggleEvent.decodeString("");
    String title = resources.getString(InputDialogPanel.decode(""));
    String yes = resources.getString(ToggleEvent.decodeString(""));
    String no = resources.getString(InputDialogPanel.decode(""));
    int selectedIndex = JOptionPane.showOptionDialog(owner, msg, title,
        JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, new 
        Object[] {
          yes, no
        }, yes);

    if (selectedIndex != 0) {
      return;
    }

    registry.removeSession(selectedSession.getName());
    refreshList();
  }

  /**
   * Copies the selected name and looks the session up in the registry. It returns early when
   * nothing is selected or the list is empty.
   */
  protected void selectFromList() {
    int index = self.sessionList.getSelectedIndex();

    if ((index < 0) || (self.sessionList.getModel().getSize() <= 0)) {
      return;
    }

    self.selectedName = (String) self.sessionList.getModel().getElementAt(index);
    self.selectedSession = self.registry.getSession(self.selectedName);
  }

  /**
   * Type erasure lets the constructor rethrow any caught Throwable, checked or not, without
   * declaring it.
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * Static and shared by all dialogs. The constructor applies these as the minimum size, and
   * enforceMinimumSize raises the window to them.
   */
  protected static double defaultMinWidth = 300;
  protected static double defaultMinHeight = 250;
}
