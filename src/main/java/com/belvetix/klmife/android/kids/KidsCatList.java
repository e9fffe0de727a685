/*
 * Builds the kids landing screen: an image gallery above three category rows for movies, TV and
 * CDs, whose names come from category list 3 in the database. Clicking a row opens the matching
 * screen and moves the gallery to the same index. Selecting a gallery page marks the row with that
 * index and swaps the page dot image. On wide enough displays a touch listener highlights a row
 * while it is pressed, and onResume restores every row's normal look.
 */
package com.belvetix.klmife.android.kids;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvetix.klmife.android.CatagoryItem;
import com.belvetix.klmife.android.DatabaseAccessor;
import com.belvetix.klmife.android.R;
import com.belvetix.klmife.android.TitlebarActivity;
import com.belvetix.klmife.android.Utils;

import java.util.List;

public class KidsCatList extends TitlebarActivity {
	Utils utils;
	View moviesRow;
	View TVRow;
	View cdsRow;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		setContentView(R.layout.kids_list);        
		super.setTitle("");
		super.showTitlebarButtons(true);
		super.setCurrentView(4,4);
		utils = new Utils(this);
		final DatabaseAccessor dba = DatabaseAccessor.getInstance();
		List<String> galImages = dba.getKidsGalleryImages();
		// The rows read entries 0, 1 and 2, so this list needs at least three entries or onCreate
		// throws IndexOutOfBoundsException.
		List<CatagoryItem> kidsCats =  dba.getCatList(getString(R.string.CatListQuery),3);
		
		RelativeLayout galleryContainer = (RelativeLayout) findViewById(R.id.galContainer);
		final SlowGallery kidsGallery = new SlowGallery(getApplicationContext());
		kidsGallery.setFadingEdgeLength(0);
		// R.id.titlebarTxt only fills ArrayAdapter's text view id slot; GalleryAdapter.getView
		// inflates its own layout.
		kidsGallery.setAdapter(new GalleryAdapter(getApplicationContext(), R.id.titlebarTxt, true, galImages));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
		        LinearLayout.LayoutParams.FILL_PARENT,
		        LinearLayout.LayoutParams.FILL_PARENT);
		galleryContainer.addView(kidsGallery, params);
		
		final ImageView imageSelDot=(ImageView)findViewById(R.id.imageSelectedDot);
		imageSelDot.bringToFront(); // Move it to the front so that it does not get overlapped by the gallery
		
		moviesRow = findViewById(R.id.moviesRow);
		final TextView moviesRowText = (TextView) moviesRow.findViewById(R.id.subcat_name);
		utils.ChangeFontsBold(moviesRowText);
		moviesRowText.setText(kidsCats.get(0).catName);
		ImageView movieSelIndicator = (ImageView) moviesRow.findViewById(R.id.catagory_selected_img);
		moviesRow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The CID 200 and the name "Movies" are fixed here rather than taken from
				// kidsCats.
				Intent movieIntent = new Intent(getApplicationContext(), KidsMoviesList.class).putExtra("CID", 200).putExtra("catName", "Movies");
				startActivity(movieIntent);
				// Keeps the gallery page in step with the chosen row; TV and CDs use indices 1 and
				// 2 the same way.
				kidsGallery.setSelection(0);
			}
		});
		// ACTION_DOWN paints the row orange with white text, and ACTION_UP restores the row
		// drawable and blue text. Returning false lets the row's click listener still fire.
		View.OnTouchListener my_touch_listener = new View.OnTouchListener() {

		       public boolean onTouch(View v, MotionEvent event) {
		    	   if(event.getAction() == MotionEvent.ACTION_DOWN) {
				        v.setBackgroundColor(0xffe37222);
				        TextView subcatName = (TextView) v.findViewById(R.id.subcat_name);
				        subcatName.setTextColor(Color.WHITE);
				    }

		    	   else if (event.getAction() == MotionEvent.ACTION_UP) {
				        v.setBackgroundResource(R.drawable.subcategory_row_bg);
				        TextView subcatName = (TextView) v.findViewById(R.id.subcat_name);
				       subcatName.setTextColor(0xff0485c7);
				    }
		    	   return false;
		      }
		};
		// Display width in pixels, used only to decide whether rows get the press highlight.
		int dispWidth = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		TVRow = findViewById(R.id.tvRow);
		final TextView TVRowText = (TextView) TVRow.findViewById(R.id.subcat_name);
		utils.ChangeFontsBold(TVRowText);
		TVRowText.setText(kidsCats.get(1).catName);
		ImageView tvSelIndicator = (ImageView) TVRow.findViewById(R.id.catagory_selected_img);
		TVRow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent movieIntent = new Intent(getApplicationContext(), KidsTVCats.class);
				startActivity(movieIntent);
				kidsGallery.setSelection(1);
			}
		});
		
		cdsRow = findViewById(R.id.cdsRow);
		TextView cdsText = (TextView) cdsRow.findViewById(R.id.subcat_name);
		 cdsText.setText(kidsCats.get(2).catName);
		 utils.ChangeFontsBold(cdsText);
		ImageView cdsSelIndicator = (ImageView) cdsRow.findViewById(R.id.catagory_selected_img);
		cdsRow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent movieIntent = new Intent(getApplicationContext(), KidsCDs.class).putExtra("CID", 202).putExtra("catName", "CD's");
				startActivity(movieIntent);
				kidsGallery.setSelection(2);
			}
		});
		// On displays 250 px wide or narrower, rows keep their plain look when pressed.
		if(dispWidth > 250 ) {
			moviesRow.setOnTouchListener(my_touch_listener);
			cdsRow.setOnTouchListener(my_touch_listener);
			TVRow.setOnTouchListener(my_touch_listener);
		}

		
		kidsGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// Clears all three indicators first so only the selected row's indicator
					// shows; positions past 2 leave all of them hidden and the dot image
					// unchanged.
					movieSelIndicator.setVisibility(View.INVISIBLE);
					tvSelIndicator.setVisibility(View.INVISIBLE);
					cdsSelIndicator.setVisibility(View.INVISIBLE);

					switch(position) {
					
						case 0 :
							movieSelIndicator.setVisibility(View.VISIBLE);
							imageSelDot.setImageResource(R.drawable.dot1);
							break;
						case 1 : 
							tvSelIndicator.setVisibility(View.VISIBLE);
							imageSelDot.setImageResource(R.drawable.dot2);
							break;
						case 2 :
							cdsSelIndicator.setVisibility(View.VISIBLE);
							imageSelDot.setImageResource(R.drawable.dot3);
							break;
							
						default :
								
							break;
					}
					
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		
		
	}

	@Override
	protected void onResume() {
		// The touch listener reacts only to ACTION_DOWN and ACTION_UP, so any other end to a press
		// leaves a row highlighted; this puts all three rows back before the screen shows again.
		resetRows(TVRow);
		resetRows(moviesRow);
		resetRows(cdsRow);
		super.onResume();
	}
	
	/**
	 * Must use the same colour and drawable the touch listener restores on ACTION_UP.
	 */
	void resetRows(View row) {
		((TextView)row.findViewById(R.id.subcat_name)).setTextColor(0xff0485c7);
		row.setBackgroundResource(R.drawable.subcategory_row_bg);
	}
}
