/*
 * Base class for JUnit GUI tests of form panels. A subclass calls setUpBaseClass once to build a
 * test directory with an organization and a project, then setUp gives each test a fresh frame and
 * tearDown cleans up after it. The helpers show panels in that frame and drive them either through
 * Jemmy or, when USE_JEMMY is false, by logging instructions for a person to follow. Components
 * are found by their component name, so the panels under test must name their fields and buttons
 * to match. The @After method dereferences orgOM and projOM, so setUpBaseClass must run before any
 * test.
 */
package org.bradetia.testhelper.appfw;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.IOException;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.bradetia.appfw.dialog.error.ErrorDialog;
import org.bradetia.appfw.objgui.FormPanel;
import org.bradetia.directory.DirectoryTestSetup;
import org.bradetia.directory.InformationServer;
import org.bradetia.directory.PooledPublisher;
import org.bradetia.framework.ApplicationContext;
import org.bradetia.gui.SwingExecutor;
import org.bradetia.gui.component.DisposingJFrame;
import org.bradetia.objects.ObjectManager;
import org.bradetia.test.util.JComboBoxOperatorExtended;
import org.bradetia.test.util.JListOperatorExtended;
import org.bradetia.test.util.JTextFieldOperatorExtended;
import org.bradetia.test.util.JemmyHelper;
import org.bradetia.util.logging.LoggingSystem;
import org.bradetia.util.system.RuntimeContext;
import org.bradetia.wrapper.PersistentObjectWrapper;
import org.bradetia.wrapper.guispec.ObjGUI;
import org.jscience.economics.money.Currency;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.netbeans.jemmy.operators.ContainerOperator;
import org.netbeans.jemmy.operators.JButtonOperator;
import org.netbeans.jemmy.operators.JDialogOperator;
import org.netbeans.jemmy.operators.JFrameOperator;
import org.netbeans.jemmy.util.NameComponentChooser;

/**
 * Support class for all Form related classes
 * Setups and teardowns org and project
 */
public abstract class EditorTestBase
{
    /** The logger for this class */
    private static Logger log;

    /** set in setUpBaseClass */
    protected static DirectoryTestSetup dts;

    /** organization */
    protected static ObjectManager orgOM;
    /** project within organization */
    protected static ObjectManager projOM;

    /** set this to false if you'd like to have MANUAL user interaction */
    protected static boolean USE_JEMMY = true;

    /** delay in ms before each simulated user action */
    private static final long SLOW_DOWN = 300;

    /**
     * Recreated for every test in setUp and cleared in tearDown; the helpers find components
     * through frameOp.
     */
    protected DisposingJFrame frame;
    protected JFrameOperator frameOp;

    /**
     *
     * @param dbProvider particular database provider
     * @param testClass the class using this basic setup routine
     * @throws Exception if the database can't be set up
     */
    public static void setUpBaseClass(InformationServer.Provider dbProvider, Class testClass) throws Exception
    {
        // Logging is set up before the class logger is fetched.
        LoggingSystem.setUp();
        log = Logger.getLogger(testClass);

        // Money Stuff
        Currency.setReferenceCurrency(Currency.EUR);

        // Set the system look and feel
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

        // Set up the test directory
        dts = new DirectoryTestSetup(testClass);
        dts.setDBProvider(dbProvider);
        dts.setClearIS(true);
        dts.setKeepIS(true);
        dts.setDumpDB(false);
        dts.setUp();

        // setup the ApplicationContext
        ApplicationContext.getDefaultInstance(true, testClass.getSimpleName(), "test");

        // prepare Runtime Context
        RuntimeContext runtimeContext = RuntimeContext.getRuntimeContext();
        // The context is read on the calling thread and handed to the Swing thread, so code the
        // panels run there works with the same context object.
        SwingExecutor.executeSync(() -> RuntimeContext.setRuntimeContext(runtimeContext));

        // Setup PublisherPool
        PooledPublisher.setApplicationDetails(testClass.getSimpleName() +" Test driver", testClass, "1", testClass, "1");

        // These managers are shared by all tests of the class, and tearDown rolls back their
        // transactions after each test.
        orgOM = ObjectManager.getInstance(dts.getOrganization());
        projOM = ObjectManager.getInstance(dts.getProject());

        // set Jemmy logging
        JemmyHelper.setLogging(Level.WARN);
    }

    /**
     * Nulling dts makes a repeated call do nothing.
     */
    @AfterClass
    public static void tearDownClass() throws Exception
    {
        // tear down the directory test setup
        if (dts != null)
        {
            dts.tearDown();
            dts = null;
        }
    }

    /**
     * Each test gets its own frame, titled after the concrete test class.
     */
    @Before
    public void setUp() {
        frame = new DisposingJFrame(getClass().getSimpleName());
        frameOp = new JFrameOperator(frame);
    }

    /**
     * Uncommitted changes left by a test are rolled back so the next test starts from the stored
     * state, and the frame is closed only if setUp created it.
     */
    @After
    public void tearDown() {
        if (orgOM.currentTransaction().isDirty()) {
            orgOM.currentTransaction().rollback();
        }
        if (projOM.currentTransaction().isDirty()) {
            projOM.currentTransaction().rollback();
        }
        if (frame != null && frameOp != null) {
            frameOp.close();
        }
        frame = null;
        frameOp = null;
    }

    /** use this class to test new gui panels */
    public class TestPanel<W extends PersistentObjectWrapper> extends FormPanel<W>
    {

