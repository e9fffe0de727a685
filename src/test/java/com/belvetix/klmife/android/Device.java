/*
 * Tests call reset or installCatalogue before each case, then either start the stub server for
 * network paths or work offline on the copied database. waitFor alternates main-looper time with
 * real sleeps so that AsyncTask work on background threads can finish, and next turns a recorded
 * startActivity intent into a running activity. stub and built are static, so the server process
 * and the one-time catalogue build are shared by all tests in one JVM.
 */
package com.belvetix.klmife.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Plays the device's part for the tests: the app's data folder, the stand-in content server of
 * stubs/, and starting the activities that the app's intents name, as Android does.
 */
public class Device {
	/**
	 * The app's data folder, where klm.sqlite is placed and checked.
	 */
	public static final File DATA = new File("/data/data/com.belvetix.klmife.android");
	/**
	 * Uses project.basedir when the build sets it, else the working directory; stubs/ and target/
	 * are resolved from here.
	 */
	public static final File BASE = new File(System.getProperty("project.basedir", "."));
	static Process stub;
	static boolean built;

	/** A device with the app freshly installed: an empty data folder and no open catalogue. */
	public static void reset() {
		DATA.mkdirs();
		// Deletes only the folder's direct entries.
		for (File f : DATA.listFiles())
			f.delete();
		// Drops the static handler so that no database opened by an earlier test carries over.
		DatabaseAccessor.dBhandler = null;
	}

	/** Starts the stand-in content server, which builds the catalogue in target/stub. */
	public static void startServer() throws Exception {
		stub = new ProcessBuilder("bash", new File(BASE, "stubs/serve.sh").getPath())
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(new File(BASE, "target/stub.log")))
				.start();
		// Polls the port every 50 ms, up to 200 tries (about 10 s), and returns as soon as a
		// connection succeeds.
		for (int i = 0; i < 200; i++) {
			try (Socket s = new Socket("localhost", 8642)) {
				return;
			} catch (Exception e) {
				Thread.sleep(50);
			}
		}
		fail("the stub server did not start");
	}

	public static void stopServer() throws Exception {
		if (stub != null) {
			stub.destroy();
			// Waits until the process has exited, so a following startServer does not overlap the
			// old one.
			stub.waitFor();
			stub = null;
		}
	}

	/** Puts the stub server's catalogue on the device, as an earlier download would have. */
	public static void installCatalogue() throws Exception {
		reset();
		// The stub server builds the catalogue when it starts.
		if (!built) {
			startServer();
			stopServer();
			built = true;
		}
		// Copied right after reset, so the device holds exactly the stub catalogue.
		Files.copy(new File(BASE, "target/stub/klm.sqlite").toPath(), new File(DATA, "klm.sqlite").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
	}

	/** Runs the main thread until the condition holds, letting background tasks finish. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Allows up to 500 rounds, that is 10 s of looper time plus at least 10 s of real sleep,
		// before failing.
		for (int i = 0; i < 500; i++) {
			// Frames and posted work of the next 20 ms run, then background tasks get time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			// Checked on the test thread right after the looper ran, so it sees the views as the
			// posted work left them.
			if (condition.getAsBoolean())
				return;
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/** Starts the activity that the given activity asked for last. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) throws Exception {
		// Consumes the recorded intent, so each started activity is opened once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null)
			fail("no activity was started");
		// The class comes from the intent's component name, so the intent must name an explicit
		// activity class.
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}
}
