package org.bradetia.appfw.appbeans;

/**
 * Checked exception: callers must catch or declare it.
 */
public class AppViewportExistsException extends java.lang.Exception
{

  /**
   * Creates a new AppViewportExistsException object.
   */
  public AppViewportExistsException()
  {
    super();
  }

  /**
   * Creates a new AppViewportExistsException object.
   *
   * @param str the detail message.
   */
  public AppViewportExistsException(String str)
  {
    super(str);
  }
}
