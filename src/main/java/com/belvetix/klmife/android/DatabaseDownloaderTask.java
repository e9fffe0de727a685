/*
 * Downloads the gzip database archive and installs it behind a full-screen loading dialog.
 * retrieve runs in the background and sends a GET with the Last-Modified date saved under "klm_db"
 * in the "Urlcache" preferences. On 200 it streams the file into klm.gz while updating the
 * progress bar, then saves the new date. onPostExecute unpacks the archive to klm.sqlite only when
 * a new file arrived. It then opens DatabaseAccessor, shows the section buttons, starts a
 * BitmapDownloaderTask for the splash image and shows the current month. A failed unzip clears the
 * saved date, so the next run downloads again.
 */
package com.belvetix.klmife.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DatabaseDownloaderTask extends AsyncTask<String, Void, Boolean> {
	Activity activity;
	Boolean bCompress = true;

	Dialog loadingDialog;
	ProgressBar prog;

	/**
	 * A new client is created for each task.
	 */
	private DefaultHttpClient client = new DefaultHttpClient();

	public DatabaseDownloaderTask(Activity context) {

		activity = context;

		File appCacheDir = context.getCacheDir();
		if (!appCacheDir.exists()) {
			appCacheDir.mkdirs();
		}

	}

	@Override
	protected void onPreExecute() {
		// The dialog is shown before the background work starts and is passed to the splash
		// BitmapDownloaderTask; this class never dismisses it.
		loadingDialog = new Dialog(activity,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		loadingDialog.setContentView(R.layout.progress_dialog);
		loadingDialog.show();

		// The bar is found in the activity's own layout, not in the dialog's.
		prog = (ProgressBar) activity.findViewById(R.id.progressBar);

		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(String... params) {

		// Only the first URL is used.
		return retrieve(params[0]);
	}

	public Boolean retrieve(String url) {

		HttpGet getRequest = new HttpGet(url);
		SharedPreferences settings = activity.getSharedPreferences(
				"Urlcache", Context.MODE_PRIVATE);
		// With the empty default there is no stored date, so no If-Modified-Since header is sent
		// and the server returns the whole file.
		String lastModDate = settings.getString("klm_db", "");

		boolean isFileDownloaded = false;

		InputStream in = null;
		OutputStream out = null;

		
		try {

			if (!lastModDate.contentEquals(""))
				getRequest.addHeader("If-Modified-Since", lastModDate);

			HttpResponse getResponse = client.execute(getRequest);
			final int statusCode = getResponse.getStatusLine().getStatusCode();

			// A false result makes onPostExecute skip unzip and use the existing klm.sqlite.
			if (statusCode == HttpStatus.SC_NOT_MODIFIED) {
				return false;
			}
			if (statusCode != HttpStatus.SC_OK) {

				return false;
			}

			HttpEntity getResponseEntity = getResponse.getEntity();

			if (getResponseEntity != null) {
				
				// If the response has no Last-Modified header, getFirstHeader gives null. getValue
				// then throws, the general catch handles it, and the result is false.
				String lastModified = getResponse.getFirstHeader(
						"Last-Modified").getValue();

				
				URL u = new URL(url);
				URLConnection conn = u.openConnection();
				conn.connect();
				
				// The length comes from this connection, but the bytes are read through a separate
				// openStream request. The body of the HttpClient response is never read; that
				// response only decides whether to download and supplies the date.
				int lenghtOfFile = conn.getContentLength();
				in = new BufferedInputStream(u.openStream());
				// This overwrites any earlier klm.gz.
				out = new java.io.FileOutputStream("data/data/"
											+ activity.getPackageName() + "/klm.gz");
				
				byte data[] = new byte[1024];

				long total = 0;

				int count;
				while ((count = in.read(data)) != -1) {
					total += count;
					
					// Percent of bytes so far: 512,000 of 2,048,000 gives 25.
					prog.setProgress((int)(total*100/lenghtOfFile));				
					out.write(data, 0, count);
				}

				isFileDownloaded = true;
				// The date is kept only once the whole file is here, so a cut-off download is
				// fetched again on the next start.
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("klm_db", lastModified);
				editor.commit();
				
			}

		} catch (IOException e) {
			// After any failure before the file completes, isFileDownloaded stays false.
			getRequest.abort();
		} catch (Exception e) {
			getRequest.abort();
		} finally {

			// Errors while closing the streams are ignored.
			try {
				if (out != null) {
					out.flush();
					out.close();
				}

				if (in != null) {
					in.close();
				}
			} catch (IOException ex) {

			}

		}

		return isFileDownloaded;
	}

	@Override
	protected void onPostExecute(Boolean isModified) {
		// Unpacking happens only after a fresh download.
		if (isModified) {

			
				String filename = "data/data/"	+ activity.getPackageName() + "/klm.gz";
				
				unzip(filename);

		}

		prog.setVisibility(View.GONE);
		try {

			// The first call opens klm.sqlite. Any exception in this block, such as a failed open,
			// only shows the toast.
			DatabaseAccessor dba = DatabaseAccessor.getInstance();
			activity.findViewById(R.id.sectionButtonsLay).setVisibility(View.VISIBLE);
			ImageView backgroundImageView = (ImageView) activity
					.findViewById(R.id.backgroundImageView);
			// The splash task receives the dialog and the progress bar.
			final BitmapDownloaderTask task = new BitmapDownloaderTask(
					backgroundImageView, activity, false, loadingDialog, prog);
			task.execute(dba.getSplashUrl(activity
					.getString(R.string.splashScreenQuery)));

			TextView monthText = (TextView) activity.findViewById(R.id.monthText);
			monthText.setText(dba.getCurrentMonth());
			Utils utils = new Utils(activity);
			utils.ChangeFontsNormal(monthText);
			
			
		} catch (Exception e) {		
			Toast.makeText(activity, "Error in fetching the content", Toast.LENGTH_SHORT).show();
			
		}

	}

	/**
	 * Stores "" under the key. With "klm_db", this makes retrieve send no If-Modified-Since header
	 * next time.
	 */
	void savePrefs(String link) {
		SharedPreferences settings = activity.getSharedPreferences("Urlcache",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(link, "");
		editor.commit();
	}

	/**
	 * Decompresses the whole archive into memory before writing it.
	 */
	public void unzip(String filename) {
		byte[] buf = new byte[1024];
		GZIPInputStream gzin = null;
		OutputStream out = null;

		try {

			// An empty name does nothing.
			if (filename.length() > 0) {
				gzin = new GZIPInputStream(new java.io.FileInputStream(filename));
				// Swaps a trailing .gz for .sqlite, so klm.gz becomes klm.sqlite.
				String outfile = filename.replaceAll("\\.gz$", ".sqlite");
				java.io.ByteArrayOutputStream unpacked = new java.io.ByteArrayOutputStream();
				
				int len = 0;
				while ((len = gzin.read(buf)) > 0)
					unpacked.write(buf, 0, len);
				gzin.close();				
				// klm.sqlite is written only once the whole archive has unpacked, so a broken one
				// leaves the device's copy as it was.
				out = new java.io.FileOutputStream(outfile);
				unpacked.writeTo(out);
			}

		} catch (IOException e) {
			// A broken archive is fetched again on the next start.
			savePrefs("klm_db");
		} finally {
			if (gzin != null) {
				try {
					gzin.close();
				} catch (IOException ex) {

				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException ex) {

				}
			}
		}

	}

}
