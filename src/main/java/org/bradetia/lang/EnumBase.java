package org.bradetia.lang;

public class EnumBase {
}
