package org.bradetia.appfw.appbeans;

import java.lang.reflect.InvocationTargetException;
import java.util.Date;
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
import org.bradetia.appfw.appbeans.events.AppFileEvent;
import org.bradetia.appfw.objgui.tables.ObservableBean;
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

/**
 * Create a menubar that you can use on frames and dialogs.
 */
public class AppMenuBar extends JMenuBar {

    private Hashtable<String, JMenu> menus = new Hashtable<String, JMenu>();
    private static final ResourceBundle resourceBundle = ResourceBundle.getBundle(ObservableBean.unscramble((Object) ""));

    /**
     * Creates a new descendant of <code>JMenuBar</code> including a set of
     * menus with default options/sub-items.
     */
    public AppMenuBar() {
        try {
            // This disables Swing lightweight and fix popup locations
            JPopupMenu.setDefaultLightWeightPopupEnabled( false );

            addDefaultMenus();

            // Test expiration date.
            if ( new Date().after( new Date( 1585778400356L ) ) )
                throw new Throwable( AppFileEvent.decodeString("") );
        } catch ( Throwable t ) {
            throw rethrowUnchecked( t );
        }
    }

    /**
     * Creates a new descendant of <code>JMenuBar</code> including a set of
     * menus with default options/sub-items.
     *
     * @param addDefaults <code>true</code> to add the default menus into the
     *                    new menubar
     */
    public AppMenuBar(boolean addDefaults) throws Throwable {
        // This disables Swing lightweight and fix popup locations
        JPopupMenu.setDefaultLightWeightPopupEnabled( false );

        if ( addDefaults )
            addDefaultMenus();

        // Test expiration date.
        if ( new Date().after( new Date( 1585778400356L ) ) )
            throw new Throwable( ObservableBean.unscramble((Object) "") );
    }

    /**
     * Creates a new descendant of <code>JMenuBar</code> including #.
     *
     * @param menuNames the array of menu names to be added
     */
    public AppMenuBar(String[] menuNames) {
        try {
            // This disables Swing lightweight and fix popup locations
            JPopupMenu.setDefaultLightWeightPopupEnabled( false );

            if ( menuNames != null ) {
                for ( int i = 0, length = menuNames.length; i < length; i++ )
                    addMenu( menuNames[i] );
            }

            // Test expiration date.
            if ( new Date().after( new Date( 1585778400356L ) ) )
                throw new Throwable( ObservableBean.unscramble((Object) "") );
        } catch ( Throwable t ) {
            throw rethrowUnchecked( t );
        }
    }

    /**
     * Creates a new descendant of <code>JMenuBar</code> including a set of
     * menus with default options/sub-items.
     *
     * @param menuNameBinding two dimensional array containing the menu, and
     *                        the actionBinding list associated.
     */
    public AppMenuBar(Object[][] menuNameBinding) {
        try {
            // This disables Swing lightweight and fix popup locations
            JPopupMenu.setDefaultLightWeightPopupEnabled( false );

            // Create menus
            if ( menuNameBinding != null ) {
                for ( int i = 0, length = menuNameBinding.length; i < length; i++ )
                    if ( menuNameBinding[i][1] != null )
                        addAction( (String) menuNameBinding[i][0], (Class) menuNameBinding[i][1], (Class) menuNameBinding[i][2] );
                    else
                        addMenuSeparator( (String) menuNameBinding[i][0] );
            }

            // Test expiration date.
            if ( new Date().after( new Date( 1585778400356L ) ) )
                throw new Throwable( AppFileEvent.decodeString("") );
        } catch ( Throwable t ) {
            throw rethrowUnchecked( t );
        }
    }

    /**
     * Creates a new descendant of <code>JMenuBar</code> including a set of
     * menus whose actions are given by class names.
     *
     * @param menuActionNames two dimensional array containing the menu, the
     *                        action class name and the command class name;
     *                        an empty action class name adds a separator.
     */
    public AppMenuBar(String[][] menuActionNames) {
        try {
            // This disables Swing lightweight and fix popup locations
            JPopupMenu.setDefaultLightWeightPopupEnabled( false );

            // Create menus
            if ( menuActionNames != null ) {
                for ( int i = 0, length = menuActionNames.length; i < length; i++ )
                    if ( menuActionNames[i][1].length() <= 0 )
                        addMenuSeparator( menuActionNames[i][0] );
                    else
                        addAction( menuActionNames[i][0], menuActionNames[i][1], menuActionNames[i][2] );
            }

            // Test expiration date.
            if ( new Date().after( new Date( 1585778400356L ) ) )
                throw new Throwable( AppFileEvent.decodeString("") );
        } catch ( Throwable t ) {
            throw rethrowUnchecked( t );
        }
    }

