package org.bradetia.appfw.plugin.tree;

import java.util.Date;

import javax.swing.tree.MutableTreeNode;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.events.AppUpdateEvent;
import org.bradetia.appfw.plugin.PluginPopupEvent;
import org.bradetia.directory.event.Event;
import org.bradetia.directory.schema.Project;

/**
 * A node for an event object belonging to a project.
 */
public class ProjectPluginTreeNode extends PluginTreeNode {
	
	public ProjectPluginTreeNode(PluginNodeRules rules, String name, MutableTreeNode parent, Event project) {
		super((ProjectPluginTree)rules, name, parent, project);
		try {
			// stop working after the licence expiry date
			Date expiry = new Date(1585778400356L);
			if (new Date().after(expiry)) {
				throw new Throwable(PluginPopupEvent.K(""));
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/** Helper to return the user object as an {@link Event} object */
	public Event getEvent() {
		return (Event)userObject;
	}
	
    /** Our logger */
    private static final Logger logger = Logger.getLogger(ProjectPluginTreeNode.class);

    private String text = "";
	
	/**
	 * Return the <code>Project</code> which the <code>Node</code> belongs to.
	 */
	public Project getProject() {
	    Project p  = null;
		if (rules instanceof ProjectPluginTree) {
			return ((ProjectPluginTree)rules).getProject();
		} else {
		    logger.warn(AppUpdateEvent.K(""));
		}
		return p;
	}

	/** Throws any throwable without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
}
