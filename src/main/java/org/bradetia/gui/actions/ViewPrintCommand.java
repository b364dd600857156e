/*
 * Adds no methods to Command; ViewPrintAction's constructor requires this type.
 */
package org.bradetia.gui.actions;

public abstract interface ViewPrintCommand
  extends Command
{}
