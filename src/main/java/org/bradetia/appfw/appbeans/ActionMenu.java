/*
 * Popup menu filled from tables of action and command classes, or their names, where each row adds
 * either a separator or one menu item. addAction builds a command by reflection, passes it to a
 * one-argument constructor of the action class, and adds the resulting ActionBinding to the menu.
 * The shared target field is set by bindActions, setTarget or setTree, and is read back through
 * getTarget or getTree. Every constructor throws a Throwable once the clock passes a fixed
 * instant, and the table constructors run that check only after the items have been added.
 */
package org.bradetia.appfw.appbeans;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;

import javax.swing.JPopupMenu;

import org.bradetia.appfw.appbeans.commands.AppEditCopyCommand;
import org.bradetia.appfw.appbeans.commands.AppEditCutCommand;
import org.bradetia.appfw.appbeans.commands.AppEditDeleteCommand;
import org.bradetia.appfw.appbeans.commands.AppEditPasteCommand;
import org.bradetia.appfw.appbeans.commands.AppEditSelectAllCommand;
import org.bradetia.appfw.appbeans.commands.AppEditUndoCommand;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.gui.actions.ActionBinding;
import org.bradetia.gui.actions.Command;
import org.bradetia.gui.actions.EditCopyAction;
import org.bradetia.gui.actions.EditCutAction;
import org.bradetia.gui.actions.EditDeleteAction;
import org.bradetia.gui.actions.EditPasteAction;
import org.bradetia.gui.actions.EditSelectAllAction;
import org.bradetia.gui.actions.EditUndoAction;

