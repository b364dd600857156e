/*
 * Keeps one process-wide map from string keys to Swing icons, which is filled when the singleton
 * is first built and read through static lookups. The constructor runs three registration passes
 * in a fixed order: GUI icons, then entity icons keyed by fully qualified class name, then node
 * icons keyed by class name plus a suffix. Each entry goes through one of two loader helpers that
 * log a failure and skip it. getIcon turns an arbitrary object into a key, such as a type name, a
 * string, integer text, or a type name extended by a value read reflectively, and findIcon
 * resolves that key. Static lookups made before the registration passes have run find no entries
 * and return null.
 */
package org.bradetia.appfw.plugin.tree;

import java.lang.reflect.Method;
import java.util.Date;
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
import org.bradetia.gui.actions.ToggleEvent;
import org.bradetia.gui.component.TabPaneEvent;
import org.bradetia.jeb.EarlyBoundObject;

public class IconRegistry {
    /**
     * The order of the passes matters because putting a key that already exists replaces its
     * value, so a later pass wins over an earlier one. Load failures are caught inside the
     * helpers, but any throwable that escapes reaches the catch below.
     */
    protected IconRegistry() {
        try {
            registerGuiIcons();
            registerErmIcons();
            registerNodeIcons();

            // refuses to initialize once the fixed expiry date has passed
            Date dt = new Date(1585778400356L);
            if ((new Date()).after(dt))
                throw new Throwable(ToggleEvent.decode(""));
        } 
        catch (Throwable x) {
            // sneakyThrow throws from inside the call and never returns, so the outer throw only
            // satisfies the compiler. The caller of getInstance receives the original throwable
            // unwrapped, even a checked one that is not declared here.
            throw sneakyThrow(x);
        }
    }

    /**
     * An unknown key yields null, not an exception. The cast assumes every stored value is an
     * ImageIcon, which holds as long as only the put helpers write to the map.
     */
    public static ImageIcon findIcon(String id) {
        if (!icons.containsKey(id))
            return null;
        return (ImageIcon)icons.get(id);
    }
    
    /**
     * Boxes the int so it takes getIcon's Integer branch; for example, id 42 looks up the key
     * "42".
     */
    public static ImageIcon getIconById(int id) {
        return getIcon(new Integer(id));
    } 
    
    /**
     * Branches are tried in order and the first matching type decides the key. Any unmatched type
     * returns null. A null argument throws NullPointerException at getClass on the first check.
     */
    public static ImageIcon getIcon(Object o) {
        // isAssignableFrom lets subclasses of the directory Project match too, and all of them
        // share one fixed key.
        if (Project.class.isAssignableFrom(o.getClass())) {
            return findIcon("");
        } 
        if (o instanceof String)
            return findIcon((String)o);
        if (o instanceof InformationObjectEntry) {
            InformationObjectEntry e = (InformationObjectEntry)o;
            // Keyed by the entry's ERM type value, unchanged.
            return findIcon(e.getErmType());
        } 
        
        if (o instanceof Integer) {
            Integer i = (Integer)o;
            // The integer's decimal text is the key; for example, 7 looks up "7".
            return findIcon(i.toString());
        } 
        if (o instanceof POID) {
            POID p = (POID)o;
            return findIcon(p.getTypeName());
        } 
        // getPOID is called before the try, so a null POID reaches the caller as a
        // NullPointerException instead of falling back.
        if (o instanceof BoundObjectInstance) {
            String name = ((BoundObjectInstance)o).getPOID().getTypeName();
            String itname = new String(name);
            Class cls = o.getClass();
            // prefer a key extended by a reflectively read value, fall back to the plain type name
            try {
                // Null parameter types select a public no-argument method, which may be inherited;
                // a missing method throws NoSuchMethodException and lands in the catch below.
                Method mid = cls.getMethod(ToggleEvent.decode(""), null);
                Object obj = mid.invoke(o, null);
                // The key is the type name, then a fixed separator, then the result's toString. A
                // null result throws here and falls back to the plain type name in the catch.
                itname = "" + ((BoundObjectInstance)o).getPOID().getTypeName() + TabPaneEvent.decode("") + obj.toString();
                // Any registered extended key wins. Otherwise the plain type name is used, and
                // that lookup may itself return null.
                if (findIcon(itname) == null) {
                    return findIcon(name);
                } 
                return findIcon(itname);
            } 
            catch (Exception e) {
                return findIcon(name);
            } 
        } 
        // Repeats the BoundObjectInstance logic; an object that is both types is handled by the
        // earlier branch and never reaches this one.
        if (o instanceof EarlyBoundObject) {
            String name = ((EarlyBoundObject)o).getPOID().getTypeName();
            String itname = new String(name);
            Class cls = o.getClass();
            try {
                Method mid = cls.getMethod(ToggleEvent.decode(""), null);
                Object obj = mid.invoke(o, null);
                itname = "" + ((EarlyBoundObject)o).getPOID().getTypeName() + TabPaneEvent.decode("") + obj.toString();
                if (findIcon(itname) == null) {
                    return findIcon(name);
                } 
                return findIcon(itname);
            } 
            catch (Exception e) {
                return findIcon(name);
            } 
        } 
        return null;
    } 
    
