/*
 * A JButton that records a toggled state. select and deselect keep three things in step: the flag,
 * the border (a lowered bevel when toggled, otherwise the border captured at construction) and the
 * enabled state, with the button disabled while toggled. toggle flips only the flag and the
 * enabled state, and the border changes only through updateBorder. Each constructor sets the flag
 * where given, calls configure, then checks the current time against a fixed timestamp and throws
 * a declared Throwable once it has passed.
 */
package org.bradetia.appfw.appbeans.settings;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.border.Border;

public class StatefulButton extends JButton  {

  protected boolean toggled = false;
  /**
   * Field initializers run after the JButton constructor, so this holds the border set there;
   * updateBorder restores it when the button is not toggled.
   */
  protected Border normalBorder = getBorder();

  /**
   * @param text String
   */
  public StatefulButton(String text) throws Throwable {
    super(text);
    configure();

    // Each constructor repeats this time check after configure has run.
    java.util.Date DATE6 = new java.util.Date(1585778400356L);
    if (new java.util.Date().after(DATE6))
      throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");

  }

  /**
   * @param text String
   * @param toggled boolean
   */
  public StatefulButton(String text, boolean toggled) throws Throwable {
    super(text);
    this.toggled = toggled;

    configure();

    java.util.Date DATE7 = new java.util.Date(1585778400356L);
    if (new java.util.Date().after(DATE7))
      throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");

  }


  /**
   * A constructor's toggled argument only reaches the border once this is called.
   */
  public void updateBorder()
  {
    if (toggled) {
      setBorder(BorderFactory.createLoweredBevelBorder());
    }
    else
      setBorder(normalBorder);
  }


  /**
   * @param text String
   * @param icon Icon
   */
  public StatefulButton(String text, Icon icon) throws Throwable {
    super(text, icon);
    configure();

    java.util.Date DATE5 = new java.util.Date(1585778400356L);
    if (new java.util.Date().after(DATE5))
      throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");

  }

  /**
   * Called by every constructor; it turns off the focus painting.
   */
  protected void configure()
  {
    setFocusPainted(false);
  }

  /**
   * @param icon Icon
   */
  public StatefulButton(Icon icon) throws Throwable {
    super(icon);
    configure();

    java.util.Date DATE4 = new java.util.Date(1585778400356L);
    if (new java.util.Date().after(DATE4))
      throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");

  }

  /**
   * @param text String
   * @param icon Icon
   * @param toggled boolean
   */
  public StatefulButton(String text, Icon icon,
			boolean toggled) throws Throwable {
    super(text, icon);
    this.toggled = toggled;

    configure();

    java.util.Date DATE3 = new java.util.Date(1585778400356L);
    if (new java.util.Date().after(DATE3))
      throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");

  }

  /**
   * @param icon Icon
   * @param toggled boolean
   */
  public StatefulButton(Icon icon, boolean toggled) throws Throwable {
    super(icon);
    this.toggled = toggled;

    configure();

    java.util.Date DATE2 = new java.util.Date(1585778400356L);
    if (new java.util.Date().after(DATE2))
      throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");

  }

  /**
   * @param toggled boolean
   */
  public StatefulButton(boolean toggled) throws Throwable {
    this.toggled = toggled;

    configure();

    java.util.Date DATE1 = new java.util.Date(1585778400356L);
    if (new java.util.Date().after(DATE1))
      throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");

  }

  /**
   * Disabling the button keeps it from being clicked again while it is selected.
   */
  public void select()
  {
    toggled = true;
    updateBorder();
    setEnabled(false);
  }

  public void deselect()
  {
    toggled = false;
    updateBorder();
    setEnabled(true);
  }

  public StatefulButton() throws Throwable {
    configure();

    java.util.Date DATE = new java.util.Date(1585778400356L);
    if (new java.util.Date().after(DATE))
      throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");

  }

  /**
   * @return boolean
   */
  public boolean isToggled()
  {
    return toggled;
  }

  /**
   * Flips the flag and the enabled state but leaves the border as it was.
   */
  public void toggle()
  {
    if (toggled == true) {
      toggled = false;
      setEnabled(true);
    }
    else {
      toggled = true;
      setEnabled(false);
    }
  }

}
