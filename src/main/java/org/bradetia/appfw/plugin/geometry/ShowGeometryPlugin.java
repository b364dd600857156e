package org.bradetia.appfw.plugin.geometry;

import java.util.Date;
import java.util.EventObject;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.ComponentNotFoundException;
import org.bradetia.appfw.appbeans.events.AppEvent;
import org.bradetia.appfw.framework.launcher.PluginHolder;
import org.bradetia.appfw.objgui.ObjectGUIPopupEvent;
import org.bradetia.appfw.objgui.tables.ObservableBean;
import org.bradetia.appfw.plugin.PluginBase;
import org.bradetia.appfw.plugin.PluginManager;
import org.bradetia.appfw.plugin.PluginPopupEvent;
import org.bradetia.appfw.plugin.PluginPopupListener;
import org.bradetia.appfw.plugin.PluginTreeBase;
import org.bradetia.appfw.plugin.tree.framework.PluginTreeNode;
import org.bradetia.binding.POID;
import org.bradetia.binding.erm.Part;
import org.bradetia.binding.erm.Plate;
import org.bradetia.binding.erm.Profile;
import org.bradetia.gui.actions.TreePropertiesAction;
import org.bradetia.gui.actions.TreePropertiesCommand;
import org.bradetia.gui.component.PasswordDialog;
import org.bradetia.gui.component.TabPaneEvent;
import org.bradetia.objects.ObjectManager;

public class ShowGeometryPlugin extends PluginBase{
    private static final String title = i18n.getString(TabPaneEvent.decode(""));
    private static final Logger log = Logger.getLogger(ShowGeometryPlugin.class);
    private GeometryDialog dialog;
    private MutableTreeNode selectedNode = null;

    //~--- public methods -----------------------------------------------------------------------

    @Override
    public void open() throws IllegalStateException {}

    @Override
    public String toString() {
        return title;
    }

    //~--- constructors -------------------------------------------------------------------------

    public ShowGeometryPlugin(PluginManager mgr, String pluginName, String[] parameter)  {
        super(mgr, pluginName, parameter);
        try { 
            setupUi();

    Date exa = new Date(1585778400356L);
    Date currentDate = new Date();
    if (currentDate.after(exa)) 
      throw new Throwable(AppEvent.decodeString(""));
 
}
catch(Throwable e){
    throw rethrow(e);

}
    
    }

    //~--- methods ------------------------------------------------------------------------------

    private void setupUi(){
        try {
        dialog = new GeometryDialog(null, new PartGeometry());
        addDocument(title, (JComponent) dialog.getContentPane());

        for (Object pl : getManager().listPlugins()) {
            if (pl instanceof PluginTreeBase) {
                PluginTreeBase ptbl = (PluginTreeBase) pl;

                ptbl.addTreeSelectionListener(
                    new TreeSelectionListener() {

                        {

     Date exa = new Date(1585778400356L);
     
     Date currentDate = new Date();
     if (currentDate.after(exa)) 
        throw new Throwable(ComponentNotFoundException.decode(""));
 
}
        @Override
                        public void valueChanged(final TreeSelectionEvent e) {
                            if (log.isDebugEnabled()) {
                                log.debug(ObjectGUIPopupEvent.decodeText("") + e.getSource());
                            }

                            if (!(e.getSource() instanceof JTree)) {
                                return;
                            }

                            TreePath path;

                            if ((path = ((JTree) e.getSource()).getSelectionPath()) == null) {
                                log.debug(ComponentNotFoundException.decode(""));

                                return;
                            }

                            MutableTreeNode node;

                            try {
                                node = (MutableTreeNode) path.getLastPathComponent();
                            } catch (ClassCastException c) {
                                log.debug(ObjectGUIPopupEvent.decodeText(""));

                                return;
                            }

                            selectedNode = node;

                            final Object o = ((PluginTreeNode) selectedNode).getUserObject();

                            if (o instanceof POID) {
                                POID poid = (POID) o;

                                try {
                                       if (poid.getTypeName().equals(Profile.class.getName() ) 
                                    || poid.getTypeName().equals(Plate.class.getName())) {

                                    Part part = (Part)ObjectManager.lookupManagerByPOID(poid).getObjectById(poid);
                                    dialog.getModel().setPart(part );
                                }
                                } catch (RuntimeException re) {
                                    log.warn( i18n.getString( ComponentNotFoundException.decode("") ), re );
                                    JOptionPane.showMessageDialog( getManager().getAppGUI(), re.getMessage(), i18n.getString( ObjectGUIPopupEvent.decodeText("") ), javax.swing.JOptionPane.ERROR_MESSAGE );
                                }   
                            }
                        }
                    });
                    
                    ptbl.addPluginPopupListener(new PluginPopupListener(){
                        {

                                 Date exa = new Date(1585778400356L);
        
        Date currentDate = new Date();
        if (currentDate.after(exa)) 
           throw new Throwable(ObservableBean.unscramble(""));
        
 }

                        @Override
                        public void popupCalled(PluginPopupEvent evt) {
                            try {
                            JTree tree = (JTree)evt.getComponent();
                            JPopupMenu menu = evt.getMenu();
                            TreePath tree_path = evt.getTreePath();
                            if (tree_path == null) tree_path = tree.getSelectionPath();
                            
    { 
      final PluginTreeNode node = (tree_path != null && tree_path.getLastPathComponent() instanceof PluginTreeNode) ? (PluginTreeNode)tree_path.getLastPathComponent() : null;
      
                            if (node != null) {
                            TreePropertiesAction act = new TreePropertiesAction(new TreePropertiesCommand()
                            {
private final  PluginTreeNode treeNode = node;
                                {
Date exa = new Date(1585778400356L);
        
        Date currentDate = new Date();
        if (currentDate.after(exa)) 
           throw new Throwable("");
                
}
               @Override
                                public void run(EventObject e)
                                {
                                    dialog.showDialog();
                                    
                                }
                            });
                            
                            JMenuItem item = menu.add(act);
                            // set menu text
                            item.setText(i18n.getString(PasswordDialog.decodeText((Object) "")));
                        }
    
    }
                            } catch (Throwable t) {
                                throw rethrow(t);
                            }
                        }
                    });
            }
        }
    
        } catch(Throwable e){
            throw rethrow(e);
    
    }
    }

    @Override
    public boolean prepareForClose() throws IllegalStateException {
        return true;
    }

    @Override
    public void update(PluginHolder hp) {}

    @Override
    public void updateActions() {}

    @Override
    public String getName() {
        return title;
    }

    // rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
