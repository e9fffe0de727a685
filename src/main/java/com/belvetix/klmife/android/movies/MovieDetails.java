/*
 * Builds one item's details screen from a single database row. onCreate reads the extras, lights
 * the tab, picks the query by mode, and fills the image, title, text block, rating image and play
 * button from the returned MovieItem. The image is loaded by a BitmapDownloaderTask executed
 * directly, outside the row queue, and the play button hands videoUrl to VideoPlayer.
 */
package com.belvetix.klmife.android.movies;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvetix.klmife.android.BitmapDownloaderTask;
import com.belvetix.klmife.android.DatabaseAccessor;
import com.belvetix.klmife.android.R;
import com.belvetix.klmife.android.TitlebarActivity;
import com.belvetix.klmife.android.Utils;

/**
 * Details of the item with the "pk" extra. The "mode" extra says what it is (1 movie, 2 TV
 * episode, 3 audio programme, 4 kids movie) and lights the tab of the same number.
 */
public class MovieDetails extends TitlebarActivity {

	/**
	 * Rating images in warning order: index warningNo - 1 picks the image, so warning 3 shows
	 * rating_3x.
	 */
	static final int[] RATINGS = { R.drawable.rating_1x, R.drawable.rating_2x, R.drawable.rating_3x,
			R.drawable.rating_4x, R.drawable.rating_5x, R.drawable.rating_6x, R.drawable.rating_7x };

	MovieItem movie;
	int mode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details);
		super.showTitlebarButtons(true);
		Intent intent = getIntent();
		// Without "mode" the screen acts as a movie (1); without "pk" it asks for pk 0.
		mode = intent.getIntExtra("mode", 1);
		int pk = intent.getIntExtra("pk", 0);
		super.setCurrentView(mode, 0);

		DatabaseAccessor dba = DatabaseAccessor.getInstance();
		// Audio programmes use the music details query. TV episodes use the movie reader with
		// their own query string. Movies, kids movies and any other mode use the movie query.
		if (mode == 3)
			movie = dba.getMusicDetails(getString(R.string.musicDetailQuery), pk);
		else if (mode == 2)
			movie = dba.getMoviesDetails(getString(R.string.DetaiMovieWOVdo), pk);
		else
			movie = dba.getMoviesDetails(getString(R.string.movieDetailQueryICS), pk);

		ImageView detailImage = (ImageView) findViewById(R.id.detailImage);
		// With fromQueue false this task never calls the queue's release; execute runs it on
		// AsyncTask's default executor.
		new BitmapDownloaderTask(detailImage, this, false).execute(movie.imageUrl);

		Utils utils = new Utils(this);
		TextView titleText = (TextView) findViewById(R.id.detailTitleText);
		titleText.setText(movie.title);
		utils.ChangeFontsBold(titleText);

		// A null info starts the text empty. The newline separates the description from the facts,
		// and trim removes the leftover break. For example, no info and cast "X" give "\n\nCast:
		// X", which trims to "Cast: X".
		StringBuilder text = new StringBuilder(movie.info == null ? "" : movie.info);
		text.append('\n');
		addFact(text, "Cast", movie.cast);
		addFact(text, "Director", movie.director);
		addFact(text, "Genre", movie.genre);
		addFact(text, "Duration", movie.duration);
		addFact(text, "Language", movie.lang);
		TextView detailText = (TextView) findViewById(R.id.detailText);
		detailText.setText(text.toString().trim());
		utils.ChangeFontsNormal(detailText);

		// Warnings 1 to 7 show their rating image; 0 shows none.
		ImageView warningImage = (ImageView) findViewById(R.id.warningImage);
		// Values outside 1 to 7, such as 8 or a negative number, hide the image just as 0 does.
		if (movie.warningNo > 0 && movie.warningNo <= RATINGS.length)
			warningImage.setImageResource(RATINGS[movie.warningNo - 1]);
		else
			warningImage.setVisibility(View.GONE);

		// Only an item with a video can be played.
		ImageView playImage = (ImageView) findViewById(R.id.playImage);
		if (movie.videoUrl == null || movie.videoUrl.length() == 0) {
			playImage.setVisibility(View.GONE);
		} else {
			// VideoPlayer reads this URL under the "VdoUrl" key.
			playImage.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					startActivity(new Intent(getApplicationContext(), VideoPlayer.class).putExtra("VdoUrl", movie.videoUrl));
				}
			});
		}
	}

	/**
	 * Appends one "name: value" line and skips a null or empty value; for example, "Duration" with
	 * "95 min" appends "\nDuration: 95 min".
	 */
	private static void addFact(StringBuilder text, String name, String value) {
		if (value != null && value.length() > 0)
			text.append('\n').append(name).append(": ").append(value);
	}

	/**
	 * The incoming dontSet flag is ignored and the intent is passed on untouched.
	 */
	@Override
	public void setBackIntent(Intent intent, Boolean dontSet) {
		// Back closes the details and shows the list below.
		super.setBackIntent(intent, true);
	}
}
