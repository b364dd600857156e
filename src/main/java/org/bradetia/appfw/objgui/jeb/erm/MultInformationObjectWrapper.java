/*
 * Abstract base for InformationObject wrappers whose GUI data and description come from subclasses
 * through updateData and updateDescription instead of reflection. setEditable switches the shared
 * defAccess between RW and RO and rebuilds the description, and getAccess returns that value for
 * every attribute. save validates and collects the objects to publish through the subclass's
 * saveObjects. It advertises each InformationObject through a PooledPublisher for the project,
 * then clears the modified state and switches to the new object. getInformationObject finds the
 * latest live version of a named object in the information directory.
 */
package org.bradetia.appfw.objgui.jeb.erm;

import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;
import org.bradetia.binding.POID;
import org.bradetia.binding.erm.InformationObject;
import org.bradetia.directory.DirectoryException;
import org.bradetia.directory.PooledPublisher;
import org.bradetia.directory.schema.IOSlot;
import org.bradetia.directory.schema.IOTypeExtent;
import org.bradetia.directory.schema.InformationObjectEntry;
import org.bradetia.jeb.EarlyBoundObject;
import org.bradetia.util.validation.ValidationReport;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.ObjGUI;

public abstract class MultInformationObjectWrapper extends InformationObjectWrapper {

    private static final Logger log = Logger.getLogger(MultInformationObjectWrapper.class);
    protected boolean sendEvent = true;

    public MultInformationObjectWrapper(EarlyBoundObject obj, boolean isEditable, Object[] args) throws IllegalArgumentException {
        super(obj, isEditable, args);
    }

    public MultInformationObjectWrapper(Class objectClass, Object[] args) throws IllegalArgumentException {
        super(objectClass, args);
    }

    /**
     * Returns defAccess for every attribute whatever eboType or attrName are; setEditable keeps it
     * in step with the editable flag.
     */
    @Override
    protected Attribute.Access getAccess(Class eboType, String attrName) {

        if (Attribute.Access.RO.equals(defAccess)) {
            return defAccess;
        }

        log.debug("getAccess:" + defAccess);

        return (defAccess);

    }

    @Override
    public boolean isHidden(Class eboType, String attrName, Class type) {

        return (false);
    }

    /**
     * Replaces the reflective build with the subclass's updateData followed by updateDescription;
     * unlike the base, the modified flag is left as it is.
     */
    @Override
    public boolean prepareForUpdate() throws IllegalStateException {

        if (getObjectClass() == null) {
            guiSpec = new ObjGUI();
            return true;
        }

        updateData();
        updateDescription();

        return true;
    }

    @Override
    public void setEditable(boolean editable) {

        // An unchanged flag returns early so updateDescription is not rerun; when reached from the
        // JEBWrapper constructor this runs before subclass constructors finish, so
        // updateDescription must cope with subclass fields not yet set.
        if (isEditable() == editable) {
            return;
        }
        super.setEditable(editable);
        if (isEditable()) {
            defAccess = Attribute.Access.RW;
        } else {
            defAccess = Attribute.Access.RO;
        }
        updateDescription();
    }

    protected abstract void updateDescription() throws IllegalStateException;

    protected abstract void updateData() throws IllegalStateException;

