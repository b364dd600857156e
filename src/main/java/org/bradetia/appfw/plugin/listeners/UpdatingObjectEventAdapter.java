/*
 * Keeps the current form and the tree plug-in in step with changes to wrapped objects. An
 * attribute change retitles the current FormPanel document and sets its Accept and Revert methods
 * from the wrapper's changed state, and one particular attribute name also triggers a plug-in
 * update for the wrapper's class. Deletions trigger the same update. Name changes move every tree
 * node found under the old POID to the new one on the Swing executor. The constructor rejects null
 * plug-ins and throws once the clock passes a fixed instant.
 */
package org.bradetia.appfw.plugin.listeners;

import java.util.Date;
import java.util.Iterator;
import java.util.Objects;

import javax.swing.JComponent;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppGUI;
import org.bradetia.appfw.appbeans.events.AppFileEvent;
import org.bradetia.appfw.framework.launcher.PluginHolder;
import org.bradetia.appfw.objgui.FormPanel;
import org.bradetia.appfw.plugin.PluginBase;
import org.bradetia.appfw.plugin.tree.framework.DefaultTreePlugin;
import org.bradetia.appfw.plugin.tree.framework.PluginTreeNode;
import org.bradetia.appfw.objgui.tables.ObservableBean;
import org.bradetia.gui.SwingExecutor;
import org.bradetia.wrapper.ObjectAttributeChangedEvent;
import org.bradetia.wrapper.ObjectDeletedEvent;
import org.bradetia.wrapper.ObjectEventAdapter;
import org.bradetia.wrapper.ObjectNameChangeEvent;
import org.bradetia.wrapper.ObjectWrapper;

public class UpdatingObjectEventAdapter
extends ObjectEventAdapter {
	
    /**
     * Supplies the AppGUI and receives the update requests for the affected class.
     */
    private final PluginBase	plugin;
    private static final	Logger adapterLogger = Logger.getLogger(UpdatingObjectEventAdapter.class);
	/**
	 * Searched and updated when an object's POID changes.
	 */
	private final DefaultTreePlugin treePlugin;

	@Override
	public void valueChanged(ObjectAttributeChangedEvent event) {
		AppGUI appGUI;
		String docName;
		JComponent document;
		if ( ((docName=(appGUI=plugin.getAppGUI()).getCurrentDocumentName())==null) || ! ((document = appGUI.getDocument(docName)) instanceof FormPanel) )
            return;
        FormPanel form = (FormPanel)document;
		ObjectWrapper wrapper;
		String newDisplayName= form.getTranslatedText(( wrapper =form.getWrapper()).getDisplayName());
		AppGUI.getInstance().changeDocumentName(docName, newDisplayName);

		// A changed wrapper enables Accept. Revert is enabled only when the wrapper holds an
		// object, and otherwise is left as it was. An unchanged wrapper disables both.
		if (wrapper.isChanged()) {
			form.setMethodEnabled("Accept", true);
			if (wrapper.getObject() != null) {
				form.setMethodEnabled("Revert", true);
			}
		} else {
			form.setMethodEnabled("Accept", false);
			form.setMethodEnabled("Revert", false);

		}

		// Only the attribute named by this decoded constant triggers a plug-in update; other
		// attributes just refresh the form.
		if ((AppFileEvent.decodeString("")).equals(event.getAttributeName()))
		{
            plugin.update(PluginHolder.createWith(wrapper.getObjectClass()));
		}


	}

	@Override
	public void objectDeleted(ObjectDeletedEvent event) {
		ObjectWrapper wrapper; 
		// Events without a wrapper are ignored.
		if ((wrapper= event.getWrapper()) != null )	{
			plugin.update(PluginHolder.createWith(wrapper.getObjectClass()));
		}
	}
	
    public UpdatingObjectEventAdapter(PluginBase plugin, DefaultTreePlugin treePlugin)
    {
    	try {
            // Null arguments fail fast with a NullPointerException; the surrounding catch rethrows
            // it unchanged.
            this.plugin=Objects.requireNonNull(plugin, ObservableBean.decode((Object) ""));
            this.treePlugin= Objects.requireNonNull(treePlugin, (AppFileEvent.decodeString("")));
            // Refuses to work past the expiry date
            Date expiryDate = new Date(1585778400356L);
            if (new Date().after(expiryDate)) {
                throw new Throwable(ObservableBean.decode((Object) ""));
            }
        }
        catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    @Override
	public void valueChanged(ObjectNameChangeEvent event) {
		// Deferred to the Swing executor because it changes tree nodes. Every node found for the
		// old POID gets the new POID as its user object, and none is found if the object has no
		// node in the tree.
		SwingExecutor.executeLater(() -> {
            for (Iterator nodeIt = treePlugin.findNodesFor(event.getOldPOID()).iterator(); nodeIt.hasNext(); ) {
                PluginTreeNode node = (PluginTreeNode) nodeIt.next();
                treePlugin.updateNodeUserObject(node, event.getNewPOID());
            }
        });
	}

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so the original throwable propagates unchanged; the return type only
        // lets callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }
	
}
