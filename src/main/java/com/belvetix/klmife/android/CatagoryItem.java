/*
 * One category row: DatabaseAccessor.getCatList fills catName and cid, while the subcategory list
 * and both flags start empty or false.
 */
package com.belvetix.klmife.android;

import com.belvetix.klmife.android.music.MusicCatItem;

import java.util.ArrayList;
import java.util.List;

public class CatagoryItem {
	public
     String catName;
	 public int cid;
	 public List<MusicCatItem> subCatitems=new ArrayList<MusicCatItem>();
	 public Boolean isHighlighted = false;
	 public Boolean isExpandable = false;
}
