/*
 * Stand-in for GPUImage's GPUImage3x3ConvolutionFilter, computed on the bitmap's pixels: each
 * colour channel is convolved with the 3x3 kernel, the edge pixels repeated past the border; alpha
 * is kept.
 */
package com.asha.body.shape.gpuimage;

public class GPUImage3x3ConvolutionFilter extends GPUImageFilter {

    private float[] mConvolutionKernel = {
            0.0f, 0.0f, 0.0f,
            0.0f, 1.0f, 0.0f,
            0.0f, 0.0f, 0.0f
    };

    /**
     * Only keeps the kernel for the next filterPixels pass; the library's filter also hands it to
     * its shader.
     */
    public void setConvolutionKernel(final float[] convolutionKernel) {
        mConvolutionKernel = convolutionKernel;
    }

    @Override
    void filterPixels(int[] in, int[] out, int width, int height) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float red = 0, green = 0, blue = 0;
                for (int k = 0; k < 9; k++) {
                    int sourceX = Math.min(width - 1, Math.max(0, x + k % 3 - 1));
                    int sourceY = Math.min(height - 1, Math.max(0, y + k / 3 - 1));
                    int pixel = in[sourceY * width + sourceX];
                    red += mConvolutionKernel[k] * ((pixel >> 16) & 0xff);
                    green += mConvolutionKernel[k] * ((pixel >> 8) & 0xff);
                    blue += mConvolutionKernel[k] * (pixel & 0xff);
                }
                out[y * width + x] = (in[y * width + x] & 0xff000000) | (clamp(red) << 16)
                        | (clamp(green) << 8) | clamp(blue);
            }
        }
    }

    private static int clamp(float value) {
        return Math.min(255, Math.max(0, Math.round(value)));
    }
}
