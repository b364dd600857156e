/*
 * Lazily creates one process-wide hub. The hub keeps the registered frames with an optional
 * default frame, a set of current-selection fields that commands and views write and read, and a
 * single shared listener list. Every add method feeds that one list, so each fire method chooses
 * its recipients by instanceof, and a listener that implements two interfaces of one kind gets
 * both callbacks. Fire methods call listeners directly on the caller's thread, in registration
 * order. Frame access is synchronized, while the selection fields and the listener list are not.
 */
package org.bradetia.appfw.appbeans;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.tree.DefaultMutableTreeNode;

import org.bradetia.appfw.appbeans.events.AppEvent;
import org.bradetia.appfw.appbeans.events.AppEventFilter;
import org.bradetia.appfw.appbeans.events.AppEventListener;
import org.bradetia.appfw.appbeans.events.AppFileEvent;
import org.bradetia.appfw.appbeans.events.AppFileEventListener;
import org.bradetia.appfw.appbeans.events.AppFileListener;
import org.bradetia.appfw.appbeans.events.AppInformationDirectoryEvent;
import org.bradetia.appfw.appbeans.events.AppInformationDirectoryEventListener;
import org.bradetia.appfw.appbeans.events.AppInformationDirectoryListener;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.appbeans.events.AppMessageEventListener;
import org.bradetia.appfw.appbeans.events.AppMessageListener;
import org.bradetia.appfw.appbeans.events.AppProjectChangedEvent;
import org.bradetia.appfw.appbeans.events.AppProjectChangedEventListener;
import org.bradetia.appfw.appbeans.events.AppProjectChangedListener;
import org.bradetia.appfw.appbeans.events.AppProjectTreeEvent;
import org.bradetia.appfw.appbeans.events.AppProjectTreeEventListener;
import org.bradetia.appfw.appbeans.events.AppProjectTreeListener;
import org.bradetia.appfw.appbeans.events.AppUpdateEvent;
import org.bradetia.appfw.appbeans.events.AppUpdateEventListener;
import org.bradetia.appfw.appbeans.events.AppUpdateListener;
import org.bradetia.appfw.appbeans.events.VetoeingAppEventListener;
import org.bradetia.appfw.appbeans.settings.FileNode;
import org.bradetia.appfw.appbeans.settings.NodeStore;
import org.bradetia.appfw.appbeans.tree.ObjectTreeNode;
import org.bradetia.appfw.appbeans.util.BookmarkEditor;
import org.bradetia.appfw.connection.DirectoryManager;
import org.bradetia.appfw.infobus.InfoSessionHandler;

/**
 * The application's event hub: holds the registered frames and the current selection (tree node,
 * file, settings node, bookmark) and hands every event it is given to the registered listeners
 * of the matching kind.
 */
public class AppEventController {

	/**
	 * Created on the first call to get() and kept from then on.
	 */
	private static AppEventController instance;

	/**
	 * A copy-on-write list lets a listener add or remove listeners while a fire loop runs; the
	 * loop keeps the snapshot it began with, so a listener added during an event only gets later
	 * events.
	 */
	private final List<EventListener> listeners = new CopyOnWriteArrayList<EventListener>();
	/**
	 * Frames in registration order, guarded by this object's lock; the first entry is the fallback
	 * of getAppFrame when no default frame is set.
	 */
	private final List<AppFrame> frames = new ArrayList<AppFrame>();
	/**
	 * Set only through registerDefault, so the default frame is also in the frames list.
	 */
	private AppFrame defaultFrame;
	/**
	 * The selection fields below are plain fields with no locking, and setting them fires no
	 * event, so listeners are not told when the selection changes.
	 */
	private ObjectTreeNode treeNode;
	private File file;
	private FileNode settings;
	private NodeStore handler;
	private FontChooserDialog context;
	private BookmarkEditor bookmarkEditor;
	private Object currentBookmark;
	private Object value;

