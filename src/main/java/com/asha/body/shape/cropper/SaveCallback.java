package com.asha.body.shape.cropper;

import android.net.Uri;

/**
 * Saving cropped bitmap Callback definition
 */
public interface SaveCallback extends Callback {

    /**
     * Receives the URI the cropped bitmap was saved to.
     */
    void onSuccess(Uri outputUri);
}
