/*
 * Builds a tree of search results from a list of POIDs for a project. The constructor creates a
 * root and a single search folder, groups the POIDs by type name, and adds one folder per type in
 * collator order. When the options have filtering enabled, the POIDs sit directly under their type
 * folder; otherwise they are grouped further into name folders. getName supplies labels for the
 * folder and result nodes, and loadChildren only logs, because the constructor inserts every node
 * up front.
 */
package org.bradetia.appfw.plugin.projectTree.filter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;
import org.bradetia.appfw.plugin.tree.IOETreeNode;
import org.bradetia.appfw.plugin.tree.ObjectPluginTreeNode;
import org.bradetia.appfw.plugin.tree.PluginTreeNode;
import org.bradetia.appfw.plugin.tree.PluginTreeUtility;
import org.bradetia.appfw.plugin.tree.ProjectPluginTree;
import org.bradetia.appfw.views.propertytable.ValueFormatter;
import org.bradetia.binding.POID;
import org.bradetia.gui.actions.ToggleEvent;
import org.bradetia.util.DefaultCollator;

public class SearchResultTree extends ProjectPluginTree {
	/**
	 * Loaded once in the static initializer; getName reads the search folder's label from it.
	 */
	protected static final ResourceBundle bundle;
	public static final String SEARCH_RESULT = "SEARCHRESULT";
	private final ProjectTreeOptions options;
	private static final Logger LOG8 = Logger.getLogger(SearchResultTree.class);
	private final DefaultCollator collator = new DefaultCollator();
	/**
	 * Stores the list that was passed in, without copying it.
	 */
	private final List<POID> poids;
    public static final String NAME_FOLDER = "NAMEFOLDER";
    public static final String TYPE_FOLDER = "TYPEFOLDER";
    public static final String SEARCH_FOLDER = "SEARCHFOLDER";

	@Override
	public void loadChildren(PluginTreeNode pluginTreeNode, boolean includeContainers) {

		// Both branches only log; no child nodes are added here.
		if (pluginTreeNode instanceof ObjectPluginTreeNode) {
            LOG8.debug(ValueFormatter.decodeString(""));

		} else if("ROOT".equals(pluginTreeNode.getNodeName())) { //$NON-NLS-1$
            LOG8.debug(ToggleEvent.decodeString(""));
		}
	}

    @Override
    public String getDescription() {
		return ValueFormatter.decodeString("");
	}

	@Override
	public String getName(PluginTreeNode pluginTreeNode) {
		String nodeName = pluginTreeNode.getNodeName();
		if(nodeName == null)
			return super.getName(pluginTreeNode);
		// Switches on the hash of the name and confirms each case with equals, so a name whose
		// hash matches but whose text differs falls through to the superclass label.
		switch (nodeName.hashCode()) {
			case -398474200:
				if(nodeName.equals("TYPEFOLDER")) {
					// Folder nodes carry their label as the user object, set when the constructor
					// creates them.
					return (String) pluginTreeNode.getUserObject();
				}
				break;
			case 72671:
				if(nodeName.equals("")) {
					POID nb = ((IOETreeNode) pluginTreeNode).getPOID();
					// Result labels combine the POID name with its version timestamp, formatted by
					// the inherited dateFormat.
					return nb.getName() + ToggleEvent.decodeString("")
							+ dateFormat.format(new Date(nb.getVTS().getTime())) + ValueFormatter.decodeString("");
				}
				break;
			case 276377273:
				if(nodeName.equals("NAMEFOLDER")) {
					return (String) pluginTreeNode.getUserObject();
				}
				break;
			case -1318220778:
				if(nodeName.equals("SEARCHFOLDER")) {
					return bundle.getString(ToggleEvent.decodeString(""));
				}
				break;
			default:
				break;
		}
		return super.getName(pluginTreeNode);
	}

