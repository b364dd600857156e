/*
 * Maps string keys to ImageIcons in one static map filled from classpath resources, and chooses
 * the key that fits a given object. Keys are node-type words such as PROJECT, fully qualified ERM
 * class names, and class names followed by a dot and a typeX value. The map is filled only when
 * the singleton is created through get(). Until then, the static getIcon methods read an empty map
 * and return null. For bound and early-bound objects, the type-plus-typeX key is tried first, with
 * the plain type name as the fallback.
 */
package org.bradetia.appfw.plugin.tree;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.tree.AppProjectTreeCellRenderer;
import org.bradetia.binding.BoundObjectInstance;
import org.bradetia.binding.POID;
import org.bradetia.binding.erm.Activity;
import org.bradetia.binding.erm.ActivityInstance;
import org.bradetia.binding.erm.AssemblyNode;
import org.bradetia.binding.erm.Burner;
import org.bradetia.binding.erm.Compartment;
import org.bradetia.binding.erm.DocumentAssignment;
import org.bradetia.binding.erm.DocumentReference;
import org.bradetia.binding.erm.DocumentStructureNode;
import org.bradetia.binding.erm.FacilityGroup;
import org.bradetia.binding.erm.Fitting;
import org.bradetia.binding.erm.FunctionalSystemNode;
import org.bradetia.binding.erm.Gasket;
import org.bradetia.binding.erm.Location;
import org.bradetia.binding.erm.MouldedFormStructureNode;
import org.bradetia.binding.erm.OutfittingSupportDesignStructureNode;
import org.bradetia.binding.erm.PartManufacturingTemplate;
import org.bradetia.binding.erm.PipeEquipment;
import org.bradetia.binding.erm.PipePart;
import org.bradetia.binding.erm.PipingDesignStructureNode;
import org.bradetia.binding.erm.PipingPart;
import org.bradetia.binding.erm.Plate;
import org.bradetia.binding.erm.PlateCuttingDescription;
import org.bradetia.binding.erm.ProcessInstance;
import org.bradetia.binding.erm.ProcessTemplate;
import org.bradetia.binding.erm.ProductComponent;
import org.bradetia.binding.erm.ProductionDomain;
import org.bradetia.binding.erm.ProductionLocation;
import org.bradetia.binding.erm.Profile;
import org.bradetia.binding.erm.RawPlate;
import org.bradetia.binding.erm.RawPlateStock;
import org.bradetia.binding.erm.Ship;
import org.bradetia.binding.erm.SpacingTable;
import org.bradetia.binding.erm.SpacingTableEntry;
import org.bradetia.binding.erm.SteelDesignStructureNode;
import org.bradetia.binding.erm.SymmetricPlateCuttingDescription;
import org.bradetia.binding.erm.Valve;
import org.bradetia.directory.schema.InformationObjectEntry;
import org.bradetia.directory.schema.Project;
import org.bradetia.gui.ImageLoader;
import org.bradetia.jeb.EarlyBoundObject;

/**
 * @description Loads and stores ImageIcons like Workcenter, Burner
 */
public class TreeIconLoader {

    /**
     * Single shared instance, made lazily by get(); creating it is the only step that fills
     * nodeIcon.
     */
    protected static TreeIconLoader loader;

    /**
     * Raw static map from String key to ImageIcon, shared by all callers. A key is present only if
     * its resource loaded, so lookups treat a missing key as no icon.
     */
    protected static Map nodeIcon = new HashMap();

    protected static Logger log = Logger.getLogger(TreeIconLoader.class);

    /**
     * Constructor TreeIconLoader.
     */
    protected TreeIconLoader() {

        // The three loaders write disjoint key sets (plain words, class names, class names with
        // suffix), so their order does not decide which icon wins; only keys repeated inside one
        // loader do.
        loadDefaultNodeTypeIcons();
        loadDefaultErmIcons();
        loadDefaultErmXIcons();
    }

    /**
     * @param typeID
     *            type id
     * @return ImageIcon for the type id
     */
    public static ImageIcon getIcon(int typeID) {

        // The boxed argument selects getIcon(Object), whose Integer branch turns the number into
        // its decimal string, so typeID 7 is looked up under the key "7".
        Integer tmpInt = new Integer(typeID);
        return getIcon(tmpInt);
    }
    
