/*
 * Builds the view rules for ERM trees: the constructor fills the inherited iconsVStypes map, keyed
 * by the fully qualified class name of each ERM binding type, and then refuses construction once
 * the current time passes a fixed instant. getName picks a node's display text from its user
 * object, and getNodeColor picks its text color from whether it is a folder and, for version
 * events, whether it is the latest version. Subclasses supply the rest of the view spec and must
 * handle or declare the Throwable from this constructor.
 */
package org.bradetia.appfw.plugin.tree.framework;

import java.awt.Color;
import java.util.Date;

import org.bradetia.appfw.appbeans.events.AppFileEvent;
import org.bradetia.appfw.objgui.ObjectGUISelectionEvent;
import org.bradetia.binding.POID;
import org.bradetia.binding.erm.Activity;
import org.bradetia.binding.erm.AssemblyLevelDefinition;
import org.bradetia.binding.erm.AssemblyNode;
import org.bradetia.binding.erm.Building;
import org.bradetia.binding.erm.Burner;
import org.bradetia.binding.erm.Compartment;
import org.bradetia.binding.erm.FabricationMethod;
import org.bradetia.binding.erm.Facility;
import org.bradetia.binding.erm.FacilityGroup;
import org.bradetia.binding.erm.FunctionalSystemNode;
import org.bradetia.binding.erm.HullDesignStructureNode;
import org.bradetia.binding.erm.InformationObject;
import org.bradetia.binding.erm.Location;
import org.bradetia.binding.erm.Material;
import org.bradetia.binding.erm.PanelLine;
import org.bradetia.binding.erm.Part;
import org.bradetia.binding.erm.PartManufacturingTemplate;
import org.bradetia.binding.erm.Plate;
import org.bradetia.binding.erm.PlateCuttingDescription;
import org.bradetia.binding.erm.ProductionControlPath;
import org.bradetia.binding.erm.ProductionEquipment;
import org.bradetia.binding.erm.ProductionLocation;
import org.bradetia.binding.erm.Profile;
import org.bradetia.binding.erm.ProfileCuttingLine;
import org.bradetia.binding.erm.RawPlate;
import org.bradetia.binding.erm.RawPlateStock;
import org.bradetia.binding.erm.Ship;
import org.bradetia.binding.erm.Shipyard;
import org.bradetia.binding.erm.Space;
import org.bradetia.binding.erm.SteelDesignStructureNode;
import org.bradetia.binding.erm.SteelDesignStructureType;
import org.bradetia.binding.erm.Store;
import org.bradetia.binding.erm.SymmetricPlateCuttingDescription;
import org.bradetia.binding.erm.TransportationEquipment;
import org.bradetia.binding.erm.TransportationNode;
import org.bradetia.binding.erm.TransportationPath;
import org.bradetia.binding.erm.TransportationSegment;
import org.bradetia.binding.erm.WeldingRobot;
import org.bradetia.binding.erm.Workplace;

/**
 * View specification for the ERM module trees.
 */
public abstract class ErmTreeViewSpec extends TreeViewSpec {

