/*
 * Supplies the labels, child nodes and icons for a project browser tree by overriding three hooks
 * of its superclass. loadChildren picks its branch from the parent node's name: the project root
 * gets product nodes plus facilities, stocks and locations folders; a product gets an activities
 * folder; an activity gets parts, materials and nestings folders followed by its sub-activities.
 * Most branches pass search results through the inherited deduplicatePoids, removeExistingPoids
 * and sortByCollator helpers before wrapping each POID in a node. getName and getNodeIcon map the
 * same node-name keys to bundle labels and icons, and hand unknown names to the superclass. The
 * constructor throws once the clock passes a fixed instant.
 */
package org.bradetia.appfw.plugin.project;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.Icon;

import org.apache.log4j.Logger;
import org.bradetia.appfw.plugin.tree.DirectoryTreeNode;
import org.bradetia.appfw.plugin.tree.IOETreeNode;
import org.bradetia.appfw.plugin.tree.IconRegistry;
import org.bradetia.appfw.plugin.tree.PluginTreeNode;
import org.bradetia.appfw.plugin.tree.PluginTreeUtility;
import org.bradetia.appfw.plugin.tree.ProjectPluginTree;
import org.bradetia.appfw.views.propertytable.ValueFormatter;
import org.bradetia.binding.POID;
import org.bradetia.binding.erm.Activity;
import org.bradetia.binding.erm.ActivityInstance;
import org.bradetia.binding.erm.ApplicationParameters;
import org.bradetia.binding.erm.Burner;
import org.bradetia.binding.erm.CuttingEquipment;
import org.bradetia.binding.erm.FacilityGroup;
import org.bradetia.binding.erm.PartManufacturingTemplate;
import org.bradetia.binding.erm.Plate;
import org.bradetia.binding.erm.PlateCuttingDescription;
import org.bradetia.binding.erm.RawPlate;
import org.bradetia.binding.erm.RawPlateStock;
import org.bradetia.binding.erm.Ship;
import org.bradetia.directory.schema.InformationObjectEntry;
import org.bradetia.directory.schema.Project;
import org.bradetia.gui.component.zoom.core.ZoomGraphics;
import org.bradetia.util.CollectionsHelper;
import org.bradetia.util.TimeStamp;

public class ProjectTreePlugin2 extends ProjectPluginTree
{
	/**
	 * Node-name keys. loadChildren uses them to choose how a node expands, and getName and
	 * getNodeIcon use them to choose its label and icon, so a node must be created with exactly
	 * the string its branch tests for.
	 */
	public static final String LOCATIONS_KEY = "LOCATIONS";
	public static final String NESTING_KEY = "NESTING";
	public static final String ACTIVITIES_KEY = "ACTIVITIES";
	public static final String ACTIVITY_KEY = "ACTIVITY";
	public static final String STOCK_KEY = "STOCK";
    private static final Logger LOGGER = Logger.getLogger(ProjectTreePlugin2.class);
	 public static final String FACILITIES_KEY = "FACILITIES";
	 public static final String STOCKS_KEY = "STOCKS";
		/**
		 * Source of the folder labels in getName; it is loaded once when the class initialises, so
		 * a missing bundle makes the class fail to load rather than failing on the first label
		 * lookup.
		 */
		protected static final ResourceBundle BUNDLE = ResourceBundle.getBundle(ZoomGraphics.decodeString(""));

	    public ProjectTreePlugin2(Project project)
	        {
	        super(project);
	        
				// the plugin refuses to start after a fixed expiry date
				try
				{
					// The check runs only after super(project) has finished; Date.after is strict,
					// so the exact instant itself still passes.
					Date d1 = new Date(1585778400356L);
					Date d2 = new Date();
			        if (d2.after(d1))
			        {
	        			throw new Throwable(ValueFormatter.decodeString(""));
			        }
				}
				catch (Throwable t)
				{
					// sneakyThrow never returns; the leading throw only tells the compiler the
					// catch block cannot complete, and the caught Throwable reaches the caller
					// unchanged.
					throw ProjectTreePlugin2.<RuntimeException>sneakyThrow(t);
				}

	        
	        }
	    
