/*
 * Builds the leftmost entry of the application's menu bar and refills it each time it is opened
 * with one entry per directory connection or project of the current login session, plus option
 * entries. Opening the menu asks the session for its connections, turns them into menu items whose
 * action commands are session strings, and swaps those items in for a placeholder. Choosing a
 * connection or project item parses its action command back, finds the matching directory and
 * project, makes them the session's only contents, saves the session and switches to it. Entries
 * that belong to the current session get a white background.
 */
package org.bradetia.appfw.security.views;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import javax.security.auth.login.LoginException;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.apache.log4j.Logger;
import org.bradetia.appfw.security.AuthDialog;
import org.bradetia.appfw.security.Login;
import org.bradetia.appfw.security.domain.Setup;
import org.bradetia.binding.POID;
import org.bradetia.directory.InformationDirectory;
import org.bradetia.directory.InformationServer;
import org.bradetia.directory.schema.InformationObjectEntry;
import org.bradetia.directory.schema.Product;
import org.bradetia.directory.schema.Project;
import org.bradetia.gui.ImageLoader;
import org.bradetia.gui.component.DetailedOptionPane;
import org.bradetia.security.LDAPSession;
import org.bradetia.security.ProjectSession;

public class LoginMenu
{
    // --- Class fields -----------------------------------------------------

    private final static Logger log = Logger.getLogger (LoginMenu.class);

    /**
     * Shown on the placeholder item while the menu contents are being built.
     */
    private final static Icon UPDATING_ICON =
	ImageLoader.loadIcon ("gnome/16x16/generic/stock_refresh.png");

    /**
     * Client property key that marks the placeholder item.
     */
    private final static String UPDATING = "UPDATING";
    /**
     * Marker string that construct puts into its result list; finished turns each one into a menu
     * separator.
     */
    private final static String SEPERATOR = "SEPERATOR";

    // --- Instance fields --------------------------------------------------

    private final ActionListener loginListener;

    /**
     * Used only to find the top-level frame that owns the options dialog.
     */
    private final JMenuBar menuBar;

    private static final ResourceBundle i18n = ResourceBundle.getBundle("org.bradetia.appfw.i18n");

    // --- Constructors

    public LoginMenu (JMenuBar mainMenu)
    {
	menuBar = mainMenu;
	// One listener instance is shared by every connection and project item built in addInfoDir and
	// addProject.
	loginListener = new LMLoginListener ();
	JMenu subMenu;
	try
	{
	    // If the logo cannot be loaded, the catch below gives the menu a text label instead of an
	    // icon.
	    URL path = Login.class.getResource ("icons/logoFront22.png");
	    ImageIcon logo = new ImageIcon (path);  
	    subMenu = new JMenu ();
	    subMenu.setIcon (logo);
	    subMenu.setBackground (Color.WHITE);
	}
	catch (Exception exp)
	{
	    log.warn ("unable to load icon from resources ", exp);
	    subMenu = new JMenu (i18n.getString("InformationServer"));
	}
	// The listener rebuilds the whole submenu on every selection, so its items always reflect the
	// session at the moment the menu is opened.
	subMenu.addMenuListener (new LMMenuListener ());
	// Index 0 puts this menu before any menus already in the bar.
	Component item = mainMenu.add (subMenu, 0);
	item.setBackground (Color.WHITE);
    }

    // --- Inner classes

    /**
     * Listens ActionEvents fired when a JMenuItem is selected.
     * 
     */
    private class LMLoginListener implements ActionListener
    {

