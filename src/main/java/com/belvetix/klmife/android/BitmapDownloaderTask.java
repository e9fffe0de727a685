/*
 * Loads one image per task off the main thread. doInBackground maps the URL to a file in the cache
 * folder, downloads the file only when it is missing, and decodes it. onPostExecute then sets the
 * bitmap on the main thread and hides the optional progress bar and dialog. A task started with
 * fromQueue true calls BtimapDownLoaderQueue's release once per run, in a finally block, whether
 * the load worked or not.
 */
package com.belvetix.klmife.android;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Fetches one image URL into an ImageView. Each image is cached in getCacheDir() under the
 * decimal String.hashCode() of its URL, the name KLMActivity.loadSplashImage reads, and a cached
 * file is used instead of the network.
 */
public class BitmapDownloaderTask extends AsyncTask<String, Void, Bitmap> {
	ImageView imageView;
	Context context;
	/**
	 * True when BtimapDownLoaderQueue started the task, which then hands its permit back.
	 */
	Boolean fromQueue;
	Dialog loadingDialog;
	ProgressBar prog;

	public BitmapDownloaderTask(ImageView imageView, Context context) {
		this(imageView, context, false);
	}

	public BitmapDownloaderTask(ImageView imageView, Context context, Boolean fromQueue) {
		this(imageView, context, fromQueue, null, null);
	}

	public BitmapDownloaderTask(ImageView imageView, Context context, Boolean fromQueue,
			Dialog loadingDialog, ProgressBar prog) {
		this.imageView = imageView;
		this.context = context;
		this.fromQueue = fromQueue;
		this.loadingDialog = loadingDialog;
		this.prog = prog;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		String url = params[0];
		File f = new File(context.getCacheDir(), String.valueOf(url.hashCode()));
		try {
			if (!f.exists())
				download(url, f);
			// A file that exists but cannot be decoded gives null here, and onPostExecute then
			// leaves the view's image as it was.
			return BitmapFactory.decodeFile(f.getPath());
		} catch (IOException e) {
			// A failed download leaves no partial file behind.
			f.delete();
			return null;
		} finally {
			// This runs on success, on an IOException and on an unchecked exception, so a queued
			// task always hands its permit back.
			if (fromQueue)
				BtimapDownLoaderQueue.getInstance().release();
		}
	}

	/**
	 * Copies the URL's body into f in 1024-byte chunks and closes both streams even when a read or
	 * write throws; the IOException goes on to doInBackground, which deletes f.
	 */
	private void download(String url, File f) throws IOException {
		InputStream in = new URL(url).openStream();
		OutputStream out = new FileOutputStream(f);
		try {
			byte data[] = new byte[1024];
			int count;
			while ((count = in.read(data)) != -1)
				out.write(data, 0, count);
		} finally {
			out.close();
			in.close();
		}
	}

	/**
	 * Runs on the main thread. A null result keeps the current image, but the progress bar and
	 * dialog are hidden either way.
	 */
	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null)
			imageView.setImageBitmap(bitmap);
		if (prog != null)
			prog.setVisibility(View.GONE);
		if (loadingDialog != null)
			loadingDialog.dismiss();
	}
}
