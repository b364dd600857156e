/*
 * Wraps a JFreeChart DateChooserPanel in a modal OK/Cancel JOptionPane dialog. showDialog blocks
 * until the dialog is dismissed and turns the pane's value into a JOptionPane option code, and
 * getDate reads the date from the panel. main is a small demo in which a button opens the chooser
 * and copies the picked date into a label.
 */
package org.bradetia.gui.component;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.jfree.ui.DateChooserPanel;

/*
 A modal dialog for picking a date. The main method shows a
 label whose text is changed to the picked date when the user
 presses the button.
 */
public class DateChooser {
    /**
     * The panel holds the selection, and getDate reads it even after Cancel, so callers must check
     * the showDialog result first.
     */
    private DateChooserPanel dcp = null;

    private Date value;

    private Object sync = new Object();

    private String action = "";

    private JDialog dialog = null;

    private JOptionPane jop = null;

    public DateChooser() {
        this(new Date());
    }

    public DateChooser(Date start) {
        this(start, "Choose Date");
    }

    public DateChooser(String title) {
        this(new Date(), title);
    }

    public DateChooser(Date start, String title) {
        dcp = new DateChooserPanel(Calendar.getInstance(), false);
        // A null start date falls back to the current time.
        dcp.setDate(start != null ? start : new Date());
        jop = new JOptionPane(dcp, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION,
                /* icon= */null);
        // The dialog has no parent frame and is created once per chooser, so every showDialog call
        // reuses the same pane.
        dialog = jop.createDialog(null, title);
    }

    public int showDialog() {
        // The dialog from createDialog is modal, so this call returns only after it is dismissed.
        dialog.setVisible(true);
        value = dcp.getDate();
        // OK pressed = 0, no selection or cancel = 1 or 2, X pressed = null
        Object selectedValue = jop.getValue();
        // Closing with the window's X leaves the value null, and this is reported as
        // CANCEL_OPTION.
        if (selectedValue == null) {
            return JOptionPane.CANCEL_OPTION;
        }
        if (selectedValue instanceof Integer) {
            // The buttons give OK_OPTION (0) or CANCEL_OPTION (2), and these are returned
            // unchanged.
            return ((Integer) selectedValue).intValue();
        }
        return JOptionPane.OK_OPTION;
    }

    public Date getDate() {
        return dcp.getDate();
    }

    public void setDate(Date date) {
        dcp.setDate(date);
    }

    public static void main(String[] args) {
        JFrame f = new JFrame("Test DateChooser");
        f.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        });
        JLabel intro = new JLabel("The chosen date:");
        final JLabel date = new JLabel("");
        intro.setLabelFor(date);
        date.setForeground(Color.black);

        JButton button = new JButton("Pick a new date ...");
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                DateChooser o = new DateChooser();
                int answer = o.showDialog();
                // Only CANCEL_OPTION aborts, and a window close is reported as that same code.
                if (answer == JOptionPane.CANCEL_OPTION) {
                    System.out.println("cancel");
                    return;
                }
                Date d = o.getDate();
                date.setText(d.toString());
            }
        });

        JPanel contentPane = new JPanel();
        f.setContentPane(contentPane);
        contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
        contentPane.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));

        contentPane.add(intro);
        contentPane.add(date);
        contentPane.add(Box.createRigidArea(new Dimension(0, 10)));
        contentPane.add(button);

        // options:
        intro.setAlignmentX(0.5f); // centered look
        date.setAlignmentX(0.5f);
        button.setAlignmentX(0.5f);

        f.pack();
        f.setVisible(true);
    }
}
