/*
 * Declares nothing beyond Command and serves only as a distinct type.
 */
package org.bradetia.gui.actions;

public interface ViewAddNormalCommand extends Command {
}
