/*
 * Supplies gallery pages, one per image URL string. Each new row view is inflated from the gallery
 * item layout, and its image is sized to the full display width at a 640 by 490 aspect ratio. A
 * BitmapDownloaderTask is then started to fetch the URL at that position into the image, while
 * recycled views are returned as they are.
 */
package com.belvetix.klmife.android.kids;

import android.content.Context;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belvetix.klmife.android.BitmapDownloaderTask;
import com.belvetix.klmife.android.R;

import java.util.List;

public class GalleryAdapter extends ArrayAdapter<String> {
	/**
	 * Static, so every instance shares the inflater set by the most recent constructor call.
	 */
	private static LayoutInflater inflater = null;
	List<String> objects;
	private List<String> items;
	Context cntxt;
	Boolean first = true;

	public GalleryAdapter(Context context, int textViewResourceId,
			Boolean first, List<String> objects) {
		super(context, textViewResourceId, objects);
		items = objects;
		cntxt = context;
		this.first = first;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null) {
			vi = inflater.inflate(R.layout.galleryitem, null);

			ImageView image = (ImageView) vi.findViewById(R.id.galleryImage);
			WindowManager w = ((WindowManager) cntxt.getSystemService(Context.WINDOW_SERVICE));
			Display d = w.getDefaultDisplay(); 
			int disp_width = d.getWidth();    
			// Scale the 640x490 source image height to the display width
			int ht = 490;
			int width = 640;
			// Integer math truncates: a 480 px wide display gives 480 * 490 / 640 = 367.
			int desired_ht_px = (disp_width * ht) / width;
			// Treats the pixel height as dp and converts it, so at density 1.5 the 367 becomes
			// 550; only the max height below uses this value.
			int desired_ht_dp = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, desired_ht_px,
					cntxt.getResources().getDisplayMetrics());
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(disp_width, desired_ht_px);
			image.setLayoutParams(params);
			image.setMaxHeight(desired_ht_dp + 10);

			BitmapDownloaderTask bm = new BitmapDownloaderTask(image, cntxt, false);
			bm.execute(items.get(position));
		}
		return vi;
	}
}