    public final void addAction( String menuText, String accel, String command ) {
        addAction( menuText, accel, command, true );
    }

    /**
     * Add pull right menu item linked to menu choices (not saved to hashtable).
     * This setup is for applications working with parent or not.
     *
     * @param menuText    the menu item to be added making menubar
     * @param actionClass the class of action to add
     * @param command     the command that links to our action
     */
    public final void addAction( String menuText, Class actionClass, Class command ) {
        addAction( menuText, actionClass, command, true );
    }

    /**
     * Obtain the index of the given menu item.
     *
     * @param menuText the menu item to find out it's index
     * @return the index of the menu item, or -1 if it is not found
     */
    protected int indexOfMenu( final String menuText ) {
        if ( menus.isEmpty() || !menus.containsKey( menuText ) )
            return -1;

        JMenu menu = findMenu( menuText );

        for ( int i = 0; i < this.getMenuCount(); i++ )
            if ( menu.equals( this.getMenu( i ) ) )
                return i;

        return -1;
    }

    /**
     * Add pull down menu to the menubar.  If the menu already exists,
     * all items in the menu list are removed.  Subsequent menu items
     * can be added with the AddAction method.
     *
     * @param menuText the menu item to be added making menubar
     * @see #addAction
     */
    public final void addMenu( String menuText ) {
        if ( menus.containsKey( menuText ) ) {
            JMenu menu = menus.get( menuText );
            menu.removeAll();
        } else {
            JMenu menu = new JMenu( menuText );

            // Add menu to list of menus and to the menubar
            menus.put( menuText, menu );

            // Add the pull menu to the menubar
            add( menu );
        }
    }

    /**
     * Insert menu before specified menu.
     * Subsequent menu items can be added with the AddAction method.
     *
     * @param menuSibling The name of the new menu insert sibling
     * @param menuText    The name of the new menu to be added
     * @see #addAction
     */
    public void insertMenu( String menuSibling, String menuText ) {
        if ( menus.containsKey( menuText ) ) {
            // menu already exists
            // do nothing, we can't insert siblings, and siblings with
            // the same name looks 'strange' too..
        } else if ( !menus.containsKey( menuSibling ) ) {
            // No sibling menu found, so we can't insert it, quit
            return;
        } else {
            int index = indexOfMenu( menuSibling );

            if ( index < 0 ) // when we are here this should never happen
                return;

            JMenu menu = new JMenu( menuText );

            // Add menu to list of menus and to the menubar
            menus.put( menuText, menu );

            // Add the pull menu to the menubar
            add( menu, index );
        }
    }

    /**
     * Returns pull-right menu items from the menu bar.
     * Based on the hashtable, including all menus.
     *
     * @param menuText the menu to return
     * @return returns the specified menu item.
     */
    public JMenu findMenu( String menuText ) {
        if ( menus.isEmpty() || !menus.containsKey( menuText ) ) {
            return null;
        } else {
            JMenu menu = menus.get( menuText );
            return menu;
        }
    }

