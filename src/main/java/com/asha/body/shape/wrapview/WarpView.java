/*
 * Warps a bitmap by drawing it through a square mesh of vertices and moving those vertices under
 * the user's finger. The grid is sized at construction from EditorActivity.w, and setWarpBitmap
 * fills it with an even layout through initPaints and buildMesh, as x,y float pairs in bitmap
 * coordinates. onTouchEvent turns each touch into those coordinates and, depending on the mode,
 * pulls nearby interior vertices toward the point, pushes them away, drags them along the recent
 * motion, or eases them back to originalMesh. onDraw scales the bitmap to fit, paints it through
 * the mesh, and can add grid lines and a radius circle that the inner listener classes animate.
 */
package com.asha.body.shape.wrapview;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.PointF;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import asha.marcus.bodyshapephotoeditor.EditorActivity;

import java.util.ArrayList;
import java.util.List;

public class WarpView extends View {
    /**
     * Circle radius in bitmap pixels, set by the animator listeners and drawn around the touch
     * point.
     */
    int radius;
	public boolean showGrid, showCircle;
	private int vertexCount;
	private int columns;
	private int rowCount;
	private int rowStride;
	private int mode;
	private Paint fillPaint;
	private int columnCount;
	private Paint gridPaint;
	private Paint clearPaint;
	private Paint circlePaint;
	/**
	 * Current vertex positions as x,y pairs in bitmap coordinates; onDraw hands this array to
	 * drawBitmapMesh.
	 */
	private float[] mesh;
	/**
	 * After buildMesh this is the same array as mesh, so every edit made through it changes what
	 * is drawn.
	 */
	private float[] activeMesh;
	/**
	 * Undistorted grid, written alongside mesh in buildMesh and afterwards only read, as the
	 * target of restoreNear.
	 */
	private float[] originalMesh;
	float touchX;
	float touchY;
	private float scale;
	private float offsetX;
	private float offsetY;
	private Bitmap sourceBitmap, warpBitmap;
	RectF tempRect;
	/**
	 * Divisor for vertex spacing in buildMesh, set equal to the column count.
	 */
	float gridCount = 0;
	private Matrix touchMatrix;
	private int touchYInt;
	private int touchXInt;
	/**
	 * Up to the last 10 touch points of the current gesture, used by drag mode to estimate motion.
	 */
	private List<PointF> touchHistory;
	float lastDeltaX = 0;

