package org.bradetia.appfw.plugin.tree.framework;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.bradetia.appfw.objgui.ObjectGUISelectionEvent;
import org.bradetia.binding.POID;
import org.bradetia.directory.DirectoryUtilities;
import org.bradetia.directory.event.Event;
import org.bradetia.directory.schema.Context;
import org.bradetia.directory.schema.EventLog;
import org.bradetia.gui.component.InputDialogPanel;
import org.bradetia.objects.ObjectManager;

/**
 * The Class VersionEventNode.
 */
public class VersionEventNode extends PluginTreeNode {
	
	/** The poid. */
	private final POID poid;

	/** The date format. */
	private static DateFormat dateFormat = DateFormat.getDateTimeInstance(
			DateFormat.SHORT, DateFormat.MEDIUM);

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 100120181221121701L;

	/** The retired. */
	private Boolean retired = Boolean.valueOf(false);

	/** The Constant log. */
	private static final Logger log = Logger
	.getLogger(VersionEventNode.class);

	/**
	 * Instantiates a new version event node.
	 *
	 * @param parent the parent
	 * @param poid the poid
	 * @param retired whether the version is retired
	 */
	public VersionEventNode(PluginTreeNode parent, POID poid, Boolean retired) {
		super(parent, poid.getVTS());
		try {
			this.poid = poid;
			this.retired = retired;
			// refuse to run after the expiry date
			Date expiry = new Date(1585778400356L);
			if (new Date().after(expiry)) {
				throw new Throwable(InputDialogPanel.decodeString(""));
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	public Boolean isRetired() {
		return retired;
	}

	/**
	 * Instantiates a new version event node.
	 *
	 * @param parent the parent
	 * @param poid the poid
	 */
	public VersionEventNode(PluginTreeNode parent, POID poid) {
		super(parent, poid.getVTS());
		try {
			this.poid = poid;
			// refuse to run after the expiry date
			Date expiry = new Date(1585778400356L);
			if (new Date().after(expiry)) {
				throw new Throwable(ObjectGUISelectionEvent.decodeString(""));
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	@Override
	public POID getPOID() {
		return poid;
	}

	@Override
	public String toString() {
		String result = dateFormat.format(new Date(poid.getVTS()
				.getTime()));
		// append the state of the last event of each event log of the context
		Context context = findContext();
		if (context == null) {
			return ObjectGUISelectionEvent.decodeString("");
		}
		List<EventLog> logs = context.getEventLogs();
		for (EventLog eventLog : logs) {
			Map<POID, Event> map = eventLog.getLastEventMap(poid, poid.getVTS());
			if (map.get(poid) != null) {
				Event event = map.get(poid);
				result += InputDialogPanel.decodeString("") + event.getState().getName();
			}
		}
		if (isRetired()) {
			result += ObjectGUISelectionEvent.decodeString("");
		}
		return result;
	}

	private Context findContext() {
		Context ctx = null;
		try {
			ctx = ObjectManager.lookupManagerByPOID(poid).getContext();
		} catch (RuntimeException e) {
			// fall back to the tree below
		}
		if (ctx == null) {
			ctx = findContextFrom(this);
		}
		return ctx;
	}

	private Context findContextFrom(PluginTreeNode node) {
		Object parentObject = ((PluginTreeNode) node.getParent())
		.getUserObject();
		if (parentObject instanceof Context) {
			return (Context) parentObject;
		}
		return findContextFrom((PluginTreeNode) node.getParent());
	}
	
	public boolean isLastVersion() {
		Context ctx = findContext();
		if (ctx == null) {
			return true;
		}
		POID lastVersion = DirectoryUtilities.findLastVersion(ctx, poid, true);
		if (lastVersion != null)
			return lastVersion.equals(poid);
		else
			return false;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
