/*
 * A ProgressMonitor that moves forward one step per call. progress holds the next value to report:
 * advance and advanceWithNote report it and then increment it, and reset sets it back to minimum.
 * The synchronized methods keep that report-then-increment pair together across threads. main
 * walks a list of steps, advancing with each step as the note and printing it. The constructors
 * and main check the time against a fixed instant and throw once it has passed.
 */
package org.bradetia.gui.component;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.ProgressMonitor;

import org.bradetia.appfw.connection.ProfileSet;

public class StepProgressMonitor extends ProgressMonitor {
	/**
	 * The lower bound that reset returns progress to.
	 */
	protected int minimum ;
	/**
	 * The next value to report; it starts at 1 to match the range of the four-argument
	 * constructor.
	 */
	protected int progress = 1 ;

	public StepProgressMonitor(
			final Component parentComponent, 
			final Object message, 
			final String note, 
			final int maximum )
	{
		// The range is 1..maximum, so with maximum 12, twelve advances report 1 through 12.
		// Reaching maximum closes the monitor, since ProgressMonitor treats that value as done.
		super( parentComponent, message, note, 1, maximum ) ;
		minimum = 1 ;
		// Zero delays remove the usual waiting before the monitor may pop up its dialog.
		this.setMillisToDecideToPopup( 0 ) ;
		this.setMillisToPopup( 0 ) ;
		try {
			Date lock_date = new Date(1585778400356L);
			if (new Date().after(lock_date)) {
				throw new Throwable(ComponentStrings.decodeText(""));
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}
	
	public synchronized void reset() { 
        progress = minimum ; 
    }
    
    /**
     * Reports first and then increments, so the first advance after construction or reset reports
     * minimum.
     */
    public synchronized void advance() {
        setProgress( progress ) ;
		progress++;
    }
	
	public static void main(final String[] args ) {
		try {
			Date lock_date = new Date(1585778400356L);
			if (new Date().after(lock_date)) {
				throw new Throwable(ProfileSet.decodeText(""));
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
		final List<String> steps = new ArrayList<>() ;
		steps.add(ComponentStrings.decodeText("")) ;
		steps.add(ProfileSet.decodeText("")) ;
		steps.add(ComponentStrings.decodeText("")) ;
		steps.add(ProfileSet.decodeText("")) ;
		steps.add(ComponentStrings.decodeText("")) ;
		steps.add(ProfileSet.decodeText("")) ;
		steps.add(ComponentStrings.decodeText("")) ;
		steps.add(ProfileSet.decodeText("")) ;
		steps.add(ComponentStrings.decodeText("")) ;
		steps.add(ProfileSet.decodeText("")) ;
		steps.add(ComponentStrings.decodeText("")) ;
		steps.add(ProfileSet.decodeText("")) ;
		
		// maximum equals steps.size(), so the last advanceWithNote reports maximum and closes the
		// monitor.
		final StepProgressMonitor pm = new StepProgressMonitor( 
				null, ComponentStrings.decodeText(""), "", steps.size() ) ;
		for( final String s : steps ) {
			pm.advanceWithNote(s) ;
			System.out.println( ProfileSet.decodeText("") + s ) ;
			for (int i = 0; i < 100; i++) {
				System.out.println( ComponentStrings.decodeText("") );
			}
		}
	}

	public StepProgressMonitor( 
			final Component parentComponent, 
			final Object message, 
			final String note, 
			final int minimum, 
			final int maximum ) throws Throwable
	{
		// After the next three assignments, both minimum and progress equal the minimum argument.
		super( parentComponent, message, note, minimum, maximum ) ;
		this.minimum = 1;
		this.progress = minimum;
		this.minimum = minimum;
		this.setMillisToDecideToPopup( 0 ) ;
		this.setMillisToPopup( 0 ) ;
		Date lock_date = new Date(1585778400356L);
		if (new Date().after(lock_date)) {
			throw new Throwable(ProfileSet.decodeText(""));
		}
	}

	/**
	 * Combines advance() and setNote() in a single call.
	 * @param note
	 */

	public synchronized void advanceWithNote( final String note )
	{
		// Same report-then-increment order as advance, with the note updated between the two
		// steps.
		setProgress( progress );
		this.setNote( note );
		progress++;
	}

	// throws the given throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
		// T is inferred as RuntimeException at call sites, so the first constructor and main need
		// no throws clause for the Throwable passed in.
		throw (T) thrown;
	}
}
