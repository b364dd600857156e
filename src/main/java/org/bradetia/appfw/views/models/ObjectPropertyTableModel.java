/*
 * Builds a two-column, read-only-labelled Swing table model ("attribute", "value") that lists the
 * readable properties of an arbitrary object, using reflection over its no-argument getters or,
 * for Properties, over its string keys. Construction goes through initialize, which may first swap
 * the given object for a fresher copy loaded from the information directory. It then calls
 * createRowData to fill the parallel rowNames/rowValues lists and defaultAttributeSetting to hide
 * technical rows. Hidden rows stay in the lists; enabledAttributes marks them, and
 * getRowCount/getValueAt translate visible row indexes into internal ones. Labels come from the
 * i18n bundle, looked up by simplified class or interface name plus attribute name.
 */
package org.bradetia.appfw.views.models;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;

import org.apache.log4j.Logger;
import org.bradetia.appfw.infobus.InfoProjectHandle;
import org.bradetia.appfw.infobus.InfoSessionHandler;
import org.bradetia.binding.BoundObjectInstance;
import org.bradetia.binding.InvalidOIDException;
import org.bradetia.binding.POID;
import org.bradetia.binding.erm.KeyValue;
import org.bradetia.binding.erm.Plate;
import org.bradetia.binding.erm.PlateCuttingDescription;
import org.bradetia.binding.erm.Profile;
import org.bradetia.binding.erm.ProfileCuttingDescription;
import org.bradetia.directory.DirectoryException;
import org.bradetia.directory.InformationDirectory;
import org.bradetia.directory.schema.IOSlot;
import org.bradetia.directory.schema.InformationObjectEntry;
import org.bradetia.directory.schema.Project;
import org.bradetia.util.StringHelper;

public class ObjectPropertyTableModel extends AppDefaultTableModel {
	private static final Logger log =
		Logger.getLogger(ObjectPropertyTableModel.class);
	/**
	 * i18n resources
	 */
	private final static ResourceBundle i18n = ResourceBundle.getBundle("org.bradetia.appfw.i18n");
	/**
	 * The object whose properties are shown, after initialize may have replaced it with a reloaded
	 * entry, instance or project context.
	 */
	private Object object = null;
	private final String[] columnNames = {i18n.getString("Attribute"), i18n.getString("Value")};
	private final Class[] columnClasses = {String.class, String.class};
	/**
	 * Visibility flag per internal row, matched to rowNames by position; it can be shorter than
	 * rowNames, and rows past its end count as enabled.
	 */
	private List<Boolean> enabledAttributes = new ArrayList<Boolean>();
	/**
	 * Row labels and row values are parallel lists: index i of one belongs to index i of the
	 * other.
	 */
	private final List<String> rowNames = new ArrayList<String>();
	private final List rowValues = new ArrayList();
	private ObjectPropertyTableUnitRenderer unitRenderer = null;
	/**
	 * Cutting description found among the parents of a Plate or Profile; when set, it becomes an
	 * extra row at the end of the table.
	 */
	private Object cuttingDescription = null;
	/**
	 * Maps an object that should be expanded into its own block of rows to the label used for the
	 * first row of that block.
	 */
	private final Map externalObjects = new HashMap();

	/**
	 * Creates a new ObjectPropertyTableModel object.
	 */

	public ObjectPropertyTableModel(Object obj, ObjectPropertyTableUnitRenderer renderer) {
		// The renderer must be set before initialize, because createRowData asks it to format each
		// value while building the rows.
		this.setUnitRenderer(renderer);
		this.initialize(obj);
	}

	/**
	 * Creates a new ObjectPropertyTableModel object.
	 */

	public ObjectPropertyTableModel(Object obj) {
		// Without a unit renderer, getter results are stored in the value column unchanged.
		this.initialize(obj);
	}

