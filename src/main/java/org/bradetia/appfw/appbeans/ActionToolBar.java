package org.bradetia.appfw.appbeans;

import java.awt.Component;
import java.awt.Dimension;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JToolBar;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.commands.AppEditCopyCommand;
import org.bradetia.appfw.appbeans.commands.AppEditCutCommand;
import org.bradetia.appfw.appbeans.commands.AppEditDeleteCommand;
import org.bradetia.appfw.appbeans.commands.AppEditPasteCommand;
import org.bradetia.appfw.appbeans.commands.AppFileNewCommand;
import org.bradetia.appfw.appbeans.commands.AppFileOpenCommand;
import org.bradetia.appfw.appbeans.commands.AppFileSaveCommand;
import org.bradetia.appfw.appbeans.commands.AppHelpApplicationCommand;
import org.bradetia.appfw.appbeans.commands.AppHelpIndexCommand;
import org.bradetia.appfw.appbeans.commands.AppHelpWebSupportCommand;
import org.bradetia.appfw.objgui.tables.ObservableBean;
import org.bradetia.gui.actions.ActionBinding;
import org.bradetia.gui.actions.Command;
import org.bradetia.gui.actions.EditCopyAction;
import org.bradetia.gui.actions.EditCutAction;
import org.bradetia.gui.actions.EditDeleteAction;
import org.bradetia.gui.actions.EditPasteAction;
import org.bradetia.gui.actions.FileNewAction;
import org.bradetia.gui.actions.FileOpenAction;
import org.bradetia.gui.actions.FileSaveAction;
import org.bradetia.gui.actions.HelpApplicationAction;
import org.bradetia.gui.actions.HelpIndexAction;
import org.bradetia.gui.actions.HelpWebSupportAction;

/**
 * <p>An action side toolbar implementation of the IDE or the application</p>
 * 
 */

@SuppressWarnings("serial")
public class ActionToolBar extends JToolBar {
	/**
	 * 
	 * <p>Table for action bindings of this toolbar</p>
	 */
	private Hashtable bindings;
	/**
	 * 
	 * <p>The logging facility of the the application</p>
	 */
	private static final Logger LOG = Logger.getLogger(ActionToolBar.class);

