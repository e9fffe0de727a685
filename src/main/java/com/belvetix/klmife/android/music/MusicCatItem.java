package com.belvetix.klmife.android.music;

/**
 * A sub-category entry of a CatagoryItem; nothing reads a member of it yet.
 */
public class MusicCatItem {
}
