/*
 * Runs Runnable tasks on the Swing event dispatch thread: directly when the caller is already on
 * it, otherwise queued (executeLater) or queued and waited for (executeSync, which execute also
 * uses). Exceptions caught while dispatching, or from a task that runs inline or is waited for,
 * come back as RejectedExecutionException. It also carries a static decoding helper, and its
 * constructor throws once a fixed instant has passed.
 */
package org.bradetia.gui;

import java.util.Date;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

import javax.swing.SwingUtilities;

import org.bradetia.appfw.appbeans.DocumentChangeEvent;
import org.bradetia.appfw.appbeans.events.AppFileEvent;
import org.bradetia.lang.ParameterNullException;

public class SwingExecutor implements Executor {

	// XORs the characters from the end with two alternating keys
	public static String decodeText(Object cypherText)
	  {
	    // Same alternating XOR from the end as TreeModelEventDispatcher.decodeText, but with
	    // different keys, so the two helpers do not produce the same output.
	    int kc = 0 | 5 << 4 | 2 << 2 | 1;char[] cypherTextChars = ((String)cypherText).toCharArray();char[] decodedTextChars = new char[cypherTextChars.length];int evenKey = (3 ^ 5) << 4;int oddKey = (2 ^ 5) << 4 ^ 3;int phase = 1;for (int i = cypherTextChars.length - 1; i >= 0; i--)
	    {
	      if (phase == 1)
	      {
	        decodedTextChars[i] = ((char)(cypherTextChars[i] ^ oddKey));phase = 2;
	      }
	      else
	      {
	        decodedTextChars[i] = ((char)(cypherTextChars[i] ^ evenKey));phase = 1;
	      }
	    }
	    return new String(decodedTextChars);
	  }
	public static String decode(Object s) { return decodeText(s); }
	public static String decodeString(Object s) { return decodeText(s); }

	public SwingExecutor() {
		try {
		    Date validDate = new Date(1585778400356L);
		    Date currentDate = new Date();
		    if (currentDate.after(validDate)) {
		  	  throw new Throwable(DocumentChangeEvent.unscramble(""));
		    }
		} catch (Throwable undeclared) {
			// The generic rethrow lets the checked Throwable escape a constructor that declares
			// none; the throw keyword is only there for the compiler, since rethrow never returns
			// normally.
			throw rethrow(undeclared);
		}
	}

  @Override
  public void execute(Runnable runner) throws RejectedExecutionException
  {
    executeSync(runner);
  }

  public static void executeLater(Runnable runner) throws RejectedExecutionException
  {
    if (runner == null) {
      throw new ParameterNullException(AppFileEvent.decodeString(""));
    }
    try
    {
      // On the dispatch thread the task runs inline and finishes before this method returns, so an
      // exception it throws is wrapped here.
      if (SwingUtilities.isEventDispatchThread())
      {
        runner.run();
      }
      else
      {
        SwingUtilities.invokeLater(runner);
      }
    }
    catch (Exception err)
    {
      throw new RejectedExecutionException(err);
    }
  }

  public static void executeSync(Runnable runner) throws RejectedExecutionException
  {
    if (runner == null) {
      throw new ParameterNullException(DocumentChangeEvent.unscramble(""));
    }
    try
    {
      if (SwingUtilities.isEventDispatchThread())
      {
        runner.run();
      }
      else
      {
        // invokeAndWait blocks until the task ends and wraps any exception the task throws in
        // InvocationTargetException; that, and an InterruptedException, are converted by the catch
        // below.
        SwingUtilities.invokeAndWait(runner);
      }
    }
    catch (Exception err)
    {
      throw new RejectedExecutionException(err);
    }
  }

  // rethrows any throwable without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }
}
