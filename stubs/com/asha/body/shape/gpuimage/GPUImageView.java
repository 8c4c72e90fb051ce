/*
 * Stand-in for GPUImage's GPUImageView: it shows its GPUImage's image with the filter applied,
 * computed on the pixels, fitted inside the view (CENTER_INSIDE). The view takes the image's
 * shape, so a point of the view is the same point of the image.
 */
package com.asha.body.shape.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class GPUImageView extends View {

    private final GPUImage mGPUImage = new GPUImage();
    private Bitmap mRendered;

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * CENTER_INSIDE, the one scale type, is how this view always draws.
     */
    public void setScaleType(GPUImage.ScaleType scaleType) {
    }

    public void setImage(Bitmap bitmap) {
        mGPUImage.setImage(bitmap);
        requestLayout();
        requestRender();
    }

    public void setFilter(GPUImageFilter filter) {
        mGPUImage.setFilter(filter);
        requestRender();
    }

    /**
     * Draws again with the filter's current values.
     */
    public void requestRender() {
        mRendered = null;
        invalidate();
    }

    public GPUImage getGPUImage() {
        return mGPUImage;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Bitmap image = mGPUImage.getImage();
        if (image == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        float scale = Math.min((float) MeasureSpec.getSize(widthMeasureSpec) / image.getWidth(),
                (float) MeasureSpec.getSize(heightMeasureSpec) / image.getHeight());
        setMeasuredDimension(Math.round(image.getWidth() * scale), Math.round(image.getHeight() * scale));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mGPUImage.getImage() == null) {
            return;
        }
        if (mRendered == null) {
            mRendered = mGPUImage.getBitmapWithFilterApplied();
        }
        canvas.drawBitmap(mRendered, null, new Rect(0, 0, getWidth(), getHeight()), null);
    }
}