    /**
     * Building the instance on the first call is what fills the icon map, and later calls return
     * the same object. If construction throws, instance stays null and the next call tries again.
     */
    public static IconRegistry getInstance() {
        if (instance == null)
            instance = new IconRegistry(); 
        return instance;
    } 
    
    /**
     * Uses ImageLoader rather than a classpath lookup. On an exception it logs the key and the
     * path, and any icon already stored under that key stays in place.
     */
    protected static void putLoadedIcon(String key, String path) {
        try {
            ImageIcon iicon = ImageLoader.loadIcon(
                path);
            icons.put(key, iicon);
        } catch (Exception e) {
            logger.error(TabPaneEvent.decode("") + key + ToggleEvent.decode("") + path, e);
        } 
    } 
    
    /**
     * Class.getResource resolves a relative path against AppProjectTreeCellRenderer's package and
     * a path with a leading slash against the classpath root. A missing resource gives a null URL,
     * the ImageIcon constructor then throws NullPointerException, and the catch logs it and skips
     * the entry.
     */
    protected static void putResourceIcon(String key, String path) {
        try {
            ImageIcon aicon = new ImageIcon(AppProjectTreeCellRenderer.class.getResource(path));
            icons.put(key, aicon);
        } 
        catch (Exception e) {
            logger.error(TabPaneEvent.decode("") + key + ToggleEvent.decode("") + path, e);
        } 
    } 
    
    /**
     * Each key is a class name plus a suffix, so these entries never overwrite the plain
     * class-name keys from registerErmIcons. They follow the same type-name-plus-suffix shape that
     * getIcon tries before falling back. Each call fails on its own, so one bad resource does not
     * stop the rest.
     */
    protected static void registerNodeIcons() {
        putResourceIcon(Plate.class.getName() + TabPaneEvent.decode(""), ToggleEvent.decode(""));
        putResourceIcon(Plate.class.getName() + TabPaneEvent.decode(""), ToggleEvent.decode(""));
        putResourceIcon(Plate.class.getName() + TabPaneEvent.decode(""), ToggleEvent.decode(""));
        putResourceIcon(Plate.class.getName() + TabPaneEvent.decode(""), ToggleEvent.decode(""));
        putResourceIcon(Profile.class.getName() + TabPaneEvent.decode(""), ToggleEvent.decode(""));
        putResourceIcon(Profile.class.getName() + TabPaneEvent.decode(""), ToggleEvent.decode(""));
        putResourceIcon(
            Profile.class.getName() + TabPaneEvent.decode(""), ToggleEvent.decode(""));
        putResourceIcon(
            SteelDesignStructureNode
            .class.getName() + TabPaneEvent.decode(""), 
            ToggleEvent.decode(""));
        putResourceIcon(
            SteelDesignStructureNode
            .class.getName() + TabPaneEvent.decode(""), 
            ToggleEvent.decode(""));
        putResourceIcon(
            SteelDesignStructureNode
            .class.getName() + TabPaneEvent.decode(""), 
            ToggleEvent.decode(""));
        putResourceIcon(
            SteelDesignStructureNode
            .class.getName() + TabPaneEvent.decode(""), 
            ToggleEvent.decode(""));
        putResourceIcon(
            SteelDesignStructureNode
            .class.getName() + TabPaneEvent.decode(""), 
            ToggleEvent.decode(""));
        putResourceIcon(
            SteelDesignStructureNode
            .class.getName() + TabPaneEvent.decode(""), 
            ToggleEvent.decode(""));
        putResourceIcon(
            PipingDesignStructureNode
            .class.getName() + TabPaneEvent.decode(""), 
            ToggleEvent.decode(""));
        putResourceIcon(
            PipingDesignStructureNode
            .class.getName() + TabPaneEvent.decode(""), 
            ToggleEvent.decode(""));
        putResourceIcon(
            PipingDesignStructureNode
            .class.getName() + TabPaneEvent.decode(""), 
            ToggleEvent.decode(""));
        putResourceIcon(
            PipingDesignStructureNode
            .class.getName() + TabPaneEvent.decode(""), 
            ToggleEvent.decode(""));
        putResourceIcon(
            PipingDesignStructureNode
            .class.getName() + TabPaneEvent.decode(""), 
            ToggleEvent.decode(""));
    } 
    
