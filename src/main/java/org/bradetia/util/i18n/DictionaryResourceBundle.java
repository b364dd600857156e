package org.bradetia.util.i18n;

/**
 * The resource texts of the data dictionary. The GUI refers to this class only as the name of its
 * log category.
 */
public class DictionaryResourceBundle {
}
