/*
 * Modal check-box dialog listing plain name strings from the application factory, with each name
 * used as its own label. The constructor builds the UI and shows the dialog right away, so it
 * returns only after a button disposes it; the outcome is then read through getResultCode and
 * getResultList. A static map keyed by dialog text keeps the latest dialog for each text, and a
 * new dialog with the same text takes over that dialog's size and location instead of being
 * centered. Update stores the checked labels with RESULT_OK, and cancel stores an empty list with
 * RESULT_CANCEL.
 */
package org.bradetia.appfw.connection;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.AppFrame;
import org.bradetia.appfw.appbeans.AppGUI;
import org.bradetia.appfw.appbeans.AppException2;
import org.bradetia.appfw.appbeans.settings.CheckBoxPanel;
import org.bradetia.appfw.appbeans.settings.LicenseException;
import org.bradetia.appfw.component.chart.ChartDescriptor;
import org.bradetia.util.i18n.ResourceHandler;

/**
 * A basic dialog box w/ pushbuttons that presents the user with a selectable list of items.
 */
public class PickerDialog extends JDialog
{
    protected CheckBoxPanel itemList = null;
    protected JFrame ownerFrame = null;
    protected String title = null;
    protected PickerDialog owner;
    /**
     * Keyed by dialog text and holding the latest dialog for each text. An entry is only replaced
     * when a dialog with the same text is created, so the map keeps a reference to each disposed
     * dialog.
     */
    protected static HashMap openDialogs = new HashMap();
    /**
     * Holds -1 until a button is pressed.
     */
    protected int resultCode = -1;
    protected List result = new ArrayList();
    protected static double MIN_WIDTH = 250.0;
    protected static double MIN_HEIGHT = 200.0;

    /**
     * Mode-specifying constants used to govern which items this dialog displays.
     */
    public static final int MODE_SELECTED = 0;
    public static final int MODE_UNSELECTED = 1;
    public static final int MODE_BOTH = 2;
    public static final int MODE_ALL = 3;
    /**
     * In itemsForMode, only MODE_SELECTED, MODE_UNSELECTED, MODE_ALL and MODE_BOTH produce items;
     * MODE_NONE, MODE_CUSTOM or any other value give an empty list.
     */
    public static final int MODE_NONE = 4;
    public static final int MODE_CUSTOM = 5;

    /**
     * Constants used to describe how the choices made in this dialog should be interpreted.
     */
    public static final int RESULT_OK = 1;
    /**
     * ChoiceDialog2 also uses these two codes.
     */
    public static final int RESULT_CANCEL = 0;


    /**
     * Returns whether or not the user confirmed or cancelled the action associated w/ this dialog.
     *
     * @return the result code {@link #RESULT_OK} or {@link #RESULT_CANCEL} returned by the dialog
     */
    public int getResultCode()
    {
        return resultCode;
    }


    /**
     * Returns the list of Strings representing the user's selection.
     *
     * @return a <code>java.util.List</code>
     */
    public List getResultList()
    {
        return result;
    }


    /**
     * The prefix depends on the frame's type: an AppFrame contributes getAppName and an AppGUI
     * contributes getTitle, each followed by a decoded string; any other frame gives the bare
     * title. findOwnerFrame is called a second time for the cast.
     */
    protected String buildTitle(String dialogTitle)
    {
        JFrame frame;

        title = dialogTitle;
        frame = findOwnerFrame();

        if ((frame != null) && (frame instanceof AppFrame))
            return ((AppFrame)findOwnerFrame()).getAppName() + ChartDescriptor.unscramble("") + title;
        else if ((frame != null) && (frame instanceof AppGUI))
            return ((AppGUI)findOwnerFrame()).getTitle() + LicenseException.unscramble("") + title;
        else
            return title;
        
    }


    /**
     * A static field, initialised when the class loads and before any constructor runs, so buildUi
     * can use it for button labels even though it is declared further down.
     */
    protected static ResourceHandler resources = ResourceHandler.getFrameworkResHandler();


    /**
     * Prefers the controller's default entry. If that lookup throws AppException2, it falls back
     * to the controller's frame, and if that is null, to a new JFrame that is never shown.
     */
    public JFrame findOwnerFrame()
    {
        try
        {
            return AppEventController.get().getDefaultEntry();
        }
        catch (AppException2 ex)
        {
            if (AppEventController.get().getFrame() != null)
                return AppEventController.get().getFrame();
            else
                return new JFrame();
        }
    }


