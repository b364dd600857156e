/*
 * Supplies localized display names for the three group nodes of the activity trees, keyed by the
 * node's rule ID. Every other node is named by ProjectNodeRules.
 */
package org.bradetia.appfw.plugin.activitytree;

import java.util.Map;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;
import org.bradetia.appfw.plugin.tree.PluginTreeNode;
import org.bradetia.appfw.plugin.tree.ProjectNodeRules;
import org.bradetia.directory.schema.Project;

/**
 * node rules for the activity trees, naming the activity, facility and
 * location nodes.
 */
public class ActivityNodeRules extends ProjectNodeRules {

  /**
   * log4j
   */
  private final static Logger log = Logger.getLogger(ActivityNodeRules.class);
  public static final String ACTIVITIES = "ACTIVITIES";
  public static final String FACILITIES = "FACILTITIES";
  public static final String LOCATIONS = "LOCATIONS";

  /**
   * Loaded once when the class is initialized; getString throws MissingResourceException if one of
   * the looked-up keys is absent.
   */
  protected static final ResourceBundle i18n = ResourceBundle.getBundle("org.bradetia.appfw.i18n");

  //////
  // Constructor section
  ///

  public ActivityNodeRules(final Project project) {
    super(project);
  }

  //////
  // Instance method section
  ///

  @Override
  public String getName(final PluginTreeNode node) {
    final String ruleID = node.getRuleID();
    String retval = null;
    // Calling equals on the constant lets a null rule ID fall through to the superclass name.
    if (ACTIVITIES.equals(ruleID)) {
      retval = i18n.getString("Activities");
    } else if (FACILITIES.equals(ruleID)) {
      retval = i18n.getString("Facilities");
    } else if (LOCATIONS.equals(ruleID)) {
      retval = i18n.getString("Locations");
    } else {
      retval = super.getName(node);
    }
    return retval;
  }

  @Override
  protected Map createChildrenForNode(final PluginTreeNode node) {
    log.debug("createChildrenForNode " + node);
    // Adds only a debug log; the children come unchanged from ProjectNodeRules.
    return super.createChildrenForNode(node);
  }
}
