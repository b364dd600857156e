package org.bradetia.appfw.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

public class FilterDialogCommandListener implements ActionListener
{
  final FilterDialog this$0;

  public FilterDialogCommandListener(FilterDialog dialog)
    throws Throwable
  {
    this$0 = dialog;
    Date checkDate = new Date(1585778400356L);
    if(new Date().after(checkDate)){throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");}
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    synchronized(this$0.lock){
      this$0.actionCommand=e.getActionCommand();
      this$0.lock.notifyAll();
    }
  }
}
