/*
 * Drives the movie screens under Robolectric: the home grid, the detail page, the 电影推荐 and 电影排行
 * pick lists, and the 我的追剧 saved list. Each test builds activities with the intents the app would
 * pass. It lets the main looper run with idle or waitFor, then reads the views, the intent each
 * tap started and the rows LitePal saved. Call cell before touching a row's views. shownTitle
 * takes the next started intent off the queue, so each tap is checked once.
 */
package com.xiao.film.player;

import static com.xiao.film.player.TestHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.xiao.film.player.activity.ArticleDetailActivity;
import com.xiao.film.player.activity.ShareActivty;
import com.xiao.film.player.adapter.ShareAdapter;
import com.xiao.film.player.entity.DataModel;
import com.xiao.film.player.fragment.HomeFrament;
import com.xiao.film.player.util.SQLdm;

import java.io.File;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MoviesTest {
    @Before
    public void setUp() {
        // Puts back the static ad and config fields and the click debouncing that another test may
        // have changed.
        reset();
    }

    /**
     * Scrolls to the row and idles the looper so the RecyclerView lays it out; an unbound position
     * has no view holder, and the next line would throw.
     */
    private static View cell(RecyclerView list, int pos) {
        list.scrollToPosition(pos);
        idle(100);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /**
     * Takes the next started intent off the queue, checks that it targets ArticleDetailActivity,
     * and returns the title of the DataModel passed as "model".
     */
    private static String shownTitle(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), i.getComponent().getClassName());
        return ((DataModel) i.getSerializableExtra("model")).getTitle();
    }

    /**
     * The "title" extra selects which list ShareActivty shows; the 100 ms idle lets posted loading
     * finish before the list is read.
     */
    private static ShareActivty share(String title) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ShareActivty.class).putExtra("title", title);
        ShareActivty a = Robolectric.buildActivity(ShareActivty.class, i).setup().get();
        idle(100);
        return a;
    }

    /** Home shows rows of six posters from the database; a tapped poster opens that movie. */
    @Test
    public void homeRowsOpenTappedMovie() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        Fragment home = null;
        // Picks the home fragment out of those MainActivity attached, because the list id is
        // looked up in the fragment's view.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f instanceof HomeFrament) home = f;
        RecyclerView list = home.requireView().findViewById(R.id.list);
        // The home grid has 26 adapter rows; each row binds six titles, which are checked below
        // for row 0.
        assertEquals(26, list.getAdapter().getItemCount());
        View row = cell(list, 0);
        int[] titles = {R.id.title1, R.id.title2, R.id.title3, R.id.title4, R.id.title5, R.id.title6};
        for (int i = 0; i < 6; i++)
            assertEquals("影片00" + (i + 1), ((TextView) row.findViewById(titles[i])).getText().toString());
        // This is the third poster of the second row: with six per row in title order, its index
        // is 1*6+2 = 8, the ninth movie, 影片009.
        cell(list, 1).findViewById(R.id.img3).performClick();
        idle(100);
        assertEquals("影片009", shownTitle(a));
    }

    /** The detail page titles the movie and loads its body with full-width images and dead links. */
    @Test
    public void detailShowsCleanedBody() throws Exception {
        // Reads the first 电影 row straight from the database helper, so the detail page gets a
        // stored body.
        DataModel m = SQLdm.queryDataList("电影").get(0);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class).putExtra("model", m);
        ArticleDetailActivity a = Robolectric.buildActivity(ArticleDetailActivity.class, i).setup().get();
        assertEquals("影片001", ((QMUITopBarLayout) a.findViewById(R.id.topbar)).getTopBar().getTitle().toString());
        WebView web = a.findViewById(R.id.webView);
        // The body reaches the WebView through loadDataWithBaseURL only after processing, so the
        // test polls instead of reading it right after setup.
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        Document d = Jsoup.parse(shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertTrue(d.text().contains("示例影片001"));
        assertFalse(d.select("img").isEmpty());
        // Every image must have lost its inline style and be set to full width.
        for (Element e : d.select("img")) {
            assertFalse(e.hasAttr("style"));
            assertEquals("100%", e.attr("width"));
        }
        // Links stay in the text, but none keeps an href.
        assertFalse(d.select("a").isEmpty());
        assertTrue(d.select("a[href]").isEmpty());
    }

    /** 电影推荐 and 电影排行 list their slices; a tapped movie opens and is saved only once. */
    @Test
    public void picksShowSlicesAndSaveTappedMovieOnce() {
        // Each case gives the activity title, the expected first and last titles of the 49-item
        // list, and the 主演 line shown in the first cell.
        String[][] cases = {{"电影推荐", "影片052", "影片100", "主演：演员D / 演员F"}, {"电影排行", "影片102", "影片150", "主演：演员E / 演员A"}};
        for (String[] c : cases) {
            // Each list is opened and its first movie tapped twice, so the save count below shows
            // that a repeat tap adds nothing.
            for (int k = 0; k < 2; k++) {
                ShareActivty a = share(c[0]);
                RecyclerView list = a.findViewById(R.id.list);
                List<DataModel> data = ((ShareAdapter) list.getAdapter()).getData();
                assertEquals(49, data.size());
                assertEquals(c[1], data.get(0).getTitle());
                // Index 48 is the last of 49 items: 影片052 to 影片100 is 49 titles, and so is 影片102
                // to 影片150.
                assertEquals(c[2], data.get(48).getTitle());
                View v = cell(list, 0);
                assertEquals(c[3], ((TextView) v.findViewById(R.id.title1)).getText().toString());
                v.performClick();
                assertEquals(c[1], shownTitle(a));
            }
        }
        // There are four taps, two per list, yet only two rows: one per distinct movie, in tap
        // order.
        List<DataModel> saved = LitePal.findAll(DataModel.class);
        assertEquals(2, saved.size());
        assertEquals("影片052", saved.get(0).getTitle());
        assertEquals("影片102", saved.get(1).getTitle());
    }

    /** With no movies in the database 电影推荐 and 电影排行 show the empty view. */
    @Test
    public void picksWithoutMoviesShowEmptyView() {
        // Creates a movie table with no rows at the app's movie.db path before any screen opens,
        // so the pick queries find the table and return nothing.
        File db = RuntimeEnvironment.getApplication().getDatabasePath("movie.db");
        db.getParentFile().mkdirs();
        try (SQLiteDatabase d = SQLiteDatabase.openOrCreateDatabase(db, null)) {
            d.execSQL("CREATE TABLE movie (id INTEGER, title TEXT, zhuyan TEXT, img TEXT, content TEXT, type TEXT)");
        }
        for (String title : new String[]{"电影推荐", "电影排行"}) {
            ShareActivty a = share(title);
            // An empty result must show the empty view and leave the adapter with zero items.
            assertEquals(View.VISIBLE, a.findViewById(R.id.empty_view).getVisibility());
            assertEquals(0, ((RecyclerView) a.findViewById(R.id.list)).getAdapter().getItemCount());
        }
    }

    /** 我的追剧 shows the empty view with nothing saved, then lists and opens what was saved. */
    @Test
    public void followListShowsSaved() {
        ShareActivty a = share("我的追剧");
        assertEquals(View.VISIBLE, a.findViewById(R.id.empty_view).getVisibility());
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.list)).getAdapter().getItemCount());
        // Saves the eighth 电影 row (index 7, 影片008) through LitePal; save must report success.
        assertTrue(SQLdm.queryDataList("电影").get(7).save());
        // A new screen is built instead of reusing the old one, so it queries the saved rows
        // again.
        a = share("我的追剧");
        assertEquals(View.GONE, a.findViewById(R.id.empty_view).getVisibility());
        RecyclerView list = a.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getItemCount());
        cell(list, 0).performClick();
        assertEquals("影片008", shownTitle(a));
    }
}
