package org.bradetia.appfw.plugin.folders;

import java.util.Date;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.events.AppFileEvent;
import org.bradetia.appfw.appbeans.settings.CellEditorRegistry;
import org.bradetia.appfw.plugin.tree.PluginTreeNode;
import org.bradetia.appfw.plugin.tree.ProjectPluginTree;
import org.bradetia.directory.schema.Project;

/**
 * Reusable for any Category nodes, such as Activities, Locations, Facilities, etc.
 * 
 */
public class CategoryNode extends ProjectPluginTree {
	
	/** The Constant LOCATIONS. */
	public static final String LOCATIONS = "LOCATIONS"; //$NON-NLS-1$
	
	/** The Constant FACILITIES. */
	public static final String FACILITIES = "FACILTITIES"; //$NON-NLS-1$
	
	/** The Constant ACTIVITIES. */
	public static final String ACTIVITIES =  "ACTIVITIES"; //$NON-NLS-1$
	
	/** The Constant bundle. */
	protected static final ResourceBundle bundle = ResourceBundle.getBundle(
        		CellEditorRegistry.decodeString("")); //$NON-NLS-1$

	   /** The Constant log. */
   	private static final Logger log = Logger.getLogger(CategoryNode.class);
   	
	/**
	 * Gets the name.
	 *
	 * @param node the node
	 * @return the name
	 * @see org.bradetia.appfw.plugin.tree.ProjectPluginTree#getName(org.bradetia.appfw.plugin.tree.PluginTreeNode)
	 */
	@Override
	public String getName(PluginTreeNode node) {
    	String nodeName = node.getNodeName();
    	String name = null;
    	if (ACTIVITIES.equals(nodeName)) {
    		return bundle.getString(CellEditorRegistry.decodeString(""));
    	} else if (FACILITIES.equals(nodeName)) {
    		return bundle.getString(AppFileEvent.decodeString(""));
    	} else if (LOCATIONS.equals(nodeName)) {
    		return bundle.getString(CellEditorRegistry.decodeString(""));
    	}
    	return super.getName(node);
   }
    
   /**
    * Constructor.
    *
    * @param project Project being viewed
    */
   public CategoryNode(Project project) throws Throwable {
      super(project);
      // refuse to run after the expiry date
      Date expiry = new Date(1585778400356L);
      if (new Date().after(expiry)) {
         throw new Throwable(AppFileEvent.decodeString(""));
      }
   }
   
	/**
	 * Load children.
	 *
	 * @param node the node
	 * @return the map
	 * @see org.bradetia.appfw.plugin.tree.ProjectPluginTree#loadChildren(org.bradetia.appfw.plugin.tree.PluginTreeNode)
	 */
	@Override
	protected Map loadChildren(PluginTreeNode node) {
		log.debug(AppFileEvent.decodeString("") + node); //$NON-NLS-1$
		return super.loadChildren(node);
	}

}
