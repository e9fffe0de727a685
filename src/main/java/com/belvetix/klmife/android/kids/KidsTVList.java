/*
 * TVList is reused unchanged, except that after TVList's own setup in super.onCreate,
 * setCurrentView(4, 0) marks the Kids tab.
 */
package com.belvetix.klmife.android.kids;

import android.os.Bundle;

import com.belvetix.klmife.android.tv.TVList;

/**
 * TVList's episode list in the Kids tab; back returns to KidsTVCats, which opened it.
 */
public class KidsTVList extends TVList {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setCurrentView(4, 0);
	}
}
