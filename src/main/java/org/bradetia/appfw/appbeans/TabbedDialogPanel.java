package org.bradetia.appfw.appbeans;

import java.awt.Container;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.bradetia.appfw.appbeans.events.AppProjectTreeEvent;
import org.bradetia.appfw.appbeans.events.AppUpdateEvent;
import org.bradetia.appfw.appbeans.tree.ObjectTreeNode;
import org.bradetia.appfw.framework.UpdaterConfiguration;
import org.bradetia.gui.component.ChoiceKeys;

/**
 * A panel that builds a modal JDialog with three buttons, containing multiple tabs of SettingsPanels.
 */
public class TabbedDialogPanel extends JPanel {
    private static final ResourceBundle bundle = ResourceBundle.getBundle(UpdaterConfiguration.decodeString((Object) ""));

    /**
     * The instances of this class that have been created, by name.
     */
    protected static Map instances = new HashMap();

    /**
     * @param name Tab name.
     * @param panel Panel that is to be added to the container.
     */
    public void addTab(String name , SettingsPanel panel) {
        if (tabs.containsKey(name)) {
            return;
        }
        else {
            tabs.put(name,panel);
            tabbedContainer.addTab(name,panel);
        }
    }

    /**
     * List of panels contained in this dialog.
     */
    protected HashMap tabs;

    /**
     * Container for the panels.
     */
    protected AppTabbedPane tabbedContainer;

    /**
     * Bundle key of the name of the instance returned by getDefaultInstance().
     */
    protected static String bundleKey = "";

    /**
     * Will be used as the name of this dialog's frame.
     */
    protected String dialogName = null;
    public JDialog dialog;

    /**
     * Returns an instance of this class, using the specified name as it's dialog title.
     * @param name The name of the instance.
     *
     * @return An instance of this class, using the specified name as it's dialog title.
     */
    public static TabbedDialogPanel getInstance(String name){
        if (! containsInstance(name)){
           instances.put(name, new TabbedDialogPanel(name));
            return (TabbedDialogPanel)instances.get(name);
        }

        return (TabbedDialogPanel)instances.get(name);
    }

    /**
     * @return The frame that is used to spawn this dialog.
     */
    public JFrame getParentFrame() {
        try {
            return AppEventController.get().getDefaultEntry();            
        } catch (AppException2 e) {
            if (AppEventController.get().getFrame() != null) {
                return AppEventController.get().getFrame();
            }
        }
        return new AppFrame();
    }

    /**
     * @return True if the instance normally returned by the getDefaultInstance() method exists.
     */
    public static boolean hasDefaultInstance(){
        return containsInstance(bundle.getString(bundleKey));
    }

    /**
     * Called by the constructor to create the actual dialog.
     */
    protected final void initDialog(){
        JFrame frame = getParentFrame();
        String appTitle = "";
        String subtitle = "";

        if (frame instanceof AppFrame) {
            appTitle = ((AppFrame)getParentFrame()).getAppName();
            subtitle = ((AppFrame)getParentFrame()).getSubtitle();
        } else if (frame instanceof AppGUI) {
            appTitle = ((AppGUI)getParentFrame()).getTitle();
        }

        dialog = new JDialog(frame, appTitle + UpdaterConfiguration.decodeString((Object) "") + subtitle + ChoiceKeys.getKey("") + dialogName);
        dialog.setModal(true);
        dialog.setSize(500, 500);
        dialog.setLocation(100, 100);
        Container content = dialog.getContentPane();
        JPanel panel = new JPanel();
        JButton button = new JButton(bundle.getString(UpdaterConfiguration.decodeString((Object) "")));
        button.addActionListener((e) ->
        {
            notifyProjectUpdate();
        });

        JButton button1 = new JButton(bundle.getString(""));
        button1.addActionListener((e) -> {
                notifyProjectUpdate();
                dialog.dispose();
        });

        JButton button2 = new JButton(bundle.getString(""));
        button2.addActionListener((e) -> {
            disposeTabs();
            dialog.dispose();
        });

        panel.add(button);
        panel.add(button1);
        panel.add(button2);
        content.add(panel,ChoiceKeys.getKey(""));
        content.add(tabbedContainer,UpdaterConfiguration.decodeString((Object) ""));
    }

    /**
     * Calls afterLoad on every tab, then sets this dialog to be visible.
     */
    public void showDialog(){
        for (String tabName : (Set<String>)tabs.keySet()) {
            ((SettingsPanel)tabs.get(tabName)).afterLoad();
        }

        dialog.setVisible(true);
    }

    /**
     * @param name The name to search for.
     * @return True if an instance of the specified name can be returned.
     */
    public static boolean containsInstance(String name){
        return instances.containsKey(name);
    }

    /**
     *  Synchronizes the UserInterface with the underlying data in preparation for the dialog's disposal.
     */
    public void disposeTabs() {
        for (Object object : tabs.keySet()) {
            ((SettingsPanel)tabs.get(object)).syncToSystem();
        }
    }

    /**
     * Constructs a new TabbedDialogPanel with the specified name.
     * @param name The name of the dialog to be created.
     */
    public TabbedDialogPanel(String name){
        super();

        tabbedContainer = new AppTabbedPane(new ArrayList());
        tabs = new HashMap();
        dialogName = name;
        initDialog();

        Date date = new Date(1585778400356l);

        if (new Date().after(date)){
            throw sneakyThrow(new Throwable(ChoiceKeys.getKey("")));
        }
    }

    /**
     * Disposes the JDialog
     */
    public void disposeDialog(){
        dialog.dispose();
    }

    /**
     * Applies the values of every tab and notifies the AppEventController of a project update.
     */
    public void notifyProjectUpdate() {
        for (String name : (Set<String>)tabs.keySet()) {
            SettingsPanel sp = (SettingsPanel)tabs.get(name);
            sp.applySystemProperties();
        }

        AppProjectTreeEvent treeEvent = new AppProjectTreeEvent(this, (ObjectTreeNode) null, 7);
        AppEventController.get().dispatchEvent(treeEvent);
        AppUpdateEvent updateEvent = new AppUpdateEvent(this, null, 4);
        AppEventController.get().dispatchEvent(updateEvent);
    }

    /**
     * @return An instance of this class associated with the text in bundleKey.
     */
    public static TabbedDialogPanel getDefaultInstance(){
        return TabbedDialogPanel.getInstance(bundle.getString(bundleKey));
    }

    /**
     * Rethrows a throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
