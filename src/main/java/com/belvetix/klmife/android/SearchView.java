/*
 * Drives a search bar that has a text field and a dimming overlay inside a given activity. The
 * field's focus controls the overlay and the on-screen keyboard. Submitting a search, tapping the
 * overlay or pressing the clear button each switch between the focused and unfocused states. The
 * constructor looks up its views by id, so the activity's layout must be set before this object is
 * built.
 */
package com.belvetix.klmife.android;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.belvetix.klmife.android.movies.EditTextSearch;

public class SearchView {
	EditTextSearch searchEdit;
	View searchbar, overlay;
	Activity activity;

	public SearchView(final Activity activity) {
		this.activity = activity;
		searchbar = activity.findViewById(R.id.searchLay);
		overlay = activity.findViewById(R.id.overlay);
		searchEdit = (EditTextSearch) activity.findViewById(R.id.searchEditTxt);

		// When the custom field reports that the keyboard is hidden, the overlay is hidden and
		// focus is dropped, so the two stay in step.
		searchEdit.setonKeyBoardHideHandler(new EditTextSearch.KeyBoardHideHandler() {
			public void KeyBoardHidden() {
				(activity.findViewById(R.id.overlay)).setVisibility(View.GONE);
				searchEdit.clearFocus();

			}
		});
		// Focus is the switch: gaining it forces the keyboard up and shows the overlay, and losing
		// it hides the overlay.
		searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					InputMethodManager inputMgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMgr.showSoftInput(searchEdit, InputMethodManager.SHOW_FORCED);
					overlay.setVisibility(View.VISIBLE);
				} else
					overlay.setVisibility(View.GONE);
			}
		});
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Only the search action is consumed; other actions return false and are left to
				// the default editor handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					overlay.setVisibility(View.GONE);
					searchEdit.clearFocus();
					InputMethodManager inputMgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMgr.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
					handled = true;

				}
				return handled;
			}
		});

		// Tapping the overlay closes the whole bar, not just the keyboard.
		overlay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				overlay.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
				searchbar.setVisibility(View.GONE);
			}
		});

		// The clear button empties the field and returns to the editing state, with the keyboard
		// and overlay shown.
		Button clearSearch = (Button) activity.findViewById(R.id.cancel_but);

		clearSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				searchEdit.setText("");
				// After a submitted search the field has no focus, and the keyboard shows only for
				// a focused field.
				searchEdit.requestFocus();
				InputMethodManager mgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.showSoftInput(searchEdit, InputMethodManager.SHOW_FORCED);
				overlay.setVisibility(View.VISIBLE);

			}
		});

	}

	public void showSearchBar() {
		searchbar.setVisibility(View.VISIBLE);
	}

	public void hideSearchBar() {
		// Clearing focus first lets the focus listener hide the overlay as well. The keyboard,
		// forced up on focus, is hidden too.
		searchEdit.clearFocus();
		((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
		searchbar.setVisibility(View.GONE);
		overlay.setVisibility(View.GONE);
	}
}