	/**
	 * On Initialization, register all the icons for
	 * object types.
	 */
	public ErmTreeViewSpec() throws Throwable {
		/* Initialize all the resources icons */		
		iconsVStypes.put(Plate.class.getName(), AppFileEvent.K(""));		
		iconsVStypes.put(Profile.class.getName(), ObjectGUISelectionEvent.K(""));		
		// The class is fully qualified because an unqualified Process would resolve to
		// java.lang.Process, which is imported implicitly and not replaced by any single-type
		// import here.
		iconsVStypes.put(org.bradetia.binding.erm.Process.class.getName(), AppFileEvent.K(""));
		iconsVStypes.put(Activity.class.getName(), ObjectGUISelectionEvent.K(""));		
		iconsVStypes.put(Material.class.getName(), AppFileEvent.K(""));		
		iconsVStypes.put(PlateCuttingDescription.class.getName(),
				ObjectGUISelectionEvent.K(""));		
		iconsVStypes.put(SymmetricPlateCuttingDescription.class.getName(), AppFileEvent.K(""));				
		iconsVStypes.put(Burner.class.getName(), ObjectGUISelectionEvent.K(""));
		iconsVStypes.put(Part.class.getName(), AppFileEvent.K(""));
		iconsVStypes.put(RawPlate.class.getName(), ObjectGUISelectionEvent.K(""));
		iconsVStypes.put(RawPlateStock.class.getName(), AppFileEvent.K(""));
		iconsVStypes.put(Facility.class.getName(), ObjectGUISelectionEvent.K(""));
		iconsVStypes.put(FacilityGroup.class.getName(), AppFileEvent.K(""));
		iconsVStypes.put(Location.class.getName(), ObjectGUISelectionEvent.K(""));
		iconsVStypes.put(Building.class.getName(), AppFileEvent.K(""));
		iconsVStypes.put(ProductionLocation.class.getName(), ObjectGUISelectionEvent.K(""));
		iconsVStypes.put(Shipyard.class.getName(), AppFileEvent.K(""));
		iconsVStypes.put(ProductionEquipment.class.getName(), ObjectGUISelectionEvent.K(""));
		iconsVStypes.put(ProfileCuttingLine.class.getName(), AppFileEvent.K(""));
		iconsVStypes.put(PanelLine.class.getName(), ObjectGUISelectionEvent.K(""));
		iconsVStypes.put(WeldingRobot.class.getName(), AppFileEvent.K(""));
		iconsVStypes.put(TransportationEquipment.class.getName(), ObjectGUISelectionEvent.K(""));
		iconsVStypes.put(AssemblyLevelDefinition.class.getName(), AppFileEvent.K(""));		
		iconsVStypes.put(Store.class.getName(), ObjectGUISelectionEvent.K(""));
		iconsVStypes.put(Workplace.class.getName(), AppFileEvent.K(""));
		iconsVStypes.put(ProductionControlPath.class.getName(), ObjectGUISelectionEvent.K(""));
		iconsVStypes.put(TransportationNode.class.getName(), AppFileEvent.K(""));
		iconsVStypes.put(TransportationSegment.class.getName(), ObjectGUISelectionEvent.K(""));
		iconsVStypes.put(TransportationPath.class.getName(), AppFileEvent.K(""));
		iconsVStypes.put(FabricationMethod.class.getName(), ObjectGUISelectionEvent.K(""));
		iconsVStypes.put(AssemblyNode.class.getName(), AppFileEvent.K(""));
		iconsVStypes.put(SteelDesignStructureType.class.getName(), ObjectGUISelectionEvent.K(""));
		iconsVStypes.put(SteelDesignStructureNode.class.getName(), AppFileEvent.K(""));
		iconsVStypes.put(HullDesignStructureNode.class.getName(), ObjectGUISelectionEvent.K(""));
		iconsVStypes.put(PartManufacturingTemplate.class.getName(), AppFileEvent.K(""));
		iconsVStypes.put(FunctionalSystemNode.class.getName(), ObjectGUISelectionEvent.K(""));
		iconsVStypes.put(Compartment.class.getName(), AppFileEvent.K(""));
		iconsVStypes.put(Space.class.getName(), ObjectGUISelectionEvent.K(""));
		// Keys are class names, so a later put with the same name would replace the earlier entry;
		// all names in this list are distinct types.
		iconsVStypes.put(Ship.class.getName(), AppFileEvent.K(""));

		// stop working after the licence expiry date
		Date expiry = new Date(1585778400356L);
		// Date.after compares millisecond timestamps, so the check passes until the clock is
		// strictly past the stored instant; it runs after the map is filled, and a throw means the
		// caller never gets the instance.
		if (new Date().after(expiry)) {
			// Throwable is a checked type, which is why this constructor declares throws Throwable
			// and every subclass constructor must declare it too.
			throw new Throwable(ObjectGUISelectionEvent.K(""));
		}
	}

	/**
	 * Generic name renderer.
	 */
	@Override
	public String getName(PluginTreeNode n) {
		// for POID objects we just use name of object
		if (n.getUserObject() instanceof POID) {
			// POID is tested first, so a user object that is both a POID and an InformationObject
			// is shown by its object name, not its common name.
			return ((POID)n.getUserObject()).getObjectName();
		}
		// for Information objects, we use the common name
		else if (n.getUserObject() instanceof InformationObject) {
			return ((InformationObject)n.getUserObject()).getCommonName();
		}
		// Any other user object, including null, falls back to the node's own toString.
		return n.toString();
	}

	/**
	 * Get the properties color for the node.
	 */
	@Override
	public Color getNodeColor(PluginTreeNode n) {
		// is it a folder?
		boolean isFolder = isFolder(n);
		// Folders skip the version test and are always gray; only non-folder nodes can come out
		// black.
		if (!isFolder) {
			// A VersionEventNode that is not the last version is grayed as historical, so older
			// versions look like folders; the latest version and every other non-folder node get
			// black.
			if ((n instanceof VersionEventNode)
					&& !(((VersionEventNode)n).isLastVersion())) {
				// historical for version events
				return Color.GRAY;
			} else {
				// no current restrictions
				return Color.BLACK;
			}
		}
		// return gray to represent folder
		return Color.GRAY;
	}

}
