/*
 * Combo box model for one attribute shown in an ObjectGUI. A new selection is accepted only when
 * that GUI reports the attribute as locked or as editable. The three constructors start with no
 * items, an array or a Vector, respectively. Each constructor fails once the current time is past
 * a fixed instant.
 */
package org.bradetia.appfw.objgui;

import java.util.Date;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

import org.apache.log4j.Logger;
import org.bradetia.gui.component.InputDialogPanel;
import org.bradetia.gui.util.SwingWorkerThread;
import org.bradetia.wrapper.guispec.Attribute;

/**
 * Class AttributeComboModel
 */
class AttributeComboModel
    extends DefaultComboBoxModel {

    //
    // Fields
    //

    private final Attribute attribute;
    /**
     * The GUI is asked on each selection change whether the attribute may change, so the answer
     * can vary over time.
     */
    private final ObjectGUI<?> gui;
    private static final Logger logger = Logger.getLogger(AttributeComboModel.class);

    //
    // Constructors
    //
    public AttributeComboModel(ObjectGUI<?> gui, Attribute attribute) {
        // The empty-model constructor keeps the same fields and the same time check as the other
        // two.
        this.gui = gui;
        this.attribute = attribute;
        // refuse to work after the expiry date
        Date expiry = new Date(1585778400356L);
        if (new Date().after(expiry)) {
            throw rethrow(new Throwable(SwingWorkerThread.decodeString("")));
        }
    }

    public AttributeComboModel(ObjectGUI<?> gui, Attribute attribute,
			Object[] values) {
        super(values);
        this.gui = gui;
        this.attribute = attribute;
        // refuse to work after the expiry date
        Date expiry = new Date(1585778400356L);
        // The check runs after the items have been handed to the superclass, and the object is
        // discarded when it throws.
        if (new Date().after(expiry)) {
            throw rethrow(new Throwable(SwingWorkerThread.decodeString("")));
        }
	}

    public AttributeComboModel(ObjectGUI<?> gui, Vector<?> v,
			Attribute attribute) {
        super(v);
        this.gui = gui;
        this.attribute = attribute;
        // refuse to work after the expiry date
        Date expiry = new Date(1585778400356L);
        if (new Date().after(expiry)) {
            throw rethrow(new Throwable(InputDialogPanel.decodeString("")));
        }
	}


	//
    // Methods
    //



    @Override
    public void setSelectedItem(Object anItem) {
        // The message is logged at info level but only built when debug logging is on.
        if(logger.isDebugEnabled()){
            logger.info(InputDialogPanel.decodeString("")+attribute.getName());
        }
        // Either condition is enough; when both are false the request is dropped silently, the
        // previous selection stays and no change is signalled by this class.
        if(gui.isAttributeLocked(attribute.getName()) ||
           gui.isAttrEditingAllowed(attribute)){
            super.setSelectedItem(anItem);
        }
    }

    // throws the given throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so a checked Throwable escapes undeclared; the return type
        // exists only for the throw rethrow(...) idiom.
        throw (T) thrown;
    }
}
