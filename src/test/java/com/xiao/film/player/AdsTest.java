/*
 * Robolectric tests of when ads appear: banners and dialog ads on the article detail screen,
 * dialog-ad answers passed between MainActivity and its fragments, and the video-ad route taken
 * when a poster is tapped. Ad state is driven through static GDTConfig and ADActivity fields and
 * is reset by TestHost.reset before each test. A shared listener counts dialog closes across all
 * the screens a test opens, so counts in later steps include earlier ones.
 */
package com.xiao.film.player;

import static com.xiao.film.player.TestHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.xiao.film.player.activity.ArticleDetailActivity;
import com.xiao.film.player.entity.DataModel;
import com.xiao.film.player.fragment.HomeFrament;
import com.xiao.film.player.fragment.SettingFragment;
import com.xiao.film.player.fragment.ToolFragment;
import com.xiao.film.player.gdt.ADActivity;
import com.xiao.film.player.gdt.ADFragment;
import com.xiao.film.player.gdt.GDTConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Running total of dialog-ad closes seen by counter; it is never reset within a test.
     */
    int dialogs;
    final ADActivity.FragmentAdCloseListener counter = new ADActivity.FragmentAdCloseListener() {
        public void onDialogADClosedEvent() { dialogs++; }
        public void onVideoADClosedEvent() { }
    };

    @Before
    public void setUp() {
        reset();
    }

    /** A detail screen as HomeFrament opens it, with the counter told of its ad closes. */
    private ActivityController<ArticleDetailActivity> detail() {
        DataModel m = new DataModel();
        m.setTitle("t");
        m.setContent("<p>x</p>");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class).putExtra("model", m);
        // The listener is added after create but before start and resume, so it is in place before
        // the screen's ad logic runs.
        ActivityController<ArticleDetailActivity> c = Robolectric.buildActivity(ArticleDetailActivity.class, i).create();
        c.get().addAdCloseListener(counter);
        c.start().postCreate(null).resume().visible();
        idle(100);
        return c;
    }

    /**
     * Opens a fresh detail screen each time, then checks that screen's banner count and the
     * running dialog total, not the number of dialogs for this screen alone.
     */
    private void shows(int banners, int dialogsSoFar) {
        ViewGroup b = detail().get().findViewById(R.id.bannerView);
        assertEquals(banners, b.getChildCount());
        assertEquals(dialogsSoFar, dialogs);
    }

    private static MainActivity main() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(500);
        return m;
    }

    /** Banner and dialog at most once per AdDelay across screens; none when disabled; no dialog while working. */
    @Test
    public void secondPageAdsFollowTheDelay() {
        GDTConfig.vacation = GDTConfig.VACATION_OFF_WORK;
        // The first screen gets a banner and a dialog. The second opens within AdDelay, so it gets
        // neither, and the total stays at 1.
        shows(1, 1);
        shows(0, 1);
        ADActivity.AdDelay = 0;
        shows(1, 2);
        GDTConfig.adDisable = true;
        shows(0, 2);
        GDTConfig.adDisable = false;
        // While working, the banner comes back but the dialog total stays at 2.
        GDTConfig.vacation = GDTConfig.VACATION_WORKING;
        shows(1, 2);
    }

    /** A fragment's dialog ad: the answer reaches MainActivity, then only the asking fragment, and no removed one. */
    @Test
    public void dialogAnswerReachesTheAskingFragment() {
        GDTConfig.vacation = GDTConfig.VACATION_OFF_WORK;
        MainActivity m = main();
        m.<TabLayout>findViewById(R.id.tab_layout).getTabAt(1).select();
        idle(1000);
        ADFragment home = (ADFragment) m.getSupportFragmentManager().findFragmentByTag("f0");
        ADFragment tool = (ADFragment) m.getSupportFragmentManager().findFragmentByTag("f1");
        assertTrue(home instanceof HomeFrament && home.isAdded() && tool instanceof ToolFragment);
        m.addAdCloseListener(counter);
        tool.showDialogAD();
        // curDialogClass holds the asking fragment's class while its dialog ad is open, and it is
        // cleared once the close has been delivered.
        assertEquals(ToolFragment.class.getName(), ADFragment.curDialogClass);
        idle(100);
        assertNull(ADFragment.curDialogClass);
        assertEquals(1, dialogs);
        home.showDialogAD();
        assertEquals(HomeFrament.class.getName(), ADFragment.curDialogClass);
        idle(100);
        assertNull(ADFragment.curDialogClass);
        // When MainActivity shows the dialog itself, a class name set beforehand stays in place.
        // The total of 3 counts the tool, home and main closes.
        ADFragment.curDialogClass = SettingFragment.class.getName();
        m.showDialogAD();
        idle(100);
        assertEquals(3, dialogs);
        assertEquals(SettingFragment.class.getName(), ADFragment.curDialogClass);
        // Even after the named fragment has been removed, its class name is still left untouched.
        m.getSupportFragmentManager().beginTransaction().remove(tool).commitNow();
        ADFragment.curDialogClass = ToolFragment.class.getName();
        m.showDialogAD();
        idle(100);
        assertEquals(ToolFragment.class.getName(), ADFragment.curDialogClass);
    }

    /** Poster tap: on holiday via the loading view and video ad, else straight; either way the movie opens. */
    @Test
    public void posterTapGoesThroughVideoAdOnHoliday() {
        MainActivity m = main();
        View row = m.<RecyclerView>findViewById(R.id.list).getChildAt(0);
        // Baseline count of dialogs shown so far, so the disabled-ad holiday tap can be checked to
        // add none.
        int shown = ShadowDialog.getShownDialogs().size();
        GDTConfig.vacation = GDTConfig.VACATION_OFF_WORK;
        tap(m, row, R.id.img2, R.id.title2);
        GDTConfig.vacation = GDTConfig.VACATION_HOLIDAY;
        GDTConfig.adDisable = true;
        tap(m, row, R.id.img3, R.id.title3);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        GDTConfig.adDisable = false;
        row.findViewById(R.id.img1).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof QMUITipDialog && d.isShowing());
        // On holiday, the movie screen does not open yet; only the loading dialog is showing.
        assertNull(shadowOf(m).peekNextStartedActivity());
        // Passing 0 skips the click and only collects the screen started once the video ad is
        // done.
        tap(m, row, 0, R.id.title1);
        assertFalse(d.isShowing());
    }

    /**
     * Checks that the next started screen is the detail activity and that its model carries the
     * title shown beside the tapped poster.
     */
    private static void tap(MainActivity m, View row, int img, int title) {
        if (img != 0) row.findViewById(img).performClick();
        idle(100);
        Intent i = shadowOf(m).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(((TextView) row.findViewById(title)).getText().toString(),
                ((DataModel) i.getSerializableExtra("model")).getTitle());
    }

    /** The banner fills the screen width at width/6.4 high and goes when the screen is destroyed. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void bannerSizeAndRemoval() {
        // At w360dp with xxhdpi (3×), the width is 1080 px, and 1080 / 6.4 = 168.75, expected as
        // 169.
        ActivityController<ArticleDetailActivity> c = detail();
        ViewGroup b = c.get().findViewById(R.id.bannerView);
        View v = b.getChildAt(0);
        assertTrue(v instanceof UnifiedBannerView);
        assertEquals(1080, v.getWidth());
        assertEquals(169, v.getHeight());
        c.pause().stop().destroy();
        assertEquals(0, b.getChildCount());
    }
}
