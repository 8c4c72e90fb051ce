package com.asha.body.shape.cropper;

/**
 * Callback definition
 */
public interface Callback {

    /**
     * Notifies that an error just occurred.
     */
    void onError();
}
