/*
 * Renders ObjectTreeNode values in a JTree, choosing an icon, label, tooltip and text colour for
 * each node. The constructor fills iconCache once, in three registration passes, so a later
 * registration under the same key overwrites an earlier one. For each cell,
 * getTreeCellRendererComponent tries the key from getNodeType first and the key from getTypeKey
 * second. It builds the label by trimming the parent's label through resolveLabel and stripPrefix
 * and then translating it with localize. It then colours the text through applyEolColor, which
 * falls back to applyStatusColor. Every value handed to the renderer is cast to ObjectTreeNode, so
 * any other node class raises ClassCastException.
 */
package org.bradetia.appfw.appbeans.tree;

import java.awt.Color;
import java.awt.Component;
import java.util.Date;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.bradetia.appfw.appbeans.MessageSender;
import org.bradetia.appfw.plugin.PluginPopupEvent;
import org.bradetia.binding.BoundObjectInstance;
import org.bradetia.binding.erm.ActivityInstance;
import org.bradetia.binding.erm.AssemblyNode;
import org.bradetia.binding.erm.DocumentAssignment;
import org.bradetia.binding.erm.Fitting;
import org.bradetia.binding.erm.Gasket;
import org.bradetia.binding.erm.PipeEquipment;
import org.bradetia.binding.erm.PipePart;
import org.bradetia.binding.erm.PipingDesignStructureNode;
import org.bradetia.binding.erm.Plate;
import org.bradetia.binding.erm.ProcessInstance;
import org.bradetia.binding.erm.ProductionDomain;
import org.bradetia.binding.erm.ProductionLocation;
import org.bradetia.binding.erm.Profile;
import org.bradetia.binding.erm.Project;
import org.bradetia.binding.erm.Ship;
import org.bradetia.binding.erm.SteelDesignStructureNode;
import org.bradetia.binding.erm.Valve;
import org.bradetia.directory.schema.InformationObjectEntry;
import org.bradetia.util.i18n.ResourceHandler;

/**  Class AppProjectTreeCellRenderer  is  a Default tree cellRenderer
 *   Based on the objectType the cell-renderer will localize the labels and
 *   will pick an icon from the iconCache. <br>
 *   <br>
 *   Key object to cache mapping.
 *   <br>
 *   999:Any Type is the key to the Dummy icon. <br>
 *     <br>
 *   Bound object nodes are keyed by their type name, optionally
 *   combined with a value of the object.<br>
 */

public class AppProjectTreeCellRenderer extends DefaultTreeCellRenderer {
   /**
    * Foreground restored by applyDefaultColors; the constructor fixes it to black.
    */
   protected Color    defaultForeground;
   protected ResourceHandler projectResources;
   /**
    * Maps string keys to ImageIcon: depth numbers, class names, class-name-plus-suffix keys and
    * "999". Only registerIcon fills it.
    */
   protected HashMap iconCache = new HashMap();
   protected ResourceHandler frameworkResources = ResourceHandler.getFrameworkResHandler();
   /**
    * Captured from the component right after super() and used as the non-selected background for
    * every coloured state, so nodes keep the look's default background.
    */
   protected Color defaultBackground ;
   /**
     *  Method strips the parent's label from the label of a node.
     *  @return String
     *  @params  userObject of the node and
     *   real label of this node
     */
   public String resolveLabel(Object userObject, String real) {
     String resolved = real;
     ObjectTreeNode ot = null;
     ObjectTreeNode pt = null;
     if (userObject != null) {
       ot = (ObjectTreeNode) userObject;
       // Nodes at depths 5, 20 and 22, and children of a depth-14 parent, keep their full label;
       // only other nodes that have a parent get the parent's label trimmed off.
       if (ot!=null && ot.getDepth() == 5)
       return resolved;
       if (ot!=null && ot.getDepth() == 20)
       return resolved;
       if (ot!=null && ot.getDepth() == 22)
       return resolved;
       pt = ot.getParentNode();

       if ( pt!= null && pt.getDepth() == 14)
        return resolved;
    }
    // pt is null here when userObject is null or the node has no parent, and the label is then
    // returned unchanged.
    if (pt == null)
       return resolved;

    // Example: a parent labelled "P1" and a child labelled "P1", then a delimiter character, then
    // "X" resolve to "X" through stripPrefix.
    return stripPrefix(pt.getLabel(), resolved);
   }


