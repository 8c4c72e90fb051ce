/*
 * Backs a grid with one square thumbnail for each file path in the list it is given, using the
 * list index as both item and id. Each cell's side is a third of the display width. A tap starts
 * ViewImage with that path in the "imageID" extra.
 */
package asha.marcus.bodyshapephotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * One cell for each saved photo, shown small. A tap opens the photo in ViewImage.
 */
public class GalleryAdapter extends BaseAdapter {
	private final Activity activity;
	/**
	 * The caller's list is kept, not copied, so its size and order are what the grid shows.
	 */
	private final ArrayList<String> paths;

	public GalleryAdapter(Activity activity, ArrayList<String> paths) {
		this.activity = activity;
		this.paths = paths;
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ImageView cell = (ImageView) convertView;
		if (cell == null) {
			// A third of the display width, for example 360 px on a 1080 px wide screen.
			int size = activity.getResources().getDisplayMetrics().widthPixels / 3;
			cell = new ImageView(activity);
			cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
			cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A sample size of 4 keeps every fourth pixel each way, so a 1080x1920 file decodes as
		// 270x480. The file is decoded again each time a cell is bound, recycled cells included.
		options.inSampleSize = 4;
		cell.setImageBitmap(BitmapFactory.decodeFile(paths.get(position), options));
		// The listener is replaced on every bind, so a recycled cell opens the path it now shows
		// and not the one it was created for.
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ViewImage.class);
				intent.putExtra("imageID", paths.get(position));
				activity.startActivity(intent);
			}
		});
		return cell;
	}
}
