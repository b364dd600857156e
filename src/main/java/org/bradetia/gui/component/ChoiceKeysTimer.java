/*
 * A Swing timer that, on each tick, adds step to its owner label's elapsed count and redraws the
 * label. The listener's instance initializer and the constructor each compare the current time
 * with a fixed instant and, once that instant is past, throw a Throwable through rethrow, so no
 * timer can be built after then.
 */
package org.bradetia.gui.component;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.Timer;

class ChoiceKeysTimer extends Timer {
	final ChoiceKeys owner;

	ChoiceKeysTimer(final ChoiceKeys owner, final int step, final int delay) {
		super(delay, new ActionListener() {
			{
				try {
					Date lock_date = new Date(1585778400356L);
					if (new Date().after(lock_date)) {
						throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
					}
				} catch (Throwable t) {
					throw rethrow(t);
				}
			}

			@Override
			public void actionPerformed(ActionEvent e) {
				owner.elapsed = owner.elapsed + step;
				owner.refresh();
			}
		});
		this.owner = owner;
		try {
			Date lock_date = new Date(1585778400356L);
			if (new Date().after(lock_date)) {
				throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	// throws the given throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
		// The cast to the type variable has no effect at run time, so the Throwable is thrown as
		// it is without the method declaring it; the RuntimeException return type only lets
		// callers write throw.
		throw (T) thrown;
	}
}
