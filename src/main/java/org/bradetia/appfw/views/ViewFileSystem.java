package org.bradetia.appfw.views;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppDefaultPopup;
import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.AppFrame;
import org.bradetia.appfw.appbeans.AppFrameNotFoundException;
import org.bradetia.appfw.appbeans.tree.AppTree;
import org.bradetia.appfw.appbeans.tree.AppTreeNode;
import org.bradetia.appfw.views.models.DirectoryModel;
import org.bradetia.appfw.views.models.DirectoryRenderer;
import org.bradetia.appfw.views.models.tree.FileSystemTreeModel;
import org.bradetia.gui.component.table.JTableRowResizeHandler;

/**
 * Example file system browser
 * 1) loads a directory model.
 * 2) loads a filesystem tree with callbacks.
 */
public class ViewFileSystem extends JPanel {

        private static final Logger log = Logger.getLogger(ViewFileSystem.class);

        // The object toplevel
        private JFrame toplevel;

        // The directory at the root of the tree
        private File workingDirectory=null;
        // The file system tree model
        private FileSystemTreeModel model=null;
        // The file system tree
        private ViewFileSystemTree fileSysTree=null;
        /**
         * Used only in the frame title, after the product name.
         */
        private String title = null;
        // Hashmap of links from an object to its callback
        // This is for the file selection
        private Map callbackFileSelection = new HashMap();
        // Hashmap of links from an object to its callback
        // This is for the directory selection
        private Map callbackDirectorySelection = new HashMap();

        /* This is a copy on the tree that implements the filesystem
        // This for getting the popup functionality.
        */
        public AppTree tree = null;



