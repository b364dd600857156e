/*
 * Declares a Swing dialog type that adds nothing to JDialog.
 */
package org.bradetia.appfw.infobus;

import javax.swing.JDialog;

public class InfoSessionCloseDialog extends JDialog {
}