        /**
         * Constructor: creates the new object
         * @param spec view specification
         */
        public TestPanel(ObjGUI spec)
        {
            super(spec);
        }

        /**
         * Closes the test frame
         */
        public void Revert()
        {
            // Revert leaves the wrapper untouched and only closes the test frame.
            frame.closeFrame();
        }

        /**
         * Saves the wrapped object and keeps it editable
         */
        public void Accept() throws IOException
        {
            try {
                // Calling save(false) and then setEditable(true) stores the object and leaves it
                // open for further edits. An IOException or runtime error is shown in an error
                // dialog instead of escaping the call.
                getWrapper().save(false);
                getWrapper().setEditable(true);
            }
            catch (IOException | RuntimeException ex)
            {
                ErrorDialog.showException(this, ex,false);
            }
        }
    }

    /**
     * show panel in frame
     */
    protected void showPanel(FormPanel formPanel) {
        // executeSync runs this on the Swing thread and waits for it, so the panel is visible
        // before the caller looks up components.
        SwingExecutor.executeSync(() -> {
            frame.add(formPanel);
            frame.pack();
            frame.setVisible(true);
        });
    }

    /**
     * show panels in frame
     */
    protected void showPanel(List<FormPanel<?>> formPanelList) {
        // Only the first two panels are used, the first at the top and the second in the centre; a
        // list with fewer than two entries throws IndexOutOfBoundsException.
        SwingExecutor.executeSync(() -> {
            JPanel panel = new JPanel();
            panel.setLayout(new BorderLayout());
            panel.add(formPanelList.get(0), BorderLayout.NORTH);
            panel.add(formPanelList.get(1), BorderLayout.CENTER);
            frame.getContentPane().add(panel);
            frame.pack();
            frame.setVisible(true);
        });
    }

    /**
     * An interrupt ends the pause early and is otherwise ignored.
     */
    protected void waitFor(long waitTime) {
        try {
            Thread.sleep(waitTime);
        }
        catch (InterruptedException e) {
        }
    }

    /**
     * In Jemmy mode the test closes the frame itself after the usual pause; in manual mode it
     * blocks until the user closes it.
     */
    protected void waitForClose() {
        if (USE_JEMMY) {
            waitFor(SLOW_DOWN);
            frameOp.close();
        }
        else {
            log.info("==> Please close Application window");
            try {
                frame.waitForClose();
            }
            catch (InterruptedException e) {
            }
        }
    }

    /**
     * The argument is matched against component names, not against visible button text, and the
     * match is cast to JButton.
     */
    protected void click(String buttonLabel) {
        if (USE_JEMMY) {
            waitFor(SLOW_DOWN);
            Component button = frameOp.findSubComponent(new NameComponentChooser(buttonLabel));
            JButtonOperator buttonOp = new JButtonOperator((JButton) button);
            buttonOp.clickMouse();
        }
        else {
            log.info("==> Please click [" + buttonLabel + "] button");
        }
    }

    protected void clickAccept() {
        click("Accept");
    }

    protected void clickRevert() {
        click("Revert");
    }

    /**
     * The field is found by the attribute's component name and filled through the extended Jemmy
     * operator.
     */
    protected void enterText(String attrName, String value) {
        if (USE_JEMMY) {
            waitFor(SLOW_DOWN);
            Component textField = frameOp.findSubComponent(new NameComponentChooser(attrName));
            JTextFieldOperatorExtended tfOp = new JTextFieldOperatorExtended((JTextField) textField);
            tfOp.enterText(value);
        }
        else {
            log.info("==> Please enter '" + value + "' in entry " + attrName);
        }
    }

    protected void selectOption(String attrName, String option) {
        if (USE_JEMMY) {
            waitFor(SLOW_DOWN);
            Component comboBox = frameOp.findSubComponent(new NameComponentChooser(attrName));
            JComboBoxOperatorExtended cbOp = new JComboBoxOperatorExtended((JComboBox) comboBox);
            cbOp.selectItem(option);
        }
        else {
            log.info("==> Please select '" + option + "' in combobox " + attrName);
        }
    }

    /**
     * The list and its New button are looked up under the names list.<attrName> and
     * list.<attrName>.New.
     */
    protected void addListItem(String attrName, String item) {
        if (USE_JEMMY) {
            waitFor(SLOW_DOWN);
            JList list = (JList) frameOp.findSubComponent(new NameComponentChooser("list." + attrName));
            JButton newItemB = (JButton) frameOp.findSubComponent(new NameComponentChooser("list." + attrName + ".New"));
            JButtonOperator newItemOp = new JButtonOperator(newItemB);
            // The push returns without waiting for the dialog it opens, so that dialog can be
            // answered next.
            newItemOp.pushNoBlock();
            waitFor(SLOW_DOWN);
            // Find dialog and push OK button
            JDialogOperator optDlgOp = new JDialogOperator(0);
            JPanel buttonArea = (JPanel) optDlgOp.findSubComponent(new NameComponentChooser("OptionPane.buttonArea"));
            JButton okBt = (JButton) new ContainerOperator(buttonArea).findSubComponent(new JButtonOperator.JButtonFinder());
            JButtonOperator okBtOp = new JButtonOperator(okBt);
            okBtOp.push();
            // select newly created item
            JListOperatorExtended listOp = new JListOperatorExtended(list);
            // Selects the list entry equal to item, which must be present once the dialog has been
            // confirmed.
            listOp.selectItem(item);
        }
        else {
            log.info("==> Please add '" + item + "' to list " + attrName);
        }
    }

}
