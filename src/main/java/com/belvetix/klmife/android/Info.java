/*
 * Only lays out the static info screen; its content comes wholly from the info layout resource.
 */
package com.belvetix.klmife.android;

import android.os.Bundle;

/**
 * The screen the home screen's info icon opens, with only the titlebar's small back button.
 */
public class Info extends TitlebarActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);
		showTitlebarButtons(false);
	}
}
