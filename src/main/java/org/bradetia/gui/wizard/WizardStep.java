package org.bradetia.gui.wizard;

/**
 * Object that defines a wizard step.
 */
public interface WizardStep {
  /**
   * Gets the step descriptor for this step.
   *
   * @return step descriptor.
   */
  public StepDescriptor getStepDescriptor();
}