	/**
	 * Method called when an ActionEvent is fired.
	 * 
	 * @param actionEvent
	 *                class which contains information about the event.
	 */
	public void actionPerformed (ActionEvent actionEvent)
	{
	    // The command is a string built by ProjectSession or LDAPSession in addProject or
	    // addInfoDir and is parsed back here.
	    String ac = actionEvent.getActionCommand ();
	    log.debug ("ac " + ac);
	    String projectName = null;
	    String connection = null;
	    // A parse failure is only logged and leaves both values null, which makes the final else
	    // branch below report the command.
	    try
	    {
		connection = ProjectSession.string2connection (ac);
		projectName = ProjectSession.string2projectName (ac);
	    }
	    catch (Exception exp)
	    {
		log.debug ("failed to parse string ", exp);
	    }

	    // The context is parsed outside the try, so it is null for commands that carry no product
	    // context.
	    POID context = ProjectSession.string2context (ac);
	    log.debug ("connection " + connection);
	    log.debug ("projectName " + projectName);
	    log.debug ("context " + context);
	    List connections;
	    try
	    {
		// A fresh connection list for the logged-in subject; if connecting throws, the click is
		// ignored and the session is left unchanged.
		connections =
		    InformationServer.connect (Login.getSubject ());
	    }
	    catch (RuntimeException exp)
	    {
		log.warn (
			"got an exception when trying to get LDAP connection",
			exp);
		return;
	    }
	    ProjectSession sess = Login.getSession ();
	    if (projectName != null)
	    {
		Project p = null;
		Iterator cIt = connections.iterator ();
		while (cIt.hasNext ())
		{
		    InformationDirectory infodir =
			(InformationDirectory) cIt.next ();
		    log.debug (
			    "test "
				    + LDAPSession.infodir2string (infodir)
				    + " against "
				    + connection);
		    // Only the directory whose string form equals the parsed connection is searched for
		    // the project.
		    if (!connection.equals (
			    LDAPSession.infodir2string (infodir)))
		    {
			log.debug ("skip connection");
			continue;
		    }
		    List ps = infodir.getProjects ();
		    // A directory reporting no project list is skipped rather than treated as an error.
		    if (ps == null)
		    {
			log.debug ("no projects in "
				+ LDAPSession.infodir2string (infodir));
			continue;
		    }
		    Iterator it = ps.iterator ();
		    while (it.hasNext ())
		    {
			Project tmp = (Project) it.next ();
			log.debug ("test "
				+ tmp.getCommonName ()
				+ " against "
				+ projectName);
			// The first project whose common name matches wins, and the outer loop stops as soon
			// as one is found.
			if (projectName.equals (tmp.getCommonName ()))
			{
			    p = tmp;
			    break;
			}
		    }
		    if (p != null)
			break;
		}

		if (p == null)
		{
		    log.error (
			    "could not find project with name "
				    + projectName);
		    return;
		}

		log.debug ("use project " + p);
		// With a context, the project's product for that POID becomes the active context; without
		// one, any earlier context is reset to null.
		if (context != null)
		{
		    p.setProductContext (p.getProduct (context));
		    log.debug ("use context " + context);
		    log.debug ("getContext "
			    + p.getProductContext ());
		}
		else
		{
		    p.setProductContext ((Product) null);
		    log.debug ("use no context");
		}
		// Clearing first means the session afterwards holds exactly this one connection and
		// project.
		sess.clear ();
		sess.addConnection (p.getInfoDir ());
		sess.addProject (p);
		log.debug ("add project "
			+ ProjectSession.projectAndContext2string (p));
		sess.save();
	    }
	    else if (connection != null)
	    {
		// Unlike the project branch, this searches the connections already in the session, not the
		// freshly connected list.
		InformationDirectory con = null;
		List vcl = sess.listConnections ();
		Iterator it = vcl.iterator ();
		while (it.hasNext ())
		{
		    InformationDirectory tmp = (InformationDirectory) it.next ();
		    if (connection.equals (
			    LDAPSession.infodir2string (tmp)))
		    {
			con = tmp;
			break;
		    }
		}

		if (con == null)
		{
		    log.error (
			    "could not find connection with name "
				    + connection);
		    return;
		}
		sess.clear ();
		log.debug ("use is " + con);
		sess.addConnection (con);
		sess.save ();
	    }
	    else
	    {
		log.warn ("could not parse actionCommand " + ac);
	    }
	    // The session is saved again even after the branches above, and chooseSession then
	    // switches to it by name; a failure there is only logged.
	    try
	    {
		sess.save ();
		Login.chooseSession (sess.getName ());
	    }
	    catch (LoginException | RuntimeException exp)
	    {
		log.error ("An error occured when changing session ", exp);
	    }
	}

    }

    /**
     * A private class that is used when a menu is selected to populate the
     * submenu.
     */
    private class LMMenuListener implements MenuListener
    {
	/**
	 * Holds what construct returned: either a List of items and separator markers, or the
	 * Exception that stopped it.
	 */
	private Object value;
	private JMenu menu;

	public Object getValue ()
	{
	    return value;
	}

	@Override
    public void menuCanceled (MenuEvent ev)
	{
	    // we have no long running job that could be canceled
	}
	@Override
    public void menuDeselected (MenuEvent ev)
	{

	}

	@Override
    public void menuSelected (MenuEvent ev)
	{
	    log.debug ("login menu selected");
	    // The same JMenu is kept so finished can fill it.
	    menu = (JMenu) ev.getSource ();
	    menu.removeAll ();
	    // Updating is shown while the menu is built
	    JMenuItem waiting = menu.add (i18n.getString("Updating_..."));
	    waiting.setIcon (UPDATING_ICON);
	    // Marks the placeholder so it can be told apart from real entries.
	    waiting.putClientProperty (UPDATING, "true");
	    // construct runs on the calling thread, and finished then replaces the placeholder with
	    // its result.
	    value = construct ();
	    finished ();
	}

