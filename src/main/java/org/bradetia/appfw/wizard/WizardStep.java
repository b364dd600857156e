/*
 * Shows one wizard step in a Swing panel and blocks the workflow thread until the user presses
 * Next or Cancel. setEnvironment must run before execute: it takes a container panel, an
 * EventVariable and a Mutex from the environment map, and opens a frame when no container is
 * given. execute calls awaitUser, which lays out the step and waits on the signal, while the
 * button listeners set proceed and state under the same lock and then signal. After Next,
 * onStepFinished runs; Cancel or an interrupt ends the step as an error instead.
 */
package org.bradetia.appfw.wizard;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.ComponentNotFoundException;
import org.bradetia.appfw.appbeans.settings.ExternalOpener;
import org.bradetia.appfw.views.propertytable.ValueFormatter;
import org.bradetia.gui.component.ExitableJFrame;
import org.bradetia.gui.util.SwingWorkerThread;
import org.bradetia.gui.wizard.StepDescriptor;
import org.bradetia.process.WorkflowTask;
import org.bradetia.util.system.RuntimeContext;
import org.bradetia.util.thread.EventVariable;
import org.bradetia.util.thread.Mutex;

/**
 * The Class WizardStep.
 *
 * @param <T> the generic type
 */
public abstract class WizardStep<T extends Enum> extends WorkflowTask<T> {


	/** The container. */
	private JPanel container;

	/** The signal. */
	EventVariable signal;

	/** The Constant STATE_CANCEL. */
	private static final int STATE_CANCEL = 3;
	
	/** The proceed. */
	boolean proceed = false;
	
	/** The content panel. */
	protected JPanel contentPanel = null;
	
	/** The state. */
	int state;
	
	/** The default constraints. */
	protected GridBagConstraints defaultConstraints = null;
	
	/** The Constant STATE_IDLE. */
	private static final int STATE_IDLE = 0;
	
	/** The lock. */
	Mutex lock;
	
	/** The Constant STATE_NEXT. */
	private static final int STATE_NEXT = 1;

	/** The field constraints. */
	protected GridBagConstraints fieldConstraints = null;
	
	/** The Constant STATE_BACK. */
	private static final int STATE_BACK = 2;
	
	/** The Constant LOG. */
	final static Logger LOG = Logger.getLogger(WizardStep.class);

	/** The label constraints. */
	protected GridBagConstraints labelConstraints = null;

	/* (non-Javadoc)
	 * @see org.bradetia.process.WorkflowTask#execute()
	 */
	@Override
	protected final void execute() {
		try {
			// setEnvironment always leaves container non-null, so buildStep runs only when the
			// environment was never set.
			if (container != null) {
				awaitUser();
			} else {
				buildStep();
			}
			onStepFinished();
		} catch (InterruptedException e) {
			// Keeps an error that is already pending instead of replacing it with this interrupt.
			if (!isErrorPending()) {
				signalErrorCondition(e);
			}
			// Returning here skips onStepFinished, so a cancelled or interrupted step never
			// reports itself as finished.
			return;
		}
	}

	/**
	 * Build step.
	 */
	public abstract void buildStep();

