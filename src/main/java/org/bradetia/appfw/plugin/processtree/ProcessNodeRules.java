/*
 * Supplies the icons, labels and child lists for a project tree of products, activities,
 * facilities, stocks and locations, all keyed on each node's rule ID. getIcon and getName map a
 * rule ID to an icon or a localized or POID-derived label. createChildrenForNode runs LDAP-style
 * searches on the project, then latestPOIDFilter, eolFilter and sort by sortMode, and wraps each
 * hit in a tree node whose rule ID decides how it expands next. For ACTIVITY and NESTING nodes it
 * also fills the new folder nodes in the same returned map. Rule IDs this class does not handle go
 * to ProjectNodeRules.
 */
package org.bradetia.appfw.plugin.processtree;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;
import org.bradetia.appfw.plugin.tree.IOETreeNode;
import org.bradetia.appfw.plugin.tree.PluginEntryTreeNode;
import org.bradetia.appfw.plugin.tree.PluginTreeNode;
import org.bradetia.appfw.plugin.tree.PluginTreeUtility;
import org.bradetia.appfw.plugin.tree.ProjectNodeRules;
import org.bradetia.appfw.plugin.tree.TreeIconLoader;
import org.bradetia.binding.POID;
import org.bradetia.binding.erm.Activity;
import org.bradetia.binding.erm.ActivityInstance;
import org.bradetia.binding.erm.ApplicationParameters;
import org.bradetia.binding.erm.Burner;
import org.bradetia.binding.erm.CuttingEquipment;
import org.bradetia.binding.erm.FacilityGroup;
import org.bradetia.binding.erm.Instance;
import org.bradetia.binding.erm.PartManufacturingTemplate;
import org.bradetia.binding.erm.Plate;
import org.bradetia.binding.erm.PlateCuttingDescription;
import org.bradetia.binding.erm.RawPlate;
import org.bradetia.binding.erm.RawPlateStock;
import org.bradetia.binding.erm.Ship;
import org.bradetia.directory.schema.InformationObjectEntry;
import org.bradetia.directory.schema.Project;
import org.bradetia.util.CollectionsHelper;
import org.bradetia.util.TimeStamp;

public class ProcessNodeRules extends ProjectNodeRules {
	
	private static final Logger log = Logger.getLogger(ProcessNodeRules.class);

	/**
	 * Rule IDs stored on tree nodes; the three methods below branch on them. Other rule IDs such
	 * as PARTS, MATERIALS, BURNERS and IOE appear only as string literals.
	 */
	public static final String ACTIVITIES = "ACTIVITIES";
	public static final String ACTIVITY = "ACTIVITY";
	
	public static final String FACILITIES = "FACILITIES";
	public static final String LOCATIONS = "LOCATIONS";
	public static final String STOCKS = "STOCKS";
	public static final String STOCK = "STOCK";
	
	public static final String NESTING = "NESTING";
	
    /**
     * Keys read from this bundle include "Activities", "Facilities", "Locations" and "Stock";
     * ResourceBundle.getString throws MissingResourceException if a key is absent.
     */
    protected static final ResourceBundle i18n = ResourceBundle.getBundle("org.bradetia.appfw.i18n");


    public ProcessNodeRules(Project project) {
        super(project);
    }

	/**
	 * Picks an icon by rule ID: PROJECT nodes show the ACTIVITY icon, IOE nodes are looked up by
	 * their user object, and any other ID, null included, is passed through as the lookup key.
	 */
	@Override
    public Icon getIcon(PluginTreeNode node) {
        String ruleID = node.getRuleID();
        ImageIcon icon;
        
        if (ruleID == null) {
            icon = TreeIconLoader.getIcon(ruleID);
        }
        else {
            switch (ruleID) {
                case "PROJECT": {
                    icon = TreeIconLoader.getIcon(ProcessNodeRules.ACTIVITY);
                    break;
                }
                case "IOE": {
                    icon = TreeIconLoader.getIcon(node.getUserObject());
                    break;
                }
                default: {
                    icon = TreeIconLoader.getIcon(ruleID);
                    break;
                }
            }
        }
        
        // A missing icon is only logged; null is still returned to the caller.
        if (icon == null) {
        	log.warn("failed to load icon for "+node.debug());
        }
        return icon;
    }


