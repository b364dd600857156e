/*
 * Gives a description string; ProjectFilter casts its comparators to this type to build query
 * text.
 */
package org.bradetia.appfw.plugin.projectTree.filter;

public interface Describable
{
    public String describe();
}
