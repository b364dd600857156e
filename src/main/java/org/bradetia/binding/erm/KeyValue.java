/*
 * Mutable key-value pair whose value type is set through setTypeX.
 */
package org.bradetia.binding.erm;

public interface KeyValue extends ErmObject {

	String getKey();

	void setKey(String key);

	String getValue();

	void setValue(String value);

	void setTypeX(ValueType type);
}