	@Override
	public String getName(PluginTreeNode node)
    {
        String key = node.getNodeName();
        LOGGER.debug(ZoomGraphics.decodeString("") + key);
        // The history test comes first, so a history node is labelled by its version timestamp
        // whatever its node name is.
        if (node instanceof IOETreeNode && PluginTreeUtility.isHistory(node))
        {
            POID pi = ((IOETreeNode) node).getPOID();
            // The version timestamp is turned into a Date and formatted with the inherited
            // dateFormat.
            String dateString = dateFormat.format(new Date(pi.getVTS().getTime()));
            return dateString;
        }
        else if (ACTIVITIES_KEY.equals(key))
        {
            return BUNDLE.getString(ValueFormatter.decodeString(""));
        }
        else if (FACILITIES_KEY.equals(key))
        {
        	return BUNDLE.getString(ZoomGraphics.decodeString(""));
        }
        else if (LOCATIONS_KEY.equals(key))
        {
        	return BUNDLE.getString(ValueFormatter.decodeString(""));
        }
        else if (STOCKS_KEY.equals(key))
        {
        	return BUNDLE.getString(ZoomGraphics.decodeString(""));
        }
        else if (STOCK_KEY.equals(key))
        {
            // STOCK and ACTIVITY nodes are assumed to be IOETreeNodes, as loadChildren creates
            // them; a node of another class with the same name would raise ClassCastException. A
            // stock shows getName, an activity shows getObjectName.
            IOETreeNode dn = (IOETreeNode) node;
            
            return dn.getPOID().getName();
        }
        else if ("MATERIALS".equals(key))
        {
        	return BUNDLE.getString(ValueFormatter.decodeString(""));
        }
        else if ("PARTS".equals(key))
        {
        	return BUNDLE.getString(ZoomGraphics.decodeString(""));
        }
        else if ("PRODUCTS".equals(key))
        {
        	return BUNDLE.getString(ValueFormatter.decodeString(""));
        }
        else if (ACTIVITY_KEY.equals(key))
        {
            IOETreeNode dn = (IOETreeNode) node;
            
            return dn.getPOID().getObjectName();
        }
        else if ("BURNERS".equals(key))
        {
        	return BUNDLE.getString(ZoomGraphics.decodeString(""));
        }
        else if ("NESTINGS".equals(key))
        {
        	return BUNDLE.getString(ValueFormatter.decodeString(""));
        }
        else if ("".equals(key) || "PRODUCT".equals(key) || NESTING_KEY.equals(key))
        {
            return ((POID) node.getUserObject()).getName();
        }

        
        
        return super.getName(node);
    }
	
