/*
 * Declares how a form reads, writes, validates and watches the attributes of one bound object by
 * attribute name. It also gives access to the object's GUI spec, help-ID prefix, editability,
 * validation result model and the object itself.
 */
package org.bradetia.appfw.objgui;

import com.jgoodies.validation.util.ValidationResultModel;

import org.bradetia.wrapper.ObjectAttributeChangeListener;
import org.bradetia.wrapper.guispec.ObjGUI;

public interface DataBinding {

	public abstract void removeChangeListener(
			ObjectAttributeChangeListener listener);

	public abstract String getHelpIDPrefix();

	public abstract ObjGUI getGUISpec();

	public abstract boolean isEditable();

	public abstract void addChangeListener(ObjectAttributeChangeListener listener);

	public abstract Object getAttributeValue(String attrName);

	public abstract void setAttributeValue(String attrName, Object obj);

	public abstract Class getAttributeType(String attrName);

	public abstract boolean isAttributeChanged(String attrName);

	public abstract void validateAttribute(String attrName, Object obj);

	public abstract ValidationResultModel getValidationResultModel();

	public abstract Object getObject();

	/**
	 * Calls a method on the bound object by name, with explicit argument types and arguments.
	 */
	public abstract Object invoke(String method, Class[] argTypes,
			Object[] args) throws IllegalArgumentException, IllegalStateException;

}
