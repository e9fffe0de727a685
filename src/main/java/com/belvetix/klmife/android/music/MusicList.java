/*
 * Shows the items of one category as a searchable list, with the category id and name taken from
 * the intent. When the category has subcategories, onCreate joins their items into musicList and
 * puts a header item before every subcategory except the first. headerList records where those
 * headers fall, so the scroll listener can show the current subcategory's name in headerTxt.
 * Typing in the search box rebuilds filteredMusic from musicList and sets a new adapter over it.
 * The search bar is toggled by the search key or by vertical flings on the list, and the cid
 * threshold of 400 picks both the row layout and whether a tap opens details.
 */
package com.belvetix.klmife.android.music;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvetix.klmife.android.CatagoryItem;
import com.belvetix.klmife.android.DatabaseAccessor;
import com.belvetix.klmife.android.R;
import com.belvetix.klmife.android.SearchView;
import com.belvetix.klmife.android.TitlebarActivity;
import com.belvetix.klmife.android.movies.MovieDetails;
import com.belvetix.klmife.android.movies.MovieItem;
import com.belvetix.klmife.android.movies.MovieListAdapter;

import java.util.ArrayList;
import java.util.List;

public class MusicList extends TitlebarActivity{

	ListView movieLV;
	MovieListAdapter adapter;
	/**
	 * Category id from the "CID" extra, or 111 when absent. Values above 400 select the music row
	 * layout with adapter argument 3; other values select the TV row layout with argument 2 and
	 * open details on tap.
	 */
	int cid;
	/**
	 * Set only when the category has subcategories. It then decides whether the scroll listener is
	 * installed and whether header rows are left out of search results.
	 */
	private boolean isTravel;
	SearchView searchView;
	EditText searchEdit;
	/**
	 * The full list built in onCreate, header rows included; each search filters from it.
	 */
	List<MovieItem> musicList;
	/**
	 * Items matching the current search text. It starts as a copy of musicList, is cleared and
	 * refilled on each text change, and onResume builds its adapter over it.
	 */
	List<MovieItem> filteredMusic;
	/**
	 * Boundary positions read by the scroll listener. In the flat case it holds only the list
	 * size.
	 */
	List<Integer> headerList;
	TextView headerTxt;
	String catName;
	View searchLayout;
	/**
	 * Mirrors whether searchLayout is shown, so the search key and the fling handler toggle from
	 * the same state.
	 */
	Boolean isSearchVisible = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_layout);
		super.setTitle("");
		super.showTitlebarButtons(true);
		super.setCurrentView(3, 0);
		
		Intent intent = getIntent();
		cid = intent.getIntExtra("CID", 111);
		catName = intent.getStringExtra("catName");
		
		
		headerTxt = (TextView)findViewById(R.id.headerTxt);
		headerTxt.setText(catName);
		headerTxt.setTextSize(14);
		headerTxt.setPadding(0, 4, 0, 0);
		
		searchView = new SearchView(this);
		final DatabaseAccessor dba = DatabaseAccessor.getInstance();
		
		// A non-empty result means the category has subcategories, and the list is assembled from
		// each of them; otherwise the category's own items are loaded directly.
		final List<CatagoryItem> musicCats = dba.getCatList(this.getString(R.string.CatListQuery), cid);
		headerList = new ArrayList<Integer>();
		if(musicCats.size() > 0) {
			isTravel = true;
			int headerCount = 0;
			Boolean firstTime = true;
			musicList = new ArrayList<MovieItem>();
			List<MovieItem> tempItems;
			for (CatagoryItem catagoryItem : musicCats) {
				tempItems = dba.getMusicList(this.getString(R.string.musicListQuery), catagoryItem.cid, false);
				// Counted with this subcategory's own header row, so each entry is the position
				// where the next subcategory's header row goes. Subcategories of 3, 2 and 4 items
				// give entries 3, 6 and 11, then 11 from the total appended below.
				headerCount = (musicList.size() + tempItems.size() + (firstTime ? 0 : 1));
				headerList.add(headerCount);
				// The first subcategory gets no header row. Its name is shown by the scroll
				// listener's fallback for positions below headerList.get(1).
				if(!firstTime) {
					// A header row is a MovieItem flagged isTravelHeader that carries only the
					// subcategory name as its title, so it goes through the same adapter as real
					// items.
					MovieItem tempItem = new MovieItem();
					tempItem.title = catagoryItem.catName;
					tempItem.isTravelHeader = true;
					musicList.add(tempItem);
				}
				musicList.addAll(tempItems);
				firstTime = false;
			}
		}
		else {
			musicList = dba.getMusicList(this.getString(R.string.musicListQuery), cid, false);
		}
		// Appended in both branches. With subcategories it repeats the last entry (11 after 11 in
		// the example above), so the scroll loop's final window is empty and i + 1 never indexes
		// past musicCats.
		headerList.add(musicList.size());
		
		// A separate list, so clearing it during a search leaves musicList intact.
		filteredMusic = new ArrayList<MovieItem>();
		filteredMusic.addAll(musicList);
		
		movieLV = (ListView)findViewById(R.id.listView);
		searchEdit = (EditText)this.findViewById(R.id.searchEditTxt);
		searchEdit.setVisibility(View.VISIBLE);
		searchLayout = this.findViewById(R.id.searchLay);
		Button clearSearch = (Button)this.findViewById(R.id.cancel_but);
		clearSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Emptying the text fires the watcher, which refills filteredMusic with every item
				// whose search string is non-null (minus headers when isTravel) and shows the
				// overlay again.
				searchEdit.setText("");	
			}
		});
		
		if(cid > 400) {
			adapter = new MovieListAdapter(this.getApplicationContext(), R.layout.music_item_row, musicList, 3);
		}
		else {
			adapter = new MovieListAdapter(this.getApplicationContext(), R.layout.tv_item_row, musicList, 2);
			adapter.setShowArrow(false);
		}
		
		// The initial adapter is over musicList itself, header rows included.
		movieLV.setAdapter(adapter);
		
		movieLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Only categories at or below 400 open details; taps in other categories do
				// nothing. The tapped item is looked up in filteredMusic by list position.
				if(cid <= 400) {
					Intent movieIntent = new Intent(getApplicationContext(), MovieDetails.class).putExtra("pk", filteredMusic.get(position).pk).putExtra("mode", 3);
					startActivity(movieIntent);
				}
				
			}
			
		});
		// The listener reads headerList and musicCats as captured when onCreate ran.
		if(isTravel){
			movieLV.setOnScrollListener(new AbsListView.OnScrollListener() {
				
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					
				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// show the name of the category the first visible item belongs to
					for (int i = 0; i < headerList.size()-1; i++) {
						
						// The lower bound is strict, so a first visible header row is left out of its
						// own subcategory.
						if(headerList.get(i) < firstVisibleItem && headerList.get(i + 1) > firstVisibleItem) {
							// With headerList [3, 6, 11, 11], a first visible position of 4
							// matches i = 0 and shows the second subcategory's name, and 7 matches
							// i = 1 and shows the third.
							headerTxt.setText(musicCats.get(i+1).catName);
							break;
						}
						// Runs on each pass that did not match. With the example list, a first
						// visible position of 2 or 3 fails every window and shows the first
						// subcategory's name.
						if(firstVisibleItem < headerList.get(1)) {
							headerTxt.setText(musicCats.get(0).catName);
						}
					}
				}
			});
		}
		
		
		final TextWatcher filterTextWatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Rebuilt from musicList on every change. Matching is a case-insensitive substring
				// test on getMusicSearchStr, skipping items whose string is null and, with
				// subcategories, header rows.
				filteredMusic.clear();
				for (int i = 0; i < musicList.size(); i++) {
					if(musicList.get(i).getMusicSearchStr() != null && musicList.get(i).getMusicSearchStr().toLowerCase().contains(s.toString().toLowerCase()) && (!isTravel || !musicList.get(i).isTravelHeader)) {
						filteredMusic.add(musicList.get(i));
					}
				}
				// A fresh adapter over filteredMusic replaces the current one, using the same cid
				// rule as onCreate.
				if(cid > 400)
					adapter = new MovieListAdapter(getApplicationContext(), R.layout.music_item_row, filteredMusic, 3);
				else
					adapter = new MovieListAdapter(getApplicationContext(), R.layout.tv_item_row, filteredMusic, 2);
				
				// Replaced by a listener that does nothing, because filtered positions no longer
				// line up with headerList. The header text is reset to the category name to match.
				movieLV.setOnScrollListener(new AbsListView.OnScrollListener() {
				 
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) { }
				 
					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
						
					}
				});
				headerTxt.setText(catName);
				movieLV.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The overlay is shown only while the search text is empty and hidden once
				// anything is typed.
				View overlay = findViewById(R.id.overlay);
				overlay.setVisibility(View.GONE);
				if(s.toString().length() == 0) {
					overlay.setVisibility(View.VISIBLE);
				}
			}
		};
		searchEdit.addTextChangedListener(filterTextWatcher);
		
		// Touches on the list are fed to a GestureDetector whose listener toggles the search bar
		// on vertical flings.
		GestureDetector gestureDetector = new GestureDetector(new MyGestureDetector());
        View.OnTouchListener gestureListener = new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
            	
                return gestureDetector.onTouchEvent(event);
            }
           
        };
        movieLV.setOnTouchListener(gestureListener);
	}
	
	 /**
	  * The search key toggles the search bar, counting only the first event of a held key. Every
	  * other key goes to the superclass.
	  */
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
	    	
	    	boolean handled = false;
	    	    if ((keyCode == KeyEvent.KEYCODE_SEARCH) && event.getRepeatCount() == 0) {
	    	        
	    	    	if(isSearchVisible == true) {
	    	    		searchLayout.setVisibility(View.GONE);
	    	    		isSearchVisible = false;
	    	    	}
	    	    	else {
	    	    		searchLayout.setVisibility(View.VISIBLE);
	    	    		isSearchVisible = true;
	    	    	}
	    	        handled = true;
	    	    }
	    	    else {
	    	        handled = super.onKeyDown(keyCode, event);
	    	    }
	    	    return handled;
	    	}
	
	@Override
	public void setBackIntent(Intent intent, Boolean dontSet) {
		intent.setClass(getApplicationContext(), MusicCatList.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Back returns to MusicCatList and clears activities above it. The dontSet argument is not
		// read; true is always passed on.
		super.setBackIntent(intent, true);
	}
	
	@Override
	protected void onResume() {
		// Rebuilds the adapter over filteredMusic, so a screen returned to after a search keeps
		// its filtered rows.
		if(cid > 400) {
			adapter = new MovieListAdapter(this.getApplicationContext(), R.layout.music_item_row, filteredMusic, 3);
		}
		else {
			adapter = new MovieListAdapter(getApplicationContext(), R.layout.tv_item_row, filteredMusic, 2);
		}
		movieLV.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		super.onResume();
	}
	
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		GestureDetector gest;
		View.OnTouchListener gestureListener;
		GestureDetector gestureDetector;
		
	    private static final int SWIPE_MIN_DISTANCE = 120;
	    private static final int SWIPE_THRESHOLD_VELOCITY = 100;

	    /**
	     * An upward fling of more than 50 px with vertical speed above 10 hides the search bar. A
	     * downward fling of more than 120 px with speed above 100 shows it, but only when the list
	     * shows its first row. For example, a fling from y 400 to 600 at 500 px/s fails the first
	     * test (difference -200) and passes the second at the top of the list.
	     */
	    @Override
	    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
	        if(e1.getY() - e2.getY() > 50 && (Math.abs(velocityY) > 10)) {
				searchLayout.setVisibility(View.GONE);
				isSearchVisible = false;
			}
			else if(e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && (Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY ) && movieLV.getFirstVisiblePosition() == 0) {
				searchLayout.setVisibility(View.VISIBLE);
				isSearchVisible = true;
			}
	        return false;
	    }
	    
		public boolean onTouchEvent(MotionEvent event) {
			return gestureDetector.onTouchEvent(event);
		}
	}	
}
