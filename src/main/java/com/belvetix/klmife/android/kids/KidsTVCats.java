/*
 * Lists the TV subcategories stored under category 201 and opens KidsTVList for the one clicked,
 * passing its CID and name with isTravel set to false. The list is loaded once in onCreate, and a
 * new adapter over it is bound on each resume. Back navigation goes to KidsCatList.
 */
package com.belvetix.klmife.android.kids;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvetix.klmife.android.CatagoryItem;
import com.belvetix.klmife.android.CategoryListAdapter;
import com.belvetix.klmife.android.DatabaseAccessor;
import com.belvetix.klmife.android.R;
import com.belvetix.klmife.android.TitlebarActivity;

import java.util.List;

public class KidsTVCats extends TitlebarActivity{

	ListView tvLV;
	List<CatagoryItem> tvCats;
	private CategoryListAdapter adapter;
	public void onCreate(Bundle savedInstanceState)              
	  {                                                          
	      super.onCreate(savedInstanceState);                    
	      setContentView(R.layout.list_layout);                    
	      super.setTitle("");
	      super.showTitlebarButtons(true);
	      super.setCurrentView(4,0);
		 final TextView headerTxt = (TextView) findViewById(R.id.headerTxt);
		 // The header text and top shadow of list_layout are hidden on this screen.
		 headerTxt.setVisibility(View.GONE);
		 View shadowTop = findViewById(R.id.shadowTop);
		 shadowTop.setVisibility(View.GONE);
		 DatabaseAccessor dba = DatabaseAccessor.getInstance();
		 tvCats = dba.getCatList(getString(R.string.CatListQuery), 201);
		 tvLV = (ListView) findViewById(R.id.listView);
		 adapter = new CategoryListAdapter(getApplicationContext(), R.layout.subcategory_row, tvCats);
		 tvLV.setAdapter(adapter);
		 tvLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
             public void onItemClick(AdapterView<?> parent, View view, int position,
                             long id) {
            	 // Position indexes tvCats directly, since the adapter wraps that same list
            	 // without filtering.
            	 Intent tvIntent = new Intent(getApplicationContext(), KidsTVList.class)
				.putExtra("CID", tvCats.get(position).cid)
				.putExtra("isTravel", false)
				.putExtra("catName", tvCats.get(position).catName);
            	 startActivity(tvIntent);

             }  
		 });
	  }
	
	@Override
	public void setBackIntent(Intent i, Boolean noChange) {
		// Same back target as the other kids screens: KidsCatList with FLAG_ACTIVITY_CLEAR_TOP,
		// always passing true.
		i.setClass(getApplicationContext(), KidsCatList.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		super.setBackIntent(i, true);
	}
	
	@Override
	protected void onResume() {

		// Rebinds a new adapter over the list loaded in onCreate; the database is not queried
		// again.
		adapter = new CategoryListAdapter(getApplicationContext(), R.layout.subcategory_row, tvCats);
		tvLV.setAdapter(adapter);
		
		super.onResume();
	}
}
