package org.bradetia.gui.wizard;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.swing.AbstractDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.EventObject;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;
import org.bradetia.gui.actions.CloseViewAction;
import org.bradetia.gui.actions.CloseViewCommand;
import org.bradetia.gui.actions.EditUndoAction;
import org.bradetia.gui.actions.EditUndoCommand;

/**
 * An wizard dialog to step through an indexed set of Step-s.
 *
 */
public class WizardPane extends AbstractDialog implements ChangeListener
{
    private static final Logger log = Logger.getLogger(WizardPane.class);

    private JButton backButton;
    private JButton cancelBut;
    private JButton finishBut;
    private JButton helpBut;
    private JButton nextBut;
    private JPanel panel;
    private JComponent headerPanel;
    private Object customizedObject;

    private final StepIterator iterator;

    /**
     * Creates a wizard dialog wit a step iterator.
     * @param owner the parent owner
     * @param iterator a step iterator
     */
    public WizardPane(Frame owner, StepIterator iterator) {
        this(owner, iterator, null);
    }

    /**
     * Creates a wizard dialog wit a step iterator and a setter.
     * @param owner the parent owner
     * @param iterator a step iterator
     * @param setter an object which can be used in the steps for tracking data.
     */
    public WizardPane(Frame owner, StepIterator iterator, Object setter) {
        this(owner, iterator, setter, "Create");
    }

    /**
     * Creates a wizard dialog wit a step iterator and a setter and a title.
     * @param owner the parent owner
     * @param iterator a step iterator
     * @param setter an object which can be used in the steps for tracking data.
     * @param title the dialg title
     */
    public WizardPane(Frame owner, StepIterator iterator, Object setter, String title) {
        super(owner, title);
        setName("WizardPaneDialog");
        this.iterator = iterator;
        // Every change the iterator reports refreshes the enabled state of Next, Finish and Back.
        this.iterator.addChangeListener(this);
        customizedObject = setter;
    }

    /**
     * Returns the current step.
     * @return the current step
     */
    public WizardStep getCurrentStep()
    {
        return iterator.getCurrent();
    }

    /**
     * Returns the object tracked by this dialog.
     * @return the object or null.
     */
    public Object getCustomizedObject() {
        return customizedObject;
    }

    public int showDialog() {
        iterator.reset();
        // Moves onto the first step before open(), because building the header and content reads
        // the current step.
        iterator.nextStep();
        open();
        // Returns 2 when canceled, otherwise 0.
        if (hasBeenCanceled())
            return 2;
        return 0;
    }

    /**
     * Row 2 is the growing content row and row 4 the button row of the layout in buildContent;
     * rows 1, 3 and 5 are gaps of 10, 15 and 15 dlu.
     */
    private static final CellConstraints contentCC = new CellConstraints().xy(1,
            2);
    private static final CellConstraints buttonsCC = new CellConstraints().xy(1,
            4);

    protected JComponent buildHeader() {
        headerPanel = getCurrentStep().getStepDescriptor().getHeaderComponent();
        return headerPanel;
    }

    private void updateHeader() {
        // headerPanel holds the component added by the last buildHeader call, so the header must
        // have been built once before.
        getContentPane().remove(headerPanel);
        getContentPane().add(buildHeader(), BorderLayout.NORTH);
    }

    private void updateContent() {
        getContentPane().remove(panel);
        getContentPane().add(buildContent(), BorderLayout.CENTER);
    }

    /**
     * Called again on each Back and Next, so the buttons are recreated each time and the fields
     * refer to the ones on screen.
     */
    protected JComponent buildContent() {
        FormLayout formLayout = new FormLayout("min(400dlu;pref):grow",
                "10dlu,fill:min(500dlu;pref):grow,15dlu,fill:min(100dlu;pref),15dlu");
        PanelBuilder builder = new PanelBuilder(formLayout);
        builder.setDefaultDialogBorder();

        builder.add(getCurrentStep().getStepDescriptor().getComponent(),
                contentCC);
        EditUndoCommand backC = new BackCommand();
        AbstractAction backA = new EditUndoAction(backC);
        backButton = new JButton(backA);
        // The icon and text from the action are replaced, so the button shows only the plain
        // label.
        backButton.setIcon(null);
        backButton.setText("Back");
        // Names derive from the dialog name, e.g. "WizardPaneDialog.Back", giving each button a
        // stable key for lookup by name.
        backButton.setName(getName() + ".Back");

        EditUndoCommand nextC = new NextCommand();
        AbstractAction nextA = new EditUndoAction(nextC);
        nextBut = new JButton(nextA);
        nextBut.setIcon(null);
        nextBut.setText("Next");
        nextBut.setName(getName() + ".Next");

        CloseViewCommand finishC = new FinishCommand();
        CloseViewAction finishA = new CloseViewAction(finishC);
        finishBut = new JButton(finishA);
        finishBut.setIcon(null);
        finishBut.setText("Finish");
        finishBut.setName(getName() + ".Finish");
        finishBut.setActionCommand("Finish");

        cancelBut = createCancelButton();

        helpBut = new JButton("Help");
        helpBut.setName(getName() + ".Help");
        // Help stays disabled; it has no action.
        helpBut.setEnabled(false);

        JPanel buttons = ButtonBarFactory.buildRightAlignedBar(backButton,
                nextBut, finishBut, cancelBut, helpBut);
        builder.add(buttons, buttonsCC);
        panel = builder.getPanel();
        panel.setName("WizardPane");
        panel.setPreferredSize(new Dimension(450, 400));

        updateButtons();
        return panel;
    }

    private void updateButtons() {
        nextBut.setEnabled(iterator.canNext());
        finishBut.setEnabled(iterator.canFinish());
        backButton.setEnabled(iterator.hasPrevious());
    }

    protected void setResizable() {
        super.setResizable(true);
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        updateButtons();
    }

    /**
     * Executes the "back" command, forwards to the previous step.
     */
    private class BackCommand implements EditUndoCommand
    {
        @Override
        public void run(EventObject actionEvent) {
            // The iterator moves first, since both rebuilds read the new current step; validate()
            // then lays out the swapped components.
            iterator.previousStep();
            updateContent();
            updateHeader();
            validate();
        }

    }

    /**
     * Executes the next command, forwards to the next step in this wizard dialog.
     */
    private class NextCommand implements EditUndoCommand
    {
        @Override
        public void run(EventObject actionEvent) {
            iterator.nextStep();
            updateContent();
            updateHeader();
            validate();
        }

    }

    /**
     * Executes the finish command and closes this wizard dialog.
     */
    private class FinishCommand implements CloseViewCommand
    {
        @Override
        public void run(EventObject actionEvent) {
            close();
        }
    }
}
