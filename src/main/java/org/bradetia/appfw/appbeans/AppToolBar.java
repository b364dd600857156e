package org.bradetia.appfw.appbeans;

import java.awt.Component;
import java.awt.Dimension;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;

import javax.swing.Action;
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
 * Diese Klasse ist eine erweiterte Darstellung der JToolBar.
 *
 */
public class AppToolBar extends JToolBar {
    private static final Logger log = Logger.getLogger(AppToolBar.class);

    private Hashtable jbuttons = new Hashtable();

    /**
     * Erzeugt eine JToolBar, die die Standardbuttons besitzt.
     */
    public AppToolBar() {
        initialize();
    }

    /**
     * With false the toolbar starts empty, without the standard buttons.
     */
    public AppToolBar(boolean initialize) {
        if (initialize)
            initialize();
    }

    /**
     * Erzeugt eine AppToolBar aus einer Zeichenkettenmatrix.
     * Die Elemente der Matrix müssen die Gestalt
     * [["actionclass1", "commandclass1"], ["actionclass2", "commandclass2"], ....]
     * als Reflection Namen besitzen. Ist der Actionname leer, wird ein Separator erzeugt.
     * @param args Eine Zeichenkettenmatrix.
     */
    public AppToolBar(String[][] args) {
        if (args != null) {
            int argc = args.length;
            for (int i = 0; i < argc; i++) {
                // A row with an empty action name (length 0) gives a separator and its second
                // element is not read. Otherwise index 1 must hold the command class name.
                if (args[i][0].length() <= 0)
                    addSeparator();
                else
                    addActionAndCommand(args[i][0], args[i][1]);
            }
        }
    }

    /**
     * Erzeugt eine AppToolBar aus einer Klassenmatrix.
     * Die Elemente der Matrix müssen die Gestalt
     * [[actionclass1, commandclass1], [actionclass2, commandclass2], ....]
     * als Klassenobjekt besitzen. Fehlt die Actionklasse, wird ein Separator erzeugt.
     * @param args Eine Klassenmatrix.
     */
    public AppToolBar(Class[][] args) {
        if (args != null) {
            int argc = args.length;
            for (int i = 0; i < argc; i++) {
                // A null action class gives a separator. Otherwise index 1 must hold the command
                // class.
                if (args[i][0] == null)
                    addSeparator();
                else
                    addActionAndCommand(args[i][0], args[i][1]);
            }
        }
    }

    /*
     * Initialisierung der Komponente.
     *
     */
    protected void initialize() {
        // Buttons appear in call order. The two separators split the file, edit and help groups.
        addActionAndCommand(FileOpenAction.class, AppFileOpenCommand.class);
        addActionAndCommand(FileNewAction.class, AppFileNewCommand.class);
        addActionAndCommand(FileSaveAction.class, AppFileSaveCommand.class);
        addSeparator();
        addActionAndCommand(EditCopyAction.class, AppEditCopyCommand.class);
        addActionAndCommand(EditCutAction.class, AppEditCutCommand.class);
        addActionAndCommand(EditDeleteAction.class, AppEditDeleteCommand.class);
        addActionAndCommand(EditPasteAction.class, AppEditPasteCommand.class);
        addSeparator();
        addActionAndCommand(HelpIndexAction.class, AppHelpIndexCommand.class);
        addActionAndCommand(HelpApplicationAction.class, AppHelpApplicationCommand.class);
        addActionAndCommand(HelpWebSupportAction.class, AppHelpWebSupportCommand.class);
    }

    /**
     * Diese Methode gibt die minimale Größe zurück.
     * @return Die minimale Größe.
     */
    public Dimension getMinimumSitze() {
        return new Dimension(20, 20);
    }

    @Override
    public Dimension getMinimumSize() {
        return getMinimumSitze();
    }

    /**
     * Diese Methode entfernt alle Button.
     */
    public void removeAllButtons() {
        // removeAll also removes separators and any other child components, not only buttons.
        this.removeAll();
    }

    /**
     * Diese Methode fügt einen Button der Symbolleiste hinzu. Der Button wird als aktiv
     * markiert.
     * @param action Klassenname, der Reflection Name einer MGFWI Action Klasse.
     * @param command Klassenname, der Reflection Name einer MGFWI Command Klasse.
     * @return Den Realisationsbutton.
     */
    public ActionBinding addActionAndCommand(String action, String command) {
        return addActionAndCommand(action, command, true);
    }

