/*
 * Main editing screen: it scales the shared bitmap `Utils.bits` to the screen and shows it
 * centered in a frame. Each tool button snapshots the frame into `Utils.bits` and starts a tool
 * activity for a result; on `RESULT_OK`, `setLayout` reloads whatever the tool left in
 * `Utils.bits`. Done saves the snapshot as a JPEG in a folder named after the app on external
 * storage, triggers a media scan and opens `ShareActivity` with the file path. An interstitial ad
 * is loaded once in `onCreate` and shown after the slim, shape and done taps if it has loaded.
 */
package asha.marcus.bodyshapephotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;

public class EditorActivity extends Activity 
{
	private LinearLayout footer;
	private ImageView img;
	private RelativeLayout rel;
	private FrameLayout frame;
	private DisplayMetrics Dm;
	/**
	 * Screen height and width in pixels, set in `onCreate`.
	 */
	public static int h;
	public static int w;
	/**
	 * Size of the bitmap after `setLayout` resizes it; `BodyShapeActivity` sizes its warp view
	 * from these values.
	 */
	public static int bWidth,bHeight;
	/**
	 * Request codes for the tool activities; `onActivityResult` handles all four the same way.
	 */
	public static final int RETURN_FROM_SLIM = 1;
	public static final int RETURN_FROM_TALL = 2;
	public static final int RETURN_FROM_SHAPE = 3;
	public static final int RETURN_FROM_FACE = 4;
	public static Bitmap Finalbit;
	ImageView Slim,Tall,Shape,face,done,btnback;
	String path=null,applicationName;
	File GalleryFolder; 
	Bitmap bmp;
	InterstitialAd entryInterstitialAd ;
	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		setContentView(R.layout.activity_editor_new);