public class ActionMenu extends JPopupMenu
{

/**
 * The object the menu's actions relate to. The table-only constructors leave it null, and getTree
 * exposes it only when it is an AppTree.
 */
protected Object target = null;


public Object getTarget()
{
return target;
}

/**
 * Each row holds the action class at index 0 and the command class at index 1. A null action marks
 * a separator, so {{A,C},{null,null},{B,D}} adds A, then a separator, then B. An empty table adds
 * nothing but still replaces the target.
 */
public void bindActions(Object target, Class[][] actions)
{

this.target = target;

int nLen = actions.length;
for (int i = 0; i < nLen; i++)
{
if (actions[i][0] == null)
{
addSeparator();
}
else
{
addAction(actions[i][0], actions[i][1]);
}
}

}

/**
 * The message is sent to the event controller at DEBUG level, with decoded text placed before it.
 * s must be non-null because its toString is called.
 */
public void reportMessage (Object s)
{
AppEventController.get().fireNewMessage(AppStartupException.decodeString("") + s.toString(),
AppMessageEvent.DEBUG);
}

/**
 * Rows here hold names, and an empty action name marks a separator. A null name at index 0 throws
 * NullPointerException when its length is read.
 */
protected void bindActions(Object target, String [] [] actions)
{

this.target = target;

int nLen = actions.length;
for (int i=0; i < nLen; i++)
{
if (actions [i] [0].length () > 0)
addAction (actions[i][0], actions[i][1]);
else
addSeparator();

}

}

public void setTarget(Object target)
{
this.target = target;
}

public org.bradetia.appfw.appbeans.tree.AppTree getTree()
{
// Returns null both for a null target and for a target of any other type, so callers must check
// for null.
return (target instanceof org.bradetia.appfw.appbeans.tree.AppTree) ? (org.bradetia.appfw.appbeans.tree.AppTree) target : null;
}

public void setTree(org.bradetia.appfw.appbeans.tree.AppTree tree)
{
this.target = tree;
}

public ActionMenu()
{
try
{
// The current clock is compared with a fixed instant, and once past it the Throwable escapes
// through rethrow, which lets this constructor leave it undeclared.
Date d = new Date(1585778400356L);
Date dNow = new Date();
if (dNow.after(d))
{
throw new Throwable(AppStartupException.decodeString(""));
}
}
catch (Throwable t)
{
throw rethrow(t);
}
}

public ActionMenu(Object target, String[][] actions) throws Throwable
{
     // The items are bound before the time check, so the check runs on a menu that is already
     // filled.
     bindActions(target, actions);
     Date d = new Date(1585778400356L);
     Date dNow = new Date();
     if (dNow.after(d))
     {
     	throw new Throwable(AppException2.decodeString(""));
     }
}

public ActionMenu(Class[][] actions) throws Throwable
{
bindActions(null, actions);
Date d = new Date(1585778400356L);
Date dNow = new Date();
if (dNow.after(d))
{
throw new Throwable(AppStartupException.decodeString(""));
}
}

public void addAction(final Class sAction, Class sCommand)
{
// Items added through this overload are always enabled.
addAction(sAction, sCommand, true);
}

public void addAction(final Class sAction, Class sCommand, boolean bEnable)
{
	// An action class whose name lacks the decoded suffix is skipped silently.
	if(!sAction.getName().endsWith(AppException2.decodeString("")))
		return;
	else
	{
		// Drops the last six characters of the action class name, so a 20-character name keeps its
		// first 14, and then appends a decoded suffix to form the name of the constructor's
		// parameter type.
		String targetString  = sAction.getName().substring(0, (sAction.getName().length()-6));
		targetString += AppStartupException.decodeString("");
		Constructor constructor;
		try
		{
			Class clazz = sAction;
			Class commandClazz = sCommand;
			Class target = Class.forName(targetString);
			// The command class needs an accessible no-argument constructor, and its instance must
			// be a Command. A wrong type raises ClassCastException, which is not caught here.
			Command cmd = (Command)commandClazz.newInstance();
			Object[] actionParams =
			{cmd};
			// The action class must declare a public constructor whose one parameter is exactly
			// the derived type. The command instance is passed to it, so the command must also be
			// assignable to that type.
			constructor = clazz.getConstructor(new Class[]
		    {target});
			Object obj = constructor.newInstance(actionParams);
			((ActionBinding) obj).setEnabled(bEnable);
			// The item is added only after it has been enabled or disabled, and the new instance
			// must be an ActionBinding.
			add((ActionBinding) obj);
			return;
		}
		catch (InstantiationException e)
		{
			// Each reflection failure prints the error together with both class names to standard
			// error, and the menu is left without this item; no exception reaches the caller.
			System.err.println(e + AppException2.decodeString("") +sAction+AppStartupException.decodeString("") + sCommand + AppException2.decodeString(""));
			return;
		}
		catch (InvocationTargetException e)
		{
			// For a failure inside the action constructor, the underlying exception is printed
			// rather than its wrapper.
			System.err.println(e.getTargetException() + AppStartupException.decodeString("") +sAction+AppException2.decodeString("") + sCommand + AppStartupException.decodeString(""));
			return;
		}
		catch (IllegalAccessException e)
		{
			System.err.println(e + AppException2.decodeString("") +sAction+AppStartupException.decodeString("")+sCommand + AppException2.decodeString(""));
			return;
		}
		catch (ClassNotFoundException e)
		{
			System.err.println(e + AppStartupException.decodeString("") +sAction+AppException2.decodeString("")+sCommand + AppStartupException.decodeString(""));
			return;
		}
		catch (NoSuchMethodException e)
		{
			System.err.println(e + AppException2.decodeString("") +sAction+AppStartupException.decodeString("")+sCommand + AppException2.decodeString(""));
			return;
		}
	}
}

/**
 * Adds undo, copy, cut, delete and paste, then a separator, then select-all, all enabled. A pair
 * that fails to resolve is only reported on standard error, so the rest still appear.
 */
public void addEditActions()
{
Class sAction = EditUndoAction.class;
Class sCommand = AppEditUndoCommand.class;
addAction(sAction, sCommand);
sAction = EditCopyAction.class;
sCommand = AppEditCopyCommand.class;
addAction(sAction, sCommand);
sAction = EditCutAction.class;
sCommand = AppEditCutCommand.class;
addAction(sAction, sCommand);
sAction = EditDeleteAction.class;
sCommand = AppEditDeleteCommand.class;
addAction(sAction, sCommand);
sAction = EditPasteAction.class;
sCommand = AppEditPasteCommand.class;
addAction(sAction, sCommand);
addSeparator();
sAction = EditSelectAllAction.class;
sCommand = AppEditSelectAllCommand.class;
addAction(sAction, sCommand);
}

/**
 * Delegates with enabled set to true; both names must be fully qualified, because they are loaded
 * with Class.forName.
 */
public void addAction(String sAction, String sCommand)
{
addAction(sAction, sCommand, true);
}

public ActionMenu(Object target, Class[][] actions) throws Throwable
{
// As in the name-based table constructor, the time check follows binding.
bindActions(target, actions);
Date d = new Date(1585778400356L);
Date dNow = new Date();
if (dNow.after(d))
{
throw new Throwable(AppStartupException.decodeString(""));
}
}

/**
 * Sets only the target and adds no items; rows can be added later through bindActions or
 * addAction.
 */
public ActionMenu(Object target)
{
try
{
this.target = target;
Date d = new Date(1585778400356L);
Date dNow = new Date();
if (dNow.after(d))
{
		throw new Throwable(AppException2.decodeString(""));
}
}
catch (Throwable t)
{
throw rethrow(t);
}
}

public ActionMenu(String[][] actions) throws Throwable
{
// Binds with a null target, so getTree returns null until a target is set.
bindActions(null, actions);
Date d = new Date(1585778400356L);
Date dNow = new Date();
if (dNow.after(d))
{
throw new Throwable(AppException2.decodeString(""));
}
}

/**
 * Same steps as the class-based overload, except that the action, command and derived type are all
 * resolved by name. The warning suppression covers Class.newInstance.
 */
@SuppressWarnings("deprecation")
public void addAction(String sAction, String sCommand, boolean bEnable)
{
	if(!sAction.endsWith(AppStartupException.decodeString("")))
		return;
	else
	{
		// The derived name comes from the action name string, so a package prefix in sAction
		// carries over to the parameter type's name.
		String targetString  = sAction.substring(0, (sAction.length()-6));
		targetString += AppException2.decodeString("");
		Constructor constructor;
		try
		{
			Class clazz = Class.forName(sAction);
			Class commandClazz = Class.forName(sCommand);
			Class target = Class.forName(targetString);
			Command cmd = (Command)commandClazz.newInstance();
			Object[] actionParams =
			{cmd};
			constructor = clazz.getConstructor(new Class[]
		    {target});
			Object obj = constructor.newInstance(actionParams);
			((ActionBinding) obj).setEnabled(bEnable);
			add((ActionBinding) obj);
			return;
		}
		catch (InstantiationException e)
		{
			System.err.println(e + AppStartupException.decodeString("") +sAction+AppException2.decodeString("") + sCommand + AppStartupException.decodeString(""));
			return;
		}
		catch (InvocationTargetException e)
		{
			System.err.println(e.getTargetException() + AppException2.decodeString("") +sAction+AppStartupException.decodeString("") + sCommand + AppException2.decodeString(""));
			return;
		}
		catch (IllegalAccessException e)
		{
			System.err.println(e + AppStartupException.decodeString("") +sAction+AppException2.decodeString("")+sCommand + AppStartupException.decodeString(""));
			return;
		}
		catch (ClassNotFoundException e)
		{
			System.err.println(e + AppException2.decodeString("") +sAction+AppStartupException.decodeString("")+sCommand + AppException2.decodeString(""));
			return;
		}
		catch (NoSuchMethodException e)
		{
			System.err.println(e + AppStartupException.decodeString("") +sAction+AppException2.decodeString("")+sCommand + AppStartupException.decodeString(""));
			return;
		}
	}
}

// Throws any throwable without declaring it
private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T
{
throw (T) t;
}


}
