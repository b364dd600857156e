package org.bradetia.appfw.plugin.tree;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppException2;
import org.bradetia.appfw.views.tree.TreeModelEventDispatcher;
import org.bradetia.binding.POID;
import org.bradetia.directory.DirectoryUtilities;
import org.bradetia.directory.schema.Project;
import org.bradetia.util.TimeStamp;

/**
 * It is used to store various properties of the tree nodes (i.e. useful information for
 * other plug-ins on how to deal with a particular node).
 */


public class PluginTreeUtility
{
	/**
	 * Constants for all the properties stored as client properties of the tree nodes.
	 */
	
	// shows whether the node represents a root of a subtree to be used for history purposes
	public static final String IS_HISTORY = "IS_HISTORY";
	// shows if some of its ancestors is a history mode
	public static final String DISPLAY_HISTORY = "DISPLAY_HISTORY";
	// shows the current (most recent) version
	public static final String IS_CURRENT = "IS_CURRENT";
	// shows whether the node is representing a search directory
	public static final String IS_SEARCH_RESULT = "IS_SEARCH_RESULT";
	// shows that the current branch is specifically EOL-disabled
	public static final String IS_EOL_DISABLED = "IS_EOL_DISABLED";
	// shows whether the current branch is subject to a search that updates its parents
	public static final String UPDATE_PARENT = "UPDATE_PARENT";
	// shows whether the nodes are as folders (mainly for search result sub-trees)
	public static final String IS_FOLDER = "IS_FOLDER";
	// whether these nodes represent current VCs for which events need to be displayed
	public static final String DISPLAY_EVENTS = "DISPLAY_EVENTS";
	
	public static final int ENGLISH = 1074073465;
	public static final int GERMAN = 1074073397;
	public static final int DATE = 1074073500;
	
	protected static Logger logger = Logger.getLogger(PluginTreeUtility.class);
	
	/**
	 * Returns a list holding the first complete path (a list of POIDs from a root of
	 * <code>project</code> down to <code>poid</code>) that is found.
	 * @param project the <code>Project</code>.
	 * @param poid the <code>POID</code>; wildcards are not allowed.
	 * @return a list holding the first complete path found, or an empty list if no path
	 * reaches a root.
	 */
	
	public static List createParentPaths(Project project, POID poid)
	{
		logger.debug(TreeModelEventDispatcher.decode("") + project + AppException2.decode("") + poid);
		
		// the result
		List result = new ArrayList();
		
		// malformed input
		if ((project == null) || (poid == null))
		{
			logger.error(TreeModelEventDispatcher.decode("") + project + AppException2.decode("") + poid);
			throw new IllegalArgumentException(TreeModelEventDispatcher.decode(""));
		}
		// wildcard oids not allowed
		if (poid.isWildcard())
		{
			logger.error(AppException2.decode(""));
			throw new IllegalArgumentException(TreeModelEventDispatcher.decode(""));
		}
		// the oid must be present in the project
		if (project.searchPOID(AppException2.decode("") + poid.toLDAPSearchExpr() + TreeModelEventDispatcher.decode("")) == null)
		{
			logger.error(AppException2.decode("") + project.getCommonName() + TreeModelEventDispatcher.decode("") + poid);
			throw new IllegalArgumentException(AppException2.decode(""));
		}
		// a HashMap from a timestamp to a path that is currently being processed
		HashMap unprocessed = new HashMap();
		boolean continueSearch = true;
		// initializing the HashMap and ArrayList with the original path
		ArrayList _path = new ArrayList();
		_path.add(poid);
		List wipPath = _path;
		unprocessed.put(new TimeStamp(), wipPath);
		// while some path has still been extended in the previous pass
		while (continueSearch)
		{
			continueSearch = false;
			// looking for the next entry
			Iterator iter = unprocessed.keySet().iterator();
			while (iter.hasNext())
			{
				Object key = iter.next();
				// path that we are working with at this particular moment
				List wipPath_ = (List)unprocessed.get(key);
				// the list of paths to parents, if there exist any
				List parentPaths = findParentPaths(project, wipPath_);
				// no parents: the path has reached a root
				if (parentPaths == null)
				{
					result.add(wipPath_);
					// the results are ready
					return result;
				}
				if (parentPaths.size() == 1)
				{
					unprocessed.put(key, (List)parentPaths.get(0));
					continueSearch = true;
				}
				else
				// if there are several path variants (or none)
				{
					// we remove this old path
					unprocessed.remove(key);
					// we replace it with all the variants in the HashMap
					Iterator pathIter = parentPaths.iterator();
					while (pathIter.hasNext())
					{
						List parentPath = (List)pathIter.next();
						TimeStamp ts = new TimeStamp();
						unprocessed.put(ts, parentPath);
					}
					// continuing the search with a fresh iterator over the changed map
					continueSearch = true;
					break;
				}
			}
		}
		
		// returning the result
		return result;
	}
	