	/**
	 * The method is synchronized so that two threads calling it first still share one instance.
	 */
	public static synchronized AppEventController get() {
		if (instance == null)
			instance = new AppEventController();
		return instance;
	}

	// ---- frames

	public synchronized void register(AppFrame frame, String configPath) throws AppStartupException {
		// A null frame is refused with an AppStartupException rather than stored.
		if (frame == null)
			throw new AppStartupException(AppStartupException.decodeString(""));
		// Registering the same frame again keeps a single entry, as compared by equals.
		if (!frames.contains(frame))
			frames.add(frame);
	}

	public synchronized void registerDefault(AppFrame frame) throws AppStartupException {
		// Registering first means a null frame throws before defaultFrame is changed.
		register(frame, null);
		defaultFrame = frame;
	}

	public synchronized AppFrame getDefaultEntry() throws NoDefaultEntryException {
		// This throws even when non-default frames are registered.
		if (defaultFrame == null)
			throw new NoDefaultEntryException(AppException2.decode(""));
		return defaultFrame;
	}

	public synchronized AppFrame getAppFrame() throws AppFrameNotFoundException {
		// Throws only when there is neither a default frame nor any registered frame; with frames
		// A then B registered and no default, A is returned.
		if (defaultFrame == null && frames.isEmpty())
			throw new AppFrameNotFoundException(AppException2.decode(""));
		return defaultFrame != null ? defaultFrame : frames.get(0);
	}

	public synchronized List<AppFrame> getAllEntries() throws AppFrameNotFoundException {
		// An empty registry is reported by an exception, not by an empty list.
		if (frames.isEmpty())
			throw new AppFrameNotFoundException(AppException2.decode(""));
		// Returns a copy, so callers may iterate it while frames are registered concurrently.
		return new ArrayList<AppFrame>(frames);
	}

	public List<AppFrame> getAppFrames() throws AppFrameNotFoundException { return getAllEntries(); }

	/**
	 * Unlike getDefaultEntry and getMainWindow, this returns null instead of throwing when no
	 * default frame is set.
	 */
	public synchronized AppFrame getFrame() { return defaultFrame; }
	public AppFrame getRootFrame() { return getFrame(); }
	public AppFrame getMainFrame() throws AppFrameNotFoundException { return getAppFrame(); }

	public synchronized AppFrame getMainWindow() throws MainWindowException {
		if (defaultFrame == null)
			throw new MainWindowException(AppException2.decode(""));
		return defaultFrame;
	}

	// ---- services and current state

	public InfoSessionHandler getInfoSessionHandler() { return InfoSessionHandler.get(); }
	public InfoSessionHandler getRequestService() { return InfoSessionHandler.get(); }
	public DirectoryManager getFactory() { return DirectoryManager.getInstance(); }

	/**
	 * True while the InfoSessionHandler reports any open request.
	 */
	public boolean hasPendingItems() { return !getInfoSessionHandler().getOpenRequests().isEmpty(); }

	/** True when a listener of the 3D view (package ...views.view3d) is registered. */
	public boolean hasView3dListener() {
		// Matches on the class name, so any listener in a package segment named view3d counts,
		// nested classes included; for example "x.views.view3d.Panel$1" matches.
		for (EventListener l : listeners)
			if (l.getClass().getName().contains(".view3d."))
				return true;
		return false;
	}

