/*
 * A base activity that wraps each screen in a shared title bar with back, home, what's-new and
 * small back buttons plus four category tabs. onCreate inflates the title bar layout, wires the
 * buttons, makes the home screen the default back target and selects tab 1. Subclasses call
 * super.onCreate first, then setContentView, setCurrentView, setBackIntent, showTitlebarButtons
 * and setTitle to fit the bar to their screen. A small state machine sends every launch through
 * startActivityForResult, so a return marks BACK, while a resume without one restarts the home
 * screen with an update check.
 */
package com.belvetix.klmife.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvetix.klmife.android.kids.KidsCatList;
import com.belvetix.klmife.android.movies.MoviesCatList;
import com.belvetix.klmife.android.music.MusicCatList;
import com.belvetix.klmife.android.tv.TVCatList;

public class TitlebarActivity extends Activity{

	/**
	 * Container below the title bar; the setContentView override inflates subclass layouts into
	 * it.
	 */
	LinearLayout linBase;
	Button homeBut, backBut, watsNewBut, backSmallBut;
	TextView titlebarText;
	View movieTab, tvTab, musicTab, kidsTab;
	/**
	 * Value 5 also occurs, meaning the what's-new screen, as handled in setCurrentView and
	 * onResume.
	 */
	int currentView = 1; // 1=movie, 2=tv, 3= music, 4 = kids
	/**
	 * Number of the tab whose click launches nothing; 0 matches no tab, so every tab click
	 * launches its list.
	 */
	int disableTab = 1;

	Intent backIntent;
	/**
	 * Set by setBackIntent, which onCreate calls, so it is non-null by the time onBackPressed
	 * reads it.
	 */
	Boolean dontSetBackIntent;
	private Boolean watsNewSelected = false;
	/**
	 * CREATE until the first onResume, FRONT after each resume, BACK after a launched activity
	 * returns.
	 */
	STATE state = STATE.CREATE;
	
	enum STATE
	{
		CREATE,
		BACK,
		FRONT
	}
	
	/* (non-Javadoc)
	 * Over writing the original startActivity function to add a new state to the state machine
	 */
	@Override
	public void startActivity(Intent intent)
	{
		 // Every launch, including those from subclasses and listeners, goes through here so
		 // onActivityResult fires on return; request code 0 is not checked.
		 startActivityForResult(intent, 0);
		 
	}
	
