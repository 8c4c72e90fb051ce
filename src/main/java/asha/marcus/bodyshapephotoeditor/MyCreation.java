/*
 * Shows the app's saved jpg images in a grid, newest first, with a banner ad and an interstitial
 * ad. onCreate starts both ad loads and then loadCursordata. That task scans the external-storage
 * folder named after app_name on a background thread and hands the paths to GalleryAdapter on the
 * UI thread. Back goes to MainActivity and shows the interstitial if it has finished loading.
 */
package asha.marcus.bodyshapephotoeditor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class MyCreation extends Activity {
	public Activity activity;
	public ArrayList<String> f = new ArrayList<String>();
	public GalleryAdapter adapter;
	GridView lvImageList;
	/**
	 * Filled in doInBackground and read in onPostExecute; AsyncTask runs these in order, so the
	 * list is complete when the adapter gets it.
	 */
	ArrayList<String> imgList;
	File[] listFile;
	InterstitialAd entryInterstitialAd;
	ImageView back;

	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_mycreation);

		entryInterstitialAd = new InterstitialAd(this);
		entryInterstitialAd.setAdUnitId(getString(R.string.interstitial));

		AdRequest adRequest = new AdRequest.Builder().build();
		entryInterstitialAd.loadAd(adRequest);

		AdView banAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest1 = new AdRequest.Builder().build();
		banAdView.loadAd(adRequest1);

		lvImageList = (GridView) findViewById(R.id.gridView1);
		back = (ImageView) findViewById(R.id.back);
		activity = this;

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		new loadCursordata().execute();

	}

	/**
	 * super.onBackPressed already finishes this screen; MainActivity is then started explicitly.
	 * If the interstitial has not loaded yet, nothing is shown.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent = new Intent(MyCreation.this, MainActivity.class);
		startActivity(intent);
		finish();

		if (entryInterstitialAd.isLoaded()) {
			entryInterstitialAd.show();
		}

	}

	class loadCursordata extends AsyncTask<Void, Void, Boolean> {

		ProgressDialog pd = null;
		Cursor ecursor = null;

		@Override
		protected void onPreExecute() {
			// No dialog is made when the activity is finishing, so onPostExecute checks pd for
			// null.
			if (!isFinishing()) {
				pd = new ProgressDialog(MyCreation.this);
				pd.setMessage("Loading...");
				pd.setCancelable(false);
				pd.setCanceledOnTouchOutside(true);
				pd.show();
			}
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			// collect the saved jpg files, newest listed first
			String path = Environment.getExternalStorageDirectory().getPath()
					+ "/" + getResources().getString(R.string.app_name);
			imgList = new ArrayList<String>();
			File directory = new File(path);

			// If the folder does not exist, imgList stays empty and the grid shows nothing.
			if (directory.exists()) {
				String[] FileList = directory.list();
				// A folder that can't be read, e.g. without the storage permission, lists nothing.
				if (FileList == null) {
					FileList = new String[0];
				}
				for (String file : FileList) {
					File imageFile = new File(directory.getPath() + "/" + file);
					// A plain suffix test: "a.jpg" matches, but "a.JPG" and "a.jpeg" do not.
					if (imageFile.getName().endsWith("jpg")) {
						imgList.add(imageFile.getPath());
					}
				}
				
				// File.list() gives no guaranteed order; the names carry the time in millis, so
				// descending names put the newest first.
				Collections.sort(imgList, Collections.reverseOrder());

			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}

			adapter = new GalleryAdapter(MyCreation.this, imgList);
			lvImageList.setAdapter(adapter);

		}
	}

}
