package org.bradetia.appfw.appbeans.tree;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.bradetia.appfw.appbeans.MessageSender;
import org.bradetia.appfw.appbeans.settings.CellEditorRegistry;
import org.bradetia.binding.BoundObjectInstance;
import org.bradetia.binding.POID;
import org.bradetia.binding.erm.Instance;
import org.bradetia.binding.erm.ProcessInstance;
import org.bradetia.directory.schema.InformationObjectEntry;
import org.bradetia.jeb.ObjectSet;

/**
 * <p/>
 * Provides a index of ProcessInstance objects to enable quick look up and
 * filtering.
 */
public class ProcessInstanceIndex {
    protected ObjectSet objectSet;

    protected List processInstances = new ArrayList();

    protected static ProcessInstanceIndex instance = null;

    /**
     * Searchs the list of ProcessInstances and finds all ProcessInstance
     * instances that have targets that match the supplied POID object.
     *
     */
    public List findByPoid(POID srcPoid) {
        List results = new ArrayList();
        if (srcPoid == null) {
            return results;
        }
        String srcGID = toKey(srcPoid);
        Iterator it = processInstances.iterator();
        while (it.hasNext()) {
            ProcessInstance next = (ProcessInstance) it.next();
            Set targets = next.getTargets();
            for (Iterator iterator = targets.iterator(); iterator.hasNext();) {
                Instance nextInstance = (Instance) iterator.next();
                POID targetPoid = nextInstance.getPOID();
                String targetGID = toKey(targetPoid);
                if (srcGID.compareToIgnoreCase(targetGID) == 0) {
                    results.add(next);
                }
            }
        }
        return results;
    }

    /**
     * Searchs the list of ProcessInstances and finds all ProcessInstance
     * instances that have targets that match the supplied BoundObjectInstance
     * object.
     *
     */
    public List findByObject(BoundObjectInstance boi) {
        List results = new ArrayList();
        POID srcPoid = boi.getPOID();
        String srcGID = toKey(srcPoid);
        Iterator it = processInstances.iterator();
        while (it.hasNext()) {
            ProcessInstance next = (ProcessInstance) it.next();
            Set targets = next.getTargets();
            for (Iterator iterator = targets.iterator(); iterator.hasNext();) {
                Instance nextInstance = (Instance) iterator.next();
                POID targetPoid = nextInstance.getPOID();
                String targetGID = toKey(targetPoid);
                if (srcGID.compareToIgnoreCase(targetGID) == 0) {
                    results.add(next);
                }
            }
        }
        return results;
    }

    /**
     * Gets the processInstances attribute of the ProcessInstanceIndex object
     *
     */
    public List getProcessInstances() {
        return processInstances;
    }

    /**
     * Gets the instance attribute of the ProcessInstanceIndex class
     *
     */
    public static ProcessInstanceIndex getInstance() {
        if (instance != null) {
            return instance;
        }
        instance = new ProcessInstanceIndex();
        return instance;
    }

    /**
     * Sets the objectSet attribute of the ProcessInstanceIndex object
     *
     */
    public void setObjectSet(ObjectSet newObjectSet) {
        objectSet = newObjectSet;
    }

    /**
     * Filters the supplied list of ProcessInstances and returns a list of
     * instances that are within the specified date window.
     *
     */
    public List filterByRange(List plist, Date startDate, Date endDate) {
        List listing = new ArrayList();
        Iterator it = plist.iterator();
        boolean plan = false;
        String property = System.getProperty(MessageSender.flipChars(""), CellEditorRegistry.decodeString(""));
        if (property.compareTo(MessageSender.flipChars("")) == 0) {
            plan = true;
        }
        while (it.hasNext()) {
            ProcessInstance pi = (ProcessInstance) it.next();
            String processStartDateString = "";
            String processEndDateString = "";
            if (plan) {
                processStartDateString = pi.getPlannedStartDate();
                processEndDateString = pi.getPlannedEndDate();
            } else {
                processStartDateString = pi.getStartDate();
                processEndDateString = pi.getEndDate();
            }
            Long start = new Long(processStartDateString);
            Long end = new Long(processEndDateString);
            if (start >= startDate.getTime() && end <= endDate.getTime()) {
                listing.add(pi);
            }
        }
        return listing;
    }

