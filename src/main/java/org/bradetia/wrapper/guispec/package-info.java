/**
 * The GUI descriptions the object GUIs build forms and tables from. They are written to XML and
 * read back field by field (JAXB): the plain values of an item as XML attributes, its groups,
 * items and options as child elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
package org.bradetia.wrapper.guispec;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

