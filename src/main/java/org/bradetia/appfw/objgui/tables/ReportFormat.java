/*
 * Describes one report as a JGoodies bean: name, file name template, attribute names, item
 * indices, sort column and a transient filter, with property events from the setters and
 * validation of the name. Formats live in user Preferences, one child node per report, named by
 * the decimal hashCode of the report name. Each node holds the Java-serialized object under
 * "serialized" and the plain name under REPORT_NAME. getInstance checks the static cache name2rule
 * before loading, and save writes the node and caches the instance. A format stays in create state
 * until its first save; after that its name can no longer be changed.
 */
package org.bradetia.appfw.objgui.tables;

import com.jgoodies.binding.beans.Model;
import com.jgoodies.validation.ValidationCapable;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.util.DefaultValidationResultModel;
import com.jgoodies.validation.util.PropertyValidationSupport;
import com.jgoodies.validation.util.ValidationResultModel;
import com.jgoodies.validation.util.ValidationUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.apache.log4j.Logger;
import org.bradetia.util.filter.Filter;

/**
 * A Report Format is a class to specify the creation of a report. 
 * It holds the report name, filenaming schema and the data via which
 * items are selected.
 * 
 * This class implements a mechanism to save and load all report format objects from user preferences.
 *  
 *
 */
public class ReportFormat extends Model implements Serializable, ValidationCapable {
 
	private static final Logger	             log	          = Logger.getLogger(ReportFormat.class);
	
	static final long                      serialVersionUID = -1375021966004276010L;
	/**
	 * Root for all formats: the class name with dots turned into slashes, then a reportFormat
	 * child, under the user root.
	 */
	private static final Preferences	     userPrefs	      = Preferences.userRoot()
	                                                                                  .node(ReportFormat.class
	                                                                                          .getName()
	                                                                                          .replace('.', '/'))
	                                                                                  .node("reportFormat");

	public static final String	           MODEL_HASH_CODE	  = "modelHashCode";
	public static final String	           SORT_COLUMN	  = "sortColumn";
	public static final String	           ATTRIBUTE_NAMES	  = "attributeNames";
	public static final String	           REPORT_NAME	      = "reportName";
	public static final String	           FILTER_TO_SYMBOL	  = "filterToSybol";
	public static final String	           CHANGED	          = "Changed";
	public static final String	           ITEMS	          = "Items";
	public static final String	           FILE_NAME_TAMPLATE	  = "fileNameTemplate";

	/**
	 * Formats loaded or saved in this JVM, keyed by report name, so getInstance returns the same
	 * instance for a name once it is cached.
	 */
	private static final Map<String, ReportFormat>	name2rule = new HashMap<>();

	/* Variables */

	private transient Filter filter;		

	private transient PropertyChangeListener	        listener;

	/**
	 * Transient, so it is null after load; getValidationResultModel creates it on demand.
	 */
	private transient ValidationResultModel validationResultModel;	

	/* Persistent Variables */
	private List                            attributeNames	 = new ArrayList();	
	private String	                        fileNameTemplate	     = "%r%d%t";
	private String	                        reportName	     = "";	

	/**
	 * True until save. It is serialized with the object, but save clears it before writing, so a
	 * loaded format is never in create state.
	 */
	private boolean		                    create	      = true;
	private int	                            modelHashCode	= 0;
	private int                             sortColumn = Integer.MIN_VALUE;
	private int[]		                    items;
	protected static final ResourceBundle i18n = ResourceBundle.getBundle(
			"org.bradetia.appfw.i18n");

	/**
	 * Like the other setters, fires its own property event plus CHANGED from false to true; since
	 * those values differ, CHANGED fires on every call.
	 */
	public void setAttributeNames(List attributeNames) {
		List oldAttributeNames = this.attributeNames;
		this.attributeNames = attributeNames;
		firePropertyChange(ATTRIBUTE_NAMES, oldAttributeNames, attributeNames);
		firePropertyChange(CHANGED,false,true);
	}
		
