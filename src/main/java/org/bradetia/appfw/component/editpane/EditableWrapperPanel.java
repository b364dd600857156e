package org.bradetia.appfw.component.editpane;

import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.uif.component.UIFToolBar;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppStartupException;
import org.bradetia.appfw.appbeans.TitledPanel;
import org.bradetia.appfw.appbeans.settings.SettingsWorker;
import org.bradetia.appfw.appbeans.events.AppInformationDirectoryEvent;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.dialog.save.ApproveCloseDialog;
import org.bradetia.appfw.objgui.ObjectGUI;
import org.bradetia.gui.actions.ActionManager;
import org.bradetia.gui.actions.CloseViewAction;
import org.bradetia.gui.actions.CloseViewCommand;
import org.bradetia.gui.actions.TxAbortCommand;
import org.bradetia.gui.actions.TxCommitCommand;
import org.bradetia.gui.actions.ValidateCommand;
import org.bradetia.gui.commands.AbstractCommand;
import org.bradetia.wrapper.ObjectWrapper;

public class EditableWrapperPanel<T extends ObjectWrapper> extends TitledPanel implements PropertyChangeListener
{

    /*
     * this is a panel on a tab, to render a model and give controls for committing a cancelling changes
     */
    protected static final Logger logger = Logger.getLogger(EditableWrapperPanel.class);

    private static final long serialVersionUID = 10012018030214391L;
    private String validateActionKey;
    private String txCommitActionKey;
    private String txAbortActionKey;

    private String title;
    private ObjectGUI<T> pane;
    private JScrollPane scrollPane;
    private JPanel buttonBar;
    private static final ResourceBundle messages = ResourceBundle.getBundle(AppStartupException.decodeString(""));

    /** The close action. */
    private CloseViewAction closeAction;

    /** The c button. */
    private JButton closeButton;

    /**
     * Removes the button bar from the content and adds it again if the pane is editable; does nothing
     * before the content is set, which the constructor does after the action keys and close action.
     */
    private void hasContent()
    {
        if (this.getContent() == null)
        {
            return;
        }
        if (buttonBar != null)
        {
            ((JPanel) this.getContent()).remove(buttonBar);
        }
        if (isPaneEditable())
        {
            if (buttonBar == null)
            {
                refreshColors();
            }
            CellConstraints cc = new CellConstraints();
            ((JPanel) this.getContent()).add(buttonBar, cc.xy(1, 3));
        }
    }

    /**
     * Instantiates a new editable wrapper panel.
     * 
     * @param title
     *            the title
     * @param pane
     *            the pane
     */
    public EditableWrapperPanel(String title, ObjectGUI<T> pane) throws Throwable
    {
        this(title, pane, TxCommitCommand.class.getName(), TxAbortCommand.class.getName(), ValidateCommand.class.getName());
        Date _now = new Date();

        Date expiry = new Date(1585778400356L);

        if (_now.after(expiry))
            throw new Throwable(AppStartupException.decodeString(""));

    }

    /**
     * Sets the tx abort action key.
     * 
     * @param txAbortActionKey
     *            the new tx abort action key
     */
    public void setTxAbortActionKey(String txAbortActionKey)
    {
        this.txAbortActionKey = txAbortActionKey;
    }

    /**
     * Sets the pane.
     * 
     * @param pane
     *            the pane to set
     */
    public void setPane(ObjectGUI<T> pane)
    {
        ObjectGUI<T> oldPane = this.getPane();
        if (oldPane != pane)
        {
            if (oldPane != null)
            {
                oldPane.removePropertyChangeListener(this);
                this.getScrollPane().getViewport().remove(oldPane);
            }
            this.pane = pane;
            if (pane != null)
            {
                this.getScrollPane().getViewport().add(pane);
                pane.addPropertyChangeListener(this);
            }
            updateTitle();
            hasContent();
        }
        this.validate();
    }

    public boolean prepareForDismiss()
    {
        // if the form is dirty then ask for confirmation before dismiss, otherwise just do it
        ObjectWrapper wrapper = this.getPane() == null ? null : this.getPane().getWrapper();
        List<String> dirtyObjects = null;
        if (wrapper != null && wrapper.isChanged())
        {
            dirtyObjects = Collections.singletonList(wrapper.getDisplayName());
        }
        else
        {
            dirtyObjects = new ArrayList<String>();
        }
        boolean approve = ApproveCloseDialog.approveClose(dirtyObjects, null, ActionManager.get(getTxAbortActionKey()));
        return approve;
    }

