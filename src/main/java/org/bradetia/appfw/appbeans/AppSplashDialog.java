/*
 * A borderless splash window: a WavePanel background carries a title label, and a transparent
 * status panel holds a message label and a progress bar. Callers update those two through the
 * getters. While debug logging is off, a Swing Timer repaints the background every 11 ms.
 * openSplash and closeSplash both run their work later through SwingExecutor. Setting ignoreClose
 * makes closeSplash do nothing, so the splash stays up until the flag is cleared. main shows a
 * demo splash that closes on a mouse click.
 */
package org.bradetia.appfw.appbeans;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.Timer;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.events.AppFileEvent;
import org.bradetia.appfw.appbeans.settings.UiUtils;
import org.bradetia.appfw.connection.ProfileSet;
import org.bradetia.gui.SwingExecutor;
import org.bradetia.util.logging.LoggingSystem;

public class AppSplashDialog extends JDialog implements ActionListener {
    /**
     * f may be null, as main passes; the early setLocationRelativeTo(null) runs before the size is
     * set, and openSplash centres the window again once it is visible.
     */
    public AppSplashDialog(Frame f, Icon i, String message) {
        super(f);
        setName(AppFileEvent.decodeString(""));
        setLocationRelativeTo(null);
        backgroundPanel = new WavePanel();
        // This uses the add(name, component) overload, so the string is taken as the BorderLayout
        // region.
        getContentPane().add(ProfileSet.decodeString(""), backgroundPanel);
        JLabel titleLabel = new JLabel(message, i, SwingConstants.LEFT);
        statusPanel = new JPanel(new BorderLayout());
        statusPanel.setBackground(Color.white);
        // Non-opaque so the wave background shows through the status area.
        statusPanel.setOpaque(false);
        messageLabel = new JLabel("");
        messageLabel.setOpaque(false);
        statusPanel.add(messageLabel, AppFileEvent.decodeString(""));
        progressBar = new JProgressBar();
        progressBar.setOpaque(false);
        progressBar.setValue(0);
        statusPanel.add(progressBar, ProfileSet.decodeString(""));
        backgroundPanel.setLayout(new BorderLayout());
        backgroundPanel.add(AppFileEvent.decodeString(""), titleLabel);
        backgroundPanel.add(ProfileSet.decodeString(""), statusPanel);
        backgroundPanel.setDoubleBuffered(true);
        // With an 11 ms delay the timer fires about 90 times a second (1000 / 11 ≈ 91). When debug
        // is enabled no timer is made and splashTimer stays null, which closeSplash checks.
        if (!logger.isDebugEnabled()) {
            splashTimer = new Timer(11, this);
            splashTimer.start();
        }
        try {
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        } catch (SecurityException se) {
            // Returning here leaves the default size and window decorations in place.
            return;
        }
        setSize(new Dimension(720, 400));
        // setUndecorated must be called before the dialog becomes displayable, which is why it
        // sits in the constructor, ahead of openSplash.
        setUndecorated(true);
        Date expiry = new Date(1585778400356L);
        if (new Date().after(expiry)) {
            throw sneakyThrow(new Throwable(AppFileEvent.decodeString("")));
        }
    }

    /**
     * Each timer tick ignores the event and only repaints the background, which animates it.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        backgroundPanel.repaint();
    }

    public void setIgnoreClose(boolean ignoreClose) {
        this.ignoreClose = ignoreClose;
    }

    public JLabel getMessageLabel() {
        return messageLabel;
    }

    public boolean isIgnoreClose() {
        return ignoreClose;
    }

    /**
     * When ignoreClose is false, this stops the timer at once and queues dispose, so a close from
     * any thread reaches Swing through the executor.
     */
    public void closeSplash() {
        if (ignoreClose) {
            return;
        }
        logger.debug(ProfileSet.decodeString(""));
        if (splashTimer != null) {
            splashTimer.stop();
        }
        SwingExecutor.executeLater(this::dispose);
    }

    /**
     * Centring happens after setVisible, when the size is settled. If UiUtils throws, the window
     * falls back to a fixed position of (100, 100).
     */
    public void openSplash() {
        SwingExecutor.executeLater(() -> {
            setVisible(true);
            try {
                UiUtils.centerComponent(this);
            } catch (RuntimeException e) {
                setLocation(100, 100);
            }
        });
    }

    public JProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * The demo sets the log level to INFO so debug is off and the repaint timer runs. Any
     * throwable, including the expiry one, is rethrown unchecked.
     */
    public static void main(String[] args) {
        try {
            Date expiry = new Date(1585778400356L);
            if (new Date().after(expiry)) {
                throw new Throwable(AppFileEvent.decodeString(""));
            }
            LoggingSystem.setUp();
            logger.setLevel(Level.INFO);
            ImageIcon im = new ImageIcon(AppSplashDialog.class.getResource(ProfileSet.decodeString("")));
            AppSplashDialog app = new AppSplashDialog(null, im, AppFileEvent.decodeString(""));
            app.addMouseListener(new MouseAdapter() {
                {
                    Date listenerExpiry = new Date(1585778400356L);
                    if (new Date().after(listenerExpiry)) {
                        throw sneakyThrow(new Throwable(""));
                    }
                }

                @Override
                public void mouseClicked(MouseEvent mouseEvent) {
                    app.closeSplash();
                }
            });
            app.openSplash();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Rethrows the given throwable without having to declare it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so checked throwables escape undeclared; the return type only
        // exists so callers can write throw.
        throw (T) thrown;
    }

    /**
     * Defaults to false, so closeSplash closes unless a caller opts out.
     */
    private boolean ignoreClose;
    private static final long serialVersionUID = 1L;
    /**
     * Null when debug logging was enabled at construction.
     */
    private Timer splashTimer;
    private static final Logger logger = Logger.getLogger(AppSplashDialog.class);
    private final JLabel messageLabel;
    private final JPanel statusPanel;
    private final WavePanel backgroundPanel;
    private final JProgressBar progressBar;
}
