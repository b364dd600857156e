/*
 * Implements each AnimationListener callback as an empty method, so a subclass overrides only the
 * events it needs.
 */
package org.bradetia.gui.component.draw2d;

import org.apache.log4j.Logger;

public class AnimationEventAdapter implements AnimationListener {

  private static final Logger log = Logger.getLogger(AnimationEventAdapter.class);
  
  @Override
  public void started(AnimationEvent ev) {
  }

  @Override
  public void paused(AnimationEvent ev) {
  }

  @Override
  public void stopped(AnimationEvent ev) {
  }

  @Override
  public void timeModified(AnimationEvent ev) {
  }

}
