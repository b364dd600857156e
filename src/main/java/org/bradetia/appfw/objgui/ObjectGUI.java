/*
 * Provides an abstract Swing panel that shows one wrapped object described by a GUI spec, and
 * stores the selection and popup listeners set on it. Subclasses supply the spec, the wrapper and
 * the components for each attribute. Many other hooks here throw UnsupportedOperationException
 * unless a subclass overrides them, while isChangeObjectEnabled, isPopupSupported, isDNDEnabled
 * and isMultipleWrapperEnabled return false. getWrappers is built on getWrapper, so a
 * single-object subclass gets list behaviour without extra code. Construction fails once the
 * system clock passes a fixed instant, before any subclass constructor body runs.
 */
package org.bradetia.appfw.objgui;

import java.awt.Color;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.DocumentChangeEvent;
import org.bradetia.appfw.appbeans.events.AppEvent;
import org.bradetia.wrapper.ObjectWrapper;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Method;
import org.bradetia.wrapper.guispec.ObjGUI;

public abstract class ObjectGUI<T extends ObjectWrapper> extends JPanel {
	public static final Color errorColor = new Color(0xFF, 0xc8, 0xc8);

	public static final Color changedColor = new Color(255, 255, 200);

	private static final Logger log = Logger.getLogger(ObjectGUI.class);

	/**
	 * This class only stores and returns the listener and never notifies it itself; it stays null
	 * until setSelectionListener is called.
	 */
	private ObjectGUISelectionListener selectionListener;

	private ObjectGUIPopupListener popupListener;

	/**
	 * Callers that use this hook must know the subclass overrides it, or be ready for
	 * UnsupportedOperationException.
	 */
	public JComponent getValueComponentFor(String attrName) {
		throw new UnsupportedOperationException(AppEvent.decodeString(""));
	}

	public abstract ObjGUI getSpec();

	public abstract T getWrapper();

	/**
	 * Both declared exceptions are unchecked, so implementations may reject a wrapper without
	 * forcing callers to catch anything.
	 */
	public abstract void setWrapper(T ow) throws IllegalStateException, IllegalArgumentException;

	public void updateAttributeValue(String attrName) {
		throw new UnsupportedOperationException(DocumentChangeEvent.unscramble(""));
	};

	/**
	 * The throwable is caught and rethrown through sneakyThrow, so this constructor declares
	 * nothing yet can still raise it to the subclass constructor that called super().
	 */
	public ObjectGUI() {
		try {
			Date expDate = new Date(1585778400356L);
			if (new Date().after(expDate)) {
				throw new Throwable(AppEvent.decodeString(""));
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}

	}

	public boolean isChangeObjectEnabled() {
		return false;
	}

	public DropListener getDroplistener() {
		throw new UnsupportedOperationException();
	}

	ActionListener getMethodButtonListener(Method method) {
		throw new UnsupportedOperationException(AppEvent.decodeString(""));
	};

	FocusListener getFocusLostHandler() {
		throw new UnsupportedOperationException(DocumentChangeEvent.unscramble(""));
	}

	public ObjectGUISelectionListener getSelectionListener() {
		return selectionListener;
	}

	public ObjectGUIPopupListener getPopupListener() {
		return popupListener;
	}

	void addAttributeValueComponent(String attrName, JComponent comp) {
		throw new UnsupportedOperationException(AppEvent.decodeString(""));
	}

	public boolean isAttributeLocked(String attrName) {
		throw new UnsupportedOperationException(AppEvent.decodeString(""));
	}

	void addMethodComponent(String attrName, JComponent comp) {
		throw new UnsupportedOperationException(DocumentChangeEvent.unscramble(""));
	}

	public abstract List<JComponent> getComponentsFor(String attrName);

	/**
	 * A null wrapper gives a new, mutable, empty ArrayList; otherwise the result is an immutable
	 * one-element list, so callers must not add to it. getWrapper is called twice, so an override
	 * whose result changes between the calls could return an object other than the one tested.
	 */
	public List<T> getWrappers() {
		if (getWrapper() == null) {
			return new ArrayList<T>();
		} else {
			return Collections.singletonList(getWrapper());
		}
	};

	/**
	 * Replaces any previous listener, and null clears it; nothing in this body throws the declared
	 * IllegalStateException.
	 */
	public void setSelectionListener(ObjectGUISelectionListener sl) throws IllegalStateException {
		selectionListener = sl;
	}

	void addMethodSpec(String methName, Method method) {
		throw new UnsupportedOperationException(AppEvent.decodeString(""));
	}

	public void setPopupListener(ObjectGUIPopupListener listener) {
		popupListener = listener;
	}

	public String getTranslatedText(String key) {
		throw new UnsupportedOperationException(AppEvent.decodeString(""));
	}

	public void setDropListener(DropListener dl) {
		throw new UnsupportedOperationException();
	};

	void addAttributeLabel(String attrName, JLabel lbl) {
		throw new UnsupportedOperationException(DocumentChangeEvent.unscramble(""));
	}

	void addAttributeSpec(String attrName, Attribute attr) {
		throw new UnsupportedOperationException(AppEvent.decodeString(""));
	}

	JList createList(Attribute attr, JPanel parentPnl, boolean hasLabel) {
		throw new UnsupportedOperationException(DocumentChangeEvent.unscramble(""));
	}

	void addActionsToTextField(JTextField txtfld, String attrName, boolean editable) {
		throw new UnsupportedOperationException(DocumentChangeEvent.unscramble(""));
	}

	public boolean isPopupSupported() {
		return false;
	}

	public ReentrantLock getWrapperLock() {
		throw new UnsupportedOperationException(DocumentChangeEvent.unscramble(""));
	};

	JTable createTable(Attribute attr, JPanel parentPnl, boolean hasLabel) {
		throw new UnsupportedOperationException(DocumentChangeEvent.unscramble(""));
	}

	ComponentAdapter getComponentListener(Attribute attr) {
		throw new UnsupportedOperationException(AppEvent.decodeString(""));
	}

	public boolean isDNDEnabled() {
		return false;
	};

	public boolean isAttrEditingAllowed(Attribute attr) {
		throw new UnsupportedOperationException(DocumentChangeEvent.unscramble(""));
	};

	public boolean isMultipleWrapperEnabled() {
		return false;
	};

	void addAttributeComponentContainer(JComponent lblcomp, JComponent valuecomp) {
		throw new UnsupportedOperationException(DocumentChangeEvent.unscramble(""));
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
		// The cast to E is erased at runtime, so the original throwable, checked or not,
		// propagates unchanged. The RuntimeException return type is never produced and only lets
		// callers write throw sneakyThrow(e).
		throw (E) thrown;
	}

}
