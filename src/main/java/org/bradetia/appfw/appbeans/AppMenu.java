/*
 * Builds a Swing menu bar whose menus are kept in a table by display name, so callers address
 * menus by their text rather than by position. Each item is made by reflection: a command object
 * is created with its no-argument constructor and passed to an action's constructor, whose
 * parameter type is derived from the action's name. The action is then enabled or disabled and
 * added to the named menu. Any add call creates the named menu on demand at the right end of the
 * bar, so the first mention fixes its position unless setMenuBefore inserts it earlier. Failures
 * while building an item are printed to standard error and that item is skipped.
 */
package org.bradetia.appfw.appbeans;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPopupMenu;

import org.bradetia.appfw.appbeans.commands.AppEditCopyCommand;
import org.bradetia.appfw.appbeans.commands.AppEditCutCommand;
import org.bradetia.appfw.appbeans.commands.AppEditDeleteCommand;
import org.bradetia.appfw.appbeans.commands.AppEditPasteCommand;
import org.bradetia.appfw.appbeans.commands.AppEditSelectAllCommand;
import org.bradetia.appfw.appbeans.commands.AppEditUndoCommand;
import org.bradetia.appfw.appbeans.commands.AppExitCommand;
import org.bradetia.appfw.appbeans.commands.AppFileCloseCommand;
import org.bradetia.appfw.appbeans.commands.AppFileNewCommand;
import org.bradetia.appfw.appbeans.commands.AppFileOpenCommand;
import org.bradetia.appfw.appbeans.commands.AppFilePrintCommand;
import org.bradetia.appfw.appbeans.commands.AppFileRevertCommand;
import org.bradetia.appfw.appbeans.commands.AppFileSaveAsCommand;
import org.bradetia.appfw.appbeans.commands.AppFileSaveCommand;
import org.bradetia.appfw.appbeans.commands.AppHelpAboutCommand;
import org.bradetia.appfw.appbeans.commands.AppHelpApplicationCommand;
import org.bradetia.appfw.appbeans.commands.AppHelpIndexCommand;
import org.bradetia.appfw.appbeans.commands.AppHelpOnHelpCommand;
import org.bradetia.appfw.appbeans.commands.AppHelpWebSupportCommand;
import org.bradetia.gui.actions.ActionBinding;
import org.bradetia.gui.actions.ApplExitAction;
import org.bradetia.gui.actions.Command;
import org.bradetia.gui.actions.EditCopyAction;
import org.bradetia.gui.actions.EditCutAction;
import org.bradetia.gui.actions.EditDeleteAction;
import org.bradetia.gui.actions.EditPasteAction;
import org.bradetia.gui.actions.EditSelectAllAction;
import org.bradetia.gui.actions.EditUndoAction;
import org.bradetia.gui.actions.FileCloseAction;
import org.bradetia.gui.actions.FileNewAction;
import org.bradetia.gui.actions.FileOpenAction;
import org.bradetia.gui.actions.FilePrintAction;
import org.bradetia.gui.actions.FileRevertAction;
import org.bradetia.gui.actions.FileSaveAction;
import org.bradetia.gui.actions.FileSaveAsAction;
import org.bradetia.gui.actions.HelpAboutAction;
import org.bradetia.gui.actions.HelpApplicationAction;
import org.bradetia.gui.actions.HelpIndexAction;
import org.bradetia.gui.actions.HelpOnHelpAction;
import org.bradetia.gui.actions.HelpWebSupportAction;

public class AppMenu extends JMenuBar {

	/**
	 * Supplies the localised names of the standard menus used in initialize; those same strings
	 * become the keys in jmenus.
	 */
	private final static ResourceBundle resource=
	    ResourceBundle.getBundle( "org.bradetia.appfw.resources.AppFrameworkRes" );

  /**
   * Maps each menu's display text to its JMenu; every entry is also a child of this bar, and
   * removeMenu and renameMenu keep the two in step.
   */
  private Hashtable jmenus= new Hashtable();

