/*
 * Reads catalog content from the SQLite file klm.sqlite through one shared read-write connection,
 * which getInstance opens on its first call. Each query method takes SQL text from the caller,
 * appends an id and often an ORDER BY clause, runs it with rawQuery and copies the columns by
 * position into CatagoryItem or MovieItem objects. The caller's SELECT column order must therefore
 * match the indices read here. Methods that return a single item or string give an empty MovieItem
 * or "" when no row matches. DatabaseDownloaderTask.onPostExecute calls getInstance after it has
 * unpacked a fresh file.
 */
package com.belvetix.klmife.android;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.belvetix.klmife.android.movies.MovieItem;

import java.util.ArrayList;
import java.util.List;

public class DatabaseAccessor {

	/**
	 * The only connection, opened in the constructor; this class never closes it.
	 */
	private SQLiteDatabase db;
	/**
	 * Shared instance, created lazily by getInstance.
	 */
	public static DatabaseAccessor dBhandler=null;
	/**
	 * openDatabase throws SQLiteException when the file cannot be opened, and the exception passes
	 * to the caller.
	 */
	public DatabaseAccessor() throws SQLiteException {

		String filesDir = "/data/data/com.belvetix.klmife.android/";
		 
			db = SQLiteDatabase.openDatabase(filesDir
					+ "klm.sqlite", null, SQLiteDatabase.OPEN_READWRITE);

		
		

	}

	/**
	 * If the open fails, dBhandler stays null, so the next call tries to open the file again.
	 */
	public static DatabaseAccessor getInstance() throws SQLiteException{
		if(dBhandler == null)
		{
			dBhandler = new DatabaseAccessor();
			
			
		}
		return dBhandler;
	}

	public List<CatagoryItem> getCatList(String query, int CID) {
		List<CatagoryItem> catList = new ArrayList<CatagoryItem>();
		
		// The caller's text must end where the id completes it: a prefix ending "WHERE x = " with
		// CID 12 becomes "... WHERE x = 12 ORDER BY ZSEQUENCENUM ASC".
		query = query + CID + " ORDER BY ZSEQUENCENUM ASC";
		Cursor cur = db.rawQuery(query,
				null);
		// moveToFirst is false for an empty result, which yields an empty list.
		if (cur.moveToFirst()) {
			do {
				CatagoryItem item = new CatagoryItem();
				// Column 0 is the name and column 1 is the id.
				item.catName = cur.getString(0);
				item.cid = cur.getInt(1);
				catList.add(item);

			} while (cur.moveToNext());
		}
		cur.close();
		return catList;
	}

	public List<MovieItem> getMoviesList(String query, int ZCID){
		
		// The query must reference ZVIDEODESCRIPTION, or the ORDER BY clause fails.
		query = query + ZCID + " ORDER BY ZVIDEODESCRIPTION.ZTITLE ASC";
		List<MovieItem> items = new ArrayList<MovieItem>();
		Cursor cur = db.rawQuery(query,
				null);
		if(cur.moveToFirst()){
			do{
				MovieItem item = new MovieItem();
				// Columns 0 to 6 map to pk, title, cast, director, genre, duration and image URL.
				item.pk = cur.getInt(0);
				item.title = cur.getString(1);
				item.cast = cur.getString(2);
				item.director = cur.getString(3);
				item.genre = cur.getString(4);
				item.duration = cur.getString(5);
				item.imageUrl = cur.getString(6);
				items.add(item);
			}while (cur.moveToNext());
		}
		cur.close();
		return items;
	}

	public MovieItem getMoviesDetails(String query, int ZCID){
		
		// There is no ORDER BY clause, because only the first row is read.
		query = query + ZCID;
		
		// The column check runs on every call.
		boolean bColumnExists = existsColumnInTable();
		
		// This only matches the exact text ",ZVIDEODESCRIPTION.ZLANGUAGE" with no space. Once it
		// is removed, the query has no column 10.
		if(!bColumnExists)
			query = query.replace(",ZVIDEODESCRIPTION.ZLANGUAGE", "");
		
		Cursor cur = db.rawQuery(query,
				null);
		
		// If no row matches, the item is returned with its fields unset.
		MovieItem item = new MovieItem();
		if(cur.moveToFirst()){
				item.pk = cur.getInt(0);
				item.title = cur.getString(1);
				item.cast = cur.getString(2);
				item.director = cur.getString(3);
				item.genre = cur.getString(4);
				item.duration = cur.getString(5);
				item.imageUrl = cur.getString(6);
				item.videoUrl = cur.getString(7);
				item.warningNo = cur.getInt(8);
				item.info =  cur.getString(9);
				
				// Reading column 10 is only valid when the language column was kept in the query.
				if(bColumnExists)
					item.lang = cur.getString(10);
				else
					item.lang = "";
		}
		cur.close();
		return item;
	}
	
	/**
	 * The LIMIT 0 query returns column names without any rows. This gives true only when the
	 * cursor reports an index other than -1 for the name, and any exception gives false.
	 */
	private boolean existsColumnInTable(){
    
		Boolean columnExists = false;
		try {
		    String checkQuery = "SELECT * FROM "+"ZVIDEODESCRIPTION"+" LIMIT 0";
	
		     Cursor checkCursor = db.rawQuery(checkQuery, null);
		     int idx = checkCursor.getColumnIndex("ZVIDEODESCRIPTION.ZLANGUAGE");
		     checkCursor.close();
		     if(idx !=-1)	  
		    	 columnExists= true;
		} catch (Exception Exp) {
		        // Let's assume that any exception implies that the 
		        // column does not exist.
			
		}
		
		
		
		return columnExists;

	}

