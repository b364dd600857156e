package org.bradetia.wrapper.filter;

public class ObjectWrapperRuleTerm {
}
