package org.bradetia.appfw.appbeans;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A view that is docked into a docking port of the main window: a header above the content, both
 * built by the subclass from the view's model. The persistent id tells the views apart.
 *
 * @param <M> the model of the view
 */
public abstract class AppDockable<M> extends JPanel {
	private final String persistentId;
	private final String title;
	private final M model;

	/**
	 * Builds the header and the content at once, so the subclass's parts exist when its
	 * constructor goes on.
	 */
	protected AppDockable(String persistentId, String title, M model) {
		super(new BorderLayout());
		this.persistentId = persistentId;
		this.title = title;
		this.model = model;
		setName(title);
		JComponent header = buildHeader();
		if (header != null)
			add(header, BorderLayout.NORTH);
		JComponent content = buildContent();
		if (content != null)
			add(content, BorderLayout.CENTER);
	}

	protected abstract JComponent buildHeader();

	protected abstract JComponent buildContent();

	public M getModel() {
		return model;
	}

	public String getPersistentId() {
		return persistentId;
	}

	public String getTitle() {
		return title;
	}

	/** The port the view docks into: the document port unless a subclass names AppViewManager.DOCKINFO. */
	public String getDockLocation() {
		return AppViewManager.DOCKDOCUMENT;
	}

	/** The MainWindow's name for the dock location. */
	public String getDockSide() {
		return getDockLocation();
	}

	/** Called before the view is closed with its window; a subclass frees what it holds. */
	public void willDispose() {
	}

	public void prepareClose() {
		willDispose();
	}

	/** Called after the view was taken out of its port. */
	public void disposed() {
	}

	public void onUndock() {
		disposed();
	}
}
