package com.belvetix.klmife.android.music;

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
 * The Music tab's category list; a category opens MusicList with its albums or audio programmes.
 */
public class MusicCatList extends TitlebarActivity {

	/**
	 * The catalogue's root category of the music categories.
	 */
	static final int MUSIC_CID = 103;

	ListView musicLV;
	List<CatagoryItem> musicCats;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_layout);
		super.setTitle("");
		super.showTitlebarButtons(true);
		super.setCurrentView(3, 3);
		TextView headerTxt = (TextView) findViewById(R.id.headerTxt);
		headerTxt.setVisibility(View.GONE);
		findViewById(R.id.shadowTop).setVisibility(View.GONE);

		DatabaseAccessor dba = DatabaseAccessor.getInstance();
		musicCats = dba.getCatList(getString(R.string.CatListQuery), MUSIC_CID);
		musicLV = (ListView) findViewById(R.id.listView);
		musicLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent musicIntent = new Intent(getApplicationContext(), MusicList.class)
						.putExtra("CID", musicCats.get(arg2).cid)
						.putExtra("catName", musicCats.get(arg2).catName);
				startActivity(musicIntent);
			}
		});
	}

	@Override
	public void setBackIntent(Intent intent, Boolean dontSet) {
		intent.setClass(getApplicationContext(), KLMActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("checkUpdate", false);
		super.setBackIntent(intent, dontSet);
	}

	@Override
	protected void onResume() {
		musicLV.setAdapter(new CategoryListAdapter(getApplicationContext(), R.layout.subcategory_row, musicCats));
		super.onResume();
	}
}
