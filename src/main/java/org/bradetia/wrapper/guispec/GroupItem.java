package org.bradetia.wrapper.guispec;

import javax.swing.SwingConstants;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;

/**
 * One entry of a group in a GUI description: where it stands (column, row) and how it is shown.
 */
public abstract class GroupItem {

	/** The column of the form an item is placed in. */
	public enum ColumnPos { left, center_left, center, center_right, right }

	/** The horizontal alignment of a label or value. */
	public enum HAlignment {
		left(SwingConstants.LEFT), center(SwingConstants.CENTER), right(SwingConstants.RIGHT);

		private final int swingConstant;

		HAlignment(int swingConstant) {
			this.swingConstant = swingConstant;
		}

		public int toSwingConstant() {
			return swingConstant;
		}
	}

	@XmlAttribute
	private String name;
	@XmlAttribute
	private String label;
	@XmlAttribute
	private ColumnPos column = ColumnPos.left;
	@XmlAttribute
	private String sameRow;
	@XmlAttribute
	private int columnWidth = 1;
	@XmlAttribute
	private double columnWeight;
	@XmlAttribute
	private boolean visible = true;
	@XmlTransient
	private boolean modified;
	@XmlAttribute
	private String tooltip;
	@XmlAttribute
	private String helpID;
	@XmlAttribute
	private String format;
	@XmlAttribute
	private HAlignment labelHAlignment = HAlignment.left;
	@XmlAttribute
	private HAlignment valueHAlignment;
	@XmlAttribute
	private HAlignment componentHAlignment;

	protected GroupItem(String name, String label) {
		this.name = name;
		this.label = label;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** The label, or the name if no label was given. */
	public String getLabel() {
		return label == null ? name : label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public ColumnPos getColumn() {
		return column;
	}

	public void setColumn(ColumnPos column) {
		this.column = column;
	}

	/** The name of the item this one shares its row with, or null for a row of its own. */
	public String getSameRow() {
		return sameRow;
	}

	public void setSameRow(String sameRow) {
		this.sameRow = sameRow;
	}

	/** The number of columns the item spans. */
	public int getColumnWidth() {
		return columnWidth;
	}

	public void setColumnWidth(int columnWidth) {
		this.columnWidth = columnWidth;
	}

	public double getColumnWeight() {
		return columnWeight;
	}

	public void setColumnWeight(double columnWeight) {
		this.columnWeight = columnWeight;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isModified() {
		return modified;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	public String getTooltip() {
		return tooltip;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	public String getHelpID() {
		return helpID;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public HAlignment getLabelHAlignment() {
		return labelHAlignment;
	}

	public HAlignment getValueHAlignment() {
		return valueHAlignment;
	}

	public void setValueHAlignment(HAlignment valueHAlignment) {
		this.valueHAlignment = valueHAlignment;
	}

	public HAlignment getComponentHAlignment() {
		return componentHAlignment;
	}
}