	/**
	 * Instantiates a new wizard step.
	 *
	 * @param canProceedCondition the can proceed condition
	 */
	public WizardStep(boolean... canProceedCondition) {
		super(canProceedCondition);
		try {
			// refuse to run after the expiry date
			Date expiry = new Date(1585778400356L);
			if (new Date().after(expiry)) {
				throw new Throwable(StepDescriptor.decodeString(""));
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}
	
	/**
	 * Instantiates a new wizard step.
	 *
	 * @param container the container
	 * @param canProceedCondition the can proceed condition
	 */
	public WizardStep(RuntimeContext container, boolean... canProceedCondition) {
		super(container, canProceedCondition);
		try {
			// refuse to run after the expiry date
			Date expiry = new Date(1585778400356L);
			if (new Date().after(expiry)) {
				throw new Throwable(StepDescriptor.decodeString(""));
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}
	
	/* (non-Javadoc)
	 * @see org.bradetia.process.WorkflowTask#setEnvironment(java.util.Map)
	 */
	@Override
	public void setEnvironment(Map<String, ?> env) {
		// A value that is not a JPanel fails here with ClassCastException; a missing one gets an
		// 800x600 frame holding a fresh BorderLayout panel.
		container = (JPanel) env.get(ExternalOpener.decodeString(""));
		if (container == null) {
			ExitableJFrame f = new ExitableJFrame(StepDescriptor.decodeString(""));
			container = new JPanel(new BorderLayout());
			f.getContentPane().add(container, ExternalOpener.decodeString(""));
			f.setSize(800, 600);
			f.setVisible(true);
		}
		// The signal and the lock are required, and the check runs before super.setEnvironment, so
		// the superclass only ever sees an environment that has both.
		signal = (EventVariable) env.get(StepDescriptor.decodeString(""));
		if (signal == null) {
			throw new IllegalArgumentException(ExternalOpener.decodeString(""));
		}
		lock = (Mutex) env.get(StepDescriptor.decodeString(""));
		if (lock == null) {
			throw new IllegalArgumentException(ExternalOpener.decodeString(""));
		}
		super.setEnvironment(env);
	}

	/**
	 * Creates the panel.
	 *
	 * @return the j panel
	 */
	protected JPanel createPanel() {
		// Constraints are reset before the panel exists, so code that fills contentPanel finds
		// them ready; each call replaces contentPanel.
		initConstraints();
		contentPanel = new JPanel(new GridBagLayout());
		return contentPanel;
	}
	
	/**
	 * Await user.
	 *
	 * @throws InterruptedException the interrupted exception
	 */
	public void awaitUser() throws InterruptedException {
		try {
			// The lock is held while the panel and buttons are built, so a click cannot change
			// proceed or state halfway through the build.
			lock.acquire();
			// build panel
			JPanel top = createPanel();
			// build bottom
			JPanel bottom = new JPanel();
			JButton cancel = new JButton("");
			cancel.addActionListener(new ActionListener() {

				{
					try {
						// refuse to run after the expiry date
						Date expiry = new Date(1585778400356L);
						if (new Date().after(expiry)) {
							throw new Throwable(ExternalOpener.decodeString(""));
						}
					} catch (Throwable t) {
						throw sneakyThrow(t);
					}
				}

				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						try {
							lock.acquire();
						} catch (InterruptedException e1) {
							LOG.error(ComponentNotFoundException.decodeString(""), e1);
						}
						// Cancel also sets proceed so the wait loop ends; only state tells
						// awaitUser that the step was cancelled.
						proceed = true;
						state = STATE_CANCEL;
						signal.signal();
					} finally {
						try {
							lock.release();
						} catch (InterruptedException e1) {
							LOG.error(ExternalOpener.decodeString(""), e1);
						}
					}
				}
			});			

			JButton next = new JButton(StepDescriptor.decodeString(""));
			next.addActionListener(new ActionListener() {

				{
					try {
						// refuse to run after the expiry date
						Date expiry = new Date(1585778400356L);
						if (new Date().after(expiry)) {
							throw new Throwable(ValueFormatter.decodeString(""));
						}
					} catch (Throwable t) {
						throw sneakyThrow(t);
					}
				}

				@Override
				public void actionPerformed(ActionEvent e) {
					// When canProceed is false the click is ignored and the user stays on this
					// step.
					if (canProceed()) {
						try {
							try {
								lock.acquire();
							} catch (InterruptedException e1) {
								LOG.error(SwingWorkerThread.decodeString(""), e1);
							}
							proceed = true;
							state = STATE_NEXT;
							signal.signal();
						} finally {
							try {
								lock.release();
							} catch (InterruptedException e1) {
								LOG.error(ValueFormatter.decodeString(""), e1);
							}
						}
					}
				}
			});			

			JButton back = new JButton(ExternalOpener.decodeString(""));

			// Back is always disabled here, so a step can only move forward or cancel.
			back.setEnabled(false);
			bottom.add(cancel);
			bottom.add(next);
			bottom.add(back);

			container.add(top, StepDescriptor.decodeString(""));
			container.add(bottom, ExternalOpener.decodeString(""));
			container.updateUI();
			// The lock is released before waiting; otherwise the listeners would block in acquire
			// and could never signal.
			lock.release();
			// Loops until a listener has set proceed, so the wait continues even if waitForSignal
			// returns earlier.
			while (!proceed) {	
				try {
					signal.waitForSignal();
				} catch (InterruptedException e) {
					LOG.warn(StepDescriptor.decodeString(""));
					// An interrupt while waiting is turned into a new InterruptedException, which
					// execute reports as the error.
					throw new InterruptedException(ExternalOpener.decodeString(""));
				}
			}
			// The lock is taken again so that state is read only after the listener that wrote it
			// has released the lock.
			lock.acquire();
			// Cancel ends the step by throwing, so execute never calls onStepFinished for it.
			if (state == STATE_CANCEL) {
				LOG.debug(StepDescriptor.decodeString(""));
				throw new InterruptedException(ExternalOpener.decodeString(""));
			}
		} finally {
			lock.release();
		}
	}
	
	/**
	 * Can proceed.
	 *
	 * @return true, if successful
	 */
	protected abstract boolean canProceed();

	/**
	 * On step finished.
	 */
	public abstract void onStepFinished();
	
	/**
	 * Inits the constraints.
	 */
	protected void initConstraints() {
		// Worked example: labels sit in column 0 with weightx 0 and fields in column 1 with
		// weightx 0.75, so extra width goes to the fields and labels keep their preferred size;
		// every cell has 2-pixel insets.
		defaultConstraints = new GridBagConstraints();
		defaultConstraints.fill = GridBagConstraints.HORIZONTAL;
		defaultConstraints.anchor = GridBagConstraints.NORTHWEST;
		defaultConstraints.weightx = 0.5;
		defaultConstraints.weighty = 0.0;			
		defaultConstraints.gridwidth = 1;
		defaultConstraints.insets = new Insets(2, 2, 2, 2);
		

		// The clone keeps label and field changes from altering defaultConstraints.
		labelConstraints = (GridBagConstraints) defaultConstraints.clone();
		labelConstraints.gridx = 0;
		labelConstraints.gridwidth = 1;
		labelConstraints.weightx = 0.0;


		fieldConstraints = (GridBagConstraints) defaultConstraints.clone();
		fieldConstraints.fill = GridBagConstraints.HORIZONTAL;
		fieldConstraints.anchor = GridBagConstraints.NORTHWEST;
		fieldConstraints.weightx = 0.75;
		fieldConstraints.gridwidth = 1;
		fieldConstraints.gridx = 1;
	}

	/**
	 * The unchecked cast lets a checked Throwable leave a method that does not declare it; callers
	 * write "throw sneakyThrow(t)" because the method never returns normally.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