    /**
     * Derives a key from the object's type and returns the icon under it, or null when no branch
     * applies or nothing is registered.
     */
    public static ImageIcon getIcon(Object object) {
    	
    	// A null object throws NullPointerException here. Branches are tried top to bottom and the
    	// first matching type decides the key.
    	if (Project.class.isAssignableFrom(object.getClass())) {
    		
    		return TreeIconLoader.getIcon("PROJECT");
    	}
    	else if (object instanceof String) {
    		
    		return TreeIconLoader.getIcon((String)object);
    	}
    	else if (object instanceof InformationObjectEntry) {
    		
    		InformationObjectEntry tmpIOE = (InformationObjectEntry) object;
    		// The ERM type goes back through the getIcon overloads, so the key used depends on
    		// which overload its type selects.
    		return TreeIconLoader.getIcon(tmpIOE.getErmType());
    	}
    	else if (object instanceof Integer) {
    		
    		Integer tmpInt = (Integer) object;
    		return TreeIconLoader.getIcon(tmpInt.toString());
    	}
    	else if (object instanceof POID) {
    		
    		POID tmpPOID = (POID) object;
    		// A POID is looked up by its type name alone, without any typeX refinement.
    		return TreeIconLoader.getIcon(tmpPOID.getTypeName());
    	}
    	else if (object instanceof BoundObjectInstance){
    		// try to get type+typeX
    		String query = ((BoundObjectInstance)object).getPOID().getTypeName();
    		// shortQuery keeps the plain type name as the fallback key when no typeX icon exists.
    		String shortQuery = new String(query);
    		Class objectClass = object.getClass();
    		try {
    			Class[] parameterTypes =  null;
    			// Finds a public no-argument getTypeX on the runtime class; a null parameter array
    			// counts as empty. If the method is missing or returns null, the exception is
    			// swallowed and query keeps the plain type name for the final return.
    			Method method = objectClass.getMethod("getTypeX", parameterTypes);
    			Object[] args = null;
    			Object result = method.invoke(object, args);
    			
    			// For a type name T and a typeX value BRACKET the key becomes "T.BRACKET", the
    			// shape loadDefaultErmXIcons registers.
    			query = "" + ((BoundObjectInstance)object).getPOID().getTypeName() + "." + result.toString();
    			// The typeX key is looked up here and again at the return below; when it is absent
    			// the plain type key is used instead.
    			if (TreeIconLoader.getIcon(query) == null) { // no typeX icon found
    				return TreeIconLoader.getIcon(shortQuery);
    			}
			} catch (Exception e) {}
			
			// Reached with either the found typeX key or, after an exception, the plain type name.
			return TreeIconLoader.getIcon(query);

    	}
    	else if (object instanceof EarlyBoundObject){
    		// try to get type+typeX
    		String query = ((EarlyBoundObject)object).getPOID().getTypeName();
    		// Same two-step lookup as for BoundObjectInstance, with the POID taken from the
    		// EarlyBoundObject; an object of both types is handled by the branch above.
    		String shortQuery = new String(query);
    		Class objectClass = object.getClass();
    		try {
    			Class[] parameterTypes =  null;
    			Method method = objectClass.getMethod("getTypeX", parameterTypes);
    			Object[] args = null;
    			Object result = method.invoke(object, args);
    			
    			query = "" + ((EarlyBoundObject)object).getPOID().getTypeName() + "." + result.toString();
    			if (TreeIconLoader.getIcon(query) == null) { // no typeX icon found
    				return TreeIconLoader.getIcon(shortQuery);
    			}
			} catch (Exception e) {}
			
			return TreeIconLoader.getIcon(query);

    	}
    	else {
    		// Any other type has no key and gives null, the same result as an unregistered key.
    		return null;
    	}
    }

    /**
     * @return TreeIconLoader
     */
    public static TreeIconLoader get() {

        // Creates the instance on the first call only; later calls return it without reloading
        // icons.
        if (loader == null) {
            loader = new TreeIconLoader();
        }
        return loader;
    }

    /**
     * @param key
     *            key
     * @return ImageIcon for key
     */
    protected static ImageIcon getIcon(String key) {

        // Returns null for a key never registered or whose resource failed to load, since a failed
        // load stores nothing.
        if (!nodeIcon.containsKey(key)) {
            return null;
        }
        return (ImageIcon) nodeIcon.get(key);
    }

