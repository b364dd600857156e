/*
 * Tree node whose user object is an Event and whose project comes from the ProjectNodeRules that
 * govern it.
 */
package org.bradetia.appfw.plugin.tree;

import javax.swing.tree.MutableTreeNode;

import org.apache.log4j.Logger;
import org.bradetia.directory.event.Event;
import org.bradetia.directory.schema.Project;

/**
 * @description EventTreeNode
 */
@SuppressWarnings("serial")
public class EventTreeNode
    extends PluginTreeNode
{
    private static final Logger log = Logger.getLogger(EventTreeNode.class);

    private String typeX = "";

    /**
     * Constructor EventTreeNode.
     * 
     * @param rules
     * @param ruleID
     * @param parent
     * @param event
     */
    public EventTreeNode(PluginNodeRules rules, String ruleID,
            MutableTreeNode parent, Event event) {

        // The cast makes construction fail with ClassCastException when the rules are not
        // ProjectNodeRules.
        super((ProjectNodeRules) rules, ruleID, parent, event);
    }

    public Event getEvent() {

        return (Event) userObject;
    }

    public Project getProject() {

        Project project = null;

        // Logs a warning and returns null when the rules are of another type.
        if (rules instanceof ProjectNodeRules) {
            project = ((ProjectNodeRules) rules).getProject();
        } else {
            log.warn("use EventTreeNode with ProjectNodeRules");
        }

        return project;
    }

}
