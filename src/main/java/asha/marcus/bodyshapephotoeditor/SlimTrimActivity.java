/*
 * Lets the user narrow a vertical band of a shared image: two draggable handles over the picture
 * mark the band, and a seek bar squeezes it horizontally before the result goes back into
 * Utils.bits. onCreate scales Utils.bits to the screen, sizes the containers and places the
 * handles. The drag listeners store handle positions in static fields that btnSlim later reads to
 * cut the displayed image into left, center and right strips, plus an oval crop set by the face
 * fields. onProgressChanged redraws the center strip narrower and shifts the oval left by half the
 * trimmed width. btnApply captures rlCapture into Utils.bits and finishes with RESULT_OK, while
 * back in edit mode returns to handle placement instead of leaving.
 */
package asha.marcus.bodyshapephotoeditor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Handle and face positions live in public static fields, so they keep their values from one
 * instance of the activity to the next; onCreate resets the handle fields and FLL each time, while
 * FW and FH keep whatever was last stored.
 */
@SuppressLint("ClickableViewAccessibility")
public class SlimTrimActivity extends Activity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {


    /**
     * Offset between the finger's raw x and the dragged view's left margin, taken on ACTION_DOWN;
     * both handle listeners share it and each overwrites it on its own ACTION_DOWN.
     */
    private int _xDelta;

    /**
     * Same offset for raw y and the top margin.
     */
    private int _yDelta;

    FrameLayout flSlider;

    ImageView img;

    ImageView ivBG;
    ImageView showcase;
    String path;
    ImageView ivCenter;

    RelativeLayout ivLeft;
    RelativeLayout ivRight;

    ImageView thumb11;

    ImageView thumb21;

    /**
     * Face crop geometry in ivBG pixels: FLL and FLTOP are its top-left corner, FW and FH its
     * size, FLR its right edge as FLL + FW. FLL and FLR also bound the handle drags.
     */
    public static int FLR = 250;
    public static int FW;
    public static int FLL = 50;
    public static int FH;
    public static int FLTOP = 0;

    /**
     * Handle positions as left margins: TLL is the left handle and TLR always copies it, TRL is
     * the right handle; btnSlim cuts the strips at TLR and TRL.
     */
    public static int TLL = 0;
    public static int TLR = 150;
    public static int TRL = 180;
    int fl_width, fl_height, extra_margin;

    RelativeLayout rlCapture, rlCropper, rlApply, rlSeekbar;
    DisplayMetrics Dm;
    /**
     * Upper bound on the right handle's left margin, checked in rightTouch.
     */
    int bmpW;