    /**
     * load icon from resource and store in nodeIcon
     * 
     * @param key
     *            key
     * @param iconResource
     *            iconResource
     */
    protected static void loadDefaultActionIcon(String key, String iconResource) {

        // Uses ImageLoader.loadIcon rather than the class-relative lookup of loadDefaultImageIcon;
        // any exception is logged and the key stays absent.
        try {
            ImageIcon icon = ImageLoader.loadIcon(iconResource);
            nodeIcon.put(key, icon);
        }
        catch (Exception e) {
            log.error("couldn't load imageIcon(" + key + ") from "
                    + iconResource, e);
        }
    }

    /**
     * load Erm Icons
     */
    protected static void loadDefaultErmIcons() {

        // Keys here are fully qualified class names. Several classes share one file, and each call
        // builds its own ImageIcon.
        loadDefaultImageIcon(
            OutfittingSupportDesignStructureNode.class.getName(),
            "icons/outfitting_support_design_structure.gif");
        loadDefaultImageIcon(PartManufacturingTemplate.class.getName(),
            "icons/template.png");
        loadDefaultImageIcon(ProcessTemplate.class.getName(),
            "icons/nodeTypes/processTemplate.gif");
        loadDefaultImageIcon(AssemblyNode.class.getName(),
            "icons/nodeTypes/assembly.gif");
        loadDefaultImageIcon(SteelDesignStructureNode.class.getName(),
            "icons/steel_design_structure.gif");

        loadDefaultImageIcon(FunctionalSystemNode.class.getName(),
            "icons/nodeTypes/design.gif");

        // This path has no icons/ prefix, so it resolves directly in the package directory of
        // AppProjectTreeCellRenderer.
        loadDefaultImageIcon(ProductComponent.class.getName(), "nut-16.png");

        loadDefaultImageIcon(Plate.class.getName(), "icons/plate.gif");
        loadDefaultImageIcon(Profile.class.getName(), "icons/profile.gif");
        loadDefaultImageIcon(PipingDesignStructureNode.class.getName(),
            "icons/piping_design_structure.gif");

        loadDefaultImageIcon(PipingPart.class.getName(),
            "icons/pipe_part.gif");

        loadDefaultImageIcon(PipePart.class.getName(), "icons/pipe_part.gif");
        loadDefaultImageIcon(Fitting.class.getName(), "icons/pipe_fitting.gif");
        loadDefaultImageIcon(Valve.class.getName(), "icons/pipe_valve.gif");
        loadDefaultImageIcon(Gasket.class.getName(), "icons/pipe_gasket.gif");
        loadDefaultImageIcon(PipeEquipment.class.getName(),
            "icons/pipe_equipment.gif");

        loadDefaultImageIcon(ActivityInstance.class.getName(),
            "icons/activity.gif");
        loadDefaultImageIcon(Activity.class.getName(),
            "icons/nodeTypes/activity.gif");
        loadDefaultImageIcon(ProcessInstance.class.getName(),
            "icons/activity.gif");

        // Written fully qualified, as the simple name Process would mean java.lang.Process.
        loadDefaultImageIcon(org.bradetia.binding.erm.Process.class.getName(),
            "icons/activity.gif");

        loadDefaultImageIcon(DocumentAssignment.class.getName(),
            "icons/nodeTypes/BookClosed24.gif");

        loadDefaultImageIcon(DocumentReference.class.getName(),
            "icons/nodeTypes/BookClosed24.gif");

        loadDefaultImageIcon(DocumentStructureNode.class.getName(),
            "icons/nodeTypes/BookShelf24.gif");

        loadDefaultImageIcon(RawPlateStock.class.getName(),
            "icons/nodeTypes/Stock.gif");

        loadDefaultImageIcon(RawPlate.class.getName(), "icons/rawplate.gif");

        loadDefaultImageIcon(MouldedFormStructureNode.class.getName(),
            "icons/nodeTypes/MouldedFormStructureNode.png");

        loadDefaultImageIcon(SpacingTable.class.getName(),
            "icons/nodeTypes/SpacingTable.png");

        loadDefaultImageIcon(SpacingTableEntry.class.getName(),
            "icons/nodeTypes/SpacingTableEntry.png");

        loadDefaultImageIcon(Compartment.class.getName(),
            "icons/nodeTypes/compartment.gif");

        // Written fully qualified because the simple name Project refers to the imported schema
        // Project.
        loadDefaultImageIcon(org.bradetia.binding.erm.Project.class.getName(),
            "icons/nodeTypes/project.gif");

        loadDefaultImageIcon(Ship.class.getName(),
            "icons/nodeTypes/product.gif");

        loadDefaultImageIcon(ProductionDomain.class.getName(),
            "icons/nodeTypes/productionDomain.gif");

        loadDefaultImageIcon(ProductionLocation.class.getName(),
            "icons/nodeTypes/productionLocation.gif");

        loadDefaultImageIcon(Location.class.getName(),
            "icons/nodeTypes/yard.gif");

        loadDefaultImageIcon(Burner.class.getName(),
            "icons/nodeTypes/Burner.gif");

        loadDefaultImageIcon(FacilityGroup.class.getName(),
            "icons/nodeTypes/Burners.png");

        loadDefaultImageIcon(PlateCuttingDescription.class.getName(),
            "icons/nodeTypes/nesting.png");

        loadDefaultImageIcon(SymmetricPlateCuttingDescription.class.getName(),
            "icons/nodeTypes/nesting.png");
    }

