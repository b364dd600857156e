/*
 * Tree that, on each selection change, makes its BasicTreeUI rebuild its layout cache by calling
 * the non-public configureLayoutCache method through reflection. Each constructor delegates to the
 * matching JTree constructor and then registers that listener through init.
 */
package org.bradetia.appfw.objgui;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

import org.apache.log4j.Logger;

public class ExtendedJTree extends JTree {

	private static final Logger log = Logger.getLogger(ExtendedJTree.class);
	
	public ExtendedJTree() {
		super();		
		
		init();
		
	}

	public ExtendedJTree(Object[] value) {
		super(value);
		init();
		
	}

	public ExtendedJTree(Vector<?> value) {
		super(value);
		init();
	}

	public ExtendedJTree(Hashtable<?, ?> value) {
		super(value);
		init();
	}

	public ExtendedJTree(TreeNode root) {
		super(root);
		init();
	}

	public ExtendedJTree(TreeNode root, boolean asksAllowsChildren) {
		super(root, asksAllowsChildren);
		init();
	}

	public ExtendedJTree(TreeModel newModel) {
		super(newModel);
		init();
	}
	
	/**
	 * Called once from each constructor, so each instance gets exactly one such listener.
	 */
	private void init(){
		this.addTreeSelectionListener(createReflectiveSelectionListener());
	}
	
	/**
	 * This override and the getCellRenderer override only delegate to JTree.
	 */
	@Override
	public void setName(String name) {
		super.setName(name);
	}
	
	@Override
	public TreeCellRenderer getCellRenderer() {
		return super.getCellRenderer();
	}
	
	protected TreeSelectionListener createReflectiveSelectionListener(){
		final TreeSelectionListener l = new TreeSelectionListener() {
			
			@Override
			public void valueChanged(TreeSelectionEvent e) {
				invalidateLayoutCache();
			}
			protected void invalidateLayoutCache() {
				// rebuilds the UI's layout cache through the non-public configureLayoutCache method
				final BasicTreeUI ui = (BasicTreeUI) ExtendedJTree.this.getUI();
				try {
					Method method = BasicTreeUI.class.getDeclaredMethod("configureLayoutCache"); //$NON-NLS-1$
					method.setAccessible(true);
					method.invoke(ui);
				} catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
					// A reflective failure is logged and rethrown as IllegalStateException, so it
					// propagates out of valueChanged to the code that changed the selection.
					log.error("invalidateLayoutCache", e);
					throw new IllegalStateException("error during invalidateLayoutCache", e);
				}
			}
		};
		return l;
	}
    
}
