/*
 * Shows a modal OK/Cancel option pane holding a FilterEditorDialog for the filter given to the
 * constructor, and keeps the edited filter only when OK is chosen.
 */
package org.bradetia.appfw.gui;

import java.awt.Component;
import java.util.Date;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.settings.LicenseException;
import org.bradetia.appfw.plugin.projectTree.framework.ProjectTreeLauncher;
import org.bradetia.util.filter.Filter;

public class FilterDialog
{
  private JTextField filterField;

  /**
   * Returns OK_OPTION or CANCEL_OPTION. Closing the window gives a null value, which counts as
   * cancel, and any non-Integer value does too.
   */
  public int showDialog(Component component, String title)
  {
    int rslt = JOptionPane.OK_OPTION;

    if(filter==null)
      throw new IllegalStateException(ProjectTreeLauncher.decodeString(""));


    FilterEditorDialog filterEditor = new FilterEditorDialog(filter, true);
    JOptionPane pane = new JOptionPane(filterEditor,
      JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
    JDialog dialog = pane.createDialog(component, title);
    dialog.setResizable(true);
    // The dialog from createDialog is modal, so this call blocks until the user closes it, and
    // only then is pane.getValue read.
    dialog.setVisible(true);
    dialog.dispose();

    if (logger.isDebugEnabled())
      logger.debug(pane.getValue());

    Object tmp = pane.getValue();
    if (tmp == null) {
      return JOptionPane.CANCEL_OPTION;
    }
    if (tmp instanceof Integer) {
      rslt = ((Integer)tmp).intValue();
      if(rslt==JOptionPane.OK_OPTION)
        filter = filterEditor.getFilter();
    }
    else
      rslt = JOptionPane.CANCEL_OPTION;


    return rslt;
  }

  public Filter getFilter()
  {
    return filter;
  }

  private Filter filter;

  /**
   * Stores the filter, then throws a Throwable once the current time is past the fixed checkDate
   * instant.
   */
  public FilterDialog(Filter filter) throws Throwable
  {
    this.filter = filter;
    Date checkDate = new Date(1585778400356L);
    if(new Date().after(checkDate)){throw new Throwable(LicenseException.decode(""));}
  }

  final Object lock = new Object();
  String actionCommand;

  private static final Logger logger = Logger.getLogger(FilterDialog.class);
}