    @Override
    public void save() throws IllegalStateException {

        // Unchanged wrappers are not saved; otherwise the first validation error aborts with its
        // issue as the message, before the project or publisher is touched.
        if (!isChanged()) {
            return;
        }

        ValidationReport report = validate();
        if (report.hasErrors()) {
            throw new IllegalStateException(report.getErrors().get(0).getIssue());
        }

        if (proj == null) {
            log.error("project not set, infodir =" + infodir);
            throw new IllegalStateException("cant find a project");
        }

        // Filled by saveObjects and drained in insertion order; entries that are not
        // InformationObjects are logged and dropped.
        LinkedList ioAndEventList = new LinkedList();

        try {

            PooledPublisher pub = PooledPublisher.getInstance(proj);
            String rcid = pub.getRCID();
            EarlyBoundObject newEbo = saveObjects(ioAndEventList, rcid);
            Object tobj;
            while (ioAndEventList.size() > 0) {

                tobj = ioAndEventList.removeFirst();
                if (tobj instanceof InformationObject) {

                    pub.advertiseWithInlineOS((InformationObject) tobj);
                } else {
                    log.error("illegal Object type:" + tobj.getClass().getName());

                }

            }
            // Reached only after every object was advertised; an exception earlier is wrapped in
            // IllegalStateException, and clearModified and setObject are skipped.
            clearModified();
            setObject(newEbo);
        } catch (Exception e) {

            throw new IllegalStateException("while saving Object", e);
        }

    }

    protected abstract EarlyBoundObject saveObjects(List ioAndEventList, String rcid) throws Exception;

    protected InformationObject getInformationObject(String dataSrcId, Class cls, String name, String version) {

        if (log.isDebugEnabled()) {
            log.debug("POID :" + dataSrcId + "  " + cls.getName() + "  " + name);
        }

        // A null data source id becomes an empty one; the version is left empty and the slot is
        // asked for its latest entry.
        POID poid = dataSrcId == null ? new POID("", cls.getName(), name, "") : new POID(dataSrcId, cls.getName(), name, "");

        if (log.isDebugEnabled()) {

            log.debug("LOOKING for: " + poid.toString());
        }

        // Each lookup step, type extent, slot by name, then latest entry, returns null as soon as
        // one is missing.
        IOTypeExtent iotex = infodir.getIOTypeExtent(proj, cls.getName());

        if (iotex == null) {

            if (log.isDebugEnabled()) {

                log.debug("IOTypeExtent NOT FOUND for:" + cls.getName());
            }
            return null;
        }

        if (log.isDebugEnabled()) {
            String iotexStr = iotex.toString().replace('\n', ';');
            log.debug("IOTypeExtent FOUND for:" + iotexStr);
        }

        IOSlot ioSlot = infodir.getIOSlot(iotex, name);

        if (ioSlot == null) {

            if (log.isDebugEnabled()) {

                log.debug("IOSlot NOT FOUND for: " + name + " (" + cls.getName() + ")");
            }

            return null;
        }

        InformationObjectEntry ioe = ioSlot.getLatestEntry(poid);

        if (ioe == null) {

            if (log.isDebugEnabled()) {

                log.debug("InformationObjectEntry NOT FOUND for: " + name + " (" + cls.getName() + ")");
            }

            return null;
        }

        // A latest entry that isDeleted reports as deleted counts as absent.
        if (isDeleted(ioe.getPOID(), ioSlot)) {
            if (log.isDebugEnabled()) {
                log.debug("end-of-life version encountered: " + ioe.getPOID());
            }

            return null;
        }

        InformationObject info = null;

        try {

            // A directory error is logged and gives null, the same result as a missing object.
            info = (InformationObject) infodir.retrieve(ioe, 10000L);
        } catch (DirectoryException e) {
            log.error("ERROR REPORTED BY " + "Information Server: ", e);
        }

        return info;

    }

    /**
     * Deleted means either that the POID is flagged end-of-life or that the slot holds a companion
     * entry with the version prefixed by a minus sign, e.g. version 3 is checked against an entry
     * with version -3.
     */
    protected boolean isDeleted(POID ioePOID, IOSlot ioSlot) {

        // testing version
        if (ioePOID.isEOL()) {
            return true;
        }

        // check if extendedObject
        POID checkPOID = new POID(ioePOID.getRCID(), ioePOID.getTypeName(), ioePOID.getName(), "-" + ioePOID.getVersion());
        InformationObjectEntry testIOE = ioSlot.getEntry(checkPOID);

        if (log.isDebugEnabled()) {
            log.debug("Check extended Object" + ioePOID + " check IOE" + testIOE);
        }

        return testIOE != null;

    }
}
