package org.bradetia.wrapper.guispec;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * A button of a GUI description. The target tells who handles it: the form, the wrapper
 * ("#wrapper"), the object ("#object") or a class by name.
 */
public class Method extends GroupItem {

	@XmlAttribute
	private String target;
	@XmlAttribute
	private String buttonName;
	@XmlAttribute
	private boolean initialState = true;

	/** For reading a description from XML. */
	private Method() {
		this(null);
	}

	public Method(String name) {
		this(name, null);
	}

	public Method(String name, String label) {
		super(name, label);
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	/** The name the button component gets, by default the method name. */
	public String getButtonName() {
		return buttonName == null ? getName() : buttonName;
	}

	public void setButtonName(String buttonName) {
		this.buttonName = buttonName;
	}

	/** Whether the button starts enabled. */
	public boolean getInitialState() {
		return initialState;
	}

	public void setInitialState(boolean initialState) {
		this.initialState = initialState;
	}
}