	/**
	 * Android delivers this before onResume, so onResume sees BACK and skips the restart to home.
	 */
	protected void onActivityResult (int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// after a startActivityForResult call lets set the state to BACK
		state = STATE.BACK;
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The superclass version is needed because this class's override inflates into linBase,
		// which is still unset here.
		super.setContentView(R.layout.titlbar);
		
		linBase = (LinearLayout)findViewById(R.id.linBase);
		titlebarText = (TextView)findViewById(R.id.titlebarTxt);
		// Runs after titlebarText is assigned, since setTitle(String) writes straight to it.
		setTitle("");
		ViewGroup rootLay = (ViewGroup)findViewById(R.id.rootLay);
		Utils utils = new Utils(this); // context = this
		utils.changeFonts(rootLay);
		utils.ChangeFontsHelvateca(titlebarText);
		// showTitlebarButtons looks up backSmallBut itself, because the field is not yet assigned
		// here.
		showTitlebarButtons(true);
		
		
		backBut = (Button)findViewById(R.id.nav_back_but);

		backBut.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					v.setBackgroundResource(R.drawable.nav_backpress);
				}
				else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					v.setBackgroundResource(R.drawable.nav_backoff);
				}

				// Returning false leaves the event unconsumed, so the click listeners set in
				// setBackIntent still run.
				return false;
			}
		});

		homeBut = (Button)findViewById(R.id.nav_home_but);
		homeBut.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					v.setBackgroundResource(R.drawable.nav_homepress);
				}
				else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					v.setBackgroundResource(R.drawable.nav_homeoff);
					
					// CLEAR_TOP drops activities above an existing KLMActivity; checkUpdate false
					// here, while onResume's restart passes true.
					Intent homeIntent = new Intent(getApplicationContext(), KLMActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					homeIntent.putExtra("checkUpdate", false);
					startActivity(homeIntent);
					
				}

				return false;
			}
		});

		watsNewBut = (Button)findViewById(R.id.nav_watsNew_but);
		watsNewBut.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {				

				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{	
					// Opens on ACTION_DOWN only when not already on the what's-new screen, passing
					// currentView so that screen highlights the same tab.
					if(!watsNewSelected)
					{
						Intent homeIntent = new Intent(getApplicationContext(), WatsNew.class).putExtra("highlightTab", currentView);			
						startActivity(homeIntent);  
						
					}
					
					v.setBackgroundResource(R.drawable.nav_whatsnewpress);

				}
				else if (event.getAction() == MotionEvent.ACTION_UP)
				{

				}

				return false;
			}
		});


		backSmallBut = (Button)findViewById(R.id.nav_backsmall_but);
		backSmallBut.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					v.setBackgroundResource(R.drawable.navbacksmall_sel);
				}
				else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					v.setBackgroundResource(R.drawable.navbacksmall);
				}

				return false;
			}
		});

		
		Intent intent = new Intent(getApplicationContext(), KLMActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("checkUpdate", false);
		// Must follow the lookups of backBut and backSmallBut, since setBackIntent sets click
		// listeners on both.
		setBackIntent(intent, false);

		movieTab = findViewById(R.id.movieTab);
		tvTab = findViewById(R.id.tvTab);
		musicTab = findViewById(R.id.musicTab);
		kidsTab = findViewById(R.id.kidsTab);
		// Needs the four tab views found first, because setCurrentView calls resetTab on them.
		setCurrentView(1, 1);
		/*
		 * Here we check and determine which tab we are in and if that tab's action is same as 
		 * our current activity then we do not start a new activity for that tab
		 */
		movieTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), MoviesCatList.class);
				// Example: a TV list calling setCurrentView(2, 2) that gets a movie click launches
				// MoviesCatList and then finishes; a movie click on setCurrentView(1, 1) does
				// neither.
				if(disableTab != 1)
				{
					startActivity(i);
				}
				
				// The activity stays open only when the clicked tab is the current view.
				if(currentView != 0 && currentView == 1) 
				{
   
				}
				else
				{
					finish();
				}
			}   

		});
		tvTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), TVCatList.class);
				if(disableTab != 2)
				{
					startActivity(i);
				}

				if(currentView != 0 && currentView == 2) 
				{

				}
				else
				{
					finish();
				}

			}   

		});
		musicTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), MusicCatList.class);
				if(disableTab != 3)
				{
					startActivity(i);
				}

				if(currentView != 0 && currentView == 3) 
				{

				}
				else
				{
					finish();
				}

			}   

		});
		kidsTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Bundle extras = new Bundle();
				 
				Intent i = new Intent(getApplicationContext(), KidsCatList.class).putExtras(extras);
				
				if(disableTab != 4)
				{
					startActivity(i);
				}
				
				if(currentView != 0 && currentView == 4) 
				{

				}
				else
				{
					finish();
				}

			}   

		});


	}

	/*
	 * Inflates the given layout into the content area below the titlebar
	 */
	@Override
	public void setContentView(int id) {
		// Adds the layout to linBase instead of replacing the window content, so the title bar
		// stays on top.
		LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(id, linBase);
	}   

	/**
	 * @param tab
	 * @param disableTab
	 * Sets the current tab and disables the tab
	 */
	public void setCurrentView(int tab, int disableTab)
	{
		// All four icons are turned off first, so at most one shows as on.
		resetTab();
		currentView = tab;
		this.disableTab = disableTab;
		switch(tab)
		{
		case 1:
			ImageView image = (ImageView)findViewById(R.id.movieTabIcon);
			image.setImageResource(R.drawable.android_movies_on);
			break;
		case 2:
			image = (ImageView)findViewById(R.id.tvTabIcon);
			image.setImageResource(R.drawable.android_tv_on);
			break;
		case 3:
			image = (ImageView)findViewById(R.id.musicTabIcon);
			image.setImageResource(R.drawable.android_music_on);
			break;
		case 4:
			image = (ImageView)findViewById(R.id.kidsTabIcon);
			image.setImageResource(R.drawable.android_kids_on);
			break;
		// Case 5 lights the what's-new button instead of a tab icon; any value outside 1 to 5
		// leaves every tab off.
		case 5:
			watsNewBut.setBackgroundResource(R.drawable.nav_whatsnewpress);
			break;
		}

		// Keeps the what's-new button pressed whatever tab was chosen.
		if(watsNewSelected)
		{
			watsNewBut.setBackgroundResource(R.drawable.nav_whatsnewpress);
		}
		
		currentView = tab;

	}
	/**
	 * @param selected
	 * set true if watsnew is selected
	 */
	public void setWatsNewSelected(Boolean selected)
	{
		watsNewSelected = selected;
	}
	
	@Override
	public void onBackPressed() {
		// True gives the default back behaviour (finishing this activity); false launches the
		// stored back intent.
		if(dontSetBackIntent)
		{
			super.onBackPressed();
		}
		else
		{
			startActivity(backIntent);
		}
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#setTitle(java.lang.CharSequence)
	 */
	public void setTitle(String title)
	{
		titlebarText.setText(title);

	}
	
	/**
	 * @param show
	 * shows the main buttons, top navigation icons and tabs if show = true 
	 * show the titlebar small back button if show = false
	 */
	public void showTitlebarButtons(Boolean show)
	{
		// Looked up again because onCreate calls this before its own assignment of the field.
		backSmallBut = (Button)findViewById(R.id.nav_backsmall_but);
		if(show )
		{
			backSmallBut.setVisibility(View.GONE);
			titlebarText.setText("");
		}
		else
		{
			// Hides the whole navigation group, tabs included, leaving only the small back button.
			View navgationButtons = this.findViewById(R.id.catagoryTitlebarLay);
			navgationButtons.setVisibility(View.GONE);
			backSmallBut.setVisibility(View.VISIBLE);
			
		}
		
	}

	void resetTab(){
		// Resource 0 clears each tab's background.
		movieTab.setBackgroundResource(0);
		tvTab.setBackgroundResource(0);
		musicTab.setBackgroundResource(0);
		kidsTab.setBackgroundResource(0);

		ImageView image = (ImageView)findViewById(R.id.movieTabIcon);
		image.setImageResource(R.drawable.android_movies_off);
		image = (ImageView)findViewById(R.id.tvTabIcon);
		image.setImageResource(R.drawable.android_tv_off);
		image = (ImageView)findViewById(R.id.musicTabIcon);
		image.setImageResource(R.drawable.android_music_off);
		image = (ImageView)findViewById(R.id.kidsTabIcon);
		image.setImageResource(R.drawable.android_kids_off);

	}

	/**
	 * @param intent
	 * @param dontSet
	 * sets the back intent, the app will start this intent when the back button is pressed
	 * if dontSet = true the app will just finish() the current activity
	 */
	public void setBackIntent(final Intent intent, final Boolean dontSet)
	{
		backIntent = intent;
		dontSetBackIntent = dontSet;
		// The listener captures the arguments, so each call replaces the listener on both back
		// buttons.
		View.OnClickListener clickListner = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dontSet)
					finish();
				else
					startActivity(intent);
			}
		};

		backSmallBut.setOnClickListener(clickListner);
		backBut.setOnClickListener(clickListner);

	}

	@Override
	protected void onResume() {

		super.onResume();
		// Resets the what's-new button unless this is the what's-new view; the next check can
		// press it again.
		if(currentView != 5)
			watsNewBut.setBackgroundResource(R.drawable.nav_whatsnewoff);

		if(watsNewSelected)
		{
			watsNewBut.setBackgroundResource(R.drawable.nav_whatsnewpress);
		}

		// FRONT here means no launched activity returned since the last resume, for example when
		// the user leaves the app and comes back; the home screen restarts with an update check
		// and this activity finishes.
		if(state == STATE.FRONT)
		{
			Intent intent = new Intent(TitlebarActivity.this, KLMActivity.class);
			intent.putExtra("checkUpdate", true);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
		
		/*
		 * After onResume state is set to FRONT
		 */
		state = STATE.FRONT;
	}

}
