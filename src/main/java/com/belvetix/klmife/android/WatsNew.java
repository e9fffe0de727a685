package com.belvetix.klmife.android;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvetix.klmife.android.movies.MovieItem;
import com.belvetix.klmife.android.movies.VideoPlayer;

/**
 *What's New section.
 *It displays the Message, Title, Thumb and Trailer.
 */
public class WatsNew extends TitlebarActivity {
		
	/**
	 * Holds the launch intent; setBackIntent below reuses it.
	 */
	Intent intent;
	int mode;
	MovieItem movie;
	
	/**
	 * onCreate override for Watsnew, populate the details page with the data for this item
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// super.onCreate calls setBackIntent, so the override below already runs during this call.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details);
		
		super.showTitlebarButtons(true);
		
		intent = getIntent();
		// 5 is the default when no tab was passed, lighting only the What's New button.
		mode = intent.getIntExtra("highlightTab", 5);
		
		DatabaseAccessor dba = DatabaseAccessor.getInstance();
		super.setCurrentView(mode, 0);
		super.setWatsNewSelected(true);
		
		//Create a ClickListener for the playImage that would be initiated upon being clicked
		ImageView playImage = (ImageView)findViewById(R.id.playImage);
		// movie is read at click time; it is assigned further down before onCreate returns.
		playImage.setOnClickListener(new View.OnClickListener() {
			
			/**
			 * After the user clicks on the play button this method starts the video playing using 
			 * the VideoPlayer class. It first generates an Intent with videoUrl from the downloaded data
			 * and then sends it to the VideoPlayer class it also sets true for isWatsNew.
			 */
			public void onClick(View v) {
				Intent mIntent = new Intent (getApplicationContext(), VideoPlayer.class).putExtra("VdoUrl", movie.videoUrl);
				mIntent.putExtra("isWatsNew", true);
				startActivity(mIntent);
			}
		});
		movie = dba.getWatsNew(getString(R.string.watsNewQuerynonICS));
		Log.d("test","vdo -"+ movie.videoUrl);
		
		super.setTitle("");
		ImageView detailImage = (ImageView)findViewById(R.id.detailImage);
		final int dispWidth = ((WindowManager) getSystemService(WINDOW_SERVICE)).
				getDefaultDisplay().getWidth();
		final int ht = 322, width = 640;
		// Scales the 640x322 image to screen width, multiplying first so the integer division
		// keeps precision. For example, 480 wide gives 322*480/640 = 241.
		final int desiredHt = ht*dispWidth/width;
		int ht_dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, desiredHt, getResources().getDisplayMetrics());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dispWidth, desiredHt);
		
		detailImage.setLayoutParams(params);
		detailImage.setMaxHeight(ht_dp + 10);
		
		
		BitmapDownloaderTask task = new BitmapDownloaderTask(detailImage, this, false);
		task.execute(movie.imageUrl);

		Utils utils = new Utils(this); // context = this

		TextView titleText = (TextView)findViewById(R.id.detailTitleText);
		titleText.setText(movie.title);
		utils.ChangeFontsBold(titleText);// changes the font

		TextView detailText = (TextView)findViewById(R.id.detailText);
		detailText.setText(movie.info);
		utils.ChangeFontsNormal(detailText);//call to change the font

		//hide the warning image
		ImageView warningImage = (ImageView)findViewById(R.id.warningImage);
		warningImage.setVisibility(View.GONE);
	}

	@Override
	public void setBackIntent(Intent intent, Boolean dontSet) {
		this.intent = getIntent();
		this.intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// setFlags replaces the flags, so the intent ends up with only NO_ANIMATION.
		this.intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		
		// The passed intent is ignored and dontSet is forced to true, so back and the titlebar
		// back buttons finish this screen.
		super.setBackIntent(this.intent,true);
	}
	
}