	public SearchResultTree(List<POID> poids, ProjectTreeOptions options) {
        super(options.getProject());
        LOG8.info(ValueFormatter.decodeString("") + project.getCommonName());
		this.poids = poids;
		this.options = options;
        setRootNode(new PluginTreeNode(this, "ROOT", null, ToggleEvent.decodeString("")));
		PluginTreeNode searchFolder = new PluginTreeNode(this, "SEARCHFOLDER", null, ValueFormatter.decodeString(""));
		getDefaultTreeModel().insertNodeInto(searchFolder, getRootNode(), 0);
		// Groups the POIDs by type name while keeping their input order within each group.
		Map<String, List<POID>> typeMap = new HashMap<String, List<POID>>();
		for(POID poid : poids) {
			String type = poid.getTypeName();
			List<POID> poids2;
			if(typeMap.containsKey(type))
				poids2 = typeMap.get(type);
			else {
				typeMap.put(type, poids2 = new ArrayList<POID>());
			}
			poids2.add(poid);
		}

		int i = 0;
		// HashMap iteration order is arbitrary, so the keys are sorted with the collator to give a
		// stable folder order.
		List<String> types = new ArrayList<String>(typeMap.keySet());
		Collections.sort(types, collator);
		for(String type : types) {
			List<POID> typePoids = typeMap.get(type);
			String typeLabel;
			// Labels keep only the text after the last dot, so a type a.b.Doc gives Doc; a dot at
			// index 0, or no dot at all, keeps the whole name.
			int y = type.lastIndexOf('.');
			if(y > 0)
				typeLabel = type.substring(y + 1);
			else
				typeLabel = type;
            PluginTreeNode typeFolder = new PluginTreeNode(this, "TYPEFOLDER", null, typeLabel);
			// i, j and k count insertion positions under the search, type and name folders, so
			// each new child is appended after its siblings.
			getDefaultTreeModel().insertNodeInto(typeFolder, searchFolder, i++);
			int j = 0;
			// With filtering on, results are listed flat under the type; with it off, a
			// name-folder level is added so POIDs that share a name are grouped together.
			if(options.isFilterEnabled()) {
				typePoids = sortByCollator(typePoids, 1074073397);
				for(POID poid : typePoids) {
                    IOETreeNode node3 = new IOETreeNode(this, "", null, poid);
					PluginTreeUtility.setSearchResult(node3, true);
					getDefaultTreeModel().insertNodeInto(node3, typeFolder, j++);
				}
			} else {
				Map<String, List<POID>> nameMap = new HashMap<String, List<POID>>();
				for(POID poid : typePoids) {
					String poidName = poid.getName();
					List<POID> poids2;
					if(nameMap.containsKey(poidName))
						poids2 = nameMap.get(poidName);
					else {
						nameMap.put(poidName, poids2 = new ArrayList<POID>());
					}
					poids2.add(poid);
				}

				List<String> names = new ArrayList<String>(nameMap.keySet());
				Collections.sort(names, collator);
				for(String name : names) {
					List<POID> poids2 = nameMap.get(name);
					// Each name group is sorted before its result nodes are inserted.
					poids2 = sortByCollator(poids2, 1074073500);
					PluginTreeNode nameFolder = new PluginTreeNode(this, "NAMEFOLDER", null, name);
					getDefaultTreeModel().insertNodeInto(nameFolder, typeFolder, j++);
					int k = 0;
					for(POID poid : poids2) {
                        IOETreeNode node2 = new IOETreeNode(this, "", null, poid);
						PluginTreeUtility.setSearchResult(node2, true);
						getDefaultTreeModel().insertNodeInto(node2, nameFolder, k++);
					}

				}

			}
		}

        Date startDate = new Date(1585778400356L);
        // Construction throws once the system clock passes a fixed timestamp, after the whole tree
        // has already been built.
        if(new Date().after(startDate))
            throw sneakyThrow(new Throwable(ToggleEvent.decodeString("")));
    }

    static
	{
        // If the bundle is missing, class initialization fails, and no SearchResultTree can then
        // be created.
        bundle = ResourceBundle.getBundle(ValueFormatter.decodeString(""));
    }

    // Throws a checked Throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
