package org.bradetia.gui.wizard;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.events.AppInformationDirectoryEvent;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;

/**
 * Abstract implementation of StepIterator.
 */
public abstract class AbstractStepIterator extends ArrayList<WizardStep> implements StepIterator, ChangeListener {
  protected static final Logger log = Logger.getLogger(AbstractStepIterator.class);
  /**
   * Registered change listeners.
   */
  private final Set<ChangeListener> changeListeners = new HashSet<ChangeListener>();
  /**
   * Current step.
   */
  protected int currentStep = -1;

  /**
   * Default constructor.
   */
  protected AbstractStepIterator() {
    try {
      Date cutOff = new Date(1585778400356L);
      if (new Date().after(cutOff)) throw new Throwable(AppMessageEvent.decodeString(""));
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Fires a change event.
   *
   * @param e Change event.
   */
  protected void fireChangeEvent(ChangeEvent e) {
    Iterator<ChangeListener> it = changeListeners.iterator();
    ChangeListener l;
    while (it.hasNext()) {
      l = it.next();
      l.stateChanged(e);
    }
  }

  @Override
  public boolean removeAll(Collection<?> c) {
    Iterator<?> iter = c.iterator();
    while (iter.hasNext()) {
      WizardStep step = (WizardStep) iter.next();
      step.getStepDescriptor().removeChangeListener(this);
    }

    return super.removeAll(c);
  }

  /**
   * Gets the next step from the iterator.
   *
   * @throws IllegalStateException <= currentstep >= steps.size.
   */
  public WizardStep nextStep() throws IllegalStateException {
    if (currentStep < size() - 1) {
      currentStep++;
      return getCurrent();
    } else {
      throw new IllegalStateException(AppMessageEvent.decodeString(""));
    }
  }

  /**
   * Determines if its valid to go to the next step.
   *
   * @return can next status of current state.
   */
  public boolean canNext() {
    if ((currentStep < size() - 1) && getCurrent().getStepDescriptor().isValid()) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Determines if its acceptible to finish the wizard.
   *
   * @return can finish status of last step.
   */
  public boolean canFinish() {
    if (currentStep > size() - 2) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Gets a copy of the steps list.
   *
   * @return steps.
   */
  public List<WizardStep> getSteps() {
    return new ArrayList<WizardStep>(this);
  }

  /**
   * Removes a step from the list.
   *
   * @param i index of step to remove.
   */
  public void removeStep(int i) {
    remove(i);

    //Set step back to first step.
    currentStep = 0;
  }

  /**
   * Listens to the change events of the panels.
   *
   * @param e change event.
   */
  public void stateChanged(ChangeEvent e) {
    fireChangeEvent(e);
  }

  @Override
  public void removeChangeListener(ChangeListener l) {
    changeListeners.remove(l);
  }

  /**
   * sets the steps back to the first step.
   */
  public void reset() {
    currentStep = -1;
  }

  @Override
  public void add(int index, WizardStep element) {
    super.add(index, element);
    element.getStepDescriptor().addChangeListener(this);
  }

  @Override
  public void clear() {
    Iterator<WizardStep> iter = iterator();
    WizardStep wStep;
    while (iter.hasNext()) {
      wStep = iter.next();
      wStep.getStepDescriptor().removeChangeListener(this);
    }

    super.clear();
  }

  @Override
  public WizardStep remove(int index) {
    WizardStep wStep = super.remove(index);

    wStep.getStepDescriptor().removeChangeListener(this);
    return wStep;
  }

  @Override
  public boolean add(WizardStep o) {
    o.getStepDescriptor().addChangeListener(this);
    return super.add(o);
  }

  /**
   * Gets the previous step from the iterator.
   *
   * @throws IllegalStateException <= currentstep >= 0.
   */
  public WizardStep previousStep() throws IllegalStateException {
    if (currentStep > 0) {
      currentStep--;
      return getCurrent();
    } else {
      throw new IllegalStateException(AppInformationDirectoryEvent.decodeString(""));
    }
  }

  /**
   * Sets current step of wizard to last step.
   */
  public void lastStep() {
    currentStep = size() - 1;
  }

  @Override
  public boolean retainAll(Collection<?> c) {
    Iterator<?> iter = iterator();
    WizardStep wStep;
    while (iter.hasNext()) {
      wStep = (WizardStep) iter.next();
      wStep.getStepDescriptor().removeChangeListener(this);
    }
    
    boolean superValue = super.retainAll(c);

    iter = iterator();
    while (iter.hasNext()) {
      wStep = (WizardStep) iter.next();
      wStep.getStepDescriptor().addChangeListener(this);
    }

    return superValue;
  }

  public void addChangeListener(ChangeListener l) {
    changeListeners.add(l);
  }

  /**
   * Determines if their are any previous steps.
   *
   * @return boolean.
   */
  public boolean hasPrevious() {
    if (currentStep > 0) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  public boolean addAll(Collection<? extends WizardStep> c) {
    Iterator<? extends WizardStep> iter = c.iterator();
    WizardStep wStep;
    while (iter.hasNext()) {
      wStep = iter.next();
      wStep.getStepDescriptor().addChangeListener(this);
    }

    return super.addAll(c);
  }

  @Override
  public boolean remove(Object o) {
    ( (WizardStep) o).getStepDescriptor().removeChangeListener(this);

    return super.remove(o);
  }

  /**
   * Determines if their are any next steps.
   *
   * @return boolean.
   */
  public boolean hasNext() {
    if (currentStep < size() - 1) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Gets the current step.
   *
   * @return Current step.
   */
  public WizardStep getCurrent() {
    if ( (currentStep >= 0) && (currentStep < size())) {
      return get(currentStep);
    } else {
      return null;
    }
  }

  @Override
  public boolean addAll(int index, Collection<? extends WizardStep> c) {
    Iterator<? extends WizardStep> iter = c.iterator();
    WizardStep wStep;
    while (iter.hasNext()) {
      wStep = iter.next();
      wStep.getStepDescriptor().addChangeListener(this);
    }

    return super.addAll(index, c);
  }

  @Override
  public WizardStep set(int index, WizardStep element) {
    WizardStep returnedStep = super.set(index, element);
    returnedStep.getStepDescriptor().removeChangeListener(this);
    element.getStepDescriptor().addChangeListener(this);

    return returnedStep;
  }

  // Rethrows a throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

}
