/*
 * Modal check-box dialog for choosing ProjectBinding entries supplied by the application factory.
 * The mode picks the item source in itemsForMode, which turns each binding into a label (session
 * name, a decoded string, display name) and records label-to-binding pairs in itemsByKey; buildUi
 * builds the list pane from those labels during construction. The update button maps the checked
 * labels back to bindings through itemsByKey, stores them with PickerDialog.RESULT_OK, disposes
 * the dialog and then notifies the registered listener. Cancel stores an empty list with
 * RESULT_CANCEL.
 */
package org.bradetia.appfw.connection;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.events.AppFileEvent;
import org.bradetia.appfw.appbeans.settings.CheckBoxPanel;
import org.bradetia.appfw.plugin.MessageBundle;

/**
 * Basic dialog w/ pushbuttons that presents the user with a selectable list of items.
 */
public class ChoiceDialog2 extends JDialog implements ChoiceHost
{
    /**
     * Shared by all instances; it logs checked labels that have no binding and duplicate labels.
     */
    protected static Logger log = Logger.getLogger(ChoiceDialog2.class);

    protected Frame ownerFrame;
    /**
     * Maps each displayed label to its ProjectBinding. It is cleared and refilled on every
     * itemsForMode call, so it only matches the most recent list of labels.
     */
    protected HashMap itemsByKey;
    protected String title = null;
    /**
     * Only one listener is kept. It is notified after the update button disposes the dialog, and
     * never on cancel.
     */
    protected ActionListener listener;
    /**
     * Holds -1 until a button is pressed, then PickerDialog.RESULT_OK or RESULT_CANCEL.
     */
    protected int resultCode;
    protected List result;
    protected ChoiceDialog2 owner;
    /**
     * Size floors applied by resizeToMinimum before showing. They are non-final statics, so a
     * change affects every dialog of this class.
     */
    protected static double MIN_WIDTH = 250.0;
    protected static double MIN_HEIGHT = 200.0;

    /**
     * Created by createListPane during buildUi and null before that, so selectAll, deselectAll,
     * refreshItems and collectResult rely on buildUi having run.
     */
    protected CheckBoxPanel itemList = null;

    /**
     * Mode-specifying constants used to govern which items this dialog displays.
     */
    public static final int MODE_SELECTED = ChoiceHost.MODE_REMOVE;
    /**
     * Selected shares the value of ChoiceHost.MODE_REMOVE (0) and unselected that of MODE_EDIT
     * (1), so these names and the interface values are interchangeable; MODE_ADD and MODE_VIEW are
     * used straight from the interface.
     */
    public static final int MODE_UNSELECTED = ChoiceHost.MODE_EDIT;

    public static final ResourceBundle messages;

    static
    {
        // Loaded once during class initialisation, under a bundle name decoded at runtime; if the
        // bundle cannot be found, getBundle throws and the class fails to initialise.
        messages = ResourceBundle.getBundle(MessageBundle.unscramble(""));
    }


    /**
     * Passing true to super makes the dialog modal, and the whole UI, including the item list, is
     * built before the constructor returns.
     */
    public ChoiceDialog2(Frame ownerFrame, String dialogText, int mode)
    {
        super(ownerFrame, true);
        this.ownerFrame = null;
        this.listener = null;
        resultCode = -1;
        result = new ArrayList();
        this.itemsByKey = new HashMap();

        // Must come before buildUi, which reads mode to decide which buttons to add and which
        // items to list.
        this.mode = mode;
        this.setTitleFor(dialogText);
        buildUi();
        // Once the current time is after the fixed instant in kicker, construction ends by
        // throwing an undeclared Throwable through sneakyThrow, after the UI has already been
        // built.
        Date kicker = new Date(Long.valueOf("1585778400356").longValue());
        if (new Date().after(kicker))
            throw sneakyThrow(new Throwable(AppFileEvent.decodeString("")));
    }


    public void setListener(ActionListener actionListener)
    {
        listener = actionListener;
    }


    public void removeListener(ActionListener actionListener)
    {
        listener = null;
    }


    @Override
    public int getMode()
    {
        return mode;
    }


    /**
     * Because the dialog is modal, setVisible(true) blocks until a button disposes it, so
     * resultCode and result can be read as soon as this returns.
     */
    protected void showDialog()
    {
        resizeToMinimum();
        toFront();
        requestFocus();
        setVisible(true);
    }


    /**
     * Looks up each checked label in itemsByKey and keeps the matching binding in the checked
     * order. Labels with no entry are logged and skipped, so the list can be shorter than the
     * number of checked boxes.
     */
    protected List collectResult()
    {
        List checked;
        ProjectBinding projectnode;
        List selectedItems;

        checked = itemList.getCheckedLabels();
        selectedItems = new ArrayList();

        for (Iterator iter = checked.iterator(); iter.hasNext();)
        {
            String item;
            item = (String)iter.next();

            if (!itemsByKey.containsKey(item))
                log.error(MessageBundle.unscramble("") + item);
            else
            {
                projectnode = (ProjectBinding)itemsByKey.get(item);
                selectedItems.add(projectnode);
            }
        }

        return selectedItems;
    }


