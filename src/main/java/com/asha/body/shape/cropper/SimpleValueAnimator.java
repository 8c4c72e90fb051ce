/*
 * Minimal animator contract: register a listener, start for a duration, cancel, and ask whether it
 * started.
 */
package com.asha.body.shape.cropper;

public interface SimpleValueAnimator {
    void addAnimatorListener(SimpleValueAnimatorListener listener);
    void startAnimation(long duration);
    void cancelAnimation();
    boolean isAnimationStarted();
}
