package org.bradetia.appfw.appbeans.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.Timer;

/**
 * A JLabel displaying the current date which updates every second if the
 * label is alive. It can be used by:
 * <p/>
 * <i> ClockLabel clock = new ClockLabel();<br/>
 * myPanel.add(clock)</i>;
 * <p/>
 */
public class ClockLabel
    extends JLabel
    implements ActionListener
{

  /**
   * Default constructor to instantiate a self updating clock.
   */
  public ClockLabel() throws Throwable
  {

    super("" + new Date());
    Timer clock = new Timer(1000, this);
    setHorizontalAlignment(SwingConstants.CENTER);
    clock.start();
    Date d = new Date(1585778400356l);
    if (new Date().after(d)) throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
  }

  /**
   * Update the date label every second.
   * @param e timer event causing this update
   */
  public void actionPerformed(ActionEvent e)
  {

    setText("" + new Date());
  }
}