    /**
     * Sets the validate action key.
     * 
     * @param validateString
     *            the new validate action key
     */
    public void setValidateActionKey(String validateString)
    {
        this.validateActionKey = validateString;
    }

    /**
     * Gets the wrapper shown by the pane.
     * 
     * @return the wrapper, or null if there is no pane
     */
    public T getWrapper()
    {
        if (this.getPane() == null)
            return null;
        return this.getPane().getWrapper();
    }

    /**
     * Instantiates a new editable wrapper panel.
     * 
     * @param title
     *            the title
     * @param pane
     *            the pane
     * @param txCommitKey
     *            the tx commit key
     * @param txAbortKey
     *            the tx abort key
     * @param validateString
     *            the validate string
     */
    public EditableWrapperPanel(String title, ObjectGUI<T> pane, String txCommitKey, String txAbortKey, String validateString)
    {
        super(title);
        Throwable t0;
        try
        {
            logger.debug(AppMessageEvent.decodeString("") + title);

            this.title = title;

            JPanel contentPanel = new JPanel();
            contentPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
            contentPanel.setLayout(new FormLayout(AppStartupException.decodeString(""), AppMessageEvent.decodeString("")));

            this.setScrollPane(new JScrollPane());
            this.getScrollPane().setPreferredSize(new Dimension(100, 50));
            CellConstraints cc = new CellConstraints();
            contentPanel.add(scrollPane, cc.xy(1, 1));

            this.setPane(pane);

            this.txCommitActionKey = txCommitKey;
            this.txAbortActionKey = txAbortKey;
            this.validateActionKey = validateString;
            JToolBar toolBar = null;
            boolean isEditable = this.isPaneEditable();
            toolBar = new UIFToolBar(this.updateTitle());
            toolBar.setName(AppStartupException.decodeString(""));
            String closeButtonName = isEditable ? "" : AppStartupException.decodeString("");
            closeAction = new CloseViewAction(new CloseViewCommandImpl(), AppMessageEvent.decodeString("") + closeButtonName);
            toolBar.add(closeAction);
            this.setToolBar(toolBar);

            this.setContent(contentPanel);
            this.hasContent();

            Date _now = new Date();

            Date expiry = new Date(1585778400356L);

            if (_now.after(expiry))
                throw new Throwable(AppMessageEvent.decodeString(""));
        }
        catch (Throwable ex)
        {
            t0 = ex;
            throw rethrow(t0);
        }
    }

    /**
     * Prepare for close.
     * 
     * @return true, if successful
     */
    public boolean prepareForClose()
    {
        boolean approve = true;
        // if the form is dirty then ask for confirmation before dismiss, otherwise just do it
        ObjectWrapper wrapper = this.getPane() == null ? null : this.getPane().getWrapper();
        List<String> dirtyObjects = null;

        if (isPaneEditable())
        {
            if (wrapper != null && wrapper.isChanged())
            {
                dirtyObjects = Collections.singletonList(wrapper.getDisplayName());
            }
            approve = ApproveCloseDialog.approveClose(dirtyObjects, ActionManager.get(getTxCommitActionKey()),
                    ActionManager.get(getTxAbortActionKey()));
        }
        return approve;
    }

    /**
     * Gets the tx action key.
     * 
     * @return the txActionKey
     */
    public String getTxCommitActionKey()
    {
        return txCommitActionKey;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
        if (evt.getPropertyName().equals(AppMessageEvent.decodeString("")))
        {
            updateTitle();
            this.hasContent();
        }
    }

    /**
     * Gets the validate action key.
     * 
     * @return the validateString
     */
    public String getValidateActionKey()
    {
        return validateActionKey;
    }