	protected final void initialize(Object obj) {

		// A directory entry is swapped for the version that carries its extension data; if that
		// lookup fails, the entry passed in is shown as is.
		if (obj instanceof InformationObjectEntry) {
			InformationObjectEntry tmpIOE = (InformationObjectEntry) obj;
			try {
			    POID tmpPOID = tmpIOE.getPOID();
				InformationDirectory infoDir =
					InfoSessionHandler.get().getInformationDirectory(tmpPOID);
				tmpIOE = infoDir.getInformationObjectEntryWithExt(tmpPOID);
				obj = tmpIOE;
			} catch (DirectoryException exp) {
				log.debug("initialize():", exp);
			}
		} else if (obj instanceof InfoProjectHandle) {

			InfoProjectHandle iph = (InfoProjectHandle) obj;

			// A handle without a context is shown itself rather than replaced.
			if (iph.getContext() != null) {
				obj = iph.getContext();
			}
		} else if (obj instanceof BoundObjectInstance) {

			BoundObjectInstance tmpInst = (BoundObjectInstance) obj;
			POID tmpPOID = tmpInst.getPOID();
			InformationDirectory infoDir =
				InfoSessionHandler.get().getInformationDirectory(tmpPOID);

			// updatePOID returns a reloaded instance only when the getCommonName call fails; the
			// POID is then taken from that instance so the retrieve below loads it.
			BoundObjectInstance reloadedObj = this.updatePOID(tmpInst);

			if (reloadedObj != null) {
				obj = reloadedObj;
				tmpPOID = reloadedObj.getPOID();
				}

			try {

				final InformationObjectEntry tmpIOE =
					infoDir.getInformationObjectEntryWithExt(tmpPOID);
				// On a DirectoryException the instance chosen above is kept, so the table still
				// shows something.
				tmpInst = infoDir.retrieve(tmpIOE, 1000L);

				if (tmpInst != null) {
					obj = tmpInst;
				}
			} catch (DirectoryException exp) {
				log.debug("initialize():", exp);
			}

			// This name can later be overwritten by createRowData if the object has a
			// getCommonName getter that returns a value.
			this.setCommonName(tmpPOID.getName());

			this.cuttingDescription = this.findCuttingDescription(obj);
		}

		// The order matters: rows must exist before defaultAttributeSetting can look up their
		// labels and hide them.
		this.object = obj;
		this.setTypeName(this.getClass().getName());
		this.createRowData();
		this.defaultAttributeSetting();
	}

	/**
	 * @see javax.swing.table.TableModel#getRowCount()
	 */

