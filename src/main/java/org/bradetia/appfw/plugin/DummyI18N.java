package org.bradetia.appfw.plugin;

import java.text.MessageFormat;

/**
 * i18n stand-in which uses the labels themselves as texts.
 */
public class DummyI18N {

  public String get(String label) {
    return label;
  }

  /**
   * The label is used as a MessageFormat pattern, so {0} is replaced by value.
   */
  public String get(String label, String value) {
    return MessageFormat.format(label, value);
  }

  public String get(String label, Object[] values) {
    return MessageFormat.format(label, values);
  }
}