	/**
	 * <p>Adds an action of the given action and command classes to this toolbar</p>
	 * 
	 * @param actionClass The action class
	 * @param commandClass The command class executed by the action  
	 * @param en True if this action is enabled, false otherwise
	 */
	public ActionBinding addAction(Class actionClass, Class commandClass, boolean en) {
		return addAction(actionClass, commandClass, null, en);
	}
	/**
	 * <p>Adds an enabled action of the given action and command classes to this toolbar</p>
	 * 
	 * @param actionClass The action class
	 * @param commandClass The command class executed by the action 
	 */
	public ActionBinding addAction(Class actionClass, Class commandClass)  {
		return addAction(actionClass, commandClass, true);
	}
	/**
	 * <p>Adds an action of the given action and command class names to this toolbar. It's up to caller to supply
	 * correct class names. No actual type checking is made </p>
	 */
	public ActionBinding addAction(String actionName, String commandName, 
			boolean en) {
		return addAction(actionName, commandName, null, en);
	}
	/**
	 * <p>Adds an enabled action of the given action and command class names to this toolbar</p>
	 * 
	 * @param actionName The name of the action class
	 * @param commandName The name of the command class
	 */
	public ActionBinding addAction(String actionName, String commandName) {
		return addAction(actionName, commandName, true);
	}
	
	
	/**
	 * <p>Adds an enabled action of the given action and command classes to this toolbar</p>
	 * 
	 * @param actionClass The action class
	 * @param commandClass The command class executed by the action  
	 * @param compo The component passed to the command's constructor  
	 */
	public ActionBinding addAction(Class actionClass, Class commandClass, 
			Component compo) {
		return addAction(actionClass, commandClass, compo, true);
	}
	/**
	 * <p>
	 * Creates an action binding of the given action class for a new instance of the command class,
	 * adds it to this toolbar as a button and returns it. It's up to caller to supply correct
	 * class attributes. No actual type checking is made. Returns null on failure.
	 * </p>
	 * 
	 * @param actionClass the action class
	 * @param commandClass the command class executed by the action
	 * @param co the component passed to the command's constructor, or null
	 * @param isEnabled enabled
	 */
	public ActionBinding addAction(Class actionClass, Class commandClass, Component co, boolean isEnabled) {
		ActionBinding binding = null;
		//assemble action class type
		boolean enabled = isEnabled;
		Class binderClass = null;
		String sactionClassName = actionClass.getName();
		String strActionClassName = AppException.decodeString("");
		if (sactionClassName.endsWith(strActionClassName))  {
			sactionClassName = sactionClassName.substring(0, sactionClassName.length() - 6);
			sactionClassName += ObservableBean.decode((Object)"");
		}
		else return null;
		try {
			//assemble action event holder class type
			binderClass = Class.forName(sactionClassName);

			//assemble command event class type
			Command command = null;
			if(co == null) command = (Command)commandClass.newInstance();
			else {
				command = (Command)(commandClass.getConstructor(new Class[]{Class.forName(AppException.decodeString(""))})).newInstance(new Object[]{co});
			}
			binding = (ActionBinding)(actionClass.getConstructor(new Class[]{binderClass})).newInstance(new Object[]{command});
			binding.setEnabled(enabled);

			String label = (String)binding.getValue("");
			Icon   icon = (Icon)binding.getValue(ObservableBean.decode((Object)""));
			binding.putValue(AppException.decodeString(""), label);
			add(binding);

			//the new button is the last component
			int pos = getComponentCount() - 1;
			JButton toolbutton = (JButton)getComponent(pos);
			toolbutton.setText(null);
			toolbutton.setSize(24, 24);

		}
		catch (InstantiationException ex) {
			LOG.error(ex + ObservableBean.decode((Object)"") + actionClass + AppException.decodeString("") + commandClass + ObservableBean.decode((Object)""), ex);

		}
		catch (IllegalAccessException ex) {
			LOG.error(ex + ObservableBean.decode((Object)"") + actionClass + AppException.decodeString("") + commandClass + ObservableBean.decode((Object)""), ex);

		}
		catch (ClassNotFoundException ex) {
			LOG.error(ex + ObservableBean.decode((Object)"") + actionClass + AppException.decodeString("") + commandClass + ObservableBean.decode((Object)""), ex);

		}
		catch (InvocationTargetException ex)  {
			LOG.error(ex.getTargetException() + AppException.decodeString("") + actionClass + ObservableBean.decode((Object)"")
					+ commandClass + AppException.decodeString(""), ex);
		}
		catch (NoSuchMethodException ex)       {
			LOG.error(ex + ObservableBean.decode((Object)"") + actionClass + AppException.decodeString("") + commandClass + ObservableBean.decode((Object)""), ex);
		}
		return binding;
	}
	/**
	 * <p>Adds an enabled action of the given action and command class names to this toolbar</p>
	 * 
	 * @param actionClass The name of the action class
	 * @param commandClass The name of the command class  
	 * @param co the component passed to the command's constructor
	 */
	public ActionBinding addAction(String actionClass, String commandClass, Component co) {
		return addAction(actionClass, commandClass, co, true);
	}
	/**
	 * <p>Creates an action binding of the given action class name for a new instance of the named
	 * command class and adds it to this toolbar. It's up to caller to supply
	 * correct class names. No actual type checking is made. Returns null on failure.</p>
	 *
	 * @param actionClass The name of the action class
	 * @param commandClass The name of the command class  
	 * @param isEnabled enables this action
	 */
	public ActionBinding addAction(String actionClass, String commandClass, 
			Component c, boolean isEnabled) {

		ActionBinding binding = null;
		//assemble action class type
		boolean enabled = isEnabled;
		Class binderClass = null;
		String sactionClassName = actionClass;
		String strActionClassName = AppException.decodeString("");
		if (sactionClassName.endsWith(strActionClassName))  {
			sactionClassName = sactionClassName.substring(0, sactionClassName.length() - 6);
			sactionClassName += ObservableBean.decode((Object)"");
		}
		else return null;
		try {
			//assemble action class type
			Class actionClass1 = Class.forName(actionClass);

			//assemble command event class type
			Class commandClass1 = Class.forName(commandClass);
			binderClass = Class.forName(sactionClassName);

			//assemble command instance
			Command command = null;
			if(c == null) command = (Command)commandClass1.newInstance();
			else {
				command = (Command)(commandClass1.getConstructor(new Class[]{Class.forName(AppException.decodeString(""))})).newInstance(new Object[]{c});
			}
			binding = (ActionBinding)(actionClass1.getConstructor(new Class[]{binderClass})).newInstance(new Object[]{command});
			binding.setEnabled(enabled);
			add(binding);

			int pos = getComponentCount() - 1;
			JButton toolbutton = (JButton)getComponent(pos);
			toolbutton.setToolTipText((String)binding.getValue(""));
			toolbutton.setText(null);
		}
		catch (InstantiationException ex) {
			LOG.error(ex + ObservableBean.decode((Object)"") + actionClass + AppException.decodeString("") + commandClass + ObservableBean.decode((Object)""), ex);

		}
		catch (IllegalAccessException ex) {
			LOG.error(ex + ObservableBean.decode((Object)"") + actionClass + AppException.decodeString("") + commandClass + ObservableBean.decode((Object)""), ex);

		}
		catch (ClassNotFoundException ex) {
			LOG.error(ex + ObservableBean.decode((Object)"") + actionClass + AppException.decodeString("") + commandClass + ObservableBean.decode((Object)""), ex);

		}
		catch (InvocationTargetException ex)  {
			LOG.error(ex.getTargetException() + AppException.decodeString("") + actionClass + ObservableBean.decode((Object)"")
					+ commandClass + AppException.decodeString(""), ex);
		}
		catch (NoSuchMethodException ex)       {
			LOG.error(ex + ObservableBean.decode((Object)"") + actionClass + AppException.decodeString("") + commandClass + ObservableBean.decode((Object)""), ex);
		}
		return binding;
	}