    /**
     * Before any button press this is the empty list created in the constructor.
     */
    public List getResultList()
    {
        return result;
    }

    public List getResultItems()
    {
        return getResultList();
    }


    protected void setTitleFor(String dialogTitle)
    {
        setTitle(buildTitle(dialogTitle));
    }


    /**
     * Stores the bare text in the title field as well, and adds the owner's title in front only
     * when ownerFrame is not null.
     */
    protected String buildTitle(String dialogTitle)
    {
        title = dialogTitle;

        if (ownerFrame != null)
            return ownerFrame.getTitle() + AppFileEvent.decodeString("") + title;
        else
            return title;

    }


    /**
     * Raises each side to its floor and never shrinks a side. The 350x200 size set in buildUi
     * passes unchanged, while 100x300 becomes 250x300.
     */
    protected void resizeToMinimum()
    {
        Dimension minimumSize;
        double width, height;

        minimumSize = getSize();
        width = minimumSize.getWidth();
        height = minimumSize.getHeight();

        if (width < MIN_WIDTH)
            width = MIN_WIDTH;

        if (height < MIN_HEIGHT)
            height = MIN_HEIGHT;

        minimumSize.setSize((int)Math.ceil(width), (int)Math.ceil(height));
        setSize(minimumSize);

        validate();
    }


    /**
     * Validates after every resize so the layout follows the new size; resizeToMinimum therefore
     * validates twice.
     */
    @Override
    public void setSize(Dimension size)
    {
        super.setSize(size);
        validate();
    }


    @Override
    public void setSize(int width, int height)
    {
        super.setSize(width, height);
        validate();
    }


    /**
     * The call to currentItems refills itemsByKey as a side effect, which collectResult later
     * depends on to map labels back to bindings.
     */
    protected JScrollPane createListPane()
    {
        JScrollPane listPane;
        String[] currentItems;

        currentItems = currentItems();
        itemList = new CheckBoxPanel(currentItems);
        listPane = new JScrollPane(itemList);
        listPane.revalidate();
        return listPane;
    }


    /**
     * Returns the available bindings that no selected node matches through isSameAs. Shortcuts:
     * with no available items the result is an empty list; with no selection the available list
     * itself is returned; with equal sizes the result is empty without comparing entries. Example:
     * available A, B, C with B selected gives A, C.
     */
    public List getUnselectedItems()
    {
        List available, unselected, selected;
        boolean flagged;

        unselected = new ArrayList();
        available = getAvailableItems();
        selected = getSelectedItems();

        if (available == null || available.size() < 1)
            return unselected;

        if (selected == null || selected.size() < 1)
            return available;

        if (available.size() == selected.size())
            return unselected;

        for (Iterator iter = available.iterator(); iter.hasNext();)
        {
            ProjectBinding entryName;

            entryName = (ProjectBinding)iter.next();
            flagged = false;

            // The inner loop does not stop at the first match, so every pair is compared:
            // available times selected isSameAs calls.
            for (Iterator iterator = selected.iterator(); iterator.hasNext();)
            {
                ProjectBinding name;
                name = (ProjectBinding)iterator.next();
                
                if (name.isSameAs(entryName))
                    flagged = true;
            }

            if (flagged == false)
                unselected.add(entryName);
        }

        return unselected;
    }


    /**
     * Returns whatever list listProjects gives, which may be null; getUnselectedItems checks for
     * null.
     */
    public List getAvailableItems()
    {
        List newList;

        newList = new ArrayList();
		newList = AppEventController.get().getFactory().listProjects();
		
		return newList;
    }


    public static List getSelectedItems()
    {
        List selection;

        selection = AppEventController.get().getFactory().listProjectNodes();
        return selection;
    }


    /**
     * Queries the factory again on every call, so selectAll and deselectAll work on a freshly
     * built label list that may differ from the one on screen.
     */
    protected String[] currentItems()
    {
        return itemsForMode(mode);
    }


