/*
 * Lists the subcategories of the fixed category 102. A tap opens TVList for the chosen
 * subcategory, passing its id, name and an isTravel flag. onResume rebuilds the adapter over the
 * same tvCats list that onCreate loaded.
 */
package com.belvetix.klmife.android.tv;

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

public class TVCatList extends TitlebarActivity{

	ListView tvLV;
	List<CatagoryItem> tvCats;
	private CategoryListAdapter adapter; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_layout);
		super.setTitle("");
		super.showTitlebarButtons(true);
		super.setCurrentView(2, 2);
		TextView headerTxt = (TextView)findViewById(R.id.headerTxt);
		// The header text and the top shadow of the shared list layout are hidden on this screen.
		headerTxt.setVisibility(View.GONE);
		View shadowTop = findViewById(R.id.shadowTop);
		shadowTop.setVisibility(View.GONE);
		//initialize submenu listview
		
		DatabaseAccessor dba = DatabaseAccessor.getInstance();
		tvCats = dba.getCatList(this.getString(R.string.CatListQuery), 102);
		
		tvLV = (ListView)findViewById(R.id.listView);
		adapter = new CategoryListAdapter(this.getApplicationContext(), R.layout.subcategory_row, tvCats);
		
		tvLV.setAdapter(adapter);
		
		tvLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent tvIntent = new Intent(getApplicationContext(), TVList.class);
				// Only subcategory 128 is launched with isTravel true. TVList itself sets its flag
				// from whether the chosen category has subcategories of its own.
				if(tvCats.get(position).cid == 128) {
					tvIntent.putExtra("CID", tvCats.get(position).cid).putExtra("isTravel", true).putExtra("catName", tvCats.get(position).catName);
				}
				else {
					tvIntent.putExtra("CID", tvCats.get(position).cid).putExtra("isTravel", false).putExtra("catName", tvCats.get(position).catName);
				}
				startActivity(tvIntent);
			}
			
		});
	}
	@Override
	public void setBackIntent(Intent intent, Boolean dontSet) {
		// Back goes to KLMActivity with checkUpdate false and clears activities above it. Unlike
		// the item lists, this screen passes dontSet through unchanged.
		intent.setClass(this.getApplicationContext(), KLMActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("checkUpdate", false);
		super.setBackIntent(intent, dontSet);
	}
	@Override
	protected void onResume() {
		// A fresh adapter over the unchanged tvCats list is set each time the screen comes back.
		adapter = new CategoryListAdapter(this.getApplicationContext(), R.layout.subcategory_row, tvCats);
		tvLV.setAdapter(adapter);
		super.onResume();
	}
	
	
	
}