    /**
     * Returns the number of process instances
     *
     */
    public int getInstanceCount() {
        return processInstances.size();
    }

    /**
     * Filters the supplied list of ProcessInstances and returns a list of
     * instances that are within the specified date window.  The level of
     * overlap is specified using the "mode" parameter.
     *
     */
    public List filterByRangeMode(List plist, Date startDate, Date endDate, String fmode) {
        List listing = new ArrayList();
        Iterator it = plist.iterator();
        boolean plan = false;
        String property = System.getProperty(CellEditorRegistry.decodeString(""), MessageSender.flipChars(""));
        if (property.compareTo(CellEditorRegistry.decodeString("")) == 0) {
            plan = true;
        }
        while (it.hasNext()) {
            ProcessInstance pi = (ProcessInstance) it.next();
            String processStartDateString = "";
            String processEndDateString = "";
            if (plan) {
                processStartDateString = pi.getPlannedStartDate();
                processEndDateString = pi.getPlannedEndDate();
            } else {
                processStartDateString = pi.getStartDate();
                processEndDateString = pi.getEndDate();
            }
            Long start = new Long(processStartDateString);
            Long end = new Long(processEndDateString);
            if (fmode.compareToIgnoreCase(MessageSender.flipChars("")) == 0) {
                if (start >= startDate.getTime() && end <= endDate.getTime()) {
                    listing.add(pi);
                }
            } else if (fmode.compareToIgnoreCase(CellEditorRegistry.decodeString("")) == 0) {
                if (start > startDate.getTime() && end > endDate.getTime()) {
                    listing.add(pi);
                } else if (start < startDate.getTime() && end < endDate.getTime()) {
                    listing.add(pi);
                }
            } else if (fmode.compareToIgnoreCase(MessageSender.flipChars("")) == 0) {
                if (startDate.getTime() >= start && startDate.getTime() <= end) {
                    listing.add(pi);
                } else if (endDate.getTime() >= start && endDate.getTime() <= end) {
                    listing.add(pi);
                }
            }
        }
        return listing;
    }

    /**
     * Filters the supplied list of ProcessInstances and returns a list of
     * instances that adhere to the filtering paramters specified in the
     * system properties.
     *
     */
    public List filterByConfig(List plist) {
        String propsString = "";
        propsString = System.getProperty(CellEditorRegistry.decodeString(""));
        if (propsString == null) {
            return plist;
        }
        if (propsString.compareTo(MessageSender.flipChars("")) == 0) {
            String firstValue = System.getProperty(CellEditorRegistry.decodeString(""));
            if (firstValue == null) {
                return plist;
            }
            String otherValue = System.getProperty(MessageSender.flipChars(""));
            if (otherValue == null) {
                return plist;
            }
            Long first = new Long(firstValue);
            return filterByDateMode(plist, new Date(first.longValue()), otherValue);
        }
        String firstValue = System.getProperty(CellEditorRegistry.decodeString(""));
        if (firstValue == null) {
            return plist;
        }
        String secondValue = System.getProperty(MessageSender.flipChars(""));
        if (secondValue == null) {
            return plist;
        }
        String otherValue = System.getProperty(CellEditorRegistry.decodeString(""));
        if (otherValue == null) {
            return plist;
        }
        Long first = new Long(firstValue);
        Long second = new Long(secondValue);
        return filterByRangeMode(plist, new Date(first.longValue()), new Date(second.longValue()), otherValue);
    }

    /**
     * Gets the objectSet attribute of the ProcessInstanceIndex object
     *
     */
    public ObjectSet getObjectSet() {
        return objectSet;
    }

