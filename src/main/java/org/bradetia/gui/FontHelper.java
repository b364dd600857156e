/*
 * Adjusts Swing fonts in two ways: by changing UIManager entries keyed "<Name>.font", which reach
 * only components that are built or refreshed later, and by calling setFont directly on components
 * and their descendants. Each method whose name ends in WhileRunning makes a UIManager change and
 * then calls SwingUtilities.updateComponentTreeUI, so an existing hierarchy picks the change up.
 * Every scaling method rounds the new size to a whole point and wraps it in FontUIResource.
 */
package org.bradetia.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

import org.apache.log4j.Logger;
import org.bradetia.util.CollectionsHelper;

public class FontHelper {
	private final static Logger log = Logger.getLogger(FontHelper.class);

	/**
	 * Each constant name plus ".font" forms a UIManager key, for example Table gives "Table.font".
	 * The names must therefore match the look-and-feel key prefixes exactly, including case.
	 */
	public static enum GuiComponents {
		List, Button, CheckBox, CheckBoxMenuItem, ColorChooser, ComboBox, DesktopIcon, EditorPane, InternalFrame, Label, Menu, MenuBar, MenuItem, OptionPane, Panel, PasswordField, PopupMenu, ProgressBar, RadioButton, RadioButtonMenuItem, ScrollPane, TabbedPane, Table, TableHeader, TextArea, TextField, TextPane, TitledBorder, ToggleButton, ToolBar, ToolTip, Tree, Viewport
	};

	/**
	 * Get the direct sub components.
	 * 
	 * @param comp
	 * @return Never null. Can be an empty List though.
	 */
	public static List<Component> getSubComponents(Component comp) {
		// Components that are not containers give an empty list.
		List<Component> subComponents = new ArrayList<Component>();
		if (comp instanceof Container) {
			subComponents.addAll(Arrays
					.asList(((Container) comp).getComponents()));
		}
		return subComponents;
	}

	/**
	 * Recursively get all sub components.
	 * 
	 * @param comp
	 * @return Never null. Can be an empty List though.
	 */
	public static List<Component> getAllSubComponents(Component comp) {
		// Works depth-first. Direct children are added first, then for each child its table header
		// (if the child is a JTable) and then that child's own descendants.
		List<Component> result = new ArrayList<Component>();
		List<Component> subComponents = getSubComponents(comp);
		result.addAll(subComponents);
		for (Component component : subComponents) {
			if (component instanceof JTable) {
				// A JTable's header is not one of the table's own child components, so a plain
				// walk of the hierarchy would never reach it.
				result.add(((JTable) component).getTableHeader());
			}
			result.addAll(getAllSubComponents(component));
		}
		return result;
	}

	/**
	 * Scales the UIManager fonts of the given component types.
	 * 
	 * @param scaleFactor
	 * @param params
	 */
	public static void scaleFontForComponents(double scaleFactor,
			Set<GuiComponents> params) {
		// A null or empty set changes nothing.
		if (CollectionsHelper.isNullOrEmpty(params)) {
			return;
		}
		for (GuiComponents fontParam : params) {
			String key = fontParam.toString() + ".font";
			Font font = UIManager.getFont(key);
			if (font != null) {
				// Keys without a font are skipped. The current value is read each time, so
				// repeated calls compound. For example, 12pt with a factor of 1.1 gives 13.2,
				// which rounds to 13.
				float size = font.getSize2D();
				UIManager.put(key, new FontUIResource(font
						.deriveFont((float) Math.round(size * scaleFactor))));
			}
		}
	}

	public static void scaleComponentFontWhileRunning(double scaleFactor,
			Set<GuiComponents> params, Component comp) {
		scaleFontForComponents(scaleFactor, params);
		SwingUtilities.updateComponentTreeUI(comp);
	}

	/**
	 * A null font makes this a no-op. Unlike the scaling methods, the font is stored exactly as
	 * given, not wrapped in FontUIResource.
	 */
	public static void setFontForComponents(Set<GuiComponents> params,
			Font font) {
		if (CollectionsHelper.isNullOrEmpty(params)) {
			return;
		}
		for (GuiComponents fontParam : params) {
			String key = fontParam.toString() + ".font";
			if (font != null) {
				UIManager.put(key, font);
			}
		}
	}

	public static void setFontForComponentsWhileRunning(
			Set<GuiComponents> params, Font font, Component comp) {
		setFontForComponents(params, font);
		SwingUtilities.updateComponentTreeUI(comp);
	}

	/**
	 * A null component throws IllegalArgumentException, and its message ends in "null".
	 */
	public static void setFontForComponenent(JComponent component, Font font) {
		if (component == null) {
			throw new IllegalArgumentException(
					"Can't set the Font for following component: " + component);
		}
		component.setFont(font);
	}