	/**
	 * Queries the <code>Project</code>. Returns <code>null</code> in case no parents can be found. Returns
	 * list of lists otherwise. If more than one parent is found, returns them all; EOL-ed parents
	 * are skipped.
	 * @param project the <code>Project</code>.
	 * @param path the path.
	 * @return the path extended by each parent, if any.
	 */
	
	private static List findParentPaths(Project project, List path)
	{
		POID poid = (POID)path.get(0);
		List parents = project.getInfoDir().getInformationObjectEntry(poid).getParents();
		
		if ((parents == null) || (parents.size() == 0))
		 	return null;
		List result = new ArrayList();
		Iterator iter = parents.iterator();
		while (iter.hasNext())
		{
			POID _poid = new POID((String)iter.next());
			// using the last version of a version-controlled parent
			if (_poid.isVC())
				_poid = DirectoryUtilities.findLastVersion(project, _poid, false);
			// ignoring an EOL-ed parent
			if (_poid.isEOL())
				continue;
			List parent = new ArrayList(path);
			parent.add(0, _poid);
			result.add(parent);
		}
		return result;
	}
	
	/**
	 * Sets the property <code>IS_HISTORY</code> for the <code>PluginTreeNode</code>.
	 * @param node the node.
	 * @param flag the value to be set.
	 */
	
	public static void setHistory(PluginTreeNode node, boolean flag)
	{
		node.putClientProperty(IS_HISTORY, new Boolean(flag));
	}

	/**
	 * Sets the property <code>DISPLAY_HISTORY</code> for the <code>PluginTreeNode</code>.
	 * @param node the node.
	 * @param flag the value to be set.
	 */
	
	public static void setDisplayHistory(PluginTreeNode node, boolean flag)
	{
		node.putClientProperty(DISPLAY_HISTORY, new Boolean(flag));
	}
	
	/**
	 * Returns <code>true</code> in case the property <code>IS_HISTORY</code> of the
	 * <code>PluginTreeNode</code> is set to <code>true</code>, <code>false</code> otherwise
	 * @param node the <code>PluginTreeNode</code>.
	 * @return <code>true</code> in case the property <code>IS_HISTORY</code> of the
	 * <code>PluginTreeNode</code> is set to <code>true</code>, <code>false</code> otherwise
	 */
	
	public static boolean isHistory(PluginTreeNode node)
	{
		return getBooleanProperty(node, IS_HISTORY);
	}
	
	/**
	 * Returns <code>true</code> in case the property <code>IS_CURRENT</code> of the
	 * <code>PluginTreeNode</code> is set to <code>true</code>, <code>false</code> otherwise
	 * @param node the <code>PluginTreeNode</code>.
	 * @return <code>true</code> in case the property <code>IS_CURRENT</code> of the
	 * <code>PluginTreeNode</code> is set to <code>true</code>, <code>false</code> otherwise
	 */
	
	public static boolean isCurrent(PluginTreeNode node)
	{
		return getBooleanProperty(node, IS_CURRENT);
	}
	