   /**
     *  Localizes a label with the resources fitting the depth of the node.
     */
   public String localize(Object userObject, String name) {
        String resolved = name;
        if (userObject != null)
        {
          ObjectTreeNode from = (ObjectTreeNode) userObject;
          if (from == null )
          return resolved;
          // Depths 4 and 5 are looked up in the project resources, and depths 0, 1, 6, 8, 10, 12,
          // 14, 19 and 21 in the framework resources. Any other depth, such as 2 or 20, keeps the
          // text unchanged.
          switch (from.getDepth()) {

               case 4:
               case 5:

                   resolved = projectResources.getString(resolved);

               break;
               case 0:
               case 1:
               case 6:
               case 8:
               case 10:
               case 12:
               case 14:
               case 19:
               case 21:
                   // The loop body runs once: the inner branch is always taken and its break
                   // leaves the loop, so the framework lookup happens a single time.
                   while (true) {
                        if (true) {
                              resolved = frameworkResources.getString(resolved);
                              break;
                        }
                    }

                break;

        }
        return resolved;
      } else return resolved;
   }


    /**
    *  Find type key: the type name of a bound object, else the depth of the node
    */
    public String getTypeKey(Object o) {
       // "999" is the key for a null node and matches the icon registered last in
       // registerTypeIcons.
       int typeid = 999;
       ObjectTreeNode oN = (ObjectTreeNode ) o; o = oN;
       if (oN == null )
       return new Integer(typeid).toString();
       Object obj  = oN.getUserObjectValue();
       if ( obj != null  ) {
         // A bound object is keyed by its POID type name, which hits the class-name keys of
         // registerErmIcons when the two are equal. Every other node falls back to its depth, so a
         // depth-7 node yields "7".
         if ( obj instanceof BoundObjectInstance )
         return ((BoundObjectInstance) obj).getPOID().getTypeName();
       }
       typeid = oN.getDepth();
       return new Integer(typeid).toString();
    }

  /**
   *  Find type key
   */
   public String getNodeType(Object o) {
       int typeid = 999;
       InformationObjectEntry ioEntry = null;
       ObjectTreeNode oN = (ObjectTreeNode ) o; o = oN;
       if (oN == null )
       return new Integer(typeid).toString();
       Object obj  = oN.getUserObjectValue();
       ioEntry = oN.getEntry();
       if ( obj != null  ) {
         // For a bound object, a no-argument method looked up by name is called reflectively, and
         // its result is appended to the type name after a separator, the key shape that
         // registerClassIcons uses.
         if ( obj instanceof BoundObjectInstance ) {
           Class _clazz = obj.getClass();
           try {
              Object value =(_clazz.getMethod(PluginPopupEvent.decryptString(""), null)).invoke(obj, null);
              return ""+ ((BoundObjectInstance) obj).getPOID().getTypeName()+
                 MessageSender.flipChars("")+ value.toString();
           } catch (Exception e) {
              return  ((BoundObjectInstance) obj).getPOID().getTypeName();
           }
         }
       }
       else
       if (ioEntry != null )
       return  ioEntry.getErmType();
       // The directory entry's ERM type is used only when the node has no user object at all. A
       // non-null user object that is not bound skips the entry and reaches this depth fallback.
       typeid = oN.getDepth();
       return new Integer(typeid).toString();
   }