	public List<MovieItem> getTVList(String query, int ZCID){
		
		// Same title order as getMoviesList.
		query = query + ZCID + " ORDER BY ZVIDEODESCRIPTION.ZTITLE ASC";
		List<MovieItem> items = new ArrayList<MovieItem>();
		Cursor cur = db.rawQuery(query,
				null);
		if(cur.moveToFirst()){
			do{
				MovieItem item = new MovieItem();
				item.pk = cur.getInt(0);
				item.title = cur.getString(1);
				item.cast = cur.getString(2);
				item.director = cur.getString(3);
				// TV rows carry only five columns, so genre and duration are blank and the image
				// URL comes from column 4.
				item.genre = "";
				item.duration = "";
				item.imageUrl = cur.getString(4);
				items.add(item);
			}while (cur.moveToNext());
		}
		cur.close();
		return items;
	}



	public List<MovieItem> getMusicList(String query, int ZCID, boolean isKids) {
		List<MovieItem> items = new ArrayList<MovieItem>();
		
		
		// Kids lists sort by artist and swap the roles of columns 1 and 2: title is read from
		// column 2 and cast from column 1, while non-kids lists read them the other way round.
		if(isKids)
			query = query + ZCID + " ORDER BY ZAUDIODESCRIPTION.ZARTIST ASC";
		else
			query = query + ZCID + " ORDER BY ZAUDIODESCRIPTION.ZTITLE ASC";
		Cursor cur = db.rawQuery(query,
				null);
		
		if(cur.moveToFirst()){
			do{
				MovieItem item = new MovieItem();
				if(isKids)
				{
					item.title = cur.getString(2);
					item.cast = cur.getString(1);
				}else{
					item.title = cur.getString(1);
					item.cast = cur.getString(2);
				}
				item.pk = cur.getInt(0);
				
				item.imageUrl = cur.getString(3);
				item.director = "";
				item.genre = "";
				item.duration = "";
				items.add(item);
			}while (cur.moveToNext());
		}
		
		cur.close();
		return items;
	}
	/**
	 * Only the id is appended. Columns 0, 1, 2 and 4 are read, column 3 is skipped, and the rest
	 * stay blank or 0.
	 */
	public MovieItem getMusicDetails(String query, int ZCID) {
		Cursor cur = db.rawQuery(query + ZCID, null);

		MovieItem item = new MovieItem();
		if(cur.moveToFirst()){
				item.pk = cur.getInt(0);
				item.title = cur.getString(1);
				item.cast = "";
				item.director = "";
				item.genre = "";
				item.duration = "";
				item.imageUrl = cur.getString(4);
				item.videoUrl = "";
				item.warningNo = 0;
				item.info =  cur.getString(2);
		}
		
		cur.close();
		return item;
	}

	/**
	 * Joins two trimmed columns, so "base/ " and " img.png" become "base/img.png". The result is
	 * "" when no row exists.
	 */
	public String getSplashUrl(String query) {
		String assetPath = "";
		
		Cursor cur = db.rawQuery(query,
				null);
		if(cur.moveToFirst()){
				assetPath = cur.getString(0).trim() + cur.getString(1).trim();
				
		}
		
		cur.close();
		return assetPath;
	}
	
	/**
	 * Reads only the first row of ZWHATSNEWENTITY, trimmed.
	 */
	public String getAssetUrl2(){
		String assetPath = "";
		
		String query = "SELECT ZCONFIGASSETURL2 FROM ZWHATSNEWENTITY";
		
		Cursor cur = db.rawQuery(query,
				null);
		if(cur.moveToFirst()){
				assetPath = cur.getString(0).trim();
				
		}
		
		cur.close();
		return assetPath;
	}
	

	/**
	 * onPostExecute shows this value in monthText.
	 */
	public String getCurrentMonth() {
		String month = "";
		
		String query = "SELECT ZCONFIGMONTHNAME FROM ZWHATSNEWENTITY";
		
		Cursor cur = db.rawQuery(query,
				null);
		if(cur.moveToFirst()){
				month = cur.getString(0).trim();
				
		}
		
		cur.close();
		return month;
	}

	/**
	 * Column 0 is a base URL that is prefixed to each of three image names. The list holds exactly
	 * three entries when a row exists and is empty otherwise.
	 */
	public List<String> getKidsGalleryImages() {
		
		List<String> imgs = new ArrayList<String>();
		
		String query = "SELECT ZCONFIGASSETURL1 ,ZCONFIGKIDSIMAGE0,ZCONFIGKIDSIMAGE1,ZCONFIGKIDSIMAGE2 FROM ZWHATSNEWENTITY";
		
		Cursor cur = db.rawQuery(query,
				null);
		if(cur.moveToFirst()){
				 
				
				String url = cur.getString(0);
				
				imgs.add(url + cur.getString(1) );
				imgs.add(url + cur.getString(2) );
				imgs.add(url + cur.getString(3) );
		}
		
		cur.close();
		return imgs;
	}

	/**
	 * Column 1 is the base URL for the image in column 3 and the video in column 4. Column 0 is
	 * the title, column 2 is the info, and pk is left unset.
	 */
	public MovieItem getWatsNew(String query) {
		
		Cursor cur = db.rawQuery(query,
				null);
		
		MovieItem item = new MovieItem();
		if(cur.moveToFirst()){
				
				item.title = cur.getString(0);
				String mainUrl = cur.getString(1);
				item.imageUrl = mainUrl + cur.getString(3);
				item.videoUrl = mainUrl + cur.getString(4);
				item.warningNo = 0;
				item.info =  cur.getString(2);
		}
		cur.close();
		return item;
		
	}

	

}
