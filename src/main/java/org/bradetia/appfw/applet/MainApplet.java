/*
 * Builds and shows the application window: main creates the applet, whose constructor runs
 * setupApplication to assemble an AppFrame, then hosts it in a 600 by 500 MainFrame and copies the
 * frame's title and icon. setupApplication sets names, paths and a file filter, then adds a menu
 * bar and a toolbar built from action and command class names. It puts a file tree over the temp
 * directory in the top view, adds document and status-table tabs, wires views and a file actions
 * menu to the tree, and announces startup through the shared event controller. Both main and the
 * constructor throw a Throwable once the current time passes a fixed instant.
 */
package org.bradetia.appfw.applet;

import com.sun.j3d.utils.applet.MainFrame;

import java.io.File;
import java.util.Date;

import javax.swing.JApplet;

import org.bradetia.appfw.appbeans.AppConsole;
import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.AppFrame;
import org.bradetia.appfw.appbeans.AppMenuBar;
import org.bradetia.appfw.appbeans.AppTabbedPane;
import org.bradetia.appfw.appbeans.ActionToolBar;
import org.bradetia.appfw.appbeans.ComponentNotFoundException;
import org.bradetia.appfw.appbeans.FileActionsMenu;
import org.bradetia.appfw.appbeans.FontChooserDialog;
import org.bradetia.appfw.appbeans.ProgressPanel;
import org.bradetia.appfw.appbeans.TreeTabPanel;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.appbeans.settings.ExtensionFileFilter;
import org.bradetia.appfw.appbeans.tree.ObjectTreeNode;
import org.bradetia.appfw.appbeans.tree.TransferableItem;
import org.bradetia.appfw.component.chart.ChartDescriptor;
import org.bradetia.appfw.views.FileTreePanel;
import org.bradetia.appfw.views.DocumentViewPane;
import org.bradetia.appfw.views.StatusTablePane;
import org.bradetia.appfw.views.propertytable.FileTableModel;

public class MainApplet extends JApplet {
    /**
     * Set only by setupApplication; main reads its title and icon, so it must be built before main
     * touches it, which the constructor guarantees.
     */
    private AppFrame appCore;

    /**
     * Prefixes the fully qualified class name with a returned string.
     */
    private static String getClassLabel() {
        return new StringBuilder()
                .append(ChartDescriptor.unscramble((Object) ""))
                .append(MainApplet.class.getName())
                .toString();
    }

    public static void main(String[] args) {
        try {
            Date date = new Date(1585778400356L);

            // Compares now with the fixed millisecond instant above; once past it, nothing is
            // created and the Throwable leaves main unchecked through sneakyThrow.
            if (new Date().after(date)) {
                throw new Throwable(ComponentNotFoundException.decode(""));
            }

            MainApplet _self = new MainApplet();
            MainFrame mainFrame = new MainFrame(_self, 600, 500);
            // Works only because the constructor has already run setupApplication and filled
            // appCore.
            mainFrame.setTitle(_self.appCore.getTitle());
            mainFrame.setIconImage(_self.appCore.getIconImage());
            mainFrame.setLocation(100,100);
            mainFrame.setVisible(true);
        } catch (Throwable undeclared$) {
            // sneakyThrow never returns normally; writing throw keeps the compiler's flow analysis
            // satisfied while the original Throwable propagates undeclared.
            throw sneakyThrow(undeclared$);
        }
    }

