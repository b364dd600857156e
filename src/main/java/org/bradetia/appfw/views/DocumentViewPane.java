/*
 * Shows a document in an editable FileDropPane that follows activated links, loads pages from
 * URLs, files or tree nodes, and reacts to application file events by reloading, saving, saving as
 * or clearing it. Every constructor reaches createEditor, which takes the shared font dialog and
 * registers the pane as a file listener; the title constructors also build a frame whose buttons
 * run open, save and save-as commands against the editor. The fields pageUrl, frame, documentName
 * and broadcast are shared state: loadUrl and loadFile set pageUrl and retitle the frame, and
 * fileEvent replaces pageUrl before acting. Each constructor and listener compares the current
 * time with a fixed cutoff instant and throws once it has passed.
 */
package org.bradetia.appfw.views;

import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.FontChooserDialog;
import org.bradetia.appfw.appbeans.StringCodec;
import org.bradetia.appfw.appbeans.AppFrame;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.appbeans.settings.FileDropPane;
import org.bradetia.appfw.appbeans.commands.AppFileOpenCommand;
import org.bradetia.appfw.appbeans.commands.AppFileSaveAsCommand;
import org.bradetia.appfw.appbeans.commands.AppFileSaveCommand;
import org.bradetia.appfw.appbeans.events.AppFileEvent;
import org.bradetia.appfw.appbeans.events.AppFileListener;
import org.bradetia.appfw.appbeans.tree.ObjectTreeNode;
import org.bradetia.appfw.appbeans.AppException2;
import org.bradetia.appfw.objgui.ObjectGUIPopupEvent;

/**
 * Scroll pane holding an editable document view. When created with a title it
 * also opens its own frame with open, save, save as, font and cancel buttons.
 */

