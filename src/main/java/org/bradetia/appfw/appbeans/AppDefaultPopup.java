package org.bradetia.appfw.appbeans;

/**
 * Popup menu of the application trees: an ActionMenu whose items pair an action class with its
 * command class. The tree or object it serves is its application (the ActionMenu target).
 */
public class AppDefaultPopup extends ActionMenu {

	public AppDefaultPopup() {
		super();
	}

	/**
	 * @param cmds custom actions and commands ["action", "command"]; an empty action is a separator
	 */
	public AppDefaultPopup(String cmds[][]) {
		super();
		bindActions(null, cmds);
	}

	public AppDefaultPopup(Object application) {
		super(application);
	}

	/** Adds the default (edit) items. */
	public void defaults() {
		addEditActions();
	}

	/** Called with the context node before the popup shows; the default menu stays as it is. */
	public void setup(Object object) {
	}

	public void addActionAndCommand(Class action, Class command, boolean enabled) {
		addAction(action, command, enabled);
	}

	public void addActionAndCommand(String action, String command, boolean enabled) {
		addAction(action, command, enabled);
	}
}
