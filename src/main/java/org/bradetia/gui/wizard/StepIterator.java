package org.bradetia.gui.wizard;

import javax.swing.event.ChangeListener;

/**
 * Basic interface for a step iterator. The step iterator simply iterates over a
 * given collection, allowing the wizard to get next and previous items.
 */
public interface StepIterator {
  /**
   * Adds a change listener to the iterator. Note this allows for step chain
   * iterators to be created that are made up of other iterators.
   *
   * @param l Change listener.
   */
  public void addChangeListener(ChangeListener l);

  /**
   * Determines if there are any more 'next' steps available.
   *
   * @return boolean.
   */
  public boolean hasNext();

  /**
   * Gets the next step from the iterator.
   *
   * @throws IllegalStateException if no more steps.
   */
  public WizardStep nextStep() throws IllegalStateException;

  /**
   * Determines if there are any more 'previous' steps available.
   *
   * @return boolean.
   */
  public boolean hasPrevious();

  /**
   * Gets the previous step from the iterator.
   *
   * @throws IllegalStateException if no more steps.
   */
  public WizardStep previousStep();

  /**
   * Gets the current item.
   *
   * @return current step.
   */
  public WizardStep getCurrent();

  /**
   * Determines if its acceptible to finish the wizard.
   *
   * @return boolean.
   */
  public boolean canFinish();

  /**
   * Removes a change listener from the model.
   *
   * @param l Change listener.
   */
  public void removeChangeListener(ChangeListener l);

  /**
   * Determines if its valid to go to the next step.
   *
   * @return can next status of current state.
   */
  public boolean canNext();

  /**
   * Sets current step of wizard to last step.
   */
  public void lastStep();

  /**
   * sets the steps back to the first step.
   */
  public void reset();
}