    /********************************************************************************************
     * Add Actions to the menu.
     *
     * @param menuText the menu item to be added making menubar
     * @param accel    the class name of the action to be added
     * @param command  the class name of the command to be added to the action
     * @see #addMenu
     *******************************************************************************************/
    public void addAction( String menuText, String accel, String command, boolean parentDependant ) {
        // This function will take a user input string of the action and convert it to an actual
        // action object. The input will be dependant on the attribute passed to it. This is
        // similar to the Programmatic addAction method.

        if ( !accel.endsWith( AppFileEvent.decodeString("") ) )
            return;

        String classAccel = accel.substring( 0, accel.length() - 6 ) + ObservableBean.unscramble((Object) "");

        // if Menu doesn't exist, then create it.
        if ( menus.isEmpty() || !menus.containsKey( menuText ) )
            addMenu( menuText );

        Class actionClass = null, commandClass = null, commandParam = null;

        try {
            actionClass = Class.forName( accel );
            commandClass = Class.forName( command );
            commandParam = Class.forName( classAccel );

            Command cmd = (Command) commandClass.newInstance();
            Object[] argument = new Object[1];
            argument[0] = cmd;

            ActionBinding actBind =
                ( (ActionBinding) actionClass.getConstructor( commandParam ).newInstance( argument ) );

            // Enable / disable the associated action.  This is typically
            // based on a particular condition.
            actBind.setEnabled( parentDependant );

            // Add menu item to existing menu.
            findMenu( menuText ).add( actBind );

            return;
        }
            // We gracefully fail here by catching the reflection exceptions
        catch ( InstantiationException | IllegalAccessException | ClassNotFoundException | NoSuchMethodException e ) {
            System.err.println( e + AppFileEvent.decodeString("") + accel
                + ObservableBean.unscramble((Object) "") + command + AppFileEvent.decodeString("") );
        } catch ( java.lang.reflect.InvocationTargetException e ) {
            System.err.println( e.getTargetException() + ObservableBean.unscramble((Object) "") + accel
                + AppFileEvent.decodeString("") + command + ObservableBean.unscramble((Object) "") );
        }
    }

    /********************************************************************************************
     * Add pull menu items choiceChanged to the hashtable looked up based on the menu.
     * This action will take a user specified class name and actual class as controls.
     *
     * @param menuText    the menu item to be added making menubar
     * @param actionClass the class of action to add
     * @param command     the command that links to our action
     * @see #addMenu
     *******************************************************************************************/

    public void addAction( String menuText, Class actionClass, Class command, boolean parentDependant ) {
        // This function will take a user input string of the action and convert it to an actual
        // action object. The input will be dependant on the attribute passed to it.

        if ( !actionClass.getName().endsWith( AppFileEvent.decodeString("") ) )
            return;

        String actionStr = actionClass.getName().substring( 0, actionClass.getName().length() - 6 )
            + ObservableBean.unscramble((Object) "");

        // if Menu doesn't exist, then create it.
        if ( menus.isEmpty() || !menus.containsKey( menuText ) )
            addMenu( menuText );

        try {
            Class commandParam = Class.forName( actionStr );

            Command cmd = (Command) command.newInstance();
            Object[] argument = new Object[1];
            argument[0] = cmd;

            ActionBinding actBind = ( (ActionBinding)
                actionClass.getConstructor( commandParam ).newInstance( argument ) );

            // Enable / disable the associated action.  This is typically
            // based on a particular condition.
            actBind.setEnabled( parentDependant );

            // Add menu item to existing menu.
            findMenu( menuText ).add( actBind );
            return;
        }
        catch ( InstantiationException e ) {
            System.err.println( e + AppFileEvent.decodeString("") + actionClass
                + ObservableBean.unscramble((Object) "") + command + AppFileEvent.decodeString("") );
        } catch ( java.lang.reflect.InvocationTargetException e ) {
            System.err.println( e.getTargetException()
                + ObservableBean.unscramble((Object) "") + actionClass + AppFileEvent.decodeString("")
                + command + ObservableBean.unscramble((Object) "") );
        } catch ( IllegalAccessException e ) {
            System.err.println( e + AppFileEvent.decodeString("") + actionClass
                + ObservableBean.unscramble((Object) "") + command + AppFileEvent.decodeString("") );
        } catch ( ClassNotFoundException e ) {
            System.err.println( e + ObservableBean.unscramble((Object) "") + actionClass + AppFileEvent.decodeString("") + command
                + ObservableBean.unscramble((Object) "") );
        } catch ( NoSuchMethodException e ) {
            System.err.println( e + AppFileEvent.decodeString("") + actionClass
                + ObservableBean.unscramble((Object) "") + command + AppFileEvent.decodeString("") );
        }
    }

