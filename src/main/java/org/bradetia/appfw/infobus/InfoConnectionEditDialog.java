package org.bradetia.appfw.infobus;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppFrame;
import org.bradetia.appfw.appbeans.AppTextForm;
import org.bradetia.appfw.appbeans.util.JDialogX;
import org.bradetia.directory.DirectoryException;
import org.bradetia.directory.InformationDirectory;
import org.bradetia.gui.ImageLoader;
import org.bradetia.util.i18n.ResourceHandler;

/**
 * Creates an information dialog containing tools to create and edit an
 * information connection.
 *
 */
public class InfoConnectionEditDialog extends JDialogX implements ActionListener {

    private static final Logger log = Logger.getLogger(InfoConnectionEditDialog.class);

    protected InfoConnection connection = null;
    /**
     * Keyed by the title passed to the constructor, not the composed window title. Holds the
     * latest dialog per title so a new one can take over its size and location; the entry keeps
     * that dialog referenced after dispose.
     */
    protected static Map standaloneDialog = new HashMap();
    protected static ResourceHandler resource = ResourceHandler.getFrameworkResHandler();
    /**
     * Lower bounds enforced by sizeChecker each time the dialog is shown.
     */
    protected static double minWidth = 300d;
    protected static double minHeight = 250d;
    /**
     * Modes for updateTestLabel; any value other than TEST_OK or TEST_FAILED clears the label.
     */
    public static final int TEST_OK = 2;
    public static final int TEST_FAILED = 1;
    public static final int TEST_MISSING = 0;
    /**
     * Values of action. Since action starts at 0, a dialog closed without Save or Cancel reports
     * CANCEL.
     */
    public static final int OK = 1;
    public static final int CANCEL = 0;
    protected JFrame appf = null;
    protected InfoConnectionEditDialog thisPointer;
    protected String selectionItem = null;
    protected JButton okBTN = null;
    protected AppTextForm inputForm = null;
    protected JLabel testMessage = null;
    protected int infoFieldLength = 35;
    protected int action = 0;
    protected String messageTestOK = "";
    protected String messageTestFailed = "";
    protected String messageTestMissing = "";
    protected ImageIcon testIconOK = ImageLoader.loadIcon("development/ConnectHost16.gif");
    protected ImageIcon testIconFailed = ImageLoader.loadIcon("development/DisconnectHost16.gif");
    protected ImageIcon testIconMissing;

    /**
     * Standard Constructor.
     *
     * @param appf parent Frame
     * @param title of the dialog
     * @param connection information
     */
    public InfoConnectionEditDialog(JFrame appf, String title, InfoConnection connection) {
        super(appf, title, true);
        this.appf = appf;
        thisPointer = this;
        this.connection = connection;
        setMinHeight(minHeight);
        setMinWidth(minWidth);
        // getTitle reads the connection's common name, so connection must be non-null here.
        updateTitle(title);

        // Runs before the geometry reuse below, because initialize sets a default size and
        // location that would otherwise overwrite it.
        initialize();

        // Display
        if (standaloneDialog.containsKey(title)) {
            // A dialog with this title was shown before: take over its size and position and
            // replace it in the map.
            InfoConnectionEditDialog tmpD = (InfoConnectionEditDialog) standaloneDialog.get(title);
            setSize(tmpD.getSize());
            setLocation(tmpD.getLocation());
            standaloneDialog.remove(title);
            standaloneDialog.put(title, this);
            showView();
        } else {
            // First dialog for this title: remember it and place it relative to the parent
            // instead.
            standaloneDialog.put(title, this);
            // just wait here
            raiseSelector();
        }
    }

    /**
     * Returns (and modifies if needed) the title for the frame and dialogs
     *
     * @param title
     * @return the title for the dialog
     */
    protected String getTitle(String title) {
        String connectionName = connection.getCommonName();
        if (appf instanceof AppFrame) {
            // Product name "Suite", title "Edit" and common name "Main" give "Suite Edit - Main".
            return ((AppFrame) appf).getProductName() + " " + title + " - " + connectionName;
        } else {
            return title + " - " + connectionName;
        }
    }

    /**
     * Sets the dialog title
     *
     * @param title
     */
    protected void updateTitle(String title) {
        setTitle(getTitle(title));
    }