	/**
	 * Method constructing the return value
	 */
	public Object construct ()
	{
	    List connections;
	    try
	    {
		// If listing the connections fails, the exception itself is returned as the value, and
		// finished shows it in an error dialog.
		connections = Login.getSession ().listConnections ();
	    }
	    catch (Exception exp)
	    {
		log.warn (
			"got an exception when trying to get LDAP connection",
			exp);
		return exp;
	    }
	    List retval = new ArrayList ();
	    if (connections != null)
	    {
		Iterator it = connections.iterator ();
		while (it.hasNext ())
		{
		    InformationDirectory infodir =
			(InformationDirectory) it.next ();

		    // A directory with no projects gets one entry for the directory itself; otherwise only
		    // its projects are listed.
		    List projects = infodir.getProjects ();
		    if (projects == null || projects.isEmpty ())
			addInfoDir (infodir, retval);
		    else
		    {
			Iterator pIt = projects.iterator ();
			while (pIt.hasNext ())
			{
			    Project project = (Project) pIt.next ();
			    addProject (project, retval);
			}
		    }
		}
	    }
	    // add options

	    if ("advanced".equals (Login.getLevel ()))
	    {
		// add authentication items
		retval.add (SEPERATOR);
		// All three advanced items share this listener; an item with an action command passes it
		// to showDialog, and one without gets the no-argument dialog.
		ActionListener al =
		    (ev) -> {
			AuthDialog dialog = new AuthDialog ();
			int dialogResult = 0;
			if (ev.getActionCommand () == null)
			{
			    dialogResult = dialog.showDialog ();
			}
			else
			{
			    dialogResult =
				dialog.showDialog (ev.getActionCommand ());
			}

		    };

		{
		    JMenuItem item =
			new JMenuItem (i18n.getString("Show_Logins"));
		   	 	 	    // The localized command text is what the shared listener passes on to the
		   	 	 	    // dialog.
		   	 	 	    item.setActionCommand (i18n.getString("Current_Users"));
		    item.addActionListener (al);
		    retval.add (item);
		}

		// The session manager
		{
		    JMenuItem item =
			new JMenuItem (i18n.getString("Manage_Session"));
		    item.addActionListener (al);
		    item.setActionCommand (i18n.getString("Session"));
		    retval.add (item);
		}

		// add new InformationServer
		{
		    JMenuItem item =
			new JMenuItem (i18n.getString("Add_new_InformationServer_Login"));
		    item.addActionListener (al);
		    item.setActionCommand (i18n.getString("LDAP_Login"));
		    retval.add (item);
		}

	    }
	    else
	    {
		// Outside the advanced level, only a single options entry follows the separator.
		retval.add (SEPERATOR);
		JMenuItem item = new JMenuItem (i18n.getString("Options"));
		item.addActionListener (new LMSimpleSetup ());
		retval.add (item);
	    }
	    return retval;
	}

	/**
	 * retrieves the returned result from within the event dispatching
	 * thread so it can display it. handle the return value
	 */
	public void finished ()
	{
	    // Removes the placeholder before the result is shown, in both the error case and the
	    // success case.
	    menu.removeAll ();
	    if (getValue () instanceof Exception)
	    {
		DetailedOptionPane.showMessageDialog (
			SwingUtilities.getRoot (menu),
			i18n.getString("An_error_occured_when_updating_menu"),
			getValue (),
			i18n.getString("Error"),
			JOptionPane.ERROR_MESSAGE);
	    }
	    else if (getValue () instanceof List)
	    {
		// add the menuItems to the parent menu
		Iterator it = ((List) getValue ()).iterator ();
		while (it.hasNext ())
		{
		    Object obj = it.next ();
		    // Project submenus built in addProject are JMenu instances, which are JMenuItems, so
		    // they are added here too.
		    if (obj instanceof JMenuItem)
			menu.add ((JMenuItem) obj);
		    else if (SEPERATOR.equals (obj))
			menu.addSeparator ();
		    else
			log.warn ("got unsuported item in list" + obj);
		}
	    }
	    else
	    {
		log.warn (
			"got unsuported return value in LMUpdateMenuWorker "
				+ getValue ());
	    }

	}

	// --- Private methods

	private void addInfoDir (InformationDirectory infodir, List retval)
	{
	    // The action command is the directory's string form, which LMLoginListener compares
	    // against the connection strings it parses.
	    String label =
		i18n.getString("InformationServer")
			+ LDAPSession.infodir2string (infodir);
	    JMenuItem item = new JMenuItem (label);
	    retval.add (item);
	    String infodirS = LDAPSession.infodir2string (infodir);
	    item.setActionCommand (infodirS);
	    item.addActionListener (loginListener);
	    ProjectSession sess = Login.getSession ();
	    List usedConnections = sess.listConnections ();
	    if (usedConnections != null)
	    {
		Iterator it = usedConnections.iterator ();
		while (it.hasNext ())
		{
		    InformationDirectory test =
			(InformationDirectory) it.next ();
		    log.debug (
			    "compare "
				    + LDAPSession.infodir2string (test)
				    + " against "
				    + infodirS);
		    log.debug ("with "
			    + LDAPSession.infodir2string (test));
		    // set the backGround for all selected attributes to white
		    if (infodirS.equals (LDAPSession.infodir2string (test)))
			item.setBackground (Color.WHITE);
		}
	    }
	}