	/**
	 * Returns null when the name is neither cached nor listed in preferences; a loaded format is
	 * cached, so later calls return the same instance.
	 */
	public static ReportFormat getInstance(String name) {
		ReportFormat retval = null;
		if (name2rule.containsKey(name)) {
			retval = name2rule.get(name);
		} else if (listNames().contains(name)) {
			retval = load(name);
			name2rule.put(name, retval);
		}
		return retval;
	}

	
	/**
	 * @return the items
	 */
	public int[] getItems() {
		return items;
	}

	public List getAttributeNames() {
		return attributeNames;
	}

	public boolean isCreate() {
		return create;
	}

	public void setItems(int[] items) {
		int[] oldItems = this.items;
		this.items = items;
		firePropertyChange(ITEMS, oldItems, items);
		firePropertyChange(CHANGED,false,true);

	}
	public void setFileNameTemplate(String template) 
	{
		this.fileNameTemplate = template;
		// The old value is passed as null, so this event fires even when the template is
		// unchanged.
		firePropertyChange(FILE_NAME_TAMPLATE,null,template);
		firePropertyChange(CHANGED,false,true);

		// Validation runs after the events here, whereas setReportName validates before firing.
		getValidationResultModel().setValidationResult(validate());
	}
	
	public String getFileNameTemplate() {
		return fileNameTemplate;
	}
	
	public void setFilter(Filter filter) {
		this.filter = filter;
	}


	public Filter getFilter() {
		return filter;
	}

	public String getFilterToSymbol() {
		// The filter is transient, so after load this gives an empty string until setFilter is
		// called.
		return getFilter() == null ? "" : getFilter().toSymbolic();
	}

	public void setModelHashCode(int code) {
		int oldCode = modelHashCode;
		modelHashCode = code;
		firePropertyChange(MODEL_HASH_CODE, oldCode, modelHashCode);
		firePropertyChange(CHANGED,false,true);
	}
	
	public int getModelHashCode() {
		return modelHashCode;
	}

	/**
	 * set Name of Report Format
	 * 
	 * @param name
	 */

	public void setReportName(String name) 
	{
		// Renaming works only in create state and is silently ignored after save, because the name
		// decides the preferences node.
		if (create) {
			String oldName = reportName;
			reportName = name;
			getValidationResultModel().setValidationResult(validate());
			firePropertyChange(REPORT_NAME, oldName, reportName);
			firePropertyChange(CHANGED,false,true);
		}
	}

	public String getReportName() {
		return reportName;
	}

	public void setSortColumn(int sort) {
		int oldSrotColumn = sortColumn;
		sortColumn = sort;
		firePropertyChange(SORT_COLUMN, oldSrotColumn, sortColumn);
		firePropertyChange(CHANGED,false,true);
	}
	
	public int getSortColumn() {
		return sortColumn;
	}

	/**
	 * Collects REPORT_NAME from each child node and skips nodes without it. A backing store
	 * failure is logged, and whatever was gathered so far, possibly nothing, is returned.
	 */
	public static List<String> listNames() {
		List<String> listOfNames = new ArrayList<>();
		String[] children;
		try {
			children = userPrefs.childrenNames();
			for (String child : children) {
				Preferences n = userPrefs.node(child);
				String name = n.get(REPORT_NAME, null);
				if (name != null) {
					listOfNames.add(name);
				}
			}
		} catch (BackingStoreException bsex) {
			log.warn("could not retrieve report names from preferences", bsex);
		}
		return listOfNames;
	}
	
	public ValidationResultModel getValidationResultModel()
	{
		if (validationResultModel == null) {
			validationResultModel = new DefaultValidationResultModel();
		}
		return validationResultModel;
	}
	
	/**
	 * Finds the node by the hash of the name, as save and load do. An unknown name throws
	 * IllegalArgumentException; a backing store failure is only logged.
	 */
	public static void removeReportFormat(String formatName) {
		int hash = formatName.hashCode();
		try {						
			if (!userPrefs.nodeExists(""+hash)) {
				throw new IllegalArgumentException("No Report Format saved with name " + formatName);
			} 
			userPrefs.node(""+hash).removeNode();
		} catch (BackingStoreException bsex) {
			log.warn("could not remove report", bsex);
		}
	}