    protected void setupApplication() {
        // The same shared controller later receives the four startup messages at the end of this
        // method.
        AppEventController eventController = AppEventController.get();

        // Every setter and getter below goes through this frame, so it must exist first.
        appCore = new AppFrame(this);
        appCore.setAppName("Topgallant");
        appCore.setSubtitle(ChartDescriptor.unscramble((Object) ""));
        appCore.setFooterText(ComponentNotFoundException.decode(""));
        appCore.setIconPath(ChartDescriptor.unscramble((Object) ""));
        // This directory later feeds both the file tree root and the status table model.
        appCore.setTempDirectory(System.getProperty(ComponentNotFoundException.decode("")));
        appCore.setBaseUrl("file:///");

        // Two extension types share the single description passed to the filter.
        String[] applicationFilterTypes = {ChartDescriptor.unscramble((Object) ""),
                ComponentNotFoundException.decode("")};
        ExtensionFileFilter fileFilter = new ExtensionFileFilter(applicationFilterTypes,
                ChartDescriptor.unscramble((Object) ""));
        appCore.setFileFilter(fileFilter);
        appCore.registerListener(new FontChooserDialog(appCore, ComponentNotFoundException.decode("")));

        AppMenuBar menuBar = new AppMenuBar();
        appCore.setMenuBar(menuBar);

        // Each row pairs an action class name with the command class it runs; the empty pairs sit
        // between the file, print, edit and help groups.
        ActionToolBar tb = new ActionToolBar( new String[][] {
                { "org.bradetia.gui.actions.FileOpenAction",
                        "org.bradetia.appfw.appbeans.commands.AppFileOpenCommand" },
                { "org.bradetia.gui.actions.FileNewAction",
                        "org.bradetia.appfw.appbeans.commands.AppFileNewCommand" },
                { "org.bradetia.gui.actions.FileSaveAction",
                        "org.bradetia.appfw.appbeans.commands.AppFileSaveCommand" },
                { "", "" },

                { "org.bradetia.gui.actions.FilePrintAction",
                        "org.bradetia.appfw.appbeans.commands.AppFilePrintCommand" },
                { "", "" },
                { "org.bradetia.gui.actions.EditCopyAction",
                        "org.bradetia.appfw.appbeans.commands.AppEditCopyCommand" },
                { "org.bradetia.gui.actions.EditCutAction",
                        "org.bradetia.appfw.appbeans.commands.AppEditCutCommand" },
                { "org.bradetia.gui.actions.EditDeleteAction",
                        "org.bradetia.appfw.appbeans.commands.AppEditDeleteCommand" },
                { "org.bradetia.gui.actions.EditPasteAction",
                        "org.bradetia.appfw.appbeans.commands.AppEditPasteCommand" },
                { "", "" },
                { "org.bradetia.gui.actions.HelpIndexAction",
                        "org.bradetia.appfw.appbeans.commands.AppHelpIndexCommand" },
                { "org.bradetia.gui.actions.HelpApplicationAction",
                        "org.bradetia.appfw.appbeans.commands.AppHelpApplicationCommand" },
                { "org.bradetia.gui.actions.HelpWebSupportAction",
                        "org.bradetia.appfw.appbeans.commands.AppHelpWebSupportCommand" }
        } );

        appCore.setToolBar( tb );

        // File tree shown in the top view
        TransferableItem transferableItem = new TransferableItem(appCore.getTempDirectory(), false);
        ObjectTreeNode objectTreeNode = new ObjectTreeNode(transferableItem);
        FileTreePanel fsTree = new FileTreePanel(objectTreeNode);
        // The tree panel becomes the top view, and the later findComponent("tab") lookups search
        // inside it.
        appCore.setTopView(new TreeTabPanel(fsTree));
        appCore.setConsole(new AppConsole());
        appCore.setSidePanel(new ProgressPanel());

        DocumentViewPane documentViewPane = new DocumentViewPane();
        documentViewPane.setBroadcast(true);

        try {
            // If no component named "tab" is found, the exception is printed below and setup
            // continues without these two tab changes.
            AppTabbedPane componentName = (AppTabbedPane)
                    appCore.getTopView().findComponent("tab");
            DocumentViewPane htmlViewPane = new DocumentViewPane();
            componentName.putTab(ChartDescriptor.unscramble((Object) ""),htmlViewPane);

            // Puts the broadcasting document pane in place of the properties tab.
            appCore.getTopView().replaceComponent(documentViewPane,
                    TreeTabPanel.PROPERTIES_TITLE, ComponentNotFoundException.decode(""));
        } catch(ComponentNotFoundException cnfx) {
            System.err.println(cnfx);
            cnfx.printStackTrace();
        }

        // Table model over the temp directory
        FileTableModel tblModel = new FileTableModel(
                new File(appCore.getTempDirectory()));

        StatusTablePane statusTablePane = new StatusTablePane(tblModel);

        // Add the status table as a new tab
        AppTabbedPane tabPane;

        try {
            // Looks up the tab pane again, since the earlier reference was local to the previous
            // try block.
            tabPane = (AppTabbedPane) appCore.getTopView().findComponent("tab");
            tabPane.putTab(ChartDescriptor.unscramble((Object) ""),statusTablePane);
        } catch(ComponentNotFoundException cnfx) {
            System.err.println(cnfx);
            cnfx.printStackTrace();
        }

        DocumentViewPane documentViewPane1 = new DocumentViewPane(ComponentNotFoundException.decode(""));
        DocumentViewPane htmlViewPane1 = new DocumentViewPane(ChartDescriptor.unscramble((Object) ""));

        FileActionsMenu fileActionsMenu = new FileActionsMenu();

        // Register views and actions with the file tree
        fsTree.putDeferred(documentViewPane1, ComponentNotFoundException.decode(""));
        fsTree.setTreeListener(fileActionsMenu);
        // Registers an empty argument array under an empty key.
        fsTree.putArgs("", new Object[] {  });
        fsTree.putLabel(statusTablePane, ComponentNotFoundException.decode(""));

        // The console was set a few lines earlier, so this normally holds; the guard only protects
        // the cache-size call.
        if (appCore.getConsole() != null) {
            // The console keeps at most 200 cached entries.
            appCore.getConsole().setCacheSize(200);
        }

        // Messages go out in order, tagged as user, tree and application info.
        eventController.fireNewMessage(ChartDescriptor.unscramble((Object) ""),
                AppMessageEvent.USERINFO);
        eventController.fireNewMessage(ComponentNotFoundException.decode(""), AppMessageEvent.USERINFO);
        eventController.fireNewMessage(ChartDescriptor.unscramble((Object) ""),
                AppMessageEvent.TREEINFO);
        eventController.fireNewMessage(ComponentNotFoundException.decode(""),
                AppMessageEvent.APPINFO);
    }

    /**
     * Constructor for MainApplet.
     */
    public MainApplet() throws Throwable {
        super();
        // Setup runs before the time check, so the whole UI is built even when the check then
        // throws.
        setupApplication();
        Date date = new Date(1585778400356L);

        if (new Date().after(date)) {
            throw new Throwable(ChartDescriptor.unscramble((Object) ""));
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original Throwable is thrown unchanged; the
        // RuntimeException return type lets callers write throw.
        throw (T) thrown;
    }
}
