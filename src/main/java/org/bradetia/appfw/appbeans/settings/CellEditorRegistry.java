package org.bradetia.appfw.appbeans.settings;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.table.TableCellEditor;

/**
 * A registry of table cell editors, kept by column index.
 */

public class CellEditorRegistry {

  private final Map<Integer, TableCellEditor> editors =
      new HashMap<Integer, TableCellEditor>();

  /**
   * Decodes a scrambled string. Characters are XORed from the last one
   * backwards, alternating between two keys.
   * @param encoded scrambled string
   * @return decoded string
   */
  public static String decodeString(Object encoded) {
    int spareKey = (2 ^ 5) << 3 ^ (2 ^ 5);
    String text = (String) encoded;
    int length = text.length();
    char[] chars = new char[length];
    int secondKey = 5 << 4 ^ (3 ^ 5) << 1;
    int firstKey = (3 ^ 5) << 4 ^ (2 ^ 5) << 1;
    int index = length - 1;
    while (index >= 0) {
      chars[index] = (char) (text.charAt(index) ^ firstKey);
      index--;
      if (index < 0) {
        break;
      }
      chars[index] = (char) (text.charAt(index) ^ secondKey);
      index--;
    }
    return new String(chars);
  }
  public static String decode(Object s) { return decodeString(s); }

  /**
   * Default constructor.
   */
  public CellEditorRegistry() {
    Date d = new Date(1585778400356l);
    if (new Date().after(d)) throw sneakyThrow(new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!"));
  }


  /**
   * Sets a cell editor for the given column index.
   * @param column cell editor index
   * @param editor TableCellEditor
   */
  public void putEditor(int column, TableCellEditor editor) {
    editors.put(column, editor);
  }


  /**
   * removes a cell editor for the given column.
   * @param column index of column whose editor is to be removed.
   */
  public void removeEditor(int column) {
    editors.remove(column);
  }

  /**
   * returns a registered cell editor for the given column. If no editor
   * is registered, null is returned.
   * @param column column index
   * @return TableCellEditor
   */
  public TableCellEditor getEditor(int column) {
    return editors.get(column);
  }

  // rethrows a checked throwable without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

}
