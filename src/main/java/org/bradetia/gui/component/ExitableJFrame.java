package org.bradetia.gui.component;

import javax.swing.JFrame;

/**
 * Top level frame of a stand-alone run: closing it ends the application.
 */
public class ExitableJFrame extends JFrame {

    private static final long serialVersionUID = 1L;

    public ExitableJFrame(String title) {
        super(title);
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }
}