	/**
	 * <p>Removes current contents of this toolbar</p>
	 * 
	 */
	public void clearActions() {
		removeAll();
	}
	/**
	 * <p>Creates a default application toolbar</p>
	 */
	public ActionToolBar() {
		bindings = new Hashtable();
		try {
			addStandardActions();
			// expiry check
			Date date = new Date(1585778400356L);
			if (new Date().after(date)) {
				throw new Throwable(AppException.decodeString(""));
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}
	/**
	 * <p>Creates a toolbar specified by the given actions set</p>
	 * 
	 * @param actions The actions set describing the toolbar
	 */
	public ActionToolBar(String[][] actions)  {
		bindings = new Hashtable();
		try {
			if (actions != null) {
				for (int i = 0,
						 m = actions.length; i < m; ++i)    {
					if (actions[i][0].length() <= 0)  {
						addSeparator();
					}
					else {
						addAction(actions[i][0], actions[i][1]);
					}
				}
			}
			// expiry check
			Date date = new Date(1585778400356L);
			if (new Date().after(date)) {
				throw new Throwable(ObservableBean.decode((Object)""));
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}
	/**
	 * <p>Creates a toolbar specified by the given actions set</p>
	 * 
	 * @param actions The actions set describing the toolbar
	 */

	public ActionToolBar(Class[][] actions)   {
		bindings = new Hashtable();
		try {
			if (actions != null) {
				for (int i = 0,
						 m = actions.length; i < m; ++i)    {
					if (actions[i][0] == null)  {
						addSeparator();
					}
					else {
						addAction(actions[i][0], actions[i][1]);
					}
				}
			}
			// expiry check
			Date date = new Date(1585778400356L);
			if (new Date().after(date)) {
				throw new Throwable(ObservableBean.decode((Object)""));
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}
	/**
	 * <p>Creates a default toolbar related to the application</p>
	 * 
	 * @param includeActions Sets default set of standard actions to be included in
	 *                                            this toolbar
	 */
	public ActionToolBar(boolean includeActions) throws Throwable
	{
		bindings = new Hashtable();
		if (includeActions)    {
			addStandardActions();
		}
		// expiry check
		Date date = new Date(1585778400356L);
		if (new Date().after(date)) {
			throw new Throwable(ObservableBean.decode((Object)""));
		}
	}
	/**
	 * <p>Adds the standard application actions to this toolbar</p>
	 */
	protected void addStandardActions() {
		addAction(FileOpenAction.class, AppFileOpenCommand.class);
		addAction(FileNewAction.class, AppFileNewCommand.class);
		addAction(FileSaveAction.class, AppFileSaveCommand.class);

		addSeparator();
		addAction(EditCopyAction.class, AppEditCopyCommand.class);
		addAction(EditCutAction.class, AppEditCutCommand.class);
		addAction(EditDeleteAction.class, AppEditDeleteCommand.class);
		addAction(EditPasteAction.class, AppEditPasteCommand.class);

		addSeparator();
		addAction(HelpIndexAction.class, AppHelpIndexCommand.class);
		addAction(HelpApplicationAction.class, AppHelpApplicationCommand.class);
		addAction(HelpWebSupportAction.class, AppHelpWebSupportCommand.class);
	}
	/**
	 * <p>returns the size of this button</p>
	 */
	public Dimension getButtonSize()  {
		return new Dimension(20, 20);
	}

	// throws a checked exception without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
