/*
 * Shows one saved photo at screen width, with buttons to share it, delete it or go back to the
 * creations list. onCreate reads the file path from the "imageID" extra, decodes it and scales it
 * to fit the screen, and starts loading an interstitial ad that the share and delete handlers show
 * once it has loaded. A successful delete and the back button both start MyCreation in a cleared
 * task and finish this activity, so this screen is not left behind the list.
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

public class ViewImage extends Activity {

	/**
	 * File path of the shown photo, taken from the "imageID" extra and used by both decoding and
	 * deleting.
	 */
	String path;
	ImageView img, share, delete, back;
	Intent intent;
	/**
	 * Screen size in pixels, filled in onCreate and used as the resize bounds.
	 */
	int width, height;
	InterstitialAd entryInterstitialAd;
	private DisplayMetrics displayMetrics;

	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_view);

		entryInterstitialAd = new InterstitialAd(ViewImage.this);
		entryInterstitialAd.setAdUnitId(getString(R.string.interstitial));
		final AdRequest adRequest = new AdRequest.Builder().build();
		// Loading starts here so the ad may be ready when share or delete is tapped; the
		// isLoaded() checks guard both show() calls.
		entryInterstitialAd.loadAd(adRequest);

		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		height = displayMetrics.heightPixels;
		width = displayMetrics.widthPixels;

		img = (ImageView) findViewById(R.id.img);
		share = (ImageView) findViewById(R.id.share);
		delete = (ImageView) findViewById(R.id.delete);
		back = (ImageView) findViewById(R.id.back);

		intent = getIntent();
		path = intent.getStringExtra("imageID");

		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		Bitmap b = BitmapFactory.decodeFile(path, bmOptions);
		// Bounds are the full width and the height less 250 pixels; a 1080x1920 screen gives
		// 1080x1670.
		b = Utils.ResizeBitmap(b, width, height - 250);
		img.setImageBitmap(b);

		share.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// Reads the path again from the launching intent's extras; it is the same value as
				// the path field.
				Intent intent = getIntent();
				Bundle bundle = intent.getExtras();
				String uri = bundle.getString("imageID");

				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {});
				sendIntent.putExtra(Intent.EXTRA_SUBJECT,
						getString(R.string.app_name));
				// A plain file: URI built from the path, sent as the stream extra below.
				Uri uri1 = Uri.fromFile(new File(uri));
				sendIntent
						.putExtra(
								Intent.EXTRA_TEXT,
								"Get "
										+ getString(R.string.app_name)
										+ " aplication from here http://play.google.com/store/apps/details?id="
										+ getPackageName());
				sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				sendIntent.setType("image/*");
				sendIntent.putExtra(Intent.EXTRA_STREAM, uri1);
				startActivity(Intent.createChooser(sendIntent, "Share image"));
				if (entryInterstitialAd.isLoaded()) {
					entryInterstitialAd.show();
				}
			}
		});

		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final File file = new File(path);
				// A missing file falls straight through to the ad; a failed delete only logs and
				// stays on this screen.
				if (file.exists()) {
					if (file.delete()) {
						Log.e("-->", "file Deleted :" + path);
						Toast.makeText(getApplicationContext(),
								"Photo Deleted succesfully", Toast.LENGTH_SHORT)
								.show();
						Intent in = new Intent(getApplicationContext(),
								MyCreation.class);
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

	@Override
	public void onBackPressed() {
		// Back always goes to a fresh MyCreation rather than to whatever activity lies below, the
		// same way a successful delete does.
		Intent in = new Intent(getApplicationContext(), MyCreation.class);
		in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(in);
		finish();
	}

}
