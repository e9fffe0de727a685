/*
 * Shows the kids movies for the category given by the CID extra as a searchable list, loading them
 * once in onCreate. A text watcher rebuilds filteredMovies and a new adapter on every change. Item
 * clicks open MovieDetails for the row at that position in filteredMovies. Fling gestures and the
 * search key show or hide the search bar, tracked by isSearchVisible; onResume rebinds the list to
 * filteredMovies, and back navigation goes to KidsCatList.
 */
package com.belvetix.klmife.android.kids;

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
import com.belvetix.klmife.android.movies.MovieDetails;
import com.belvetix.klmife.android.movies.MovieItem;
import com.belvetix.klmife.android.movies.MovieListAdapter;

import java.util.ArrayList;
import java.util.List;

public class KidsMoviesList extends TitlebarActivity{

	MovieListAdapter adapter;
	ListView movieLV;
	String catName = "";
	List<MovieItem> filteredMovies;
	SearchView searchView;
	EditText searchEdit;
	int cid;
	View searchLayout;
	Boolean isSearchVisible = false;
	
	public void onCreate(Bundle savedInstanceState)              
	  {                                                          
	      super.onCreate(savedInstanceState);                    
	      setContentView(R.layout.list_layout);                    
	      super.setTitle("");
	      super.showTitlebarButtons(true);
	      super.setCurrentView(4,0);
	      Intent intent = getIntent();
	      // Falls back to 111 when no CID extra is present.
	      cid = intent.getIntExtra("CID", 111);
	      catName = intent.getStringExtra("catName");
	      searchView = new SearchView(this);
	      final DatabaseAccessor dba = DatabaseAccessor.getInstance();
	      // movies is never changed; filteredMovies is rebuilt from it on every text change.
	      final List<MovieItem> movies = dba.getMoviesList( getString(R.string.movieList), cid );
		  filteredMovies = new ArrayList<MovieItem>();
		  filteredMovies.addAll(movies);
		  final TextView headerTxt = (TextView) findViewById(R.id.headerTxt);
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
		 // The first adapter wraps movies directly; positions still line up with filteredMovies
		 // because both hold the same items in the same order until the text first changes.
		 movieLV.setAdapter(new MovieListAdapter(getApplicationContext(), R.layout.item_row, movies, 4));
		 movieLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
             public void onItemClick(AdapterView<?> parent, View view, int position,
                             long id) {
            	 // Indexes filteredMovies, which holds the rows being shown; it starts as a copy
            	 // of movies in the same order.
            	 Intent movieIntent = new Intent(getApplicationContext(), MovieDetails.class).putExtra("pk", filteredMovies.get(position).pk).putExtra("mode", 4);
 				startActivity(movieIntent);

             }  
		 });
		 
		 TextWatcher filterTextWatcher = new TextWatcher() {
			 
			    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			    }
			 
			    // Matching ignores case, so the query "toy" keeps "Toy Story". An empty query
			    // keeps every movie except those whose search string is null, which no query can
			    // match.
			    public void onTextChanged(CharSequence s, int start, int before, int count) {
			    	filteredMovies.clear();
			    	for( int i=0; i<movies.size(); i++) {
			    		if( movies.get(i).getMovieSearchStr() != null && movies.get(i).getMovieSearchStr().toLowerCase().contains(s.toString().toLowerCase()))
			    			filteredMovies.add(movies.get(i));
			    	}
			    	// Replaces both the bound adapter and the adapter field with one built over
			    	// the newest filter result.
			    	adapter = new MovieListAdapter(getApplicationContext(), R.layout.item_row, filteredMovies, 4);
			    	movieLV.setAdapter(adapter);
			    	adapter.notifyDataSetChanged();
			    }
			 
			    public void afterTextChanged(Editable s) {
			    	// The overlay shows only while the search field is empty.
			    	View overlay = findViewById(R.id.overlay);
			    	overlay.setVisibility(View.GONE);
			    	if(s.toString().length() == 0)
			    		overlay.setVisibility(View.VISIBLE);
			    }
		 };
		 searchEdit.addTextChangedListener(filterTextWatcher);
		  final GestureDetector gestureDetector = new GestureDetector(new MyGestureDetector());
			
		    View.OnTouchListener gestureListener = new View.OnTouchListener() {
		        public boolean onTouch(View v, MotionEvent event) {
		            // Because the listener's callbacks return false, the detector reports each
		            // touch as unhandled and the list keeps its own scrolling.
		            if (gestureDetector.onTouchEvent(event)) {
		                return true;
		            }
		            return false;
		        }
		    };
	    
	    movieLV.setOnTouchListener(gestureListener);
	  }
	  
	    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
	        private static final int SWIPE_MIN_DISTANCE = 120;
	        private static final int SWIPE_THRESHOLD_VELOCITY = 100;
	        GestureDetector gest;
	        GestureDetector gestureDetector;
	        View.OnTouchListener gestureListener;

	        @Override
	        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
	            // Swipe up hides the search bar, swipe down at the top of the list shows it
	            if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > 30) {
	               	// Hiding needs an upward move over 120 px at above 30 px/s. Showing needs a
	               	// downward move over 120 px, above 100 px/s, with the list at its first row,
	               	// so a downward fling of 150 px at 80 px/s changes nothing.
	               	searchLayout.setVisibility(View.GONE);
	                isSearchVisible = false;
	            } else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY && movieLV.getFirstVisiblePosition()==0 ) {
	            	searchLayout.setVisibility(View.VISIBLE);
	            	isSearchVisible = true;
	            } 
	            // Returning false leaves the fling to the list.
	            return false;
	        }

			public boolean onTouchEvent(MotionEvent event) { 
		        return gestureDetector.onTouchEvent(event); 
		    } 
	    }
	    
	@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {    
		  switch (keyCode) {
		    case KeyEvent.KEYCODE_SEARCH:
		    	 // Only the first event of a held key toggles the bar; repeats go to the
		    	 // superclass.
		    	 if (event.getRepeatCount() == 0) {
			    	 if(isSearchVisible) {
			    		 searchLayout.setVisibility(View.GONE);
				    	 isSearchVisible = false;
			    	 }
			    	 else {
			    		 searchLayout.setVisibility(View.VISIBLE);
			    		 isSearchVisible = true;
			    	 }
			    	 return true; 
		    	}
		      return super.onKeyDown(keyCode, event);
		    default:
		      return super.onKeyDown(keyCode, event);
		  }
		}
	
	@Override
	public void setBackIntent(Intent i, Boolean noChange) {
		i.setClass(getApplicationContext(), KidsCatList.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		super.setBackIntent(i, true);
	}
	
	@Override
	protected void onResume() {

		// Rebinding on each resume keeps the current filter result, so a search made before
		// opening MovieDetails is still applied on return and row positions keep matching
		// filteredMovies.
		adapter = new MovieListAdapter(getApplicationContext(), R.layout.item_row, filteredMovies, 4);
    	movieLV.setAdapter(adapter);
		
		super.onResume();
	}
}