        /**
         * Constructor (main Java Frame)
         * @param title The toplevel window title
         *
         */
        public ViewFileSystem(String title) {
                // There is no working directory, so createToplevel builds the default tree model.
                // The view goes into a new frame, and this panel itself stays empty.
                this.title = title;
                toplevel = createToplevel();
                toplevel.setSize(400, 400);
                toplevel.pack();
                toplevel.setVisible(true);
        }
        /**
         * Constructor (the parent of the AppTreeNode file is the working directory)
         * @param title The toplevel window title
         * @param node The AppTreeNode root
         *
         */
        public ViewFileSystem(String title,AppTreeNode node) {
                this.title = title;
                // The node's object must be a File. The tree is rooted at its parent; a file with
                // no parent gives a null directory, which falls back to the default model.
                workingDirectory = (File)node.getObjectInst();
                // The parentFile is first loaded
                workingDirectory = workingDirectory.getParentFile();
                toplevel = createToplevel();
                toplevel.setSize(400, 400);
                toplevel.pack();
                toplevel.setVisible(true);
        }
        /**
         * Constructor (File is the working directory)
         * @param title The toplevel window title
         * @param workingDirectory The File of the root of the tree
         *
         */
        public ViewFileSystem(String title,File workingDirectory) {
                this.title = title;
                // title and workingDirectory must be set before createToplevel runs, because it
                // reads both.
                this.workingDirectory = workingDirectory;
                toplevel = createToplevel();
                toplevel.setSize(400, 400);
                toplevel.pack();
                toplevel.setVisible(true);
        }
        /**
         * Creates the toplevel window
         *
         */
        protected final JFrame createToplevel() {
                // Builds the tree model from workingDirectory, or the default model when it is
                // null, and puts the view into a new frame. It is called from the constructors, so
                // the fields it reads must already be assigned.
                AppFrame appFrame = getAppFrame();
                JFrame toplevelWindow =
                new JFrame(appFrame != null ? appFrame.getProductName()+" "+title : title);
                if (appFrame != null) toplevelWindow.setIconImage(appFrame.loadApplicationIcon());
                if (workingDirectory != null) {
                model = new FileSystemTreeModel(workingDirectory.getAbsolutePath());}
                else {model = new FileSystemTreeModel();}
                toplevelWindow.getContentPane().add(createView(),BorderLayout.CENTER);
                return toplevelWindow;
        }
        /**
         * Constructor (File is the working directory)
         * @param workingDirectory The File of the root of the tree
         *
         */
        public ViewFileSystem(File workingDirectory) {
                // Embedded form: the view is added to this panel instead of a frame, and a null
                // directory gives the default model.
                this.workingDirectory = workingDirectory;
                if (this.workingDirectory != null) {
                        model = new FileSystemTreeModel(this.workingDirectory.getAbsolutePath());}
                else {model = new FileSystemTreeModel();}
                add(createView(), BorderLayout.CENTER);
        }
        /**
         * Constructor (AppTreeNode is the working directory)
         * @param node The node of the root of the tree
         *
         */
        public ViewFileSystem(AppTreeNode node) {
                // Here the node's own object is the root, not its parent as in the titled node
                // constructor. It must be a File or null.
                this.workingDirectory = (File)node.getObjectInst();
                if (this.workingDirectory != null) {
                        model = new FileSystemTreeModel(this.workingDirectory.getAbsolutePath());}
                else {model = new FileSystemTreeModel();}
                add(createView(), BorderLayout.CENTER);
        }
        /**
         * Constructor (the working directory of the AppFrame is the root)
         *
         */
        public ViewFileSystem() {
                // workingDirectory is always null at this point, so the default model is built
                // first. It is replaced by the frame's working directory when the controller has a
                // frame, and kept otherwise.
                if (this.workingDirectory != null) {
                        model = new FileSystemTreeModel(workingDirectory.getAbsolutePath());}
                else {model = new FileSystemTreeModel();}
                try {model =
                        new FileSystemTreeModel(AppEventController.get().
                                getAppFrame().getWorkingDirectory());}
                catch (AppFrameNotFoundException afnf) {System.err.println(afnf);afnf.printStackTrace();}
                add(createView(), BorderLayout.CENTER);
        }
        // Main method to create the view
        protected final JSplitPane createView() {
                // ------------ FileTable Side ------------
                DirectoryModel directoryModel =
                new DirectoryModel((File)((AppTreeNode)model.getRoot()).getObjectInst());
                // The table starts on the tree root's directory, so the root node's object must be
                // a File.
                JTable table = new JTable(directoryModel);
                JTableRowResizeHandler.assignTo(table);
                table.setShowHorizontalLines(false);
                table.setShowVerticalLines(false);

                // No horizontal gap between cells, and 2 pixels between rows.
                table.setIntercellSpacing(new Dimension(0, 2));
                table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

                // JTable.getColumn throws IllegalArgumentException when no column has this
                // identifier, so DirectoryModel must name a column "Type". It is fixed at 32
                // pixels wide.
                table.getColumn("Type").setCellRenderer(new DirectoryRenderer());
                table.getColumn("Type").setMaxWidth(32);
                table.getColumn("Type").setMinWidth(32);

                // ------------ FileTree Side ------------
                // The tree mapped to the Model.
                fileSysTree = new ViewFileSystemTree(model);
                // Selecting a tree node refills this table. The listener holds the table model
                // built in this same call.
                fileSysTree.tree.addTreeSelectionListener(new TreeListener(directoryModel));
                // The public tree field points at the inner tree so that the popup and click
                // methods below reach it. Those methods need createView to have run.
                this.tree = fileSysTree.tree;
                // Default for file selection
                fileSysTree.setFileSelectMessageType(JOptionPane.QUESTION_MESSAGE);
                // Default for directory selection
                fileSysTree.setDirectorySelectMessageType(JOptionPane.QUESTION_MESSAGE);


                JScrollPane tableScroller = new JScrollPane(table);


                // Zero minimum sizes let the split divider move all the way to either side.
                fileSysTree.setMinimumSize(new Dimension(0, 0));
                tableScroller.setMinimumSize(new Dimension(0, 0));

                //Colours
                tableScroller.setBackground(Color.white);

                JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, fileSysTree,
                tableScroller);