	public NodeStore getHandler() { return handler; }
	public void setHandler(NodeStore handler) { this.handler = handler; }
	public FileNode getSettings() { return settings; }
	public void setSettings(FileNode settings) { this.settings = settings; }
	public ObjectTreeNode getTreeNode() { return treeNode; }
	public void setTreeNode(ObjectTreeNode node) { this.treeNode = node; }
	/** An AppTreeNode is no current tree node of the ObjectTreeNode views; it clears the selection. */
	public void setCurrentNode(DefaultMutableTreeNode node) { setTreeNode(node instanceof ObjectTreeNode ? (ObjectTreeNode) node : null); }
	public File getFile() { return file; }
	public void setFile(File file) { this.file = file; }
	public void setCurrentFile(File file) { setFile(file); }
	public FontChooserDialog getContext() { return context; }
	public void setContext(FontChooserDialog context) { this.context = context; }
	/**
	 * Gives null when the context is null or is a FontChooserDialog of another class.
	 */
	public AppFontChooser getAppFontChooser() { return context instanceof AppFontChooser ? (AppFontChooser) context : null; }
	public BookmarkEditor getBookmarkEditor() { return bookmarkEditor; }
	public void setBookmarkEditor(BookmarkEditor editor) { this.bookmarkEditor = editor; }
	public void setCurrentBookmark(Object bookmark) { this.currentBookmark = bookmark; }
	public void setValue(Object value) { this.value = value; }

	// ---- listeners: one list, each fire method reaches the listeners of its kind

	public void addItem(EventListener l) { if (!listeners.contains(l)) listeners.add(l); }
	/**
	 * Removing a listener that is not registered changes nothing.
	 */
	public void removeItem(EventListener l) { listeners.remove(l); }

	/**
	 * Every add method stores into the same list, so a listener added through two of them is
	 * stored once, and any remove method takes it out for every kind.
	 */
	public void addAppEventListener(EventListener l) { addItem(l); }
	public void addAppFileEventListener(EventListener l) { addItem(l); }
	public void removeAppFileEventListener(EventListener l) { removeItem(l); }
	public void addFileListener(EventListener l) { addItem(l); }
	public void removeFileListener(EventListener l) { removeItem(l); }
	public void addAppMessageEventListener(EventListener l) { addItem(l); }
	public void addMessageListener(EventListener l) { addItem(l); }
	public void addAppProjectTreeEventListener(EventListener l) { addItem(l); }
	public void removeAppProjectTreeEventListener(EventListener l) { removeItem(l); }
	public void addTreeListener(EventListener l) { addItem(l); }
	public void removeTreeListener(EventListener l) { removeItem(l); }
	public void addInformationDirectoryEventListener(EventListener l) { addItem(l); }
	public void removeInformationDirectoryEventListener(EventListener l) { removeItem(l); }
	public void addInformationListener(EventListener l) { addItem(l); }
	public void removeInformationListener(EventListener l) { removeItem(l); }
	public void addProjectChangedEventListener(EventListener l) { addItem(l); }
	public void addProjectListener(EventListener l) { addItem(l); }

	/** Every filter and vetoing listener is asked first; a refused event reaches no listener. Tells whether it was sent. */
	public boolean fireNamedEvent(String message, int type) {
		// One event object is built and shared by all recipients.
		AppEvent event = new AppEvent(this, message, type);
		for (EventListener l : listeners) {
			// First pass: checks stop at the first refusal, so listeners later in the list are not
			// asked, and those that already accepted are not told of the refusal; a listener that
			// is both a filter and a vetoing listener is asked as a filter first.
			if (l instanceof AppEventFilter && !((AppEventFilter) l).accept(event))
				return false;
			if (l instanceof VetoeingAppEventListener && !((VetoeingAppEventListener) l).prepareStateChange(event))
				return false;
		}
		// Second pass, reached only when nothing refused; a listener that is also a filter gets
		// stateChanged after it has accepted.
		for (EventListener l : listeners) {
			if (l instanceof AppEventListener)
				((AppEventListener) l).stateChanged(event);
		}
		return true;
	}

	/**
	 * The accepted or refused result is dropped here.
	 */
	public void fireAppEvent(String message, int type) { fireNamedEvent(message, type); }