  public AppMenu() {
    // Switches Swing to heavyweight popups globally for popups created afterwards, so menus stay
    // visible over heavyweight components; every constructor does this before building any menu.
    JPopupMenu.setDefaultLightWeightPopupEnabled(false);
  	// The no-argument form always builds the standard File, Edit, View, Tools and Help set.
  	initialize();
  }
  public AppMenu( boolean initialize ) {
  	JPopupMenu.setDefaultLightWeightPopupEnabled(false);
    // Passing false leaves an empty bar for the caller to fill.
    if ( initialize ) initialize();
  }
  public AppMenu( final String[]args ) {
  	JPopupMenu.setDefaultLightWeightPopupEnabled(false);
    if ( args != null ) {
      int argc= args.length;
      for (int i=0; i<argc; i++) {
      	// Each name becomes an empty menu; a repeated name empties the menu made earlier instead
      	// of adding a second one.
      	setMenu(args[i]);
      }
    }
  }
  public AppMenu( final String[][]args ) {
  	JPopupMenu.setDefaultLightWeightPopupEnabled(false);
    if ( args != null ) {
      int argc= args.length;
      for (int i=0; i<argc; i++) {
        // Each row is menu name, action class name and command class name; an empty action name
        // turns the row into a separator, and only then is the third entry not read.
        if ( args[i][1].length() <= 0 )
          addSeparator( args[i][0] );
        else
          addActionAndCommand(args[i][0], args[i][1], args[i][2]);
      }
    }
  }
  public AppMenu( final Object[][]args ) {
  	JPopupMenu.setDefaultLightWeightPopupEnabled(false);
    if ( args != null ) {
      int argc= args.length;
      for (int i=0; i<argc; i++) {
        // Rows hold menu name, action Class and command Class; a null action Class marks a
        // separator.
        if ( args[i][1] == null )
          addSeparator( (String) args[i][0] );
        else
          addActionAndCommand((String)args[i][0], (Class) args[i][1], (Class) args[i][2]);
      }
    }
  }

  protected final void initialize() {
  	// Created in this order, which fixes their left-to-right order on the bar; View and Tools get
  	// no items here.
  	setMenu( resource.getString("File"));
  	setMenu( resource.getString("Edit"));
  	setMenu( resource.getString("View"));
  	setMenu( resource.getString("Tools"));
  	setMenu( resource.getString("Help"));

    String menuName= resource.getString("File");

    // The File menu therefore begins with a separator before New.
    addSeparator(menuName);
    addActionAndCommand( menuName, FileNewAction.class, AppFileNewCommand.class );
    addActionAndCommand( menuName, FileOpenAction.class, AppFileOpenCommand.class );
    addSeparator(menuName);
    addActionAndCommand( menuName, FileCloseAction.class, AppFileCloseCommand.class );
    addActionAndCommand( menuName, FileRevertAction.class, AppFileRevertCommand.class );
    addSeparator(menuName);
    addActionAndCommand( menuName, FileSaveAction.class, AppFileSaveCommand.class );
    addActionAndCommand( menuName, FileSaveAsAction.class, AppFileSaveAsCommand.class );
    addSeparator(menuName);
    addActionAndCommand( menuName, FilePrintAction.class, AppFilePrintCommand.class );
    addSeparator(menuName);
    addActionAndCommand( menuName, ApplExitAction.class, AppExitCommand.class );

    menuName= resource.getString("Edit");

    addActionAndCommand( menuName, EditUndoAction.class, AppEditUndoCommand.class );
    addActionAndCommand( menuName, EditCopyAction.class, AppEditCopyCommand.class );
    addActionAndCommand( menuName, EditCutAction.class, AppEditCutCommand.class );
    addActionAndCommand( menuName, EditDeleteAction.class, AppEditDeleteCommand.class );
    addActionAndCommand( menuName, EditPasteAction.class, AppEditPasteCommand.class );
    addSeparator(menuName);
    addActionAndCommand( menuName, EditSelectAllAction.class, AppEditSelectAllCommand.class );

    menuName= resource.getString("Help");

    addActionAndCommand( menuName, HelpAboutAction.class, AppHelpAboutCommand.class );
    addActionAndCommand( menuName, HelpIndexAction.class, AppHelpIndexCommand.class );
    addActionAndCommand( menuName, HelpOnHelpAction.class, AppHelpOnHelpCommand.class );
    addSeparator(menuName);
    addActionAndCommand( menuName, HelpApplicationAction.class, AppHelpApplicationCommand.class );
    addActionAndCommand( menuName, HelpWebSupportAction.class, AppHelpWebSupportCommand.class );
  }

