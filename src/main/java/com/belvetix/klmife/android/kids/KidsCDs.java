/*
 * Shows one music category as a searchable list. onCreate loads the items for the CID extra once,
 * fills the list, and wires a text watcher that rebuilds a filtered list and a new adapter on each
 * change. Fling gestures on the list and the search key both show or hide the search bar, with
 * isSearchVisible tracking its state for each. Back navigation returns to KidsCatList.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvetix.klmife.android.DatabaseAccessor;
import com.belvetix.klmife.android.R;
import com.belvetix.klmife.android.SearchView;
import com.belvetix.klmife.android.TitlebarActivity;
import com.belvetix.klmife.android.movies.MovieItem;
import com.belvetix.klmife.android.movies.MovieListAdapter;

import java.util.ArrayList;
import java.util.List;

public class KidsCDs extends TitlebarActivity{

	MovieListAdapter adapter;
	List<MovieItem> filteredMusic;
	EditText searchEdit;
	View searchLayout;
	ListView movieLV;
	String catName;
	int cid;
	SearchView searchView;
	List<MovieItem> filteredMovies;
	Boolean isSearchVisible = false;
	
	public void onCreate(Bundle savedInstanceState)              
	  {                                                          
	      super.onCreate(savedInstanceState);                    
	      setContentView(R.layout.list_layout);                    
	      super.setTitle("");
	      super.showTitlebarButtons(true);
	      super.setCurrentView(4,0);
	      Intent intent = getIntent();
	      // A missing CID extra falls back to 111.
	      cid = intent.getIntExtra("CID", 111);
	      catName = intent.getStringExtra("catName");
	      DatabaseAccessor dba = DatabaseAccessor.getInstance();
	      // musicList never changes; filteredMusic starts as a copy of it and is rebuilt from it
	      // on each text change.
	      final List<MovieItem> musicList = dba.getMusicList( getString(R.string.musicListQuery), cid, true );
	      searchView = new SearchView(this);
		  filteredMusic = new ArrayList<MovieItem>();
		  filteredMusic.addAll(musicList);
		  searchEdit = (EditText) findViewById(R.id.searchEditTxt);
		  searchEdit.setVisibility(View.VISIBLE);
		  searchLayout = findViewById(R.id.searchLay);	
		  Button clearSearch = (Button) findViewById(R.id.cancel_but);
			clearSearch.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					searchEdit.setText("");
				}
			});
		 final TextView headerTxt = (TextView) findViewById(R.id.headerTxt);
		 headerTxt.setText(catName);
		 headerTxt.setTextSize(14);
		 headerTxt.setPadding(0, 4, 0, 0);
		 movieLV = (ListView) findViewById(R.id.listView);
		 // The first adapter is bound to musicList itself, not to filteredMusic.
		 adapter = new MovieListAdapter(getApplicationContext(), R.layout.music_item_row, musicList, 3);
		 movieLV.setAdapter(adapter);
		 TextWatcher filterTextWatcher = new TextWatcher() {
				 
			    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			    }
			 
			    public void onTextChanged(CharSequence s, int start, int before, int count) {
			    	filteredMusic.clear();
			    	for( int i=0; i<musicList.size(); i++) {
			    		// Case-insensitive substring match: typing "Ab" keeps an item whose search
			    		// string is "The ABC Song". An empty query keeps every item, but items
			    		// with a null search string are dropped for any query.
			    		if(musicList.get(i).getMusicSearchStr() != null && musicList.get(i).getMusicSearchStr().toLowerCase().contains(s.toString().toLowerCase()))
			    			filteredMusic.add(musicList.get(i));
			    	}
			    	// A fresh adapter is built each time and replaces the adapter field.
			    	adapter = new MovieListAdapter(getApplicationContext(), R.layout.music_item_row, filteredMusic, 3);
			    	movieLV.setAdapter(adapter);
			    	adapter.notifyDataSetChanged();
			    }
			 
			    public void afterTextChanged(Editable s) {
			    	// The overlay is hidden while there is text and shown again once the field is
			    	// empty.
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
		            // Since the listener's callbacks return false, the detector reports each touch
		            // as unhandled and the list still scrolls.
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
               	// Hiding needs an upward move over 120 px at above 30 px/s; showing needs a
               	// downward move over 120 px, above 100 px/s, with the first row visible. A
               	// downward fling of 150 px at 80 px/s changes nothing.
               	searchLayout.setVisibility(View.GONE);
                isSearchVisible = false;
            } else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY && movieLV.getFirstVisiblePosition()==0 ) {
            	searchLayout.setVisibility(View.VISIBLE);
            	isSearchVisible = true;
            } 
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
	    	 // Only the first event of a held key toggles the bar; repeats go to the superclass.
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
}
