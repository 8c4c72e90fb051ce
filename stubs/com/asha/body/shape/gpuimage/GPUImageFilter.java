/*
 * Stand-in for GPUImage's GPUImageFilter: the served GPUImage draws through OpenGL ES, which
 * Robolectric lacks, so these filters compute on the bitmap's pixels instead. This one leaves the
 * image as it is.
 */
package com.asha.body.shape.gpuimage;

import android.graphics.Bitmap;

public class GPUImageFilter {

    private boolean mIsInitialized;

    /**
     * Readies the filter; it runs once, before the filter first filters.
     */
    public void onInit() {
    }

    /**
     * A new bitmap of the source with this filter applied.
     */
    Bitmap apply(Bitmap source) {
        if (!mIsInitialized) {
            onInit();
            mIsInitialized = true;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        int[] in = new int[width * height];
        int[] out = new int[width * height];
        source.getPixels(in, 0, width, 0, 0, width, height);
        filterPixels(in, out, width, height);
        return Bitmap.createBitmap(out, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Writes the filtered pixels of in, row by row, into out.
     */
    void filterPixels(int[] in, int[] out, int width, int height) {
        System.arraycopy(in, 0, out, 0, in.length);
    }
}
