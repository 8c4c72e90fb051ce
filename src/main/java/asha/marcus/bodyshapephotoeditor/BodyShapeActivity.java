/*
 * Lets the user reshape the shared bitmap `Utils.bits` on a `WarpView`, and saves the result back
 * into `Utils.bits`. The view is sized from `EditorActivity.bWidth` and `bHeight`, so
 * `EditorActivity.setLayout` must run first. Two seek bars write scale and radius into a static
 * bulge-distortion filter. A tap-to-dismiss import panel and a hand animation cycling through
 * shape images act as an on-screen hint. Save returns `RESULT_OK`, which `EditorActivity` answers
 * by re-laying out `Utils.bits`; back returns no result, so the editor keeps its previous image.
 */
package asha.marcus.bodyshapephotoeditor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;

import com.asha.body.shape.gpuimage.GPUImageBulgeDistortionFilter;
import com.asha.body.shape.gpuimage.GPUImageGlassSphereFilter;
import com.asha.body.shape.gpuimage.GPUImageWeakPixelInclusionFilter;
import com.asha.body.shape.wrapview.WarpView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class BodyShapeActivity extends Activity
{
	ImageView btnback;
	SeekBar Seek,Seek_radius;
	RelativeLayout my_save;
	static GPUImageGlassSphereFilter filter1;
	static GPUImageBulgeDistortionFilter filter;
	static GPUImageWeakPixelInclusionFilter filter2;
	ImageView showcase;
	boolean isShowcaseShowing = true;
	ImageView ivHand,shape,shape1,shape2,shape3;
	Animation anim2;
	private WarpView wrpView;
	/**
	 * Last values produced by `getConvertedValue` from the scale and radius seek bars.
	 */
	float scale_size,radius_size;
	@Override
	protected void onCreate(Bundle saveInstanceState)
	{
		super.onCreate(saveInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_body_shape);
		btnback=(ImageView)findViewById(R.id.btnback);
		btnback.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});
		showcase = (ImageView)findViewById(R.id.showcase);
		Seek=(SeekBar)findViewById(R.id.my_seek);
		Seek_radius=(SeekBar)findViewById(R.id.my_shape);
		my_save= (RelativeLayout)findViewById(R.id.my_demo_save);
		// Screen size rounded to one decimal place, written with a dot in every locale so that
		// parseDouble reads it
		String screen= new DecimalFormat("##.#", new DecimalFormatSymbols(Locale.US)).format(Utils.screenSize(this));
		double screen_Size=Double.parseDouble(screen);
		// Published for shared use.
		Constant.SCREEN_SIZE =screen_Size;
		wrpView = (WarpView) findViewById(R.id.signature_canvas);
		wrpView.setMode(2);
		// The view takes exactly the size of the bitmap `EditorActivity` laid out, so the warp
		// canvas matches the image it edits.
		wrpView.setLayoutParams(new LayoutParams(EditorActivity.bWidth, EditorActivity.bHeight));
		// `Utils.bits` holds the frame snapshot `EditorActivity` stored just before starting this
		// activity.
		wrpView.setWarpBitmap(Utils.bits);
		filter=new GPUImageBulgeDistortionFilter();
		filter1=new GPUImageGlassSphereFilter();
		filter2=new GPUImageWeakPixelInclusionFilter();
		// These starting values hold until a seek bar is first moved; the bars are not set to
		// match them.
		filter.setScale(0.2f);
		filter.setRadius(0.2f);
		new GPUImageFilterTools.FilterAdjuster(filter);
		// A maximum of 200 lets `getConvertedValue` reach 1.0 (0.5 × 200 / 100); the radius bar's
		// maximum of 100 limits it to 0.5.
		Seek.setMax(200);
		Seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser)
			{
				scale_size=getConvertedValue(progress);
				filter.setScale(scale_size);
	 		}
		});
		Seek_radius.setMax(100);
		Seek_radius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser)
			{
				radius_size=getConvertedValue(progress);
				filter.setRadius(radius_size);
	 		}
		});
		// The stub must be inflated before `panel_import` can be found, because that view only
		// exists after inflation.
		ViewStub vs = (ViewStub) findViewById(R.id.stub_import);
		vs.inflate();
		findViewById(R.id.panel_import).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v)
			{
				isShowcaseShowing = false;
				v.setVisibility(View.GONE);
			};
		});
		ivHand = (ImageView) findViewById(R.id.hand1);
		shape = (ImageView) findViewById(R.id.shape_breast);
		shape1 = (ImageView) findViewById(R.id.shape_breast1);
		shape2 = (ImageView) findViewById(R.id.shape_breast2);
		shape3 = (ImageView) findViewById(R.id.shape_breast3);
		// Loaded here and applied to the hand only after the first animation has ended.
		anim2= AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_right);
		final Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.hand_come);
		ivHand.startAnimation(anim);
		anim.setAnimationListener(new AnimationListener()
		{
			
			@Override
			public void onAnimationStart(Animation animation)
			{
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			// When the hand has arrived, three posted steps at 50, 150 and 250 ms each show
			// exactly one of `shape1`, `shape2` and `shape3`. `shape3` is the image left visible.
			@Override
			public void onAnimationEnd(Animation animation)
			{
				ivHand.setAnimation(anim2);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run()
					{
						shape.setVisibility(View.GONE);
						shape1.setVisibility(View.VISIBLE);
						shape2.setVisibility(View.GONE);
						shape3.setVisibility(View.GONE);
					}
				}, 50);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run()
					{
						shape.setVisibility(View.GONE);
						shape1.setVisibility(View.GONE);
						shape2.setVisibility(View.VISIBLE);
						shape3.setVisibility(View.GONE);
					}
				}, 150);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run()
					{
						shape.setVisibility(View.GONE);
						shape1.setVisibility(View.GONE);
						shape2.setVisibility(View.GONE);
						shape3.setVisibility(View.VISIBLE);
					}
				}, 250);
				
			}
		});
	}
	public static void filter_manager1()
	{
	}
	/**
	 * Linear map from seek-bar progress to filter value: progress 40 gives 0.5 × 40 / 100 = 0.2,
	 * and 0 gives 0.
	 */
	public float getConvertedValue(int intVal)
	{
	return .5f* intVal / 100.0f;
	}
	/**
	 * Renders the warped view through its drawing cache and stores the result in `Utils.bits` for
	 * `EditorActivity`. It then turns the cache off and finishes with `RESULT_OK`, so the caller
	 * re-lays out the new image.
	 */
	public void onClickSave(View v)
	{
		wrpView.setDrawingCacheEnabled(true);
		Bitmap bmp = Bitmap.createBitmap(wrpView.getDrawingCache());
		Utils.bits = Bitmap.createBitmap(bmp);
		wrpView.setDrawingCacheEnabled(false);
		setResult(RESULT_OK);
		finish();
	}
	public void onClickUnDo(View v)
	{
		// A new bitmap rebuilds the mesh, which discards all warping.
		wrpView.setWarpBitmap(Utils.bits);
		wrpView.invalidate();
	}
	public void onClickReDo(View v)
	{
		if(Constant.x != null || Constant.y != null)
			filter_manager1();
	}
	/**
	 * Leaves without setting a result, so `EditorActivity` receives `RESULT_CANCELED` and does not
	 * reload `Utils.bits`.
	 */
	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
		finish();
	}
}