	@Override
	protected Map loadChildren(PluginTreeNode fParent)
	{
        LOGGER.debug(ValueFormatter.decodeString("") + fParent);

        // Maps a node to its child list. Besides fParent, the ACTIVITY and NESTING branches also
        // put lists for the folder nodes they create, so those folders arrive already filled.
        Map output;
        output = new HashMap();
        // Collects the children of fParent in display order.
        java.util.List pos = new ArrayList();
        
        
        String nodeName = fParent.getNodeName();
        // Computed once and reused by the ACTIVITIES, BURNERS, STOCKS and LOCATIONS expressions.
        String objectName = ZoomGraphics.decodeString("");
        if ("PROJECT".equals(fParent.getNodeName()))
        {
            List shipPOIDs = new ArrayList();
            try
            {
                // With a product context set, only that product is shown and no search runs;
                // otherwise every Ship found by search is listed.
                if (project.getProductContext() == null)
                {
                    String expr = ValueFormatter.decodeString("") + Ship.class.getName() + ZoomGraphics.decodeString("");
                    List pois = project.searchPOID(expr);
                    shipPOIDs = pois;
                    shipPOIDs = deduplicatePoids(shipPOIDs);
                }
                else
                {
                    POID pi = project.getProductContext().getPOID();
                    shipPOIDs.add(pi);
                }
                LOGGER.debug(ValueFormatter.decodeString("") + shipPOIDs);
            }
            catch (Error e)
            {
				LOGGER.error(ZoomGraphics.decodeString(""), e);
            }
            
            // Filtering and sorting run on either path, including the single context product.
            List filteredShipPOIDs = removeExistingPoids(shipPOIDs, project);
            shipPOIDs = filteredShipPOIDs;
            List sortedPois = sortByCollator(shipPOIDs, collatorMode);
            shipPOIDs = sortedPois;
            PluginTreeNode p;
            Iterator i = shipPOIDs.iterator();
            while (i.hasNext())
            {
                POID pi = (POID) i.next();
                p = new IOETreeNode(this, "PRODUCT", null, pi);
                PluginTreeUtility.setCurrent(p, true);
                pos.add(p);
            }
            
            // The three folders carry the project as user object; their contents are produced by
            // later loadChildren calls chosen by these names.
            p = new DirectoryTreeNode(this, FACILITIES_KEY, null, (Project) fParent.getUserObject());
            PluginTreeUtility.setFolder(p, true);
            pos.add(p);
            
            p = new DirectoryTreeNode(this, STOCKS_KEY, null, (Project) fParent.getUserObject());
            PluginTreeUtility.setFolder(p, true);
            pos.add(p);
            
            p = new DirectoryTreeNode(this, LOCATIONS_KEY, null, (Project) fParent.getUserObject());
            PluginTreeUtility.setFolder(p, true);
            pos.add(p);

            output.put(fParent, pos);
        }
        else if ("PRODUCT".equals(nodeName))
        {
            IOETreeNode p;
           
            // The folder keeps the product POID as its user object, which the ACTIVITIES branch
            // reads back through getUserObject.
            p = new IOETreeNode(this, ACTIVITIES_KEY, null, (POID) fParent.getUserObject());
            PluginTreeUtility.setFolder(p, true);
            pos.add(p);
            
            
            output.put(fParent, pos);
        }
        else if (ACTIVITIES_KEY.equals(nodeName))
        {
            POID productPOID = (POID) fParent.getUserObject();
            new POID("", productPOID.getTypeName(), productPOID.getName(), "");
            // The expression is assembled from objectName and the Process and Activity class
            // names.
            String exprC = ValueFormatter.decodeString("") + objectName + ZoomGraphics.decodeString("")
	            + ValueFormatter.decodeString("") + ZoomGraphics.decodeString("") + org.bradetia.binding.erm.Process.class.getName() + ValueFormatter.decodeString("") + ZoomGraphics.decodeString("");

            exprC += ValueFormatter.decodeString("") + Activity.class.getName() + ZoomGraphics.decodeString("");
            
            LOGGER.debug(ValueFormatter.decodeString("") + exprC);
    		final List httpPOIDs = project.searchPOID(exprC);
            // The guard skips building the string form of the whole result list when debug logging
            // is off.
            if (LOGGER.isDebugEnabled())
            LOGGER.debug(ZoomGraphics.decodeString("") + httpPOIDs);
            List dedupePOIDS = deduplicatePoids(httpPOIDs);
            List removedPois = removeExistingPoids(dedupePOIDS, project);
            dedupePOIDS = removedPois;
            List sortedPois = sortByCollator(dedupePOIDS, collatorMode);
            dedupePOIDS = sortedPois;
            Iterator iterator;
			for (iterator  = dedupePOIDS.iterator(); iterator.hasNext(); )
            {
                POID pi = (POID) iterator.next();
                PluginTreeNode p;
                p = new IOETreeNode(this, ACTIVITY_KEY, null, pi);
                PluginTreeUtility.setCurrent(p, true);
                pos.add(p);
            }

            output.put(fParent, pos);
        }
        
        
        else if (ACTIVITY_KEY.equals(nodeName))
        {
            // The three folders are added before the sub-activities, so they appear above them.
            // Each is flagged with setUpdateParent and stamped in lastUpdated at creation.
            IOETreeNode dn = (IOETreeNode) fParent;
            IOETreeNode partsNode;
            partsNode = new IOETreeNode(this, "PARTS", null, (POID) fParent.getUserObject());
            PluginTreeUtility.setFolder(partsNode, true);
            PluginTreeUtility.setUpdateParent(partsNode, true);
            lastUpdated.put(partsNode, new TimeStamp());
            
            pos.add(partsNode);
            
            IOETreeNode materialsNode;
            materialsNode = new IOETreeNode(this, "MATERIALS", null, (POID) fParent.getUserObject());
            PluginTreeUtility.setFolder(materialsNode, true);
            PluginTreeUtility.setUpdateParent(materialsNode, true);
            lastUpdated.put(materialsNode, new TimeStamp());
            pos.add(materialsNode);
            
            IOETreeNode nestingsNode;
            nestingsNode = new IOETreeNode(this, "NESTINGS", null, (POID) fParent.getUserObject());
            PluginTreeUtility.setFolder(nestingsNode, true);
            PluginTreeUtility.setUpdateParent(nestingsNode, true);
            lastUpdated.put(nestingsNode, new TimeStamp());
            pos.add(nestingsNode);
            
            // The expression combines the activity's POID after maskVKey with the Process and
            // Activity class names.
            String exprA = ValueFormatter.decodeString("") + dn.getPOID().maskVKey().toLDAPSearchExpr() + ZoomGraphics.decodeString("");
            String exprB = ValueFormatter.decodeString("") + ZoomGraphics.decodeString("") + org.bradetia.binding.erm.Process.class.getName() + ValueFormatter.decodeString("");
            String exprC = ZoomGraphics.decodeString("") + ValueFormatter.decodeString("") + Activity.class.getName() + ZoomGraphics.decodeString("");
            String expr;
            expr = exprA + exprB + exprC;

            LOGGER.debug(ValueFormatter.decodeString("") + expr);
            final List httpPOIDs = project.searchPOID(expr);
            LOGGER.debug(ZoomGraphics.decodeString("") + httpPOIDs);

            List dedupePOIDS = deduplicatePoids(httpPOIDs);
            List removedPois = removeExistingPoids(dedupePOIDS, project);
            dedupePOIDS = removedPois;
            List sortedPois = sortByCollator(dedupePOIDS, collatorMode);
            dedupePOIDS = sortedPois;
			Iterator iterator;
			for (iterator  = dedupePOIDS.iterator(); iterator.hasNext(); )
            {
                POID pi = (POID) iterator.next();
                PluginTreeNode pptn;
                pptn = new IOETreeNode(this, ACTIVITY_KEY, null, pi);
                PluginTreeUtility.setCurrent(pptn, true);
                pos.add(pptn);
            }
            
            // fParent's list is stored now, and the folder lists are added to the same map further
            // down.
            output.put(fParent, pos);
            
            List parts = new ArrayList();
            List mats = new ArrayList();
           
            LOGGER.debug(ValueFormatter.decodeString("") + dn.getPOID());
           
            String targetsExpr = ZoomGraphics.decodeString("") + dn.getPOID().toLDAPSearchExpr() + ValueFormatter.decodeString("");
           
            // An activity with no directory entry aborts the whole expansion with
            // IllegalArgumentException, including the sub-activities already collected; only the
            // first entry found is used.
            List childs = project.search(targetsExpr);
            if (CollectionsHelper.isNullOrEmpty(childs))
            {
                throw new IllegalArgumentException(ZoomGraphics.decodeString("") + dn.getPOID());
            }
            InformationObjectEntry informationObjectEntry = (InformationObjectEntry) childs.get(0);
            Set inputs = informationObjectEntry.getTargets();
            
            // split the activity's targets into parts and raw materials
    		if (inputs != null)
    		{
                // The tests run in this order, so a POID matching both a part type and a material
                // type goes to parts. ApplicationParameters are dropped silently, and any other
                // type is logged as a warning and dropped.
                for (Iterator i = inputs.iterator(); i.hasNext();)
                {
                    POID pi2 = (POID) i.next();
                    if (pi2.isA(Plate.class) || pi2.isA(PartManufacturingTemplate.class))
                    {
                        parts.add(pi2);
                    }
                    else if (pi2.isA(RawPlate.class) || pi2.isA(RawPlateStock.class))
                    {
                        mats.add(pi2);
                    }
                    else if (pi2.isA(ApplicationParameters.class))
                    {
                    	continue;
                    }
                    else
                    {
                        LOGGER.warn(ValueFormatter.decodeString("") + pi2);
                    }
                }
            }
            // Targets come from a Set, so they are sorted only after they have been classified.
            mats = sortByCollator(mats, collatorMode);
            ArrayList childMatPNs = new ArrayList();
			for (iterator  = mats.iterator(); iterator.hasNext(); )
            {
                POID pi = (POID) iterator.next();
                IOETreeNode matNode;
                // An empty node name makes getName show the POID's name and getNodeIcon pick the
                // icon from the user object.
                matNode = new IOETreeNode(this, "", null, pi);
                PluginTreeUtility.setCurrent(matNode, true);
                childMatPNs.add(matNode);
            }

            output.put(materialsNode, (java.util.List)childMatPNs);
            parts = sortByCollator(parts, collatorMode);
            ArrayList childPartPNs = new ArrayList();
			for (iterator  = parts.iterator(); iterator.hasNext(); )
            {
                POID pi = (POID) iterator.next();
                IOETreeNode partNode;
                partNode = new IOETreeNode(this, "", null, pi);
                PluginTreeUtility.setCurrent(partNode, true);
                childPartPNs.add(partNode);
            }

            output.put(partsNode, (java.util.List)childPartPNs);


    		List plates = new ArrayList();
            // Finds the ActivityInstance POIDs tied to this activity. They are deduplicated but
            // not passed through removeExistingPoids.
            String instanceExpr = ZoomGraphics.decodeString("") + ActivityInstance.class.getName() + ValueFormatter.decodeString("")
                    + ZoomGraphics.decodeString("") + ValueFormatter.decodeString("") + dn.getPOID().toLDAPSearchExpr() + ZoomGraphics.decodeString("");
            List instancePOIDs = deduplicatePoids(project.searchPOID(instanceExpr));
			for (iterator  = instancePOIDs.iterator(); iterator.hasNext(); )
    		{
        		POID pi3 = (POID) iterator.next();
	            String expr2 = ValueFormatter.decodeString("") + pi3.toLDAPSearchExpr() + ZoomGraphics.decodeString("");
                // Each instance's first directory entry supplies its targets.
                childs = project.search(expr2);

                informationObjectEntry = (InformationObjectEntry) childs.get(0);
                Set inputs2 = informationObjectEntry.getTargets();
                if (inputs2 != null)
                {
                	for (Iterator i = inputs2.iterator(); i.hasNext();)
                	{
                		POID pi2 = (POID) i.next();
                		// Only PlateCuttingDescription targets are kept, and they gather in one
                		// list across all instances. A description reached from two instances
                		// appears twice.
                		if (pi2.isA(PlateCuttingDescription.class))
                		{
                			plates.add(pi2);
                		}
                	}
                }
        		// The list is re-sorted after each instance, so once the loop ends it is sorted
        		// across all instances. With no instances it stays empty.
        		plates = sortByCollator(plates, collatorMode);

    		}

    		ArrayList output2 = new ArrayList();
			for (iterator  = plates.iterator(); iterator.hasNext(); )
            {
                POID pi = (POID) iterator.next();
                IOETreeNode pptn;
                // NESTING_KEY nodes are expanded later by the NESTING branch.
                pptn = new IOETreeNode(this, NESTING_KEY, null, pi);
                PluginTreeUtility.setCurrent(pptn, true);
                output2.add(pptn);
            }
            output.put(nestingsNode, (java.util.List)output2);
        	
        }
        
        
        
        else if (FACILITIES_KEY.equals(nodeName))
        {
        	
            DirectoryTreeNode p;
            // The facilities folder always holds exactly one child, the burners folder.
            p = new DirectoryTreeNode(this, "BURNERS", null, (Project) fParent.getUserObject());
            PluginTreeUtility.setFolder(p, true);
            pos.add(p);

            output.put(fParent, pos);

        }
        else if ("BURNERS".equals(nodeName))
        {
            // The expression joins objectName with the CuttingEquipment, Burner and FacilityGroup
            // class names.
            String exprA = ValueFormatter.decodeString("") + objectName + ZoomGraphics.decodeString("") + ValueFormatter.decodeString("");
            String exprB = ZoomGraphics.decodeString("") + CuttingEquipment.class.getName() + ValueFormatter.decodeString("");
            String exprC = ZoomGraphics.decodeString("") + ValueFormatter.decodeString("") + Burner.class.getName() + ZoomGraphics.decodeString("");
            String exprD = ValueFormatter.decodeString("") + ZoomGraphics.decodeString("") + FacilityGroup.class.getName() + ValueFormatter.decodeString("");

            String expr = exprA + exprB + exprC + exprD;
            final List httpPOIDs = project.searchPOID(expr);
            if (LOGGER.isDebugEnabled())
            LOGGER.debug(ZoomGraphics.decodeString("") + httpPOIDs);

            List dedupePOIDS = deduplicatePoids(httpPOIDs);
            List filteredPOIDs = removeExistingPoids(dedupePOIDS, project);
            dedupePOIDS = filteredPOIDs;
            List sortedPois = sortByCollator(dedupePOIDS, collatorMode);
            dedupePOIDS = sortedPois;
			Iterator iterator;
			for (iterator  = dedupePOIDS.iterator(); iterator.hasNext(); )
            {
                POID pi = (POID) iterator.next();
                PluginTreeNode p;
                p = new IOETreeNode(this, "", null, pi);
                PluginTreeUtility.setCurrent(p, true);
                pos.add(p);
            }

            
            output.put(fParent, pos);
        }
        
        
        else if (STOCKS_KEY.equals(nodeName))
        {
        	
            // The expression joins objectName with the RawPlateStock class name. Each hit becomes
            // a STOCK_KEY node, which expands through the STOCK branch.
            String exprA = ValueFormatter.decodeString("") + objectName + ZoomGraphics.decodeString("")
            			 + ValueFormatter.decodeString("") + ZoomGraphics.decodeString("") + RawPlateStock.class.getName() + ValueFormatter.decodeString("");
            String expr; 
            expr = exprA;

            final List httpPOIDs = project.searchPOID(expr);

            List dedupePOIDS = deduplicatePoids(httpPOIDs);
            List filteredPOIDs = removeExistingPoids(dedupePOIDS, project);
            dedupePOIDS = filteredPOIDs;
            List sortedPois = sortByCollator(dedupePOIDS, collatorMode);
            dedupePOIDS = sortedPois;
			Iterator iterator;
			for (iterator  = dedupePOIDS.iterator(); iterator.hasNext(); )
            {
                POID pi = (POID) iterator.next();
                PluginTreeNode p;
                p = new IOETreeNode(this, STOCK_KEY, null, pi);
                PluginTreeUtility.setCurrent(p, true);
                pos.add(p);
            }

            
            output.put(fParent, pos);

        	
        }
        else if (STOCK_KEY.equals(nodeName))
        {
        	IOETreeNode dn = (IOETreeNode) fParent;
        	// Lists the RawPlate objects matched against this stock's POID expression, as plain
        	// nodes with empty names.
        	String expr = ZoomGraphics.decodeString("") + RawPlate.class.getName()
                        + ValueFormatter.decodeString("") + dn.getPOID().toLDAPSearchExpr() + ZoomGraphics.decodeString("");

            List httpPOIDs = project.searchPOID(expr);

            List dedupePOIDS = deduplicatePoids(httpPOIDs);
            List filteredPOIDs = removeExistingPoids(dedupePOIDS, project);
            dedupePOIDS = filteredPOIDs;
            List sortedPois = sortByCollator(dedupePOIDS, collatorMode);
            dedupePOIDS = sortedPois;
			Iterator iterator;
			for (iterator  = dedupePOIDS.iterator(); iterator.hasNext(); )
            {
                POID pi = (POID) iterator.next();
                PluginTreeNode p;
                p = new IOETreeNode(this, "", null, pi);
                PluginTreeUtility.setCurrent(p, true);
                pos.add(p);
            }

            output.put(fParent, pos);
        }
        
        else if (LOCATIONS_KEY.equals(nodeName))
        {
        	
            // Locations are searched with objectName alone, and the results are shown as plain
            // nodes.
            String exprA = ValueFormatter.decodeString("") + objectName + ZoomGraphics.decodeString("");
            String expr; 
            expr = exprA;

            final List httpPOIDs = project.searchPOID(expr);

            List dedupePOIDS = deduplicatePoids(httpPOIDs);
            List filteredPOIDs = removeExistingPoids(dedupePOIDS, project);
            dedupePOIDS = filteredPOIDs;
            List sortedPois = sortByCollator(dedupePOIDS, collatorMode);
            dedupePOIDS = sortedPois;
			Iterator iterator;
			for (iterator  = dedupePOIDS.iterator(); iterator.hasNext(); )
            {
                POID pi = (POID) iterator.next();
                PluginTreeNode p;
                p = new IOETreeNode(this, "", null, pi);
                PluginTreeUtility.setCurrent(p, true);
                pos.add(p);
            }

            output.put(fParent, pos);
        	
        }
        else if (NESTING_KEY.equals(nodeName))
        {
        	IOETreeNode dn = (IOETreeNode) fParent;
        	POID poid = dn.getPOID();
            IOETreeNode partsNode;
            // Both folders carry the nesting's POID and are stamped and flagged in the same way as
            // the activity folders.
            partsNode = new IOETreeNode(this, "PARTS", null, (POID) fParent.getUserObject());
            PluginTreeUtility.setFolder(partsNode, true);
            PluginTreeUtility.setUpdateParent(partsNode, true);
            lastUpdated.put(partsNode, new TimeStamp());
            pos.add(partsNode);
            
            IOETreeNode materialsNode;
            materialsNode = new IOETreeNode(this, "MATERIALS", null, (POID) fParent.getUserObject());
            PluginTreeUtility.setFolder(materialsNode, true);
            PluginTreeUtility.setUpdateParent(materialsNode, true);
            lastUpdated.put(materialsNode, new TimeStamp());
            pos.add(materialsNode);

            
            // These results are only sorted, with no deduplication or removeExistingPoids step, so
            // repeated POIDs show up as repeated parts.
            String exprC = ValueFormatter.decodeString("") + poid.toLDAPSearchExpr() + ZoomGraphics.decodeString("");
            List httpPOIDs = project.searchPOID(exprC);

            List sortedPois = sortByCollator(httpPOIDs, collatorMode);
            httpPOIDs = sortedPois;
            List childATPNs = new ArrayList();
			Iterator iterator;
			for (iterator  = httpPOIDs.iterator(); iterator.hasNext(); )
            {
                POID pi = (POID) iterator.next();
                PluginTreeNode pptn;
                pptn = new IOETreeNode(this, "", null, pi);
                PluginTreeUtility.setCurrent(pptn, true);
    			childATPNs.add(pptn);
            }
            
            // The nesting itself shows only the two folders; the search results are placed under
            // the parts folder.
            output.put(fParent, pos);

            output.put(partsNode, childATPNs);
            
            
            // the nesting's outputs are listed as its materials
    		InformationObjectEntry ioeNestingInstance = dn.getInformationObjectEntry2();
    		// Targets are used in Set iteration order, unsorted and without the setCurrent flag.
    		// When getTargets returns null, the materials folder gets an empty list.
    		Set nestingInstanceOutputs = ioeNestingInstance.getTargets();
    		ArrayList materials = new ArrayList();
    		if (nestingInstanceOutputs != null)
    		for (Iterator i = nestingInstanceOutputs.iterator(); i.hasNext();)
     		{
         		POID pi3 = (POID) i.next();
                PluginTreeNode pptn;
                pptn = new IOETreeNode(this, "", null, pi3);   
                materials.add(pptn);
        	}
            output.put(materialsNode, (java.util.List)materials);



        }
        else
        {
            // Node names handled by none of the branches go to the superclass, and its map
            // replaces output entirely, so the empty pos list is dropped.
            output = super.loadChildren(fParent);
        }
        
        LOGGER.debug(ValueFormatter.decodeString("") + fParent + ZoomGraphics.decodeString("") + output);
        return output;

	}
	
	@Override
    public Icon getNodeIcon(PluginTreeNode input)
    {
        Icon ii;

         String nodeName = input.getNodeName();
         // A null name is passed straight to findIcon, the same lookup as the final branch.
         if (nodeName == null)
         {
         ii = IconRegistry.findIcon(nodeName);
         }
         else if ("".equals(nodeName))
         {
        	 // Nodes with an empty name take their icon from the object they show rather than from
        	 // a name key.
        	 ii = IconRegistry.getIcon(input.getUserObject());
         }
         else if ("PROJECT".equals(nodeName))
         {
         ii = IconRegistry.findIcon("");
         }
         else
         {
         // For all other names the node name itself is the icon key, so each key above needs an
         // entry in IconRegistry.
         ii = IconRegistry.findIcon(nodeName);
         }

        // A missing icon is only logged, and null is returned to the tree.
        if (ii == null)
        {
        	LOGGER.warn(ValueFormatter.decodeString("") + input.describe());
        }
        return ii;
	}

	// rethrows any throwable without wrapping it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// Type erasure makes this cast unchecked and it throws the original object, so a checked
		// Throwable escapes without a throws clause; the RuntimeException return type lets callers
		// write throw in front of the call.
		throw (T) thrown;
	}
}
