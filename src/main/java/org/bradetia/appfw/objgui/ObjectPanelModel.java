/*
 * Contract for the model behind an object form panel. It offers named attribute reads and writes
 * with type lookup, reflective method invocation by name and parameter types, and attribute change
 * listeners. It also exposes a dirty flag, a validation result model, and the underlying bean and
 * GUI spec.
 */
package org.bradetia.appfw.objgui;

import com.jgoodies.validation.util.ValidationResultModel;

import org.bradetia.wrapper.ObjectAttributeChangeListener;
import org.bradetia.wrapper.guispec.ObjGUI;

public interface ObjectPanelModel {
    public boolean isDirty();

    public void addAttributeChangeListener(ObjectAttributeChangeListener listener);

    public ObjGUI getGuiSpec();

    public Object getAttribute(String name);
    
    public void removeAttributeChangeListener(ObjectAttributeChangeListener listener);

    public boolean hasAttribute(String name);

    public ValidationResultModel getValidationModel();

    public Object invokeMethod(String name, Class paramTypes[], Object params[]) throws IllegalArgumentException, IllegalStateException;

    public void setAttribute(String name, Object value);

    public Class getAttributeType(String name);

    public Object getBean();

    public void setAttributeValue(String name, Object value);

    public String getDescription();
}
