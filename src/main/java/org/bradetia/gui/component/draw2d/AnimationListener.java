/*
 * Receives AnimationEvents when an animation starts, pauses, stops or changes time.
 */
package org.bradetia.gui.component.draw2d;

public interface AnimationListener {
  
  void started(AnimationEvent ev);

  void paused(AnimationEvent ev);

  void stopped(AnimationEvent ev);

  void timeModified(AnimationEvent ev);

}