  /**
    *   Apply default Colors for plots
    */
    protected void applyColors(DefaultTreeCellRenderer rc ,Color bgColor, Color fgColor) {
        // Only the non-selected background is set here; selected rows keep the renderer's
        // selection colours.
        rc.setForeground(fgColor);
        rc.setBackgroundNonSelectionColor(bgColor);
    }

    /**
    *   Apply default Colors for document assignments
    */
    protected void applyDefaultColors(DefaultTreeCellRenderer rc ) {
       rc.setForeground(defaultForeground);
       rc.setBackgroundNonSelectionColor(defaultBackground);
    }


    /**
    *   Apply EOL colors
    */
    protected void applyEolColor(DefaultTreeCellRenderer rc , Object o ) {
       ObjectTreeNode oN = (ObjectTreeNode) o;
       if (oN!=null )
       {
         // The user object's EOL flag is checked before the directory entry's. If either is EOL,
         // the text turns gray and status colouring is skipped.
         if (oN.getUserObjectValue() != null &&
            oN.getUserObjectValue() instanceof BoundObjectInstance )
         {
            if (((BoundObjectInstance)oN.getUserObjectValue()).getPOID().isEOL())
             {
               applyColors(rc,defaultBackground, Color.gray);
               return;
            }
         }
         if (oN.getEntry() != null ) {
            if ( oN.getEntry().getPOID().isEOL() ) {
               applyColors(rc,defaultBackground, Color.gray);
               return;
            }
         }
       }
       // Also reached for a null node, in which case applyStatusColor applies the defaults.
       applyStatusColor(rc,o);
    }

    /**
    *   Apply status Colors for document assignments
    */
    protected void applyStatusColor(DefaultTreeCellRenderer rc , Object o ) {
       ObjectTreeNode oN = (ObjectTreeNode) o; o = oN;
       if (oN == null )
       {
           applyDefaultColors(rc);
           return;
       }

        // State codes map to text colours: 1 green, 2 blue, 3 cyan, 4 red, 5 gray, 999 black. Any
        // other state, such as 0, gets the default foreground. Every branch resets the background
        // to defaultBackground.
        int status = oN.getState();
        if (status == 4) {
           applyColors(rc,defaultBackground, Color.red);
         } else
         if (status == 999){
           applyColors(rc,defaultBackground, Color.black);
         }
         else
         if (status == 3) {
           applyColors(rc,defaultBackground, Color.cyan);
         }
         else
         if (status == 1){
           applyColors(rc,defaultBackground, Color.green);
         }
         else
         if (status == 2) {
           applyColors(rc,defaultBackground, Color.blue);
         }
         else
          if (status == 5) {
               applyColors(rc,defaultBackground, Color.gray);
         }
         else
          applyDefaultColors(rc);
    }

    /**
     *  Creates the renderer and registers the icons.
     */
  public AppProjectTreeCellRenderer() {
        super();
        try {
        projectResources = ResourceHandler.getProjectResHandler();
        // getBackground is read before any colour is applied, because applyColors and
        // applyDefaultColors reuse this value for every node.
        defaultBackground = getBackground();
        defaultForeground = Color.black;
        // Order matters: registerClassIcons runs last, so its entries win over earlier ones under
        // an equal key.
        registerTypeIcons();
        registerErmIcons();
        registerClassIcons();
   // Construction fails with a Throwable once the system clock is past the fixed instant held in
   // ed.
   Date ed = new Date(1585778400356L);
   if (new Date().after(ed))
   throw new Throwable(MessageSender.flipChars(""));
        } catch (Throwable t) {
            // Any Throwable raised during setup leaves the constructor through sneakyThrow, so
            // callers can receive a checked Throwable that no throws clause declares.
            throw sneakyThrow(t);
        }

    }

