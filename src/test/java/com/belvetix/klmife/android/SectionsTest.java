/*
 * Walks through each section of the app on the catalogue that Device.installCatalogue copies
 * before every test: movies, TV, music, kids, What's New, search and the titlebar's navigation.
 * The helpers open an activity with a "CID" extra, read row names from the adapter, click a row by
 * building its view and passing it to performItemClick, and play a details screen's video through
 * VideoPlayer. Tests that need image downloads or video URLs start the stub server; the rest run
 * offline on the copied database, and tearDown stops any server that was started.
 */
package com.belvetix.klmife.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.belvetix.klmife.android.kids.KidsCDs;
import com.belvetix.klmife.android.kids.KidsCatList;
import com.belvetix.klmife.android.kids.KidsMoviesList;
import com.belvetix.klmife.android.kids.KidsTVCats;
import com.belvetix.klmife.android.kids.KidsTVList;
import com.belvetix.klmife.android.kids.SlowGallery;
import com.belvetix.klmife.android.movies.MovieDetails;
import com.belvetix.klmife.android.movies.MovieItem;
import com.belvetix.klmife.android.movies.MoviesCatList;
import com.belvetix.klmife.android.movies.MoviesList;
import com.belvetix.klmife.android.movies.VideoPlayer;
import com.belvetix.klmife.android.music.MusicCatList;
import com.belvetix.klmife.android.music.MusicList;
import com.belvetix.klmife.android.tv.TVCatList;
import com.belvetix.klmife.android.tv.TVList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SectionsTest {

	@Before
	public void setUp() throws Exception {
		Device.installCatalogue();
	}

	@After
	public void tearDown() throws Exception {
		Device.stopServer();
	}

	KLMActivity home() {
		// checkUpdate false keeps KLMActivity from contacting a server, so the home screen works
		// offline.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), KLMActivity.class).putExtra("checkUpdate", false);
		return Robolectric.buildActivity(KLMActivity.class, intent).setup().get();
	}

	static <T extends Activity> T open(Class<T> cls, int cid) {
		// Builds cls directly, without the screens that normally lead to it; cid picks the
		// category that the list reads.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("CID", cid);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static ListView list(Activity activity) {
		return (ListView) activity.findViewById(R.id.listView);
	}

	static List<String> names(Activity activity) {
		ListView lv = list(activity);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object item = lv.getAdapter().getItem(i);
			// Category lists hold CatagoryItem and item lists hold MovieItem, so the name is
			// catName or title by type; heading rows count too, with their title.
			names.add(item instanceof MovieItem ? ((MovieItem) item).title : ((CatagoryItem) item).catName);
		}
		return names;
	}

	static void click(Activity activity, int position) {
		ListView lv = list(activity);
		// The row view is built fresh from the adapter, and position doubles as the row id passed
		// to the listener.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static void touch(Activity activity, int id, int action) {
		// A one-off event at (0, 0); some titlebar buttons react to raw touch events, and the
		// action passed in chooses DOWN or UP.
		activity.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
	}

	static int resId(ImageView image) {
		// The drawable resource that the ImageView was set from, as Robolectric records it;
		// compared with R.drawable ids below.
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	/**
	 * Clicks play, opens the started VideoPlayer and checks the URI it was given, then fires
	 * completion by hand and expects the player to finish.
	 */
	static void play(Activity details, String url) throws Exception {
		details.findViewById(R.id.playImage).performClick();
		VideoPlayer player = Device.next(details);
		VideoView video = (VideoView) player.findViewById(R.id.surface_view);
		assertEquals(url, shadowOf(video).getVideoURIString());
		// Robolectric's VideoView does not really play, so completion is triggered by calling the
		// stored listener with a null player.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertTrue(player.isFinishing());
	}

	@Test
	public void moviesListCategoriesMoviesDetailsAndPlay() throws Exception {
		// The server is needed for the poster and details image downloads and for the video URL.
		Device.startServer();
		KLMActivity home = home();
		home.findViewById(R.id.movies).performClick();
		MoviesCatList cats = Device.next(home);
		assertEquals(Arrays.asList("Drama", "Comedy"), names(cats));
		click(cats, 0);
		MoviesList movies = Device.next(cats);
		assertEquals(Arrays.asList("Quiet Fields", "The Long Harbour"), names(movies));
		View row = list(movies).getAdapter().getView(1, null, list(movies));
		// Row 1's director text, read from a row built by getView outside any layout pass.
		assertEquals("Maria Costa", text(row, R.id.dirText));
		ImageView poster = (ImageView) row.findViewById(R.id.item_image);
		// The poster arrives through the row queue's task once background time has passed.
		Device.waitFor(() -> poster.getDrawable() != null);

		click(movies, 1);
		MovieDetails details = Device.next(movies);
		assertEquals("The Long Harbour", text(details.getWindow().getDecorView(), R.id.detailTitleText));
		String info = text(details.getWindow().getDecorView(), R.id.detailText);
		// The description comes first and the facts follow it, including the language line.
		assertTrue(info, info.startsWith("A family keeps a lighthouse") && info.contains("Language: French"));
		// This movie's warning number 3 selects rating_3x.
		assertEquals(R.drawable.rating_3x, resId((ImageView) details.findViewById(R.id.warningImage)));
		// Details opened in mode 1 light the movies tab's "on" icon.
		assertEquals(R.drawable.android_movies_on, resId((ImageView) details.findViewById(R.id.movieTabIcon)));
		// The details' own image comes through the serial executor that the row queue must not block.
		ImageView image = (ImageView) details.findViewById(R.id.detailImage);
		Device.waitFor(() -> image.getDrawable() != null);
		play(details, "http://localhost:8642/video/harbour.mp4");
	}

	@Test
	public void detailsOfACatalogueWithoutLanguagesLeaveTheLanguageOut() throws Exception {
		// Recreates ZVIDEODESCRIPTION from only the listed columns, so every column not listed,
		// the language among them, is gone before the details screen reads pk 1.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(Device.DATA, "klm.sqlite").getPath(), null, 0);
		db.execSQL("ALTER TABLE ZVIDEODESCRIPTION RENAME TO OLD");
		db.execSQL("CREATE TABLE ZVIDEODESCRIPTION AS SELECT Z_PK, ZCID, ZTITLE, ZCAST, ZDIRECTOR, ZGENRE, ZDURATION,"
				+ " ZIMAGE, ZVIDEO, ZWARNING, ZINFO FROM OLD");
		db.close();
		// pk 1 in mode 1 goes through the movie query; no server runs, so only the text is
		// checked.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieDetails.class).putExtra("pk", 1).putExtra("mode", 1);
		MovieDetails details = Robolectric.buildActivity(MovieDetails.class, intent).setup().get();
		String info = text(details.getWindow().getDecorView(), R.id.detailText);
		assertTrue(info, info.contains("Director: Maria Costa") && !info.contains("Language"));
	}

	@Test
	public void tvListsEpisodesAndSubCategoriesUnderHeadings() throws Exception {
		KLMActivity home = home();
		home.findViewById(R.id.tv).performClick();
		TVCatList cats = Device.next(home);
		assertEquals(Arrays.asList("Documentaries", "Travel"), names(cats));
		click(cats, 0);
		TVList episodes = Device.next(cats);
		assertEquals(Arrays.asList("Deep Oceans", "High Mountains"), names(episodes));
		click(episodes, 0);
		MovieDetails details = Device.next(episodes);
		assertEquals("Deep Oceans", text(details.getWindow().getDecorView(), R.id.detailTitleText));
		// This episode has no video, so the play button is hidden.
		assertEquals(View.GONE, details.findViewById(R.id.playImage).getVisibility());

		// cats is still alive, so a second category can be opened from it without going back.
		click(cats, 1);
		TVList travel = Device.next(cats);
		// Heading rows sit between sub-categories: "Asia" is a heading, followed by its own
		// episodes.
		assertEquals(Arrays.asList("Lisbon by Tram", "Oslo Fjords", "Asia", "Hanoi Streets", "Kyoto Gardens"), names(travel));
		// Clicking the heading at position 2 starts nothing.
		click(travel, 2);
		assertNull(shadowOf(travel).getNextStartedActivity());
	}

	@Test
	public void musicListsAlbumsAndOpensAudioProgrammes() throws Exception {
		KLMActivity home = home();
		home.findViewById(R.id.music).performClick();
		MusicCatList cats = Device.next(home);
		assertEquals(Arrays.asList("Pop Albums", "Audio Programmes", "Classical"), names(cats));
		click(cats, 0);
		MusicList albums = Device.next(cats);
		View row = list(albums).getAdapter().getView(0, null, list(albums));
		// In music mode the title goes to item_name and the cast to albumTxt, as
		// MovieListAdapter's mode 3 places them.
		assertEquals("Night Train", text(row, R.id.item_name));
		assertEquals("Ada Blue", text(row, R.id.albumTxt));
		click(albums, 0);
		// An album row opens nothing.
		assertNull(shadowOf(albums).getNextStartedActivity());

		// The second music category holds audio programmes, which do open a details screen.
		click(cats, 1);
		MusicList programmes = Device.next(cats);
		click(programmes, 0);
		MovieDetails details = Device.next(programmes);
		assertEquals("Flight Stories", text(details.getWindow().getDecorView(), R.id.detailTitleText));
		assertTrue(text(details.getWindow().getDecorView(), R.id.detailText).startsWith("Pilots tell"));
	}

	@Test
	public void kidsShowsTheGalleryAndItsThreeRows() throws Exception {
		KLMActivity home = home();
		home.findViewById(R.id.kids).performClick();
		KidsCatList kids = Device.next(home);
		ViewGroup container = (ViewGroup) kids.findViewById(R.id.galContainer);
		// The gallery is either the first or the second child of galContainer, so both are tried.
		SlowGallery gallery = (SlowGallery) (container.getChildAt(0) instanceof SlowGallery ? container.getChildAt(0) : container.getChildAt(1));
		// Three gallery pictures, one for each kids row below.
		assertEquals(3, gallery.getAdapter().getCount());
		View movies = kids.findViewById(R.id.moviesRow), tv = kids.findViewById(R.id.tvRow), cds = kids.findViewById(R.id.cdsRow);
		assertEquals("Kids Movies", text(movies, R.id.subcat_name));
		assertEquals("Kids TV", text(tv, R.id.subcat_name));
		assertEquals("Kids CDs", text(cds, R.id.subcat_name));
		// Selecting picture 1 should mark the TV row and move the dot indicator to dot2; the
		// change shows only after looper time.
		gallery.setSelection(1);
		Device.waitFor(() -> tv.findViewById(R.id.catagory_selected_img).getVisibility() == View.VISIBLE);
		assertEquals(View.INVISIBLE, movies.findViewById(R.id.catagory_selected_img).getVisibility());
		assertEquals(R.drawable.dot2, resId((ImageView) kids.findViewById(R.id.imageSelectedDot)));

		// Each row opens its own list screen from the kids screen.
		movies.performClick();
		KidsMoviesList kidsMovies = Device.next(kids);
		assertEquals(Arrays.asList("Robot Picnic", "The Brave Kite"), names(kidsMovies));
		click(kidsMovies, 0);
		MovieDetails details = Device.next(kidsMovies);
		assertEquals("Robot Picnic", text(details.getWindow().getDecorView(), R.id.detailTitleText));
		// Details opened from kids movies light the kids tab icon.
		assertEquals(R.drawable.android_kids_on, resId((ImageView) details.findViewById(R.id.kidsTabIcon)));

		tv.performClick();
		KidsTVCats tvCats = Device.next(kids);
		assertEquals(Arrays.asList("Cartoons", "Puppets"), names(tvCats));
		click(tvCats, 1);
		KidsTVList tvList = Device.next(tvCats);
		assertEquals(Arrays.asList("Sock Circus", "Sock Theatre"), names(tvList));
		// KidsTVList's setCurrentView(4, 0) lights the kids tab as well.
		assertEquals(R.drawable.android_kids_on, resId((ImageView) tvList.findViewById(R.id.kidsTabIcon)));

		cds.performClick();
		KidsCDs cdList = Device.next(kids);
		assertEquals(Arrays.asList("Bea Tune", "Zed Band"), names(cdList));
	}

	@Test
	public void whatsNewOpensFromAScreenAndPlays() throws Exception {
		Device.startServer();
		// cid 0 is enough here: the What's New button is reached through a category screen's
		// titlebar.
		TVCatList tv = open(TVCatList.class, 0);
		// ACTION_DOWN alone opens What's New.
		touch(tv, R.id.nav_watsNew_but, MotionEvent.ACTION_DOWN);
		WatsNew news = Device.next(tv);
		View screen = news.getWindow().getDecorView();
		assertEquals("Welcome on board", text(screen, R.id.detailTitleText));
		assertTrue(text(screen, R.id.detailText).startsWith("New this month"));
		ImageView image = (ImageView) news.findViewById(R.id.detailImage);
		Device.waitFor(() -> image.getDrawable() != null);
		play(news, "http://localhost:8642/video/welcome.mp4");
	}

	/**
	 * Exercises one list's search bar. The search key shows the bar; a match leaves exactly one
	 * row; cancel empties the field and restores every row; the back key before the keyboard hides
	 * the overlay; text that matches nothing leaves zero rows; and a second search key hides the
	 * bar again.
	 */
	static void search(Activity list, String match) {
		View bar = list.findViewById(R.id.searchLay);
		// onKeyDown is called directly with SEARCH; the same key toggles the bar, as the end of
		// this helper checks.
		list.onKeyDown(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
		assertEquals(View.VISIBLE, bar.getVisibility());
		int all = list(list).getAdapter().getCount();
		EditText field = (EditText) list.findViewById(R.id.searchEditTxt);
		// The count is read straight after setText with no looper time, so filtering must apply at
		// once.
		field.setText(match);
		assertEquals(1, list(list).getAdapter().getCount());
		list.findViewById(R.id.cancel_but).performClick();
		assertEquals("", field.getText().toString());
		assertEquals(all, list(list).getAdapter().getCount());
		// The back key that hides the keyboard takes the overlay away.
		assertEquals(View.VISIBLE, list.findViewById(R.id.overlay).getVisibility());
		// onKeyPreIme on the EditTextSearch field calls its handler, which takes the overlay away.
		field.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, list.findViewById(R.id.overlay).getVisibility());
		field.setText("nothing like it");
		assertEquals(0, list(list).getAdapter().getCount());
		list.onKeyDown(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
		assertEquals(View.GONE, bar.getVisibility());
	}

	@Test
	public void searchFiltersEachList() {
		// Each list is opened directly on one category, with text that must match exactly one of
		// its rows.
		search(open(KidsMoviesList.class, 110), "costa");
		search(open(KidsCDs.class, 202), "animal");
		search(open(TVList.class, 120), "Oceans");
		search(open(MusicList.class, 401), "Night");
	}

	@Test
	public void titlebarGoesHomeBackAndBetweenTabs() throws Exception {
		// Built without an intent, so the activity gets no extras.
		ActivityController<TVCatList> controller = Robolectric.buildActivity(TVCatList.class).setup();
		TVCatList tv = controller.get();
		// Home on touch-up starts KLMActivity without an update check.
		touch(tv, R.id.nav_home_but, MotionEvent.ACTION_UP);
		Intent home = shadowOf(tv).getNextStartedActivity();
		assertEquals(KLMActivity.class.getName(), home.getComponent().getClassName());
		assertFalse(home.getBooleanExtra("checkUpdate", true));

		// Back on a category screen also leads home without an update check.
		tv.findViewById(R.id.nav_back_but).performClick();
		assertFalse(shadowOf(tv).getNextStartedActivity().getBooleanExtra("checkUpdate", true));
		TVList episodes = open(TVList.class, 120);
		// Back on a list screen finishes it instead of starting anything.
		episodes.findViewById(R.id.nav_back_but).performClick();
		assertTrue(episodes.isFinishing());

		// Tapping the current tab starts nothing and keeps the screen open.
		tv.findViewById(R.id.tvTab).performClick();
		assertNull(shadowOf(tv).getNextStartedActivity());
		assertFalse(tv.isFinishing());
		// Another tab starts its own category screen and finishes this one.
		tv.findViewById(R.id.movieTab).performClick();
		assertEquals(MoviesCatList.class.getName(), shadowOf(tv).getNextStartedActivity().getComponent().getClassName());
		assertTrue(tv.isFinishing());

		// Brought back from the background, a screen restarts the app with an update check.
		ActivityController<MusicCatList> music = Robolectric.buildActivity(MusicCatList.class).setup();
		// restart is part of the sequence because onRestart runs only when a stopped activity
		// comes back.
		music.pause().stop().restart().start().resume();
		Intent restart = shadowOf(music.get()).getNextStartedActivity();
		assertEquals(KLMActivity.class.getName(), restart.getComponent().getClassName());
		assertTrue(restart.getBooleanExtra("checkUpdate", false));
		assertTrue(music.get().isFinishing());
	}
}
