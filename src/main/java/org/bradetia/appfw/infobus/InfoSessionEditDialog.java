/*
 * Edits an InfoSession in a dialog with two tabs: a list of connection names with New, Edit, Copy,
 * Delete and Rename buttons, and a one-field form for the session name. The constructor builds the
 * content, passes true to the superclass and ends by showing the dialog, so callers read
 * getAction, getSelection and getSelectionItem afterwards. The button actions change the session
 * at once through its update, rename and remove methods and then refill the list. The OK button
 * only writes the session name and records the selected connection. Cancel does not undo
 * connection changes made earlier.
 */
package org.bradetia.appfw.infobus;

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
import org.bradetia.appfw.appbeans.AppTabPane;
import org.bradetia.appfw.appbeans.AppTextForm;
import org.bradetia.appfw.appbeans.util.JDialogX;
import org.bradetia.directory.DirectoryException;
import org.bradetia.util.i18n.ResourceHandler;

public class InfoSessionEditDialog
        extends JDialogX
        implements ActionListener {

    private static final Logger log = Logger.getLogger(InfoSessionEditDialog.class);

    private static final long serialVersionUID = 100120180808132601L;

    /**
     * Must be non-null before initialize runs, because the title and both tabs read from it.
     */
    protected InfoSession session = null;

    /**
     * Maps the raw title given to the constructor to the last dialog opened with that title, so
     * the next one takes over its size and location; the map is static and shared by every
     * instance.
     */
    protected static Map standaloneDialog = new HashMap();


    protected static ResourceHandler resource = ResourceHandler
            .getFrameworkResHandler();


    /**
     * Lower bounds in pixels, handed to the superclass and enforced again by sizeChecker.
     */
    protected static double minWidth = 300;

    protected static double minHeight = 250;

    /**
     * These values are the reverse of InfoSession.OK (0) and InfoSession.CANCEL (1), so the two
     * sets of constants cannot be used in place of each other.
     */
    public static final int OK = 1;

    public static final int CANCEL = 0;

    protected JFrame appf = null;

    /**
     * Always refers to this instance; thisPointer.x and x name the same field.
     */
    protected InfoSessionEditDialog thisPointer;

    /**
     * The name and connection of the selected row. updateConnectionData fills them; Cancel and
     * updateSelector set both to null.
     */
    protected String selectionItem = null;

    protected InfoConnection selection = null;

    protected JList connectionList = null;

    protected JButton okBTN = null;

    /**
     * Indexes 0 to 4 hold New, Edit, Copy, Delete and Rename in that order; setEditButtonStatus
     * never touches index 0.
     */
    protected JButton[] editBTNs = null;

    /**
     * Starts as CANCEL; only actionPerformed sets OK.
     */
    protected int action = CANCEL;

    protected AppTextForm inputForm = null;

    protected int infoFieldLength = 35;


    /**
     * The order matters: session and appf are set before updateTitle and initialize read them. If
     * a dialog with the same title was opened before, it copies that dialog's size and location,
     * replaces the map entry and shows at once. Otherwise it registers itself and raiseSelector
     * places it next to the parent before showing.
     */
    public InfoSessionEditDialog(JFrame appf, String title,
                                 InfoSession session) {
        super(appf, title, true);
        this.appf = appf;
        thisPointer = this;
        this.session = session;
        setMinHeight(minHeight);
        setMinWidth(minWidth);
        updateTitle(title);
        initialize();
        if (standaloneDialog.containsKey(title)) {
            InfoSessionEditDialog tmpD =
                    (InfoSessionEditDialog) (standaloneDialog.get(title));
            setSize(tmpD.getSize());
            setLocation(tmpD.getLocation());
            standaloneDialog.remove(title);
            standaloneDialog.put(title, this);
            showView();
        } else {
            standaloneDialog.put(title, this);
            raiseSelector();
        }
    }

    /**
     * Plain JFrame example: title "Edit" with session "default" gives "Edit - default". For an
     * AppFrame the product name and a space are put in front.
     */
    protected String getTitle(String title) {
        String sessionName = session.getCommonName();
        if (appf instanceof AppFrame) {
            return ((AppFrame) appf).getProductName() + " "
                    + title
                    + " - "
                    + sessionName;
        } else {
            return title + " - " + sessionName;
        }
    }

    protected void updateTitle(String title) {
        setTitle(getTitle(title));
    }

    /**
     * sizeChecker runs first so that centering works on the final size.
     */
    protected void showView() {
        sizeChecker();
        toFront();
        requestFocus();
        center();
        center();
        setVisible(true);
    }

    /**
     * Example: a 400 x 200 dialog with minimums 300 x 250 becomes 400 x 250. Math.ceil rounds
     * fractional minimums up before the cast to int.
     */
    protected void sizeChecker() {
        Dimension dim = getSize();
        double width = dim.getWidth();
        double height = dim.getHeight();
        if (width < minWidth) {
            width = minWidth;
        }
        if (height < minHeight) {
            height = minHeight;
        }
        int widthI = (int) Math.ceil(width);
        int heightI = (int) Math.ceil(height);
        dim.setSize(widthI, heightI);
        setSize(dim);
        validate();
    }

    /**
     * Only used the first time a title is shown. For an AppFrame the position is relative to its
     * parent applet, otherwise relative to the frame itself.
     */
    synchronized void raiseSelector() {
        if (appf != null && appf instanceof AppFrame) {
            setLocationRelativeTo(((AppFrame) appf).getParentApplet());
        } else {
            setLocationRelativeTo(appf);
        }
        showView();
    }

    /**
     * The size and location set here are defaults, and the constructor overrides them when a
     * dialog with the same title already exists.
     */
    protected void initialize() {
        setSize(new Dimension(400, 250));
        setLocation(110, 110);
        Container c = getContentPane();

        JPanel buttonPanel = new JPanel();
        okBTN = new JButton(resource.getString("OK"));
        okBTN.addActionListener(this);
        // connectionList and editBTNs are still null at this point, so this call only reaches an
        // early return; the list listener does the real enabling later.
        updateOkButtonStatus();
        JButton cancelBTN = new JButton(resource.getString("Cancel"));
        // Only clears the selection and reports CANCEL; connections already added, changed or
        // removed stay in the session.
        cancelBTN.addActionListener(e -> {
            thisPointer.selection = null;
            thisPointer.selectionItem = null;
            thisPointer.action = CANCEL;
            dispose();
        });
        buttonPanel.add(okBTN);
        buttonPanel.add(cancelBTN);
        c.add(buttonPanel, BorderLayout.SOUTH);

        // The translated tab labels double as keys for setTab and setActiveTab, so each of those
        // calls must use the same string.
        List tabList = new ArrayList();
        tabList.add(resource.getString("Connection List"));
        tabList.add(resource.getString("Session Name"));
        AppTabPane tabPane = new AppTabPane(tabList);
        tabPane.setTab(resource.getString("Connection List"),
                createConnectionSelectionPanel());
        tabPane.setTab(resource.getString("Session Name"), createNamePanel());
        tabPane.setActiveTab(resource.getString("Connection List"));
        c.add(tabPane, BorderLayout.CENTER);
    }


    /**
     * Despite its name, this method toggles the Edit, Copy, Delete and Rename buttons, not okBTN.
     * When a row is selected it also refreshes selection and selectionItem, which the command
     * actions rely on.
     */
    protected void updateOkButtonStatus() {
        if (thisPointer.connectionList == null) {
            setEditButtonStatus(false);
            return;
        }
        int selected = thisPointer.connectionList.getSelectedIndex();
        if (selected < 0) {
            setEditButtonStatus(false);
        } else {
            setEditButtonStatus(true);
            updateConnectionData();
        }
    }

    protected void setEditButtonStatus(boolean status) {
        if (editBTNs == null) return;
        if (editBTNs.length < 1) return;
        int imax = editBTNs.length;
        // the first button ("New") stays enabled regardless of the selection
        for (int i = 1; i < imax; i++) {
            editBTNs[i].setEnabled(status);
        }
    }

    /**
     * The field is filled with the current session name, and updateSessionData reads it back when
     * OK is pressed.
     */
    protected JPanel createNamePanel() {
        JPanel root = new JPanel(new BorderLayout());
        String[] labels = {resource.getString("Common Name") + " "};
        String[] tips =
                {resource.getString("User defined name of the session")};
        int[] widths = {infoFieldLength};
        thisPointer.inputForm =
                new AppTextForm(labels, tips, widths);
        thisPointer.inputForm.setEnteredText(0,
                thisPointer.session.getCommonName());
        root.add(thisPointer.inputForm, BorderLayout.CENTER);
        return root;
    }

    /**
     * A null or empty name list gives an empty JList. The listener runs on every selection change,
     * including the clearSelection in updateSelector.
     */
    protected JPanel createConnectionSelectionPanel() {
        JPanel root = new JPanel(new BorderLayout());
        List connectionNames = session.getInfoConnectionNames();
        if (connectionNames == null || connectionNames.size() < 1) {
            connectionList = new JList();
        } else {
            connectionList = new JList(connectionNames.toArray());
        }
        connectionList.addListSelectionListener(e -> {
            updateOkButtonStatus();
        });
        connectionList.setSelectionMode(ListSelectionModel
                .SINGLE_SELECTION);
        root.add(connectionList, BorderLayout.CENTER);
        root.add(createEditButtonPanel(), BorderLayout.EAST);
        return root;
    }

    /**
     * Each listener picks its action by comparing the action command, which is the button's
     * translated label, with the same resource strings, so the five labels must stay distinct
     * after translation. Only New starts enabled, because the others need a selected connection.
     */
    protected JPanel createEditButtonPanel() {
        JPanel root = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.fill = GridBagConstraints.BOTH;
        String[] rows = {
                resource.getString("New"), resource.getString("Edit"),
                resource.getString("Copy"), resource.getString("Delete"),
                resource.getString("Rename")

        };
        editBTNs = new JButton[rows.length];
        for (int row = 0; row < rows.length; row++) {
            editBTNs[row] = new JButton(rows[row]);
            if (row > 0) {
                editBTNs[row].setEnabled(false);
            }
            editBTNs[row].addActionListener(e -> {
                String newCommand = e.getActionCommand();
                if (newCommand.compareTo(resource.getString("New")) == 0) {
                    newCommandAction();
                }
                if (newCommand.compareTo(resource.getString("Edit")) == 0) {
                    editCommandAction();
                }
                if (newCommand.compareTo(resource.getString("Copy")) == 0) {
                    copyCommandAction();
                }
                if (newCommand.compareTo(resource.getString("Delete")) == 0) {
                    deleteCommandAction();
                }
                if (newCommand.compareTo(resource.getString("Rename")) == 0) {
                    renameCommandAction();
                }
            });
            gbc.gridy = row;
            gbc.gridx = 0;
            root.add(editBTNs[row], gbc);
        }
        return root;
    }

    /**
     * Example: with "connection" already present, the new name is "connection_1". The new
     * connection starts with an empty Subject and is added only if the editor does not report
     * CANCEL.
     */
    protected void newCommandAction() throws DirectoryException {
        String newConnectionName = findUniqueConnectioName(resource
                .getString("connection"));
        Subject newSubject = getInitialSubject();
        InfoConnection newConnection = new InfoConnection(newConnectionName,
                newSubject, false);
        String editTitle = resource.getString("Connection Editor");
        InfoConnectionEditDialog editDialog =
                new InfoConnectionEditDialog(appf, editTitle, newConnection);
        int res = editDialog.getAction();
        if (res == CANCEL) {
            return;
        }
        addInfoConnection(newConnection);
    }

    /**
     * The name is captured before the editor runs because the editor may change the connection's
     * common name, and updateInfoConnection uses the old name to move the entry.
     */
    protected void editCommandAction() {
        String commonName = selection.getCommonName();
        String editTitle = resource.getString("Connection Editor");
        InfoConnectionEditDialog editDialog =
                new InfoConnectionEditDialog(appf, editTitle, selection);
        int res = editDialog.getAction();
        if (res != CANCEL) {
            updateInfoConnection(commonName, selection);
        }
    }

    /**
     * Rebuilds a Subject from the selected connection's saveable settings and adds it as a new
     * connection named "Copy of <name>", with a numeric suffix if that name is taken.
     */
    protected void copyCommandAction() throws IllegalArgumentException {
        Subject subject = selection.infoConnectionObject2Subject(selection
                .getInfoConnectionObject());
        InfoConnection copy =
                new InfoConnection(findUniqueConnectioName(resource.getString(
                        "Copy of") + " " + selection.getCommonName()), subject,
                        false);
        addInfoConnection(copy);
    }

    /**
     * The buttons are Yes at index 0 and No at index 1.
     */
    protected void deleteCommandAction() {
        int res =
                JOptionPane.showOptionDialog(appf, resource.getString(
                        "Are you shure to delete the connection")
                        + " <" + selection.getCommonName() + "> ?",
                        resource.getString("Confirmation"),
                        JOptionPane.DEFAULT_OPTION,
                        JOptionPane.QUESTION_MESSAGE, null, new Object[]{
                                resource.getString("Yes"),
                                resource.getString("No")
                        }, resource.getString("Yes"));
        // only "Yes" (index 0) deletes; "No" or closing the dialog keeps the connection
        if (res != 0) {
            return;
        } else {
            session.removeInfoConnection(selection.getCommonName());
            updateSelector();
        }
    }

    /**
     * Leaves without a change if the input is cancelled, empty or the same as the old name.
     */
    protected void renameCommandAction() {
        String commonName = selection.getCommonName();
        String oldCommonName = commonName;
        commonName = (String) JOptionPane.showInputDialog(appf,
                resource.getString("Please enter the new connection name"),
                resource.getString("Rename Connection"),
                JOptionPane.QUESTION_MESSAGE, null, null, commonName);
        if (commonName == null) {
            return;
        }
        if (commonName.length() < 1) {
            return;
        }
        if (commonName.compareTo(oldCommonName) == 0) {
            return;
        }
        // Example: with connections "a" and "b", renaming "a" to "b" prompts again. Entering "c"
        // ends the loop and renames "a" to "c", while entering "a", an empty name or cancelling
        // leaves res null and changes nothing.
        String res = commonName;
        // keep asking until the name is free or the user gives up
        while (session.connectionExists(commonName)) {
            res = (String) JOptionPane.showInputDialog(appf,
                    resource.getString("Connection") + " <" + commonName
                            + "> " + resource.getString("already exists !")
                            + "\n"
                            + resource.getString("Please enter a new name"),
                    resource.getString("Rename Connection"),
                    JOptionPane.QUESTION_MESSAGE, null, null, res);
            commonName = res;
            if (res == null) {
                break;
            }
            if (res.length() < 1) {
                res = null;
                break;
            }
            if (res.compareTo(oldCommonName) == 0) {
                res = null;
                break;
            }
        }
        if (res == null || res.length() <= 0) {
            return;
        }
        session.renameInfoConnection(oldCommonName, res);
        updateSelector();
    }

    /**
     * If a connection with the same name already exists, the session removes it (closing it if
     * connected) before storing the new one.
     */
    protected void addInfoConnection(InfoConnection connection) {
        session.updateInfoConnection(connection.getCommonName(), connection);
        updateSelector();
    }

    /**
     * If the editor changed the name, the old entry is first moved to the new key. In both
     * branches session.updateInfoConnection then finds that key present, so the entry is removed
     * (and closed if connected) before the edited object is put back.
     */
    protected void updateInfoConnection(String commanName,
                                        InfoConnection connection) {
        if (commanName.compareTo(connection.getCommonName()) == 0) {
            session.updateInfoConnection(connection.getCommonName(), connection);
        } else {
            session.renameInfoConnection(commanName, connection.getCommonName());
            session.updateInfoConnection(connection.getCommonName(), connection);
        }
        updateSelector();
    }

    /**
     * Protected, so subclasses can give new connections a prefilled Subject.
     */
    protected Subject getInitialSubject() {
        Subject subject = new Subject();
        return subject;
    }

    /**
     * Tries name, then name_1, name_2 and so on. Example: existing "connection" and "connection_1"
     * give "connection_2". With no session or no name list, the name is returned unchanged.
     */
    protected String findUniqueConnectioName(String name) {
        if (session == null) return name;
        List names = session.getInfoConnectionNames();
        if (names == null) return name;
        int nameCount = 1;
        String rootName = name;
        while (nameExists(names, name)) {
            name = rootName + "_" + (nameCount);
            nameCount++;
        }
        return name;
    }

    /**
     * Scans the whole collection and uses an exact, case-sensitive comparison.
     */
    protected boolean nameExists(Collection names, String name) {
        boolean exists = false;
        Iterator tmpIter = names.iterator();
        while (tmpIter.hasNext()) {
            String tmpName = (String) tmpIter.next();
            if (tmpName.compareTo(name) == 0) {
                exists = true;
            }
        }
        return exists;
    }

    /**
     * Stores the field text as it is, including an empty string, as the session name.
     */
    protected void updateSessionData() {
        String newName = thisPointer.inputForm.getEnteredText(0);
        thisPointer.session.setCommonName(newName);
    }

    /**
     * Maps the selected index to its name through the list model, then looks up the connection
     * object in the session by that name.
     */
    protected void updateConnectionData() {
        int selected = thisPointer.connectionList.getSelectedIndex();
        if (selected >= 0) {
            if (thisPointer.connectionList.getModel().getSize() > 0) {
                thisPointer.selectionItem = (String) thisPointer
                        .connectionList.getModel().getElementAt(selected);
                thisPointer.selection = thisPointer.session
                        .getInfoConnection(thisPointer.selectionItem);
            }
        }
    }

    /**
     * Refills the list from the session after any change to its connections.
     */
    protected void updateSelector() {
        List connectionNames = session.getInfoConnectionNames();
        // Clearing the selection fires the listener, which disables the edit buttons. The
        // selection fields are reset until a new row is picked.
        connectionList.clearSelection();
        thisPointer.selection = null;
        thisPointer.selectionItem = null;
        if (connectionNames == null || connectionNames.size() < 1) {
            connectionList.setListData(new Vector());
        } else {
            connectionList.setListData(connectionNames.toArray());
        }
        connectionList.updateUI();
    }

    /**
     * Only okBTN registers this listener. The session name is written before the selection is
     * recorded and the dialog is closed.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        updateSessionData();
        updateConnectionData();
        thisPointer.action = OK;
        dispose();
    }

    /**
     * These getters are meant to be read once the dialog has closed; after Cancel, getSelection
     * and getSelectionItem return null.
     */
    public String getSelectionItem() {
        return thisPointer.selectionItem;
    }

    public InfoConnection getSelection() {
        return thisPointer.selection;
    }

    public int getAction() {
        return thisPointer.action;
    }
}
