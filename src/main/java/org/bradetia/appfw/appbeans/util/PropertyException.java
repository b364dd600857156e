package org.bradetia.appfw.appbeans.util;

/**
 *  This POJO is a simple encapsulation of property problems during operation.
 */
public class PropertyException extends Exception {

  private static final long serialVersionUID = 100120180810094601L;

  public PropertyException() {
    super();
  }

  public PropertyException(String s) {
    super(s);
  }

  /**
   * The causing exception is kept as the cause for stack traces.
   */
  public PropertyException(String s, Throwable hidden)  {
    super(s,hidden);
  }
}
