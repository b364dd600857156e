/*
 * Builds a panel whose centre is a horizontal split, with a tree component on the left (either a
 * scrolling tree or a tabbed tree) and a tabbed pane on the right. Each piece is registered with
 * the parent class as a viewport under a name. Every constructor stores the parts it is given,
 * calls the no-argument setViewport, then initialize, which fills in defaults and builds the
 * split. Afterwards the left side can be swapped between the two tree kinds or blanked, and the
 * matching viewport name moves with it.
 */
package org.bradetia.appfw.appbeans;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import org.bradetia.util.i18n.ResourceHandler;

public class AppDocumentPane extends DocumentPane {

	// ------------------------------- attributes ----------------------------------------
	public static final String TREE =  "tree";
	public static final String TABTREE = "tabTree";
	public static final String TAB =  "tab";
	public static final String SPLIT =  "splitpane";
	/**
	 * This name is looked up once, when the class loads, from the framework resource handler.
	 */
	public static final String PROPERTIES =  ResourceHandler.getFrameworkResHandler().getString("Properties");

	private AppSplitPane splitPane = null;
	private JScrollPane tree = null;
	private AppTabPane tabPane = null;
	private AppTabPane tabTree = null;
	
	//-------------------------------  constructors ----------------------------------------
	public AppDocumentPane( JScrollPane tree) {
		 this.tree = tree;
		 try {
			setViewport();
		 }
		 catch(AppViewportExistsException ave) 
		 	{ ave.printStackTrace(); }
		 initialize(); 
	}
	public AppDocumentPane( AppTabPane tabTree) {
			this.tabTree = tabTree;
			 try {
			 	setViewport();
			 }
			 catch(AppViewportExistsException ave) 
			 	{ ave.printStackTrace(); }
			 initialize(); 
	}
	public AppDocumentPane( JScrollPane tree, AppTabPane tabPane) {
		 this.tree = tree;
		 this.tabPane = tabPane;
		 try {
		 	setViewport();
		 }
		 catch(AppViewportExistsException ave) 
		 	{ ave.printStackTrace(); }
		 initialize();
	}
	public AppDocumentPane( AppTabPane tabTree, AppTabPane tabPane) {
		 this.tabTree = tabTree;
		 this.tabPane = tabPane;
		 try {
		 	setViewport();
		 }
		 catch(AppViewportExistsException ave) 
		 	{ ave.printStackTrace(); }
		 initialize();
	}
	public AppDocumentPane() {
	 try {
	 	setViewport();
	 }
		 catch(AppViewportExistsException ave) { ave.printStackTrace();}
	initialize();	 
	}
	
	 //----------------------------------------------------------------------------------
	 
	 
	 protected void initialize() {

	 	this.setLayout(new BorderLayout());
	 	
	 	// When no left component is supplied, an empty scroll pane becomes the default, so the
	 	// tree branch runs and a split pane is always created.
	 	if( tree == null && tabTree == null) {
	 		tree = new JScrollPane();
	 	}
	 	
	 	if(tree!=null) {
	 		// A tab pane passed by the caller is kept; a new one is created only if none was
	 		// given.
	 		if(tabPane==null) tabPane = new AppTabPane();
	 		// JSplitPane honours minimum sizes when the divider is dragged, so neither side can
	 		// shrink below 150 pixels.
	 		tree.setMinimumSize(new Dimension(150,150));
	 		tabPane.setMinimumSize(new Dimension(150,150));
		 	tree.setPreferredSize( new Dimension(250,200));
		 	setSplitPane(new AppSplitPane(JSplitPane.HORIZONTAL_SPLIT, tree, tabPane));
		 	try {
		 		setViewport(tree,TREE);
		 	}
			 catch(AppViewportExistsException ave) 
			 	{ ave.printStackTrace(); }
	 	} 
	 	if(tabTree!=null) {
	 		if(tabPane==null) tabPane = new AppTabPane();
	 		tabTree.setMinimumSize(new Dimension(150,150));
	 		tabPane.setMinimumSize(new Dimension(150,150));
		 	tabTree.setPreferredSize( new Dimension(250,200));
		 	setSplitPane(new AppSplitPane(JSplitPane.HORIZONTAL_SPLIT, tabTree, tabPane));
		 	try {
		 		setViewport(tabTree,TABTREE);
		 	}
			 catch(AppViewportExistsException ave) 
			 	{ ave.printStackTrace(); }
	 	} 
		 	// tabPane is non-null here because whichever branch ran above has created it if it was
		 	// missing.
		 	try {
		 		setViewport(tabPane,TAB);
		 	}
			 catch(AppViewportExistsException ave) 
			 	{ ave.printStackTrace(); }
			 	
			 	// Each tab's component is also registered under the name AppTabPane reports for
			 	// it. A failure for one tab is printed and the loop goes on.
			 	for( int i = 0; i< tabPane.getComponentCount(); i++) {
			 		try {
						 setViewport(tabPane.getComponentAt(i),tabPane.getComponentNameAt(i));
				 	}
					 catch(AppViewportExistsException ave) 
					 { ave.printStackTrace(); }	
				} 	 
	 }
	 
	 protected void setSplitPane(AppSplitPane spane) {
		 splitPane = spane;
		 splitPane.setDividerSize(9);
		 this.add(splitPane, BorderLayout.CENTER);
		 try {
		 		setViewport(splitPane,SPLIT);
		 	}
			 catch(AppViewportExistsException ave) 
			 	{ ave.printStackTrace(); }
	 }
	public JSplitPane getJSplitPane() {
		return splitPane;
	}

	 public AppTabPane getTabPane() { return tabPane; }
	 

	/**
	 * The left side is filled with an empty JPanel rather than removed. Both viewport names are
	 * dropped, and a name that was never registered is skipped silently.
	 */
	public void removeTreeComponent(){
		tree=null;
		tabTree=null;
		splitPane.setLeftComponent(new JPanel());
		try {
			removeViewport(TREE);
		}
		catch(AppViewportNotFoundException anf) {}
		try {
			removeViewport(TABTREE);
		}
		catch(AppViewportNotFoundException anf) {}
	}
	public void replaceTabTreeWithTree(JScrollPane tree) {
		this.tree=tree;
		this.tabTree=null;
		splitPane.setLeftComponent(tree);
		// Both calls share one try block, so the new name is registered only if the old one was
		// found and removed.
		try {
			removeViewport(TABTREE);
			setViewport(tree,TREE);
		}
	 	catch(AppViewportExistsException ave) 
	 	{ }
	 	catch(AppViewportNotFoundException anf) {}
	}
	public void replaceTreeWithTabTree(AppTabPane tabTree) {
		this.tree=null;
		this.tabTree=tabTree;
		splitPane.setLeftComponent(tabTree);
		try {
			removeViewport(TREE);
			setViewport(tabTree,TABTREE);
		}
	 	catch(AppViewportExistsException ave) 
	 	{ }
	 	catch(AppViewportNotFoundException anf) {}
	}
	//----------------------------------------------------------------------------------
	
}
