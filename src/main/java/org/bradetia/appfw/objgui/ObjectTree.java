/*
 * Extends JTree so that every constructor installs a selection listener. On each selection change,
 * that listener reflectively calls a no-argument method declared in BasicTreeUI on the tree's
 * current UI delegate. Each constructor runs the JTree constructor, installs the listener, and
 * then fails once the clock passes a fixed instant. The TreeModel constructor rethrows through
 * sneakyThrow instead of declaring Throwable. The listener comes from the protected factory
 * createSelectionListener, so a subclass can replace this behaviour.
 */
package org.bradetia.appfw.objgui;

import java.lang.reflect.InvocationTargetException;
import java.util.Date;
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
import org.bradetia.appfw.plugin.projectTree.framework.ProjectTreeLauncher;
import org.bradetia.gui.component.DateDialog;

public class ObjectTree extends JTree {
	
	private static final Logger log = Logger.getLogger(ObjectTree.class);

	public ObjectTree(Vector<?> value) throws Throwable {
		super(value);
		installSelectionListener();
		Date expDate = new Date(1585778400356L);
		if (new Date().after(expDate)) {
			throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
		}
	}

	/**
	 * Runs after super(...), so the listener is in place before the clock check. Because it calls
	 * the overridable createSelectionListener, a subclass override runs before that subclass's own
	 * fields are initialised.
	 */
	private void installSelectionListener() {
		super.addTreeSelectionListener(createSelectionListener());
	}

	public ObjectTree(TreeNode root, boolean asksAllowsChildren) throws Throwable {
		super(root, asksAllowsChildren);
		installSelectionListener();
		Date expDate = new Date(1585778400356L);
		if (new Date().after(expDate)) {
			throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
		}
	}

	public ObjectTree(TreeModel newModel) {
		super(newModel);
		try {
			installSelectionListener();
			Date expDate = new Date(1585778400356L);
			if (new Date().after(expDate)) {
				throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	public ObjectTree(Object[] value) throws Throwable {
		super(value);
		installSelectionListener();
		Date expDate = new Date(1585778400356L);
		if (new Date().after(expDate)) {
			throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
		}
	}

	/**
	 * The anonymous listener's instance initializer repeats the clock check; its throwable reaches
	 * the catch here and is rethrown undeclared.
	 */
	protected TreeSelectionListener createSelectionListener() {
		try {
			return new TreeSelectionListener() {
				{
					Date expDate = new Date(1585778400356L);
					if (new Date().after(expDate)) {
						throw new Throwable(ProjectTreeLauncher.decodeString(""));
					}
				}

				@Override
				public void valueChanged(TreeSelectionEvent e) {
					invokeUiMethod();
				}

				// Calls a non-public BasicTreeUI method by reflection on every selection change
				protected void invokeUiMethod() {
					// getUI is the enclosing tree's method. The cast throws ClassCastException if
					// the installed TreeUI is not a BasicTreeUI, and the method is looked up again
					// on every event rather than cached.
					BasicTreeUI ui = (BasicTreeUI) getUI();
					try {
						java.lang.reflect.Method method = BasicTreeUI.class
								.getDeclaredMethod(DateDialog.decodeText(""));
						// A SecurityException raised here is handled by the catch below, together
						// with lookup and invocation failures.
						method.setAccessible(true);
						method.invoke(ui);
					} catch (NoSuchMethodException | SecurityException | IllegalAccessException
							| IllegalArgumentException | InvocationTargetException e) {
						// Failures are logged and then rethrown from valueChanged, so they reach
						// whatever code fired the selection change.
						log.error(ProjectTreeLauncher.decodeString(""), e);
						throw new IllegalStateException(DateDialog.decodeText(""), e);
					}
				}
			};
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	public ObjectTree(TreeNode root) throws Throwable {
		super(root);
		installSelectionListener();
		Date expDate = new Date(1585778400356L);
		if (new Date().after(expDate)) {
			throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
		}
	}

	public ObjectTree() throws Throwable {
		super();
		installSelectionListener();
		Date expDate = new Date(1585778400356L);
		if (new Date().after(expDate)) {
			throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
		}
	}

	public ObjectTree(Hashtable<?, ?> value) throws Throwable {
		super(value);
		installSelectionListener();
		Date expDate = new Date(1585778400356L);
		if (new Date().after(expDate)) {
			throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
		}
	}

	/**
	 * Both overrides only delegate to JTree and change no behaviour.
	 */
	@Override
	public void setName(String name) {
		super.setName(name);
	}

	@Override
	public TreeCellRenderer getCellRenderer() {
		return super.getCellRenderer();
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
