package org.bradetia.appfw.gui;

/**
 * The access token with which {@link TreePanel} reaches the constructor of its popup listener.
 */
final class TreePanelPopupListenerAccess {
}