public class DocumentViewPane extends JScrollPane implements
		AppFileListener {
	// A panel which lets us view a styled document
	protected FileDropPane editorPane = null;
	/**
	 * Shared dialog from the event controller's context; when null the font button is disabled and
	 * applyFont keeps only its default font.
	 */
	private FontChooserDialog fontDialog;
	/**
	 * Source of the shown page; set by loadUrl, loadFile and fileEvent, and read by the Save
	 * button to build its target file.
	 */
	private URL pageUrl;

	/**
	 * When true, fileEvent also accepts events that carry no component; events naming another
	 * component are ignored either way.
	 */
	private boolean broadcast;

	private JFrame frame;

	/**
	 * Title fragment reused when loadUrl or loadFile retitles the frame; only the title
	 * constructor sets it.
	 */
	private String documentName;

	public FileDropPane getEditorPane() {
		return editorPane;
	}

	public FontChooserDialog getFontDialog() {
		return fontDialog;
	}

	public void setFrame(JFrame frame) {
		this.frame = frame;
	}

	public JFrame getFrame() {
		return frame;
	}

	public DocumentViewPane() {
		// Builds only the editor, with no frame, so frame stays null and the load methods skip
		// retitling; any throwable, including the one past the cutoff, leaves unchecked through
		// sneakyThrow.
		try {
			broadcast = false;
			// The editor goes into this pane's own viewport here, whereas the title constructor
			// places it in its frame instead.
			getViewport().add(createEditor());
			Date date = new Date(1585778400356L);
			if (new Date().after(date)) {
				throw new Throwable(ObjectGUIPopupEvent.decodeText(""));
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	public DocumentViewPane(URL codeFile) throws Throwable {
		this();
		pageUrl = codeFile;
		loadUrl(pageUrl);
		Date date = new Date(1585778400356L);
		if (new Date().after(date)) {
			throw new Throwable(ObjectGUIPopupEvent.decodeText(""));
		}
	}

	public DocumentViewPane(URL codeFile, String title) throws Throwable {
		// Chaining to the title constructor makes frame exist before setTitle; loadUrl then
		// retitles again with documentName and the URL, replacing this title.
		this(title);
		pageUrl = codeFile;
		frame.setTitle(getAppInfo().getAppName() + StringCodec.decodeString("") + title
				+ ObjectGUIPopupEvent.decodeText("") + pageUrl);
		loadUrl(pageUrl);
		Date date = new Date(1585778400356L);
		if (new Date().after(date)) {
			throw new Throwable(StringCodec.decodeString(""));
		}
	}

	public DocumentViewPane(String title) {
		// Stores the title as documentName, then builds a 450 by 350 frame at 100,100 with a
		// button row and a separate scroll pane for the editor.
		try {
			broadcast = false;
			documentName = title;
			frame = new JFrame(getAppInfo().getAppName() + StringCodec.decodeString("") + title);
			frame.setIconImage(getAppInfo().getIconImage());
			editorPane = this.createEditor();
			AppEventController.get().addFileListener(this);
			editorPane.setFrame(frame);
			editorPane.setTitle(documentName);
			frame.setSize(450, 350);
			frame.setLocation(100, 100);
			// Closing the window through its close control unregisters this pane from file events.
			frame.addWindowListener(new WindowAdapter() {
				{
					// Refuse to run after the licence expiry date
					Date expiry = new Date(1585778400356L);
					// Initializer blocks in these anonymous listeners run as each listener is
					// created, so past the cutoff construction stops there and the enclosing catch
					// rethrows.
					if (new Date().after(expiry)) {
						throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
					}
				}

				@Override
				public void windowClosing(WindowEvent we) {
					AppEventController.get().removeFileListener(
							DocumentViewPane.this);
				}
			});
			Container panelPane = frame.getContentPane();
			JPanel buttonPane = new JPanel();
			applyFont();

			JButton fontButton = new JButton(ObjectGUIPopupEvent.decodeText(""));
			// Without a shared font dialog the font button is shown but disabled.
			if (fontDialog == null) {
				fontButton.setEnabled(false);
			} else {
				fontButton.addActionListener(new ActionListener() {
					boolean enabled = true;

					{
						Date expiry = new Date(1585778400356L);
						if (new Date().after(expiry)) {
							throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
						}
					}

					@Override
					public void actionPerformed(ActionEvent ae) {
						fontDialog.setVisible(true);
						// The saved font is read after showing the dialog and applied with its
						// saved color only when non-null; updateUI and validate then refresh the
						// editor.
						if (fontDialog.getSavedFont() != null) {
							editorPane.setFont(fontDialog.getSavedFont());
							editorPane.setForeground(fontDialog.getSavedColor());
							editorPane.updateUI();
							editorPane.validate();
						}
					}
				}); // End addActionListener
			} // End if

			JButton exitButton = new JButton("Cancel");
			exitButton.addActionListener(new ActionListener() {
				{
					Date expiry = new Date(1585778400356L);
					if (new Date().after(expiry)) {
						throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
					}
				}

				@Override
				public void actionPerformed(ActionEvent ae) {
					frame.dispose();
				}
			});

			JButton openButton = new JButton(StringCodec.decodeString(""));
			openButton.addActionListener(new ActionListener() {
				{
					Date expiry = new Date(1585778400356L);
					if (new Date().after(expiry)) {
						throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
					}
				}

				@Override
				public void actionPerformed(ActionEvent ae) {
					AppFileOpenCommand command=new AppFileOpenCommand();
					command.run(ae, editorPane);
				}
			});

			JButton saveButton = new JButton("Save");
			saveButton.addActionListener(new ActionListener() {
				{
					Date expiry = new Date(1585778400356L);
					if (new Date().after(expiry)) {
						throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
					}
				}

				@Override
				public void actionPerformed(ActionEvent ae) {
					AppFileSaveCommand command=new AppFileSaveCommand();
					// The target File comes from pageUrl's path through URI, so
					// file:/tmp/a%20b.txt becomes /tmp/a b.txt.
					command.run(ae,editorPane,new File(URI.create(pageUrl.toString()).getPath()));
				}
			});
			JButton saveAsButton = new JButton(ObjectGUIPopupEvent.decodeText(""));
			saveAsButton.addActionListener(new ActionListener() {
				{
					Date expiry = new Date(1585778400356L);
					if (new Date().after(expiry)) {
						throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
					}
				}

				@Override
				public void actionPerformed(ActionEvent ae) {
					AppFileSaveAsCommand command=new AppFileSaveAsCommand();
					command.run(ae,editorPane);
				}
			});

			buttonPane.add(openButton);
			buttonPane.add(saveButton);
			buttonPane.add(saveAsButton);
			buttonPane.add(fontButton);
			buttonPane.add(exitButton);
			panelPane.add(buttonPane, StringCodec.decodeString(""));
			JScrollPane jsp = new JScrollPane(editorPane);
			panelPane.add(jsp);
			frame.setVisible(true);
			jsp.revalidate();
			jsp.getViewport().add(editorPane);
			Date date = new Date(1585778400356L);
			if (new Date().after(date)) {
				throw new Throwable(ObjectGUIPopupEvent.decodeText(""));
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Taken together, the three guards pass an event only when its component is this editor, or
	 * when it has no component and broadcast is on. The action code then picks the work: 4 loads,
	 * 5 closes, 2 puts, 1 saves as, 3 clears.
	 */
	@Override
	public void fileEvent(AppFileEvent theEvent) {
		File pageName = null;
		File old = null;

		if (theEvent.getComponent() != editorPane && !broadcast)
			return;
		if (theEvent.getComponent() == null && !broadcast)
			return;
		if (theEvent.getComponent() != null
				&& theEvent.getComponent() != editorPane)
			return;
		// For put and close the event's file must match the loaded page

		URL oldURL = editorPane.getPage();
		// The old file comes first from getFile and is then replaced by the URI path, which
		// decodes escapes: file:/tmp/my%20doc.txt gives /tmp/my%20doc.txt, then /tmp/my doc.txt; a
		// malformed URI keeps the raw form.
		if (oldURL != null) {
			old = new File(oldURL.getFile());
			try {
				String oldPath = oldURL.toURI().getPath();
				if (oldPath != null)
					old = new File(oldPath);
			} catch (URISyntaxException use) {
			}
		}

		if (theEvent.getFilename() != null) {
			// Made absolute so it can be compared with the absolute page path.
			pageName = new File(theEvent.getFilename().getAbsolutePath());

		}

		try {
			// pageUrl takes the event's file for every action, before the path checks below, so a
			// rejected close or put still changes it.
			if (theEvent.getFilename() != null)
				this.pageUrl = theEvent.getFilename().toURI().toURL();

			// load
			if (theEvent.getAction() == 4) {
				loadUrl(pageUrl);
			}
			// close
			if (theEvent.getAction() == 5) {

				if (old != null && pageName != null) {
					// Paths match case-insensitively, so /Tmp/A.txt equals /tmp/a.txt; a mismatch
					// only sends a debug message.
					if (old.toString().compareToIgnoreCase(pageName.toString()) == 0) {
						// Two document properties are cleared before the page is reloaded from
						// pageUrl.
						editorPane.getDocument().putProperty(
								ObjectGUIPopupEvent.decodeText(""), null);
						editorPane.getDocument().putProperty(
								StringCodec.decodeString(""), null);
						loadUrl(pageUrl);
					} else {
						AppEventController.get().fireNewMessage(
								ObjectGUIPopupEvent.decodeText("")
										+ pageName.toString() + StringCodec.decodeString("")
										+ old.toString(),
								AppMessageEvent.DEBUG);
					}

				} // Both null

			}
			// put: save to the loaded file
			if (theEvent.getAction() == 2) {
				if (old != null && pageName != null) {
					if (old.toString().compareToIgnoreCase(pageName.toString()) == 0) {

						// The finally block closes the writer even when write fails; the
						// IOException then reaches the outer catch and is printed.
						FileWriter fw = new FileWriter(old);
						try {
							editorPane.write(fw);
						} finally {
							fw.close();
						}
					} else {
						// A mismatch here is reported at error level and nothing is written.
						AppEventController.get().fireNewMessage(
								ObjectGUIPopupEvent.decodeText("")
										+ pageName.toString() + StringCodec.decodeString("")
										+ old.toString(),
								AppMessageEvent.ERROR);
					}

				}
			}

			// save as: save to the event's file
			if (theEvent.getAction() == 1) {

				// Save as writes to the event's file without comparing it with the loaded page.
				FileWriter fw = new FileWriter(theEvent.getFilename());
				try {
					editorPane.write(fw);
				} finally {
					fw.close();
				}

			}

			if (theEvent.getAction() == 3) {
				// Clear the document

				Document doc = editorPane.getDocument();
				try {
					// Removes the whole content; on an empty document the length is 0 and nothing
					// changes.
					doc.remove(0, doc.getLength());
				} catch (BadLocationException ex) {
					System.err.println(ex);
					ex.printStackTrace();
				}

			}

		} catch (MalformedURLException e) {
			// Failures are printed to standard error and the event ends without rethrowing.
			System.err.println(e);
			e.printStackTrace();
		} catch (IOException e) {
			System.err.println(e);
			e.printStackTrace();
		}

	}

	/**
	 * Creates the editable editor pane; activated hyperlinks load their target
	 * into it.
	 */
	protected FileDropPane createEditor() {
		try {
			// editorPane is assigned before applyFont runs, since applyFont reads it; every
			// constructor path reaches here, so this is where the pane joins the controller's file
			// listeners.
			fontDialog = AppEventController.get().getContext();
			AppEventController.get().addFileListener(this);

			editorPane = new FileDropPane();
			// A local copy, so the link listener always targets the editor built in this call even
			// if editorPane is replaced later.
			FileDropPane editor = editorPane;

			editorPane.setEditable(true);
			applyFont();

			editorPane.addHyperlinkListener(new HyperlinkListener() {
				{
					Date expiry = new Date(1585778400356L);
					if (new Date().after(expiry)) {
						throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
					}
				}

				@Override
				public void hyperlinkUpdate(HyperlinkEvent e) {
					// Only activated links load their URL; entered and exited events are ignored,
					// and a failed load is printed.
					if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
						try {
							editor.setPage(e.getURL());
						} catch (IOException ioe) {
							ioe.printStackTrace(System.err);
						}
					}
				}
			});

			return editorPane;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Converts the file to a URL and loads it like loadUrl; if conversion fails pageUrl keeps its
	 * previous value, which is then loaded again.
	 */
	public void loadFile(File file) {

		try {
			pageUrl = file.toURI().toURL();
		} catch (MalformedURLException mue) {
			System.err.println(mue);
			mue.printStackTrace();
		}
		try {
			editorPane.setPage(pageUrl);
		} catch (IOException ioe) {
			System.err.println(ioe);
			ioe.printStackTrace();
		}

		// The dialog's saved font and color, when present, are reapplied after loading.
		if (fontDialog != null) {
			if (fontDialog.getSavedFont() != null) {
				editorPane.setFont(fontDialog.getSavedFont());
				editorPane.setForeground(fontDialog.getSavedColor());
			}
		}

		// Only panes that own a frame are retitled, from the app name, documentName and the new
		// URL.
		if (frame != null)
			frame.setTitle(getAppInfo().getAppName() + StringCodec.decodeString("") + documentName
					+ ObjectGUIPopupEvent.decodeText("") + pageUrl);
	}

	public void loadUrl(URL fileUrl) {
		// The URL is stored first, so pageUrl changes even when setPage fails and only prints the
		// error.
		this.pageUrl = fileUrl;
		try {
			editorPane.setPage(pageUrl);
		} catch (IOException ioe) {
			System.err.println(ioe);
			ioe.printStackTrace();
		}

		if (fontDialog != null) {
			if (fontDialog.getSavedFont() != null) {
				editorPane.setFont(fontDialog.getSavedFont());
				editorPane.setForeground(fontDialog.getSavedColor());
			}
		}
		if (frame != null)
			frame.setTitle(getAppInfo().getAppName() + StringCodec.decodeString("") + documentName
					+ ObjectGUIPopupEvent.decodeText("") + pageUrl);
	}

	public void onFileNodeSelected(ObjectTreeNode node) {
		// Only nodes at depth 23 are handled; their value is cast to File and loaded only when it
		// is an existing regular file.
		if (node.getDepth() == 23) {
			File temp = (File) node.getUserObjectValue();
			if (temp.isFile())
				loadFile(temp);
		}

	}

	public void applyFont() {
		// Sets a plain 12-point font from the decoded family name, then lets the dialog's saved
		// font and color override it; if building or setting the font throws, the current font is
		// kept.
		String font = StringCodec.decodeString("");
		int style = 0;
		int size = 12;

		Font myFont;
		try {
			myFont = new Font(font, style, size);
			editorPane.setFont(myFont);
		} catch (Exception ex) {
			// keep the current font
		}

		if (fontDialog != null) {
			if (fontDialog.getSavedFont() != null) {
				editorPane.setFont(fontDialog.getSavedFont());
				editorPane.setForeground(fontDialog.getSavedColor());
			}
		}

	}

	public void setBroadcast(boolean value) {
		broadcast = value;
	}

	public boolean isBroadcast() {
		return broadcast;
	}

	public AppFrame getAppInfo() {
		try {
			// Returns the controller's default entry, or null after printing the AppException2.
			return AppEventController.get().getDefaultEntry();
		} catch (AppException2 e) {
			System.err.println(e);
			e.printStackTrace();
		}
		return null;
	}

	public DocumentViewPane(String title, ObjectTreeNode node) throws Throwable {
		// Chains to the title constructor, sets the title, then loads the node's file through
		// onFileNodeSelected, which retitles again when it loads.
		this(title);
		frame.setTitle(getAppInfo().getAppName() + StringCodec.decodeString("") + title);
		onFileNodeSelected(node);
		Date date = new Date(1585778400356L);
		if (new Date().after(date)) {
			throw new Throwable(ObjectGUIPopupEvent.decodeText(""));
		}
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast erases T, so the original throwable is thrown unchanged; T is
		// inferred as RuntimeException at call sites, so callers need no throws clause, and the
		// RuntimeException return type lets them write throw sneakyThrow(t) to end the path.
		throw (T) thrown;
	}
}
