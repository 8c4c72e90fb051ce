/*
 * Emboss effect built on a 3x3 convolution whose kernel is scaled by one intensity value. onInit
 * sets the kernel again, so a value given to the constructor is applied once the filter
 * initialises.
 */
package com.asha.body.shape.gpuimage;

public class GPUImageEmbossFilter extends GPUImage3x3ConvolutionFilter {

    private float mIntensity;

    public GPUImageEmbossFilter() {
        this(1.0f);
    }

    public GPUImageEmbossFilter(final float intensity) {
        mIntensity = intensity;
    }

    @Override
    public void onInit() {
        super.onInit();
        setIntensity(mIntensity);
    }

    public void setIntensity(final float intensity) {
        mIntensity = intensity;
        // Intensity 1 gives rows -2,-1,0 then -1,1,1 then 0,1,2; the centre weight stays 1.
        float[] emboss = {
                -2.0f * intensity, -intensity, 0.0f,
                -intensity, 1.0f, intensity,
                0.0f, intensity, 2.0f * intensity,
        };
        setConvolutionKernel(emboss);
    }

    public float getIntensity() {
        return mIntensity;
    }

}
