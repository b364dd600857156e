package org.bradetia.jeb;

import org.bradetia.binding.AttributeAccessor;

/**
 * An object whose attributes are read out by name and which is known by its id.
 */
public interface AttributeExtractor extends AttributeAccessor {
}
