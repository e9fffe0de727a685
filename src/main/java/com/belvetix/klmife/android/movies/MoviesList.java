package com.belvetix.klmife.android.movies;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvetix.klmife.android.DatabaseAccessor;
import com.belvetix.klmife.android.R;
import com.belvetix.klmife.android.SearchView;
import com.belvetix.klmife.android.TitlebarActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The movie list of the "CID" category in the Movies tab, with a text filter, a search bar that
 * the search key or a fling shows and hides, and a details screen on tap.
 */
public class MoviesList extends TitlebarActivity {

	MovieListAdapter adapter;
	ListView movieLV;
	String catName = "";
	List<MovieItem> filteredMovies;
	SearchView searchView;
	EditText searchEdit;
	int cid;
	View searchLayout;
	Boolean isSearchVisible = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_layout);
		super.setTitle("");
		super.showTitlebarButtons(true);
		super.setCurrentView(1, 0);
		Intent intent = getIntent();
		cid = intent.getIntExtra("CID", 111);
		catName = intent.getStringExtra("catName");
		searchView = new SearchView(this);
		DatabaseAccessor dba = DatabaseAccessor.getInstance();
		final List<MovieItem> movies = dba.getMoviesList(getString(R.string.movieList), cid);
		filteredMovies = new ArrayList<MovieItem>(movies);
		TextView headerTxt = (TextView) findViewById(R.id.headerTxt);
		headerTxt.setText(catName);
		headerTxt.setTextSize(14);
		headerTxt.setPadding(0, 4, 0, 0);
		searchEdit = (EditText) findViewById(R.id.searchEditTxt);
		searchEdit.setVisibility(View.VISIBLE);
		movieLV = (ListView) findViewById(R.id.listView);
		searchLayout = findViewById(R.id.searchLay);
		Button clearSearch = (Button) findViewById(R.id.cancel_but);
		clearSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchEdit.setText("");
			}
		});
		movieLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent movieIntent = new Intent(getApplicationContext(), MovieDetails.class)
						.putExtra("pk", filteredMovies.get(arg2).pk).putExtra("mode", 1);
				startActivity(movieIntent);
			}
		});

		searchEdit.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Case-insensitive substring match; empty text brings every movie back.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				filteredMovies.clear();
				for (MovieItem movie : movies) {
					if (movie.getMovieSearchStr() != null && movie.getMovieSearchStr().toLowerCase().contains(s.toString().toLowerCase()))
						filteredMovies.add(movie);
				}
				adapter = new MovieListAdapter(getApplicationContext(), R.layout.item_row, filteredMovies, 1);
				movieLV.setAdapter(adapter);
			}

			// The overlay is visible only while the search text is empty.
			public void afterTextChanged(Editable arg0) {
				findViewById(R.id.overlay).setVisibility(arg0.length() == 0 ? View.VISIBLE : View.GONE);
			}
		});
		final GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Swipe up hides the search bar, swipe down at the top of the list shows it
				if (e1.getY() - e2.getY() > 120 && Math.abs(velocityY) > 30) {
					searchLayout.setVisibility(View.GONE);
					isSearchVisible = false;
				} else if (e2.getY() - e1.getY() > 120 && Math.abs(velocityY) > 100 && movieLV.getFirstVisiblePosition() == 0) {
					searchLayout.setVisibility(View.VISIBLE);
					isSearchVisible = true;
				}
				return false;
			}
		});
		movieLV.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
			isSearchVisible = !isSearchVisible;
			searchLayout.setVisibility(isSearchVisible ? View.VISIBLE : View.GONE);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setBackIntent(Intent i, Boolean noChange) {
		// Back returns to MoviesCatList, which opened this list.
		i.setClass(getApplicationContext(), MoviesCatList.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		super.setBackIntent(i, true);
	}

	@Override
	protected void onResume() {
		// Rebuilt from filteredMovies, so a filter typed before leaving still applies on return.
		adapter = new MovieListAdapter(getApplicationContext(), R.layout.item_row, filteredMovies, 1);
		movieLV.setAdapter(adapter);
		super.onResume();
	}
}
