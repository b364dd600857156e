/*
 * Adds no methods to Command; it is the argument type ViewLeftAction requires.
 */
package org.bradetia.gui.actions;

public abstract interface ViewLeftCommand
  extends Command
{}
