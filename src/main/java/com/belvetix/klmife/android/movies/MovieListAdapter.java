/*
 * Builds each list row from a MovieItem. A heading item gets header_layout with its title. Any
 * other item gets the row layout, with its background chosen by showArrow and its texts placed
 * according to mode. Each row's image is handed to BtimapDownLoaderQueue as a BitmapDownloaderTask
 * marked fromQueue, which gives its permit back when it finishes.
 */
package com.belvetix.klmife.android.movies;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvetix.klmife.android.BitmapDownloaderTask;
import com.belvetix.klmife.android.BtimapDownLoaderQueue;
import com.belvetix.klmife.android.R;

import java.util.List;

/**
 * Rows of catalogue items in the given row layout. Mode 1 is movies, 2 TV and audio programmes,
 * 3 music and 4 kids movies; a heading item shows only its title in header_layout.
 */
public class MovieListAdapter extends ArrayAdapter<MovieItem> {
	int rowLayout;
	int mode;
	/**
	 * getView reads this per row, so a change affects only rows built afterwards.
	 */
	boolean showArrow = true;
	LayoutInflater inflater;

	public MovieListAdapter(Context context, int rowLayout, List<MovieItem> objects, int mode) {
		super(context, rowLayout, objects);
		this.rowLayout = rowLayout;
		this.mode = mode;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setShowArrow(boolean showArrow) {
		this.showArrow = showArrow;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MovieItem item = getItem(position);
		// Rows are not recycled, since headings and items use different layouts.
		if (item.isTravelHeader) {
			View header = inflater.inflate(R.layout.header_layout, parent, false);
			((TextView) header.findViewById(R.id.headerTxt)).setText(item.title);
			return header;
		}
		View vi = inflater.inflate(rowLayout, parent, false);
		// The arrow is part of the row's background.
		vi.setBackgroundResource(showArrow ? R.drawable.child_row_arrow_selector : R.drawable.childrow_bg_selector);
		// ids and texts are parallel arrays: texts[i] goes into the view with id ids[i].
		int[] ids;
		String[] texts;
		int imageId = R.id.item_image;
		switch (mode) {
		case 3:
			ids = new int[] { R.id.item_name, R.id.albumTxt };
			texts = new String[] { item.title, item.cast };
			imageId = R.id.item_image1;
			break;
		case 2:
			// item_row shows the two texts under the title, tv_item_row as season and episode.
			ids = new int[] { R.id.item_name1, R.id.item_subname, R.id.dirText, R.id.seasonTxt, R.id.episodeText };
			texts = new String[] { item.title, item.cast, item.director, item.cast, item.director };
			break;
		default:
			ids = new int[] { R.id.item_name1, R.id.item_subname, R.id.dirText, R.id.genreText };
			// Genre and duration share one line, joined by two spaces: "Drama" and "95 min" show
			// as "Drama  95 min".
			texts = new String[] { item.title, item.cast, item.director, item.genre + "  " + item.duration };
			break;
		}
		for (int i = 0; i < ids.length; i++) {
			TextView text = (TextView) vi.findViewById(ids[i]);
			// A layout that lacks one of the ids skips that text, which lets one id list serve
			// several row layouts.
			if (text != null)
				text.setText(texts[i]);
		}
		ImageView image = (ImageView) vi.findViewById(imageId);
		// A new task is queued each time getView builds the row; the cache file named after the
		// URL spares a second network fetch of the same image.
		BtimapDownLoaderQueue.getInstance().addTask(item.imageUrl, new BitmapDownloaderTask(image, getContext(), true));
		return vi;
	}
}
