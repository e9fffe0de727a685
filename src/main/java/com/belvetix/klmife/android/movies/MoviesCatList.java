/*
 * Lists the categories under rootCid and opens listClass for the tapped one. onCreate runs the
 * category query once and keeps the result in movieCats, and onResume builds a fresh
 * CategoryListAdapter over that list every time the screen comes back. Subclasses set rootCid, tab
 * and listClass in their constructor, which runs before onCreate reads them.
 */
package com.belvetix.klmife.android.movies;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvetix.klmife.android.CatagoryItem;
import com.belvetix.klmife.android.CategoryListAdapter;
import com.belvetix.klmife.android.DatabaseAccessor;
import com.belvetix.klmife.android.KLMActivity;
import com.belvetix.klmife.android.R;
import com.belvetix.klmife.android.TitlebarActivity;

import java.util.List;

/**
 * The Movies tab's category list, as TVCatList is for TV; a category opens its movie list with
 * its CID and catName. MusicCatList sets its own root category, tab and list.
 */
public class MoviesCatList extends TitlebarActivity {

	/**
	 * The catalogue's root category of the movie categories.
	 */
	protected int rootCid = 101;
	/**
	 * Passed to setCurrentView as both of its arguments.
	 */
	protected int tab = 1;
	/**
	 * The activity started for a tapped category; it receives the "CID" and "catName" extras.
	 */
	protected Class<?> listClass = MoviesList.class;

	ListView movieLV;
	List<CatagoryItem> movieCats;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_layout);
		// The title is left empty, and list_layout's header text and top shadow are hidden, so the
		// screen shows only the category rows.
		super.setTitle("");
		super.showTitlebarButtons(true);
		super.setCurrentView(tab, tab);
		TextView headerTxt = (TextView) findViewById(R.id.headerTxt);
		headerTxt.setVisibility(View.GONE);
		findViewById(R.id.shadowTop).setVisibility(View.GONE);

		DatabaseAccessor dba = DatabaseAccessor.getInstance();
		movieCats = dba.getCatList(getString(R.string.CatListQuery), rootCid);
		movieLV = (ListView) findViewById(R.id.listView);
		movieLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes movieCats directly, which holds because the adapter is built
				// over that same list.
				Intent movieIntent = new Intent(getApplicationContext(), listClass)
						.putExtra("CID", movieCats.get(position).cid)
						.putExtra("catName", movieCats.get(position).catName);
				startActivity(movieIntent);
			}
		});
	}

	/**
	 * Back leads home: FLAG_ACTIVITY_CLEAR_TOP clears screens above an existing KLMActivity in the
	 * task, and checkUpdate false asks it to skip the catalogue check.
	 */
	@Override
	public void setBackIntent(Intent intent, Boolean dontSet) {
		intent.setClass(getApplicationContext(), KLMActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("checkUpdate", false);
		super.setBackIntent(intent, dontSet);
	}

	@Override
	protected void onResume() {
		// Relies on onCreate having already set movieLV and movieCats; each resume redraws the
		// rows from the same list without querying again.
		movieLV.setAdapter(new CategoryListAdapter(getApplicationContext(), R.layout.subcategory_row, movieCats));
		super.onResume();
	}
}
