/*
 * Loads the gpuimage-library native library when the class loads and exposes native
 * YUV-to-int-pixel conversions.
 */
package com.asha.body.shape.gpuimage;

/**
 * JNI bridge class.
 */
public class GPUImageNativeLibrary {
    static {
        System.loadLibrary("gpuimage-library");
    }

    public native static void YUVtoRBGA(byte[] yuv, int width, int height, int[] out);

    public native static void YUVtoARBG(byte[] yuv, int width, int height, int[] out);

}
