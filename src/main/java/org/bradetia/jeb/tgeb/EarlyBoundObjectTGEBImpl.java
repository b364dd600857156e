package org.bradetia.jeb.tgeb;

public class EarlyBoundObjectTGEBImpl extends org.bradetia.jeb.EarlyBoundObject {
}
