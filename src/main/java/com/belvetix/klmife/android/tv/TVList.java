/*
 * Shows the TV items of one category as a searchable list. When the category has subcategories,
 * their items are joined with a header item before each one except the first, and headerList lets
 * the scroll listener show the current subcategory name. Search rebuilds filteredTvShows from
 * tvShows and sets isFiltered, which stops the scroll listener from changing the header. Tapping a
 * non-header item opens its details in mode 2, and the search bar is toggled by the search key or
 * by vertical flings.
 */
package com.belvetix.klmife.android.tv;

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

public class TVList extends TitlebarActivity{

	ListView tvLV;
	MovieListAdapter adapter;
	int cid;//category id
	SearchView searchView;
	EditText searchEdit;
	View searchLayout;
	/**
	 * Becomes true only when the category has subcategories. It then installs the scroll listener
	 * and keeps header rows out of search results.
	 */
	Boolean isTravel = false;
	List<MovieItem> filteredTvShows;
	/**
	 * Set on the first text change and never cleared. After any search, even one cleared back to
	 * empty text, the header text stays at catName.
	 */
	Boolean isFiltered = false;
	/**
	 * One entry per subcategory, with no total appended. It is empty in the flat case, where the
	 * scroll listener is never installed.
	 */
	private ArrayList<Integer> headerList;
	String catName = "";
	Boolean isSearchVisible = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_layout);
		super.setTitle("");
		super.showTitlebarButtons(true);
		super.setCurrentView(2, 0);
		
		Intent intent = getIntent();
		cid = intent.getIntExtra("CID", 111);
		catName = intent.getStringExtra("catName");
		DatabaseAccessor dba = DatabaseAccessor.getInstance();
		
		final List<MovieItem> tvShows;
		// A non-empty result means the items are gathered per subcategory with header rows;
		// otherwise the category's own items are loaded.
		final List<CatagoryItem> tvCats = dba.getCatList(this.getString(R.string.CatListQuery), cid);
		searchView = new SearchView(this);
		searchEdit = (EditText)this.findViewById(R.id.searchEditTxt);
		searchEdit.setVisibility(View.VISIBLE);
		searchLayout = this.findViewById(R.id.searchLay);
		Button clearSearch = (Button)this.findViewById(R.id.cancel_but);
		clearSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				searchEdit.setText("");	
			}
		});
		headerList = new ArrayList<Integer>();
		if(tvCats.size() > 0) {
			isTravel = true;
			int headerCount = 0;
			Boolean firstTime = true;
			tvShows = new ArrayList<MovieItem>();
			List<MovieItem> tempItems;
			for (CatagoryItem catagoryItem : tvCats) {
				tempItems = dba.getTVList(this.getString(R.string.tvItemListQuery), catagoryItem.cid);
				// Counted with this subcategory's own header row. Items of 3, 2 and 4 give entries
				// 3, 6 and 11. No total is appended afterwards, so there is one entry per
				// subcategory.
				headerCount = (tvShows.size() + tempItems.size() + (firstTime ? 0 : 1));
				headerList.add(headerCount);
				if(!firstTime) {
					// Header rows are MovieItems flagged isTravelHeader that carry the subcategory
					// name as their title. Tap handling and search both skip them.
					MovieItem tempItem = new MovieItem();
					tempItem.title = catagoryItem.catName;
					tempItem.isTravelHeader = true;
					tvShows.add(tempItem);
				}
				firstTime = false;
				tvShows.addAll(tempItems);
			}
		}
		else
			tvShows = dba.getTVList(this.getString(R.string.tvItemListQuery), cid);
		
		
		// A separate copy, so clearing it during a search leaves tvShows intact.
		filteredTvShows = new ArrayList<MovieItem>();
		filteredTvShows.addAll(tvShows);
		
		
		TextView headerTxt = (TextView)findViewById(R.id.headerTxt);
		headerTxt.setText(catName);
		headerTxt.setTextSize(14);
		headerTxt.setPadding(0, 4, 0, 0);
		
		//initialize submenu listview

		tvLV = (ListView)findViewById(R.id.listView);
		// The first adapter is over tvShows itself, header rows included. filteredTvShows takes
		// over from the first search or from onResume.
		adapter = new MovieListAdapter(this.getApplicationContext(), R.layout.item_row, tvShows, 2);
		
		tvLV.setAdapter(adapter);
		
		tvLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The item is fetched through the adapter, so it comes from whichever list is
				// currently shown.
				MovieItem movieItem = (MovieItem)parent.getItemAtPosition(position);
				if(movieItem != null && !movieItem.isTravelHeader) {
					Intent movieIntent = new Intent(getApplicationContext(), MovieDetails.class).putExtra("pk", movieItem.pk).putExtra("mode", 2);
					startActivity(movieIntent);
				}
				
			}
			
		});
		if(isTravel){
			tvLV.setOnScrollListener(new AbsListView.OnScrollListener() {
				
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					
				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// show the name of the category the first visible item belongs to; the
					// filtered list has no headers, so its positions are not tracked
					for (int i = 0; !isFiltered && i < headerList.size()-1; i++) {
						
						// The lower bound is strict, so a first visible header row is left out of its
						// own subcategory.
						if(headerList.get(i) < firstVisibleItem && headerList.get(i + 1) > firstVisibleItem) {
							// With headerList [3, 6, 11] the loop tests two windows. A first
							// visible position of 4 matches i = 0 and shows the second
							// subcategory, and 7 matches i = 1 and shows the third.
							headerTxt.setText(tvCats.get(i+1).catName);
							break;
						}
						// Runs on each pass that did not match, so positions 0 to 3 show the first
						// subcategory's name.
						if(firstVisibleItem < headerList.get(1)) {
							headerTxt.setText(tvCats.get(0).catName);
						}
					}
				}

				
			});
		}
		
		final TextWatcher filterTextWatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Once set, the scroll loop's condition fails before its first pass, so the
				// catName set here stays in place.
				isFiltered = true;
				headerTxt.setText(catName);
				filteredTvShows.clear();
				// Matching is a case-insensitive substring test on getTVSearchStr. Items whose
				// string is null are skipped, and so are header rows when isTravel.
				for (int i = 0; i < tvShows.size(); i++) {
					if(tvShows.get(i).getTVSearchStr() != null && tvShows.get(i).getTVSearchStr().toLowerCase().contains(s.toString().toLowerCase()) && (!isTravel || !tvShows.get(i).isTravelHeader)) {
						filteredTvShows.add(tvShows.get(i));
					}
				}
				// A fresh adapter over filteredTvShows replaces the current one on every
				// keystroke.
				adapter = new MovieListAdapter(getApplicationContext(), R.layout.item_row, filteredTvShows, 2);
				tvLV.setAdapter(adapter);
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
        tvLV.setOnTouchListener(gestureListener);
	}
	 
	 
	 /**
	  * The search key toggles the search bar, counting only the first event of a held key. Other
	  * keys go to the superclass.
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
		intent.setClass(getApplicationContext(), TVCatList.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Back returns to TVCatList and clears activities above it. The dontSet argument is not
		// read; true is always passed on.
		super.setBackIntent(intent, true);
	}
	
	@Override
	protected void onResume() {
		// The adapter is rebuilt over filteredTvShows on every resume. Before any search, that
		// list is the full copy with its header rows.
		adapter = new MovieListAdapter(getApplicationContext(), R.layout.item_row, filteredTvShows, 2);
		tvLV.setAdapter(adapter);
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
	     * Hiding needs an upward fling of more than 120 px with vertical speed above 30. Showing
	     * needs a downward fling of more than 120 px with speed above 100 while the first row is
	     * visible. For example, a fling from y 600 to 450 at 200 px/s rises 150, so the bar is
	     * hidden.
	     */
	    @Override
	    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
	        if(e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE && (Math.abs(velocityY) > 30 )) {
				searchLayout.setVisibility(View.GONE);
				isSearchVisible = false;
			}
			else if(e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && (Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY ) && tvLV.getFirstVisiblePosition() == 0) {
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
