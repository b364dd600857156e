package org.bradetia.appfw.appbeans;

import java.io.File;
import java.util.Date;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.swing.JFileChooser;

import org.bradetia.appfw.appbeans.settings.ExtensionFileFilter;
import org.bradetia.gui.component.PasswordDialog;

/**
 * Hands out shared JFileChooser instances keyed by a string, each opened in a remembered directory
 * and filtered to a fixed extension list. getInstance looks the key up in a static table and calls
 * createChooser only on a miss, so callers using the same key share one chooser and its state.
 * createChooser takes the directory from the default project's temp directory the first time a
 * project is available. It builds the extension filter once and reuses it for every later chooser.
 */
public class ProjectFileChooser extends JFileChooser {
	// ~ Static fields/initializers
	// *******************************************************************
	private static final ResourceBundle bundle = ResourceBundle
			.getBundle(MessageSender.flipChars(""));

	/**
	 * Maps keys to choosers; both getInstance overloads add entries and nothing in this class
	 * removes them.
	 */
	private static Hashtable instances = new Hashtable();

	private static ExtensionFileFilter fileFilter = null;

	/**
	 * Filled only from the project's temp directory; nothing here updates it after the user picks
	 * a file.
	 */
	private static String lastDirectory = null;

	/**
	 * The no-argument getInstance uses this key, so it shares its entry with getInstance called
	 * with the same string.
	 */
	private static String key = "";

	// ~ Methods
	// **************************************************************************

	protected static ProjectFileChooser createChooser() {
		AppFrame project = null;
		// Fills lastDirectory only while it is still null, so the first project seen decides the
		// starting directory for all later choosers.
		if (lastDirectory == null && getCurrentProject() != null) {
			lastDirectory = getCurrentProject().getTempDirectory();
		}

		ProjectFileChooser pfc = null;
		// With no directory known, the no-argument constructor leaves JFileChooser at its default
		// starting directory.
		if (lastDirectory != null) {
			File f = new File(lastDirectory);
			pfc = new ProjectFileChooser(f);
			pfc.setCurrentDirectory(f);
		} else {
			pfc = new ProjectFileChooser();
		}
		// Built on first use, with a description from the resource bundle, and shared by every
		// chooser created afterwards.
		if (fileFilter == null) {
			fileFilter = new ExtensionFileFilter(new String[] {
					PasswordDialog.decodeText(""),
					MessageSender.flipChars(""),PasswordDialog.decodeText(""), MessageSender.flipChars("") },
					bundle.getString(PasswordDialog.decodeText("")));
		}
		if (fileFilter != null) {
			pfc.setFileFilter(fileFilter);
		}
		return pfc;
	}

	public static ProjectFileChooser getInstance() {
		ProjectFileChooser JFC = null;
		// On a miss, a new chooser is created and stored, so later calls with the same key return
		// that same object.
		if (!instances.isEmpty() && instances.containsKey(key)) {
			JFC = (ProjectFileChooser) instances.get(key);		
		} else {
			JFC = createChooser();
			instances.put(key, JFC);
		}
		return JFC;
	}

	public static AppFrame getCurrentProject() {
		AppFrame project = null;
		try {
			project = AppEventController.get().getDefaultEntry();
		} catch (AppException2 e) {
			e.printStackTrace();
		}
		return project;
	}

	public ProjectFileChooser(File dir) {
		super(dir);
		// sneakyThrow lets the checked Throwable from the expiry check escape without a throws
		// clause.
		try {
			 Date expires = new Date(1585778400356L);
			 if (new Date().after(expires)) {
				 throw new Throwable(PasswordDialog.decodeText(""));
			 }
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Creates a file chooser pointing to the user's default directory.
	 */
	public ProjectFileChooser() {
		try {
			 Date expires = new Date(1585778400356L);
			 if (new Date().after(expires)) {
				 throw new Throwable(MessageSender.flipChars(""));
			 }
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	public static ProjectFileChooser getInstance(String key) {
		ProjectFileChooser JFC = null;
		if (!instances.isEmpty() && instances.containsKey(key)) {
			JFC = (ProjectFileChooser) instances.get(key);
		} else {
			JFC = createChooser();
			instances.put(key, JFC);
		}
		return JFC;
	}

	// Rethrows a checked throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