    /**
     * Diese Methode fügt einen Button der Symbolleiste hinzu.
     * @param action Klassenname, der Reflection Name einer MGFWI Action Klasse.
     * @param command Klassenname, der Reflection Name einer MGFWI Command Klasse.
     * @return Den Realisationsbutton.
     */
    public ActionBinding addActionAndCommand(String action, String command, boolean status) {
        Component component = null;
        return addActionAndCommand(action, command, component, status);
    }

    /**
     * Diese Methode fügt einen Button der Symbolleiste hinzu. Der Button wird als aktiv
     * markiert.
     * @param action Klassenname, der Reflection Name einer MGFWI Action Klasse.
     * @param command Klassenname, der Reflection Name einer MGFWI Command Klasse.
     * @param component Eine Referenz auf die Command über geladenen Objekte.
     * @return Den Realisationsbutton.
     */
    public ActionBinding addActionAndCommand(String action, String command, Component component) {
        return addActionAndCommand(action, command, component, true);
    }

    /**
     * Diese Methode fügt einen Button der Symbolleiste hinzu.
     * @param action Klassenname, der Reflection Name einer MGFWI Action Klasse.
     * @param command Klassenname, der Reflection Name einer MGFWI Command Klasse.
     * @param component Eine Referenz auf die Command über geladenen Objekte.
     * @return Den Realisationsbutton.
     */
    public ActionBinding addActionAndCommand(String action, String command, Component component, boolean status) {
        // Names not ending in "Action" return null without logging anything.
        if (!action.endsWith("Action"))
            return null;
        // 6 is the length of "Action", e.g. "a.b.FileOpenAction" gives "a.b.FileOpenCommand". The
        // action constructor is looked up with this derived class as its parameter type.
        String baseCommand = action.substring(0, action.length() - 6) + "Command";
        try {
            Class actionClass = Class.forName(action);
            Class commandClass = Class.forName(command);
            Class commandBaseClass = Class.forName(baseCommand);
            Object[] ctorArgs1, ctorArgs2;
            Class[] ctorArgTypes1, ctorArgTypes2;
            Command commandObj;
            // Without a component the command class needs a public no-arg constructor. With one it
            // needs a public constructor whose parameter type is exactly java.awt.Component.
            if (component == null)
                commandObj = (Command) commandClass.newInstance();
            else {
                ctorArgs2 = new Object[1];
                ctorArgTypes2 = new Class[1];
                ctorArgs2[0] = component;
                ctorArgTypes2[0] = Class.forName("java.awt.Component");
                Constructor commandConstructor = commandClass.getConstructor(ctorArgTypes2);
                commandObj = (Command) commandConstructor.newInstance(ctorArgs2);
            }
            ctorArgs1 = new Object[1];
            ctorArgTypes1 = new Class[1];
            ctorArgs1[0] = commandObj;
            ctorArgTypes1[0] = commandBaseClass;
            // getConstructor matches exact parameter types, so the action needs a public
            // constructor taking exactly the derived base command class.
            Constructor actionConstructor = actionClass.getConstructor(ctorArgTypes1);
            ActionBinding actionObj = (ActionBinding) actionConstructor.newInstance(ctorArgs1);
            // Set before add so the button created from the action starts in this enabled state.
            actionObj.setEnabled(status);
            add(actionObj);
            // JToolBar.add(Action) appends its button as the last child, so the last component is
            // the button just created.
            int index = this.getComponentCount() - 1;
            JButton tmpB = (JButton) this.getComponent(index);
            tmpB.setToolTipText((String) actionObj.getValue(Action.NAME));
            // The name moves to the tooltip and the text is cleared, so the button shows only its
            // icon.
            tmpB.setText(null);
            return actionObj;
        } catch (InstantiationException |  IllegalAccessException | ClassNotFoundException |  NoSuchMethodException e) {
            log.error(e + ", ctor " + action + "(\"" + command + "\")", e);
        } catch (InvocationTargetException ite) {
            // getTargetException logs the exception raised inside the constructor rather than the
            // reflective wrapper.
            log.error(ite.getTargetException() + ", ctor " + action + "(\"" + command + "\")", ite);
        }
        return null;
    }