	public WarpView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Grid size is read from EditorActivity.w when the view is created; a width of 1080 gives
		// 180 columns and 180 rows.
		initGrid(EditorActivity.w / 6, EditorActivity.w/6);
	}

	public WarpView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGrid(EditorActivity.w / 6,EditorActivity.w/6);
	}

	public WarpView(Context context) {
		super(context);
		initGrid(EditorActivity.w / 6, EditorActivity.w/6);
	}

	private void initGrid(int ArgColumns, int ArgRows) {
		gridCount = ArgColumns;
		mesh = null;
		originalMesh = null;
		activeMesh = null;
		touchHistory = null;
		touchMatrix = null;
		tempRect = null;
		columns = ArgColumns;
		rowCount = ArgRows;
		// Because every constructor passes equal columns and rows, this is the number of floats in
		// one mesh row, two per vertex; 180 gives 362, so index i + rowStride is the same vertex
		// one row down.
		rowStride = columns + 1 + rowCount + 1;
		columnCount = ArgColumns;
		// A 180-column grid gives 181 squared, or 32761, vertices and mesh arrays of 65522 floats.
		vertexCount = (columns + 1) * (rowCount + 1);
		 // Starts in drag mode.
		 mode = 2;
		showGrid = false;
		mesh = new float[vertexCount * 2];
		originalMesh = new float[vertexCount * 2];
		touchMatrix = new Matrix();
		offsetX = 0;
		offsetY = 0;
		tempRect = new RectF();

		touchHistory = new ArrayList<PointF>();
		touchXInt = -9999;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	public void setWarpBitmap(Bitmap warpBitmap) {
		// Both fields point to one mutable ARGB_8888 copy, so the caller's bitmap is not the one
		// held here.
		this.warpBitmap = sourceBitmap = warpBitmap.copy(Bitmap.Config.ARGB_8888, true);
		this.warpBitmap.setHasAlpha(true);
		// initPaints also builds the mesh, so this call is what lets onDraw paint the bitmap;
		// before it, only the circle can be drawn.
		initPaints();
	}

	/**
	 * Returns the unwarped copy; the mesh distortion exists only in what onDraw paints.
	 */
	public Bitmap getWarpBitmap() {
		return warpBitmap;
	}

	public final void initPaints() {
		setFocusable(true);
		gridPaint = new Paint();
		gridPaint.setColor(Color.BLACK);
		gridPaint.setStrokeCap(Cap.ROUND);
		gridPaint.setStrokeJoin(Join.ROUND);
		clearPaint = new Paint();
		clearPaint.setColor(Color.TRANSPARENT);
		clearPaint.setXfermode(new PorterDuffXfermode(Mode.CLEAR));
		fillPaint = new Paint();
		fillPaint.setColor(Color.BLACK);
		fillPaint.setStyle(Style.FILL);
		circlePaint = new Paint();
		circlePaint.setStrokeWidth(2);
		circlePaint.setStyle(Style.STROKE);
		circlePaint.setColor(Color.GREEN);
		circlePaint.setAntiAlias(true);
		// Rebuilding the mesh here discards any earlier warp.
		buildMesh();
	}

	private void buildMesh() {
		int k = 0;

		// The mesh spans bWidth by bHeight from EditorActivity rather than the bitmap's own size;
		// with bWidth 900 and 180 columns, vertices sit 5 pixels apart.
		float mdx = EditorActivity.bWidth, mdy = EditorActivity.bHeight;
		for (int j = 0; j <= columns; j++) {

			float y = mdy * j / gridCount;
			for (int i = 0; i <= columns; i++) {
				float x = mdx * i / gridCount;
				setPoint(mesh, k, x, y);
				setPoint(originalMesh, k, x, y);
				k += 1;
			}
		}
		activeMesh = mesh;
	}

	/**
	 * 0: pinch toward the touch, 1: bulge away from it,
	 * 2: drag along the recent touch motion, 3: restore the original mesh.
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * Vertex i occupies indices 2i and 2i+1.
	 */
	private static void setPoint(float[] mesh, int i, float x, float y) {
		mesh[i * 2 + 0] = x;
		mesh[i * 2 + 1] = y;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		if (sourceBitmap != null) {
			if (!sourceBitmap.isRecycled() && clearPaint != null) {
				int viewWidth = getWidth();
				int viewHeight = getHeight();
				int bitmapWidth = sourceBitmap.getWidth();
				int bitmapHeight = sourceBitmap.getHeight();
				// Fits the whole bitmap inside the view. A 1080x1920 view and an 800x1200 bitmap
				// give 1.35.
				scale = Math.min(viewWidth / (float) bitmapWidth,
						viewHeight / (float) bitmapHeight);

				// Scaling comes before the translate, so offsetX and offsetY are in view pixels.
				Matrix m = new Matrix();
				m.postScale(scale, scale);
				m.postTranslate(offsetX, offsetY);
				canvas.concat(m);

				// columns is passed as both mesh width and mesh height, so mesh must hold
				// (columns+1) squared vertex pairs, which initGrid allocates.
				canvas.drawBitmapMesh(sourceBitmap, columns, columns,
						mesh, 0, null, 0, null);

				// The inverse maps view-space margin rectangles into the scaled canvas space, so
				// the fills land at the view edges.
				Matrix inverse = new Matrix(m);
				inverse.invert(inverse);

				// Four bars, offsetX wide or offsetY tall, cover the view margins outside the
				// offset image.
				tempRect.set(0, 0, offsetX, viewHeight);

				inverse.mapRect(tempRect);
				canvas.drawRect(tempRect, fillPaint);

				tempRect.set(viewWidth - offsetX, 0, viewWidth, viewHeight);

				inverse.mapRect(tempRect);
				canvas.drawRect(tempRect, fillPaint);

				tempRect.set(0, 0, viewWidth, offsetY);

				inverse.mapRect(tempRect);
				canvas.drawRect(tempRect, fillPaint);

				tempRect.set(0, viewHeight - offsetY, viewWidth, viewHeight);

				inverse.mapRect(tempRect);
				canvas.drawRect(tempRect, fillPaint);
				if (showGrid) {
					int nn = 1;

					for (int i = 0; i < mesh.length - 2; i += 2) {
						// The last vertex of each row is skipped, so no line joins the end of one
						// row to the start of the next.
						if (nn % (columns + 1) != 0) {
							canvas.drawLine(mesh[i], mesh[i + 1],
									mesh[i + 2], mesh[i + 3], gridPaint);
						}

						nn++;
					}

					nn = 1;

					// Joins each vertex to the one a row later, the same column one row down; the
					// bound stops before the last row.
					for (int i = 0; i < mesh.length - rowStride - 1; i += 2) {

						// The same check here also leaves the last column without vertical lines.
						if (nn % (columns + 1) != 0) {

							canvas.drawLine(mesh[i], mesh[i + 1],
									mesh[i + rowStride], mesh[i + rowStride + 1],
									gridPaint);
						}

						nn++;
					}
					canvas.drawPoints(mesh, gridPaint);
				}
			}
		}

		// While showCircle is true, the invalidate() inside onDraw schedules another frame, so the
		// view keeps redrawing until a listener, drag mode or restore mode clears the flag.
		if (showCircle) {
			canvas.drawCircle(touchX, touchY, radius, circlePaint);
			invalidate();
		}
	}

	/**
	 * Moves each interior vertex back toward its originalMesh position by a share that falls
	 * linearly from 1 at the touch point to 0 at columns/2 bitmap pixels away. With 180 columns
	 * that reach is 90, so a vertex 45 pixels away closes half its gap and one 90 or more away
	 * stays put.
	 */
	private void restoreNear(float x0, float y0) {

		if (activeMesh == null) {
			return;
		}
		int stride = rowStride;

		float[] src = activeMesh;

		// Integer division happens before the float conversion, so 181 columns would also give 90.
		float max = columns / 2;
		// Starting at one stride and stopping before stride*columns covers rows 1 to columns-1, so
		// the top and bottom rows never move.
		for (int i = stride; i < stride * columns; i += 2) {
			// Offset 0 is the first vertex's x and offset columns+rowCount is the last vertex's x
			// in a row, so the left and right edge vertices stay fixed as well.
			if (i % stride == 0 || i % stride == columns + rowCount) {
				continue;
			}

			float x = src[i + 0];
			float y = src[i + 1];

			float dx = x0 - x;
			float dy = y0 - y;
			double distance = Math.sqrt(dx * dx + dy * dy);
			float k = (float) (1 - distance / max);
			if (k < 0) {
				k = 0;
			}

			float ox = originalMesh[i + 0] - x;
			float oy = originalMesh[i + 1] - y;

			activeMesh[i + 0] = x + ox * k;
			activeMesh[i + 1] = y + oy * k;
		}

	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Each new gesture starts with an empty history, so drag mode does not mix the motions of
		// separate touches.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchHistory.clear();
		}
		// Undoes onDraw's translate and scale to reach bitmap coordinates; with scale 1.35 and no
		// offset, a touch at x 270 becomes 200.
		float[] pt = new float[] { -offsetX / scale + event.getX() / scale,
				-offsetY / scale + event.getY() / scale };

		touchMatrix.mapPoints(pt);
		touchXInt = (int) pt[0];
		touchYInt = (int) pt[1];
		touchX = pt[0];
		touchY = pt[1];
		// Bulge mode: every touch event, each move included, starts a 500 ms circle that grows to
		// w/12 (90 for w 1080) and pushes interior vertices slightly away from the touch, so
		// holding and moving builds up the effect.
		if (mode == 1) {

			ValueAnimator valueAnimator = ValueAnimator.ofInt(0, EditorActivity.w / 6 / 2);
			valueAnimator.setDuration(500);
			valueAnimator.addUpdateListener(new BulgeUpdateListener(this));
			valueAnimator.addListener(new BulgeAnimatorListener(this));
			valueAnimator.start();
			
			
			float x0 = pt[0];
			float y0 = pt[1];

			if (activeMesh != null) {
				int stride = rowStride;

				float[] src = activeMesh;

				float max = columns / 2;
				for (int i = stride; i < stride * columns; i += 2) {
					if (i % stride == 0
							|| i % stride == columns + rowCount) {
						continue;
					}

					float x = src[i + 0];
					float y = src[i + 1];

					float dx = x0 - x;
					float dy = y0 - y;
					double distance = Math.sqrt(dx * dx + dy * dy);
					float k = (float) (1 - distance / max);
					if (k < 0) {
						k = 0;
					}
					// Only 5% of the falloff is applied per event; with max 90, a vertex 30 pixels
					// right of the touch gets k of about 0.033 and moves 1 pixel further right.
					k *= 0.05f;
					lastDeltaX = dx * k;
					activeMesh[i + 0] = x - dx * k;
					activeMesh[i + 1] = y - dy * k;
				}

			}
		}
		// Pinch mode mirrors bulge: the circle shrinks from w/12 to 0, and vertices move toward
		// the touch by the same 5% falloff.
		if (mode == 0) {

			ValueAnimator valueAnimator = ValueAnimator.ofInt(EditorActivity.w / 6 / 2, 0);
			valueAnimator.setDuration(500);
			valueAnimator.addUpdateListener(new PinchUpdateListener(this));
			valueAnimator.addListener(new PinchAnimatorListener(this));
			valueAnimator.start();
			float x0 = pt[0];
			float y0 = pt[1];

			if (activeMesh != null) {
				float[] src = activeMesh;
				int stride = rowStride;

				float max = columns / 2;
				for (int i = stride; i < stride * columns; i += 2) {
					if (i % stride == 0
							|| i % stride == columns + rowCount) {
						continue;
					}

					float x = src[i + 0];
					float y = src[i + 1];

					float dx = x0 - x;
					float dy = y0 - y;
					double distance = Math.sqrt(dx * dx + dy * dy);
					float k = (float) (1 - distance / max);
					if (k < 0) {
						k = 0;
					}
					k *= 0.05f;
					activeMesh[i + 0] = x + dx * k;
					activeMesh[i + 1] = y + dy * k;
					lastDeltaX = dx * k;
				}

			}
		}
		if (mode == 2) {
			float x = pt[0], y = pt[1];

			if (activeMesh != null) {
				touchHistory.add(new PointF(x, y));

				// Keeps a sliding window of at most 10 points.
				if (touchHistory.size() > 10) {
					touchHistory.remove(0);
				}
				// Needs two points, so the initial down event moves nothing.
				if (touchHistory.size() >= 2) {

					float ox = touchHistory.get(0).x;
					float oy = touchHistory.get(0).y;

					float mdx = 0;
					float mdy = 0;

					for (int i = 1; i < touchHistory.size(); i++) {

						float px = touchHistory.get(i).x;
						float py = touchHistory.get(i).y;

						// The summed step deltas telescope to the last point minus the first.
						mdx += px - ox;
						mdy += py - oy;

						ox = px;
						oy = py;

					}

					// Divides by the point count, not the step count; points at x 100, 104 and 110
					// give mdx of 10/3, about 3.3.
					mdx /= touchHistory.size();
					mdy /= touchHistory.size();

					float[] src = activeMesh;

					int stride = rowStride;

					float max = columns / 2;
					for (int i = stride; i < stride * columns; i += 2) {

						if (i % stride == 0 || i % stride == columns + rowCount) {
							continue;
						}

						float px = src[i + 0];
						float py = src[i + 1];

						// Falloff is measured from the current touch, not from where the motion
						// began.
						float dx = x - px;
						float dy = y - py;
						double distance = Math
								.sqrt(dx * dx + dy * dy);
						float k = (float) (1 - distance / max);
						if (k < 0) {
							k = 0;
						}

						// Half the falloff, so a vertex under the finger moves by half the
						// averaged step: about 1.67 pixels in the example above.
						k *= 0.5f;

						activeMesh[i + 0] = px + mdx * k;
						activeMesh[i + 1] = py + mdy * k;

					}
				}

			}
			// Drag and restore modes start no animation and hide the circle.
			showCircle = false;
		}
		if (mode == 3) {
			restoreNear(pt[0], pt[1]);
			showCircle = false;
		}
		// Returning true keeps the later move and up events of this gesture coming to this view.
		invalidate();
		return true;
	}

	/**
	 * Copies each animated radius into the view, shows the circle and redraws, for bulge mode's
	 * growing circle.
	 */
	class BulgeUpdateListener implements ValueAnimator.AnimatorUpdateListener {

		WarpView view;

		BulgeUpdateListener(WarpView bulgeView) {

			view = bulgeView;

		}

		@Override
		public final void onAnimationUpdate(ValueAnimator animator) {

			view.radius = (Integer) animator.getAnimatedValue();
			view.showCircle = true;
			view.invalidate();

		}

	}

	/**
	 * Shows the circle while the animation runs and hides it on end, cancel or repeat. When rapid
	 * touches overlap animations, one that ends hides the circle until the next update from one
	 * still running shows it again.
	 */
	class BulgeAnimatorListener implements AnimatorListener {

		WarpView view;

		BulgeAnimatorListener(WarpView bulgeView) {

			view = bulgeView;

		}

		@Override
		public final void onAnimationStart(Animator animation) {
			view.showCircle = true;
			view.invalidate();
		}

		@Override
		public final void onAnimationRepeat(Animator animator) {

			view.showCircle = false;
			view.invalidate();

		}

		@Override
		public final void onAnimationEnd(Animator animator) {

			view.showCircle = false;
			view.invalidate();

		}

		@Override
		public final void onAnimationCancel(Animator animation) {
			view.showCircle = false;
			view.invalidate();
		}

	}

	/**
	 * Same as BulgeUpdateListener, for pinch mode's shrinking radius.
	 */
	class PinchUpdateListener implements ValueAnimator.AnimatorUpdateListener {

		WarpView view;

		PinchUpdateListener(WarpView pinchView) {

			view = pinchView;

		}

		@Override
		public final void onAnimationUpdate(ValueAnimator animator) {

			view.radius = (Integer) animator.getAnimatedValue();
			view.showCircle = true;
			view.invalidate();

		}

	}

	/**
	 * Same show and hide rules as BulgeAnimatorListener, for pinch animations.
	 */
	class PinchAnimatorListener implements AnimatorListener {

		WarpView view;

		PinchAnimatorListener(WarpView pinchView) {

			view = pinchView;

		}

		@Override
		public final void onAnimationStart(Animator animation) {
			view.showCircle = true;
			view.invalidate();
		}

		@Override
		public final void onAnimationRepeat(Animator animator) {

			view.showCircle = false;
			view.invalidate();

		}

		@Override
		public final void onAnimationEnd(Animator animator) {

			view.showCircle = false;
			view.invalidate();

		}

		@Override
		public final void onAnimationCancel(Animator animation) {
			view.showCircle = false;
			view.invalidate();

		}

	}

}
