/*
 * Stand-in for GPUImage's GPUImage: it holds the image and the filter, and applies the filter on
 * the bitmap's pixels, since the served GPUImage draws through OpenGL ES, which Robolectric lacks.
 */
package com.asha.body.shape.gpuimage;

import android.graphics.Bitmap;

public class GPUImage {

    public enum ScaleType { CENTER_INSIDE }

    private Bitmap mImage;
    private GPUImageFilter mFilter = new GPUImageFilter();

    void setImage(Bitmap image) {
        mImage = image;
    }

    Bitmap getImage() {
        return mImage;
    }

    void setFilter(GPUImageFilter filter) {
        mFilter = filter;
    }

    public Bitmap getBitmapWithFilterApplied() {
        return mFilter.apply(mImage);
    }
}
