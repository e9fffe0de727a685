/*
 * A plain data holder filled from catalogue rows. Its three search-string builders each join a
 * fixed set of fields: the movie string adds genre, the TV string stops at director, and the music
 * string uses only title and cast.
 */
package com.belvetix.klmife.android.movies;

/**
 * One catalogue row: a movie, TV episode, album or audio programme, or a heading row that
 * TVList and MusicList insert between sub-categories.
 */
public class MovieItem {
	public int pk;
	public String title;
	public String cast;
	public String director;
	public String genre;
	public String duration;
	public String imageUrl;
	public String videoUrl;
	public int warningNo;
	public String info;
	public String lang;
	/**
	 * When true, the adapter uses only title, as the heading text.
	 */
	public boolean isTravelHeader = false;

	/**
	 * The text a movie row is searched by: title, cast, director and genre; null without a title.
	 */
	public String getMovieSearchStr() {
		return join(title, cast, director, genre);
	}

	/**
	 * Title, cast and director; null when there is no title.
	 */
	public String getTVSearchStr() {
		return join(title, cast, director);
	}

	public String getMusicSearchStr() {
		return join(title, cast);
	}

	/**
	 * Joins the texts with spaces, leaving out missing ones.
	 */
	private String join(String... texts) {
		// Checked before the joining, so every section's string is null when title is missing,
		// even if cast or genre are set.
		if (title == null)
			return null;
		StringBuilder str = new StringBuilder();
		for (String text : texts) {
			if (text != null)
				str.append(text).append(' ');
		}
		// trim drops the trailing space: title "A" with cast "B" gives "A B".
		return str.toString().trim();
	}
}
