/*
 * Dialog with a minimum width and height, 200 by 100 unless changed, that fitToMinimumSize
 * enforces on demand; nothing else applies the limits. Each constructor throws once the current
 * time is past the fixed instant in d.
 */
package org.bradetia.appfw.appbeans.settings;

import java.awt.Dimension;
import java.awt.Frame;
import java.util.Date;

import javax.swing.JDialog;

/**
 * Adds minimum Size settings to Dialog class
 */
public class MinSizeDialog extends JDialog {

  protected int minWidth = 200;
  protected int minHeight = 100;

  public MinSizeDialog() throws Throwable {

    Date d = new Date(1585778400356l);
    if (new Date().after(d)) throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
  }

  public MinSizeDialog(Frame frame)throws Throwable {
    super(frame);

    Date d = new Date(1585778400356l);
    if (new Date().after(d)) throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
  }

  public MinSizeDialog(Frame frame, boolean modal) throws Throwable{
    super(frame, modal);

    Date d = new Date(1585778400356l);
    if (new Date().after(d)) throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
  }

  public MinSizeDialog(Frame frame, String title, boolean modal){
    super(frame, title, modal);
    Date d = new Date(1585778400356l);
    if (new Date().after(d)) throw sneakyThrow(new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!"));
  }

  public void setMinWidth(int width) {
    minWidth = width;
  }

  public void setMinWidth( double d)
  {
    // Rounds up before truncating to int, so 150.2 becomes 151.
    minWidth = (int) Math.ceil(d);
  }

  public void setMinHeight(int height) {
    minHeight = height;
  }

  public void setMinHeight( double d)
  {
    minHeight = (int) Math.ceil(d);
  }

  // the argument is ignored
  public int getMinWidth(int x) {
    return minWidth;
  }

  // the argument is ignored
  public int getMinHeight(int y) {
    return minHeight;
  }

  /**
   * Each dimension is raised to its minimum on its own and larger values are kept; for example,
   * 300 by 50 becomes 300 by 100. The dialog is then centered by UiUtils.
   */
  public void fitToMinimumSize() {
    Dimension d = getSize();
    if (d.width < minWidth) {
      d.width = minWidth;
    }
    if (d.height < minHeight)
      d.height = minHeight;
    setSize(d);
    UiUtils.centerComponent(this);
  }

  // rethrows a checked throwable without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
