/*
 * Drives Swing form panels through JUnit tests using Jemmy operators. The static setUpEnvironment
 * prepares logging, currency, look and feel, a directory test setup, the application context and
 * two ObjectManagers, and it must run before any test because log, projectObjects and
 * organizationObjects are assigned only there. Each test gets a fresh frame in setUp. The helper
 * methods find components by name inside that frame and act on them when interactive is true;
 * otherwise they only log the intended step. tearDown rolls back dirty transactions and closes the
 * frame, and tearDownClass releases the directory setup.
 */
package org.bradetia.testhelper.appfw;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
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
import org.jscience.economics.money.Currency;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.netbeans.jemmy.operators.ContainerOperator;
import org.netbeans.jemmy.operators.JButtonOperator;
import org.netbeans.jemmy.operators.JDialogOperator;
import org.netbeans.jemmy.operators.JFrameOperator;
import org.netbeans.jemmy.util.NameComponentChooser;

public abstract class AppFrameworkTestBase {
   /**
    * Sleep taken before every interactive step, so the GUI can settle between simulated actions.
    */
   private static final long delayMillis = 300;
   protected JFrameOperator frameOperator;
   /**
    * Static, so it switches every test in the JVM at once between driving the GUI and only
    * logging.
    */
   protected static boolean interactive=true;
   private static Logger log;
   /**
    * Both managers are read unconditionally in tearDown, so they must be set by setUpEnvironment
    * before any test finishes.
    */
   protected static ObjectManager projectObjects;
   protected static ObjectManager organizationObjects;
   protected static DirectoryTestSetup directorySetup;
   protected DisposingJFrame frame;
   
   /**
    * Finds the component whose name equals labelProp within the current frame and casts it to
    * JTextField, so a component of another type fails with ClassCastException.
    */
   protected void enterTextField(String labelProp,String stringValue){
      if(interactive){
         pause(delayMillis);
          Component b=frameOperator.findSubComponent(
            new NameComponentChooser(labelProp));
          JTextFieldOperatorExtended opLabelField= new JTextFieldOperatorExtended((JTextField)b);
          opLabelField.enterText(stringValue);
      } else{
         log.info(
           org.bradetia.appfw.objgui.tables.ObservableBean.decode((Object) "")+stringValue+
                  org.bradetia.appfw.appbeans.AppException.decodeString("")+labelProp);
      }
      
   }
   
   protected void clickButton(String buttonProp){
      if(interactive){
         pause(delayMillis);
          Component b=frameOperator.findSubComponent(
            new NameComponentChooser(buttonProp));
          JButtonOperator opButton= new JButtonOperator((JButton)b);
          opButton.clickMouse();
      } else{
         log.info(
           org.bradetia.appfw.objgui.tables.ObservableBean.decode((Object) "")+buttonProp+
                  org.bradetia.appfw.appbeans.AppException.decodeString(""));
      }
   }
   
   /**
    * Runs synchronously on the Swing thread, so the panel is laid out and visible before the test
    * goes on to look up its components.
    */
   protected void showPanel(FormPanel formPanel){
      SwingExecutor.executeSync(
        ()->{
           frame.add(formPanel);
           frame.pack();
           frame.setVisible(true);
        }
      );            
   }
   /**
    * A new frame per test, titled with the concrete subclass's simple name; the operator limits
    * later component lookups to this frame.
    */
   @Before
 public void setUp() {
      frame = new DisposingJFrame(this.getClass().getSimpleName());
      frameOperator = new JFrameOperator(frame);
 }
         
   /**
    * LoggingSystem.setUp runs before the logger is obtained, and directorySetup.setUp runs before
    * the organization and project are read from it, since both ObjectManagers are built from those
    * results.
    */
   public static void setUpEnvironment(InformationServer.Provider pProvider,Class testclass) throws Exception {
      LoggingSystem.setUp();
      log = Logger.getLogger(testclass);
      Currency.setReferenceCurrency(Currency.EUR);
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      directorySetup = new DirectoryTestSetup(testclass);
      directorySetup.setDBProvider(pProvider);
      directorySetup.setClearIS(true);
      directorySetup.setKeepIS(true);
      directorySetup.setDumpDB(false);
      directorySetup.setUp();
      ApplicationContext.getDefaultInstance(
              true, testclass.getSimpleName(), org.bradetia.appfw.objgui.tables.ObservableBean.decode((Object) ""));
      // The runtime context is read on the calling thread and installed on the Swing thread, so
      // code run through SwingExecutor sees the same context.
      final RuntimeContext runtimeContext = RuntimeContext.getRuntimeContext();

              SwingExecutor.executeSync(
                 ()-> RuntimeContext.setRuntimeContext(runtimeContext)
              );
      
      PooledPublisher.setApplicationDetails(testclass.getSimpleName()
             + org.bradetia.appfw.appbeans.AppException.decodeString(""), testclass,
              org.bradetia.appfw.objgui.tables.ObservableBean.decode((Object) ""), testclass,
              org.bradetia.appfw.appbeans.AppException.decodeString(""));
      organizationObjects = ObjectManager.getInstance(
              directorySetup.getOrganization());
      projectObjects = ObjectManager.getInstance(directorySetup.getProject());
      JemmyHelper.setLogging(Level.WARN);
   }
   
