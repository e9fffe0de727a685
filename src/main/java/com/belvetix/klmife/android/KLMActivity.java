/*
 * Runs the app's start screen. On create it takes one of three paths: it fetches the database over
 * the network, it builds the screen from a database already on the device, or it shows only a
 * dialog that closes the activity. It then wires the four category rows, the info icon and the
 * link text to their own screens. Every launch goes through the overridden startActivity, so each
 * child screen reports back through onActivityResult. The state field ties the lifecycle callbacks
 * together: onActivityResult marks BACK, and onResume treats a resume while still FRONT as a
 * return from elsewhere and relaunches the activity.
 */
package com.belvetix.klmife.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvetix.klmife.android.kids.KidsCatList;
import com.belvetix.klmife.android.movies.MoviesCatList;
import com.belvetix.klmife.android.music.MusicCatList;
import com.belvetix.klmife.android.tv.TVCatList;

import java.io.File;

public class KLMActivity extends Activity {

	/**
	 * Lifecycle marker: CREATE until the first onResume, FRONT once the screen has been shown, and
	 * BACK after a child screen returns.
	 */
	enum STATE {
		CREATE, BACK, FRONT;
	}

	STATE state = STATE.CREATE;
	Utils utils;
	/**
	 * Read from the intent extra of the same name, with true as the default when the extra is
	 * absent; false skips the network download path in onCreate.
	 */
	Boolean checkUpdate = true;