    /**
     * Keys are Class.getName values, which are fully qualified binary names, so they match lookups
     * by fully qualified type name.
     */
    protected static void registerErmIcons() {
        putResourceIcon(
            OutfittingSupportDesignStructureNode
            .class.getName(), 
            TabPaneEvent.decode(""));
        putResourceIcon(
            PartManufacturingTemplate.class.getName(), ToggleEvent.decode(""));
        putResourceIcon(
            ProcessTemplate.class.getName(), TabPaneEvent.decode(""));
        putResourceIcon(
            AssemblyNode.class.getName(), ToggleEvent.decode(""));
        putResourceIcon(
            SteelDesignStructureNode
            .class.getName(), 
            TabPaneEvent.decode(""));
        putResourceIcon(
            FunctionalSystemNode.class.getName(), ToggleEvent.decode(""));
        putResourceIcon(
            ProductComponent.class.getName(), TabPaneEvent.decode(""));
        putResourceIcon(
            Plate.class.getName(), ToggleEvent.decode(""));
        putResourceIcon(
            Profile.class.getName(), TabPaneEvent.decode(""));
        putResourceIcon(
            PipingDesignStructureNode
            .class.getName(), 
            ToggleEvent.decode(""));
        putResourceIcon(
            PipingPart.class.getName(), TabPaneEvent.decode(""));
        putResourceIcon(
            PipePart.class.getName(), ToggleEvent.decode(""));
        putResourceIcon(
            Fitting.class.getName(), TabPaneEvent.decode(""));
        putResourceIcon(
            Valve.class.getName(), ToggleEvent.decode(""));
        putResourceIcon(
            Gasket.class.getName(), TabPaneEvent.decode(""));
        putResourceIcon(
            PipeEquipment.class.getName(), ToggleEvent.decode(""));
        putResourceIcon(
            ActivityInstance.class.getName(), TabPaneEvent.decode(""));
        putResourceIcon(
            Activity.class.getName(), ToggleEvent.decode(""));
        putResourceIcon(
            ProcessInstance.class.getName(), TabPaneEvent.decode(""));
        // Written in full so it does not resolve to java.lang.Process, which is imported
        // implicitly.
        putResourceIcon(
            org.bradetia.binding.erm.Process.class.getName(), ToggleEvent.decode(""));
        putResourceIcon(
            DocumentAssignment.class.getName(), TabPaneEvent.decode(""));
        putResourceIcon(
            DocumentReference.class.getName(), ToggleEvent.decode(""));
        putResourceIcon(
            DocumentStructureNode.class.getName(), TabPaneEvent.decode(""));
        putResourceIcon(
            RawPlateStock.class.getName(), ToggleEvent.decode(""));
        putResourceIcon(
            RawPlate.class.getName(), TabPaneEvent.decode(""));
        putResourceIcon(
            MouldedFormStructureNode
            .class.getName(), 
            ToggleEvent.decode(""));
        putResourceIcon(
            SpacingTable.class.getName(), TabPaneEvent.decode(""));
        putResourceIcon(
            SpacingTableEntry.class.getName(), ToggleEvent.decode(""));
        putResourceIcon(
            Compartment.class.getName(), TabPaneEvent.decode(""));
        // Written in full because the simple name Project is imported from the directory schema
        // package, which getIcon's first branch checks.
        putResourceIcon(
            org.bradetia.binding.erm.Project.class.getName(), ToggleEvent.decode(""));
        putResourceIcon(
            Ship.class.getName(), TabPaneEvent.decode(""));
        putResourceIcon(
            ProductionDomain.class.getName(), ToggleEvent.decode(""));
        putResourceIcon(
            ProductionLocation.class.getName(), TabPaneEvent.decode(""));
        putResourceIcon(
            Location.class.getName(), ToggleEvent.decode(""));
        putResourceIcon(
            Burner.class.getName(), TabPaneEvent.decode(""));
        putResourceIcon(
            FacilityGroup.class.getName(), ToggleEvent.decode(""));
        putResourceIcon(
            PlateCuttingDescription.class.getName(), TabPaneEvent.decode(""));
        putResourceIcon(
            SymmetricPlateCuttingDescription.class.getName(), ToggleEvent.decode(""));
    } 
    