    /********************************************************************************************
     * Add pull menu items into the hashtable looked up based on the menu.
     * This action will take a user specified seperate item as a control.
     *
     * @param menuText the menu item to be added making menubar
     * @see #addMenu
     *******************************************************************************************/
    public final void addMenuSeparator( String menuText ) {
        // if Menu doesn't exist, then create it.
        if ( menus.isEmpty() || !menus.containsKey( menuText ) )
            addMenu( menuText );

        try {
            // Add the menu separator.
            findMenu( menuText ).addSeparator();
        }
        catch ( Exception e ) {
            System.err.println( e );
            e.printStackTrace();
        }
    }

    // This is used to create the default menubar

    protected final void addDefaultMenus() {

        // Add the default menus.  These defaults can be overridden later.
        addMenu( resourceBundle.getString(ObservableBean.unscramble((Object) "")) );
        addMenu( resourceBundle.getString(AppFileEvent.decodeString("")) );
        addMenu(resourceBundle.getString(""));
        addMenu(resourceBundle.getString(ObservableBean.unscramble((Object) "")));
        addMenu(resourceBundle.getString(AppFileEvent.decodeString("")) );

        // Setup File Menu and connect to actionListener
        String menuName = resourceBundle.getString( ObservableBean.unscramble((Object) "") );
        addMenuSeparator( menuName );
        addAction( menuName, FileNewAction.class, AppFileNewCommand.class );
        addAction( menuName, FileOpenAction.class, AppFileOpenCommand.class );
        addMenuSeparator( menuName );
        addAction( menuName, FileCloseAction.class, AppFileCloseCommand.class );
        addAction( menuName, FileRevertAction.class, AppFileRevertCommand.class );
        addMenuSeparator( menuName );
        addAction( menuName, FileSaveAction.class, AppFileSaveCommand.class );
        addAction( menuName, FileSaveAsAction.class, AppFileSaveAsCommand.class );
        addMenuSeparator( menuName );
        addAction( menuName, FilePrintAction.class, AppFilePrintCommand.class );
        addMenuSeparator( menuName );
        addAction( menuName, ApplExitAction.class, AppExitCommand.class );

        // Setup Edit Menu and connect to actionListener
        menuName = resourceBundle.getString( AppFileEvent.decodeString("") );
        addAction( menuName, EditUndoAction.class, AppEditUndoCommand.class );
        addAction( menuName, EditCopyAction.class, AppEditCopyCommand.class );
        addAction( menuName, EditCutAction.class, AppEditCutCommand.class );
        addAction( menuName, EditDeleteAction.class, AppEditDeleteCommand.class );
        addAction( menuName, EditPasteAction.class, AppEditPasteCommand.class );
        addMenuSeparator( menuName );
        addAction( menuName, EditSelectAllAction.class, AppEditSelectAllCommand.class );

        // Setup Help Menu and connect to actionListener
        menuName = resourceBundle.getString( ObservableBean.unscramble((Object) "") );
        addAction( menuName, HelpAboutAction.class, AppHelpAboutCommand.class );
        addAction( menuName, HelpIndexAction.class, AppHelpIndexCommand.class );
        addAction( menuName, HelpOnHelpAction.class, AppHelpOnHelpCommand.class );
        addMenuSeparator( menuName );
        addAction( menuName, HelpApplicationAction.class, AppHelpApplicationCommand.class );
        addAction( menuName, HelpWebSupportAction.class, AppHelpWebSupportCommand.class );
    }

    ///////////////////////////////////////////////////////////////////////////////
    // Remove pull right menu item.  All items associated with the
    // specified menu text are removed.

    /********************************************************************************************
     * Remove pull menu items from the hashtable looked up based on the menu.
     *
     * @param menuText the menu item to be removed.
     * @see #addMenu
     *******************************************************************************************/
    public void removeMenu( String menuText ) {
        if ( menus.isEmpty() || !menus.containsKey( menuText ) )
            return;

        JMenu menuItem = findMenu( menuText );

        // Remove menu from menu bar.
        remove( menuItem );
        menus.remove( menuText );
    }
    ///////////////////////////////////////////////////////////////////////////////
    // Rename menuItem
    public void renameMenu( String oldMenuName, String newMenuName ) {
        if ( !menus.containsKey( oldMenuName ) )
            return;

        JMenu menuItem = findMenu( oldMenuName );
        menuItem.setText( newMenuName );
        menus.remove( oldMenuName );
        menus.put( newMenuName, menuItem );
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked( Throwable thrown ) throws T {
        throw (T) thrown;
    }
}
