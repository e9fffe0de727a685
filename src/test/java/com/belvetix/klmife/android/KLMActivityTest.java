/*
 * Tests KLMActivity's start-up paths around the catalogue and splash downloads. They cover a first
 * download, keeping the device copy when the server reports no change, recovery after a cut or
 * half-written download, the offline path without an update check, the no-network dialog, a failed
 * first fetch, and the info screen. Each test starts from Device.reset and stops any server
 * afterwards. Several tests edit the month name in the database and read it back, to tell which
 * copy of the catalogue is shown.
 */
package com.belvetix.klmife.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KLMActivityTest {
	/**
	 * The splash URL expected from the stub server; cachedSplash derives the cache file name from
	 * it exactly as BitmapDownloaderTask does.
	 */
	static final String SPLASH = "http://localhost:8642/splash.png";

	@Before
	public void setUp() {
		Device.reset();
	}

	@After
	public void tearDown() throws Exception {
		Device.stopServer();
	}

	/**
	 * Only a false flag is put as an extra, so start(true) relies on KLMActivity's default for a
	 * missing "checkUpdate".
	 */
	KLMActivity start(boolean checkUpdate) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), KLMActivity.class);
		if (!checkUpdate)
			intent.putExtra("checkUpdate", false);
		return Robolectric.buildActivity(KLMActivity.class, intent).setup().get();
	}

	File cachedSplash(KLMActivity activity) {
		return new File(activity.getCacheDir(), String.valueOf(SPLASH.hashCode()));
	}

	void waitForHome(KLMActivity activity) throws Exception {
		// Unlike AppLauncher's wait, a toast does not end this one, and a dialog must have been
		// shown, since getLatestDialog is dereferenced.
		Device.waitFor(() -> activity.findViewById(R.id.sectionButtonsLay).getVisibility() == View.VISIBLE
				&& ((ImageView) activity.findViewById(R.id.backgroundImageView)).getDrawable() != null
				&& !ShadowDialog.getLatestDialog().isShowing());
	}

	String month(KLMActivity activity) {
		return ((TextView) activity.findViewById(R.id.monthText)).getText().toString();
	}

	@Test
	public void firstStartDownloadsAndUnpacksTheCatalogue() throws Exception {
		Device.startServer();
		KLMActivity activity = start(true);
		// The loading dialog is already showing right after setup, before any looper time passes.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		waitForHome(activity);
		assertTrue(new File(Device.DATA, "klm.sqlite").exists());
		// The month text comes from the freshly unpacked stub catalogue.
		assertEquals("December 2026", month(activity));
		// The splash download can finish after home shows, so its cache file gets its own wait.
		Device.waitFor(() -> cachedSplash(activity).exists());
		assertFalse(loading.isShowing());
	}

	@Test
	public void aCurrentCatalogueIsKeptOnThe304() throws Exception {
		Device.startServer();
		waitForHome(start(true));
		// The device's copy is marked, so a new download would be seen to replace it.
		DatabaseAccessor.dBhandler = null;
		// Flags 0 open the device file read-write; only the month name is changed.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(Device.DATA, "klm.sqlite").getPath(), null, 0);
		db.execSQL("UPDATE ZWHATSNEWENTITY SET ZCONFIGMONTHNAME = 'kept'");
		db.close();

		// The second start checks the server again, and the server's unchanged answer must leave
		// the marked copy in place.
		KLMActivity again = start(true);
		waitForHome(again);
		assertEquals("kept", month(again));
	}

	@Test
	public void aDownloadCutOffIsFetchedWholeOnTheNextStart() throws Exception {
		// The server answers the first request, then the connection drops while the body is fetched.
		HttpServer cut = HttpServer.create(new InetSocketAddress("localhost", 8642), 0);
		// Counts requests. The first gets a 200 with a Last-Modified header and no body; any later
		// request is closed before headers are sent.
		AtomicInteger requests = new AtomicInteger();
		cut.createContext("/", exchange -> {
			if (requests.incrementAndGet() == 1) {
				exchange.getResponseHeaders().add("Last-Modified", "Fri, 01 Jan 2100 00:00:00 GMT");
				exchange.sendResponseHeaders(200, -1);
			}
			exchange.close();
		});
		cut.start();
		start(true);
		// The toast marks the failed fetch; the server is then stopped to free the port for the
		// stub server.
		Device.waitFor(() -> ShadowToast.getLatestToast() != null);
		cut.stop(0);

		Device.startServer();
		KLMActivity again = start(true);
		waitForHome(again);
		// The month shows the stub catalogue, so the cut attempt did not block a full download on
		// the next start.
		assertEquals("December 2026", month(again));
	}

	@Test
	public void aBrokenArchiveKeepsTheDeviceCopyUntilItComesWhole() throws Exception {
		Device.installCatalogue();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(Device.DATA, "klm.sqlite").getPath(), null, 0);
		db.execSQL("UPDATE ZWHATSNEWENTITY SET ZCONFIGMONTHNAME = 'kept'");
		db.close();
		Device.startServer();
		// The archive the stub server hands out; below it is halved in place, then restored.
		Path gz = new File(Device.BASE, "target/stub/klm.gz").toPath();
		byte[] whole = Files.readAllBytes(gz);
		FileTime built = Files.getLastModifiedTime(gz);
		// Keeping only the first half of the bytes gives an archive that cannot be unpacked whole.
		Files.write(gz, Arrays.copyOf(whole, whole.length / 2));
		// Restoring the file time after each write means only the contents differ between the two
		// starts, not the timestamp.
		Files.setLastModifiedTime(gz, built);
		KLMActivity activity = start(true);
		waitForHome(activity);
		// The device copy survives the broken archive.
		assertEquals("kept", month(activity));

		// The same archive, whole this time, on the app's next start.
		Files.write(gz, whole);
		Files.setLastModifiedTime(gz, built);
		// Cleared so that the second start reads the database from the whole archive rather than
		// the handler the first start opened.
		DatabaseAccessor.dBhandler = null;
		KLMActivity again = start(true);
		waitForHome(again);
		assertEquals("December 2026", month(again));
	}

	@Test
	public void withoutUpdateCheckTheDeviceCopyAndCachedSplashAreUsed() throws Exception {
		Device.installCatalogue();
		KLMActivity first = start(false);
		File cached = cachedSplash(first);
		// Puts the splash into the cache under the expected name, so the second start can show it
		// with no server running.
		java.nio.file.Files.copy(new File(Device.BASE, "stubs/images/splash.png").toPath(), cached.toPath());
		first.finish();

		KLMActivity activity = start(false);
		Device.waitFor(() -> ((ImageView) activity.findViewById(R.id.backgroundImageView)).getDrawable() != null);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.sectionButtonsLay).getVisibility());
		assertEquals("December 2026", month(activity));
		// No dialog was created at all, since no update check ran.
		assertNull(ShadowDialog.getLatestDialog());
		// No archive was fetched into the data folder.
		assertFalse(new File(Device.DATA, "klm.gz").exists());
	}

	@Test
	public void withNoNetworkAndNoCatalogueOkCloses() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the device look offline before the activity starts.
		shadowOf(cm).setActiveNetworkInfo(null);
		KLMActivity activity = start(true);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("No Internet connetion available", shadowOf(dialog).getMessage().toString());
		// The looper is idled after the click so that any work it posted runs before finishing is
		// checked.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aFailedDownloadWithNoCatalogueShowsAnError() throws Exception {
		// No server is running and no catalogue is installed, so the first fetch fails.
		KLMActivity activity = start(true);
		Device.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Error in fetching the content", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, activity.findViewById(R.id.sectionButtonsLay).getVisibility());
	}

	@Test
	public void infoIconOpensInfoAndTheLinkOpensTheBrowser() throws Exception {
		Device.installCatalogue();
		KLMActivity activity = start(false);
		// The info icon starts Info; Device.next builds it from the recorded intent.
		activity.findViewById(R.id.infoImage).performClick();
		Info info = Device.next(activity);
		assertEquals(View.VISIBLE, info.findViewById(R.id.nav_backsmall_but).getVisibility());
		assertEquals(View.GONE, info.findViewById(R.id.catagoryTitlebarLay).getVisibility());

		// Clicking the link starts an ACTION_VIEW intent; the test checks only that a host is
		// present, not which one.
		activity.findViewById(R.id.klmLink).performClick();
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertNotNull(browser.getData().getHost());
	}
}
