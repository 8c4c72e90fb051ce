/*
 * Lets the user mark a horizontal band of a photo with two draggable thumbs and then stretch that
 * band vertically with a seek bar. onCreate fits the shared bitmap in Utils.bits to the screen,
 * shows it, and places the thumbs once the first layout pass is done. The drag listeners keep the
 * thumb positions in the static TTT, TTB and TBT. The main button snapshots the shown image, cuts
 * it at TTT and TBT into three bitmaps and enters edit mode, where seek bar moves redraw the
 * middle part taller. Apply writes the edited layout back to Utils.bits and finishes; Back leaves
 * edit mode first, or finishes if not in it.
 */
package asha.marcus.bodyshapephotoeditor;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.asha.body.shape.larpon.android.view.TouchChangeListener;

import java.io.File;

@SuppressLint("ClickableViewAccessibility")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MakeTallActivity extends Activity implements SeekBar.OnSeekBarChangeListener,
		View.OnClickListener, TouchChangeListener {

	private DisplayMetrics Dm;
	public static File mFileTemp;
	public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
	Bitmap src, launcherIcon, bmpFace, bmCenter;
	ImageButton btnApply, btnBack, main, next;
	TextView tvHeader, txt1, txt2;
	/**
	 * Gap between the raw touch Y and the dragged thumb's top margin, taken at ACTION_DOWN. Both
	 * drag listeners share it, so each move shifts the thumb by exactly the finger's travel.
	 */
	private int _yDelta;
	/**
	 * Static, so shared by every instance. TTT is the top thumb's margin and the row where the top
	 * part ends. TTB sits 20 px above it and is the bottom thumb's lower limit. TBT sits 20 px
	 * below the bottom thumb's margin and is the row where the middle part ends. The initial
	 * values hold only until onCreate replaces them.
	 */
	public static int TTT = 0, TTB = 150,
			TBT = 180;
	ImageView ivTop, ivCenter, ivBottom;
	ImageView iv;
	FrameLayout flSlider;
	ImageView showcase;
	RelativeLayout rlCropper, bottomlay, toplay, seek_rel;
	LinearLayout llEditor;
	SeekBar sb;
	int imageHeight;
	int screenHeight;
	int screenWidth;
	/**
	 * Set true only after a cut succeeds; Back uses it to choose between leaving edit mode and
	 * finishing.
	 */
	boolean isEditMode;
	/**
	 * createflag is true only while the three cut parts are shown; Apply captures the editor only
	 * then.
	 */
	boolean touchflag = true, createflag = false;
	/**
	 * Height of the divider drawable, used as the least gap kept between the two thumbs.
	 */
	private int thumbH;
	/**
	 * Whole-band source rect for the stretch drawing, set at the same time as bmCenter.
	 */
	Rect bmpRect;
	/**
	 * Lower limit for the bottom thumb's margin, taken from the unscaled source.
	 */
	private int bmpH;
	int shortLength;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_make_tall);
		Dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(Dm);
		screenHeight = Dm.heightPixels;
		screenWidth = Dm.widthPixels;

		Utils.h = screenHeight;
		Utils.w = screenWidth;
		// Still the unscaled bitmap here; bmpH and the preset thumb rows below are computed from
		// it.
		src = Utils.bits;

		tvHeader = (TextView) findViewById(R.id.screen_title);

		btnBack = (ImageButton) findViewById(R.id.btnBack);
		btnApply = (ImageButton) findViewById(R.id.btnApply);
		main = (ImageButton) findViewById(R.id.mainbtn);
		next = (ImageButton) findViewById(R.id.next);
		ivTop = (ImageView) findViewById(R.id.thumbTop);
		toplay = (RelativeLayout) findViewById(R.id.thumbToplay);
		bottomlay = (RelativeLayout) findViewById(R.id.thumbBottomlay);
		ivBottom = (ImageView) findViewById(R.id.thumbBottom);
		rlCropper = (RelativeLayout) findViewById(R.id.rl_cropper);
		iv = (ImageView) findViewById(R.id.imageView1);

		llEditor = (LinearLayout) findViewById(R.id.llEditor);
		flSlider = (FrameLayout) findViewById(R.id.flSlider);

		sb = (SeekBar) findViewById(R.id.seek1);
		seek_rel = (RelativeLayout) findViewById(R.id.rel);

		btnBack.setOnClickListener(this);
		btnApply.setOnClickListener(this);
		main.setOnClickListener(this);

		toplay.setOnTouchListener(topTouch);
		bottomlay.setOnTouchListener(bottomTouch);

		sb.setMax(100);
		// The starting progress has no effect, because nothing is cut yet and onProgressChanged
		// returns early.
		sb.setProgress(25);
		sb.setOnSeekBarChangeListener(this);

		// only the bounds of the divider are needed for the thumb height
		BitmapFactory.Options bfo = new BitmapFactory.Options();
		bfo.inJustDecodeBounds = true;

		BitmapFactory.decodeResource(getResources(),
				R.drawable.divider, bfo);
		thumbH = bfo.outHeight;

		// E.g. a 1200 px tall source and a 40 px divider give 1200 - 20 = 1180.
		bmpH = src.getHeight() - bfo.outHeight / 2;

		launcherIcon = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_launcher);
		// Replaces the shared bitmap with a copy fitted to the screen; the cut later works on what
		// iv displays.
		Utils.bits = scaleDownLargeImageWithAspectRatio(Utils.bits);
		iv.setImageBitmap(Utils.bits);

		showcase = (ImageView) findViewById(R.id.showcase);
		showcase.setVisibility(View.VISIBLE);
		showcase.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showcase.setVisibility(View.GONE);
			}
		});

		// View heights are only known after layout. The listener removes itself, so it runs once.
		// With a 900 px view it sets TTT = 300, TTB = 280, the bottom margin to 450 and TBT = 470.
		final ViewTreeObserver vto = iv.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				iv.getViewTreeObserver().removeOnPreDrawListener(this);
				imageHeight = iv.getMeasuredHeight();

				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivTop
						.getLayoutParams();
				lp.topMargin = TTT = iv.getHeight() / 3;
				TTB = TTT - 20;
				ivTop.setLayoutParams(lp);

				RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) ivBottom
						.getLayoutParams();
				lp1.topMargin = (iv.getHeight() / 2);
				TBT = lp1.topMargin + 20;
				ivBottom.setLayoutParams(lp1);
				return true;
			}
		});

		// With a 1200 px source, the top is 400 - 240 = 160 and the bottom is 240 + 200 = 440. The
		// pre-draw pass later replaces both margins and sets TTT, TTB and TBT to match, as the
		// drag listeners do.
		int topThumbTop = src.getHeight() / 3 - src.getHeight() / 5;
		int topThumbBottom = src.getHeight() / 5 + src.getHeight() / 6;

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivTop
				.getLayoutParams();
		lp.topMargin = topThumbTop;
		RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) ivBottom
				.getLayoutParams();
		TBT = topThumbBottom;
		lp1.topMargin = topThumbBottom;
		TTB = topThumbTop;
	}

	/**
	 * A move is accepted only when the new margin is positive and below TBT - thumbH. E.g. TBT 470
	 * and thumbH 40 allow margins 1 to 429. Returning true keeps the rest of the gesture coming to
	 * this listener.
	 */
	View.OnTouchListener topTouch = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View view, MotionEvent event) {

			int Y = (int) event.getRawY();
			// ACTION_MASK strips the pointer index, so second-finger down and up events match
			// their own cases and are ignored.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {

			case MotionEvent.ACTION_DOWN:
				ivTop.setBackgroundResource(R.drawable.line_up);
				RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) ivTop
						.getLayoutParams();
				_yDelta = Y - lParams.topMargin;
				break;

			case MotionEvent.ACTION_UP:
				ivTop.setBackgroundResource(R.drawable.line_up);
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				break;

			case MotionEvent.ACTION_POINTER_UP:
				break;
			case MotionEvent.ACTION_MOVE:
				// keep the top thumb above the bottom thumb and inside the view
				int topM = Y - _yDelta;
				if (topM < (TBT - thumbH)) {
					if (topM > 0) {
						RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivTop
								.getLayoutParams();

						TTT = topM;
						layoutParams.topMargin = topM;
						// Keeps TTB 20 px above the top thumb; the bottom listener uses it as its
						// lower limit.
						TTB = TTT - 20;

						ivTop.setLayoutParams(layoutParams);
					}
				}
				break;
			}
			return true;
		}
	};

	/**
	 * Drags the bottom thumb the same way as topTouch. Its margin is first clamped to imageHeight
	 * - 70, then accepted only if it is above TTB + thumbH and below bmpH. E.g. TTB 280 and thumbH
	 * 40 need a margin over 320.
	 */
	View.OnTouchListener bottomTouch = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			int Y = (int) event.getRawY();
			switch (event.getAction() & MotionEvent.ACTION_MASK) {

			case MotionEvent.ACTION_DOWN:
				ivBottom.setBackgroundResource(R.drawable.line_down);
				RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) ivBottom
						.getLayoutParams();
				_yDelta = Y - lParams.topMargin;
				break;

			case MotionEvent.ACTION_UP:
				ivBottom.setBackgroundResource(R.drawable.line_down);
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				break;

			case MotionEvent.ACTION_POINTER_UP:
				break;
			case MotionEvent.ACTION_MOVE:
				int margin = Y - _yDelta;
				if (margin > (imageHeight - 70)) {
					margin = imageHeight - 70;
				}

				if (margin > (TTB + thumbH)) {
					if (margin < bmpH) {
						RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivBottom
								.getLayoutParams();
						TBT = margin;
						layoutParams.topMargin = margin;
						// The cut row sits 20 px below the thumb's margin. topTouch's limit TBT -
						// thumbH already includes this offset.
						TBT = TBT + 20;
						ivBottom.setLayoutParams(layoutParams);
					}
				}
				break;
			}
			return true;
		}
	};

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

		// Nothing is cut yet when a failed first cut makes Back reset the seek bar.
		if (bmCenter == null) {
			return;
		}
		// stretch the middle part vertically by half the progress
		RectF target = new RectF(0, 0, bmCenter.getWidth(), bmCenter.getHeight()
				+ progress / 2);
		// Each step adds half a pixel of height, rounded down by integer division: a 170 px band
		// at progress 25 becomes 182 px, and at 100 it becomes 220 px. The full band is scaled
		// into the taller bitmap, and the band itself is never changed.
		Bitmap bmp = Bitmap.createBitmap((int) target.right, (int) target.bottom,
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmp);
		c.drawBitmap(bmCenter, bmpRect, target, null);
		ivCenter.setImageBitmap(bmp);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void clickApply(View v) {

	}

	/**
	 * The btnBack branch of onClick repeats these same steps.
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onBackPressed() {
		if (!isEditMode) {
			setResult(RESULT_OK);
			finish();

		} else {
			// Also fires onProgressChanged, which redraws the band at its original height once
			// one has been cut.
			sb.setProgress(0);
			btnApply.setVisibility(View.GONE);
			main.setVisibility(View.VISIBLE);
			touchflag = true;
			createflag = false;
			isEditMode = false;
			rlCropper.setVisibility(View.VISIBLE);
			flSlider.setVisibility(View.VISIBLE);
			llEditor.setVisibility(View.GONE);
			seek_rel.setVisibility(View.GONE);
		}

	}

	/**
	 * If the image already fits within Utils.w by Utils.h, the matrix maps the rect onto itself,
	 * giving a same-size copy. Otherwise it scales evenly to fit the width and the height less
	 * mar_pic. E.g. a 2000x3000 image on a 1080x1920 screen with mar_pic 120 uses min(0.54, 0.6) =
	 * 0.54 and gives 1080x1620.
	 */
	Bitmap scaleDownLargeImageWithAspectRatio(Bitmap image) {

		Matrix m = new Matrix();

		if (image.getHeight() <= Utils.h && image.getWidth() <= Utils.w) {
			m.setRectToRect(
					new RectF(0, 0, image.getWidth(), image.getHeight()),
					new RectF(0, 0, image.getWidth(), image.getHeight()),
					Matrix.ScaleToFit.CENTER);
		} else {

			m.setRectToRect(
					new RectF(0, 0, image.getWidth(), image.getHeight()),
					new RectF(0, 0, Utils.w, Utils.h
							- getResources().getDimension(R.dimen.mar_pic)),
					Matrix.ScaleToFit.CENTER);
		}
		return Bitmap.createBitmap(image, 0, 0, image.getWidth(),
				image.getHeight(), m, true);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:

			if (!isEditMode) {
				setResult(RESULT_OK);
				finish();

			} else {
				sb.setProgress(0);
				btnApply.setVisibility(View.GONE);
				main.setVisibility(View.VISIBLE);
				touchflag = true;
				createflag = false;
				isEditMode = false;
				rlCropper.setVisibility(View.VISIBLE);
				flSlider.setVisibility(View.VISIBLE);
				llEditor.setVisibility(View.GONE);
				seek_rel.setVisibility(View.GONE);
			}
			break;
		case R.id.btnApply:

			// Captures the editor layout (top part, stretched middle, bottom part) as drawn,
			// cropped from x = shortLength / 2.
			if (createflag) {
				llEditor.setDrawingCacheEnabled(true);
				Bitmap cap = llEditor.getDrawingCache();
				Utils.bits = Bitmap.createBitmap(cap, shortLength / 2, 0,
						cap.getWidth() - shortLength / 2, cap.getHeight());
				llEditor.setDrawingCacheEnabled(false);
				setResult(RESULT_OK);
				finish();
			} else {
				setResult(RESULT_OK);
				finish();
			}

			break;

		case R.id.mainbtn:

			// src becomes a snapshot of iv at its displayed size, so the cut rows are taken from
			// that snapshot.
			iv.setDrawingCacheEnabled(true);
			Utils.bits = Bitmap.createBitmap(iv.getDrawingCache());
			iv.setDrawingCacheEnabled(false);
			src = Utils.bits;
			try {

				main.setVisibility(View.GONE);
				btnApply.setVisibility(View.VISIBLE);
				rlCropper.setVisibility(View.GONE);
				flSlider.setVisibility(View.GONE);
				next.setVisibility(View.GONE);
				llEditor.setVisibility(View.VISIBLE);
				isEditMode = true;
				seek_rel.setVisibility(View.VISIBLE);

				// Rows are kept at least 1 so the top part has height. If TBT is not below TTT, or
				// lies past the snapshot's height, createBitmap throws; the catch then calls
				// onBackPressed to return to the cropper. E.g. TTT 300 and TBT 470 on a 900 px
				// snapshot give parts of 300, 170 and 430 rows.
				int dy0 = TTT;
				if (dy0 < 1) {
					dy0 = 1;
				}
				int dy1 = TBT;
				if (dy1 < 1) {
					dy1 = 1;
				}

				// split the image into top, middle and bottom parts at the thumbs
				Bitmap bbTop = Bitmap.createBitmap(src, 0, 0, src.getWidth(),
						dy0);

				bmCenter = Bitmap.createBitmap(src, 0, dy0, src.getWidth(), dy1
						- dy0);

				// Fixed to the unstretched band, so every seek bar move scales from the original
				// rather than the last result.
				bmpRect = new Rect(0, 0, bmCenter.getWidth(),
						bmCenter.getHeight());

				Bitmap bbBottom = Bitmap.createBitmap(src, 0, dy1,
						src.getWidth(), src.getHeight() - dy1);

				ImageView top = (ImageView) findViewById(R.id.ivTop);
				ivCenter = (ImageView) findViewById(R.id.ivCenter);
				ImageView bottom = (ImageView) findViewById(R.id.ivBottom);
				top.setImageBitmap(bbTop);
				ivCenter.setImageBitmap(bmCenter);
				bottom.setImageBitmap(bbBottom);

				// Lets Apply capture the edited layout instead of finishing unchanged.
				touchflag = false;
				createflag = true;

			} catch (Exception e) {
				onBackPressed();

			}

			break;

		}

	}

	@Override
	public void TouchUP() {

	}

	/**
	 * Returns a separate copy of iv's current drawing cache, taken the same way as the main
	 * button's snapshot.
	 */
	public Bitmap getFrameBitmap() {
		iv.setDrawingCacheEnabled(true);
		Bitmap bmp = Bitmap.createBitmap(iv.getDrawingCache());
		iv.setDrawingCacheEnabled(false);
		return bmp;

	}

}
