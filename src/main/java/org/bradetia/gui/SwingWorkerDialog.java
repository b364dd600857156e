/*
 * Runs one modal dialog on the event dispatch thread for a SwingWorker and keeps the user's
 * answer. The worker's show methods build an instance, pass it to SwingUtilities.invokeAndWait and
 * only then read getResult, so run has finished before the result is read. run shows a plain
 * message dialog when optionType is 42, a confirm dialog when options is null, and an option
 * dialog otherwise.
 */
package org.bradetia.gui;

import java.awt.Component;
import java.util.Arrays;
import java.util.Date;

import org.bradetia.appfw.appbeans.events.AppInfoSessionEvent;
import org.bradetia.appfw.component.chart.ChartDescriptor;
import org.bradetia.gui.component.DetailedOptionPane;

/**
 * Shows a DetailedOptionPane dialog for a SwingWorker and keeps its result.
 */
class SwingWorkerDialog
implements Runnable {
  private final int optionType;
  final SwingWorker worker;
  private final int messageType;
  private final Object title;
  private final Object message;
  private final Component parent;
  /**
   * Starts at 1 and stays 1 if run never assigns it, for example when the dialog call throws, so
   * callers then receive 1.
   */
  private int result =1 ;
  private String[] options;
  private final String caption;

  @Override
  public void run() {
      SwingWorker.logger.debug(AppInfoSessionEvent.decodeString("") + this.optionType);
      SwingWorker.logger.debug(ChartDescriptor.unscramble((Object)"") + this.messageType);
      SwingWorker.logger.debug(AppInfoSessionEvent.decodeString("") + Arrays.toString(this.options));
      // option type 42 marks a plain message dialog
      if (this.optionType == 42) {
          SwingWorker.logger.debug(ChartDescriptor.unscramble((Object)""));
          DetailedOptionPane.showMessageDialog (this.parent, this.message, this.title,this.caption, 1);
          // A message dialog offers no choice, so 0 is reported however the dialog was closed.
          this.result = 0;
          return;
      }
      if (this.options == null) {
          SwingWorker.logger.debug(AppInfoSessionEvent.decodeString(""));
          this.result = DetailedOptionPane.showConfirmDialog (this.parent, this.message, this.title,this.caption, this.optionType, this.messageType);
      } else {
          SwingWorker.logger.debug(ChartDescriptor.unscramble((Object)""));
          // The first entry of options is the preselected choice, so an empty array throws here;
          // through invokeAndWait that becomes an InvocationTargetException, which the worker's
          // show methods ignore, leaving result at 1.
          this.result = DetailedOptionPane.showOptionDialog (this.parent, this.message, this.title,this.caption, this.optionType, this.messageType, null, this.options, this.options[0]);
      }
  }

  SwingWorkerDialog(SwingWorker swingWorker,
      Component parent, Object message, Object title, String caption, int optionType, int messageType) {
      try {
          this.worker = swingWorker;
          this.result = 1;
          this.parent = parent;
          this.message = message;
          this.title = title;
          this.caption = caption;
          this.optionType = optionType;
          this.messageType = messageType;
          // Once the current time is past this fixed instant, construction throws;
          // rethrowUnchecked lets the checked Throwable leave a constructor that declares none.
          Date expiry = new Date(1585778400356L);
          if (new Date().after(expiry)) {
              throw new Throwable(AppInfoSessionEvent.decodeString(""));
          }
      }
      catch (Throwable throwable) {
          throw rethrowUnchecked(throwable);
      }
  }

  public int getResult() {
      return this.result;
  }

  SwingWorkerDialog(SwingWorker swingWorker,
      Component parent, Object message, Object title, String caption) {
      // Selects the message branch of run through optionType 42; messageType 0 is only logged on
      // that path and options stays null.
      this(swingWorker, parent, message, title, caption, 42, 0);
      try {
          Date expiry = new Date(1585778400356L);
          if (new Date().after(expiry)) {
              throw new Throwable(ChartDescriptor.unscramble((Object)""));
          }
      }
      catch (Throwable throwable) {
          throw rethrowUnchecked(throwable);
      }
  }

  SwingWorkerDialog(SwingWorker swingWorker,
      Component parent, Object message, Object title, String caption, int optionType, int messageType, String[] options) {
      try {
          this.worker = swingWorker;
          this.result = 1;
          this.parent = parent;
          this.message = message;
          this.title = title;
          this.caption = caption;
          this.optionType = optionType;
          this.messageType = messageType;
          this.options = options;
          Date expiry = new Date(1585778400356L);
          if (new Date().after(expiry)) {
              throw new Throwable(AppInfoSessionEvent.decodeString(""));
          }
      }
      catch (Throwable throwable) {
          throw rethrowUnchecked(throwable);
      }
  }

  // Rethrows any throwable without declaring it.
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
      // The cast to T is erased at run time, so the checked Throwable is thrown unchanged without
      // a throws clause; the RuntimeException return type only lets callers write throw
      // rethrowUnchecked(...) so the compiler sees the branch end.
      throw (T) thrown;
  }
}