    /**
     * Load specific ErmX-Icons
     */
    protected static void loadDefaultErmXIcons() {

        // Each key is a class name, a dot and a typeX value, matching the key getIcon(Object)
        // builds from a POID type name and getTypeX. STANDARD_PLATE and STIFFENER point at the
        // same files as their plain class keys, so those variants look the same either way.
        loadDefaultImageIcon(Plate.class.getName() + ".STANDARD_PLATE",
            "icons/plate.gif");
        loadDefaultImageIcon(Plate.class.getName() + ".BRACKET",
            "icons/bracket.gif");
        loadDefaultImageIcon(Plate.class.getName() + ".CLIP",
            "icons/clip.gif");
        loadDefaultImageIcon(Plate.class.getName() + ".CLIP_PLATE",
            "icons/clip.gif");
        loadDefaultImageIcon(Profile.class.getName() + ".STIFFENER",
            "icons/profile.gif");
        loadDefaultImageIcon(Profile.class.getName() + ".FLANGE",
            "icons/flange.gif");
        loadDefaultImageIcon(Profile.class.getName() + ".PILLAR",
            "icons/pillar.gif");
        loadDefaultImageIcon(SteelDesignStructureNode.class.getName()
                + ".BLOCK",
            "icons/block.gif");
        loadDefaultImageIcon(SteelDesignStructureNode.class.getName()
                + ".BRACKET",
            "icons/bracket.gif");
        loadDefaultImageIcon(SteelDesignStructureNode.class.getName()
                + ".BUILT_PROFIL",
            "icons/built_profile.gif");
        loadDefaultImageIcon(SteelDesignStructureNode.class.getName()
                + ".CORRUGATED_STRUCTURE",
            "icons/corr_structure.gif");
        loadDefaultImageIcon(SteelDesignStructureNode.class.getName()
                + ".PANEL",
            "icons/panel.gif");
        loadDefaultImageIcon(SteelDesignStructureNode.class.getName()
                + ".SECTION",
            "icons/section.gif");
        loadDefaultImageIcon(PipingDesignStructureNode.class.getName()
                + ".BLOCK",
            "icons/pipe_block.gif");
        loadDefaultImageIcon(PipingDesignStructureNode.class.getName()
                + ".BRANCH",
            "icons/pipe_branch.gif");
        loadDefaultImageIcon(PipingDesignStructureNode.class.getName()
                + ".LINE",
            "icons/pipeline_segment.gif");
        loadDefaultImageIcon(PipingDesignStructureNode.class.getName()
                + ".LINE_SEGMENT",
            "icons/pipeline_segment.gif");
        loadDefaultImageIcon(PipingDesignStructureNode.class.getName()
                + ".MODULE",
            "icons/pipe_module.gif");
    }

    /**
     * load defaultImageIcon from resource and store in nodeIcon
     * 
     * @param key
     *            key
     * @param iconResource
     *            iconResource
     */
    protected static void loadDefaultImageIcon(String key, String iconResource) {

        try {
            // Class.getResource resolves the relative path against the package of
            // AppProjectTreeCellRenderer, so "icons/plate.gif" is read from
            // org/bradetia/appfw/appbeans/tree/icons/plate.gif. A missing resource gives a null
            // URL, the ImageIcon constructor then throws, and the catch logs it without storing
            // the key.
            ImageIcon icon = new ImageIcon(
                AppProjectTreeCellRenderer.class.getResource(iconResource));
            nodeIcon.put(key, icon);
        }
        catch (Exception e) {
            log.error("couldn't load imageIcon(" + key + ") from "
                    + iconResource, e);
        }
    }

