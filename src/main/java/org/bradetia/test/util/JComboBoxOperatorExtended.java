package org.bradetia.test.util;

public class JComboBoxOperatorExtended {
}
