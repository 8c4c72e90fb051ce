/*
 * Stand-in for GPUImage's GPUImageBulgeDistortionFilter, computed on the bitmap's pixels: inside
 * the radius around the centre the photo is magnified, most at the centre; outside it is unchanged.
 * The centre is in the photo's 0..1 coordinates and the radius is a fraction of its width.
 */
package com.asha.body.shape.gpuimage;

import android.graphics.PointF;

public class GPUImageBulgeDistortionFilter extends GPUImageFilter {

    private float mScale = 0.5f;
    private float mRadius = 0.25f;
    private PointF mCenter = new PointF(0.5f, 0.5f);

    public void setScale(float scale) {
        mScale = scale;
    }

    public void setRadius(float radius) {
        mRadius = radius;
    }

    public void setCenter(PointF center) {
        mCenter = center;
    }

    @Override
    void filterPixels(int[] in, int[] out, int width, int height) {
        float centerX = mCenter.x * width;
        float centerY = mCenter.y * height;
        float radius = mRadius * width;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float dx = x - centerX;
                float dy = y - centerY;
                float distance = (float) Math.sqrt(dx * dx + dy * dy);
                int sourceX = x;
                int sourceY = y;
                if (distance < radius) {
                    // A point at the centre reads from 1 - scale of its distance, one at the rim
                    // from its own place: the rim stays, and the inside is magnified.
                    float shrink = 1 - mScale * (1 - distance / radius);
                    sourceX = Math.min(width - 1, Math.max(0, Math.round(centerX + dx * shrink)));
                    sourceY = Math.min(height - 1, Math.max(0, Math.round(centerY + dy * shrink)));
                }
                out[y * width + x] = in[sourceY * width + sourceX];
            }
        }
    }
}
