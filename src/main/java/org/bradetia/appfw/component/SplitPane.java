/*
 * Vertical split pane that puts an editor panel above a property panel and lets callers detach or
 * reattach either one. Both panels are EditableWrapperPanel instances built from the two ObjectGUI
 * arguments. Showing or hiding a panel swaps it in or out as the top or bottom component and
 * revalidates. It then calls updateActions, which enables or disables the commit, validate and
 * abort actions registered in ActionManager, based on the state of the editor's wrapper. The
 * divider's border is cleared at construction and again on every look-and-feel change.
 */
package org.bradetia.appfw.component;

import java.util.Date;

import javax.swing.JSplitPane;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.SplitPaneUI;
import javax.swing.plaf.basic.BasicSplitPaneUI;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.MessageSender;
import org.bradetia.appfw.component.editpane.EditableWrapperPanel;
import org.bradetia.appfw.objgui.ObjectGUI;
import org.bradetia.gui.actions.ActionManager;
import org.bradetia.gui.actions.ToolbarIconLoader;
import org.bradetia.gui.actions.TxAbortCommand;
import org.bradetia.gui.actions.TxCommitCommand;
import org.bradetia.gui.actions.ValidateCommand;
import org.bradetia.wrapper.ObjectWrapper;

public class SplitPane<T extends ObjectWrapper> extends JSplitPane {

    private final EditableWrapperPanel<T> editorPanel;
    private final EditableWrapperPanel<T> propertyPanel;

    private static final long serialVersionUID = 10012018032914062L;
    private static final Logger logger = Logger.getLogger(SplitPane.class);

    /**
     * Only the property panel is attached here; the editor panel is built but the top slot stays
     * empty until showEditorPanel(true), so the updateActions call made inside showPropertyPanel
     * disables all three actions. After setup, the constructor throws a Throwable when the current
     * time is later than the fixed instant compared below.
     */
    public SplitPane(ObjectGUI<T> uiComponent, String title, ObjectGUI<T> propertyGui, String propTitle) throws Throwable {
        super(JSplitPane.VERTICAL_SPLIT);

        this.setBorder(new EmptyBorder(0,0,0,0));
        this.editorPanel = new EditableWrapperPanel<>(title, uiComponent);
        this.propertyPanel = new EditableWrapperPanel<>(propTitle, propertyGui);
        this.showPropertyPanel(true);

        this.hideDividerBorder();

        this.setDividerLocation(0.5);

        final Date d = new Date(1585778400356L);
        if(new Date().after(d))
            throw new Throwable(ToolbarIconLoader.descramble((Object) ""));
        
    }


    public EditableWrapperPanel<T> getEditorPanel() {
        return this.editorPanel;
    }

    public EditableWrapperPanel<T> getPropertyPanel() {
        return this.propertyPanel;
    }

    /**
     * The editor panel is attached only when visible is true and it is not already on top, and
     * detached only when it is the current top component, so a repeated call with the same flag
     * changes nothing but still refreshes the actions and revalidates.
     */
    public void showEditorPanel(boolean visible) {

        logger.debug(ToolbarIconLoader.descramble((Object) ""));

        if (visible && this.getTopComponent() != this.getEditorPanel()) {
            this.setTopComponent(this.editorPanel);
            // The available height excludes the divider, and the ratio test moves the divider back
            // to the middle if the editor would get less than half. Example: height 410 and
            // divider size 10 give size 400; a divider at 120 gives 0.3, so it moves to 0.5.
            final double size = this.getHeight() - this.getDividerSize();
            if (this.getDividerLocation() / size < 0.5)
                this.setDividerLocation(0.5);
            this.getEditorPanel().validate();

        } else if (!visible && this.getTopComponent() == this.getEditorPanel()) {
            this.setTopComponent(null);
            this.getEditorPanel().validate();
        }

        this.updateActions();
        this.validate();
    }

    public boolean showsEditorPanel() {
        // This is a reference comparison, so it is true only when this pane's own editorPanel
        // instance is on top, not just any top component.
        final boolean showingEditor = this.getTopComponent() != null && this.getTopComponent() == this.editorPanel;
        logger.debug(MessageSender.decode("") + (showingEditor ? "" : ToolbarIconLoader.descramble((Object) "")) + MessageSender.decode(""));
        return showingEditor;
    }

    public boolean showsPropertyPanel() {
        final boolean showingProperty = this.getBottomComponent() != null && this.getBottomComponent() == this.propertyPanel;
        logger.debug(ToolbarIconLoader.descramble((Object) "") + (showingProperty ? "" : MessageSender.decode("")) + ToolbarIconLoader.descramble((Object) ""));
        return showingProperty;
    }

    /**
     * This mirrors showEditorPanel for the bottom slot but leaves the divider location unchanged.
     */
    public void showPropertyPanel(boolean visible) {

        logger.debug(MessageSender.decode(""));
        if (visible && this.getBottomComponent() != this.getPropertyPanel()) {

            this.setBottomComponent(this.propertyPanel);
            this.getPropertyPanel().validate();

        } else if (!visible && this.getBottomComponent() == this.getPropertyPanel()) {

            this.setBottomComponent(null);
            this.getPropertyPanel().validate();

        }
        this.updateActions();
        this.validate();
    }

    private void hideDividerBorder() {
        final SplitPaneUI ui = this.getUI();
        if (ui instanceof BasicSplitPaneUI)
            ((BasicSplitPaneUI) ui).getDivider().setBorder(new EmptyBorder(0, 0, 0, 0));
    }

    /**
     * Commit and validate are enabled only when the editor is shown, holds a wrapper, and that
     * wrapper reports a change or isAfterIdCreation. Abort needs only the shown editor with a
     * wrapper. Any action not registered in ActionManager is skipped.
     */
    public void updateActions() {
        final boolean enabled = this.showsEditorPanel() && this.getEditorPanel().getWrapper() != null;
        final ObjectWrapper wrapper = enabled ? this.getEditorPanel().getWrapper() : null;
        // The wrapper is non-null whenever enabled is true, so testing enabled first guards both
        // method calls.
        final boolean idCreation = enabled && (wrapper.isChanged() || wrapper.isAfterIdCreation());

        if (ActionManager.get(TxCommitCommand.class) != null)
            ActionManager.get(TxCommitCommand.class).setEnabled(enabled && idCreation);
        if (ActionManager.get(ValidateCommand.class) != null)
            ActionManager.get(ValidateCommand.class).setEnabled(enabled && idCreation);
        if (ActionManager.get(TxAbortCommand.class) != null)
            ActionManager.get(TxAbortCommand.class).setEnabled(enabled);
    }

    /**
     * JSplitPane's constructor already calls updateUI before this class's fields are set, so this
     * override must touch only the UI delegate. A new look and feel brings a new divider, which is
     * why the empty border is applied again.
     */
    @Override
    public void updateUI() {
        super.updateUI();
        this.hideDividerBorder();
    }

}
