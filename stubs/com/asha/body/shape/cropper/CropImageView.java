/*
 * Stand-in for the crop view of the library that the cropper callbacks come from, which no
 * registry here serves: it loads a photo from a Uri, draws it fitted inside itself with a crop
 * frame, moves the frame under a drag inside it and resizes it under a drag at a corner, and crops
 * the framed part at the photo's own resolution.
 */
package com.asha.body.shape.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.InputStream;

public class CropImageView extends View {

    private static final int TOUCH_NONE = -1;
    private static final int TOUCH_MOVE = 4;

    private Bitmap mBitmap;
    /** The frame, in the photo's pixels. */
    private final RectF mFrame = new RectF();
    /** The photo's pixels to the view's. */
    private final Matrix mMatrix = new Matrix();
    private final Paint mFramePaint = new Paint();
    private final Paint mShadePaint = new Paint();
    private final float mHandleSize;
    private int mTouchMode = TOUCH_NONE;
    private float mLastX, mLastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHandleSize = 24 * getResources().getDisplayMetrics().density;
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(3);
        mShadePaint.setColor(0x99000000);
    }

    /**
     * Reads the photo; the frame then holds all of it.
     */
    public void startLoad(Uri uri, LoadCallback callback) {
        Bitmap bitmap = null;
        if (uri != null) {
            // Decodes the whole photo at full size on the calling thread, so the callback has run
            // before this method returns; the library's view instead loads in the background and
            // reports through the callback later.
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                bitmap = null;
            }
        }
        if (bitmap == null) {
            callback.onError();
            return;
        }
        mBitmap = bitmap;
        mFrame.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        invalidate();
        callback.onSuccess();
    }

    public void startCrop(CropCallback callback) {
        if (mBitmap == null) {
            callback.onError();
            return;
        }
        Rect frame = new Rect();
        mFrame.round(frame);
        callback.onSuccess(Bitmap.createBitmap(mBitmap, frame.left, frame.top, frame.width(), frame.height()));
    }

    private void fitPhoto() {
        mMatrix.setRectToRect(new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        fitPhoto();
        canvas.drawBitmap(mBitmap, mMatrix, null);
        RectF frame = new RectF();
        RectF photo = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        mMatrix.mapRect(frame, mFrame);
        mMatrix.mapRect(photo);
        canvas.drawRect(photo.left, photo.top, photo.right, frame.top, mShadePaint);
        canvas.drawRect(photo.left, frame.bottom, photo.right, photo.bottom, mShadePaint);
        canvas.drawRect(photo.left, frame.top, frame.left, frame.bottom, mShadePaint);
        canvas.drawRect(frame.right, frame.top, photo.right, frame.bottom, mShadePaint);
        canvas.drawRect(frame, mFramePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return false;
        }
        fitPhoto();
        Matrix toPhoto = new Matrix();
        mMatrix.invert(toPhoto);
        float[] point = {event.getX(), event.getY()};
        toPhoto.mapPoints(point);
        float x = point[0];
        float y = point[1];
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchMode = touchedCorner(x, y, toPhoto.mapRadius(mHandleSize));
                if (mTouchMode == TOUCH_NONE && mFrame.contains(x, y)) {
                    mTouchMode = TOUCH_MOVE;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTouchMode == TOUCH_MOVE) {
                    float dx = Math.max(-mFrame.left, Math.min(mBitmap.getWidth() - mFrame.right, x - mLastX));
                    float dy = Math.max(-mFrame.top, Math.min(mBitmap.getHeight() - mFrame.bottom, y - mLastY));
                    mFrame.offset(dx, dy);
                } else if (mTouchMode != TOUCH_NONE) {
                    moveCorner(x, y, toPhoto.mapRadius(mHandleSize));
                }
                break;
            default:
                mTouchMode = TOUCH_NONE;
                break;
        }
        mLastX = x;
        mLastY = y;
        invalidate();
        return true;
    }

    /**
     * 0 left top, 1 right top, 2 left bottom, 3 right bottom, or TOUCH_NONE.
     */
    private int touchedCorner(float x, float y, float reach) {
        for (int corner = 0; corner < 4; corner++) {
            float cornerX = corner % 2 == 0 ? mFrame.left : mFrame.right;
            float cornerY = corner < 2 ? mFrame.top : mFrame.bottom;
            if (Math.abs(x - cornerX) <= reach && Math.abs(y - cornerY) <= reach) {
                return corner;
            }
        }
        return TOUCH_NONE;
    }

    /**
     * Puts the held corner on the point, inside the photo, keeping the frame at least minSize
     * across.
     */
    private void moveCorner(float x, float y, float minSize) {
        x = Math.max(0, Math.min(mBitmap.getWidth(), x));
        y = Math.max(0, Math.min(mBitmap.getHeight(), y));
        if (mTouchMode % 2 == 0) {
            mFrame.left = Math.min(x, mFrame.right - minSize);
        } else {
            mFrame.right = Math.max(x, mFrame.left + minSize);
        }
        if (mTouchMode < 2) {
            mFrame.top = Math.min(y, mFrame.bottom - minSize);
        } else {
            mFrame.bottom = Math.max(y, mFrame.top + minSize);
        }
    }
}