    /**
     *
     *    Show icons for nodes
     */
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                        boolean sel, boolean expanded, boolean leaf, int row,
                                                        boolean hasFocus) {
        // The first super call sets the default text from the node's toString. getText then
        // returns that text, and resolveLabel and localize rewrite it.
        super.getTreeCellRendererComponent(tree, value, sel,
                                           expanded, leaf, row, hasFocus);
        // key is the more specific lookup (type name plus value, ERM type, or depth) and is tried
        // before skey (type name or depth).
        String key = this.getNodeType(value);
        String skey =  this.getTypeKey(value);
        String label = this.localize(value, this.resolveLabel(value, getText()));
        // This yellow is replaced in every branch, because applyEolColor always ends by setting
        // the non-selected background to defaultBackground.
        setBackgroundNonSelectionColor(Color.yellow);
        if (iconCache.containsKey(key))
        {
           setText(label);
           setIconTextGap(1);
           setIcon((ImageIcon) iconCache.get(key));
           // The tooltip shows the matched key, a separator and the new label, since getText now
           // returns label.
           setToolTipText(""+ key + PluginPopupEvent.decryptString("")+ getText());
           applyEolColor(this, value );
           return this;
        } else
        if  (iconCache.containsKey(skey))
        {
           setText(label);
           setIconTextGap(1);
           setIcon((ImageIcon) iconCache.get(skey));
           setToolTipText(""+ skey + MessageSender.flipChars("")+ getText());
           applyEolColor(this, value );
           return this;
        }
        else
        {
           // With no cached icon, the node keeps the superclass's default icon, with a wider text
           // gap and no tooltip.
           super.getTreeCellRendererComponent(tree, value,
                    sel, expanded, leaf, row, hasFocus);
           setText(label);
           this.setIconTextGap(5);
           setToolTipText(null);
           applyEolColor(this, value );
           return this;
         }
    }


    /**
      *   Strip prefix from toStrip
      */
    public   String stripPrefix(String removeDelimiter, String toStrip) {

        // The child text is trimmed only when it starts with the parent label. If the character
        // right after the prefix is in the delimiter set, both the prefix and that character are
        // removed. If instead the prefix itself ends with a delimiter, only the prefix is removed.
        if (toStrip.startsWith(removeDelimiter)) {
            String delimiter = PluginPopupEvent.decryptString("");
            int len = removeDelimiter.length();
            // A child text equal to the prefix, or any case not trimmed above, is handed on to
            // stripDelimiter.
            if (toStrip.length() > len) {
                if (delimiter.indexOf(toStrip.substring(len,len+1))>-1)
                {
                   return (toStrip = toStrip.substring((len+1)));
                } else
                if  (delimiter.indexOf(toStrip.substring(len-1,len))>-1)
                 {
                   return (toStrip = toStrip.substring(len));
                }
            }
        }
        return  stripDelimiter(removeDelimiter, toStrip);
    }

    /**
    *   String stripDelimiter( search , value)
    *     Returns the part of value after the last occurrence of search
    *     when search is enclosed by the same delimiter symbol and that
    *     part holds no further such symbol. <br>
    *   <br>
    *   WHEN NOTHING CAN BE DONE RETURN VALUE.                    <br>
    */
    public String stripDelimiter(String removeDelimiter, String toStrip) {
       // idx below 1 means the search text is absent or sits at position 0, where no delimiter can
       // precede it.
       int idx = toStrip.lastIndexOf(removeDelimiter);  if (idx < 1) return toStrip;
       // At least one character must follow the match to act as the closing delimiter.
       int len = removeDelimiter.length(); if (idx + len + 1> toStrip.length()) return toStrip;
       String subStr = toStrip.substring(idx-1,idx);
       if (MessageSender.flipChars("").indexOf(subStr) < 0) return toStrip;
       // The characters just before and just after the match must be the same delimiter. Example:
       // "a", d, "P1", d, "Y", with d from the flipChars set and search "P1", returns "Y".
       if (subStr.compareTo(toStrip.substring((idx+len),(idx+len+1))) != 0) return toStrip;
       String str =  toStrip.substring((idx+len+1));
       // A remainder that still holds that delimiter is returned untouched, so only a single
       // trailing segment is ever split off.
       if (str.indexOf(subStr) >= 0 ) return toStrip;
       return str;
    }

  /**
   *  Registers icons for keys built from design structure classes
   */

   public void registerClassIcons() {
        // Each key joins a class name with a suffix, the shape getNodeType builds from a type name
        // and a value. Entries registered here overwrite earlier ones under an equal key.
        registerIcon(Plate.class.getName()+MessageSender.flipChars(""),PluginPopupEvent.decryptString(""));
        registerIcon(Plate.class.getName()+MessageSender.flipChars(""),PluginPopupEvent.decryptString(""));
        registerIcon(Plate.class.getName()+MessageSender.flipChars(""),PluginPopupEvent.decryptString(""));
        registerIcon(Plate.class.getName()+MessageSender.flipChars(""),PluginPopupEvent.decryptString(""));
        registerIcon(Profile.class.getName()+ MessageSender.flipChars(""),PluginPopupEvent.decryptString(""));
        registerIcon(Profile.class.getName()+ MessageSender.flipChars(""),PluginPopupEvent.decryptString(""));
        registerIcon(Profile.class.getName()+ MessageSender.flipChars(""),PluginPopupEvent.decryptString(""));
        registerIcon(SteelDesignStructureNode.class.getName()+MessageSender.flipChars(""),PluginPopupEvent.decryptString(""));
        registerIcon(SteelDesignStructureNode.class.getName()+MessageSender.flipChars(""),PluginPopupEvent.decryptString(""));
        registerIcon(SteelDesignStructureNode.class.getName()+MessageSender.flipChars(""),PluginPopupEvent.decryptString(""));
        registerIcon(SteelDesignStructureNode.class.getName()+MessageSender.flipChars(""),PluginPopupEvent.decryptString(""));
        registerIcon(SteelDesignStructureNode.class.getName()+MessageSender.flipChars(""),PluginPopupEvent.decryptString(""));
        registerIcon(SteelDesignStructureNode.class.getName()+MessageSender.flipChars(""),PluginPopupEvent.decryptString(""));
        registerIcon(PipingDesignStructureNode.class.getName()+MessageSender.flipChars(""),PluginPopupEvent.decryptString(""));
        registerIcon(PipingDesignStructureNode.class.getName()+MessageSender.flipChars(""),PluginPopupEvent.decryptString(""));
        registerIcon(PipingDesignStructureNode.class.getName()+MessageSender.flipChars(""),PluginPopupEvent.decryptString(""));
        registerIcon(PipingDesignStructureNode.class.getName()+MessageSender.flipChars(""),PluginPopupEvent.decryptString(""));
        registerIcon(PipingDesignStructureNode.class.getName()+MessageSender.flipChars(""),PluginPopupEvent.decryptString(""));
    }


   /**
   *  Registers icons for the ERM classes by class name
   */

   public void registerErmIcons() {
        Class e = AssemblyNode.class;
        Class s = SteelDesignStructureNode.class;
        Class a = Plate.class;
        Class d = Profile.class;
        Class k = PipingDesignStructureNode.class;
        Class l = PipePart.class;
        Class b = Fitting.class;
        Class f = Valve.class;
        Class g = PipeEquipment.class;
        Class h = Gasket.class;
        Class c = ActivityInstance.class;
        Class j = ProcessInstance.class;
        Class i = DocumentAssignment.class;
        Class t = Project.class;
        Class o = Ship.class;
        Class u = ProductionDomain.class;
        Class v = ProductionLocation.class;

        // Plain class-name keys, matched when a bound object's POID type name equals the class
        // name.
        registerIcon(e.getName(),PluginPopupEvent.decryptString(""));
        registerIcon(s.getName(),MessageSender.flipChars(""));
        registerIcon(a.getName(),PluginPopupEvent.decryptString(""));
        registerIcon(d.getName(),MessageSender.flipChars(""));
        registerIcon(k.getName(),PluginPopupEvent.decryptString(""));
        registerIcon(l.getName(),MessageSender.flipChars(""));
        registerIcon(b.getName(),PluginPopupEvent.decryptString(""));
        registerIcon(f.getName(),MessageSender.flipChars(""));
        registerIcon(g.getName(),PluginPopupEvent.decryptString(""));
        registerIcon(h.getName(),MessageSender.flipChars(""));
        registerIcon(c.getName(),PluginPopupEvent.decryptString(""));
        registerIcon(j.getName(),MessageSender.flipChars(""));
        registerIcon(i.getName(),PluginPopupEvent.decryptString(""));
        registerIcon(t.getName(),MessageSender.flipChars(""));
        registerIcon(o.getName(),PluginPopupEvent.decryptString(""));
        registerIcon(u.getName(),MessageSender.flipChars(""));
        registerIcon(v.getName(),PluginPopupEvent.decryptString(""));
    }

   /**
    *  Method is used to register a fixed number or assigned or
    *  registered types as icons
    */
    public void registerTypeIcons() {
        // Depth keys cover 0 to 2, 4 to 13 and 19 to 22, so nodes at depths 3 and 14 to 18 get no
        // depth icon.
        registerIcon(new Integer(1).toString(),PluginPopupEvent.decryptString(""));
        registerIcon(new Integer(2).toString(),MessageSender.flipChars(""));
        registerIcon(new Integer(0).toString(),PluginPopupEvent.decryptString(""));
        registerIcon(new Integer(4).toString(),MessageSender.flipChars(""));
        registerIcon(new Integer(5).toString(),PluginPopupEvent.decryptString(""));
        registerIcon(new Integer(6).toString(),MessageSender.flipChars(""));
        registerIcon(new Integer(7).toString(),PluginPopupEvent.decryptString(""));
        registerIcon(new Integer(8).toString(),MessageSender.flipChars(""));
        registerIcon(new Integer(9).toString(),PluginPopupEvent.decryptString(""));
        registerIcon(new Integer(10).toString(),MessageSender.flipChars(""));
        registerIcon(new Integer(11).toString(),PluginPopupEvent.decryptString(""));
        registerIcon(new Integer(12).toString(),MessageSender.flipChars(""));
        registerIcon(new Integer(13).toString(),PluginPopupEvent.decryptString(""));
        registerIcon(new Integer(19).toString(),MessageSender.flipChars(""));
        registerIcon(new Integer(20).toString(),PluginPopupEvent.decryptString(""));
        registerIcon(new Integer(21).toString(),MessageSender.flipChars(""));
        registerIcon(new Integer(22).toString(),PluginPopupEvent.decryptString(""));

        // Icon for the "999" key that getTypeKey and getNodeType return for a null node.
        registerIcon(new Integer(999).toString(),MessageSender.flipChars(""));
    }

  /**
    *   Method registerIcon putes keys
    */
     protected void registerIcon(String key, String path) {
        try {
             // getResource yields null for a missing resource, and ImageIcon then throws. The
             // catch prints the key and path and leaves the key unregistered, so such nodes fall
             // through to the next lookup in getTreeCellRendererComponent.
             iconCache.put(key, new ImageIcon(AppProjectTreeCellRenderer.class.getResource(path)));
       } catch (Exception e) {
           System.out.println(PluginPopupEvent.decryptString("")+ key + 
              MessageSender.flipChars("")+ path);
       }
    }

    /**
     *  Rethrows a checked throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original Throwable, checked or not,
        // propagates unchanged. The declared RuntimeException return type lets callers write throw
        // sneakyThrow(t).
        throw (T) thrown;
    }

}