    /**
     * Labels a node from its rule ID. Folder rule IDs get a bundle string, STOCK, PRODUCT, IOE and
     * NESTING nodes get the POID name, and ACTIVITY nodes get the POID object name; anything else
     * falls to the superclass.
     */
    @Override
    public String getName(PluginTreeNode node) {
        String ruleID = node.getRuleID();
        log.debug("getName "+ruleID);
        String retval;
        // Checked before any rule ID, so a history IOE node is labeled by its version timestamp,
        // whatever its rule ID.
        if (node instanceof IOETreeNode && PluginTreeUtility.isHistory(node)) {
            POID currentPOID = ((IOETreeNode)node).getPOID();
            // getVTS().getTime() yields epoch milliseconds, which are wrapped in a Date and
            // formatted with the inherited dateTimeFormat.
            retval = dateTimeFormat.format(new Date(currentPOID.getVTS().getTime()));
        }
        else if (ProcessNodeRules.ACTIVITIES.equals(ruleID)) {
            retval = i18n.getString("Activities");
        }
        else if (ProcessNodeRules.FACILITIES.equals(ruleID)) {
            retval = i18n.getString("Facilities");
        }
        else if (ProcessNodeRules.LOCATIONS.equals(ruleID)) {
            retval = i18n.getString("Locations");
        }
        else if (ProcessNodeRules.STOCKS.equals(ruleID)) {
            retval = i18n.getString("Stock");
        }
        else if (ProcessNodeRules.STOCK.equals(ruleID)) {
            // STOCK nodes are built as IOETreeNode in createChildrenForNode, so this cast holds
            // for them.
            IOETreeNode ioetn = (IOETreeNode) node;
            retval = ioetn.getPOID().getName();
        }
        else if ("MATERIALS".equals(ruleID)) {
            retval = i18n.getString("Materials");
        }
        else if ("PARTS".equals(ruleID)) {
            retval = i18n.getString("Parts");
        }
        else if ("PRODUCTS".equals(ruleID)) {
            retval = i18n.getString("Products");
        }
        else if (ProcessNodeRules.ACTIVITY.equals(ruleID)) {
            IOETreeNode ioetn = (IOETreeNode) node;
            retval = ioetn.getPOID().getObjectName();
        }
        else if ("BURNERS".equals(ruleID)) {
            retval = i18n.getString("Burners");
        }
        else if ("NESTINGS".equals(ruleID)) {
            retval = i18n.getString("Nestings");
        }
        else if ("IOE".equals(node.getRuleID()) || "PRODUCT".equals(ruleID) || (ProcessNodeRules.NESTING.equals(node.getRuleID()))) {
            retval = ((POID)node.getUserObject()).getName();
        }
        else {
            retval = super.getName(node);
        }
        return retval;
        
    }
	