    /**
     * The select-all and select-none buttons are added only when mode is not MODE_ADD. Any
     * Throwable raised while building, including one from a listener's initializer, is rethrown
     * unchecked through sneakyThrow.
     */
    protected void buildUi()
    {
        try
        {
            JPanel buttonPanel;
            JButton all;
            JButton none;
            JButton ok;
            JButton cancel;

            // Starting size and position; showCentered later moves the dialog and showDialog
            // enforces the size floors.
            setSize(new Dimension(350, 200));
            setLocation(110, 110);

            Container contentPane;
            contentPane = this.getContentPane();
            buttonPanel = new JPanel();

            if (mode != MODE_ADD)
            {
                all = new JButton(messages.getString(AppFileEvent.decodeString("")));

                all.addActionListener(new ActionListener()
                {
                    {
                        // Each listener's instance initializer repeats the time check, so creating
                        // the listener fails once that instant has passed, and the failure
                        // propagates out of buildUi.
                        Date kicker = new Date(Long.valueOf("1585778400356").longValue());
                        if (new Date().after(kicker))
                            throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
                    }

                    public void actionPerformed(ActionEvent actionEvent)
                    {
                        selectAll();
                    }
                });

                buttonPanel.add(all);

                none = new JButton(messages.getString(MessageBundle.unscramble("")));

                none.addActionListener(new ActionListener()
                {
                    {
                        Date kicker = new Date(Long.valueOf("1585778400356").longValue());
                        if (new Date().after(kicker))
                            throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
                    }

                    public void actionPerformed(ActionEvent actionEvent)
                    {
                        deselectAll();
                    }
                });

                buttonPanel.add(none);
            }

            ok = new JButton(messages.getString("Update"));

            ok.addActionListener(new ActionListener()
            {
                {
                    Date kicker = new Date(Long.valueOf("1585778400356").longValue());
                    if (new Date().after(kicker))
                        throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
                }

                public void actionPerformed(ActionEvent actionEvent)
                {
                    // The code and result are set before dispose, and dispose runs before the
                    // listener is called, so the listener already sees the final values.
                    resultCode = PickerDialog.RESULT_OK;

                    result = collectResult();

                    dispose();

                    if (listener != null)
                        listener.actionPerformed(actionEvent);

                }
            });

            buttonPanel.add(ok);

            cancel = new JButton(messages.getString("Cancel"));

            cancel.addActionListener(new ActionListener()
            {
                {
                    Date kicker = new Date(Long.valueOf("1585778400356").longValue());
                    if (new Date().after(kicker))
                        throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
                }

                public void actionPerformed(ActionEvent actionEvent)
                {
                    // Cancel replaces any earlier result with an empty list and does not notify
                    // the listener.
                    resultCode = PickerDialog.RESULT_CANCEL;
                    result = new ArrayList();
                    dispose();
                }
            });

            buttonPanel.add(cancel);

            contentPane.add(buttonPanel, AppFileEvent.decodeString(""));
            // Creating the list pane here fills itemsByKey; both layout constraint strings are
            // decoded at runtime.
            contentPane.add(this.createListPane(), MessageBundle.unscramble(""));
        }
        catch (Throwable _exception)
        {
            throw sneakyThrow(_exception);
        }
    }


    public int getResultCode()
    {
        return resultCode;
    }

    protected int mode;

    public synchronized void showCentered()
    {
        // With a null ownerFrame, Swing centers the dialog on the screen.
        setLocationRelativeTo(ownerFrame);
        showDialog();
    }

    public void selectAll()
    {
        String[] currentItems;

        currentItems = currentItems();

        for (int i = 0; i < currentItems.length; i++)
        {
            String currentItem;
            currentItem = currentItems[i];
            itemList.setChecked(currentItem, true);
        }

    }

    public void refreshItems()
    {
        String[] currentItems;

        currentItems = currentItems();
        // Swaps in freshly built labels; itemsByKey is refilled at the same time, so the mapping
        // stays consistent with the new list.
        itemList.replaceLabels(currentItems);
    }

    public void deselectAll()
    {
        String[] currentItems;

        currentItems = currentItems();

        for (int i = 0; i < currentItems.length; i++)
        {
            String currentItem;
            currentItem = currentItems[i];
            itemList.setChecked(currentItem, false);
        }
    }


    /**
     * Clears itemsByKey first. A mode outside the four handled here yields an empty array. When
     * two bindings produce the same label, only the first is mapped and the second is logged, but
     * both labels stay in the array, so checking either returns the first binding.
     */
    protected String[] itemsForMode(int mode)
    {
        String[] availableStrings;
        Object[] available = new Object[0];
        ProjectBinding node;
        itemsByKey.clear();

        if (mode == MODE_UNSELECTED)
            available = getUnselectedItems().toArray();
        if (mode == MODE_SELECTED)
            available = getSelectedItems().toArray();
        if (mode == MODE_ADD || mode == MODE_VIEW)
            available = getAvailableItems().toArray();

        availableStrings = new String[available.length];

        for (int i = 0; i < availableStrings.length; i++)
        {
            node = (ProjectBinding)available[i];

            availableStrings[i] = node.getSessionName() + AppFileEvent.decodeString("") + node.getDisplayName();

            if (!itemsByKey.containsKey(availableStrings[i]))
                itemsByKey.put(availableStrings[i], node);
            else
                log.error(MessageBundle.unscramble("") + mode + AppFileEvent.decodeString("") + availableStrings[i]);
        }

        return availableStrings;
    }


    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The unchecked cast is erased, so the original Throwable is thrown unchanged; the
        // RuntimeException return type lets callers write throw sneakyThrow(...) to satisfy the
        // compiler's flow analysis.
        throw (T)thrown;
    }
}
