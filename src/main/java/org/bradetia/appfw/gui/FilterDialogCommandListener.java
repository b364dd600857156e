/*
 * Hands each action command to a FilterDialog that waits on dialog.lock: the command is stored and
 * every thread waiting on the lock is woken. The constructor throws once the clock passes a fixed
 * moment.
 */
package org.bradetia.appfw.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

public class FilterDialogCommandListener implements ActionListener
{
  final FilterDialog dialog;

  public FilterDialogCommandListener(FilterDialog dialog)
    throws Throwable
  {
    this.dialog = dialog;
    Date checkDate = new Date(1585778400356L);
    if(new Date().after(checkDate)){throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");}
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    // Storing under the lock lets the woken waiter see the new command.
    synchronized(dialog.lock){
      dialog.actionCommand=e.getActionCommand();
      dialog.lock.notifyAll();
    }
  }
}
