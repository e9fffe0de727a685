/*
 * An EditText that tells one registered KeyBoardHideHandler about a released back key before the
 * input method handles it, then carries on with the normal pre-IME handling. The handler is
 * optional and is set after construction; with none set, the field behaves like a plain EditText.
 */
package com.belvetix.klmife.android.movies;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * The search field of list_layout; it tells its handler when the back key hides the keyboard.
 */
public class EditTextSearch extends EditText {

	public interface KeyBoardHideHandler {
		void KeyBoardHidden();
	}

	/**
	 * Stays null until setonKeyBoardHideHandler is called; only the last handler set is told.
	 */
	KeyBoardHideHandler handler;

	public EditTextSearch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setonKeyBoardHideHandler(KeyBoardHideHandler handler) {
		this.handler = handler;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// The back key reaches the field before the keyboard closes.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && handler != null)
			handler.KeyBoardHidden();
		// The event is passed on rather than consumed, so the usual back handling still follows
		// the callback.
		return super.onKeyPreIme(keyCode, event);
	}
}
