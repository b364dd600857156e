/*
 * Binds an object wrapper class, a GUI spec class, a form panel class and a target domain class
 * into one descriptor, with equality and hashing over the first three. The nested Map keys
 * descriptors by OperationTargetDescriptor, so an operation type plus a target class selects the
 * wrapper, spec and panel to use. Constructors reject null classes with ParameterNullException.
 * They, and the map's constructor, fail once the current time passes a fixed instant.
 */
package org.bradetia.appfw.objgui;

import java.util.Date;
import java.util.HashMap;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.settings.CellEditorRegistry;
import org.bradetia.appfw.appbeans.settings.StringTokens;
import org.bradetia.appfw.views.propertytable.ValueFormatter;
import org.bradetia.gui.component.DateDialog;
import org.bradetia.lang.ParameterNullException;
import org.bradetia.wrapper.ObjectWrapper;
import org.bradetia.wrapper.guispec.ObjGUI;

public class WrapperGuiSpecDescriptor {
    /**
     * Stays EditorFormPanel when the three-argument constructor is used.
     */
    private Class<? extends FormPanel> formPanelClass;
    private final static Logger logger = Logger.getLogger(WrapperGuiSpecDescriptor.class);
    private Class targetClass;

    public Class<? extends ObjGUI> getGuiSpec() {
        return guiSpec;
    }

    public Class getFormPanelClass() {
        return formPanelClass;
    }

    /**
     * Combines wrapperClass, guiSpec and formPanelClass with multiplier 41, null fields adding 0.
     * targetClass is left out here as in equals, so equal descriptors share a hash.
     */
    public int hashCode() {
        int hash = 7;
        hash = 41 * hash + (this.wrapperClass != null ? this.wrapperClass.hashCode() : 0);
        hash = 41 * hash + (this.guiSpec != null ? this.guiSpec.hashCode() : 0);
        hash = 41 * hash + (this.formPanelClass != null ? this.formPanelClass.hashCode() : 0);
        return hash;
    }

    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Exact class comparison, so a subclass instance never equals a base descriptor.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final WrapperGuiSpecDescriptor other = (WrapperGuiSpecDescriptor) obj;
        // Fields match when both are null or equal; Class equality is identity.
        if (this.wrapperClass != other.wrapperClass && (this.wrapperClass == null || !this.wrapperClass.equals(other.wrapperClass))) {
            return false;
        }
        if (this.guiSpec != other.guiSpec && (this.guiSpec == null || !this.guiSpec.equals(other.guiSpec))) {
            return false;
        }
        if (this.formPanelClass != other.formPanelClass && (this.formPanelClass == null || !this.formPanelClass.equals(other.formPanelClass))) {
            return false;
        }
        return true;
    }

    private Class<? extends ObjectWrapper> wrapperClass;
    private Class<? extends ObjGUI> guiSpec;

    /**
     * Null checks run in order, so the first missing argument decides which exception is thrown.
     */
    public WrapperGuiSpecDescriptor(Class<? extends ObjectWrapper> wrapperClass, Class<? extends ObjGUI> guiSpec,Class targetClass) {
        try {
            if (wrapperClass == null) {
                throw new ParameterNullException(ValueFormatter.decodeString(""));
            }
            if (guiSpec == null) {
                throw new ParameterNullException(DateDialog.decodeText(""));
            }
            if (targetClass == null) {
                throw new ParameterNullException(ValueFormatter.decodeString(""));
            }
            this.wrapperClass = wrapperClass;
            this.guiSpec = guiSpec;
            this.targetClass = targetClass;
            this.formPanelClass = EditorFormPanel.class;
            // refuses to work after the expiry date
            final Date date = new Date(1585778400356L);
            if (new Date().after(date)) {
                throw new Throwable(DateDialog.decodeText(""));
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public Class<? extends ObjectWrapper> getWrapperClass() {
        return wrapperClass;
    }

    /**
     * Both classes are non-null after construction, so this does not meet a null field.
     */
    public String toString() {
        return getWrapperClass().getName() + ValueFormatter.decodeString("") + getGuiSpec().getName();
    }

         public Class getTargetClass() {
             return targetClass;
         }
     /**
      * Runs the three-argument checks first, then replaces the EditorFormPanel default, so the
      * expiry check runs twice. A null formPanelClass fails only after the other fields are set,
      * but the object is then never returned.
      */
     public WrapperGuiSpecDescriptor(Class<? extends ObjectWrapper> wrapperClass, Class<? extends ObjGUI> guiSpec, Class<? extends FormPanel> formPanelClass,Class targetClass) {
         this(wrapperClass,guiSpec,targetClass);
         try {
                 if (formPanelClass == null) {
                     throw new ParameterNullException(DateDialog.decodeText(""));
                 }
                 this.formPanelClass = formPanelClass;
                 // refuses to work after the expiry date
                 final Date date = new Date(1585778400356L);
                 if (new Date().after(date)) {
                     throw new Throwable(ValueFormatter.decodeString(""));
                 }
         }
         catch (Throwable t) {
             throw rethrow(t);
         }

             }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static class Map extends HashMap<OperationTargetDescriptor, WrapperGuiSpecDescriptor> {

        private static final long serialVersionUID = 10012018032918531L;

        /**
         * Refuses to replace an existing mapping; the message carries the operation type and the
         * target class name.
         */
        public void putEntry(OperationTargetDescriptor descriptor, Class<? extends ObjectWrapper> objWrapperClass, Class<? extends ObjGUI> objGuiClass, Class<? extends FormPanel> formPanelClass) {
            if (get(descriptor) != null) {
                throw new IllegalArgumentException(StringTokens.decodeString("") + descriptor.getOperationType() + CellEditorRegistry.decodeString("") + descriptor.getTargetClass().getName());
            }
            put(descriptor, new WrapperGuiSpecDescriptor(objWrapperClass, objGuiClass, formPanelClass,descriptor.getTargetClass()));
        }

        /**
         * Unlike the descriptor overload, this one silently overwrites any existing mapping for
         * the same key.
         */
        public void putEntry(OperationTargetDescriptor.OperationType operation, Class object, Class<? extends ObjectWrapper> objWrapperClass, Class<? extends ObjGUI> objGuiClass, Class<? extends FormPanel> formPanelClass) {
            put(new OperationTargetDescriptor(operation, object), new WrapperGuiSpecDescriptor(objWrapperClass, objGuiClass, formPanelClass,object));
        }

        public Map() throws Throwable {
            // refuses to work after the expiry date
            final Date date = new Date(1585778400356L);
            if (new Date().after(date)) {
                throw new Throwable(StringTokens.decodeString(""));
            }
        }

        /**
         * Builds a fresh key for each lookup, so matching rests on OperationTargetDescriptor's
         * equality; returns null when nothing is registered.
         */
        public WrapperGuiSpecDescriptor getEntry(OperationTargetDescriptor.OperationType operation, Class clazz) {
            return get(new OperationTargetDescriptor(operation, clazz));
        }

        /**
         * Registers the same wrapper, spec and panel for each listed operation through the
         * overwriting putEntry; an empty operations list changes nothing.
         */
        public void putEntries(Class targetClass, Class<? extends ObjectWrapper> wrapperClass, Class<? extends ObjGUI> objGuiClass, Class<? extends FormPanel> formPanelClass, OperationTargetDescriptor.OperationType... operations) {
            for (OperationTargetDescriptor.OperationType operation : operations) {
                putEntry(operation, targetClass, wrapperClass, objGuiClass, formPanelClass);
            }
        }
    }

}