	public void fireNewMessage(String message, int type) {
		// Nothing can veto this event; a message event is built even with a null message, and
		// recipients decide what to skip.
		AppMessageEvent event = new AppMessageEvent(this, message, type);
		for (EventListener l : listeners) {
			// A listener implementing both message interfaces gets newMessage and then
			// messageReceived with the same event.
			if (l instanceof AppMessageEventListener)
				((AppMessageEventListener) l).newMessage(event);
			if (l instanceof AppMessageListener)
				((AppMessageListener) l).messageReceived(event);
		}
	}

	public void fireFileEvent(File file, int action, Component component) {
		// The component is passed on as given and may be null; AppTreeActionCommand passes null
		// when an event is meant for all trees.
		AppFileEvent event = new AppFileEvent(this, file, action, component);
		for (EventListener l : listeners) {
			if (l instanceof AppFileEventListener)
				((AppFileEventListener) l).newAction(event);
			if (l instanceof AppFileListener)
				((AppFileListener) l).fileEvent(event);
		}
	}

	public void fireInformationDirectoryEvent(String message, int type) {
		AppInformationDirectoryEvent event = new AppInformationDirectoryEvent(this, message, type);
		for (EventListener l : listeners) {
			if (l instanceof AppInformationDirectoryEventListener)
				((AppInformationDirectoryEventListener) l).notify(event);
			if (l instanceof AppInformationDirectoryListener)
				((AppInformationDirectoryListener) l).directoryChanged(event);
		}
	}

	public void fireInformationDirectory(String message, int type) { fireInformationDirectoryEvent(message, type); }

	public void fireProjectTreeEvent(AppProjectTreeEvent event) {
		for (EventListener l : listeners) {
			if (l instanceof AppProjectTreeEventListener)
				((AppProjectTreeEventListener) l).newAction(event);
			if (l instanceof AppProjectTreeListener)
				((AppProjectTreeListener) l).newAction(event);
		}
	}

	public void fireProjectTreeAction(AppProjectTreeEvent event) { fireProjectTreeEvent(event); }
	public void dispatchEvent(AppProjectTreeEvent event) { fireProjectTreeEvent(event); }

	public void fireTreeNodeComponent(DefaultMutableTreeNode node, int action, Component component) {
		// Wraps a single node in one event.
		fireProjectTreeEvent(new AppProjectTreeEvent(this, node, action, component));
	}

	public void fireProjectTreeAction(DefaultMutableTreeNode node, int action, Component component) { fireTreeNodeComponent(node, action, component); }

	public void fireTreeNodesComponent(DefaultMutableTreeNode[] nodes, int action, Component component) {
		// The array may have a more specific runtime type than DefaultMutableTreeNode, since
		// AppTreeActionCommand builds it with the selected nodes' common class.
		fireProjectTreeEvent(new AppProjectTreeEvent(this, nodes, action, component));
	}

	public void fireUpdateEvent(AppUpdateEvent event) {
		// As with the other kinds, a listener implementing both update interfaces gets both
		// callbacks, in this order.
		for (EventListener l : listeners) {
			if (l instanceof AppUpdateEventListener)
				((AppUpdateEventListener) l).newAction(event);
			if (l instanceof AppUpdateListener)
				((AppUpdateListener) l).updated(event);
		}
	}

	public void dispatchEvent(AppUpdateEvent event) { fireUpdateEvent(event); }
	/**
	 * Builds an update event without a component.
	 */
	public void fireUpdateEvent(Object object, int action) { fireUpdateEvent(new AppUpdateEvent(this, object, action)); }
	public void fireUpdateComponent(Object object, int action, Component component) { fireUpdateEvent(new AppUpdateEvent(this, object, action, component)); }

	public void fireProjectChangedEvent(AppProjectChangedEvent event) {
		// Project-change events are delivered as the caller built them, to both project listener
		// interfaces.
		for (EventListener l : listeners) {
			if (l instanceof AppProjectChangedEventListener)
				((AppProjectChangedEventListener) l).newAction(event);
			if (l instanceof AppProjectChangedListener)
				((AppProjectChangedListener) l).projectChanged(event);
		}
	}
}
