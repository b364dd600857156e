package org.bradetia.component.toolbox;

public class ToolBox {
}