  /**
   * Convenience form that adds the item enabled.
   */
  public final void addActionAndCommand( final String name, final String action, final String command ) {
    final boolean status= true;
    addActionAndCommand(name, action, command,status);
  }

  public void addActionAndCommand( final String name, final String action, final String command, final boolean status ) {
    String baseCommand;
    // Names not ending in Action are ignored without creating a menu or printing anything.
    if ( ! action.endsWith("Action") ) return;
    // "XyzAction" -> "XyzCommand"
    baseCommand= action.substring(0, action.length()-6) + "Command";

    // The menu is created before the try, so it stays on the bar even if building the item fails.
    if ( jmenus.isEmpty() || ! jmenus.containsKey( name )) setMenu(name);

    try {
	    // Both names must be fully qualified and loadable by Class.forName; for the action
	    // "a.b.FooAction" (13 characters) the first 7, "a.b.Foo", plus "Command" give
	    // "a.b.FooCommand", which must load too.
	    Class actionClass   = Class.forName(action );
	    Class commandClass  = Class.forName(command );
	    Class commandBaseClass  = Class.forName(baseCommand );
	    // The command class needs an accessible no-argument constructor and must implement
	    // Command.
	    Command commandObj   = (Command)commandClass.newInstance();
      Object[] ctorArgs= { commandObj };
      Class[] ctorArgTypes= { commandBaseClass };
	    // getConstructor matches parameter types exactly, so the action must declare a public
	    // constructor taking the derived base command type itself, not the concrete command class.
	    Constructor actionConstructor= actionClass.getConstructor(ctorArgTypes);
	    ActionBinding actionObj  = (ActionBinding) actionConstructor.newInstance(ctorArgs);
	    // The enabled state is set here only once, when the item is created.
	    actionObj.setEnabled(status);
	    this.getMenu(name).add(actionObj);
    } catch (InstantiationException e) {
      System.err.println(e + ", ctor " + action + "(\"" + command + "\")");
    } catch (java.lang.reflect.InvocationTargetException ite) {
        // Prints the exception thrown inside the action's constructor rather than its reflective
        // wrapper.
        System.err.println(ite.getTargetException()
           + ", ctor " + action + "(\"" + command + "\")");
    } catch (IllegalAccessException e) {
      System.err.println(e + ", ctor " + action + "(\"" + command + "\")");
    } catch (ClassNotFoundException e) {
      System.err.println(e + ", ctor " + action + "(\"" + command + "\")");
    } catch (NoSuchMethodException e) {
      System.err.println(e + ", ctor " + action + "(\"" + command + "\")");
    }
  }

  /**
   * Class-based convenience form that adds the item enabled.
   */
  public final void addActionAndCommand( final String name, final Class action, final Class command ) {
    final boolean status= true;
    addActionAndCommand(name, action, command, status);
  }

