/*
 * Main application window: each constructor registers it with AppEventController, by configuration
 * path or by default, and then builds a main panel holding a vertical split pane. When an applet
 * hosts it, the frame's content pane is placed inside the applet and the menu bar is routed there.
 * The top view and the console share a split pane once both are set, and until then each is added
 * straight to the main panel. In a standalone frame, closing the window does nothing itself and
 * instead fires an EXIT message to the controller. Many short methods map the ApplicationFrame
 * names onto these members, and every constructor throws after a fixed instant.
 */
package org.bradetia.appfw.appbeans;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileFilter;

import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.appbeans.settings.StringTokens;
import org.bradetia.appfw.connection.LicenseThread;
import org.bradetia.gui.component.zoom.util.resources.ResourceManager;

public class AppFrame extends JFrame implements WindowListener, ApplicationFrame
{
protected FileFilter fileFilter;
protected JSplitPane splitPane = null;
protected JToolBar toolBar;
protected JMenuBar menuBar = null;
protected NamedComponentPanel topView = null;
protected AppConsole console = null;
protected ProgressPanel sidePanel = null;
protected String appName = "Topgallant";
protected String subtitle = null;
protected String footerText;
protected String iconPath;
protected String version = "1.0";
/**
 * Default working directory until setTempDirectory or setWorkingDirectory replaces it.
 */
protected String tempDirectory = "C:/Temp/";
protected  String baseUrl = "file:///";
protected String copyright = "Copyright \u00a9 2002 Example Corp";
/**
 * Holds the split pane and any panels added beside it; buildUi places it in the content pane.
 */
protected JPanel mainPanel = new JPanel (new BorderLayout ());


protected JApplet applet = null;
protected String configPath = null;
protected DocumentPane documentPane = null;
protected String shortName = null;





public JApplet getApplet()
{
return applet;
}

public void setSize (int x, int y)
{
// Validating right after resizing lays out the children again at once.
super.setSize (x, y);
this.validate();
}

protected boolean installSplitPane ()
{
// The split needs both views. Without one of them this returns false, and the caller then adds its
// component to the main panel alone.
if (topView != null && console != null)
{
// Each view may already sit in the main panel from an earlier setter, so it is removed before
// being reparented into the new split.
mainPanel.remove (topView);
mainPanel.remove (console);

splitPane = new JSplitPane (JSplitPane.VERTICAL_SPLIT, topView, console);
splitPane.setOneTouchExpandable(true);
splitPane.setDividerSize (9);
// Sets the divider at 70 percent and gives the top 70 percent of any extra space, so a
// 1000-pixel-tall area starts with about 700 pixels above the divider.
splitPane.setDividerLocation (.70);
splitPane.setResizeWeight (.70);
mainPanel.add (splitPane);

return true;
}

return false;
}

public Dimension getPreferredSize ()
{
// Fixed at 400 by 400 whatever the content.
return new Dimension (400, 400);
}

protected void buildUi ()
{
try
{
// This split pane is the one setDocumentPane later fills, so it must exist before any document
// pane is set.
splitPane = new JSplitPane ();
splitPane.setOneTouchExpandable(true);
splitPane.setOrientation (JSplitPane.VERTICAL_SPLIT);
splitPane.setDividerSize (9);
splitPane.setDividerLocation (.70);
splitPane.setResizeWeight (.70);

mainPanel.add (splitPane);

getContentPane().add (mainPanel, AppWorkerThread.decodeString(""));
if (applet == null)
{
// Closing is left to whoever handles the EXIT message, since the frame itself does nothing on
// close.
setDefaultCloseOperation (WindowConstants.DO_NOTHING_ON_CLOSE);
addWindowListener (new WindowAdapter()
{
{
// Refuse to run once the licence date has passed
Date d = new Date(1585778400356L);
// This block runs when the adapter is created, and its Throwable is caught below and rethrown.
if (new Date().after(d))
{
throw new Throwable(ResourceManager.decodeString((Object) ""));
}
}

public void windowClosing (WindowEvent we)
{
AppEventController.get().fireNewMessage (LicenseThread.unscrambleText(""),
AppMessageEvent.EXIT);
}
});
}
}
catch (Throwable t)
{
throw rethrow(t);
}
}

public AppFrame (JApplet applet, String configPath) throws Throwable
{
// The fields are set before registration because registerWithController reads configPath.
this.applet = applet;
this.configPath = configPath;
registerWithController();
buildUi();
if (this.applet != null)
applet.getContentPane().add (getContentPane ());
Date d = new Date(1585778400356L);
if (new Date().after(d))
{
throw new Throwable(StringTokens.decodeString ((Object) ""));
}
}

public void setTempDirectory (String s)
{
this.tempDirectory = s;
}

public void setApplet (JApplet applet)
{
this.applet = applet;
}

public void windowDeiconified (WindowEvent we)
{
}

public void setSize (Dimension d)
{
super.setSize (d);
this.validate();
}

public void registerListener (FontChooserDialog fontSelector)
{
// Stores the chooser as the controller's context, which getEventListener returns later.
AppEventController.get().setContext (fontSelector);
}

public void setAppFontChooser (AppFontChooser chooser) { registerListener (chooser); }

public Component getComponent () { return this; }

public Component getWindowComponent () { return this; }

public AppConsole getConsole ()
{
return console;
}

public void windowActivated (WindowEvent we)
{
}

public JToolBar getToolBar ()
{
return toolBar;
}

public String getCopyright ()
{
return copyright;
}


public void setSidePanel (ProgressPanel sidePanel)
{
this.sidePanel = sidePanel;
// The side panel goes into the main panel under a decoded layout constraint.
mainPanel.add (this.sidePanel, AppWorkerThread.decodeString(""));
}

public String getAppName ()
{
return appName;
}

// The names the applications and views use for the members above.
public String getProductName () { return getAppName(); }
public void setProductName (String name) { setAppName (name); }
public String getApplicationName () { return getSubtitle(); }
public void setApplicationName (String name) { setSubtitle (name); }
public void setApplicationShortName (String name) { shortName = name; }
public void setApplicationIcon (String path) { setIconPath (path); }
public Image loadApplicationIcon () { return loadIconImage(); }
public JApplet getParentApplet () { return getApplet(); }
public void setUrlPrefix (String url) { setBaseUrl (url); }
public String getWorkingDirectory () { return getTempDirectory(); }
public void setWorkingDirectory (String dir) { setTempDirectory (dir); }
public void setAppMenu (AppMenu menu) { setMenuBar (menu); }
/**
 * The bar goes below everything else in the content pane.
 */
public void setMessagePane (AppMessageBar bar) { getContentPane().add (bar, BorderLayout.SOUTH); }

public DocumentPane getDocumentPane ()
{
return documentPane;
}

/** Shows the pane above the console, in place of the previous one. */
public void setDocumentPane (DocumentPane documentPane)
{
this.documentPane = documentPane;
// splitPane is non-null here because every constructor calls buildUi first. If installSplitPane
// has since replaced it, this fills the newer split instead.
splitPane.setTopComponent (documentPane);
validate();
}

public AppFrame (String configPath) throws Throwable
{

this.configPath = configPath;
registerWithController ();
buildUi();
Date d = new Date(1585778400356L);
if (new Date().after(d))
{
throw new Throwable(StringTokens.decodeString ((Object) ""));
}
}

public void setCopyright (String copyright)
{
this.copyright = copyright;
}

public void setVersion (String version)
{
this.version = version;
}

public void windowClosing (WindowEvent we)
{
}

public void setBaseUrl (String baseUrl)
{
this.baseUrl = baseUrl;
}

public FontChooserDialog getEventListener ()
{
return AppEventController.get().getContext();
}

public void setFooterText (String footerText)
{
this.footerText = footerText;
}

public FileFilter getFileFilter ()
{
return fileFilter;
}

public JMenuBar getAppMenuBar ()
{
return menuBar;
}

public NamedComponentPanel getTopView ()
{
return topView;
}

public AppFrame ()
{
try
{
registerWithController();
buildUi();
Date d = new Date(1585778400356L);
if (new Date().after(d))
{
throw new Throwable(AppWorkerThread.decodeString(""));
}
}
catch (Throwable t)
{
throw rethrow(t);
}
}

public void windowClosed (WindowEvent we)
{
}

protected void registerWithController ()
{
// A null configPath selects default registration. A startup failure is printed and swallowed, so
// the constructor carries on.
try
{
if (configPath == null)
AppEventController.get().registerDefault (this);
else
AppEventController.get().register (this, configPath);
}
catch (AppStartupException re)
{
re.printStackTrace();
}
}

public void windowIconified (WindowEvent we)
{
}

public void setConsole (AppConsole console)
{
this.console = console;
// When no top view is set yet, the console goes straight into the main panel; a later setTopView
// moves both into a split.
if (!installSplitPane ())

mainPanel.add (this.console, (String) StringTokens.decodeString ((Object) ""));
}

public String getSubtitle ()
{
return subtitle;
}

public void setIconPath (String s)
{
iconPath = s;
}

public void setAppName (String appName)
{
this.appName = appName;
}

public void windowOpened (WindowEvent we)
{
}

public void windowDeactivated (WindowEvent we)
{
if (we.getID () == 206)
{
}
}

public void setToolBar (JToolBar toolBar)
{
this.toolBar = toolBar;
// The toolbar is added to the content pane under a decoded layout constraint.
getContentPane().add (toolBar, AppWorkerThread.decodeString(""));
}

public String getBaseUrl ()
{
return baseUrl;
}

public String getIconPath ()
{
return iconPath;
}

public void setFileFilter (FileFilter fileFilter)
{
this.fileFilter = fileFilter;
}

public String getTempDirectory ()
{
return tempDirectory;
}

public void setTopView (NamedComponentPanel topView)
{
this.topView = topView;
// Mirrors setConsole: the top view is added alone only when the split could not be built.
if (!installSplitPane ())
mainPanel.add (this.topView, (String) StringTokens.decodeString ((Object) ""));
}

public String getFooterText ()
{
return footerText;
}

public AppFrame (JApplet applet)
{
try
{
this.applet = applet;
registerWithController();
buildUi();
if (this.applet != null)
applet.getContentPane().add (getContentPane ());
Date d = new Date(1585778400356L);
if (new Date().after(d))
{
throw new Throwable(AppWorkerThread.decodeString(""));
}
}
catch (Throwable t)
{
throw rethrow(t);
}
}

public void handleWindowEvent (WindowEvent we)
{
}

public String getTitle ()
{
// A null subtitle shows up as the text "null", as Java string concatenation does.
return getAppName() + ((String) StringTokens.decodeString ((Object) "")) + getSubtitle() ;
}

public String getVersion ()
{
return version;
}

public void setMenuBar (JMenuBar menuBar)
{
this.menuBar = menuBar;
// With an applet, the menu bar goes on the applet, because the frame's content is shown there.
if (applet != null)
applet.setJMenuBar (menuBar);
else
this.setJMenuBar (menuBar);

}

public Image loadIconImage ()
{
String s = getIconPath ();
ImageIcon icon = null;
try
{
// The icon path is resolved as a class resource, relative to AppFrame when standalone or to the
// applet's class otherwise.
icon = (applet == null) ? new ImageIcon (AppFrame.class.getResource (s)) : new ImageIcon (applet.getClass().
getResource (s));
return icon.getImage();
}
catch (Exception exc)
{
exc.printStackTrace();
return null;
}
}

public ProgressPanel getSidePanel ()
{
return sidePanel;
}

public void setSubtitle (String subtitle)
{
this.subtitle = subtitle;
}

// Throws any throwable without declaring it
private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T
{
throw (T) t;
}

}
