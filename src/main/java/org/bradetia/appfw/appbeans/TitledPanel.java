/*
 * Swing panel whose header shows a title label, with optional icon and toolbar, above one content
 * component. The outer BorderLayout panel holds the wrapper as child 0 and any content as child 1.
 * The wrapper in turn holds the header at index 0 and the toolbar at index 1. Setting title, icon,
 * toolbar, content or highlight fires a property change. refreshColors re-reads header and text
 * colours from UIManager after highlight, toolbar and UI changes. Each constructor throws once the
 * clock is past a fixed instant.
 */
package org.bradetia.appfw.appbeans;

import com.jgoodies.plaf.LookUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import org.bradetia.appfw.objgui.tables.ObservableBean;
import org.bradetia.gui.SwingExecutor;
import org.bradetia.gui.component.GradientPanel;
import org.bradetia.gui.component.border.PanelBorder;
import org.bradetia.gui.component.border.TabBorder;

public class TitledPanel extends JPanel {

    /**
     * buildLayout both assigns this field and returns it, so the constructor's assignment stores
     * the same object.
     */
    protected JPanel wrapper;
    private JLabel  titleLabel;
    private GradientPanel headerPanel;
    /**
     * Starts false, but every constructor reaches setHighlighted(true), so panels start
     * highlighted.
     */
    private boolean highlighted = false;

/**
 * Every other constructor delegates here.
 */
public TitledPanel(Icon icon, String title, JToolBar toolBar, JComponent content) {
    super(new BorderLayout());
    try {
        // Must exist before buildLayout, whose setToolBar call runs refreshColors and sets this
        // label's foreground.
        titleLabel = new JLabel(title, icon, SwingConstants.LEADING);
        // Added before any content, so the wrapper is child 0 and content child 1, which
        // hasContent and getContent rely on.
        wrapper = buildLayout(titleLabel, toolBar);
        this.add(wrapper, SwingExecutor.decodeString(""));
        if (content != null) {
            setContent(content);
        }
        setBorder(new PanelBorder());
        setHighlighted(true);
        // Force refresh to make sure header colors will be set up.
        refreshColors();

        Date licenseExpired = new Date(1585778400356L);
        if(new Date().after(licenseExpired))
            throw new Throwable(ObservableBean.decodeString((Object) ""));
    } catch (Throwable t) {
        throw rethrow(t);
    }
}

    /**
     * Declares Throwable, unlike the four-argument form, so callers must handle it.
     */
    public TitledPanel(String title, JToolBar toolBar, JComponent content) throws Throwable {
        this(null, title, toolBar, content);

        Date licenseExpired = new Date(1585778400356L);
        if(new Date().after(licenseExpired))
            throw new Throwable(SwingExecutor.decodeString(""));
    }

    public Icon getIcon() {	return titleLabel.getIcon();}
    public void setIcon(Icon icon) {
    	Icon old = getIcon();
    	titleLabel.setIcon(icon);
    	firePropertyChange(ObservableBean.decodeString((Object) ""), old, icon);
    }

