/*
 * Replaces Gallery's speed-based fling scroll with a single D-pad key press per fling, so each
 * fling moves the selection one step.
 */
package com.belvetix.klmife.android.kids;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * A Gallery that moves one picture per fling, whatever the fling's speed.
 */
public class SlowGallery extends Gallery {

	public SlowGallery(Context context) {
		super(context);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A fling to the right shows the previous picture, one to the left the next.
		int key = e2.getX() > e1.getX() ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
		onKeyDown(key, null);
		// Gallery's own onFling is never called, so its momentum scroll does not run; returning
		// true reports the fling as handled.
		return true;
	}
}
