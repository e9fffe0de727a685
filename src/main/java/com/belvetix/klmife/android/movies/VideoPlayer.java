/*
 * Takes the "VdoUrl" string extra, sets it as the VideoView's URI and starts playback at once. The
 * completion listener is registered before playback starts and finishes the activity, which
 * returns to the screen that started it.
 */
package com.belvetix.klmife.android.movies;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import com.belvetix.klmife.android.R;

/**
 * Plays the "VdoUrl" video full screen and closes when playback completes.
 */
public class VideoPlayer extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_player);
		VideoView videoView = (VideoView) findViewById(R.id.surface_view);
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
		// Uri.parse needs a non-null string, so the extra must be present.
		videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("VdoUrl")));
		videoView.start();
	}
}
