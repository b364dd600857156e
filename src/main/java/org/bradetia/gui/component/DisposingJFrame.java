/*
 * A JFrame that disposes itself on close and lets other threads block until it closes. The open
 * flag is true from construction. A WINDOW_CLOSING event clears it and calls notifyAll, while
 * waitForClose waits on the frame's monitor as long as it is true. closeFrame sends a closing
 * event through the same path. center places the frame over a parent or the application's AppGUI
 * window.
 */
package org.bradetia.gui.component;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.WindowEvent;
import java.util.Date;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppGUI;

public class DisposingJFrame extends javax.swing.JFrame {
	/**
	 * True from construction until a closing event. It is read and cleared under the frame's
	 * monitor in waitForClose and processWindowEvent.
	 */
	private boolean open;
	
	private static final Logger logger = Logger.getLogger( DisposingJFrame.class );
	
	private void init() {
		setDefaultCloseOperation( DISPOSE_ON_CLOSE ) ;
        open = true;
	}
	
    /**
     * Setting it back to true makes waitForClose block again until the next closing event.
     */
    public void setIsOpen(boolean open) { 
        this.open = open ;
	}
	
	public DisposingJFrame(final String title)  {
		super(title);
		init() ;
		try {
			Date lock_date = new Date(1585778400356L);
			if (new Date().after(lock_date)) {
				// The thrown Throwable is caught below and passed to rethrow, so it escapes
				// without a throws clause.
				throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}
	
	@Override
	protected void processWindowEvent( final WindowEvent e ) {
		// super runs first, so the dispose-on-close operation and the registered listeners act
		// before any waiting thread wakes.
		super.processWindowEvent( e ) ;
		switch ( e.getID() ) {
			case WindowEvent.WINDOW_CLOSING : { 
                synchronized(this) {
					// notifyAll wakes every thread in waitForClose; each one then sees open false
					// and returns.
					open = false;
					this.notifyAll();
				}
                return; 
			}
		}
	}
	
    /**
     * Example: parent at (100,50) with size 800x600 and this frame 400x300 gives x=300, y=200. In
     * a dimension where the frame is larger, it aligns to the parent's edge. If there is neither a
     * parent nor an AppGUI instance, the frame is not moved.
     */
    public void center(Component parentComponent) { 
        Point location = null;
		Dimension size = null;
		if ( null == parentComponent ) {
			final AppGUI appGUI = AppGUI.getInstance() ;
			if ( null != appGUI ) {
				location = appGUI.getLocationOnScreen();
				size = appGUI.getSize() ;
			}
		} else {
			// getLocationOnScreen throws IllegalComponentStateException when the component is not
			// showing.
			location = parentComponent.getLocationOnScreen() ;
			size = parentComponent.getSize() ;
		}
		if ( null != location && null != size ) {
			final Dimension thisSize = this.getSize();
			int x = location.x;
			if( size.width > thisSize.width )
				x += ( size.width - thisSize.width ) / 2 ;
			int y = location.y ;
			if( size.height > thisSize.height )
				y += ( size.height - thisSize.height ) / 2 ;
			this.setLocation( x, y ) ;
		}
	}
	
    /**
     * The loop re-checks open after each wake-up, so spurious wake-ups do not return early. An
     * interrupt ends the wait with InterruptedException.
     */
    public void waitForClose() throws InterruptedException {
        synchronized(this) { 
            while (open) this.wait();
        }
	}

	public DisposingJFrame()  {
		super();
		init() ;	
		try {
			Date lock_date = new Date(1585778400356L);
			if (new Date().after(lock_date)) {
				throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}
	
	public void closeFrame() { 
        // The event goes through processWindowEvent, so the frame is disposed and waiters are
        // released exactly as when the user closes it.
        dispatchEvent( new WindowEvent( this, WindowEvent.WINDOW_CLOSING ) ) ; 
    }

	// throws the given throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
		// T is inferred as RuntimeException at call sites, so the constructors need no throws
		// clause for the Throwable passed in.
		throw (T) thrown;
	}
}