	/**
	 * On any property change, tells listeners that several properties may have changed and
	 * refreshes the validation result.
	 */
	private class RFChangeListener implements	PropertyChangeListener {
		@Override
		public void propertyChange(PropertyChangeEvent propertyChangeEvent)	{
			fireMulticastPropertyChange();
			getValidationResultModel().setValidationResult(validate());
		}
	}

	/**
	 * Refuses to save when validate reports errors, such as a blank name or, in create state, a
	 * name already stored. create is cleared before the static save serializes this object, so the
	 * stored copy is not in create state and its own name does not count as a duplicate later.
	 */
	public void save() {
		ValidationResult vr = validate();
		if (vr.hasErrors()) {
			throw new IllegalStateException(
					"could not save Report Format with Errors");
		}
		create = false;
		save(this);
		log.debug("save " + this);
		firePropertyChange(CHANGED, true, false);
		firePropertyChange("create", true, false);
	}
	

	@Override
	public ValidationResult validate() {
		log.debug("validate "+create+", "+getReportName());
		PropertyValidationSupport validationSupport = new PropertyValidationSupport(
				this, i18n.getString("Report_Format"));
		if (ValidationUtils.isBlank(getReportName())) {
			validationSupport.addError("reportName", i18n.getString("is_mandatory"));
		}
		// An existing name is an error only in create state, since a saved format's own name is
		// always listed.
		if (create && listNames().contains(getReportName())) {
			validationSupport.addError("reportNames", i18n.getString("already_used"));
		}
		return validationSupport.getResult();
	}
	
	/**
	 * The node for the name's hash must exist and hold a serialized byte array; otherwise
	 * IllegalArgumentException is thrown. Backing store or deserialization failures throw
	 * IllegalStateException. The object must be exactly ReportFormat, so a subclass is rejected
	 * too.
	 */
	private static ReportFormat load(String name) {
		int hash = name.hashCode();
		try {
			if (!userPrefs.nodeExists(""+hash)) {
				throw new IllegalArgumentException("No Report Format " + name
						+ " saved in "+userPrefs.absolutePath());
			}
		} catch (BackingStoreException bsex) {
			log.warn("could not load report "+name, bsex);
			throw new IllegalStateException("could not load report "+name+": "+bsex);
		}
		Preferences node = userPrefs.node(""+hash);
		byte[] serialized = node.getByteArray("serialized", null);
		if (serialized == null) {
			throw new IllegalArgumentException(
					"No Report Format serialized for " + name);
		}
		Object obj = null;
		try (ObjectInputStream ois = new ObjectInputStream(
				new ByteArrayInputStream(serialized))) 
		{
				obj = ois.readObject();
		} 
		catch (Exception exp) {
			throw new IllegalStateException(
					"An error occured when reading Report Format"
							+ exp.getMessage());
		}
		if (!ReportFormat.class.equals(obj.getClass())) {
			throw new IllegalArgumentException(
					"No Report Format serialized for " + name + ", contains a "
							+ obj.getClass().getName());
		}
		return (ReportFormat) obj;
	}

	/**
	 * Serializes all non-transient state into the node for the name's hash, stores the name beside
	 * it so listNames can find it, and flushes. An IO or backing store failure is logged and
	 * rethrown as IllegalStateException.
	 */
	private static Preferences save(ReportFormat reportFormat) {
		String name = reportFormat.getReportName();
		
		int hash = name.hashCode();
		
		Preferences prefsToSave = userPrefs.node("" + hash);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try (ObjectOutputStream oos = new ObjectOutputStream(baos))
		{
			oos.writeObject(reportFormat);
			prefsToSave.putByteArray("serialized", baos.toByteArray());
			prefsToSave.put(REPORT_NAME, name);
			prefsToSave.flush();
		} 
		catch (IOException | BackingStoreException exp) {
			log.error("An error occured when serializing Report Format to preferences "+prefsToSave.absolutePath(), exp);
			throw new IllegalStateException(
					"An error occured when serializing Report Format to preferences "
							+ exp.getMessage());
		}
		// An instance already cached under this name stays cached, even when a different instance
		// was just saved.
		if (!name2rule.containsKey(name)) {
			name2rule.put(name, reportFormat);
		}
		return prefsToSave;
	}
}
