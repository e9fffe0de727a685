/*
 * Only swaps MoviesCatList's three settings in the constructor, which runs before onCreate reads
 * them; the way back home is inherited unchanged.
 */
package com.belvetix.klmife.android.music;

import com.belvetix.klmife.android.movies.MoviesCatList;

/**
 * The Music tab's category list: the music root category, whose categories open MusicList with
 * their CID and catName. Back goes home.
 */
public class MusicCatList extends MoviesCatList {

	public MusicCatList() {
		rootCid = 103;
		tab = 3;
		listClass = MusicList.class;
	}
}
