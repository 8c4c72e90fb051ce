/*
 * Lets the user bulge part of a photo. The bitmap in Utils.bits is resized and shown in a
 * GPUImageView. A touch sets the bulge filter's center, and two seek bars set its scale and
 * radius. The filter and view are static so the static helpers update and filter_manager1 can
 * reach them, and filter_manager1 is what puts the bulge filter on the view, on each touch and on
 * redo. Saving renders the filtered image back into Utils.bits and returns RESULT_OK, while undo
 * swaps in a plain filter and reloads Utils.bits. On start, a tutorial overlay plays a hand
 * animation and then a timed series of shape images.
 */
package asha.marcus.bodyshapephotoeditor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.asha.body.shape.gpuimage.GPUImage;
import com.asha.body.shape.gpuimage.GPUImageBulgeDistortionFilter;
import com.asha.body.shape.gpuimage.GPUImageFilter;
import com.asha.body.shape.gpuimage.GPUImageGlassSphereFilter;
import com.asha.body.shape.gpuimage.GPUImageView;
import com.asha.body.shape.gpuimage.GPUImageWeakPixelInclusionFilter;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class FaceShapeActivity extends Activity {
    /**
     * Shared bulge filter, static so the static filter_manager1 can attach it. The touch and seek
     * listeners change its center, scale and radius in place.
     */
    static GPUImageBulgeDistortionFilter filter;
    static GPUImageGlassSphereFilter filter1;
    static GPUImageWeakPixelInclusionFilter filter2;
    SeekBar Seek, Seek_radius;
    RelativeLayout my_save;
    /**
     * Static for the same reason as filter. It is assigned in onCreate, so the static helpers must
     * not run before that.
     */
    static GPUImageView my_gpu;
    ImageView btnback;
    /**
     * Last values from getConvertedValue for the two seek bars: scale runs 0 to 1.0 and radius
     * runs 0 to 0.5.
     */
    float scale_size, radius_size;

    ImageView ivHand, ivHand2, ivHand3, gpu_image, showcase;
    ImageView shape, shape1, shape2, shape3, shape4;
    Animation anim2, anim3;
    /**
     * Cleared when the tutorial panel is tapped away.
     */
    boolean isShowcaseShowing = true;
    private Animation mAnimation;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_face_shape);
        my_gpu = (GPUImageView) findViewById(R.id.my_gpu1);
        Seek = (SeekBar) findViewById(R.id.my_seek);
        Seek_radius = (SeekBar) findViewById(R.id.my_shape);
        my_save = (RelativeLayout) findViewById(R.id.my_demo_save);

        DecimalFormat df = new DecimalFormat("##.#", new DecimalFormatSymbols(Locale.US));
        // One decimal place is kept, e.g. 5.46 becomes "5.5" in every locale, before it is parsed
        // back into Constant.SCREEN_SIZE.
        String screen = df.format(Utils.screenSize(this));

        btnback = (ImageView) findViewById(R.id.btnback);
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Double.parseDouble accepts only a '.' decimal separator, which the US symbols given to
        // df ensure, so this parse does not depend on the device locale.
        double screen_Size = Double.parseDouble(screen);
        Constant.SCREEN_SIZE = screen_Size;
        filter = new GPUImageBulgeDistortionFilter();
        filter1 = new GPUImageGlassSphereFilter();
        filter2 = new GPUImageWeakPixelInclusionFilter();
        // Start values before any seek bar moves; 0.2 equals getConvertedValue(40).
        filter.setScale(0.2f);
        filter.setRadius(0.2f);
        // The shown image is Utils.bits resized to Utils.ediWidth by Utils.ediHeight.
        Bitmap bmp = Utils.ResizeBitmap(Utils.bits, Utils.ediWidth, Utils.ediHeight);
        my_gpu.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        my_gpu.setImage(bmp);
        my_gpu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The view takes the photo's shape, so the touch over the view's size is the
                // photo's point.
                Constant.x = String.valueOf(event.getX());
                Constant.y = String.valueOf(event.getY());
                // The center is given in 0..1 view units, so a touch at x = 540 on a 1080 px wide
                // view gives 0.5.
                filter.setCenter(new PointF(event.getX() / v.getWidth(), event.getY() / v.getHeight()));
                update();
                filter_manager1();
                // Returning true consumes the touch, so the later move events of the gesture keep
                // arriving and the bulge follows the finger.
                return true;
            }
        });

        @SuppressWarnings("unused")
        GPUImageFilterTools.FilterAdjuster adjuster1 = new GPUImageFilterTools.FilterAdjuster(
                filter);
        // With getConvertedValue, 0..200 maps to a scale of 0..1.0; for example, progress 150
        // gives 0.75.
        Seek.setMax(200);

        Seek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                scale_size = getConvertedValue(progress);
                filter.setScale(scale_size);
                // The new scale shows only while filter is the view's filter. After undo it stays
                // hidden until a touch or redo attaches it again.
                my_gpu.requestRender();
            }
        });

        // The radius range is half that of scale: 0..100 maps to 0..0.5, so progress 60 gives 0.3.
        Seek_radius.setMax(100);

        Seek_radius.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                radius_size = getConvertedValue(progress);
                filter.setRadius(radius_size);
                my_gpu.requestRender();
            }
        });

        ViewStub vs = (ViewStub) findViewById(R.id.stub_import);
        // Inflating puts the tutorial panel into the layout, and panel_import is looked up only
        // after this step.
        vs.inflate();

        findViewById(R.id.panel_import).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShowcaseShowing = false;
                // Hiding the tapped panel removes the tutorial overlay for the rest of this
                // screen.
                v.setVisibility(View.GONE);
            }
        });

        ivHand = (ImageView) findViewById(R.id.hand1);
        ivHand2 = (ImageView) findViewById(R.id.hand3);
        ivHand3 = (ImageView) findViewById(R.id.hand4);

        shape = (ImageView) findViewById(R.id.shape_breast);
        shape1 = (ImageView) findViewById(R.id.shape_breast1);
        shape2 = (ImageView) findViewById(R.id.shape_breast2);
        shape3 = (ImageView) findViewById(R.id.shape_breast3);
        shape4 = (ImageView) findViewById(R.id.shape_breast4);

        anim2 = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.zoomin);
        anim3=AnimationUtils.loadAnimation(getApplicationContext(),R.anim.move);

        ivHand2.setVisibility(View.VISIBLE);
        ivHand3.setVisibility(View.GONE);

        Animation handAnimation = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.hand_come);
        ivHand.startAnimation(handAnimation);
        // This listener runs the rest of the tutorial once the first hand animation ends.
        handAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ivHand2.startAnimation(anim3);

                // Four delayed steps, at 300, 400, 500 and 600 ms, each show one of shape1 to
                // shape4 and hide the others, so they flip through like frames and end on shape4.
                // Every step keeps shape hidden.
                new Handler().postDelayed(new Runnable() {

                    public void run() {
                        shape.setVisibility(View.GONE);
                        shape1.setVisibility(View.VISIBLE);
                        shape2.setVisibility(View.GONE);
                        shape3.setVisibility(View.GONE);
                        shape4.setVisibility(View.GONE);
                    }
                }, 300L);

                new Handler().postDelayed(new Runnable() {

                    public void run() {
                        shape.setVisibility(View.GONE);
                        shape1.setVisibility(View.GONE);
                        shape2.setVisibility(View.VISIBLE);
                        shape3.setVisibility(View.GONE);
                        shape4.setVisibility(View.GONE);
                    }
                }, 400L);

                new Handler().postDelayed(new Runnable() {

                    public void run() {
                        shape.setVisibility(View.GONE);
                        shape1.setVisibility(View.GONE);
                        shape2.setVisibility(View.GONE);
                        shape3.setVisibility(View.VISIBLE);
                        shape4.setVisibility(View.GONE);
                    }
                }, 500L);

                new Handler().postDelayed(new Runnable() {

                    public void run() {
                        shape.setVisibility(View.GONE);
                        shape1.setVisibility(View.GONE);
                        shape2.setVisibility(View.GONE);
                        shape3.setVisibility(View.GONE);
                        shape4.setVisibility(View.VISIBLE);
                    }
                }, 600L);
            }
        });

    }

    /**
     * Maps seek progress to filter units at 0.005 per step (0.5 * intVal / 100), so 100 gives 0.5
     * and 0 gives 0.
     */
    public float getConvertedValue(int intVal) {
        return 0.5f * intVal / 100.0f;
    }

    /**
     * Logs the last touch coordinates, which Constant keeps as strings.
     */
    public static void update() {
        System.out.println("MY_CORDS X: " + Constant.x + " y: " + Constant.y);
    }

    @SuppressWarnings("deprecation")
    public static void filter_manager1() {
        // Puts the shared bulge filter on the view. The touch handler and onClickReDo both go
        // through here.
        my_gpu.setFilter(filter);
    }

    public void onClickSave(View v) {
        try {
            my_gpu.setDrawingCacheEnabled(true);
            // Render the image with the current filter applied
            Bitmap bmp = my_gpu.getGPUImage().getBitmapWithFilterApplied();
            // The rendered result is stored back in Utils.bits, the same field onCreate reads the
            // starting image from.
            Utils.bits = Bitmap.createBitmap(bmp);
            setResult(RESULT_OK);
            my_gpu.setDrawingCacheEnabled(false);
            finish();
        } catch (Exception e) {
            // On failure the error text is shown and the activity stays open.
            Utils.show_Text(this, e.toString());
        }

    }

    @SuppressWarnings("deprecation")
    public void onClickUnDo(View v) {
        // Undo replaces the bulge with a plain filter and reloads Utils.bits. The bulge filter
        // keeps its last center, scale and radius, so redo can put them back.
        my_gpu.setFilter(new GPUImageFilter());
        my_gpu.setImage(Utils.bits);
    }

    public void onClickReDo(View v) {
        // Redo needs a center set by a touch, since Constant.x and Constant.y are assigned here
        // only in the touch handler.
        if (Constant.x != null || Constant.y != null) {
            filter_manager1();
        }
    }

}