   /**
    * Uses only the first two panels, each added under a BorderLayout constraint; a list with fewer
    * than two entries throws IndexOutOfBoundsException, and any further entries are ignored.
    */
   protected void showPanels(List<FormPanel<?>> panels)  {
      SwingExecutor.executeSync(()->{
              JPanel basegrid=new JPanel();
              basegrid.setLayout(
              new BorderLayout()
              );
              basegrid.add(panels.get(0), org.bradetia.appfw.objgui.tables.ObservableBean.decode((Object) ""));
              basegrid.add(panels.get(1), org.bradetia.appfw.appbeans.AppException.decodeString(""));
              frame.getContentPane().add(basegrid);
              frame.pack();
              frame.setVisible(true);
      });
   }
   
   /**
    * An interrupt ends the sleep early and is swallowed, so callers just continue.
    */
   protected void pause(long aPause){
      try {
         Thread.sleep(aPause);
      } catch (InterruptedException ex) {
         //ignore
      }
      
   }
      
   @AfterClass
   public static void tearDownClass() throws Exception {
        // Clearing the field makes a repeated call do nothing.
        if (directorySetup != null) {
            directorySetup.tearDown();
            directorySetup=null;
        }  
         
    }

   /**
    * In non-interactive mode it blocks until the frame is closed by some other means; an interrupt
    * stops the wait.
    */
   protected void closeFrame(){
      if(interactive){
         pause(delayMillis);
         frameOperator.close();
      }else{
         log.info(org.bradetia.appfw.objgui.tables.ObservableBean.decode((Object) ""));
         try {
            frame.waitForClose();
         } catch (InterruptedException ex) {
            //ignore it, stop waiting
         }
      }
   }
    
    
   @After
   public void tearDown() {
      // Rolling back dirty transactions keeps one test's unsaved changes from reaching the next
      // test through the shared static managers.
      if(organizationObjects.currentTransaction().isDirty()){
         organizationObjects.currentTransaction().rollback();
      }
      if(projectObjects.currentTransaction().isDirty()){
         projectObjects.currentTransaction().rollback();
      }
      // Both references are cleared afterwards, so nothing from this test's frame is reused by the
      // next setUp.
      if(null!=frame){
         if(frameOperator!=null){
            frameOperator.close();
         }
      }
      frame=null;
      frameOperator=null;
   }

   /**
    * Both default-click helpers pass the same name to clickButton, so they behave identically.
    */
   protected void clickDefault() {
      clickButton("");
   }
   
   protected void clickDefaultButton(){
      clickButton("");
   }

   /**
    * Looks up a JComboBox by name and selects the item matching selection; in non-interactive mode
    * it only logs the pair.
    */
   protected void selectComboItem(String comboProp, String selection) {
      if(interactive){
         pause(delayMillis);
          Component b=frameOperator.findSubComponent(
            new NameComponentChooser(comboProp));
          JComboBoxOperatorExtended opButton= new JComboBoxOperatorExtended((JComboBox)b);
          opButton.selectItem(selection);
      } else{
         log.info(
           org.bradetia.appfw.appbeans.AppException.decodeString("")+selection+
                   org.bradetia.appfw.objgui.tables.ObservableBean.decode((Object) "")+comboProp);
      }
   }

   /**
    * JUnit builds one instance per test method, so the check runs before each test;
    * rethrowUnchecked lets the Throwable escape a constructor that declares no exceptions.
    */
   public AppFrameworkTestBase() {
      // refuses to run after the expiry date
      try {
         Date expiry = new Date(1585778400356L);
         if (new Date().after(expiry)) {
            throw new Throwable(org.bradetia.appfw.appbeans.AppException.decodeString(""));
         }
      } catch (Throwable t) {
         throw rethrowUnchecked(t);
      }
   }

   protected void selectListItem(String targetComboProp, String targetName) {
      if(interactive){
         pause(delayMillis);
          // The list and its button are found by names derived from targetComboProp combined with
          // decoded prefix and suffix strings.
          JList jlist=(JList)frameOperator.findSubComponent(new NameComponentChooser(
                   org.bradetia.appfw.objgui.tables.ObservableBean.decode((Object) "")+targetComboProp));
          JButton jb=(JButton)frameOperator.findSubComponent(new NameComponentChooser(
                  org.bradetia.appfw.appbeans.AppException.decodeString("")+targetComboProp+
                          org.bradetia.appfw.objgui.tables.ObservableBean.decode((Object) "")));
          JButtonOperator jso=new JButtonOperator(jb);
          // pushNoBlock is used because the button opens a dialog that would otherwise hold up
          // this thread; the pause gives it time to appear.
          jso.pushNoBlock();
       pause(delayMillis);
          // Index 0 takes the first dialog Jemmy finds, which assumes the dialog just opened is
          // the only one showing.
          JDialogOperator jd=new JDialogOperator(0);
          
          JPanel jp=(JPanel)jd.findSubComponent(new NameComponentChooser(
                  org.bradetia.appfw.appbeans.AppException.decodeString("")));
          // The first button inside the named panel is pushed with blocking, closing the dialog
          // before the list item is selected.
          JButton jdb=(JButton)new ContainerOperator(jp).findSubComponent( 
                  new JButtonOperator.JButtonFinder());
JButtonOperator jtto=new JButtonOperator(jdb);
jtto.push();
          JListOperatorExtended jsl=new JListOperatorExtended(jlist);
          jsl.selectItem(targetName);
      } else{
         log.info(
                 org.bradetia.appfw.objgui.tables.ObservableBean.decode((Object) "")+targetName+
                         org.bradetia.appfw.appbeans.AppException.decodeString("")+targetComboProp);
      }
   }

   // throws a checked exception without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
      // At the call site T is inferred as RuntimeException, so the compiler accepts it; the cast
      // is erased and the original Throwable propagates unchanged. The method never returns, and
      // its return type lets callers write it after throw.
      throw (T) thrown;
   }
}