	public static void setFontForComponentAndAllSubComponents(
			JComponent component, Font font) {
		// Delegates with a null scaleFactor.
		setFontForComponentAndAllSubComponents(component, font, null);
	}

	public static void setFontForComponentAndAllSubComponents(
			JComponent component, Font font, Double scaleFactor) {
		if (component == null) {
			throw new IllegalArgumentException(
					"Can't set the Font for following component: " + component);
		}
		if (font == null) {
			throw new IllegalStateException(
					"Can't set a null font for components.");
		}
		component.setFont(font);
		// The component's direct children get the font first, then every descendant collected from
		// them, so the whole hierarchy ends up with the same font.
		List<Component> components = Arrays.asList(component.getComponents());
		List<Component> subComponents = new ArrayList<Component>();
		for (Component comp : components) {
			comp.setFont(font);
			subComponents.addAll(getAllSubComponents(comp));
		}
		for (Component comp : subComponents) {
			comp.setFont(font);
		}
	}

	/**
	 * A component whose font is null is left as it is.
	 */
	public static void scaleFontForComponent(JComponent component,
			double scalingFactor) {
		if (component == null) {
			throw new IllegalStateException("Component must not be null.");
		}
		Font font = component.getFont();
		if (font != null) {
			float size = font.getSize2D();
			// Because the result is a FontUIResource, a later updateComponentTreeUI may replace it
			// with the look-and-feel font.
			component.setFont(new FontUIResource(font
					.deriveFont((float) Math.round(size * scalingFactor))));
		}
	}

	/**
	 * The passed font is scaled, not the component's own font. A null font leaves the component
	 * unchanged.
	 */
	public static void scaleFontForComponent(JComponent component, Font font,
			double scalingFactor) {
		if (component == null) {
			throw new IllegalStateException("Component must not be null.");
		}
		if (font != null) {
			float size = font.getSize2D();
			component.setFont(new FontUIResource(font
					.deriveFont((float) Math.round(size * scalingFactor))));
		}
	}

	public static void scaleFontForComponents(Set<JComponent> components,
			Font font, double scalingFactor) {
		// A null or empty set throws IllegalStateException, as does a null font.
		if (CollectionsHelper.isNullOrEmpty(components)) {
			throw new IllegalStateException("Component must not be null.");
		}
		if (font == null) {
			throw new IllegalStateException("Font must not be null.");
		}
		for (JComponent component : components) {
			float size = font.getSize2D();
			component.setFont(new FontUIResource(font
					.deriveFont((float) Math.round(size * scalingFactor))));
		}
	}

	/**
	 * There is no null check, so a null set throws NullPointerException when the loop starts.
	 */
	public static void scaleFontForComponents(Set<JComponent> components,
			double scalingFactor) {
		for (JComponent component : components) {
			scaleFontForComponent(component, scalingFactor);
		}
	}

	/**
	 * Covers every String key in the look-and-feel defaults that ends in ".font", so components
	 * that are not listed in GuiComponents are also changed.
	 */
	public static void setGlobalFont(Font font) {
		Set<Object> lookAndFeelDefaults = UIManager.getLookAndFeelDefaults()
				.keySet();
		for (Object key : lookAndFeelDefaults) {
			if ((key instanceof String) && (((String) key).endsWith(".font"))) {
				UIManager.put(key, font);
			}
		}
	}

	public static void setGlobalFontWhileRunning(Font font, Component comp) {
		setGlobalFont(font);
		SwingUtilities.updateComponentTreeUI(comp);
	}

	public static void setGlobalScaling(double scalingFactor) {
		// Only zero is rejected. A negative factor passes this check.
		if (scalingFactor == 0) {
			throw new IllegalStateException(
					"Can't scale a Font wilt a 0 scalling Factor.");
		}
		UIDefaults defaults = UIManager.getDefaults();
		for (Enumeration keys = defaults.keys(); keys.hasMoreElements();) {
			Object key = keys.nextElement();
			Object value = defaults.get(key);
			if (value != null && value instanceof Font) {
				// drop the override so the look-and-feel default is scaled
				UIManager.put(key, null);
				// Once the override is removed, getFont falls back to the look-and-feel value.
				// Repeated calls therefore scale from the base instead of compounding: a factor of
				// 1.5 applied twice to a 12pt default gives 18 both times. A key with no
				// look-and-feel value stays removed.
				Font font = UIManager.getFont(key);
				if (font != null) {
					float size = font.getSize2D();
					UIManager.put(key, new FontUIResource(font
							.deriveFont((float) Math.round(size * scalingFactor))));
				}
			}
		}
	}

	/**
	 * Scaling happens first, and the refresh then applies the scaled defaults to comp and all of
	 * its descendants.
	 */
	public static void setGlobalScalingWhileRunning(double scalingFactor,
			Component comp) {
		setGlobalScaling(scalingFactor);
		SwingUtilities.updateComponentTreeUI(comp);
	}

}