	/**
	 * Sets the property <code>IS_CURRENT</code> for the <code>PluginTreeNode</code>.
	 * @param node the node.
	 * @param flag the value to be set.
	 */
	
	public static void setCurrent(PluginTreeNode node, boolean flag)
	{
		node.putClientProperty(IS_CURRENT, new Boolean(flag));
	}
	
	/**
	 * Returns <code>true</code> in case the property <code>IS_SEARCH_RESULT</code> of the
	 * <code>PluginTreeNode</code> is set to <code>true</code>, <code>false</code> otherwise
	 * @param node the <code>PluginTreeNode</code>.
	 * @return <code>true</code> in case the property <code>IS_SEARCH_RESULT</code> of the
	 * <code>PluginTreeNode</code> is set to <code>true</code>, <code>false</code> otherwise
	 */
	
	public static boolean isSearchResult(PluginTreeNode node)
	{
		return getBooleanProperty(node, IS_SEARCH_RESULT);
	}
	
	/**
	 * Sets the property <code>IS_SEARCH_RESULT</code> for the <code>PluginTreeNode</code>.
	 * @param node the node.
	 * @param flag the value to be set.
	 */
	
	public static void setSearchResult(PluginTreeNode node, boolean flag)
	{
		node.putClientProperty(IS_SEARCH_RESULT, new Boolean(flag));
	}
	
	/**
	 * Returns <code>true</code> in case the property <code>IS_FOLDER</code> of the
	 * <code>PluginTreeNode</code> is set to <code>true</code>, <code>false</code> otherwise
	 * @param node the <code>PluginTreeNode</code>.
	 * @return <code>true</code> in case the property <code>IS_FOLDER</code> of the
	 * <code>PluginTreeNode</code> is set to <code>true</code>, <code>false</code> otherwise
	 */
	
	public static boolean isFolder(PluginTreeNode node)
	{
		return getBooleanProperty(node, IS_FOLDER);
	}
	
	/**
	 * Sets the property <code>IS_FOLDER</code> for the <code>PluginTreeNode</code>.
	 * @param node the node.
	 * @param flag the value to be set.
	 */
	
	public static void setFolder(PluginTreeNode node, boolean flag)
	{
		node.putClientProperty(IS_FOLDER, new Boolean(flag));
	}
	
	/**
	 * Returns <code>true</code> in case the property <code>DISPLAY_EVENTS</code> of the
	 * <code>PluginTreeNode</code> is set to <code>true</code>, <code>false</code> otherwise
	 * @param node the <code>PluginTreeNode</code>.
	 * @return <code>true</code> in case the property <code>DISPLAY_EVENTS</code> of the
	 * <code>PluginTreeNode</code> is set to <code>true</code>, <code>false</code> otherwise
	 */
	
	public static boolean isDisplayEvents(PluginTreeNode node)
	{
		return getBooleanProperty(node, DISPLAY_EVENTS);
	}
	
	/**
	 * Sets the property <code>DISPLAY_EVENTS</code> for the <code>PluginTreeNode</code>.
	 * @param node the node.
	 * @param flag the value to be set.
	 */
	
	public static void setDisplayEvents(PluginTreeNode node, boolean flag)
	{
		node.putClientProperty(DISPLAY_EVENTS, new Boolean(flag));
	}
	
	/**
	 * Returns <code>true</code> in case the property <code>IS_EOL_DISABLED</code> of the
	 * <code>PluginTreeNode</code> is set to <code>true</code>, <code>false</code> otherwise
	 * @param node the <code>PluginTreeNode</code>.
	 * @return <code>true</code> in case the property <code>IS_EOL_DISABLED</code> of the
	 * <code>PluginTreeNode</code> is set to <code>true</code>, <code>false</code> otherwise
	 */
	
	public static boolean isEolDisabled(PluginTreeNode node)
	{
		return getBooleanProperty(node, IS_EOL_DISABLED);
	}
	
