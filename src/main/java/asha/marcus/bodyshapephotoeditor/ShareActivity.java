/*
 * Shows one saved image, whose path arrives as the "imageID" extra, and offers share, delete and
 * back. Share sends the file's Uri through an ACTION_SEND chooser. Delete removes the file and
 * restarts MainActivity as a fresh task. Back does the same restart without deleting. The
 * interstitial loaded in onCreate is shown after share or delete if it is ready.
 */
package asha.marcus.bodyshapephotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

public class ShareActivity extends Activity {
	private DisplayMetrics Dm;
	ImageView img, share, delete, back;
	int screenHeight, screenWidth;
	Intent intent;
	String path;
	InterstitialAd entryInterstitialAd;

	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_share_new);

		entryInterstitialAd = new InterstitialAd(this);
		entryInterstitialAd.setAdUnitId(getString(R.string.interstitial));

		AdRequest adRequest = new AdRequest.Builder().build();
		entryInterstitialAd.loadAd(adRequest);

		Dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(Dm);
		screenHeight = Dm.heightPixels;
		screenWidth = Dm.widthPixels;

		img = (ImageView) findViewById(R.id.img);
		share = (ImageView) findViewById(R.id.share);
		delete = (ImageView) findViewById(R.id.delete);
		back = (ImageView) findViewById(R.id.back);

		intent = getIntent();
		path = intent.getStringExtra("imageID");
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		// Decoded at full size with default options; ResizeBitmap then gets bounds of the screen
		// width and the screen height less 250 px.
		Bitmap bitmap = BitmapFactory.decodeFile(path, bmOptions);
		bitmap = Utils.ResizeBitmap(bitmap, screenWidth, screenHeight - 250);
		img.setImageBitmap(bitmap);
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Reads the path again from the extras; this is the same value already held in the
				// path field.
				Intent intent = getIntent();
				Bundle bundle = intent.getExtras();
				String path = bundle.getString("imageID");

				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {});
				sendIntent.putExtra(Intent.EXTRA_SUBJECT,
						getString(R.string.app_name));
				// A file: scheme Uri that points straight at the saved path.
				Uri urix = Uri.fromFile(new File(path));
				sendIntent.putExtra(Intent.EXTRA_TEXT, "Get "
						+ getString(R.string.app_name)
						+ " aplication from here "
						+ "http://play.google.com/store/apps/details?id="
						+ getPackageName());
				sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				sendIntent.setType("image/*");
				sendIntent.putExtra(Intent.EXTRA_STREAM, urix);
				startActivity(Intent.createChooser(sendIntent, "Share image"));

				if (entryInterstitialAd.isLoaded()) {
					entryInterstitialAd.show();
				}
			}
			
		});

		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				File fdelete = new File(path);
				// A missing file does nothing here. A failed delete is only logged, and the screen
				// stays open in both cases.
				if (fdelete.exists()) {
					if (fdelete.delete()) {
						Log.e("-->", "file Deleted :" + path);
						Toast.makeText(getApplicationContext(),
								"Photo Deleted succesfully", Toast.LENGTH_SHORT)
								.show();

						Intent in = new Intent(getApplicationContext(),
								MainActivity.class);
						// NEW_TASK with CLEAR_TASK empties the current task, so MainActivity
						// starts fresh and Back cannot return to this screen.
						in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(in);
						finish();
					} else {
						Log.e("-->", "file not Deleted :" + path);
					}
				}

				if (entryInterstitialAd.isLoaded()) {
					entryInterstitialAd.show();
				}
			}
		});

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * Does not call super. The default back action is replaced by the same fresh restart of
	 * MainActivity that delete uses.
	 */
	@Override
	public void onBackPressed() {

		Intent in = new Intent(getApplicationContext(), MainActivity.class);
		in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(in);
		finish();

	}
}