                // Continuous layout redraws both sides while the divider is dragged.
                splitPane.setContinuousLayout(true);

                // The embedded constructors call createView() before add(), so this layout is
                // already in effect when the CENTER constraint is applied.
                setLayout(new BorderLayout());

                return splitPane;
        }

        // Listens to tree selection. When a directory is selected its
        // content will be displayed in the table on the right
        protected class TreeListener implements TreeSelectionListener {
                // The table model
                DirectoryModel model;
                TreeListener(DirectoryModel mdl) {
                        model = mdl;
                }
                /**
                 * Is activated on any tree selection events
                 */
                public void valueChanged(TreeSelectionEvent e) {
                        if (!e.isAddedPath()) return;
                        // The AppTreeNode selected
                        AppTreeNode node =
                        (AppTreeNode)e.getPath().getLastPathComponent();
                        // The file with the AppTreeNode
                        File fileSysEntity = (File)node.getObjectInst();
                        // The last path component must be an AppTreeNode holding a File. A
                        // directory fills the table and runs the directory callbacks. Anything
                        // else, including a path that no longer exists, clears the table and runs
                        // the file callbacks.
                        if (fileSysEntity.isDirectory()) {
                                // Display the content of the model
                                // in a directory in the table
                                model.setDirectory(fileSysEntity);
                                runDirectorySelectionCallback(node);
                        }
                        else {
                                File file = null;
                                // Content cleared for file selection
                                model.setDirectory(file);
                                runFileSelectionCallback(node);

                        }
                }
        }
        /* <b>public void addFileSelectionCallback(Object object, String command)</b>.
        // Adds a callback for file selection
        // The Object should implement a method public void
        // command(AppTreeNode node).
        // @param object The object to add while implementing method
        //        public void command(AppTreeNode node);
        // @param command The function to run while implementing a valid function
        //        public void command(AppTreeNode node);<br>
        */
        public void addFileSelectionCallback(Object object, String command) {
                // The first registration for a key wins. Registering the same object again with
                // another command is ignored until it is removed. A String target would be taken
                // for a class name when the callbacks run.
                if (!callbackFileSelection.containsKey(object))
                        callbackFileSelection.put(object,command);
        }
        /* <b>public void addFileSelectionCallback(String className, Object[] args)</b>.
        // Adds a callback for file selection
        // The class should implement a constructor
        // className(args[0],args[1],...,AppTreeNode node)
        // @param className The name of the class to instantiate
        // @param args The first arguments of the constructor<br>
        */
        public void addFileSelectionCallback(String className, Object[] args) {
                // Keyed by class name, so each class has one entry. The args array is stored as
                // given, so later changes to its elements show up in later calls.
                if (!callbackFileSelection.containsKey(className))
                       callbackFileSelection.put(className,args);
        }
        /**
         * Removes a Callback for file selection
         * @param object The method public void command(AppTreeNode node)
         *
         */
        public void removeFileSelectionCallback(Object object) {
                if (callbackFileSelection.containsKey(object))
                        callbackFileSelection.remove(object);
        }
        /**
         * Removes a Callback for file selection
         * @param className The class constructor className(args)
         *
         */
        public void removeFileSelectionCallback(String className) {
                if (callbackFileSelection.containsKey(className))
                        callbackFileSelection.remove(className);
        }
        /* <b>public void addDirectorySelectionCallback(Object object, String command)</b>.
        // Adds a callback for directory selection
        // The Object should implement a method public void
        // command(AppTreeNode node).
        // @param object The object to add while implementing method
        //        public void command(AppTreeNode node);
        // @param command The function to run while implementing a valid function
        //        public void command(AppTreeNode node);<br>
        */
        public void addDirectorySelectionCallback(Object object, String command) {
                if (!callbackDirectorySelection.containsKey(object))
                        callbackDirectorySelection.put(object,command);
        }
        /* <b>public void addDirectorySelectionCallback(String className, Object[] args)</b>.
        // Adds a callback for directory selection
        // The class should implement a constructor
        // className(args[0],args[1],...,AppTreeNode node)
        // @param className The name of the class to instantiate
        // @param args The first arguments of the constructor<br>
        */
        public void addDirectorySelectionCallback(String className, Object[] args) {
                if (!callbackDirectorySelection.containsKey(className))
                       callbackDirectorySelection.put(className,args);
        }
        /**
         * Removes a Callback for directory selection
         * @param object The method public void command(AppTreeNode node)
         *
         */
        public void removeDirectorySelectionCallback(Object object) {
                if (callbackDirectorySelection.containsKey(object))
                    callbackDirectorySelection.remove(object);
        }
        /**
         * Removes a Callback for directory selection
         * @param className The class constructor className(args)
         *
         */
        public void removeDirectorySelectionCallback(String className) {
                if (callbackDirectorySelection.containsKey(className))
                    callbackDirectorySelection.remove(className);
        }
        /**
         * Runs all callbacks for file selection taking a selected AppTreeNode as parameter.
         * @param node The TreeNode selected in the model
         */
        public void runFileSelectionCallback(AppTreeNode node) {
                // Iterate and run the callback on the model
                Iterator iter = callbackFileSelection.keySet().iterator();
                // HashMap order, so callbacks run in no fixed order. A callback must not add or
                // remove file callbacks while this loop runs, or the iterator throws
                // ConcurrentModificationException. String keys are class names with Object[]
                // values; other keys are targets with method-name values.
                while (iter.hasNext()) {
                        Object object = iter.next();
                        if (object instanceof String) {
                                String className = (String)object;
                                Object[] args =
                                (Object[])callbackFileSelection.get(object);
                                // Each selection creates a new instance. Its constructor does the
                                // work, and the instance is dropped.
                                invokeObjectOn((String)object,args,node);
                        }
                        else {
                                String command = (String)callbackFileSelection.get(object);
                                invokeCommandOn(object,command, node);
                        }
                }
        }
        /**
         * Runs all callbacks for directory selection taking a selected AppTreeNode as parameter.
         * @param node The TreeNode selected in the model
         */
        public void runDirectorySelectionCallback(AppTreeNode node) {
                // Iterate and run the callback on the model
                Iterator iter = callbackDirectorySelection.keySet().iterator();
                // Same dispatch and ordering rules as runFileSelectionCallback, over the directory
                // map.
                while (iter.hasNext()) {
                        Object object = iter.next();
                        if (object instanceof String) {
                                String className = (String)object;
                                Object[] args =
                                (Object[])callbackDirectorySelection.get(object);
                                invokeObjectOn((String)object,args,node);
                        }
                        else {
                                String command = (String)callbackDirectorySelection.get(object);
                                invokeCommandOn(object,command, node);
                        }
                }
        }
        /**
         * Invokes a command on an Object.
         * @param target The object target of the invocation
         * @param command The method invoke on the object
         * @param arg The AppTreeNode that this change applies to
         */
        protected void invokeCommandOn(Object target, String command, AppTreeNode arg) {
                // A null command or node does nothing.
                if (command == null) return;
                if (arg == null) return;
                try {
                        Class attrClass = arg.getClass();
                        // getMethod matches the parameter type exactly against the node's runtime
                        // class, so a method declared for a supertype of that class is not found.
                        // The method must also be public. Failures are logged and the loop goes on
                        // with the next callback.
                        Method m = target.getClass().getMethod(command, new Class[] { attrClass});
                        m.invoke(target, new Object[] { arg});
                }
                catch (Exception e) {
                        log.error("invoke"+command+ " failed",e);
                        e.printStackTrace();
                }
        }
        /**
         * Creates an instance of a class.
         * @param action The name of the class to instantiate
         * @param args An Object array to implement constructor(args[0],args[1],...,AppTreeNode node)
         * @param node The AppTreeNode that this change applies to
         */
        protected void invokeObjectOn(String action, Object[] args, AppTreeNode node) {
                // The action to perform
                Class actionClass;
                Constructor actionConstructor;
                // The parameters of the actionConstructor:args,node
                Object ctorArgs[];
                Class[] ctorArgTypes;
                int imax;

                String errorString="";
                // args must be non-null with no null elements, since the runtime class of each
                // element is taken; the node goes last. Example: args {"x", Integer 3} looks up a
                // public constructor (String, Integer, node class), so a constructor taking int
                // does not match.
                imax = args.length;
                ctorArgTypes = new Class[imax+1];
                ctorArgs = new Object[imax+1];
                for (int i=0; i<imax; i++) {
                        ctorArgTypes[i] = args[i].getClass();
                        ctorArgs[i] = args[i];
                        errorString +=  ctorArgTypes[i].toString() +
                                " , ";
                }
                ctorArgTypes[imax] = node.getClass();
                ctorArgs[imax] = node;
                // For that example the log shows "class java.lang.String , class java.lang.Integer
                // , " followed by the node's class.
                errorString += ctorArgTypes[imax];
                try {
                        actionClass = Class.forName(action);
                        actionConstructor =
                                actionClass.getConstructor(ctorArgTypes);
                        // The new instance is not kept.
                        actionConstructor.newInstance(ctorArgs);
                }
                catch (InstantiationException ie) {
                        log.error("ctor "+action + "(\""+errorString+"\")",ie);
                }
                catch (IllegalAccessException iae) {
                        log.error("ctor "+action + "(\""+errorString+"\")", iae);
                }
                catch (ClassNotFoundException cnfe) {
                        log.error("ctor "+action + "(\""+errorString+"\")", cnfe);
                }
                catch (NoSuchMethodException nsme) {
                        log.error("ctor "+action + "(\""+errorString+"\")", nsme);
                }
                catch (InvocationTargetException ite) {
                        // The exception thrown inside the constructor is logged, not its wrapper.
                        log.error("ctor "+action + "(\""+errorString+"\")", ite.getTargetException());
                }

        }
        /* <b>public AppFrame getAppFrame()</b>.
        // Gets the toplevel AppFrame */
        public AppFrame getAppFrame() {
                try {
                        // Logs and returns null when the controller has no frame.
                        return AppEventController.get().getAppFrame();
                }
                catch (AppFrameNotFoundException afnf) {log.error(afnf.getMessage(),afnf);return null;}
        }
        /* The popup and click functions are delegated
        // from the view to the AppTree bean.
        */
        /**
         * Adds a popup on the tree in use.
         * @param object The method public void command(AppTreeNode node)
         *
         */
        public void addPopupCallback(Object object) {
                // The object must be an AppDefaultPopup, or the cast throws ClassCastException.
                tree.addPopupCallback((AppDefaultPopup)object);
        }
        /**
         * Removes a popup on the tree in use.
         * @param object The method public void command(AppTreeNode node)
         *
         */
        public void removePopupCallback(Object object) {
                tree.removePopupCallback(object);
        }
        /* Adds a command on a double click on the tree. The command applies to the current tree selection */
        public void addDoubleClickCallback(Object object, String command) {
                // The click methods below only forward to the AppTree that createView set.
                tree.addDoubleClickCallback(object,command);
        }
        /* Adds a command on a double click on the tree. The command applies to the current tree selection */
        public void addDoubleClickCallback(String className, Object[] args) {
                tree.addDoubleClickCallback(className,args);
        }
        /* Adds a command on a single click on the tree. The command applies to the current tree selection */
        public void addSingleClickCallback(Object object, String command) {
                tree.addSingleClickCallback(object,command);
        }
        /* Adds a command on a single click on the tree. The command applies to the current tree selection */
        public void addSingleClickCallback(String className, Object[] args) {
                tree.addSingleClickCallback(className,args);
        }
        /**
         * Removes a command on a doubleClick on the tree in use.
         * @param object The method public void command(AppTreeNode node)
         *
         */
        public void removeDoubleClickCallback(Object object) {
                tree.removeDoubleClickCallback(object);
        }
        /**
         * Removes a command on a singleClick on the tree in use.
         * @param object The method public void command(AppTreeNode node)
         *
         */
        public void removeSingleClickCallback(Object object) {
                tree.removeSingleClickCallback(object);
        }
        /**
         * Method for setup of the single click message in the dialog
         * @param singleClickMessageText The Text to set.
         */
        public void setSingleClickMessageText(String singleClickMessageText) {
                tree.setSelectionMessageText(singleClickMessageText);
        }
        /**
         * Method for setup of the message for double click.
         * @param doubleClickMessageText The Text to set.
         */
        public void setDoubleClickMessageText(String doubleClickMessageText) {
                tree.setDoubleClickMessageText(doubleClickMessageText);
        }
        /**
         * Method for setup of the single click message type in the dialog
         *
         * @param singleClickMessageType
         *
         */
        public void setSingleClickMessageType(int singleClickMessageType) {
                tree.setSelectionMessageType(singleClickMessageType);
        }
        /**
         * Method for setup of the double click message type in the dialog
         *
         * @param doubleClickMessageType
         *
         */
        public void setDoubleClickMessageType(int doubleClickMessageType) {
                tree.setDoubleClickMessageType(doubleClickMessageType);
        }
        /**
         * Method for getting the message associated to the singleClick event
         *
         */
        public String getSingleClickMessageText() {
                return tree.getSelectionMessageText();
        }
        /**
         * Method for getting the message associated to the doubleClick event
         *
         */
        public String getDoubleClickMessageText() {
                return tree.getDoubleClickMessageText();
        }
        /**
         * Method for getting the message type for the single click option
         *
         */
        public int getSingleClickMessageType() {
                return tree.getSelectionMessageType();
        }
        /**
         * Method for getting the message type for the double click option
         *
         */
        public int getDoubleClickMessageType() {
                return tree.getDoubleClickMessageType();
        }
        /**
         * Method for setting the message type for the file selection
         *
         * @param fileSelectMessageType
         *
         */
        public void setFileSelectMessageType(int fileSelectMessageType) {
                fileSysTree.setFileSelectMessageType(fileSelectMessageType);
        }
        /**
         * Method for getting the message type for the file selection
         *
         */
        public int getFileSelectMessageType() {
                return fileSysTree.getFileSelectMessageType();
        }
        /**
         * Method for setting the message text for the file selection
         *
         * @param fileSelectMessageText
         *
         */
        public void setFileSelectMessageText(String fileSelectMessageText) {
                fileSysTree.setFileSelectMessageText(fileSelectMessageText);
        }
        /**
         * Method for getting the message text for the file selection
         *
         */
        public String getFileSelectMessageText() {
                return fileSysTree.getFileSelectMessageText();
        }
        /**
         * Method for setting the message type for the directory selection
         *
         * @param fileSelectMessageType
         *
         */
        public void setDirectorySelectMessageType(int fileSelectMessageType) {
                fileSysTree.setDirectorySelectMessageType(fileSelectMessageType);
        }
        /**
         * Method for getting the message type for the directory selection
         *
         */
        public int getDirectorySelectMessageType() {
                return fileSysTree.getDirectorySelectMessageType();
        }
        /**
         * Method for setting the message text for the directory selection
         *
         * @param fileSelectMessageText
         *
         */
        public void setDirectorySelectMessageText(String fileSelectMessageText) {
                fileSysTree.setDirectorySelectMessageText(fileSelectMessageText);
        }
        /**
         * Method for getting the message text for the directory selection
         *
         */
        public String getDirectorySelectMessageText() {
                return fileSysTree.getDirectorySelectMessageText();
        }
}
