/*
 * Builds the right-click menu for a bookmark tree, choosing its items from what is selected.
 * updateMenu clears the menu and picks a layout: a multi-node selection in an AppTree gets only a
 * delete item; a file node gets go-to and properties, then the edit group; a directory gets expand
 * and collapse, then the edit group; null gets the edit group with rename and delete disabled. The
 * protected boolean fields are the enabled arguments passed to addAction, so setting them before a
 * build changes which items are greyed out. Both constructors throw once the clock passes a fixed
 * moment.
 */
package org.bradetia.appfw.appbeans;

import java.util.Date;

import org.bradetia.appfw.appbeans.commands.AppDeleteBookmarkCommand;
import org.bradetia.appfw.appbeans.commands.AppTreeBookmarkPropertiesCommand;
import org.bradetia.appfw.appbeans.commands.AppTreeCollapseCommand;
import org.bradetia.appfw.appbeans.commands.AppTreeExpandCommand;
import org.bradetia.appfw.appbeans.commands.AppTreeGoToBookmarkCommand;
import org.bradetia.appfw.appbeans.commands.AppTreeNewBookmarkFolderCommand;
import org.bradetia.appfw.appbeans.commands.AppTreeRenameBookmarkCommand;
import org.bradetia.appfw.appbeans.settings.FileNode;
import org.bradetia.appfw.appbeans.tree.AppTree;
import org.bradetia.gui.actions.EditDeleteAction;
import org.bradetia.gui.actions.EditRenameAction;
import org.bradetia.gui.actions.FileNewFolderAction;
import org.bradetia.gui.actions.TreeCollapseAction;
import org.bradetia.gui.actions.TreeExpandAction;
import org.bradetia.gui.actions.TreeGoToBookmarkAction;
import org.bradetia.gui.actions.TreePropertiesAction;

/**
 * A pop-up menu to edit/create bookmark folders in the bookmarks view.
 *
 */
public class BookmarkPopupMenu extends ActionMenu
{

  /**
   * Enabled flags read by the build methods at build time; changing one affects only menus built
   * afterwards.
   */
  protected boolean
    expandable = true,
    newFolderEnabled,
    editEnabled,
    goToEnabled,
    collapsible = true;

    /**
     * @param disabled_actions String[][] - passed on to ActionMenu.
     */
    public BookmarkPopupMenu(String[][] disabled_actions) throws Throwable
    {
        super(disabled_actions);
        goToEnabled = true;
        newFolderEnabled = true;
        editEnabled = true;
        Date expiry = new Date(1585778400356L);
        // Throws a plain Throwable when the current time is past the fixed expiry instant, so
        // construction fails and no menu is returned.
        if (new Date().after(expiry)) {
            throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
        }
    }

    public BookmarkPopupMenu() throws Throwable
    {
        goToEnabled = true;
        newFolderEnabled = true;
        editEnabled = true;
        Date expiry = new Date(1585778400356L);
        if (new Date().after(expiry)) {
            throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
        }
    }

    /**
     * True only when target is an AppTree with two or more selected nodes; a null target, any
     * other component type, or a single selection gives false.
     */
    protected boolean isMultiSelection()
    {
        if ((target != null)
            && (target instanceof AppTree)
            && (((AppTree)target).getSelectedNodes().length > 1))
        {
            return true;
        }
        return false;
    }//isMultiSelection()

    public void updateMenu(FileNode n)
    {
        // The multi-selection check runs before n is examined, so n may be null here and the
        // delete menu is still built.
        if (isMultiSelection())
        {
            buildDeleteMenu();
        }
        else
        {
            removeAll();
            // With no node, the edit group is built with rename and delete disabled, while new
            // folder keeps its own flag.
            if (n == null)
            {
                    editEnabled = false;
                    buildEditMenu();
                    // Reset to true rather than to its previous value, so any earlier false
                    // setting is lost.
                    editEnabled = true;
                return;
            }//if (n == null)
            if (n.isFile() )
            {
                buildBookmarkMenu();
                addSeparator();
                buildEditMenu();
            }
            else if (n.isDirectory())
            {
                buildExpandCollapseMenu();
                addSeparator();
                buildEditMenu();
            }
            else
            {
                //THIS SHOULD NEVER HAPPEN.  BUT PUT THIS IN TO BE SAFE.
                //FWIW, SHOW THE SEPARATOR BECAUSE, PROBABLY, THE USER
                //HAS ERRONEOUSLY CLICKED INTO A GAP IN THE TREE
                //(IE, HAS NOT CLICKED ON A NODE).
                addSeparator();
            }//if-else on node type
        }//if-else on multi-selection
    }//updateMenu(FileNode n)

    /**
     * Clears the menu itself and enables delete unconditionally, ignoring editEnabled.
     */
    protected void buildDeleteMenu()
    {
        removeAll();
        addAction(EditDeleteAction.class,
            AppDeleteBookmarkCommand.class,
            true);
    }//buildDeleteMenu()

    protected void buildBookmarkMenu()
    {
        addAction(TreeGoToBookmarkAction.class,
            AppTreeGoToBookmarkCommand.class,
            goToEnabled);
        // Properties shares goToEnabled with go-to, so both items are always enabled or disabled
        // together.
        addAction(TreePropertiesAction.class,
            AppTreeBookmarkPropertiesCommand.class,
            goToEnabled);
    }//buildBookmarkMenu()

    protected void buildExpandCollapseMenu()
    {
        addAction(TreeExpandAction.class,
            AppTreeExpandCommand.class, expandable);
        addAction(TreeCollapseAction.class,
            AppTreeCollapseCommand.class, collapsible);
    }//buildExpandCollapseMenu()

    /**
     * Appends without clearing, so callers must call removeAll first or the items stack up.
     */
    protected void buildEditMenu()
    {
        addAction(FileNewFolderAction.class,
            AppTreeNewBookmarkFolderCommand.class,
            newFolderEnabled);
        addAction(EditRenameAction.class,
            AppTreeRenameBookmarkCommand.class,
            editEnabled);
        addAction(EditDeleteAction.class,
            AppDeleteBookmarkCommand.class,
            editEnabled);
    }//buildEditMenu()
    /**
     * Same rebuild as the null-node case in updateMenu, leaving editEnabled true afterwards.
     */
    public void refresh()
    {
        removeAll();
        editEnabled = false;
        buildEditMenu();
        editEnabled = true;
    }//refresh()
}//class BookmarkPopupMenu extends ActionMenu
