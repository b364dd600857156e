package org.bradetia.wrapper.guispec;

public class ObjGUI {
}