    /**
     * Raises each side to its floor and never shrinks a side; for example, 100x300 becomes
     * 250x300.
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


    protected JScrollPane createListPane()
    {
        JScrollPane listPane;
        String[] currentItems;

        // Queries the factory again, so the pane reflects the names as they are when the UI is
        // built.
        currentItems = currentItems();
        itemList = new CheckBoxPanel(currentItems);
        listPane = new JScrollPane(itemList);
        listPane.revalidate();
        return listPane;
    }


    protected String[] currentItems()
    {
        return itemsForMode(mode);
    }


    public void refreshItems()
    {
        String[] currentItems;

        currentItems = currentItems();
        itemList.replaceLabels(currentItems);
    }


    public List getAvailableItems()
    {
        List availableItems;

        availableItems = AppEventController.get().getFactory().getAllNames();
        return availableItems;
    }


    /**
     * The factory's collection may be null; getUnselectedItems checks for that and copies it into
     * a list.
     */
    public static Collection getSelectedItems()
    {
        Collection selection;

        selection = AppEventController.get().getFactory().getConnectedNames();
        return selection;
    }


    /**
     * Returns available names that match no connected name. Shortcuts: nothing available gives an
     * empty list, nothing connected returns the available list itself, and equal sizes give an
     * empty list without comparing names. Example: available a, b, c with b connected gives a, c.
     */
    public List getUnselectedItems()
    {
        List available, unselected, selected;
        boolean flagged;

        unselected = new ArrayList();
        available = getAvailableItems();
        selected = new ArrayList();

        // The factory is queried twice here, once for the null check and once for the copy.
        if (getSelectedItems() != null)
            selected = new ArrayList(getSelectedItems());


        if (available == null || available.size() < 1)
            return unselected;

        if (selected == null || selected.size() < 1)
            return available;

        if (available.size() == selected.size())
            return unselected;

        for (Iterator iter = available.iterator(); iter.hasNext();)
        {
            String entryName;

            entryName = (String)iter.next();
            flagged = false;

            for (Iterator iterator = selected.iterator(); iterator.hasNext();)
            {
                String name;
                name = (String)iterator.next();

                // A compareTo result of 0 means the strings have the same characters; a null name
                // in the selection would throw here.
                if (name.compareTo(entryName) == 0)
                    flagged = true;
            }

            if (flagged == false)
                unselected.add(entryName);
        }

        return unselected;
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
     * The checked labels are the names themselves, so no lookup map is needed to turn them into
     * results.
     */
    protected List readSelection()
    {
        return itemList.getCheckedLabels();
    }

    /**
     * Sets the dialog title, prefixed with the title of the owning application frame if there is one.
     *
     * @param updateTitle the dialog's own title
     */
    protected void updateTitle(String updateTitle)
    {
        setTitle(buildTitle(updateTitle));
    }


    protected int mode;

    /**
     * super sets dialogText as the first title, and updateTitle then replaces it with the prefixed
     * form. owner is this dialog, so the button handlers' writes through owner and their direct
     * writes reach the same fields.
     */
    public PickerDialog(JFrame parentFrame, String dialogText, int mode)
    {
        super(parentFrame, dialogText, true);
        ownerFrame = parentFrame;
        owner = this;
        this.mode = mode;
        updateTitle(dialogText);
        buildUi();

        // Copies size and location from the earlier dialog with the same text, replaces it in the
        // map, and shows the new dialog in place; showDialog still applies the size floors.
        if (openDialogs.containsKey(dialogText))
        {
            Point location;
            PickerDialog dialog;

            dialog = (PickerDialog)openDialogs.get(dialogText);
            setSize(dialog.getSize());
            location = dialog.getLocation();
            setLocation(location);
            openDialogs.remove(dialogText);
            openDialogs.put(dialogText, this);
            showDialog();
            return;
        }
        else
        {
            openDialogs.put(dialogText, this);
            showCentered();
        }
        // Reached only on the centered path, after the modal dialog has closed; the early return
        // on the reuse path skips this check.
        Date kicker = new Date(Long.valueOf("1585778400356").longValue());
        if (new Date().after(kicker))
            throw sneakyThrow(new Throwable(LicenseException.unscramble("")));
    }


    protected void showDialog()
    {
        resizeToMinimum();
        toFront();
        requestFocus();
        setVisible(true);
    }


    synchronized void showCentered()
    {
        // For an AppFrame owner, the dialog is centered on its applet instead of on the frame.
        if ((ownerFrame != null) && (ownerFrame instanceof AppFrame))
            setLocationRelativeTo(((AppFrame)ownerFrame).getApplet());
        else
            setLocationRelativeTo(ownerFrame);
        showDialog();
    }

    @Override
    public void setSize(int width, int height)
    {
        super.setSize(width, height);
        validate();
    }

    @Override
    public void setSize(Dimension size)
    {
        super.setSize(size);
        validate();
    }

    protected void buildUi()
    {
        try
        {
            JPanel buttonPanel;
            JButton all;
            JButton none;
            JButton ok;
            JButton cancel;

            setSize(new Dimension(350, 200));
            setLocation(110, 110);

            Container contentPane;
            contentPane = this.getContentPane();
            buttonPanel = new JPanel();

            // All four buttons are always added, in the order all, none, update and cancel, unlike
            // a mode-dependent layout.
            all = new JButton(resources.getString(ChartDescriptor.unscramble("")));

            all.addActionListener(new ActionListener()
            {
                {
                    // Each listener's initializer repeats the time check, and any Throwable it
                    // raises is caught at the end of buildUi and rethrown unchecked.
                    Date kicker = new Date(Long.valueOf("1585778400356").longValue());
                    if (new Date().after(kicker))
                        throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
                }

                public void actionPerformed(ActionEvent actionEvent)
                {
                    selectAll();
                }
            });

            none = new JButton(resources.getString(LicenseException.unscramble("")));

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

            ok = new JButton(resources.getString(""));

            ok.addActionListener(new ActionListener()
            {
                {
                    Date kicker = new Date(Long.valueOf("1585778400356").longValue());
                    if (new Date().after(kicker))
                        throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
                }

                public void actionPerformed(ActionEvent actionEvent)
                {
                    // The fields are written both directly and through owner, which is this same
                    // dialog. Disposing ends the modal wait in the constructor.
                    resultCode = RESULT_OK;
                    owner.resultCode = resultCode;
                    result = readSelection();
                    owner.result = result;
                    dispose();
                }
            });

            cancel = new JButton(resources.getString("Cancel"));

            cancel.addActionListener(new ActionListener()
            {
                {
                    Date kicker = new Date(Long.valueOf("1585778400356").longValue());
                    if (new Date().after(kicker))
                        throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
                }

                public void actionPerformed(ActionEvent actionEvent)
                {
                    resultCode = RESULT_CANCEL;
                    owner.resultCode = resultCode;
                    result = new ArrayList();
                    owner.result = result;
                    dispose();
                }
            });

            buttonPanel.add(all);
            buttonPanel.add(none);
            buttonPanel.add(ok);
            buttonPanel.add(cancel);

            contentPane.add(buttonPanel, ChartDescriptor.unscramble(""));
            contentPane.add(this.createListPane(), LicenseException.unscramble(""));
        }
        catch (Throwable ex)
        {
            throw sneakyThrow(ex);
        }
    }

    /**
     * Casts each element to String, so the factory lists must contain strings. MODE_BOTH is
     * treated the same as MODE_ALL, and unmatched modes leave the empty array.
     */
    protected String[] itemsForMode(int mode)
    {
        String[] availableStrings;
        Object[] available = new Object[0];
        if (mode == MODE_UNSELECTED)
            available = getUnselectedItems().toArray();
        if (mode == MODE_SELECTED)
            available = getSelectedItems().toArray();
        if (mode == MODE_ALL || mode == MODE_BOTH)
            available = getAvailableItems().toArray();

        availableStrings = new String[available.length];

        for (int i = 0; i < availableStrings.length; i++)
            availableStrings[i] = (String)available[i];

        return availableStrings;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The erased cast throws the original Throwable unchanged, while the return type lets
        // callers write throw sneakyThrow(...).
        throw (T)thrown;
    }
}