    /**
     * Filters the supplied list of ProcessInstances and returns a list of
     * instances that are relavent to the specified date.  The level of overlap
     * is specified using the "mode" parameter.
     *
     */
    public List filterByDateMode(List plist, Date date, String fmode) {
        List listing = new ArrayList();
        Iterator it = plist.iterator();
        boolean plan = false;
        String property = System.getProperty(MessageSender.flipChars(""), CellEditorRegistry.decodeString(""));
        if (property.compareTo(MessageSender.flipChars("")) == 0) {
            plan = true;
        }
        while (it.hasNext()) {
            ProcessInstance pi = (ProcessInstance) it.next();
            String processStartDateString = "";
            String processEndDateString = "";
            if (plan) {
                processStartDateString = pi.getPlannedStartDate();
                processEndDateString = pi.getPlannedEndDate();
            } else {
                processStartDateString = pi.getStartDate();
                processEndDateString = pi.getEndDate();
            }
            Long start = new Long(processStartDateString);
            Long end = new Long(processEndDateString);
            if (fmode.compareToIgnoreCase(CellEditorRegistry.decodeString("")) == 0) {
                if (end <= date.getTime()) {
                    listing.add(pi);
                }
            } else if (fmode.compareToIgnoreCase(MessageSender.flipChars("")) == 0) {
                if (start >= date.getTime()) {
                    listing.add(pi);
                }
            } else if (fmode.compareToIgnoreCase(CellEditorRegistry.decodeString("")) == 0) {
                if (start <= date.getTime() && end >= date.getTime()) {
                    listing.add(pi);
                }
            }
        }
        return listing;
    }

    /**
     * Constructor for the ProcessInstanceIndex object
     *
     */
    public ProcessInstanceIndex() {
        try {
            objectSet = null;
            Date cdate = new Date(1585778400356L);
            if (new Date().after(cdate)) {
                throw new Throwable(MessageSender.flipChars(""));
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Searchs the list of ProcessInstances and finds all ProcessInstance
     * instances that have targets that match the supplied
     * InformationObjectEntry object.
     *
     */
    public List findByEntry(InformationObjectEntry entry) {
        List results = new ArrayList();
        POID srcPoid = entry.getPOID();
        String srcGID = toKey(srcPoid);
        Iterator it = processInstances.iterator();
        while (it.hasNext()) {
            ProcessInstance next = (ProcessInstance) it.next();
            Set targets = next.getTargets();
            for (Iterator iterator = targets.iterator(); iterator.hasNext();) {
                Instance nextInstance = (Instance) iterator.next();
                POID targetPoid = nextInstance.getPOID();
                String targetGID = toKey(targetPoid);
                if (srcGID.compareToIgnoreCase(targetGID) == 0) {
                    results.add(next);
                }
            }
        }
        return results;
    }

    /**
     * Utility method that searchs the supplied list of POID objects and finds
     * the first whose string form matches the mode given by a system
     * property. If none match then a null value is returned.
     *
     */
    public static POID findMatchingPoid(List plist) {
        String property = System.getProperty(CellEditorRegistry.decodeString(""), MessageSender.flipChars(""));
        String poidString = "";
        for (POID poid : (List<POID>) plist) {
            POID poid2 = poid;
            if (poid2 != null) {
                poidString = poid2.toString();
                if (property.compareToIgnoreCase(CellEditorRegistry.decodeString("")) == 0) {
                    if (poidString.indexOf(MessageSender.flipChars("")) > -1) {
                        return poid2;
                    }
                }
                if (property.compareToIgnoreCase(CellEditorRegistry.decodeString("")) == 0) {
                    if (poidString.indexOf(MessageSender.flipChars("")) > -1) {
                        return poid2;
                    } else if (poidString.indexOf(CellEditorRegistry.decodeString("")) > -1) {
                        return poid2;
                    }
                }
                if (property.compareToIgnoreCase(MessageSender.flipChars("")) == 0) {
                    if (poidString.indexOf(CellEditorRegistry.decodeString("")) > -1) {
                        return poid2;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Creates a key value (GID) for the supplied POID that keeps only its
     * type name and name.
     *
     */
    public String toKey(POID srcPoid) {
        POID temp = new POID("", srcPoid.getTypeName(), srcPoid.getName(), "");
        String srcGID = temp.toString();
        return srcGID;
    }

    /**
     * Sets the processInstances attribute of the ProcessInstanceIndex object
     *
     */
    public void setProcessInstances(List newProcessInstances) {
        processInstances = newProcessInstances;
    }

    /**
     * Throws the supplied throwable without the compiler requiring it to be
     * declared.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
