/*
 * Callback that receives the cropped bitmap on success, with onError inherited.
 */
package com.asha.body.shape.cropper;

import android.graphics.Bitmap;

/**
 * Crop Callback definition
 */
public interface CropCallback extends Callback {

    void onSuccess(Bitmap cropped);
}