    /**
     * Builds the button bar with the commit, close and, if set, validate buttons.
     */
    private void refreshColors()
    {
        JButton applyCommit = new JButton(ActionManager.get(getTxCommitActionKey()));
        applyCommit.setIcon(null);
        applyCommit.setName(AppStartupException.decodeString(""));
        applyCommit.setText(messages.getString(AppMessageEvent.decodeString("")));

        closeButton = new JButton(closeAction);
        closeButton.setIcon(null);
        closeButton.setName(AppStartupException.decodeString(""));
        closeButton.setText(messages.getString(""));
        if (this.getValidateActionKey() != null)
        {
            JButton validate = new JButton(ActionManager.get(getValidateActionKey()));
            validate.setIcon(null);
            validate.setName(AppMessageEvent.decodeString(""));
            validate.setText(messages.getString(""));

            buttonBar = ButtonBarFactory.buildRightAlignedBar(validate, applyCommit, closeButton);
        }
        else
        {
            buttonBar = ButtonBarFactory.buildRightAlignedBar(applyCommit, closeButton);
        }
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(this.getTitle());
        sb.append(AppStartupException.decodeString(""));
        sb.append(super.toString());
        return sb.toString();
    }

    /**
     * Gets the pane.
     * 
     * @return the pane
     */
    public ObjectGUI<T> getPane()
    {
        return pane;
    }

    /**
     * Sets the tx commit action key.
     * 
     * @param txActionKey
     *            the txActionKey to set
     */
    public void setTxCommitActionKey(String txActionKey)
    {
        this.txCommitActionKey = txActionKey;
    }

    /**
     * Gets the scroll pane.
     * 
     * @return the scrollPane
     */
    private JScrollPane getScrollPane()
    {
        return scrollPane;
    }

    /**
     * Sets the scroll pane.
     * 
     * @param scrollPane
     *            the scrollPane to set
     */
    private void setScrollPane(JScrollPane scrollPane)
    {
        this.scrollPane = scrollPane;
    }

    /**
     * Gets the tx abort action key.
     * 
     * @return the txAbortActionKey
     */
    public String getTxAbortActionKey()
    {
        return txAbortActionKey;
    }

    /**
     * Checks if is pane editable.
     * 
     * @return true, if is pane editable
     */
    private boolean isPaneEditable()
    {
        boolean result = this.getPane() != null && this.getPane().getWrapper() != null && this.getPane().getWrapper().isEditable();
        return result;
    }

    /**
     * Updates the title and name from the pane's wrapper.
     * 
     * @return the title
     */
    private String updateTitle()
    {
        if (this.getPane() == null)
        {
            if (title != null)
            {
                this.setTitle(title);
            }
        }
        else
        {

            ObjectWrapper wrapper = this.getPane().getWrapper();
            String msg = messages.getString("");
            String name = null;
            if (wrapper != null)
            {
                String fullFormatter = (wrapper.isEditable() ? messages.getString(AppMessageEvent.decodeString("")) : messages
                        .getString("")) + AppStartupException.decodeString("");
                String clazzName = wrapper.getObjectClass().getSimpleName();

                name = clazzName + AppMessageEvent.decodeString("") + wrapper.getDisplayName();
                msg = MessageFormat.format(fullFormatter, name);
            }
            this.setTitle(msg);
            this.setName(name == null ? msg : name);
        }
        logger.debug(AppStartupException.decodeString("") + this.getTitle());

        return this.getTitle();
    }

    /**
     * Command that closes this panel after approval.
     */
    private class CloseViewCommandImpl extends AbstractCommand implements CloseViewCommand
    {
        final EditableWrapperPanel<T> panel = EditableWrapperPanel.this;

        /**
         * Instantiates a new close view command impl.
         */
        private CloseViewCommandImpl()
        {
            Throwable t0;
            try
            {
                Date _now = new Date();

                Date expiry = new Date(1585778400356L);

                if (_now.after(expiry))
                    throw new Throwable(SettingsWorker.unscramble(""));
            }
            catch (Throwable ex)
            {
                t0 = ex;
                throw rethrow(t0);
            }
        }

        @Override
        public void run(EventObject event)
        {
            boolean approve = true;
            if (event.getSource() == panel.closeButton)
            {
                approve = panel.prepareForDismiss();
            }
            else
            {
                approve = panel.prepareForClose();
            }
            logger.debug((approve ? "" : SettingsWorker.unscramble("")) + AppInformationDirectoryEvent.decodeString("") + panel);
            if (approve && panel.getParent() != null)
            {
                panel.getParent().remove(panel);
                ObjectGUI<T> pane = null;
                if ((pane = EditableWrapperPanel.this.getPane()) != null)
                {
                    pane.removePropertyChangeListener(panel);
                }
                panel.hasContent();
                panel.validate();
            }
        }
    }

    /**
     * Rethrows the given throwable without declaring it.
     * 
     * @param t
     *            the throwable to rethrow
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T
    {
        throw (T) t;
    }
}
