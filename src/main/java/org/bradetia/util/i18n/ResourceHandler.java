package org.bradetia.util.i18n;

public class ResourceHandler {
}
