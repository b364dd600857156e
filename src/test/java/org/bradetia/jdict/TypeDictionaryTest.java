/*
 * Reads a small XML schema whose named complex type Ship holds an element hull with an anonymous
 * type extending xs:anyType, and checks that Ship itself keeps exactly one field, hull, and no
 * base name.
 */
package org.bradetia.jdict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class TypeDictionaryTest {

	@Test
	public void nestedAnonymousTypeLeavesTheOuterTypeAlone() throws Exception {
		File schema = File.createTempFile("ships", ".xsd");
		schema.deleteOnExit();
		Files.writeString(schema.toPath(), "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">"
				+ "<xs:complexType name=\"Ship\"><xs:sequence><xs:element name=\"hull\"><xs:complexType>"
				+ "<xs:complexContent><xs:extension base=\"xs:anyType\"><xs:sequence>"
				+ "<xs:element name=\"plate\" type=\"xs:string\"/></xs:sequence>"
				+ "<xs:attribute name=\"id\" type=\"xs:int\"/></xs:extension></xs:complexContent>"
				+ "</xs:complexType></xs:element></xs:sequence></xs:complexType></xs:schema>");
		// The plate element, the id attribute and the xs:anyType base belong to hull's inner type
		// and must not be found on Ship.
		Class ship = new TypeDictionary().readSchema(schema.toURI(), "test", false).find("Ship");
		assertEquals(1, ship.getFields().length);
		assertEquals("hull", ship.getFields()[0].getName());
		assertNull(ship.getBaseName());
	}
}
