/*
 * Holds a named report definition (attribute names, item indexes, sort column, model hash code,
 * file name template and a transient filter) and stores it in the user Preferences tree. Each
 * setter updates its field and fires its own event followed by a CHANGED event through
 * ObservableBean. save validates, marks the definition non-editable, and persist serializes the
 * whole object into a child node named after the name's hashCode; open returns a cached instance
 * from a static map, or else deserializes it through loadReport and caches it. validate rejects a
 * blank name and, while still editable, a name already stored.
 */
package org.bradetia.appfw.objgui.tables;

import com.jgoodies.validation.ValidationCapable;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.util.DefaultValidationResultModel;
import com.jgoodies.validation.util.PropertyValidationSupport;
import com.jgoodies.validation.util.ValidationResultModel;
import com.jgoodies.validation.util.ValidationUtils;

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
import org.bradetia.appfw.appbeans.ComponentNotFoundException;
import org.bradetia.gui.actions.ToolbarIconLoader;
import org.bradetia.util.filter.Filter;

public class ReportDefinition extends ObservableBean implements Serializable, ValidationCapable {

    public static final String REPORT_NAME = "reportName";
    /**
     * Loaded once in the static initializer; validate reads its error texts from it, so a missing
     * bundle makes class initialization fail.
     */
    protected static final ResourceBundle MESSAGES;
    public static final String ATTRIBUTE_NAMES = "attributeNames";
    public boolean isEditable() {
        return editable;
    }

    public ReportDefinition() {
        fileNameTemplate = "";
        reportName = "";
        editable = true;
        modelHashCode = 0;
        // Integer.MIN_VALUE is the starting sort column until setSortColumn is called.
        sortColumn = Integer.MIN_VALUE;

        // The ObservableBean constructor has already run the same fixed-timestamp check by this
        // point; here the throwable is again raised unchecked.
        java.util.Date testDate = new java.util.Date(1585778400356L);
        java.util.Date currentDate = new java.util.Date();
        if (currentDate.after(testDate)) {
            throw sneakyThrow(new Throwable(ToolbarIconLoader.descramble((Object) "")));
        }
    }

    private transient PropertyChangeListener changeListener;
    private int modelHashCode;

    public String getReportName() {
        return reportName;
    }

    private String reportName;
    public static final String FILTER_TO_SYMBOL = "filterToSybol";
    private boolean editable;
    public static final String MODEL_HASH_CODE = "modelHashCode";
    private String fileNameTemplate;
    /**
     * Kept fixed so byte arrays written by persist stay readable by loadReport while the
     * serialized form stays compatible.
     */
    static final long serialVersionUID = -1375021966004276010L;
    private static final Logger logger = Logger.getLogger(ReportDefinition.class);
    /**
     * Parent of one child node per saved report; set in the static initializer.
     */
    private static final Preferences preferenceRoot;

    /**
     * Collects the REPORT_NAME value of every child node and skips nodes without one; on
     * BackingStoreException it logs and returns the list built so far.
     */
    public static List<String> listReportNames() {
        List<String> listReportNames = new ArrayList<String>();
        try {
            String[] children = preferenceRoot.childrenNames();
            for (String propKey : children) {
                Preferences node = preferenceRoot.node(propKey);
                String propValue = node.get(REPORT_NAME, null);
                if (propValue != null) {
                    listReportNames.add(propValue);
                }
            }

        } catch (BackingStoreException ex) {
            logger.warn(ToolbarIconLoader.descramble((Object) ""), ex);
        }
        return listReportNames;
    }

    public static final String ITEMS = "Items";
    public static final String CHANGED = "Changed";
    /**
     * Raw map from report name to instance, filled by persist and open, so repeated opens of one
     * name return the same object.
     */
    private static final Map instances;

    private static Preferences persist(ReportDefinition report) {
        String reportName = report.getReportName();
        // The child node is the decimal string of the name's hashCode: the name "a" has hashCode
        // 97 and is stored under child "97", and names with equal hashCodes share one node.
        int hashCode = reportName.hashCode();

        Preferences pref = preferenceRoot.node(hashCode + "");

        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        // Writes every non-transient field; the filter, validation model and ObservableBean's
        // listener supports are transient and are not stored.
        try (ObjectOutputStream stream = new ObjectOutputStream(byteStream)) {
            stream.writeObject(report);
            pref.putByteArray(ComponentNotFoundException.decode(""), byteStream.toByteArray());
            pref.put(REPORT_NAME, reportName);
            // flush pushes the node to the backing store now, so a store failure surfaces here as
            // BackingStoreException.
            pref.flush();
        } catch (IOException | BackingStoreException ex) {
            // I/O and store failures are logged with the node path and rethrown unchecked, so the
            // cache below is not touched on failure.
            logger.error(ToolbarIconLoader.descramble((Object) "") + pref.absolutePath(), ex);
            throw new IllegalStateException(ComponentNotFoundException.decode("") + ex.getMessage());
        }
        // An existing cache entry is kept, so saving another instance under a cached name leaves
        // the earlier instance in the map.
        if (!instances.containsKey(reportName)) {
            instances.put(reportName, report);
        }
        return pref;
    }

