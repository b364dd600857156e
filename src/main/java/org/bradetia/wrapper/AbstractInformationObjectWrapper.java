package org.bradetia.wrapper;

public class AbstractInformationObjectWrapper {
}
