/*
 * Carries a fixed snapshot of an animation's state to AnimationListener callbacks: whether it runs
 * or is paused, the wall-clock instant and elapsed real time, the animation's own current time and
 * elapsed time, and a progress value. Only classes in this package can create one, since the
 * constructor is package-private, and the getters just return the stored values.
 */
package org.bradetia.gui.component.draw2d;

import java.time.Duration;
import java.time.Instant;
import java.util.EventObject;

import org.apache.log4j.Logger;

public class AnimationEvent extends EventObject {

  private static final Logger log = Logger.getLogger(AnimationEvent.class);
  private final boolean animating;
  private final boolean paused;
  private final Instant timeNow;
  private final Duration elapsedRealTime;
  private final Instant currentAnimationTime;
  private final Duration elapsedAnimationTime;
  private final double progress;

  /**
   * Stores every value as given, with no null or range checks; the source must be non-null, as
   * EventObject requires.
   */
  AnimationEvent(Object source, boolean animating, boolean paused, Instant timeNow,
      Duration elapsedRealTime, Instant currentAnimationTime, Duration elapsedAnimationTime, double progress) {
    super(source);
    this.animating = animating;
    this.paused = paused;
    this.timeNow = timeNow;
    this.elapsedRealTime = elapsedRealTime;
    this.currentAnimationTime = currentAnimationTime;
    this.elapsedAnimationTime = elapsedAnimationTime;
    this.progress = progress;
  }

  public boolean isAnimating() {
    return animating;
  }

  public boolean isPaused() {
    return paused;
  }

  public Instant getTimeNow() {
    return timeNow;
  }

  public Duration getElapsedRealTime() {
    return elapsedRealTime;
  }

  public Instant getCurrentAnimationTime() {
    return currentAnimationTime;
  }

  public Duration getElapsedAnimationTime() {
    return elapsedAnimationTime;
  }

  public double getProgress() {
    return progress;
  }

}
