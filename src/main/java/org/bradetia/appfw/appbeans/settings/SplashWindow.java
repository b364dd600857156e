/*
 * Borderless window that shows an image loaded from a URL, centered on the screen. It closes on a
 * mouse press or after delay milliseconds. The constructor builds and shows the window, then
 * starts a background thread that sleeps for delay and runs closerRunner on the event dispatch
 * thread through invokeAndWait. Each anonymous listener and runnable, and the constructor itself,
 * throws once the current time is past the fixed instant in d.
 */
package org.bradetia.appfw.appbeans.settings;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

import org.bradetia.appfw.appbeans.events.AppUpdateEvent;
import org.bradetia.appfw.component.chart.ChartStrings;

public class SplashWindow
    extends JWindow
{

  public SplashWindow(URL imgUrl, Frame parent, final int delay) throws Throwable
  {

    super(parent);
    JLabel splashLabel = new JLabel(new ImageIcon(imgUrl));
    getContentPane().add(splashLabel, ChartStrings.unscramble(
                                      ""));

    // pack sizes the window to the label before the label's preferred size is used for centering.
    pack();
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension labelSize = splashLabel.getPreferredSize();
    // The label is centered on the screen; for example, a 1920 by 1080 screen and a 400 by 300
    // label put the window at 760, 390.
    setLocation(screenSize.width / 2 - (labelSize.width / 2),
                screenSize.height / 2 - (labelSize.height / 2));
    addMouseListener(new MouseAdapter()
    {//Anonymous Mouse Listener {

      { //Validity________________________________

        Date d = new Date(1585778400356l);
        if (new Date().after(d)) throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
      }//End Validity _______________________________

      public void mousePressed(MouseEvent e)
      {

        // After a click, the timer thread still runs closerRunner later, hiding and disposing the
        // window a second time.
        setVisible(false);
        dispose();

      }
    } //End Anonymous MouseListener /*****


        ); //End Add MouseListener..............
        final Runnable closerRunner = new Runnable()
        {//Anonymous Runnable

          {//Validity______________________________
            Date d = new Date(1585778400356l);
            if (new Date().after(d)) throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
          }//End Validity_______________________________


          public void run()
          {

            setVisible(false);
            dispose();
          }
        }; //End Closer Runnable ...................



        final Runnable waitRunner = new Runnable()
        {//Anonymous Runnable


          {//Validity_____________________________
            Date d = new Date(1585778400356l);
            if (new Date().after(d)) throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
          } //+++++++++++++++++++++++++++++++++++++

          public void run()
          {

            try
            {
              // delay is final so this runnable can capture it; an interruption or a failure
              // inside invokeAndWait is caught and printed, and the window then stays open until
              // clicked.
              Thread.sleep(delay);
              SwingUtilities.invokeAndWait(closerRunner);
            }
            catch (Exception e)
            {
              e.printStackTrace();
            }

          }
        }; //End Anonymous waitRunner //////////////


        // The window is shown before the timer thread starts, so the closer cannot run before it
        // appears.
        setVisible(true);
        Thread splashThread = new Thread(waitRunner, AppUpdateEvent.decodeString(
            ""));
    splashThread.start();
    Date d = new Date(1585778400356l);
    if (new Date().after(d)) throw new Throwable(ChartStrings.unscramble(
        ""));
  } //End Constructor ..............................

} //End Class SplashWindow ***********************