    /**
     * Diese Methode fügt einen Button der Symbolleiste hinzu. Der Button wird als aktiv
     * markiert.
     * @param action Klassenklasse, der Reflection Name einer MGFWI Action Klasse.
     * @param command Klassenklasse, der Reflection Name einer MGFWI Command Klasse.
     * @return Den Realisationsbutton.
     */
    public ActionBinding addActionAndCommand(Class action, Class command) {
        return addActionAndCommand(action, command, true);
    }

    /**
     * Diese Methode fügt einen Button der Symbolleiste hinzu.
     * @param action Klassenklasse, der Reflection Name einer MGFWI Action Klasse.
     * @param command Klassenklasse, der Reflection Name einer MGFWI Command Klasse.
     * @return Den Realisationsbutton.
     */
    public ActionBinding addActionAndCommand(Class action, Class command, boolean status) {
        Component component = null;
        return addActionAndCommand(action, command, component, status);
    }

    /**
     * Diese Methode fügt einen Button der Symbolleiste hinzu. Der Button wird als aktiv
     * markiert.
     * @param action Klassenklasse, der Reflection Name einer MGFWI Action Klasse.
     * @param command Klassenklasse, der Reflection Name einer MGFWI Command Klasse.
     * @param component Eine Referenz auf die Command über geladenen Objekte.
     * @return Den Realisationsbutton.
     */
    public ActionBinding addActionAndCommand(Class action, Class command, Component component) {
        return addActionAndCommand(action, command, component, true);
    }

    /**
     * Diese Methode fügt einen Button der Symbolleiste hinzu.
     * @param action Klassenklasse, der Reflection Name einer MGFWI Action Klasse.
     * @param command Klassenklasse, der Reflection Name einer MGFWI Command Klasse.
     * @param component Eine Referenz auf die Command über geladenen Objekte.
     * @return Den Realisationsbutton.
     */
    public ActionBinding addActionAndCommand(Class action, Class command, Component component, boolean status) {
        // The same naming rule applies to the fully qualified class name.
        if (!action.getName().endsWith("Action"))
            return null;
        String baseCommand = action.getName().substring(0, (action.getName().length() - 6)) + "Command";
        try {
            Class actionClass = action;
            Class commandClass = command;
            // Only the base command is loaded by name; the action and command classes are used as
            // given.
            Class commandBaseClass = Class.forName(baseCommand);
            Object[] ctorArgs1, ctorArgs2;
            Class[] ctorArgTypes1, ctorArgTypes2;
            Command commandObj;
            if (component == null)
                commandObj = (Command) commandClass.newInstance();
            else {
                ctorArgs2 = new Object[1];
                ctorArgTypes2 = new Class[1];
                ctorArgs2[0] = component;
                ctorArgTypes2[0] = Class.forName("java.awt.Component");
                Constructor commandConstructor = commandClass.getConstructor(ctorArgTypes2);
                commandObj = (Command) commandConstructor.newInstance(ctorArgs2);
            }
            ctorArgs1 = new Object[1];
            ctorArgTypes1 = new Class[1];
            ctorArgs1[0] = commandObj;
            ctorArgTypes1[0] = commandBaseClass;
            Constructor actionConstructor = actionClass.getConstructor(ctorArgTypes1);
            ActionBinding actionObj = (ActionBinding) actionConstructor.newInstance(ctorArgs1);
            actionObj.setEnabled(status);
            String text = (String) actionObj.getValue(Action.NAME);
            Icon icon = (Icon) actionObj.getValue(Action.SMALL_ICON);
            // Copied before add so the button built from the action picks it up as tooltip.
            actionObj.putValue(Action.SHORT_DESCRIPTION, text);
            add(actionObj);
            int index = this.getComponentCount() - 1;
            JButton tmpB = (JButton) this.getComponent(index);
            tmpB.setText(null);
            tmpB.setSize(24, 24);
            return actionObj;
        } catch (InstantiationException |  IllegalAccessException | ClassNotFoundException |  NoSuchMethodException e) {
            log.error(e + ", ctor " + action + "(\"" + command + "\")", e);
        } catch (InvocationTargetException ite) {
            log.error(ite.getTargetException() + ", ctor " + action + "(\"" + command + "\")", ite);
        }
        return null;
    }

}