	/**
	 * Every launch from this activity goes through here, including the listeners' calls and the
	 * browser link. Request code 0 is not negative, so onActivityResult fires when the child
	 * finishes, and onResume relies on that.
	 */
	public void startActivity(Intent intent) {
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On return from a child this runs before onResume, so the next onResume sees BACK and
		// skips the relaunch.
		state = STATE.BACK;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Trace: the first resume after onCreate sees CREATE and only shows the splash. A return
		// from a category screen sees BACK. A resume any other way, such as from another app, sees
		// FRONT, so the activity finishes and starts a fresh copy with FLAG_ACTIVITY_CLEAR_TOP;
		// the lines below still run on the finishing instance.
		if (state == STATE.FRONT) {
			finish();
			startActivity(new Intent(this, KLMActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		}
		loadSplashImage();

		state = STATE.FRONT;

	}

	/**
	 * Shows a cached splash image only when the local database exists. The cache file is named
	 * after the splash URL's hashCode in decimal, so a hash of -42 looks for a file called -42; if
	 * the file is absent the image view is left unchanged.
	 */
	private void loadSplashImage() {
		if (isDBAvailable()) {
			DatabaseAccessor dba = DatabaseAccessor.getInstance();
			ImageView splashBg = (ImageView) findViewById(R.id.backgroundImageView);
			String filename = String.valueOf(dba.getSplashUrl(getString(R.string.splashScreenQuery)).hashCode());
			File f = new File(getCacheDir(), filename);
			if (f.exists()) {
				splashBg.setImageURI(Uri.fromFile(f));
			}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		utils = new Utils(this);
		if (getIntent().hasExtra("checkUpdate"))
			checkUpdate = getIntent().getExtras().getBoolean("checkUpdate", true);
		// With downloading allowed and a connected network, the database task is started with the
		// URL resource and nothing else is shown here. Otherwise an existing local database is
		// used directly, and with neither the user can only close the activity.
		if (checkUpdate && isNetworkAvailable()) {
			DatabaseDownloaderTask db_task = new DatabaseDownloaderTask(KLMActivity.this);
			db_task.execute(getString(R.string.dburl));
		} else if (isDBAvailable()) {
			// Offline path: show the section buttons, load the splash from the URL stored in the
			// database, fill in the current month and hide the progress bar.
			View sectionButtons = findViewById(R.id.sectionButtonsLay);
			sectionButtons.setVisibility(View.VISIBLE);
			DatabaseAccessor dba = DatabaseAccessor.getInstance();
			ImageView splashBg = (ImageView) findViewById(R.id.backgroundImageView);
			BitmapDownloaderTask task = new BitmapDownloaderTask(splashBg, KLMActivity.this);
			task.execute(dba.getSplashUrl(getString(R.string.splashScreenQuery)));
			TextView monthText = (TextView) findViewById(R.id.monthText);
			monthText.setText(dba.getCurrentMonth());
			utils.ChangeFontsNormal(monthText);
			ProgressBar progbar = (ProgressBar) findViewById(R.id.progressBar);
			progbar.setVisibility(View.GONE);
		} else {

			// The dialog cannot be cancelled, so OK, which finishes the activity, is the only way
			// out.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("No Internet connetion available")
					.setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							KLMActivity.this.finish();
						}
					});

			builder.create().show();
		}

		ImageView infoImage = (ImageView) findViewById(R.id.infoImage);
		infoImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent infoIntent = new Intent(getApplicationContext(), Info.class);
				startActivity(infoIntent);
			}

		});

		float[] outerRadii = new float[8];

		outerRadii[0] = 0;
		outerRadii[1] = 0;

		outerRadii[2] = 0;
		outerRadii[3] = 0;

		outerRadii[4] = 20;
		outerRadii[5] = 10;

		outerRadii[6] = 20;
		outerRadii[7] = 10;

		RoundRectShape rrs = new RoundRectShape(outerRadii, null, null);
		ShapeDrawable sd = new ShapeDrawable(rrs);
		sd.getPaint().setColor(0x99FFFFFF);
		// Each category row gets a click listener that opens its list screen and a touch listener
		// that swaps its pressed look.
		final TextView movies = (TextView) findViewById(R.id.movies);
		final TextView TV = (TextView) findViewById(R.id.tv);
		final TextView music = (TextView) findViewById(R.id.music);
		final TextView kids = (TextView) findViewById(R.id.kids);
		utils.ChangeFontsBold(movies);
		utils.ChangeFontsBold(TV);
		utils.ChangeFontsBold(music);
		utils.ChangeFontsBold(kids);

		final ImageView movieArrow = (ImageView) findViewById(R.id.moviewArrow);
		final ImageView tvArrow = (ImageView) findViewById(R.id.tvArrow);
		final ImageView musicArrow = (ImageView) findViewById(R.id.musicArrow);
		final ImageView kidsArrow = (ImageView) findViewById(R.id.kidsArrow);

		movies.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent movieIntent = new Intent(getApplicationContext(), MoviesCatList.class);

				KLMActivity.this.startActivity(movieIntent);
			}
		});
		// The pressed look is set on ACTION_DOWN and restored on ACTION_UP, or on ACTION_CANCEL when
		// the touch leaves for a scroll. 0xFF0485C7 is the resting text colour.
		movies.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					movies.setBackgroundResource(R.drawable.upper_rounded_border_sel);
					movies.setTextColor(Color.WHITE);
					movieArrow.setImageResource(R.drawable.category_arrow_white);
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					movies.setTextColor(0xFF0485C7);
					movies.setBackgroundResource(R.drawable.upper_rounded_border);
					movieArrow.setImageResource(R.drawable.category_arrow);
				}
				// Returning false leaves the event unconsumed, so the click listener still
				// receives the tap.
				return false;
			}
		});
		TV.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent tvIntent = new Intent(getApplicationContext(), TVCatList.class);

				KLMActivity.this.startActivity(tvIntent);
			}
		});
		TV.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// TV and music set flat background colours on press, while movies and kids
					// swap drawables; the text colour and arrow change the same way for all four.
					v.setBackgroundColor(0xFFE37222);
					TV.setTextColor(Color.WHITE);
					tvArrow.setImageResource(R.drawable.category_arrow_white);
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					v.setBackgroundColor(Color.WHITE);
					TV.setTextColor(0xFF0485C7);
					tvArrow.setImageResource(R.drawable.category_arrow);
				}
				return false;
			}
		});
		music.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), MusicCatList.class);

				KLMActivity.this.startActivity(intent);
			}
		});
		music.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundColor(0xFFE37222);
					music.setTextColor(Color.WHITE);
					musicArrow.setImageResource(R.drawable.category_arrow_white);
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					v.setBackgroundColor(Color.WHITE);
					music.setTextColor(0xFF0485C7);
					musicArrow.setImageResource(R.drawable.category_arrow);
				}
				return false;
			}
		});
		kids.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), KidsCatList.class);

				KLMActivity.this.startActivity(intent);
			}
		});
		kids.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundResource(R.drawable.round_border_row_sel);
					kids.setTextColor(Color.WHITE);
					kidsArrow.setImageResource(R.drawable.category_arrow_white);
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					v.setBackgroundResource(R.drawable.round_border_row);
					kids.setTextColor(0xFF0485C7);
					kidsArrow.setImageResource(R.drawable.category_arrow);
				}
				return false;
			}
		});
		// Opens a fixed web address in a browser; since startActivity is overridden, a return from
		// the browser also sets BACK.
		TextView klmLink = (TextView) findViewById(R.id.klmLink);

		utils.ChangeFontsNormal(klmLink);
		klmLink.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Uri uriUrl = Uri.parse("http://www.airline.example/?WT.tsrc=appvisit&WT.z_app=kl_movies&WT.z_mobplatform=android_phone");
				Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
				startActivity(launchBrowser);
			}
		});
	}

	/**
	 * Checks only that a file exists at the path getDatabasePath gives for this name; the file is
	 * neither opened nor checked.
	 */
	private boolean isDBAvailable() {

		String DB_NAME = "klm.sqlite";
		String DB_PATH = "/data/data/com.belvetix.klmife.android/";
		String outFileName = DB_PATH + DB_NAME;

		File f = getDatabasePath(outFileName);
		return f.exists();
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// Only an active network that is connected counts; one still connecting does not.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

}