    /**
     * If the width and height are small than the minimum values, the size of
     * the dialog is resized to be bigger.
     */
    protected void sizeChecker() {
        // Only enlarges: 280 x 400 becomes 300 x 400, larger sizes are kept. Math.ceil keeps a
        // fractional minimum from being rounded below the bound.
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
     * Sets the dialog to the front of all presented windows
     */
    protected void showView() {
        // Size is corrected before center() and setVisible, so both work with the final size.
        sizeChecker();
        toFront();
        requestFocus();
        center();
        setVisible(true);
    }

    /**
     * Places the selector at the center of the parent frame
     */
    synchronized void raiseSelector() {
        // With an AppFrame the dialog is placed relative to its applet rather than to the frame
        // itself.
        if (appf != null && appf instanceof AppFrame) {
            setLocationRelativeTo(((AppFrame) appf).getParentApplet());
        } else {
            setLocationRelativeTo(appf);
        }

        showView();
    }

    /**
     * Initializes the dialog components and buttons.
     */
    protected void initialize() {
        // Default geometry; the constructor may replace it with that of an earlier dialog with the
        // same title.
        setSize(new Dimension(400, 250));
        setLocation(110, 110);
        Container c = getContentPane();

        JPanel buttonPanel = new JPanel();
        JButton testBTN = new JButton(resource.getString("Test"));
        testBTN.addActionListener((e) -> {
                testConnection();
        });
        okBTN = new JButton(resource.getString("Save"));
        okBTN.addActionListener(this);

        JButton cancelBTN = new JButton(resource.getString("Cancel"));
        cancelBTN.addActionListener((e) -> {
                // Values already copied into connection by an earlier Test are not reverted here.
                thisPointer.action = CANCEL;
                updateTestLabel(TEST_MISSING);
                dispose();
        });

        buttonPanel.add(testBTN);
        buttonPanel.add(okBTN);
        buttonPanel.add(cancelBTN);
        c.add(buttonPanel, BorderLayout.SOUTH);
        c.add(createEditorPanel(), BorderLayout.CENTER);
    }

    /**
     * Test the actual connection using the current dialog settings and
     * updates the test message label with the result.
     */
    protected void testConnection() {
        // The form is copied into connection first so the test uses what is currently entered;
        // connection keeps these values even if the dialog is then cancelled.
        updateConnectionData();
        InformationDirectory infoDir = null;
        try {
            infoDir = thisPointer.connection.connect2Server(getInfoConnectionObject());
        } catch (DirectoryException | IllegalArgumentException ex) {
            // On failure infoDir stays null, which is reported as TEST_FAILED below.
            InfoSessionHandler.printExceptionMessage(ex, getInfoConnection());
        }
        if (infoDir == null) {
            updateTestLabel(TEST_FAILED);
            log.info("Connection failed");
        } else {
            log.info("Connection is OK !");
            // The directory was opened only to check the connection and is closed at once.
            infoDir.close();
            updateTestLabel(TEST_OK);
        }
    }

    /**
     * Copies the entered values of the dialog to the information connection
     * data object.
     */
    protected void updateConnectionData() {
        thisPointer.connection.setCommonName(inputForm.getEnteredText(0));
        thisPointer.connection.setServer(inputForm.getEnteredText(1));
        String portStr = inputForm.getEnteredText(2);
        // An empty or non-numeric port is logged and stored as 0.
        int port = 0;
        try {
            port = Integer.valueOf(portStr);
        } catch (NumberFormatException ex) {
            log.error("updateConnectionData", ex);
        }
        thisPointer.connection.setPort(port);
        thisPointer.connection.setDomain(inputForm.getEnteredText(3));
        thisPointer.connection.setUser(inputForm.getEnteredText(4));
        String password = inputForm.getEnteredText(5);
        // A null password field clears the stored password instead of storing an empty array.
        if (password != null) {
            thisPointer.connection.setPassword(password.toCharArray());
        } else {
            thisPointer.connection.setPassword(null);
        }
    }

    /**
     * Creates an information connection data object holding the currently
     * entered dialog data values.
     *
     * @return current information connection data
     */
    protected InfoConnectionObject getInfoConnectionObject() {
        // Reflects the form only after updateConnectionData has copied it into connection.
        return new InfoConnectionObject(
                thisPointer.connection.getCommonName(),
                thisPointer.connection.getServer(),
                thisPointer.connection.getPort(),
                thisPointer.connection.getDomain(),
                thisPointer.connection.getUser(),
                thisPointer.connection.getPassword());
    }

    /**
     * Create the actual central panel of the dialog containing the different
     * text values that have to entered.
     *
     * @return editor panel for the dialog
     */
    protected JPanel createEditorPanel() {
        // Field order (0 name, 1 host, 2 port, 3 base DN, 4 user, 5 password) is the index order
        // used with getEnteredText and setEnteredText here, in updateConnectionData and in
        // updateEditor; all four arrays must keep the same length and order.
        JPanel root = new JPanel(new BorderLayout());

        // dialog messages
        String[] labels = {
                resource.getString("Common Name") + " ",
                resource.getString("Host") + " ",
                resource.getString("Port ID") + " ",
                resource.getString("Base DN") + " ",
                resource.getString("User Name") + " ",
                resource.getString("Password") + " "
        };
        String[] tips = {
                resource.getString("User defined name of the connection"),
                resource.getString("Name or IP adress of the host"),
                resource.getString("Port Number for the server"),
                resource.getString("Base Domain Name String for the project"),
                resource.getString("Registered User Name"),
                resource.getString("Password for Authentification")
        };
        int[] widths = {
                infoFieldLength,
                infoFieldLength,
                infoFieldLength,
                infoFieldLength,
                infoFieldLength,
                infoFieldLength
        };
        // Only field 5 is a password field.
        boolean[] passwd = {
                false,
                false,
                false,
                false,
                false,
                true
        };
        inputForm = new AppTextForm(labels, tips, widths, passwd);
        // Any input clears an earlier test result, which no longer matches the edited values.
        inputForm.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                updateTestLabel(TEST_MISSING);
            }
        });

        inputForm.setEnteredText(0, thisPointer.connection.getCommonName());
        inputForm.setEnteredText(1, thisPointer.connection.getServer());
        // A port of 0 is shown as "0".
        inputForm.setEnteredText(2, "" + thisPointer.connection.getPort());
        inputForm.setEnteredText(3, thisPointer.connection.getDomain());
        inputForm.setEnteredText(4, thisPointer.connection.getUser());
        if (thisPointer.connection.getPassword() != null) {
            inputForm.setEnteredText(5, new String(thisPointer.connection.getPassword()));
        } else {
            thisPointer.inputForm.setEnteredText(5, new String(""));
        }

        root.add(inputForm, BorderLayout.CENTER);


        messageTestOK = resource.getString("Connection Test OK");
        messageTestFailed = resource.getString("Connection Test failed");
        // The untested state shows neither text nor icon.
        messageTestMissing = "";
        testIconMissing = null;

        testMessage = new JLabel(messageTestMissing, testIconMissing, SwingConstants.CENTER);

        root.add(testMessage, BorderLayout.SOUTH);
        return root;
    }

    /**
     * Updates the test message label
     *
     * @param testModus
     */
    protected void updateTestLabel(int testModus) {
        // Guard for calls made before createEditorPanel has created the label.
        if (testMessage == null) {
            return;
        }
        if (testModus == TEST_OK) {
            testMessage.setText(messageTestOK);
            testMessage.setIcon(testIconOK);
            validate();
        } else if (testModus == TEST_FAILED) {
            testMessage.setText(messageTestFailed);
            testMessage.setIcon(testIconFailed);
            validate();
        } else {
            testMessage.setText(messageTestMissing);
            testMessage.setIcon(testIconMissing);
            validate();
        }
    }

    /**
     * Actionlistener for the ok button.
     *
     * @param e
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Form values are copied before action is set and the dialog disposed, so
        // getInfoConnection afterwards returns the saved input.
        updateConnectionData();
        thisPointer.action = OK;
        updateTestLabel(TEST_MISSING);
        dispose();
    }

    /**
     * Fills the editor fields with the current connection values.
     */
    public void updateEditor() {
        // Same field indices and password handling as createEditorPanel; keep both in step.
        thisPointer.inputForm.setEnteredText(0, thisPointer.connection.getCommonName());
        thisPointer.inputForm.setEnteredText(1, thisPointer.connection.getServer());
        thisPointer.inputForm.setEnteredText(2, "" + thisPointer.connection.getPort());
        thisPointer.inputForm.setEnteredText(3, thisPointer.connection.getDomain());
        thisPointer.inputForm.setEnteredText(4, thisPointer.connection.getUser());
        if (thisPointer.connection.getPassword() != null) {
            thisPointer.inputForm.setEnteredText(5, new String(thisPointer.connection.getPassword()));
        } else {
            thisPointer.inputForm.setEnteredText(5, new String(""));
        }
    }

    /**
     * Returns the selected configuration item
     *
     * @return connection information selected
     */
    public InfoConnection getInfoConnection() {
        return thisPointer.connection;
    }

    /**
     * Returns the action done with the dialog. This shows if the ok button was
     * pressed.
     *
     * @return action of the dialog
     */
    public int getAction() {
        return thisPointer.action;
    }

    /**
     * Sets the dialog size using the given width and height and validates
     * the dialog.
     *
     * @param width
     * @param height
     */
    @Override
    public void setSize(int width, int height) {
        // Revalidates after each resize so the layout follows the new size.
        super.setSize(width, height);
        validate();
    }

    /**
     * Sets the dialog size using the actual width and height of the given
     * dimension and validates the dialog.
     *
     * @param dim
     */
    @Override
    public void setSize(Dimension dim) {
        super.setSize(dim);
        validate();
    }
}