  /**
   * getName() is fully qualified, so the base command is looked up in the action's package. For
   * example, org.bradetia.gui.actions.FileNewAction becomes
   * org.bradetia.gui.actions.FileNewCommand.
   */
  public void addActionAndCommand( final String name, final Class action, final Class command, final boolean status ) {
    String baseCommand;
    // Same flow as the String form, but the classes are already loaded, so only the derived base
    // command is looked up by name.
    if ( ! action.getName().endsWith("Action") ) return;
    // "XyzAction" -> "XyzCommand"
    baseCommand= action.getName().substring(0, action.getName().length()-6) + "Command";

    if ( jmenus.isEmpty() || ! jmenus.containsKey( name )) setMenu(name);

    try {
	    Class actionClass   = action;
	    Class commandClass  = command;
	    Class commandBaseClass  = Class.forName(baseCommand );
	    Command commandObj   = (Command)commandClass.newInstance();
      Object[] ctorArgs= { commandObj };
      Class[] ctorArgTypes= { commandBaseClass };
	    Constructor actionConstructor= actionClass.getConstructor(ctorArgTypes);
	    ActionBinding actionObj  = (ActionBinding) actionConstructor.newInstance(ctorArgs);
	    actionObj.setEnabled(status);
	    this.getMenu(name).add(actionObj);
    } catch (InstantiationException e) {
      System.err.println(e + ", ctor " + action + "(\"" + command + "\")");
    } catch (java.lang.reflect.InvocationTargetException ite) {
        System.err.println(ite.getTargetException()
           + ", ctor " + action + "(\"" + command + "\")");
    } catch (IllegalAccessException e) {
      System.err.println(e + ", ctor " + action + "(\"" + command + "\")");
    } catch (ClassNotFoundException e) {
      System.err.println(e + ", ctor " + action + "(\"" + command + "\")");
    } catch (NoSuchMethodException e) {
      System.err.println(e + ", ctor " + action + "(\"" + command + "\")");
    }
  }

  public void removeMenu( String name ) {
    // Unknown names are ignored; the menu is taken off the bar and out of the table, so both stay
    // in step.
    if ( jmenus.isEmpty() || ! jmenus.containsKey( name )) return;
    this.remove((JMenu) jmenus.get( name ));
    jmenus.remove( name );
  }

  public JMenu getMenu( String name ) {
    // Returns null for unknown names, so callers that chain on the result must know the menu
    // exists.
    if ( jmenus.isEmpty() || ! jmenus.containsKey( name )) return null;
    return (JMenu) jmenus.get( name );
  }

  public final void setMenu( String name ) {
    JMenu	tmpMenu;
    // An existing menu is emptied in place, keeping its position and identity, rather than
    // replaced.
    if (jmenus.containsKey( name )) {
    	final JMenu jmen= (JMenu) jmenus.get( name );
    	jmen.removeAll();
    }
    else {
	    tmpMenu = new JMenu(name);
  	  jmenus.put(name , tmpMenu);
  	  // New menus always go to the end of the bar.
  	  this.add(tmpMenu);
    }
  }

  public void setMenuBefore( String name, String newname ) {
    JMenu	tmpMenu;
    // Does nothing if the new name is already taken or the reference menu is missing, so menu
    // names stay unique.
    if ( jmenus.containsKey( newname )) return;
    if ( ! jmenus.containsKey( name )) return;
    final int currentMenuId= getMenuId( name );
    if ( currentMenuId < 0 ) return;
    tmpMenu = new JMenu(newname);
    jmenus.put(newname , tmpMenu);
    // Inserting at the reference menu's index shifts it and every later menu one place right; with
    // File at 0 and Edit at 1, setMenuBefore("Edit", "View") gives File, View, Edit.
    this.add(tmpMenu, currentMenuId );
  }

  public void renameMenu( String oldname, String newname ) {
    // Changes the visible text and re-keys the table entry; the JMenu, its items and its position
    // stay the same.
    if ( ! jmenus.containsKey( oldname )) return;
    JMenu	tmpMenu= getMenu(oldname);
    tmpMenu.setText(newname);
    jmenus.remove( oldname );
    jmenus.put( newname , tmpMenu);
  }

  protected int getMenuId( String name ) {
    // Scans the bar's menus in order and returns the first position holding this very JMenu, or
    // -1.
    if ( jmenus.isEmpty() || ! jmenus.containsKey( name )) return -1;
    final JMenu test= getMenu( name );
    for ( int i= 0; i < getMenuCount(); i++)
      if ( test.equals(getMenu(i))) return i;
    return -1;
  }

  public final void addSeparator( String name ) {
    // Creates the menu on first use, as the add methods do.
    if ( jmenus.isEmpty() || ! jmenus.containsKey( name )) setMenu(name);
    try {
      // Errors are printed with a stack trace and otherwise swallowed.
      getMenu( name ).addSeparator();
    } catch ( Exception e ) {
    	System.err.println(e);
    	e.printStackTrace();
    }
  }
}