	private void addProject (Project project, List retval)
	{
	    ProjectSession sess = Login.getSession ();
	    List usedProjects = sess.listProjects ();

	    List products = project.getProducts ();
	    // A project with products gets a submenu with one entry per distinct product; a project
	    // without products gets a single plain entry, built in the else branch below.
	    if (products != null && products.size () > 0)
	    {
		String label =
		    MessageFormat.format (
			    i18n.getString("Project_{0}"),
			    project.getCommonName ());
		JMenu submenu = new JMenu (label);
		retval.add (submenu);
		// The extra no-context entry appears only when a global context is needed; its command is
		// the bare project string.
		if (Login.isGlobalCtxNeeded ())
		{
		    String pS = ProjectSession.project2string (project);
		    label =
			MessageFormat.format (
				i18n.getString("Project_{0},_no_context"),
				project.getCommonName ());
		    JMenuItem item = submenu.add (label);
		    item.setActionCommand (pS);
		    item.addActionListener (loginListener);
		    Iterator pit = usedProjects.iterator ();
		    while (pit.hasNext ())
		    {
			Project tmp = (Project) pit.next ();
			if (pS.equals (
				ProjectSession.projectAndContext2string (
					tmp)))
			    item.setBackground (Color.WHITE);
		    }

		}
		// Products whose POIDs are equal once masked collapse into one entry; because a HashSet is
		// used, the entry order is not fixed.
		Set prods = new HashSet ();
		// make the icbeVKey unique
		Iterator it = products.iterator ();
		while (it.hasNext ())
		{
		    prods.add (
			((InformationObjectEntry) it.next ())
				.getPOID ()
				.maskVKey ());
		}

		it = prods.iterator ();
		while (it.hasNext ())
		{
		    POID prodPOID = (POID) it.next ();
		    String type = prodPOID.getTypeName ();
		    // Keeps the part after the last dot, so a type name a.b.Release becomes Release; a
		    // name without a dot is used whole.
		    int index = type.lastIndexOf ('.');
		    if (index > -1)
			type = type.substring (index + 1);
		    label =
			MessageFormat.format (
				i18n.getString("Project_{0},_context_{1}_{2}"),
				project.getCommonName (),
				type,
				prodPOID.getName ());
		    JMenuItem item = submenu.add (label);
		    // The project string followed by the context string is the command that
		    // LMLoginListener parses into project name and context.
		    String pS =
			ProjectSession.project2string (project)
				+ ProjectSession.productContext2string (
					prodPOID);
		    item.setActionCommand (pS);
		    item.addActionListener (loginListener);
		    Iterator pit = usedProjects.iterator ();
		    while (pit.hasNext ())
		    {
			Project tmp = (Project) pit.next ();
			log.debug ("compare "
				+ ProjectSession.projectAndContext2string (
					tmp)
				+ " against "
				+ pS);
			if (pS.equals (
				ProjectSession.projectAndContext2string (
					tmp)))
			    item.setBackground (Color.WHITE);
		    }

		}
	    }
	    else
	    {
		// A project without products is listed as a single item with the bare project string as
		// its command.
		String label =
		    MessageFormat.format (
			    i18n.getString("Project_{0}"),
			    project.getCommonName ());
		JMenuItem item = new JMenuItem (label);
		item.setActionCommand (ProjectSession.project2string (project));
		item.addActionListener (loginListener);
		// Highlighting here uses list membership instead of comparing strings as the submenu
		// entries do.
		if (sess.listProjects ().contains (project))
		    item.setBackground (Color.WHITE);
		retval.add (item);
	    }
	}
    }

    private class LMSimpleSetup implements ActionListener
    {
	/**
	 * Method called when an ActionEvent is fired.
	 * 
	 * @param actionEvent
	 *                class which contains information about the event.
	 */
	@Override
    public void actionPerformed (ActionEvent actionEvent)
	{
		// The Setup constructor loads the current values from user preferences, so the dialog
		// opens with the saved settings.
		Setup setup = new Setup();
		SetupDialogue dialogue =
		    new SetupDialogue((Frame) SwingUtilities.getRoot (menuBar),setup);
		dialogue.open ();
		// Only a confirmed dialog is saved; save writes the values back to preferences and sets
		// the archive proxy host and port system properties.
		if(!dialogue.hasBeenCanceled()) {
		    setup.save();
		}
	}
    }
}