		// The ad is requested only once here; a tap shows it only if it has finished loading by
		// then, and nothing reloads it afterwards.
		entryInterstitialAd  = new InterstitialAd(this);
		entryInterstitialAd.setAdUnitId(getString(R.string.interstitial));
	    AdRequest adRequest = new AdRequest.Builder().build();
		entryInterstitialAd .loadAd(adRequest);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  
		Dm = new DisplayMetrics();
		// `w` and `h` must be read before `setLayout` runs, because it sizes the bitmap from them.
		getWindowManager().getDefaultDisplay().getMetrics(Dm);
		h = Dm.heightPixels; 
		w = Dm.widthPixels;
		rel =(RelativeLayout) findViewById(R.id.rel);
		frame =(FrameLayout) findViewById(R.id.frame);
		img =(ImageView) findViewById(R.id.img);	
		footer=(LinearLayout)findViewById(R.id.footer);
		Slim=(ImageView)findViewById(R.id.slim);
		Tall=(ImageView)findViewById(R.id.tall);
		Shape=(ImageView)findViewById(R.id.shape);
		face=(ImageView)findViewById(R.id.face);
		done=(ImageView)findViewById(R.id.done);
		// Needs the views found above and a non-null `Utils.bits` set before this activity
		// started.
		setLayout();
		btnback=(ImageView)findViewById(R.id.back);
		btnback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		Slim.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				// The snapshot is taken before launching the tool, so the tool edits exactly what
				// is shown, including earlier edits.
				Utils.bits =getFrameBitmap();
				Intent i = new Intent(EditorActivity.this,SlimTrimActivity.class);
				startActivityForResult(i, RETURN_FROM_SLIM);
				// The ad is shown after the tool activity is started, so it appears over the tool.
				if (entryInterstitialAd.isLoaded())
					{
						entryInterstitialAd.show();
					 }

			}
		});
		
		Tall.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				Utils.bits =getFrameBitmap();
				Intent i = new Intent(EditorActivity.this,MakeTallActivity.class);
				startActivityForResult(i, RETURN_FROM_TALL);
			}
		});
		
		Shape.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Utils.bits =getFrameBitmap();
				Intent i = new Intent(EditorActivity.this,BodyShapeActivity.class);
				startActivityForResult(i, RETURN_FROM_SHAPE);
				if (entryInterstitialAd.isLoaded())
				{
					entryInterstitialAd.show();
				 }
			}
		});
		
		face.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Utils.bits =getFrameBitmap();
				Intent i = new Intent(EditorActivity.this, FaceShapeActivity.class);
				startActivityForResult(i, RETURN_FROM_FACE);
			}

		
		});
		
		done.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// `createFolder` must run before `saveImage`, because `getOutPutPath` builds the
				// path from `GalleryFolder`.
				applicationName = getResources().getString(R.string.app_name);
				GalleryFolder = createFolder();
				Utils.bits =getFrameBitmap();
				bmp=Utils.bits;
				bmp=Utils.ResizeBitmap(bmp, w, h);
				if(saveImage())
				{
					Toast.makeText(getApplicationContext(), "Image Saved in "+applicationName, Toast.LENGTH_SHORT).show();
					Intent newIntent3=new Intent(EditorActivity.this,ShareActivity.class);
					newIntent3.putExtra("imageID",""+path);
					startActivity(newIntent3);
					// The editor closes only when the save succeeds; on failure the user stays
					// here with the image intact.
					finish();
				}
				else
				{
					Toast.makeText(getApplicationContext(), "Error in Image Saved ", Toast.LENGTH_SHORT).show();
				}
				// Runs whatever the save result; on success this happens after `finish()` has been
				// requested.
				if (entryInterstitialAd.isLoaded())
				{
					entryInterstitialAd.show();
				 }
			}
		});
	}

	/**
	 * Fits `Utils.bits` into the screen width and the height minus 250 pixels through
	 * `Utils.ResizeBitmap`. For example, on a 1080 × 1920 screen the bound is 1080 × 1670. The
	 * frame and image view are then sized exactly to the result, and the resized bitmap is written
	 * back to `Utils.bits`, so the next tool receives this version.
	 */
	public void setLayout()
	{
		Finalbit = Utils.bits;
		Utils.ediHeight = h -250;
		Utils.ediWidth = w;
		Finalbit = Utils.ResizeBitmap(Finalbit,w,h-250);
		bHeight= Finalbit.getHeight();
		bWidth= Finalbit.getWidth();
		RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(bWidth,bHeight);
		relParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		relParams.setMargins(3, 3, 3, 3);
		frame.setLayoutParams(relParams);
		FrameLayout.LayoutParams frmParams = new FrameLayout.LayoutParams(bWidth,bHeight,Gravity.CENTER);
		img.setLayoutParams(frmParams);
		img.setImageBitmap(Finalbit);
		Utils.bits = Finalbit;
	}

	/**
	 * Builds the frame's drawing cache, creates a bitmap from it, then destroys and disables the
	 * cache so later snapshots are rebuilt from the current drawing.
	 */
	public Bitmap getFrameBitmap()
	{
		frame.postInvalidate();
		frame.setDrawingCacheEnabled(true);
		frame.buildDrawingCache();
		Bitmap bm = Bitmap.createBitmap(frame.getDrawingCache());
		frame.destroyDrawingCache();
		frame.setDrawingCacheEnabled(false);
		return bm;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Tools left with back return `RESULT_CANCELED`, so only a saved tool result triggers
		// `setLayout`, which reloads the `Utils.bits` that the tool replaced.
		if (resultCode == RESULT_OK)
		{
			switch(requestCode)
			{
				case RETURN_FROM_SLIM:
					setLayout();
					break;
				case RETURN_FROM_TALL:
					setLayout();
					break;
				case RETURN_FROM_SHAPE:
					setLayout();
					break;
				case RETURN_FROM_FACE:
					setLayout();
					break;
			}
		} 
	}
	/**
	 * Creates the app-named folder under the external storage root when it is missing.
	 */
	private File createFolder()
	{
		File baseDir =  Environment.getExternalStorageDirectory();
		File appFolder = new File(baseDir, applicationName);

		if (!appFolder.exists())
			appFolder.mkdirs();
		
		return appFolder;
	}
	/**
	 * Writes `bmp` as a JPEG at quality 80 to a fresh timestamped path, stored in `path` for the
	 * share screen. A stale file with the same name is deleted first. Any exception is printed and
	 * the method returns `false`; otherwise it returns `true`, and the file is passed both to
	 * `MediaScannerConnection` and to a scan broadcast.
	 */
	private boolean saveImage()
	{
		path= getOutPutPath();
		boolean result = true;
		File file = new File(path);
		if (file.exists()) 
			file.delete();
		
		try 
		{
			Uri.parse("file://"+ file.getPath());
			FileOutputStream fos = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			fos.flush();
			fos.close();
			MediaScannerConnection.scanFile(this,new String[] { file.getAbsolutePath() }, 
					new String[] { "image/jpg" },null);
					refreshGallery(file);
			
		} catch (Exception e) 
		{
			e.printStackTrace();
			result = false;
		}
		
		return result;
	}

	private void refreshGallery(File file) 
	{
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri contentUri = Uri.fromFile(file);
		mediaScanIntent.setData(contentUri);
		sendBroadcast(mediaScanIntent);
	}
	
	/**
	 * The file name is "img_" plus the current time in milliseconds, so each save normally gets a
	 * new name.
	 */
	public String getOutPutPath()
	{	
		return GalleryFolder.getAbsolutePath()+"/" + "img_" + System.currentTimeMillis()+".jpg";
	}
	/**
	 * `super.onBackPressed()` already finishes this activity; `MainActivity` is then started
	 * explicitly instead of returning to whatever screen was below.
	 */
	@Override
	public void onBackPressed() 
	{
	super.onBackPressed();
	Intent i=new Intent(EditorActivity.this,MainActivity.class);
	startActivity(i);
	finish();
	}
}