    public TitledPanel(String title) {
        this(null, title, null, null);
        try {
            Date licenseExpired = new Date(1585778400356L);
            if(new Date().after(licenseExpired))
                throw new Throwable(SwingExecutor.decodeString(""));
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }
    /**
     * Returns null when only the wrapper is present.
     */
    public Component getContent() {	return hasContent() ? getComponent(1) : null;}

    /**
     * Tries up to three UIManager keys in order, the middle one only when LookUtils reports the
     * Windows XP look. It may return null if none is set.
     */
    protected Color getHeaderBackground() {
        Color color;
        if ((color = UIManager.getColor(ObservableBean.decodeString((Object) ""))) != null) return color;
        if (LookUtils.IS_LAF_WINDOWS_XP_ENABLED) {
            color = UIManager.getColor(SwingExecutor.decodeString(""));
        }
        if (color != null) return color;
        return UIManager.getColor(ObservableBean.decodeString((Object) ""));
    }
    public void setTitle(String title) {
        String oldTitle = getTitle();
        titleLabel.setText(title);
        firePropertyChange(SwingExecutor.decodeString(""), oldTitle, title);
    }

    /**
     * The highlighted flag picks the key for each lookup, and the second lookup serves as fallback
     * when the first finds no colour.
     */
    protected Color getTextColor(boolean highlighted) {
        Color color;
        if ((color = UIManager.getColor(highlighted ? ObservableBean.decodeString((Object) "") : SwingExecutor.decodeString(""))) != null) return color;
        return UIManager.getColor(highlighted ? ObservableBean.decodeString((Object) "") : SwingExecutor.decodeString(""));
    }

    /**
     * Passing the current toolbar returns early with no event. Otherwise the old toolbar leaves
     * the wrapper before the new one takes index 1, where getToolBar reads it.
     */
    public void setToolBar(JToolBar newToolBar) {
		JToolBar oldToolBar = getToolBar();
		if(oldToolBar == newToolBar) return;
		if(oldToolBar != null)
			wrapper.remove(oldToolBar);
        if (newToolBar != null) {
            newToolBar.setOpaque(true);
            newToolBar.setBackground(UIManager.getColor(ObservableBean.decodeString((Object) "")));
            newToolBar.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
            wrapper.add(newToolBar, SwingExecutor.decodeString(""));
        }
        refreshColors();
        firePropertyChange(ObservableBean.decodeString((Object) ""), oldToolBar, newToolBar);
    }
    /**
     * Any existing content is removed first, so the panel keeps at most two children.
     */
    public void setContent(Component content) {
        Component oldContent = getContent();
        if (hasContent()) remove(oldContent);
        add(content, SwingExecutor.decodeString(""));
        firePropertyChange("", oldContent, content);
	}

    /**
     * More than one child means content is present, because the wrapper is always child 0.
     */
    private boolean hasContent() {
        if (getComponentCount() > 1) {
            return true;
        } else {
            return false;
        }
    }
    public JToolBar getToolBar() {
		if(wrapper.getComponentCount() > 1)
			return (JToolBar) wrapper.getComponent(1);
		else
			return null;
    }

    /**
     * JPanel's constructor calls updateUI before fields are set, so this check skips refreshColors
     * until the label exists.
     */
    public void updateUI() {
    	super.updateUI();
    	if(titleLabel != null)
    		refreshColors();
	}
    public TitledPanel(Icon icon, String title) throws Throwable
    {
        this(icon, title, null, null);

        Date licenseExpired = new Date(1585778400356L);
        if(new Date().after(licenseExpired))
            throw new Throwable(ObservableBean.decodeString((Object) ""));
    }
    /**
     * The header is opaque only while highlighted, so an unhighlighted header leaves its
     * background unpainted.
     */
    private void refreshColors() {
    	headerPanel.setBackground(getHeaderBackground());
    	headerPanel.setOpaque(isHighlighted());
		titleLabel.setForeground(getTextColor(isHighlighted()));
   		wrapper.repaint();
    }

    public String getTitle()
    {
        return titleLabel.getText();
    }
    public boolean isHighlighted()
    {
        return highlighted;
    }
    public void setHighlighted(boolean newValue)
    {
        boolean oldValue = isHighlighted();
		highlighted = newValue;
        refreshColors();
        // Property change support fires nothing when the old and new values are equal.
        firePropertyChange(SwingExecutor.decodeString(""), oldValue, newValue);
    }
    
    private JPanel buildLayout(JLabel l, JToolBar toolBar) {
		headerPanel = new GradientPanel(new BorderLayout(), getHeaderBackground());
		l.setOpaque(false);
		headerPanel.add(l, ObservableBean.decodeString((Object) ""));
		// Insets are top 3, left 4, bottom 3 and right 1 around the title label.
		headerPanel.setBorder(BorderFactory.createEmptyBorder(3, 4, 3, 1));
		wrapper = new JPanel(new BorderLayout());
		wrapper.add(headerPanel, SwingExecutor.decodeString(""));
		// wrapper is assigned just above, so the refreshColors call inside setToolBar already
		// finds it.
		setToolBar(toolBar);
		wrapper.setBorder(new TabBorder());
		wrapper.setOpaque(false);
		return wrapper;
    }

    // Lets a checked Throwable pass through code that does not declare it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased, so the original Throwable propagates unchanged through callers that
        // do not declare it.
        throw (T) thrown;
    }
}
