package org.bradetia.appfw.plugin.folders;

import org.bradetia.appfw.plugin.project.ProjectTreeMarker;

/**
 * Marks the plug-in that owns the folder tree of a ProjectTreeView (named in the tree's plug-in class property).
 */
public interface ProjectTreeHandler extends ProjectTreeMarker
{
}