    ImageView btnClose;
    RelativeLayout.LayoutParams lp;
    String currentTimeStamp;
    Bitmap src;
    Bitmap bmCenter, bmpFace;
    SingleFingerView sfv;
    /**
     * Drags the left handle horizontally. Raw screen coordinates keep the offset valid while the
     * view itself moves: margin 100 and a touch at raw x 130 give _xDelta 30, and the finger at
     * 180 then gives margin 150.
     */
    View.OnTouchListener leftTouch = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent event) {

            final int X = (int) event.getRawX();

            final int Y = (int) event.getRawY();

            switch (event.getAction() & MotionEvent.ACTION_MASK) {

                case MotionEvent.ACTION_DOWN:
                    thumb11.setBackgroundResource(R.drawable.line_right);
                    FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) view.getLayoutParams();

                    _xDelta = X - lParams.leftMargin;

                    _yDelta = Y - lParams.topMargin;

                    break;

                case MotionEvent.ACTION_UP:
                    thumb11.setBackgroundResource(R.drawable.line_right);
                    break;

                case MotionEvent.ACTION_MOVE:

                    int leftMargin = X - _xDelta;
                    // A move is dropped unless the margin stays above 0 and below FLL - 30; the
                    // handle does not snap to the bound, it just stops updating.
                    if (leftMargin < FLL - 30 && leftMargin > 0) {

                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                        TLL = leftMargin;

                        layoutParams.leftMargin = leftMargin;
                        TLR = TLL;
                        view.setLayoutParams(layoutParams);

                    }
                    break;

            }

            // Returning true for every action keeps the gesture's later MOVE and UP events coming
            // to this view.
            return true;
        }

    };

    View.OnTouchListener faceTouch = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent event) {

            final int X = (int) event.getRawX();

            final int Y = (int) event.getRawY();

            switch (event.getAction() & MotionEvent.ACTION_MASK) {

                case MotionEvent.ACTION_DOWN:

                    FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) view.getLayoutParams();

                    _xDelta = X - lParams.leftMargin;

                    _yDelta = Y - lParams.topMargin;

                    break;

                case MotionEvent.ACTION_MOVE:

                    int leftMargin = X - _xDelta;

                    if (leftMargin > TLR && leftMargin < TRL) {

                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                        FLL = leftMargin;

                        layoutParams.leftMargin = leftMargin;
                        FLR = FLL + FW;
                        layoutParams.topMargin = FLTOP = Y - _yDelta;
                        view.setLayoutParams(layoutParams);

                    }
                    break;

            }

            return true;
        }

    };
    /**
     * Drags the right handle like leftTouch, but first clamps the margin so the handle stays
     * inside ivBG.
     */
    View.OnTouchListener rightTouch = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent event) {

            final int X = (int) event.getRawX();

            final int Y = (int) event.getRawY();

            switch (event.getAction() & MotionEvent.ACTION_MASK) {

                case MotionEvent.ACTION_DOWN:
                    thumb21.setBackgroundResource(R.drawable.line_left);
                    FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) view.getLayoutParams();

                    _xDelta = X - lParams.leftMargin;

                    _yDelta = Y - lParams.topMargin;

                    break;

                case MotionEvent.ACTION_UP:
                    thumb21.setBackgroundResource(R.drawable.line_left);
                    break;

                case MotionEvent.ACTION_MOVE:

                    int leftMargin = X - _xDelta;
                    // h is the handle width plus 6 px; with ivBG 1000 px wide and a 40 px handle,
                    // the margin is capped at 954.
                    int h = ivRight.getWidth() + 6;
                    if (leftMargin > (ivBG.getWidth() - h)) {
                        leftMargin = ivBG.getWidth() - h;
                    }
                    // After the clamp the move still applies only above FLR - 20 and below bmpW;
                    // TRL records it for btnSlim.
                    if (leftMargin > FLR - 20 && leftMargin < bmpW) {

                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                        TRL = leftMargin;

                        layoutParams.leftMargin = leftMargin;
                        view.setLayoutParams(layoutParams);

                    }
                    break;

            }

            return true;
        }

    };
    SeekBar sb;
    LinearLayout llEditor;
    /**
     * True from btnSlim until back or close; onBackPressed uses it to choose between leaving and
     * returning to handle placement.
     */
    boolean isEditMode;
    /**
     * Pixels trimmed from the center strip, set by the seek bar and used by btnApply to crop the
     * capture.
     */
    int shortLength;
    ImageView btnApply, btnSlim, btnBack;
    int lastProg = -1;
    int newW, newH;

    TextView tvHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_slim_trim);

        Dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(Dm);
        // Screen size is stored in Utils.w and Utils.h first, because
        // scaleDownLargeImageWithAspectRatio below reads them as its limit.
        fl_height = Dm.heightPixels;
        fl_width = Dm.widthPixels;
        Utils.w = fl_width;
        Utils.h = fl_height;

        // Utils.slim stays true until the activity leaves by back or apply.
        Utils.slim = true;

        // src still refers to the unscaled bitmap here; btnSlim later replaces it with the
        // on-screen capture.
        src = Utils.bits;
        rlCapture = findViewById(R.id.rl_capture);
        rlSeekbar = findViewById(R.id.rlSeekbar);
        extra_margin = (fl_width / 2) - (src.getWidth() / 2);
        tvHeader = findViewById(R.id.screen_title);
        btnSlim = findViewById(R.id.btnSlim);
        btnBack = findViewById(R.id.btnBack);
        btnClose = findViewById(R.id.btnClose);
        btnApply = findViewById(R.id.btnApply);

        btnBack.setOnClickListener(this);
        btnApply.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        btnSlim.setOnClickListener(this);

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        bmpW = src.getWidth() - opts.outWidth / 2;

        ivLeft = findViewById(R.id.thumbLeft);
        ivRight = findViewById(R.id.thumbRight);
        thumb11 = findViewById(R.id.thumbLeft11);
        thumb21 = findViewById(R.id.thumbLeft21);

        sfv = findViewById(R.id.tiv);

        ivLeft.setOnTouchListener(leftTouch);
        ivRight.setOnTouchListener(rightTouch);

        // Initial handle values come from the layout margins; the pre-draw listener overwrites
        // TLL, TLR and TRL once ivBG is measured, but FLL and FLR keep these.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ivLeft.getLayoutParams();
        TLL = params.leftMargin;
        TLR = TLL;

        flSlider = findViewById(R.id.flSlider);

        params = (FrameLayout.LayoutParams) ivRight.getLayoutParams();
        FLL = params.leftMargin;
        FLR = FLL + FW;

        img = findViewById(R.id.image);

        ivBG = findViewById(R.id.imageView1);

        imageFace = findViewById(R.id.imageViewFace);

        // The image is fitted to the screen before the containers are sized from its dimensions.
        Utils.bits = scaleDownLargeImageWithAspectRatio(Utils.bits);
        rlCropper = findViewById(R.id.rl_cropper);
        // dw and hi are the leftover screen pixels on each axis, pw and p1 those amounts as whole
        // percentages of the screen: a 1080 by 1920 screen and a 1080 by 1500 image give dw 0, pw
        // 0, hi 420 and p1 21.
        int dw = fl_width - Utils.bits.getWidth();
        int pw = (dw * 100) / fl_width;
        int hi = fl_height - Utils.bits.getHeight();
        int p1 = (hi * 100) / fl_height;

        Log.e("width", "" + Utils.bits.getWidth());
        Log.e("width", "" + Utils.bits.getHeight());
        // For a portrait image the cropper height becomes fl_height, since image height plus hi
        // equals it, and img is pushed down by the same amount; the landscape branch instead makes
        // the cropper width equal fl_width.
        if (Utils.bits.getHeight() > Utils.bits.getWidth()) {
            lp = (RelativeLayout.LayoutParams) rlCropper.getLayoutParams();

            lp.width = Utils.bits.getWidth() + p1;
            lp.height = Utils.bits.getHeight() + hi;
            FrameLayout.LayoutParams lay = (FrameLayout.LayoutParams) img.getLayoutParams();
            lay.setMargins(0, Utils.bits.getHeight() + hi, 0, 0);
            img.setLayoutParams(lay);

            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            rlCropper.setLayoutParams(lp);
            ivBG.setImageBitmap(Utils.bits);
            // flSlider is sized to ivBG only after a 500 ms delay, because during onCreate ivBG is
            // not laid out yet and its getWidth and getHeight return 0; the landscape branch
            // leaves flSlider at its layout size.
            Handler hand = new Handler();
            hand.postDelayed(new Runnable() {

                @Override
                public void run() {
                    RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ivBG.getWidth(),
                            ivBG.getHeight());
                    rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
                    flSlider.setLayoutParams(rlp);
                }
            }, 500);

        } else {

            lp = (RelativeLayout.LayoutParams) rlCropper.getLayoutParams();

            lp.width = Utils.bits.getWidth() + dw;
            lp.height = Utils.bits.getHeight() + pw;
            FrameLayout.LayoutParams lay = (FrameLayout.LayoutParams) img.getLayoutParams();
            lay.setMargins(0, Utils.bits.getHeight() + pw, 0, 0);
            img.setLayoutParams(lay);

            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            rlCropper.setLayoutParams(lp);
            ivBG.setImageBitmap(Utils.bits);
        }

        rlApply = findViewById(R.id.rlApply);

        llEditor = findViewById(R.id.llEditor);

        sb = findViewById(R.id.seekBar1);

        sb.setOnSeekBarChangeListener(this);

        ViewTreeObserver vto = ivBG.getViewTreeObserver();
        // This runs once, removing itself first, after ivBG is measured. It places the handles at
        // a third and a half of the width, so 720 gives 240 and 360, and sets TLL, TLR and TRL to
        // match, as the drag listeners do.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                ivBG.getViewTreeObserver().removeOnPreDrawListener(this);
                int finalHeight = ivBG.getMeasuredHeight();
                int finalWidth = ivBG.getMeasuredWidth();
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ivLeft.getLayoutParams();
                lp.leftMargin = TLL = TLR = finalWidth / 3;
                ivLeft.setLayoutParams(lp);
                lp = (FrameLayout.LayoutParams) ivRight.getLayoutParams();
                lp.leftMargin = TRL = finalWidth / 2;
                ivRight.setLayoutParams(lp);

                return true;
            }
        });

        // The showcase overlay appears on every start and a tap on it hides it.
        showcase = findViewById(R.id.showcase);
        showcase.setVisibility(View.VISIBLE);
        showcase.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showcase.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Runs for user drags and also for setProgress(0) in onBackPressed, which redraws the center
     * strip at full width. The whole bmCenter is drawn into a narrower target through bmpRect, so
     * the strip is squeezed rather than cropped.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        tvHeader.setText(progress + "%");
        // The integer division removes 1 px per 4 steps, so progress 100 trims 25 px and progress
        // 0 to 3 trims nothing. A strip is never trimmed below 1 px, because createBitmap throws
        // for a width of zero or less.
        shortLength = Math.min(progress / 4, bmCenter.getWidth() - 1);
        // This relies on bmCenter and bmpRect from btnSlim.
        RectF target = new RectF(0, 0, (bmCenter.getWidth() - (shortLength)), bmCenter.getHeight());
        Bitmap targetBmp = Bitmap.createBitmap((int) target.right, (int) target.bottom, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(targetBmp);
        c.drawBitmap(bmCenter, bmpRect, target, null);
        ivCenter.setImageBitmap(targetBmp);

        // The face view moves left by half the trimmed width: a 200 px strip at progress 40 trims
        // 10 px, giving a 190 px bitmap and newL = FLL - 5.
        int newL = FLL - ((bmCenter.getWidth() - targetBmp.getWidth()) / 2);

        // A fresh params object keeps the face at FW by FH and FLTOP; only its left margin follows
        // the progress.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FW, FH);
        params.topMargin = FLTOP;
        params.leftMargin = newL;

        imageFace.setLayoutParams(params);

        params.leftMargin = newL;
        params.rightMargin = newH;
        lastProg = progress;
    }

    ImageView imageFace;
    Rect bmpRect;

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * The header shows the percentage only while the thumb is held and returns to the title on
     * release.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        tvHeader.setText("Spring");
    }

    /**
     * Outside edit mode the activity closes and Utils.slim is cleared. In edit mode the seek bar
     * is reset first, which runs onProgressChanged and restores the full center strip, and the
     * handle screen is shown again; nothing is written to Utils.bits here.
     */
    @Override
    public void onBackPressed() {
        if (!isEditMode) {
            super.onBackPressed();
            Utils.slim = false;
        } else {
            sb.setProgress(0);
            btnApply.setVisibility(View.GONE);
            btnApply.setAlpha(0.5f);
            tvHeader.setText("Spring");
            isEditMode = false;
            rlApply.setVisibility(View.VISIBLE);
            btnBack.setVisibility(View.VISIBLE);
            btnClose.setVisibility(View.GONE);
            rlCropper.setVisibility(View.VISIBLE);
            flSlider.setVisibility(View.VISIBLE);
            ivBG.setVisibility(View.VISIBLE);
            rlSeekbar.setVisibility(View.GONE);
            llEditor.setVisibility(View.GONE);
            imageFace.setVisibility(View.GONE);
        }
    }

    /**
     * Masks a bitmap to a soft-edged oval of its own size: a red oval blurred by 5 px is drawn on
     * a transparent output, then the bitmap is drawn with SRC_IN so each pixel keeps only the
     * oval's coverage there. The red never shows; only its alpha is used.
     */
    private Bitmap getCircleBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = Color.RED;
        final Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        paint.setMaskFilter(new BlurMaskFilter(5, BlurMaskFilter.Blur.NORMAL));
        canvas.drawOval(rectF, paint);

        paint.setMaskFilter(null);
        paint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    private Bitmap reduceFaceSides(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(FW, FH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = Color.RED;
        final Paint paint = new Paint();
        Rect rect = new Rect(newW, 0, FW - newW, FH);
        RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        paint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL));
        canvas.drawRect(rectF, paint);

        paint.setMaskFilter(null);
        paint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * Fits an image inside the screen keeping its aspect ratio. If either side exceeds Utils.w or
     * Utils.h, setRectToRect with CENTER takes the smaller scale factor, with the height limit
     * reduced by the mar_pic dimension; otherwise the matrix is identity and the size stays. A
     * 2000 by 1000 image on a 1000 px wide screen with ample height becomes 1000 by 500.
     */
    Bitmap scaleDownLargeImageWithAspectRatio(Bitmap image) {
        Matrix m = new Matrix();

        if (image.getHeight() > Utils.h || image.getWidth() > Utils.w) {

            m.setRectToRect(new RectF(0, 0, image.getWidth(), image.getHeight()),
                    new RectF(0, 0, Utils.w, Utils.h - getResources().getDimension(R.dimen.mar_pic)), Matrix.ScaleToFit.CENTER);

        } else {
            m.setRectToRect(new RectF(0, 0, image.getWidth(), image.getHeight()),
                    new RectF(0, 0, image.getWidth(), image.getHeight()), Matrix.ScaleToFit.CENTER);
        }

        return Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), m, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                onBackPressed();
                break;

            case R.id.btnApply:

                // The drawing cache holds rlCapture's current pixels; shortLength / 2 px are cut
                // from the left only, so 25 trimmed px drop 12 px of the left edge and keep the
                // right edge.
                rlCapture.setDrawingCacheEnabled(true);
                Bitmap cap = rlCapture.getDrawingCache();
                Utils.bits = Bitmap.createBitmap(cap, shortLength / 2, 0, cap.getWidth() - (shortLength / 2),
                        cap.getHeight());
                rlCapture.setDrawingCacheEnabled(false);

                // The result is fitted to the screen again before being handed back with
                // RESULT_OK.
                Utils.bits = scaleDownLargeImageWithAspectRatio(Utils.bits);

                Utils.slim = false;
                setResult(RESULT_OK);
                finish();
                break;

            case R.id.btnClose:
                onBackPressed();
                break;

            case R.id.btnSlim:
                // The image is captured as ivBG displays it, in view pixels, the same units as the
                // handle margins.
                ivBG.setDrawingCacheEnabled(true);
                Utils.bits = Bitmap.createBitmap(ivBG.getDrawingCache());
                ivBG.setDrawingCacheEnabled(false);
                // src is reassigned so the strips are cut from this capture rather than the
                // unscaled bitmap read in onCreate.
                src = Utils.bits;

                try {

                    // Edit mode is switched on before any bitmap is cut, so if a cut throws, the
                    // catch's onBackPressed finds isEditMode true and returns to handle placement
                    // instead of closing.
                    btnApply.setVisibility(View.VISIBLE);
                    btnApply.setAlpha(1);
                    rlApply.setVisibility(View.GONE);
                    flSlider.setVisibility(View.GONE);
                    btnBack.setVisibility(View.GONE);
                    btnClose.setVisibility(View.VISIBLE);
                    rlCropper.setVisibility(View.GONE);
                    llEditor.setVisibility(View.VISIBLE);
                    isEditMode = true;
                    rlSeekbar.setVisibility(View.VISIBLE);

                    // split the image into left, center and right strips at the slider positions
                    int centerStart = TLR;
                    int centerEnd = TRL;
                    // Cuts are clamped to at least 1 px from the left edge; with 720 px, TLR 240
                    // and TRL 360 the strips are 240, 120 and 360 px wide. If TRL is not greater
                    // than TLR the center width is zero or negative and createBitmap throws.
                    if (centerStart < 1) {
                        centerStart = 1;
                    }
                    if (centerEnd < 1) {
                        centerEnd = 1;
                    }
                    Bitmap bbTop = Bitmap.createBitmap(src, 0, 0, centerStart, src.getHeight());
                    bmCenter = Bitmap.createBitmap(src, centerStart, 0, (centerEnd - centerStart), src.getHeight());
                    // bmpRect spans the whole uncut center strip and is the source rect for every
                    // seek bar redraw.
                    bmpRect = new Rect(0, 0, bmCenter.getWidth(), bmCenter.getHeight());
                    Bitmap bbBottom = Bitmap.createBitmap(src, centerEnd, 0, (src.getWidth() - centerEnd), src.getHeight());

                    ImageView ivTop = findViewById(R.id.ivTop);
                    ivCenter = findViewById(R.id.ivCenter);
                    ImageView ivBottom = findViewById(R.id.ivBottom);
                    ivTop.setImageBitmap(bbTop);
                    ivCenter.setImageBitmap(bmCenter);
                    ivBottom.setImageBitmap(bbBottom);

                    // Face values are clamped to at least 1 because createBitmap rejects zero
                    // sizes; a crop that still runs past Utils.bits throws and lands in the catch.
                    FLL = FLL < 1 ? 1 : FLL;
                    FLR = FLR < 1 ? 1 : FLR;
                    FLTOP = FLTOP < 1 ? 1 : FLTOP;
                    FW = FW < 1 ? 1 : FW;
                    FH = FH < 1 ? 1 : FH;

                    bmpFace = Bitmap.createBitmap(Utils.bits, FLL, FLTOP, FW, FH);

                    // The face view takes the crop's size and uses its left and top as margins.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FW, FH);
                    params.topMargin = FLTOP;
                    params.leftMargin = FLL;

                    imageFace.setVisibility(View.VISIBLE);
                    imageFace.setLayoutParams(params);

                    imageFace.setImageBitmap(getCircleBitmap(bmpFace));

                } catch (Exception e) {
                    // Any failure while cutting shows a message and goes back through
                    // onBackPressed.
                    Toast.makeText(this, "error. Please Correct the bounds and try again", Toast.LENGTH_LONG).show();
                    onBackPressed();
                }

                break;
            default:
                break;
        }

    }
}