    /**
     * Add icons for node types to nodeIcon
     */
    protected static void loadDefaultNodeTypeIcons() {

        // These four keys load gnome paths through the action-icon loader; the rest of this method
        // uses the class-relative loader.
        loadDefaultActionIcon("EVENTS", "gnome/16x16/object/"
                + "stock_3d-light-on.png");
        loadDefaultActionIcon("EVENT", "gnome/16x16/object/"
                + "stock_3d-light.png");

        loadDefaultActionIcon("HISTORY", "gnome/16x16/net/"
                + "stock_appointment-reminder.png");
        loadDefaultActionIcon("UPDATING", "gnome/16x16/generic/"
                + "stock_refresh.png");

        loadDefaultImageIcon("ACTIVITIES", "icons/nodeTypes/activities.gif");
        loadDefaultImageIcon("ACTIVITY", "icons/nodeTypes/activity.gif");
        loadDefaultImageIcon("ASSEMBLIES", "icons/nodeTypes/assemblies.gif");
        loadDefaultImageIcon("ASSEMBLY", "icons/nodeTypes/assembly.gif");
        loadDefaultImageIcon("BURNERS", "icons/nodeTypes/facilities.gif");
        loadDefaultImageIcon("COMPARTMENTS",
            "icons/nodeTypes/compartments.gif");
        loadDefaultImageIcon("DESIGN", "icons/nodeTypes/design.gif");
        loadDefaultImageIcon("DESIGNS", "icons/nodeTypes/designs.gif");

        loadDefaultImageIcon("DOCUMENT", "icons/nodeTypes/BookClosed24.gif");
        loadDefaultImageIcon("DOCUMENTS", "icons/nodeTypes/BookShelf24.gif");
        loadDefaultImageIcon("FACILITIES", "icons/nodeTypes/facilities.gif");
        // The repeated FACILITIES key replaces the entry with one loaded from the same file.
        loadDefaultImageIcon("FACILITIES", "icons/nodeTypes/facilities.gif");

        loadDefaultImageIcon("LOCATION",
            "icons/nodeTypes/productionLocation.gif");
        // This second put under LOCATION replaces the first, so LOCATION ends up with yard.gif,
        // not productionLocation.gif.
        loadDefaultImageIcon("LOCATION", "icons/nodeTypes/yard.gif");
        loadDefaultImageIcon("LOCATIONS", "icons/nodeTypes/yards.gif");

        loadDefaultImageIcon("MATERIALS", "icons/nodeTypes/Materials.png");
        loadDefaultImageIcon("NESTING", "icons/nodeTypes/nesting.png");
        loadDefaultImageIcon("NESTINGS", "icons/nodeTypes/nestings.png");
        loadDefaultImageIcon("PARTS", "icons/nodeTypes/Parts.png");
        loadDefaultImageIcon("PIPINGDESIGNS", "icons/nodeTypes/pump.gif");
        loadDefaultImageIcon("PROCESSTEMPLATES",
            "icons/nodeTypes/processTemplate.gif");
        loadDefaultImageIcon("PRODUCT", "icons/nodeTypes/product.gif");
        loadDefaultImageIcon("PRODUCTS", "icons/nodeTypes/products.gif");
        loadDefaultImageIcon("PROJECT", "icons/nodeTypes/project.gif");
        loadDefaultImageIcon("PROJECTS", "icons/nodeTypes/projects.gif");
        loadDefaultImageIcon("STEELDESIGNS",
            "icons/steel_design_structure.gif");
        loadDefaultImageIcon("STOCK", "icons/nodeTypes/Stock.gif");
        loadDefaultImageIcon("STOCKS", "icons/nodeTypes/Stock.gif");
        loadDefaultImageIcon("SYSTEM", "icons/nodeTypes/system.gif");
        loadDefaultImageIcon("SYSTEMS", "icons/nodeTypes/systems.gif");
        // UNKNOWN is only registered; getIcon never falls back to it, so a caller must ask for it
        // by key.
        loadDefaultImageIcon("UNKNOWN", "icons/nodeTypes/unknown.gif");
        loadDefaultImageIcon("WORKCENTER",
            "icons/nodeTypes/productionLocation.gif");
        loadDefaultImageIcon("WORKCENTERS",
            "icons/nodeTypes/productionDomain.gif");
        loadDefaultImageIcon("YARD", "icons/nodeTypes/yard.gif");
    }

}
