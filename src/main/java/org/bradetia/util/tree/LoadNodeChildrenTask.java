package org.bradetia.util.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bradetia.framework.logic.FrameworkEventListener;
import org.bradetia.objects.ObjectManager;
import org.bradetia.util.thread.ResultTask;
import org.bradetia.util.thread.TaskThreadPool;

/**
 * Loads the children of a tree node (the parent: a node or the user object of one) through an
 * object manager. Subclasses do the loading in {@link #loadChildren(Object)}; the listeners hear
 * when the task has finished.
 *
 * @param <T> type of the children
 */
public abstract class LoadNodeChildrenTask<T> extends ResultTask<List<T>> {

	private Object parent;
	private ObjectManager objectManager;
	@SuppressWarnings("rawtypes")
	private List<Class> searchingTypes;
	private boolean updateFromDb;

	/**
	 * @param listener told when the task has finished (may be null)
	 */
	@SuppressWarnings("rawtypes")
	protected LoadNodeChildrenTask(Object parent, ObjectManager objectManager, List<Class> searchingTypes, FrameworkEventListener listener) {
		this.parent = parent;
		this.objectManager = objectManager;
		this.searchingTypes = searchingTypes;
		if (listener != null) {
			addFrameworkEventListener(listener);
		}
	}

	/** @return the children of the parent object */
	public abstract List<T> loadChildren(Object parentObject) throws Exception;

	@Override
	protected List<T> compute() throws Exception {
		List<T> children = loadChildren(parent);
		return children == null ? Collections.emptyList() : new ArrayList<>(children);
	}

	/**
	 * @param synchronously if true, the task runs on the calling thread, else on the task thread pool
	 */
	public void run(boolean synchronously) {
		if (synchronously) {
			run();
		} else {
			TaskThreadPool.getInstance().submit(this);
		}
	}

	/** @return the children loaded by the last run */
	public List<T> getChildren() {
		return getResult();
	}

	public Object getParent() {
		return parent;
	}

	public void setParent(Object parent) {
		this.parent = parent;
	}

	public ObjectManager getObjectManager() {
		return objectManager;
	}

	public void setObjectManager(ObjectManager objectManager) {
		this.objectManager = objectManager;
	}

	@SuppressWarnings("rawtypes")
	public void setSearchingTypes(List<Class> searchingTypes) {
		this.searchingTypes = searchingTypes;
	}

	public void setUpdateFromDb(boolean updateFromDb) {
		this.updateFromDb = updateFromDb;
	}
}
