/*
 * Runs the app end to end under Robolectric. It creates the data folder and starts KLMActivity
 * with a launcher intent. Device.waitFor then drives the main looper until either a toast appears
 * or the home buttons, the splash image and a closed loading dialog are all present. Finally the
 * window's decor view is drawn into a bitmap, written as a PNG under Device.BASE, and its path is
 * printed.
 */
package com.belvetix.klmife.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start, not a test: Robolectric plays the device. It gives the app its data folder,
 * starts KLMActivity from the launcher, waits until the catalogue is downloaded and unpacked and
 * the splash shows, and saves a screenshot of the home screen under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		// Unlike Device.reset, this leaves any existing files in the folder in place.
		Device.DATA.mkdirs();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), KLMActivity.class);
		KLMActivity activity = Robolectric.buildActivity(KLMActivity.class, intent).setup().get();
		// && binds tighter than ||, so a toast alone ends the wait, as after a failed download;
		// otherwise all three home-screen conditions must hold.
		Device.waitFor(() -> ShadowToast.getLatestToast() != null
				|| activity.findViewById(R.id.sectionButtonsLay).getVisibility() == View.VISIBLE
				&& ((ImageView) activity.findViewById(R.id.backgroundImageView)).getDrawable() != null
				&& (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()));

		View screen = activity.getWindow().getDecorView();
		// The bitmap matches the decor view's laid-out size; the NATIVE graphics mode makes draw
		// produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File(Device.BASE, "target/screenshot.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot of the home screen: " + png.getCanonicalPath());
	}
}