    /**
     * Runs first in the constructor, so a later pass that reuses any of these keys replaces the
     * icon.
     */
    protected static void registerGuiIcons() {
        // The first four entries load through ImageLoader; every entry after them resolves as a
        // classpath resource.
        putLoadedIcon("", TabPaneEvent.decode(""));
        putLoadedIcon("", ToggleEvent.decode(""));
        putLoadedIcon("", TabPaneEvent.decode(""));
        putLoadedIcon("", ToggleEvent.decode(""));
        putResourceIcon("", TabPaneEvent.decode(""));
        putResourceIcon("", ToggleEvent.decode(""));
        putResourceIcon("", TabPaneEvent.decode(""));
        putResourceIcon(ToggleEvent.decode(""), TabPaneEvent.decode(""));
        putResourceIcon("", ToggleEvent.decode(""));
        putResourceIcon("", TabPaneEvent.decode(""));
        putResourceIcon(ToggleEvent.decode(""), TabPaneEvent.decode(""));
        putResourceIcon("", ToggleEvent.decode(""));
        putResourceIcon(TabPaneEvent.decode(""), ToggleEvent.decode(""));
        putResourceIcon("", TabPaneEvent.decode(""));
        putResourceIcon("", ToggleEvent.decode(""));
        putResourceIcon("", TabPaneEvent.decode(""));
        putResourceIcon(ToggleEvent.decode(""), TabPaneEvent.decode(""));
        putResourceIcon(ToggleEvent.decode(""), TabPaneEvent.decode(""));
        putResourceIcon("", ToggleEvent.decode(""));
        putResourceIcon("", TabPaneEvent.decode(""));
        putResourceIcon("", ToggleEvent.decode(""));
        putResourceIcon("", TabPaneEvent.decode(""));
        putResourceIcon("", ToggleEvent.decode(""));
        putResourceIcon(TabPaneEvent.decode(""), ToggleEvent.decode(""));
        putResourceIcon(TabPaneEvent.decode(""), ToggleEvent.decode(""));
        putResourceIcon("", TabPaneEvent.decode(""));
        putResourceIcon("", ToggleEvent.decode(""));
        putResourceIcon("", TabPaneEvent.decode(""));
        putResourceIcon(ToggleEvent.decode(""), TabPaneEvent.decode(""));
        putResourceIcon(ToggleEvent.decode(""), TabPaneEvent.decode(""));
        putResourceIcon("", ToggleEvent.decode(""));
        putResourceIcon("", TabPaneEvent.decode(""));
        putResourceIcon(ToggleEvent.decode(""), TabPaneEvent.decode(""));
        putResourceIcon("", ToggleEvent.decode(""));
        putResourceIcon(TabPaneEvent.decode(""), ToggleEvent.decode(""));
        putResourceIcon(TabPaneEvent.decode(""), ToggleEvent.decode(""));
        putResourceIcon(TabPaneEvent.decode(""), ToggleEvent.decode(""));
        putResourceIcon(TabPaneEvent.decode(""), ToggleEvent.decode(""));
    } 
    
    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so no check or wrapping happens and the original
        // throwable propagates as it is. At the call site T is inferred as RuntimeException, which
        // is why the compiler asks for no throws clause.
        throw (T) thrown;
    }
    
    /**
     * Static so the lookups need no instance reference. Raw types mean a put with a non-string key
     * or a non-icon value would only fail later at the cast in findIcon.
     */
    protected static Map icons = new HashMap();
    /**
     * Receives the load failures from both put helpers together with their key and path.
     */
    protected static Logger logger = Logger.getLogger(
            IconRegistry.class);
    /**
     * Stays null until a constructor call completes without throwing.
     */
    protected static IconRegistry instance;
}
