package org.bradetia.wrapper;

public class BeanObjectWrapper {
}
