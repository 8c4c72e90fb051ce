/*
 * Receives an animator's start, each updated scale value, and its finish.
 */
package com.asha.body.shape.cropper;

public interface SimpleValueAnimatorListener {
    void onAnimationStarted();
    void onAnimationUpdated(float scale);
    void onAnimationFinished();
}
