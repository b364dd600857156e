/*
 * Form panel for part wrappers that adds geometry views and a 2D view action on top of
 * EditorFormPanel. The showGeometry methods dispatch on the wrapper's runtime type, and show2DView
 * looks up a shared action by class name. Each attribute update sets the geometry method
 * components enabled when the form spec contains them. Both constructors throw a checked Throwable
 * once the current time passes a fixed instant.
 */
package org.bradetia.appfw.objgui;

import java.util.Date;
import java.util.EventObject;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppStartupException;
import org.bradetia.appfw.plugin.PluginPopupEvent;
import org.bradetia.gui.actions.ActionManager;
import org.bradetia.gui.actions.Show2DViewAction;
import org.bradetia.wrapper.AbstractInformationObjectWrapper;
import org.bradetia.wrapper.erm.PlateWrapper;
import org.bradetia.wrapper.erm.ProfileWrapper;
import org.bradetia.wrapper.guispec.ObjGUI;

public class PartFormPanel<T extends AbstractInformationObjectWrapper> extends EditorFormPanel<T> {

    private final static Logger logger = Logger.getLogger(PartFormPanel.class);
    private static final long serialVersionUID = 10012018032911111L;

    /**
     * Any wrapper that is not a ProfileWrapper is cast to PlateWrapper, so another wrapper type
     * raises ClassCastException.
     */
    public void showGeometryYZ() {
        if (getWrapper() instanceof ProfileWrapper) {
            ((ProfileWrapper) getWrapper()).showGeometryYZ();
        } else {
            ((PlateWrapper) getWrapper()).showGeometryYZ();
        }
    }

    public void showGeometryXZ() {
        if (getWrapper() instanceof ProfileWrapper) {
            ((ProfileWrapper) getWrapper()).showGeometryXZ();
        } else {
            ((PlateWrapper) getWrapper()).showGeometryXZ();
        }
    }

    public PartFormPanel(ObjGUI spec, ResourceBundle bundle) throws Throwable {
        super(spec, bundle);
        // refuses to work after the expiry date
        final Date date = new Date(1585778400356L);
        if (new Date().after(date)) {
            throw new Throwable(PluginPopupEvent.decodeString(""));
        }
    }

    /**
     * The action is registered under its class name, and the call does nothing if none is
     * registered. The event source handed to the command is the wrapped domain object, not the
     * wrapper.
     */
    public void show2DView() {
        Show2DViewAction showViewAction = (Show2DViewAction) ActionManager.get(Show2DViewAction.class.getName());
        if (showViewAction != null) {
            showViewAction.getCommand().run(new EventObject(getWrapper().getObject()));
        }
    }

    /**
     * After the base update, each geometry method is set enabled only when the form has a
     * component for it, so specs without those methods are left untouched.
     */
    public void updateAttributeValue(String name) {
        super.updateAttributeValue(name);

        if (getMethodComponentFor("showGeometryXY") != null) {
            setMethodEnabled("showGeometryXY", true);
        }
        if (getMethodComponentFor("showGeometryXZ") != null) {
            setMethodEnabled("showGeometryXZ", true);
        }
        if (getMethodComponentFor("showGeometryYZ") != null) {
            setMethodEnabled("showGeometryYZ", true);
        }

    }

    /**
     * Declared throws Throwable, so callers must handle a checked failure, unlike the classes here
     * that rethrow unchecked.
     */
    public PartFormPanel(ObjGUI spec) throws Throwable {
        super(spec);
        // refuses to work after the expiry date
        final Date date = new Date(1585778400356L);
        if (new Date().after(date)) {
            throw new Throwable(AppStartupException.decodeString(""));
        }
    }
}