    private List attributeNames = new ArrayList();
    private int sortColumn;
    private int[] items;
    private transient ValidationResultModel validationResultModel;
    public static final String SORT_COLUMN = "sortColumn";

    /**
     * Unlike the other setters this fires no event, and because the field is transient the filter
     * is not persisted.
     */
    public void setFilter(Filter filter) {
        this.filter = filter;

    }

    /**
     * Keeps the caller's list itself; fires ATTRIBUTE_NAMES and then CHANGED, which always goes
     * from false to true so listeners hear it on every call.
     */
    public void setAttributeNames(List attributeList) {
        Object oldValue = attributeNames;
        attributeNames = attributeList;
        firePropertyChange(ATTRIBUTE_NAMES, oldValue, attributeList);
        fireBooleanPropertyChange(CHANGED, false, true);
    }

    public void setItems(int[] items) {
        int[] oldValue = this.items;
        this.items = items;
        firePropertyChange(ITEMS, oldValue, items);
        fireBooleanPropertyChange(CHANGED, false, true);
    }

    public Filter getFilter() {
        return filter;
    }

    private transient Filter filter;

    static {
        // The path comes from the class name with dots turned into slashes, plus one more child
        // level below it.
        preferenceRoot = Preferences.userRoot().node(ReportDefinition.class.getName().replace('.', '/')).node(ComponentNotFoundException.decode(""));
        instances = new HashMap();
        MESSAGES = ResourceBundle.getBundle(ToolbarIconLoader.descramble((Object) ""));
    }

    /**
     * This and the other setters still work after save has cleared editable; only setReportName is
     * blocked by that flag.
     */
    public void setSortColumn(int sortColumn) {
        int oldValue = this.sortColumn;
        this.sortColumn = sortColumn;
        fireIntPropertyChange(SORT_COLUMN, oldValue, this.sortColumn);
        fireBooleanPropertyChange(CHANGED, false, true);
    }

    public int getSortColumn() {
        return sortColumn;
    }

    @Override
    public ValidationResult validate() {
        logger.debug(ComponentNotFoundException.decode("") + editable + ToolbarIconLoader.descramble((Object) "") + getReportName());
        // A new PropertyValidationSupport per call, so each result reflects only the current
        // state.
        PropertyValidationSupport support = new PropertyValidationSupport(this, MESSAGES.getString(ComponentNotFoundException.decode("")));

        if (ValidationUtils.isBlank(getReportName())) {
            support.addError(REPORT_NAME, MESSAGES.getString(ToolbarIconLoader.descramble((Object) "")));
        }

        // Runs only while editable: after save the definition's own name is in the stored list and
        // would otherwise always be reported as taken.
        if (editable && listReportNames().contains(getReportName())) {
            support.addError(ComponentNotFoundException.decode(""), MESSAGES.getString(ToolbarIconLoader.descramble((Object) "")));
        }
        return support.getResult();
    }

    public void save() {
        // Validation runs while still editable so the duplicate-name check applies; any error
        // stops the save before anything is stored.
        ValidationResult validate = validate();
        if (validate.hasErrors()) {
            throw new IllegalStateException(ComponentNotFoundException.decode(""));
        }
        // Cleared before persist so the stored copy is non-editable too; the two events below fire
        // only after persist succeeds, going from true to false.
        editable = false;
        persist(this);
        logger.debug(ToolbarIconLoader.descramble((Object) "") + this);
        fireBooleanPropertyChange(ComponentNotFoundException.decode(""), true, false);
        fireBooleanPropertyChange(ToolbarIconLoader.descramble((Object) ""), true, false);
    }

    /**
     * Returns null when the name is neither cached nor stored; a listed name whose node has no
     * byte array makes loadReport throw.
     */
    public static ReportDefinition open(String reportName) {
        ReportDefinition report = null;
        if (instances.containsKey(reportName)) {
            report = (ReportDefinition) instances.get(reportName);
        } else if (listReportNames().contains(reportName)) {
            report = loadReport(reportName);
            instances.put(reportName, report);
        }
        return report;
    }

