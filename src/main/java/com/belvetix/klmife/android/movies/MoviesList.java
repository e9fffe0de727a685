/*
 * Reuses KidsMoviesList's list and search, then changes two things after that setup. It lights the
 * Movies tab (1), and it replaces the item click listener so that a tap opens MovieDetails in mode
 * 1 with the tapped movie's pk.
 */
package com.belvetix.klmife.android.movies;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belvetix.klmife.android.R;
import com.belvetix.klmife.android.kids.KidsMoviesList;

/**
 * The movie list of the "CID" category, as KidsMoviesList is for kids but in the Movies tab: its
 * movies open their details in mode 1. Back finishes it, showing MoviesCatList again.
 */
public class MoviesList extends KidsMoviesList {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setCurrentView(1, 0);
		ListView movieLV = (ListView) findViewById(R.id.listView);
		// A ListView keeps a single click listener, so this replaces the one KidsMoviesList set.
		movieLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item is taken from the adapter rather than from a stored list, so the
				// position refers to whatever rows the adapter currently shows.
				MovieItem movie = (MovieItem) parent.getItemAtPosition(position);
				startActivity(new Intent(getApplicationContext(), MovieDetails.class).putExtra("pk", movie.pk).putExtra("mode", 1));
			}
		});
	}
}
