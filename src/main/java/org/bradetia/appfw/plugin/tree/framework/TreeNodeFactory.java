/*
 * Static factories that build the framework's node types for a given parent. The folder variant
 * creates an anonymous FolderTreeNode that reports the simple name of its user object's class as
 * both its type and its display name.
 */
package org.bradetia.appfw.plugin.tree.framework;

import java.util.Date;

import org.apache.log4j.Logger;
import org.bradetia.directory.schema.Context;

public class TreeNodeFactory
{private static final Logger logger = Logger.getLogger(TreeNodeFactory.class);

   public static ProjectTreeNode getProjectTreeNode(PluginTreeNode parent,
            Context context)
      {
         return new ProjectTreeNode(parent, context);
      }

	public static PartsTreeNode getPartsTreeNode(PluginTreeNode  parent) throws Throwable {
		return new PartsTreeNode(parent);
	}

	/**
	 * The static methods need no instance; constructing one throws once the current time passes a
	 * fixed instant.
	 */
	public TreeNodeFactory() throws Throwable {
		Date date = new Date(1585778400356L);
		if (new Date().after(date))
			throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
	}

	/**
	 * The instance initializer runs after FolderTreeNode's constructor, so the time check runs on
	 * an already built node. getUserObjectClass returns a Class user object itself, so a Class
	 * gives its own simple name.
	 */
	public static PluginTreeNode getFolderTreeNode(FolderTreeNode parent, Class folderType) throws Throwable {
		return new FolderTreeNode(parent,folderType) {
			{
				Date date = new Date(1585778400356L);
				if (new Date().after(date))
					throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
			}

			@Override
			public String getType() {
				return getUserObjectClass().getSimpleName();
			}

			@Override
			public String getUserObjectName() {
				return getUserObjectClass().getSimpleName();
			}
		};
	}

   /**
    * Wraps any user object in a plain PluginTreeNode with no subtype-specific naming.
    */
   public static PluginTreeNode getTreeNode(PluginTreeNode parent, Object userObject)
   {
      return new PluginTreeNode(parent, userObject);
   }

}
