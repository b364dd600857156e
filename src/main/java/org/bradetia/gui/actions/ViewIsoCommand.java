/*
 * Adds no members to Command; ViewIsoAction's constructor takes only this type.
 */
package org.bradetia.gui.actions;

public  interface ViewIsoCommand extends Command {
}