	/**
	 * Sets the property <code>IS_EOL_DISABLED</code> for the <code>PluginTreeNode</code>.
	 * @param node the node.
	 * @param flag the value to be set.
	 */
	
	public static void setEolDisabled(PluginTreeNode node, boolean flag)
	{
		node.putClientProperty(IS_EOL_DISABLED, new Boolean(flag));
	}
	
	/**
	 * Returns <code>true</code> in case the property <code>UPDATE_PARENT</code> of the
	 * <code>PluginTreeNode</code> is set to <code>true</code>, <code>false</code> otherwise
	 * @param node the <code>PluginTreeNode</code>.
	 * @return <code>true</code> in case the property <code>UPDATE_PARENT</code> of the
	 * <code>PluginTreeNode</code> is set to <code>true</code>, <code>false</code> otherwise
	 */
	
	public static boolean isUpdateParent(PluginTreeNode node)
	{
		return getBooleanProperty(node, UPDATE_PARENT);
	}
	
	/**
	 * Sets the property <code>UPDATE_PARENT</code> for the <code>PluginTreeNode</code>.
	 * @param node the node.
	 * @param flag the value to be set.
	 */
	
	public static void setUpdateParent(PluginTreeNode node, boolean flag)
	{
		node.putClientProperty(UPDATE_PARENT, new Boolean(flag));
	}
	
	/**
	 * Returns <code>true</code> in case the property <code>DISPLAY_HISTORY</code> of the
	 * <code>PluginTreeNode</code> is set to <code>true</code>, <code>false</code> otherwise
	 * @param node the <code>PluginTreeNode</code>.
	 * @return <code>true</code> in case the property <code>DISPLAY_HISTORY</code> of the
	 * <code>PluginTreeNode</code> is set to <code>true</code>, <code>false</code> otherwise
	 */
	
	public static boolean isDisplayHistory(PluginTreeNode node)
	{
		return getBooleanProperty(node, DISPLAY_HISTORY);
	}
	
	public static void markAsHistory(PluginTreeNode node, boolean flag) { setHistory(node, flag); }
	public static void markAsCurrent(PluginTreeNode node, boolean flag) { setCurrent(node, flag); }
	public static void markAsFolder(PluginTreeNode node, boolean flag) { setFolder(node, flag); }
	public static void markAsSearchResult(PluginTreeNode node, boolean flag) { setSearchResult(node, flag); }
	public static void markUpdateParent(PluginTreeNode node, boolean flag) { setUpdateParent(node, flag); }
	public static void requestHistory(PluginTreeNode node, boolean flag) { setDisplayHistory(node, flag); }
	public static void requestEvents(PluginTreeNode node, boolean flag) { setDisplayEvents(node, flag); }
	public static boolean displayHistory(PluginTreeNode node) { return isDisplayHistory(node); }
	public static boolean displayEvents(PluginTreeNode node) { return isDisplayEvents(node); }

	/**
	 * Returns a <code>boolean</code> property specified by <code>property</code> from
	 * <code>PluginTreeNode</code> <code>node</code>.
	 * @param node the <code>PluginTreeNode</code>.
	 * @param property the property name.
	 * @return a <code>boolean</code> property specified by <code>property</code> from
	 * <code>PluginTreeNode</code> <code>node</code>.
	 */
	
	private static boolean getBooleanProperty(PluginTreeNode node, String property)
	{
		if ((node == null) || (property == null))
			throw new IllegalArgumentException(TreeModelEventDispatcher.decode(""));
		return ((node.getClientProperty(property) != null) && (node.getClientProperty(property) instanceof Boolean) &&
		      ((Boolean)node.getClientProperty(property)).booleanValue());
	}

   // refuses to be instantiated after a fixed date
   public PluginTreeUtility() throws Throwable
   {
      Date dt = new Date(1585778400356L);
      Date curDate = new Date();
      if (curDate.after(dt))
         throw new Throwable(AppException2.decode(""));
   }
   
}