	public int getRowCount() {

		// Only enabled rows are visible; for example 10 rows with 3 disabled give 7.
		return (this.rowNames.size() - this.getNumberOfDisabledAttributes());
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */

	public int getColumnCount() {
		return this.columnNames.length;
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */

	public String getColumnName(int col) {
		return this.columnNames[col];
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnClass(int)
	 */

	public Class getColumnClass(int col) {
		return this.columnClasses[col];
	}

	public void setValueAt(final int r, final int col) {
	}

	public void clear() {
	}

	public Object getValueAt(final int rr, final int col) {
		// Translates the visible row into an internal index; an unmatched row gives -1, which
		// makes the get below throw and return the "unknown" text.
		final int r = this.getInternalRowId(rr);

		try {

			switch (col) {

				case 0:
					return this.rowNames.get(r).toString();

				case 1:
					return this.rowValues.get(r);

				default:
					return i18n.getString("unknown");
			}
		} catch (Exception e) {
			return i18n.getString("unknown");
		}
	}

	/**
	 * Reloads the latest stored version of the object if its
	 * getCommonName accessor cannot be invoked.
	 */

	protected BoundObjectInstance updatePOID(BoundObjectInstance object) {

		try {

			// getCommonName is invoked only as a probe: if it succeeds, the object is kept and
			// null is returned.
			final Class c = object.getClass();

			final Class[] param = null;
			final Method method;

			try {
				method = c.getMethod("getCommonName", param);
			} catch (NoSuchMethodException | SecurityException e) {
				final Exception exp1 = e;

				// An object without a public getCommonName is never reloaded.
				return null;
			}
			final Object[] args = null;
			method.invoke(object, args);

			return null;
		} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException exp2) {

			try {

				final POID poid = object.getPOID();
				// The search key keeps only the type name and name of the original POID, so the
				// search is not bound to the exact stored entry.
				final POID wildCardPOID =
					new POID("", poid.getTypeName(), poid.getName(), "");

				final InformationDirectory infoDir =
					InfoSessionHandler.get().getInformationDirectory(poid);

				final Project project = InfoSessionHandler.get().getProject(poid);
				final String filter = ("(tgisPOID=" + wildCardPOID.toLDAPSearchExpr()) + ")";

				final List ioeList = InformationDirectory.search(project, filter);

				// Only the first search hit is used, and its slot supplies the latest stored entry
				// for that POID.
				if (ioeList.isEmpty()) {
					return null;
				}

				final InformationObjectEntry ioe = (InformationObjectEntry) ioeList.get(0);
				final IOSlot ioSlot = infoDir.getIOSlot(ioe.getPOID());
				final InformationObjectEntry latestIOE =
					ioSlot.getLatestEntry(ioe.getPOID());

				try {

					final InformationObjectEntry latestIOEwithExt =
						infoDir.getInformationObjectEntryWithExt(latestIOE.getPOID());

					return infoDir.retrieve(latestIOEwithExt, 1L);
				} catch (DirectoryException exp3) {

					// If the entry with extensions cannot be loaded, the plain latest entry is
					// retrieved instead.
					return infoDir.retrieve(latestIOE, 1L);
				}
			} catch (InvalidOIDException | DirectoryException exp4) {

				return null;
			}
		}
	}

	/**
	 * Rebuilds both row lists from the current object; externalObjects is cleared too, because
	 * getter results fill it again below.
	 */
	public void createRowData() {

		this.externalObjects.clear();
		this.rowNames.clear();
		this.rowValues.clear();

		boolean createFlag = false;

		// Visibility flags are created only on the first build, while the list is empty; later
		// rebuilds keep existing flags, which are then matched to the new rows by position.
		if (this.enabledAttributes.isEmpty()) {

			createFlag = true;
		}

		if ( object instanceof Properties) {

		    Properties properties = (Properties) object;

		    // For Properties each string key becomes a row, labelled through getRowAttribute with
		    // String.class as the class for the lookup.
		    for (String key: properties.stringPropertyNames())
		    {
		        String attr = this.getRowAttribute(String.class, key);

		        this.rowNames.add(attr);

		        String propertyValue = properties.getProperty(key);

		        this.rowValues.add( (propertyValue == null ? i18n.getString("not set") : propertyValue));

		        if (createFlag) {

		         this.enabledAttributes.add(true);
		        }

		    }
		} else {

			final Class objectClass = this.object.getClass();

			// Class.getMethods returns public methods in no fixed order, so the row order follows
			// that array.
			final Method[] method = objectClass.getMethods();
			final List getMethods = new ArrayList();

			int typeIndex = -1;
			int typeXIndex = -1;

			for (int i = 0; i < method.length; i++) {

				// Only no-argument getters are used, and the names listed here are skipped;
				// matching ignores case.
				if (method[i].getName().startsWith("get")
					&& (method[i].getParameterTypes().length == 0)
					&& (method[i].getName().compareToIgnoreCase("getProducts")
					!= 0)
					&& (method[i].getName().compareToIgnoreCase("getProcesses")
					!= 0)
					&& (method[i].getName().compareToIgnoreCase("getSuccessors")
					!= 0)
					&& (method[i].getName().compareToIgnoreCase(
						"getSerializedForm") != 0)
					&& (method[i].getName().compareToIgnoreCase("getPackage")
					!= 0)
					&& (method[i].getName().compareToIgnoreCase(
						"getPackageName") != 0)
					&& (method[i].getName().compareToIgnoreCase("getAssignee")
					!= 0)
					&& (method[i].getName().compareToIgnoreCase(
						"getAdditionalNamespaces") != 0)
					&& (method[i].getName().compareToIgnoreCase(
						"getNamespace") != 0)
					&& (method[i].getName().compareToIgnoreCase(
						"getNamespacePrefix") != 0)
					&& (method[i].getName().compareToIgnoreCase("getNamespaceURI")
					!= 0)
					&& (method[i].getName().compareToIgnoreCase("getText")
					!= 0)
					&& (method[i].getName().compareToIgnoreCase("getTextTrim")
					!= 0)
					&& (method[i].getName().compareToIgnoreCase("getObjectSet")
					!= 0)
					&& (method[i].getName().compareToIgnoreCase(
						"getObjectSetImpl") != 0)
					&& (method[i].getName().compareToIgnoreCase("getAPIClass")
					!= 0)
					&& (method[i].getName().compareToIgnoreCase("getClass")
					!= 0)
					&& (method[i].getName().compareToIgnoreCase("getObjId")
					!= 0)
					&& (method[i].getName().compareToIgnoreCase(
						"getBaseObject") != 0)
					&& (method[i].getName().compareToIgnoreCase("getBasePOID")
					!= 0)
					&& (method[i].getName().compareToIgnoreCase(
						"getBaseObjectPOID") != 0)
					&& (method[i].getName().compareToIgnoreCase(
						"getBaseObjectEntry") != 0)
					&& (method[i].getName().compareToIgnoreCase("getLateBoundObj")
					!= 0)
					&& (method[i].getName().compareToIgnoreCase(
						"getMixedContent") != 0)
					&& (method[i].getName().compareToIgnoreCase("getAccessControl")
					!= 0)) {
					if (method[i].getName().compareToIgnoreCase("getType") == 0) {

						typeIndex = i;
					}

					if (method[i].getName().compareToIgnoreCase("getTypeX") == 0) {

						typeXIndex = i;
					}

					getMethods.add(method[i]);
				}
			}

			// If both getType and getTypeX exist, only the TypeX row is shown.
			if ((typeIndex >= 0) && (typeXIndex >= 0)) {

				getMethods.remove(method[typeIndex]);
			}

			Iterator tmpListIter = getMethods.iterator();

			while (tmpListIter.hasNext()) {

				final Method tmpMethod = (Method) tmpListIter.next();

				final String attribName =
					this.getRowAttribute(objectClass,
										 tmpMethod.getName().substring(3));

				// A label that is already present is skipped, so two getters with the same label
				// give one row and only the first getter is called.
				if (!this.rowNames.contains(attribName)) {
					this.rowNames.add(attribName);

					if (createFlag) {

						this.enabledAttributes.add(true);
					}

					Object[] args = null;

					try {

						final Class returnClass = tmpMethod.getReturnType();
						Object tmpObj = tmpMethod.invoke(this.object, args);

						if (tmpObj != null) {

							// For an array result the row shows the component type's
							// Class.toString, e.g. "class java.lang.String" for a String[], not
							// the array contents.
							if (returnClass.isArray()) {

								final Class returnClassBase =
									returnClass.getComponentType();
								this.rowValues.add("" + returnClassBase.toString());
							} else if (returnClass.isPrimitive()) {
								this.rowValues.add(tmpObj.toString());
							} else if (!returnClass.isPrimitive()) {

								// Extended attributes and aliases do not get a row of their own;
								// their entries are merged in as separate rows by
								// expandAttributes.
								if (tmpMethod.getName()
										.compareToIgnoreCase("getExtendedAttributes")
									== 0) {
									this.rowNames.remove(attribName);
									this.expandAttributes(tmpObj);
								} else if (tmpMethod.getName()
											   .compareToIgnoreCase("getAliases")
										   == 0) {
									this.rowNames.remove(attribName);
									this.expandAttributes(tmpObj);
								} else if (tmpMethod.getName()
												 .compareToIgnoreCase(
													 "getCrossSectionXXXX") == 0) {
									// These values are collected for showExternalObjects, which
									// appends their rows after all getter rows.
									this.rowNames.remove(attribName);
									this.externalObjects.put(tmpObj,
															 attribName);
								} else if (tmpMethod.getName()
													 .compareToIgnoreCase(
														 "getRawMaterialXXXX") == 0) {
										this.rowNames.remove(attribName);
										this.externalObjects.put(tmpObj,
																 attribName);
								} else {

									// The renderer gets the attribute name without the "get"
									// prefix, e.g. "Weight" for getWeight, and may replace the
									// value with a formatted one.
									if (this.unitRenderer != null) {

										tmpObj =
											this.unitRenderer.getUnit(tmpObj,
																	  tmpMethod.getName()
																	   .substring(3));
									}

									this.rowValues.add(tmpObj);
								}
							}

							// we are looking for a common name we can use as a description for this object
							if (tmpMethod.getName().compareToIgnoreCase("getCommonName") == 0)
								this.setCommonName(tmpObj.toString());
						} else if (System.getProperty("org.bradetia.appfw.views.models.showUnsetValues",
													  "1").compareTo("0") == 0) {
							// With the system property showUnsetValues set to "0", rows for
							// getters that return null are dropped; any other value, or no
							// property, shows them as "not set".
							this.rowNames.remove(attribName);
						} else {
							this.rowValues.add(i18n.getString("not set"));
						}
					} catch (InvocationTargetException inote) {

						// A getter that throws is handled like one that returned null.
						if (System.getProperty("org.bradetia.appfw.views.models.showUnsetValues",
											   "1")
								.compareTo("0") == 0) {
							this.rowNames.remove(attribName);
						} else {
							this.rowValues.add(i18n.getString("not set"));
						}
					} catch (IllegalAccessException illae) {
						log.debug("property access error", illae);
						this.rowValues.add(i18n.getString("ACCESS ERROR"));
					}
				}
			}

			// The cutting description and the external objects are added after all getter rows, so
			// they always come last.
			this.addCuttingDescription();

			this.showExternalObjects();
		}
	}

	protected void showExternalObjects() {

		// HashMap iteration order is unspecified, so several external objects may appear in any
		// order.
		if ((this.externalObjects == null) || (this.externalObjects.size() < 1)
			) {
			return;
		}

		final Set extObjs = this.externalObjects.keySet();
		Iterator tmpIter = extObjs.iterator();

		while (tmpIter.hasNext()) {

			final Object extObj = tmpIter.next();
			final String name = (String) this.externalObjects.get(extObj);

			this.expandExternalObject(name, extObj);
		}
	}

	public final void setUnitRenderer(
		ObjectPropertyTableUnitRenderer renderer) {
		this.unitRenderer = renderer;
	}

	public void removeUnitRenderer() {
		this.unitRenderer = null;
	}

	/**
	 * Appends a blank separator row, then the visible rows of a nested model built for the object;
	 * the first nested row takes attributeName as its label.
	 */
	protected void expandExternalObject(final String attributeName, final Object object) {

		// The nested model runs the full initialize, so a bound object may be reloaded from the
		// directory, and its default hidden rows are left out.
		final ObjectPropertyTableModel tmpModel =
			new ObjectPropertyTableModel(object,
										 new ObjectPropertyTableUnitRenderer());

		tmpModel.getColumnCount();
		final int rows = tmpModel.getRowCount();

		// An object with no visible rows adds nothing, not even the separator.
		if (rows <= 0) {return;}

		this.rowNames.add(" ");
		this.rowValues.add(" ");

		for (int r = 0; r < rows; r++) {

			if ((r == 0) && (attributeName != null)) {
				this.rowNames.add(attributeName);
			} else {
				this.rowNames.add( (String) tmpModel.getValueAt(r, 0));
			}

			this.rowValues.add(tmpModel.getValueAt(r, 1));
		}
	}

	protected void expandAttributes(final Object object) {

		try {

			// Map entries become rows if the value is a KeyValue, or if both key and value are
			// strings; labels are bundle translations of the key.
			if (object instanceof Map) {

				final Map tmpSeq = (Map) object;
				Iterator tmpIter = tmpSeq.keySet().iterator();

				while (tmpIter.hasNext()) {

					final Object key = tmpIter.next();
					final Object tmpInst = tmpSeq.get(key);

					if (tmpInst instanceof KeyValue) {

						final KeyValue tmpInstNew = (KeyValue) tmpInst;
						// ResourceBundle.getString throws for a missing key; that ends the
						// expansion through the catch below, leaving the rows added so far in
						// place.
						final String attribName = i18n.getString(tmpInstNew.getKey());

						if (!this.rowNames.contains(attribName)) {
							this.rowNames.add(attribName);
							this.rowValues.add(tmpInstNew.getValue());
						}
					} else if ((tmpInst instanceof String) && (key instanceof String)) {

						final String attribName = i18n.getString( (String) key);

						if (!this.rowNames.contains(attribName)) {
							this.rowNames.add(attribName);
							this.rowValues.add( (String) tmpInst);
						}
					}
				}

				// A Map is never checked again as a Set or List.
				return;
			}
		} catch (Exception e) {

			log.debug("expandAttributes()", e);

			return;
		}

		try {

			// For a Set and for a List, only KeyValue elements produce rows; any other element is
			// ignored.
			if (object instanceof Set) {

				final Set tmpSeq = (Set) object;
				Iterator tmpIter = tmpSeq.iterator();

				while (tmpIter.hasNext()) {

					final Object tmpInst = tmpIter.next();

					if (tmpInst instanceof KeyValue) {

						final KeyValue tmpInstNew = (KeyValue) tmpInst;
						final String attribName = i18n.getString(tmpInstNew.getKey());

						if (!this.rowNames.contains(attribName)) {
							this.rowNames.add(attribName);
							this.rowValues.add(tmpInstNew.getValue());
						}
					}
				}

				return;
			}
		} catch (Exception e) {

			log.debug("expandAttributes()", e);

			return;
		}

		try {

			if (object instanceof List) {

				final List tmpSeq = (List) object;
				Iterator tmpIter = tmpSeq.iterator();

				while (tmpIter.hasNext()) {

					final Object tmpInst = tmpIter.next();

					if (tmpInst instanceof KeyValue) {

						final KeyValue tmpInstNew = (KeyValue) tmpInst;
						final String attribName = i18n.getString(tmpInstNew.getKey());

						if (!this.rowNames.contains(attribName)) {
							this.rowNames.add(attribName);
							this.rowValues.add(tmpInstNew.getValue());
						}
					}
				}
			}
		} catch (Exception e) {
			log.debug("expandAttributes()", e);
		}

	}

	/**
	 * Strips the package and one technical suffix, e.g. "a.b.PlateJNDIBased" gives "Plate" and
	 * "a.b.PlateDATASETImpl" gives "Plate"; a name without a dot is kept whole.
	 */
	public String ermClassNameMapper(String className) {

		int index = className.lastIndexOf(".");
		className = className.substring(index + 1, className.length());

		if (className.endsWith("JNDIBased")) {

			index = className.indexOf("JNDIBased");

			className = className.substring(0, index);
		}

		if (className.endsWith("DATASETImpl")) {

			index = className.indexOf("DATASETImpl");

			className = className.substring(0, index);
		}

		return className;
	}

	/**
	 * Searches the interfaces of c depth first, in getInterfaces order, for a bundle key
	 * "Interface.attribName"; the first hit wins, and superclasses are not searched.
	 */
	protected String recRowAttribute(final Class c, final String attribName) {

		String res = null;

		if (c.getInterfaces().length > 0) {

			final Class[] cTmpL = c.getInterfaces();

			if (cTmpL != null) {

				for (int i = 0, imax = cTmpL.length; i < imax; i++) {

					final Class cTmpL1 = cTmpL[i];

					if (i18n.containsKey(this.ermClassNameMapper(cTmpL1.getName())
												   + ("." + attribName))) {
						res = this.ermClassNameMapper(cTmpL1.getName())
							  + ("." + attribName);

						break;
					} else {

						res = this.recRowAttribute(cTmpL1, attribName);

						if (res != null) {
							break;
						}
					}
				}
			}
		}

		return res;
	}

	/**
	 * Resolves a display label: first a key based on the class's simplified name, then on its
	 * interfaces, and as a last resort the raw attribute name.
	 */
	public String getRowAttribute(final Class c, final String attribName) {

		String res = null;

		if (i18n.containsKey(this.ermClassNameMapper(c.getName())
									   + ("." + attribName))) {

			res = this.ermClassNameMapper(c.getName()) + ("." + attribName);
		}else {

			res = this.recRowAttribute(c, attribName);
		}

		if (res != null) {

			res = i18n.getString(res);
		} else {

			String attrLabel = attribName;

			// An all-uppercase name such as "POID" is kept unchanged; other names are passed
			// through toFirstCharLowerCase.
			if (StringHelper.isNotEmpty(attrLabel) && !attrLabel.toUpperCase()
					  .equals(attrLabel)) {

				attrLabel = StringHelper.toFirstCharLowerCase(attrLabel
					);
			}

			res = attrLabel;
		}

		return res;
	}

	/**
	 * Returns the live flag list, so changes to it show at once in getRowCount and getValueAt.
	 */
	public List getAttributeState() {

		return this.enabledAttributes;
	}

	/**
	 * A non-empty list set before a rebuild is kept by createRowData, which only creates flags
	 * when the list is empty.
	 */
	public void setAttributeState(final List as) {
		this.enabledAttributes = as;
	}

	public void setAttributeState(final int col, final boolean value) {
		this.enabledAttributes.set(col, new Boolean(value));
	}

	public void setAttributeState(final String name, final boolean value) {

		// Labels that are not in the table are ignored; the first row whose label matches gets the
		// new state.
		final int col = this.findAttributeRow(name);

		if (col > -1) {
			this.enabledAttributes.set(this.findAttributeRow(name),
									   new Boolean(value));
		}
	}

	/**
	 * Matches the translated label exactly, as produced by getRowAttribute, and returns the
	 * internal index, not the visible one.
	 */
	public int findAttributeRow(final String name) {

		for (int i = 0; i < this.rowNames.size(); i++) {

			if (this.rowNames.get(i).equals(name)) {
				return i;
			}
		}

		return -1;
	}

	public int getNumberOfDisabledAttributes() {

		int count = 0;
		final Boolean check = new Boolean(false);

		for (int i = 0; i < this.rowNames.size(); i++) {

			// Rows without a flag count as enabled and are not counted here.
			if (i < this.enabledAttributes.size()) {
				if (this.enabledAttributes.get(i).equals(check)) {
					count++;
				}
			}
		}

		return count;
	}

	/**
	 * Maps a visible row index to the internal row index, skipping
	 * disabled attributes.
	 */

	protected int getInternalRowId(final int col) {

		int ic = -1;

		final Boolean check = new Boolean(true);

		// Counts enabled rows until the count reaches the visible index; e.g. flags
		// [true,false,true] and visible row 1 give internal row 2.
		for (int i = 0; i < this.rowNames.size(); i++) {

			if (i < this.enabledAttributes.size()) {

				if (this.enabledAttributes.get(i).equals(check)) {
					ic++;
				}
			} else {
				ic++;
			}

			if (ic == col) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Hides technical rows by their translated labels; labels computed with the same class as
	 * createRowData match the getter rows, and names not in the table are ignored.
	 */
	public void defaultAttributeSetting() {

		final Class c = this.object.getClass();

		this.setAttributeState(this.getRowAttribute(c, "Attributes"),
							   false);
		this.setAttributeState(this.getRowAttribute(c, "Children"), false);
		this.setAttributeState(this.getRowAttribute(c, "Contributors"),
							   false);
		this.setAttributeState(this.getRowAttribute(c, "DataAsMap"), false);
		this.setAttributeState(this.getRowAttribute(c, "Data"), false);
		this.setAttributeState(this.getRowAttribute(c, "Parents"), false);
		this.setAttributeState(this.getRowAttribute(c, "Parent"), false);
		this.setAttributeState(this.getRowAttribute(c, "Document"), false);
		this.setAttributeState(this.getRowAttribute(c, "Name"), false);
		this.setAttributeState(this.getRowAttribute(c, "TypeName"), false);
		this.setAttributeState(this.getRowAttribute(c, "Namespace"), false);
		this.setAttributeState(this.getRowAttribute(c, "NamespacePrefix"),
							   false);
		this.setAttributeState(this.getRowAttribute(c, "NamespaceURI"),
							   false);
		this.setAttributeState(this.getRowAttribute(c, "Text"), false);
		this.setAttributeState(this.getRowAttribute(c, "TextTrim"), false);
		this.setAttributeState(this.getRowAttribute(c, "ObjectSet"), false);
		this.setAttributeState(this.getRowAttribute(c, "ObjectSetImpl"),
							   false);
		this.setAttributeState(this.getRowAttribute(c, "APIClass"), false);
		this.setAttributeState(this.getRowAttribute(c, "Version"), false);
		this.setAttributeState(this.getRowAttribute(c, "POID"), false);
		this.setAttributeState(this.getRowAttribute(c, "Class"), false);
		this.setAttributeState(this.getRowAttribute(c, "ObjId"), false);
		this.setAttributeState(this.getRowAttribute(c, "LateBoundObj"),
							   false);
		this.setAttributeState(this.getRowAttribute(c, "EventLogs"),
							   false);
		this.setAttributeState(this.getRowAttribute(c, "SerializedData"),
							   false);
		this.setAttributeState(this.getRowAttribute(c, "Base"), false);
		this.setAttributeState(this.getRowAttribute(c, "Context"), false);
        this.setAttributeState(this.getRowAttribute(c, "Vkey"), false);
        this.setAttributeState(this.getRowAttribute(c, "DN"), false);
        this.setAttributeState(this.getRowAttribute(c, "ParentDN"), false);
        this.setAttributeState(this.getRowAttribute(c, "RCID"), false);
        this.setAttributeState(this.getRowAttribute(c, "RDN"), false);
        this.setAttributeState(this.getRowAttribute(c, "Targets"), false);
        this.setAttributeState(this.getRowAttribute(c, "ExtendedAttributes"), false);
        this.setAttributeState(this.getRowAttribute(c, "Predecessors"), false);

        this.setAttributeState(this.getRowAttribute(c, "References"), false);
        this.setAttributeState(this.getRowAttribute(c, "RootBaseObjectEntry"),
        					   false);
        this.setAttributeState(this.getRowAttribute(c, "ExtPOID"), false);
        this.setAttributeState(this.getRowAttribute(c, "ExtensionRefs"), false);
        this.setAttributeState(this.getRowAttribute(c, "LastExtensionRef"), false);
        this.setAttributeState(this.getRowAttribute(c, "LastExtension"), false);
        this.setAttributeState(this.getRowAttribute(c, "IOSlot"), false);
        this.setAttributeState(this.getRowAttribute(c, "States"), false);
        this.setAttributeState(this.getRowAttribute(c, "Events"), false);

	}

	public List getAttributeNames() {

		return this.rowNames;
	}

	public String getAttributeName(final int count) {

		return this.rowNames.get(count);
	}

	/**
	 * Only the value column reports itself editable; labels cannot be edited.
	 */
	public boolean isCellEditable(int row, int col) {

		if (col == 0) {
			return false;
		} else {
			return true;
		}
	}

	public void setValueAt(Object value, int row, int col) {
		this.fireTableCellUpdated(row, col);
	}

	public Object getObject() {

		return this.object;
	}

	/**
	 * Uses the bundle text for "DncId" as the label and the description object itself as the
	 * value.
	 */
	protected void addCuttingDescription() {

		if (this.cuttingDescription == null) {
			return;
		}

		this.rowNames.add(i18n.getString("DncId"));
		this.rowValues.add(this.cuttingDescription);
	}

	/**
	 * Only a bound Plate or Profile can have a cutting description; any other object gives null
	 * and no extra row.
	 */
	protected Object findCuttingDescription(final Object obj) {

		if (!(obj instanceof BoundObjectInstance)) {
			return null;
		}

		final BoundObjectInstance tmpInst = (BoundObjectInstance) obj;

		if (tmpInst instanceof Plate) {
			return this.findPlateCuttingDescription( (Plate) tmpInst);
		} else if (tmpInst instanceof Profile) {
			return this.findProfileCuttingDescription( (Profile) tmpInst);
		}

		return null;
	}

	/**
	 * Returns the first parent that is a plate cutting description, in the order given by
	 * getParents.
	 */
	protected Object findPlateCuttingDescription(final Plate plate) {

		final List tmpList = plate.getParents();
		final Iterator tmpIter = tmpList.iterator();

		while (tmpIter.hasNext()) {

			final Object tmpObj = tmpIter.next();

			if (tmpObj instanceof PlateCuttingDescription) {
				return tmpObj;
			}
		}

		return null;
	}

	/**
	 * For a profile, the first parent that is either a profile or a plate cutting description is
	 * returned, whichever comes first.
	 */
	protected Object findProfileCuttingDescription(final Profile profile) {

		final List tmpList = profile.getParents();
		final Iterator tmpIter = tmpList.iterator();

		while (tmpIter.hasNext()) {

			final Object tmpObj = tmpIter.next();

			if (tmpObj instanceof ProfileCuttingDescription) {
				return tmpObj;
			} else if (tmpObj instanceof PlateCuttingDescription) {
				return tmpObj;
			}
		}

		return null;
	}
}
