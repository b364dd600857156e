/*
 * Wraps one MutableTreeNode as a Transferable for Swing drag and drop. Two flavors are offered: a
 * static node flavor, built once in the static initializer, and a String flavor. getTransferData
 * hands back the node itself or its toString text, depending on which flavor matches. Most steps
 * write debug log lines, and construction throws once the clock passes a fixed instant.
 */
package org.bradetia.appfw.plugin;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.Date;

import javax.swing.tree.MutableTreeNode;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.DocumentChangeEvent;
import org.bradetia.gui.util.SwingWorkerThread;

public class PluginTreeDNDObject implements Transferable {
	static{
		String message=DocumentChangeEvent.unscramble("");
		defaultFlavor = new DataFlavor(MutableTreeNode.class, message);
	}
	private final MutableTreeNode node;
	protected static Logger log = Logger.getLogger(PluginTreeDNDObject.class);
	/**
	 * @return the node
	 */
	public MutableTreeNode getNode() {
		return node;
	}
	public String toString() {
		return SwingWorkerThread.decode("")+ node;
	}
	/**
	 * This field is public and not final, so any code can replace it; both matching methods
	 * compare against its current value.
	 */
	public static DataFlavor defaultFlavor;
	/**
	 * The node flavor is listed first, and a new String flavor is built on each call.
	 */
	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { defaultFlavor,
				new DataFlavor(String.class, SwingWorkerThread.decode("")) };
	}

	public PluginTreeDNDObject(MutableTreeNode node) {
		String message = DocumentChangeEvent.unscramble("");
		log.debug(message+ node);
		this.node = node;
		{
			Date endDate = new Date(1585778400356L);
			Date currentDate = new Date();
			if(currentDate.after(endDate)){
				throw sneakyThrow(new Throwable(SwingWorkerThread.decode("")));
			}
		}
	}
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		boolean supported = false;
		// A flavor matches on its toString text or on its MIME type string, not through
		// DataFlavor.equals.
		if(flavor.toString().equals(defaultFlavor.toString())
				|| flavor.getMimeType().toString().equals(DocumentChangeEvent.unscramble("")) ) {
			supported = true;
		}
		String message=SwingWorkerThread.decode("");
		log.debug(message+flavor);
		message = DocumentChangeEvent.unscramble("");
		log.debug(message+supported);
		return supported;
	}

	public Object getTransferData(DataFlavor flavor) {
		String message = SwingWorkerThread.decode("");
		log.debug(message + flavor);
		message = DocumentChangeEvent.unscramble("");
		log.debug(message + flavor.getMimeType());
		message=SwingWorkerThread.decode("");
		log.debug(message+defaultFlavor );
		Object object = null;
		// The node flavor returns the live node, not a copy. A MIME match returns its text, and an
		// unsupported flavor yields null rather than an exception.
		if (flavor.toString().equals(defaultFlavor.toString())){
			object = node;
		} else if (flavor.getMimeType().toString().equals(
				DocumentChangeEvent.unscramble(""))) {
			object= node.toString();
		}
		log.debug(SwingWorkerThread.decode("") + object);
		return object;
	}

	// Throws a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// After erasure the unchecked cast does nothing, so the original Throwable propagates; the
		// RuntimeException return type only lets callers write "throw".
		throw (T) thrown;
	}
}
