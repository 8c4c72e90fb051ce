package com.asha.body.shape.cropper;

/**
 * Loading Callback definition
 */
public interface LoadCallback extends Callback {

    /**
     * Success counterpart to onError; it carries no data.
     */
    void onSuccess();
}