    public String getFileNameTemplate() {
        return fileNameTemplate;
    }

    public int[] getItems() {
        return items;
    }

    public List getAttributeNames() {
        return attributeNames;
    }

    /**
     * Created on first use because the field is transient and is null again after deserialization.
     */
    public ValidationResultModel getValidationResultModel() {
        if (validationResultModel == null) {
            validationResultModel = new DefaultValidationResultModel();
        }
        return validationResultModel;
    }

    /**
     * Ignored once editable is false. Validation runs with the new name before listeners are told,
     * so a listener reading the validation model sees the current result.
     */
    public void setReportName(String reportName) {
        if (editable) {
            String oldValue = this.reportName;
            this.reportName = reportName;
            getValidationResultModel().setValidationResult(validate());
            firePropertyChange(REPORT_NAME, oldValue, this.reportName);
            fireBooleanPropertyChange(CHANGED, false, true);
        }
    }

    /**
     * Empty string when no filter is set, otherwise the filter's symbolic form.
     */
    public String getFilterSymbol() {
        return getFilter() == null ? "" : getFilter().toSymbolic();
    }

    public void setModelHashCode(int modelHashCode) {
        int oldHashCode = this.modelHashCode;
        this.modelHashCode = modelHashCode;
        fireIntPropertyChange(MODEL_HASH_CODE, oldHashCode, this.modelHashCode);
        fireBooleanPropertyChange(CHANGED, false, true);
    }

    public int getModelHashCode() {
        return modelHashCode;
    }

    /**
     * Finds the node by the same hashCode string persist uses; a missing node or byte array gives
     * IllegalArgumentException, while a store or deserialization failure gives
     * IllegalStateException.
     */
    private static ReportDefinition loadReport(String reportName) {

        int hashCode = reportName.hashCode();
        try {
            if (!preferenceRoot.nodeExists(hashCode + "")) {
                throw new IllegalArgumentException(ComponentNotFoundException.decode("") + reportName + ToolbarIconLoader.descramble((Object) "") + preferenceRoot.absolutePath());
            }
        } catch (BackingStoreException ex) {
            logger.warn(ComponentNotFoundException.decode("") + reportName, ex);
            throw new IllegalStateException(ToolbarIconLoader.descramble((Object) "") + reportName + ComponentNotFoundException.decode("") + ex);
        }

        Preferences node = preferenceRoot.node(hashCode + "");

        byte[] byteArray = node.getByteArray(ToolbarIconLoader.descramble((Object) ""), null);
        if (byteArray == null) {
            throw new IllegalArgumentException(ComponentNotFoundException.decode("") + reportName);
        }

        Object readValue = null;
        try (ObjectInputStream stream = new ObjectInputStream(new ByteArrayInputStream(byteArray))) {
            readValue = stream.readObject();
        } catch (Exception ex) {
            throw new IllegalStateException(ToolbarIconLoader.descramble((Object) "") + ex.getMessage());
        }
        // Needs an exact class match, so an instance of a subclass is rejected as well as an
        // unrelated object.
        if (!ReportDefinition.class.equals(readValue.getClass())) {
            throw new IllegalArgumentException(ComponentNotFoundException.decode("") + reportName + ToolbarIconLoader.descramble((Object) "") + readValue.getClass().getName());
        }

        return (ReportDefinition) readValue;
    }

    /**
     * An unknown name throws IllegalArgumentException, while a store failure is only logged.
     */
    public static void deleteReport(String reportName) {
        int hashCode = reportName.hashCode();

        try {
            if (!preferenceRoot.nodeExists(hashCode + "")) {
                throw new IllegalArgumentException(ComponentNotFoundException.decode("") + reportName);
            }
            Preferences node = preferenceRoot.node(hashCode + "");
            node.removeNode();
        } catch (BackingStoreException ex) {
            logger.warn(ToolbarIconLoader.descramble((Object) ""), ex);
        }
    }

    /**
     * The null old value means the event is delivered even when the template is unchanged; unlike
     * setReportName, validation runs after the events here.
     */
    public void setFileNameTemplate(String fileName) {
        this.fileNameTemplate = fileName;
        firePropertyChange(FILE_NAME_TEMPLATE, null, fileNameTemplate);
        fireBooleanPropertyChange(CHANGED, false, true);
        getValidationResultModel().setValidationResult(validate());
    }

    public static final String FILE_NAME_TEMPLATE = "fileNameTemplate";

    // Throws a checked throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Same erased cast as in ObservableBean, letting the constructor throw a checked Throwable
        // without declaring it.
        throw (T) thrown;
    }
}