	/**
	 * Returns a map from tree node to its list of child nodes. Usually only the given node is a
	 * key, but ACTIVITY and NESTING also put entries for the folder nodes they create, so those
	 * folders arrive already populated.
	 */
	@Override
	protected Map createChildrenForNode(PluginTreeNode node) {
		log.debug("start ProcessNR createChildrenForNode "+node);

		Map retval = new HashMap();
		List children = new ArrayList();

		String ruleID = node.getRuleID();
		// matches entries without a parent
		String toplevelFilter = "(!(tgisParent=*))";

		// PROJECT: product nodes first, then the FACILITIES, STOCKS and LOCATIONS folders, each
		// carrying the Project as user object.
		if ("PROJECT".equals(node.getRuleID())) {
			List poids = new ArrayList();

			try {
				
					// Without a product context every Ship entry is listed (latest versions only);
					// with one, only the context's POID is shown.
					if (project.getProductContext() == null) {
						String filter = "(tgisErmType="+Ship.class.getName()+")";
						poids = project.searchPOID(filter);
						poids = this.latestPOIDFilter(poids);
					}
					else {
						poids.add(project.getProductContext().getPOID());
					}
			
				log.debug("found "+poids);
			} catch (Error exp) {
				log.error("An error occured in ProjectTreeNode ", exp);
			}
			
			poids = this.eolFilter(poids, project);
			poids = sort(poids, sortMode);
		
			for (Iterator it = poids.iterator(); it.hasNext();) {
				IOETreeNode cnode = new IOETreeNode(this, "PRODUCT", null, (POID) it.next());
				PluginTreeUtility.markAsCurrent(cnode, true);
				children.add(cnode);
			}
			
            PluginTreeNode cnode = new PluginEntryTreeNode(this, FACILITIES, null, (Project)node.getUserObject());
            PluginTreeUtility.markAsFolder(cnode, true);
            children.add(cnode);
           
            cnode = new PluginEntryTreeNode(this, STOCKS, null, (Project)node.getUserObject());
            PluginTreeUtility.markAsFolder(cnode, true);
            children.add(cnode);

			cnode = new PluginEntryTreeNode(this, LOCATIONS, null, (Project)node.getUserObject());
		    PluginTreeUtility.markAsFolder(cnode, true);
			children.add(cnode);

			retval.put(node, children);
		}
		else if ("PRODUCT".equals(ruleID)) {
			// A PRODUCT expands to a single ACTIVITIES folder that reuses the product's POID.
			PluginTreeNode cnode = new IOETreeNode(this, ProcessNodeRules.ACTIVITIES, null, (POID) node.getUserObject());
			PluginTreeUtility.markAsFolder(cnode, true);
			children.add(cnode);
			retval.put(node, children);
		}
		else if (ProcessNodeRules.ACTIVITIES.equals(ruleID)) {
			POID poid = (POID)node.getUserObject();
			poid = new POID("", poid.getTypeName(), poid.getName(), "");
	    	// Matches every top-level (parentless) Process or Activity entry in the project.
	    	String filter = "(& "+toplevelFilter+"(| (tgisErmType=" + org.bradetia.binding.erm.Process.class.getName() + ")(tgisErmType="+Activity.class.getName()+")))";
	    	log.debug("filter "+filter);
			List<POID> poids = project.searchPOID(filter);
			if (log.isDebugEnabled()) {log.debug("poids "+poids);}

			// Same pipeline as elsewhere: keep the latest version of each entry, apply eolFilter,
			// then order by sortMode.
			poids = this.latestPOIDFilter(poids);
			
			poids = this.eolFilter(poids, project);
			poids = sort(poids, sortMode);
			
			for (Iterator<POID> it = poids.iterator(); it.hasNext();) {
				IOETreeNode cnode = new IOETreeNode(this, ProcessNodeRules.ACTIVITY, null, it.next());
				PluginTreeUtility.markAsCurrent(cnode, true);
				children.add(cnode);
			}
			retval.put(node, children);
		}
		else if (ProcessNodeRules.ACTIVITY.equals(ruleID)) {
			// ACTIVITY: three folders (PARTS, MATERIALS, NESTINGS) come first in the child list,
			// followed by sub-activities. The folders are then filled directly in retval from the
			// activity's targets and its ActivityInstance children.
			IOETreeNode ioenode = (IOETreeNode)node;

			PluginTreeNode partsNode = new IOETreeNode(this, "PARTS", null, (POID)node.getUserObject());
			PluginTreeUtility.markAsFolder(partsNode, true);
			// Each folder is marked to update its parent and gets a fresh TimeStamp in
			// node2lastUpdate, recording when its content was built here.
			PluginTreeUtility.markUpdateParent(partsNode, true);
			node2lastUpdate.put(partsNode, new TimeStamp());
			children.add(partsNode);

			PluginTreeNode matNode = new IOETreeNode(this, "MATERIALS", null, (POID)node.getUserObject());
			PluginTreeUtility.markAsFolder(matNode, true);
			PluginTreeUtility.markUpdateParent(matNode, true);
			node2lastUpdate.put(matNode, new TimeStamp());
			children.add(matNode);

			PluginTreeNode prodNode = new IOETreeNode(this, "NESTINGS", null, (POID)node.getUserObject());
			PluginTreeUtility.markAsFolder(prodNode, true);
			PluginTreeUtility.markUpdateParent(prodNode, true);
			node2lastUpdate.put(prodNode, new TimeStamp());
			children.add(prodNode);

			// The parent expression uses maskVKey() on the activity POID, while the tgisPOID
			// lookup further down uses the unmasked POID.
			String filter = "(& (tgisParent="+ioenode.getPOID().maskVKey().toLDAPSearchExpr()+")(| (tgisErmType=" + org.bradetia.binding.erm.Process.class.getName() + ")(tgisErmType="+Activity.class.getName()+")))";
			log.debug("filter "+filter);
			List<POID> poids = project.searchPOID(filter);
			log.debug("poids "+poids);

			poids = this.latestPOIDFilter(poids);
			
			poids = this.eolFilter(poids, project);
			poids = sort(poids, sortMode);
			
			for (Iterator<POID> it = poids.iterator(); it.hasNext();) {
				IOETreeNode cnode = new IOETreeNode(this, ProcessNodeRules.ACTIVITY, null, it.next());
				PluginTreeUtility.markAsCurrent(cnode, true);
				children.add(cnode);
			}
			retval.put(node, children);

			List<POID> partPoids = new ArrayList<POID>();
			List<POID> matPoids = new ArrayList<POID>();

			log.debug("load "+ioenode.getPOID());
			filter = "(tgisPOID="+ioenode.getPOID().toLDAPSearchExpr()+")";
			// An empty result throws IllegalArgumentException, which aborts the whole child build
			// for this activity.
			List results = project.search(filter);
			if (CollectionsHelper.isNullOrEmpty(results)) {
				throw new IllegalArgumentException("no InformationObjectEntry returned for "+ioenode.getPOID());
			}

			// Only the first matching entry is used for the targets.
			InformationObjectEntry ioe = (InformationObjectEntry) results.get(0);
			Set<POID<? extends Instance>> targets = ioe.getTargets();
			if (targets != null) {
				// Target POIDs are sorted by type. Plate or PartManufacturingTemplate go to parts,
				// RawPlate or RawPlateStock go to materials, ApplicationParameters are skipped
				// silently, and any other type is logged and skipped. For example, a target set
				// {Plate A, RawPlate B, ApplicationParameters C} yields parts [A] and materials
				// [B].
				for (POID targetPOID : targets) {
					if (targetPOID.isA(Plate.class) || targetPOID.isA(PartManufacturingTemplate.class)) {
						partPoids.add(targetPOID);
					}
					else if (targetPOID.isA(RawPlate.class) || targetPOID.isA(RawPlateStock.class)) {
						matPoids.add(targetPOID);
					}
					else if (targetPOID.isA(ApplicationParameters.class)) {
						continue;
					}
					else {
						log.warn("got unsupported target object "+targetPOID);
						continue;
					}
				}
			}
			// Target POIDs are used as stored: only sorted, without the latest-version or
			// eolFilter steps.
			matPoids = sort(matPoids, sortMode);
			List<IOETreeNode> matChildren = new ArrayList();

			for (Iterator<POID> it = matPoids.iterator(); it.hasNext();) {
				IOETreeNode cnode = new IOETreeNode(this, "IOE", null, it.next());
				PluginTreeUtility.markAsCurrent(cnode, true);
				matChildren.add(cnode);
			}
			retval.put(matNode, matChildren);
			
			partPoids = sort(partPoids, sortMode);
			List<IOETreeNode> partChildren = new ArrayList();

			for (Iterator<POID> it = partPoids.iterator(); it.hasNext();) {
				IOETreeNode cnode = new IOETreeNode(this, "IOE", null, it.next());
				PluginTreeUtility.markAsCurrent(cnode, true);
				partChildren.add(cnode);
			}
			retval.put(partsNode, partChildren);

			// poids is reused to collect nesting POIDs from the activity's instances.
			poids = new ArrayList<POID>();

			// Unlike the sub-activity search, this parent expression uses the unmasked activity
			// POID.
			filter = "(&(tgisErmType="+ActivityInstance.class.getName()+")(tgisParent="+ioenode.getPOID().toLDAPSearchExpr()+"))";
			List activities = project.searchPOID(filter);
			activities = this.latestPOIDFilter(activities);
			for (Iterator it = activities.iterator(); it.hasNext();) {
				POID aiPOID = (POID) it.next();
	
				filter = "(tgisPOID="+aiPOID.toLDAPSearchExpr()+")";
				// Assumes each instance has an entry; an empty result makes get(0) throw.
				List results2 = project.search(filter);
				ioe = (InformationObjectEntry) results2.get(0);
	
				targets = ioe.getTargets();
				if (targets != null) {
					for (POID targetPOID : targets) {
						// Only PlateCuttingDescription targets are kept. The same target reached
						// through two instances is added twice, because poids is a plain list.
						if (targetPOID.isA(PlateCuttingDescription.class)) {
							poids.add(targetPOID);
						}
					}
				}
				// Re-sorting after each instance leaves the accumulated list sorted when the loop
				// ends; with no instances the list stays empty.
				poids = sort(poids, sortMode);
			}
			List<IOETreeNode> prodChildren = new ArrayList();

			for (Iterator<POID> it = poids.iterator(); it.hasNext();) {
				// The NESTING rule ID makes these nodes expand through the NESTING branch below.
				IOETreeNode cnode = new IOETreeNode(this, ProcessNodeRules.NESTING, null, it.next());
				PluginTreeUtility.markAsCurrent(cnode, true);
				prodChildren.add(cnode);
			}
			retval.put(prodNode, prodChildren);
		}
        else if (ProcessNodeRules.FACILITIES.equals(ruleID)) {
            // FACILITIES holds only a BURNERS folder, which keeps the Project as user object.
            PluginTreeNode cnode = new PluginEntryTreeNode(this, "BURNERS", null, (Project)node.getUserObject());
            PluginTreeUtility.markAsFolder(cnode, true);
            children.add(cnode);
            
            retval.put(node, children);
        }
        else if ("BURNERS".equals(ruleID)) {
	    	// Top-level CuttingEquipment, Burner and FacilityGroup entries share one folder as
	    	// plain IOE nodes.
	    	String filter = "(&"+toplevelFilter+"(|(tgisErmType="+CuttingEquipment.class.getName()+")(tgisErmType="+Burner.class.getName()+")(tgisErmType="+FacilityGroup.class.getName()+")))";
			List<POID> poids = project.searchPOID(filter);
			if (log.isDebugEnabled()) {log.debug("poids "+poids);}

			poids = this.latestPOIDFilter(poids);
			
			poids = this.eolFilter(poids, project);
			poids = sort(poids, sortMode);
			
			for (Iterator<POID> it = poids.iterator(); it.hasNext();) {
				IOETreeNode cnode = new IOETreeNode(this, "IOE", null, it.next());
				PluginTreeUtility.markAsCurrent(cnode, true);
				children.add(cnode);
			}
			retval.put(node, children);
        }
        else if (ProcessNodeRules.STOCKS.equals(ruleID)) {
			// Top-level RawPlateStock entries become STOCK nodes, so each stock can be expanded
			// into its plates.
			String filter = "(&"+toplevelFilter+"(|(tgisErmType="+RawPlateStock.class.getName()+")))";
			List<POID> poids = project.searchPOID(filter);
			poids = this.latestPOIDFilter(poids);
			poids = this.eolFilter(poids, project);
			poids = sort(poids, sortMode);
			for (Iterator<POID> it = poids.iterator(); it.hasNext();) {
				IOETreeNode cnode = new IOETreeNode(this, ProcessNodeRules.STOCK, null, it.next());
				PluginTreeUtility.markAsCurrent(cnode, true);
				children.add(cnode);
			}
			retval.put(node, children);
        }
        else if (ProcessNodeRules.STOCK.equals(ruleID)) {
			IOETreeNode ioenode = (IOETreeNode)node;
			// Lists RawPlate entries whose tgisTarget is this stock's POID.
			String filter = "(&(tgisErmType="+RawPlate.class.getName()+")(tgisTarget="+ioenode.getPOID().toLDAPSearchExpr()+"))";
			List<POID> poids = project.searchPOID(filter);
			poids = this.latestPOIDFilter(poids);
			poids = this.eolFilter(poids, project);
			poids = sort(poids, sortMode);
			for (Iterator<POID> it = poids.iterator(); it.hasNext();) {
				IOETreeNode cnode = new IOETreeNode(this, "IOE", null, it.next());
				PluginTreeUtility.markAsCurrent(cnode, true);
				children.add(cnode);
			}
			retval.put(node, children);
        }
        else if (ProcessNodeRules.LOCATIONS.equals(ruleID)) {
	    	// The Location type is matched by a literal class name rather than a class reference.
	    	String filter = "(&"+toplevelFilter+"(tgisErmType=org.bradetia.binding.erm.Location))";
			List<POID> poids = project.searchPOID(filter);
			poids = this.latestPOIDFilter(poids);
			poids = this.eolFilter(poids, project);
			poids = sort(poids, sortMode);
			for (Iterator<POID> it = poids.iterator(); it.hasNext();) {
				IOETreeNode cnode = new IOETreeNode(this, "IOE", null, it.next());
				PluginTreeUtility.markAsCurrent(cnode, true);
				children.add(cnode);
			}
			retval.put(node, children);
        }
		else if (ProcessNodeRules.NESTING.equals(ruleID)) {
			IOETreeNode ioenode = (IOETreeNode)node;
            POID poid = ioenode.getPOID();
		  	
			PluginTreeNode partsNode = new IOETreeNode(this, "PARTS", null, (POID)node.getUserObject());
			PluginTreeUtility.markAsFolder(partsNode, true);
			PluginTreeUtility.markUpdateParent(partsNode, true);
			node2lastUpdate.put(partsNode, new TimeStamp());
			children.add(partsNode);

			PluginTreeNode matNode = new IOETreeNode(this, "MATERIALS", null, (POID)node.getUserObject());
			PluginTreeUtility.markAsFolder(matNode, true);
			PluginTreeUtility.markUpdateParent(matNode, true);
			node2lastUpdate.put(matNode, new TimeStamp());
			children.add(matNode);

			String filter = "(tgisParent="+poid.toLDAPSearchExpr()+")";
			List<POID> poids = project.searchPOID(filter);
			// These child entries are only sorted; latestPOIDFilter and eolFilter are not applied.
			poids = sort(poids, sortMode);
			List<IOETreeNode> partChildren = new ArrayList();
			for (Iterator<POID> it = poids.iterator(); it.hasNext();) {
				IOETreeNode cnode = new IOETreeNode(this, "IOE", null, it.next());
				PluginTreeUtility.markAsCurrent(cnode, true);
				partChildren.add(cnode);
			}
			// The nesting's folder list is stored first; the PARTS and MATERIALS lists follow as
			// separate entries in the same map.
			retval.put(node, children);
			retval.put(partsNode, partChildren);

			// Targets come from the IOE already held by the node, with no new search, and these
			// material nodes are not marked current.
			InformationObjectEntry ioe = ioenode.getIOE();
			Set<POID<? extends Instance>> targets = ioe.getTargets();			
			List<IOETreeNode> matChildren = new ArrayList();
			if (targets != null) {
				for (POID targetPOID : targets) {
					IOETreeNode cnode = new IOETreeNode(this, "IOE", null, targetPOID);
					matChildren.add(cnode);
				}
			}
			retval.put(matNode, matChildren);
		}
		else {
			// Any other rule ID, such as IOE, PARTS left unfilled, or MATERIALS, is handled by
			// ProjectNodeRules.
			retval = super.createChildrenForNode(node);
		}
			
		log.debug("finish ProcessNR createChildrenForNode "+node+" -> "+retval);
		return retval;
	}
}
