package org.bradetia.gui;

import java.awt.Component;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.ResourceBundle;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.naming.NoInitialContextException;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppGUI;
import org.bradetia.appfw.appbeans.DocumentChangeEvent;
import org.bradetia.appfw.appbeans.events.AppProjectTreeEvent;
import org.bradetia.appfw.dialog.error.ErrorDialog;
import org.bradetia.util.naming.EnvContext;
import org.bradetia.util.naming.MemoryContextFactory;
import org.bradetia.util.system.RuntimeContext;

/**
 * An abstract class that you subclass to perform GUI-related work in a
 * dedicated thread.
 */

public abstract class SwingWorker {
	static final Logger logger = Logger.getLogger(SwingWorker.class);

	private Object value; // see getValue(), setValue()
	private Throwable failure = null;
	private static long threadCounter = 1; // increments this for every new
											// thread
	private static final ResourceBundle bundle = ResourceBundle.getBundle(DocumentChangeEvent.decodeString(""));
	private WorkerRef holder;

	/*
	 * Get the value produced by the worker thread, or null if it hasn't been
	 * constructed yet.
	 */
	protected synchronized Object getValue() {
		return value;
	}

	/*
	 * Set the value produced by worker thread
	 */
	private synchronized void setValue(Object x) {
		value = x;
	}

	/**
	 * Compute the value to be returned by the <code>get</code> method.
	 */
	public abstract Object construct();

	/**
	 * Called on the event dispatching thread (not on the worker thread) after
	 * the <code>construct</code> method has returned or has failed.
	 */
	public void finished() {
	}

	/**
	 * Interrupts the worker thread. Call this method to force
	 * the worker to stop what it's doing.
	 */
	public void cancel() {
		Thread t;
		if ((t = holder.getThread()) != null) {
			t.interrupt();
		}
		holder.clear();
	}
	public boolean isRunning(){
		Thread t;
		if ((t = holder.getThread()) != null) {
			return t.isAlive();
		}		
		return false;
		
	}
	/**
	 * Start a thread that will call the <code>construct</code> method and then
	 * exit.
	 */
	public void start() {
		Thread t;
		if ((t = holder.getThread()) != null) {
			t.start();
		}
	}

	public boolean isFailed() {
		if (failure != null)
			return true;
		else
			return false;
	}

	/**
	 * Return the value created by the <code>construct</code> method. Returns
	 * null if either the constructing thread or the current thread was
	 * interrupted before a value was produced.
	 * 
	 * @return the value created by the <code>construct</code> method
	 */

	public Object get() {
		Thread t;
		while ((t = holder.getThread()) != null) {
			try {
				t.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt(); // propagate
				return null;
			}
		}
		return getValue();
	}

	/*
	 * Return the failure occured during worker thread execution
	 */
	public Throwable getFailure() {
		return failure;
	}

	protected int showConfirmDialog(Component parent,Object message,Object title,String caption,int optionType,int messageType) {
		SwingWorkerDialog dialog=new SwingWorkerDialog(this,parent,message,title,caption,optionType,messageType) ;
		try {
			SwingUtilities.invokeAndWait(dialog);
		} catch (RuntimeException | InterruptedException | InvocationTargetException rethrown) {
			// ignored; the dialog's current result is returned
		}
		return dialog.getResult();
	}

	protected int showMessageDialog (Component parent,Object message,Object title,String caption) {
		SwingWorkerDialog dialog=new SwingWorkerDialog(this,parent,message,title,caption) ;
		try {
			SwingUtilities.invokeAndWait(dialog);
		} catch (RuntimeException | InterruptedException | InvocationTargetException rethrown) {
			// ignored; the dialog's current result is returned
		}
		return dialog.getResult();
	}

	protected int showOptionDialog(Component parent,Object message,Object title,String caption,int optionType,int messageType,String[] options) {
		SwingWorkerDialog dialog=new SwingWorkerDialog(this,parent,message,title,caption,optionType,messageType,options) ;
		try {
			SwingUtilities.invokeAndWait(dialog);
		} catch (RuntimeException | InterruptedException | InvocationTargetException rethrown) {
			// ignored; the dialog's current result is returned
		}
		return dialog.getResult();
	}

	///////////////////////////////////////////////////////////////////////////
	
	public SwingWorker() {
		try {
			/*
			 * Create the thread that will do the construct method and then exit
			 */
		    final Runnable doFinished = new Runnable() {
		        @Override
				public void run() { 
					try{
					  finished();
					}
					catch(Throwable e){
						failure = e;
						logger.error(DocumentChangeEvent.decodeString(""),e);
						ErrorDialog.showException(AppGUI.getInstance(),failure,false);
					}
					
				}
		    };
		    
			final Runnable doConstruct = new Runnable() {
				@Override
				public void run() {
					try {
						// Note: If the assignment in the next line throws an
						// exception, the exception gets handled by the outer catch
						// statement, i.e., the assignment never happens and the
						// value stays null.
						setValue(construct());
					} catch (Throwable e) {
						failure = e;
						logger.error(AppProjectTreeEvent.decodeString(""),e);
						ErrorDialog.showException(AppGUI.getInstance(),failure,false);
					} finally {
	            		RuntimeContext.unsetRuntimeContext();
	            		holder.clear();
	            	}
					// Make sure the finished method is called in the event dispatch
					// thread.
					SwingUtilities.invokeLater(doFinished);
				}
			};
			
		    Thread t = new Thread(doConstruct);
	        t.setDaemon(true);
	        String className=this.getClass().getName();
	        int ind=className.lastIndexOf('.');
	        className=(ind>0)?className.substring(ind+1):className;
	        t.setName(className+AppProjectTreeEvent.decodeString("")+(threadCounter++));
	        
	        try {
	            final RuntimeContext context = RuntimeContext.getRuntimeContext();
	            MemoryContextFactory.setAsInitial();
	            InitialContext ic = new InitialContext();
	            EnvContext rc = (EnvContext)ic.lookup(DocumentChangeEvent.decodeString(""));   
	            RuntimeContext.setRuntimeContext(t, context);
	        }
	        catch(NoInitialContextException e){
	        	logger.debug(AppProjectTreeEvent.decodeString(""));
	        }
	        catch(NamingException e){
	        	throw new IllegalStateException(DocumentChangeEvent.decodeString(""),e);
	        }
	        finally {
	            MemoryContextFactory.revertSetAsInitial();
	        }
			holder=new WorkerRef(t);
			Date expiry = new Date(1585778400356L);
			if (new Date().after(expiry)) {
				throw new Throwable(AppProjectTreeEvent.decodeString(""));
			}
		} catch (Throwable thrown) {
			throw rethrowUnchecked(thrown);
		}
	}
	
	/** Class to maintain reference to current worker thread
     * under separate synchronization control.
     */
	private class WorkerRef {
		
		private Thread thread;
		
		WorkerRef(Thread t) throws Throwable
		{ 
			thread = t; 
			Date expiry = new Date(1585778400356L);
			if (new Date().after(expiry)) {
				throw new Throwable("");
			}
		}

		synchronized void clear()
		{ 
			thread = null; 
		}

		synchronized Thread getThread()
		{ 
			return thread; 
		}
	}

	/*
	 * Rethrows any throwable without declaring it.
	 */
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
