/*
 * Checks the settings screens: the 我的 tab, the MineActivity and SettingActivity entries, the
 * policy and agreement pages, feedback and about. Entry tests tap a view, then use opens to check
 * the next started intent and its "type" extra (0 for the policy, 1 for the agreement). Policy
 * tests start the local backend with a chosen answer, or stop it. They then wait for
 * PrivacyActivity's WebView to load either a URL or inline HTML. tearDown stops the backend after
 * every test so the port is free for the next one.
 */
package com.xiao.film.player;

import static com.xiao.film.player.TestHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.xiao.film.player.activity.AboutUsActivity;
import com.xiao.film.player.activity.FeedbackActivity;
import com.xiao.film.player.activity.MineActivity;
import com.xiao.film.player.activity.PrivacyActivity;
import com.xiao.film.player.activity.SettingActivity;
import com.xiao.film.player.fragment.SettingFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The bundled page the policy falls back to when no usable content comes back.
     */
    private static final String POLICY = "file:///android_asset/privacy_policy.html";

    @Before
    public void setUp() {
        reset();
    }

    @After
    public void tearDown() {
        // Stops any backend this test started, freeing port 18765.
        stopBackend();
    }

    /**
     * A privacyType below zero skips the extra check; getIntExtra returns -1 when "type" is
     * absent, so 0 and 1 are told apart from no extra.
     */
    private static void opens(Activity from, Class<?> type, int privacyType) {
        idle(100);
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        if (privacyType >= 0) assertEquals(privacyType, i.getIntExtra("type", -1));
    }

    /**
     * Type 0 shows the policy and 1 the agreement, as the entry tests below pair them.
     */
    private static WebView privacy(int type) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PrivacyActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(PrivacyActivity.class, i).setup().get().findViewById(R.id.webView);
    }

    /**
     * A null json runs with no backend at all; otherwise the config answer is a bare code 200 and
     * json is served as the policy answer.
     */
    private static String policyShown(String json) throws Exception {
        if (json == null) stopBackend();
        else backend("{\"code\":200}", json);
        WebView w = privacy(0);
        // The page can end on either load call, a bundled URL or backend HTML passed as data, so
        // both are watched and whichever arrived is returned.
        waitFor(() -> shadowOf(w).getLastLoadedUrl() != null || shadowOf(w).getLastLoadDataWithBaseURL() != null);
        return shadowOf(w).getLastLoadedUrl() != null ? shadowOf(w).getLastLoadedUrl() : shadowOf(w).getLastLoadDataWithBaseURL().data;
    }

    /** The 我的 tab opens the policy, the agreement and feedback. */
    @Test
    public void mineTabOpensPages() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager2) a.findViewById(R.id.view_pager)).setCurrentItem(2, false);
        idle(100);
        Fragment s = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f instanceof SettingFragment) s = f;
        s.requireView().findViewById(R.id.layoutPrivacy).performClick();
        opens(a, PrivacyActivity.class, 0);
        s.requireView().findViewById(R.id.policy).performClick();
        opens(a, PrivacyActivity.class, 1);
        s.requireView().findViewById(R.id.feedback).performClick();
        // Feedback carries no type extra, hence -1.
        opens(a, FeedbackActivity.class, -1);
    }

    /** The policy shows the backend's content, decoded as PrivacyActivity decodes it. */
    @Test
    public void policyShowsBackendContent() throws Exception {
        // The served content is escaped with HTML entities, and the page must show it unescaped.
        assertEquals("<h3>政策</h3><p>正文</p>",
                policyShown("{\"code\":200,\"obj\":{\"privContent\":\"&lt;h3&gt;政策&lt;/h3&gt;&lt;p&gt;正文&lt;/p&gt;\"}}"));
    }

    /** A non-200 answer, no or empty content, or no backend fall back to the bundled policy. */
    @Test
    public void policyFallsBackToBundledPage() throws Exception {
        // Each of these four answers ends on the bundled URL: a non-200 code, no obj, an empty
        // privContent, and no server listening.
        assertEquals(POLICY, policyShown("{\"code\":500,\"obj\":{\"privContent\":\"x\"}}"));
        assertEquals(POLICY, policyShown("{\"code\":200}"));
        assertEquals(POLICY, policyShown("{\"code\":200,\"obj\":{\"privContent\":\"\"}}"));
        assertEquals(POLICY, policyShown(null));
    }

    /** The agreement loads the bundled agreement page. */
    @Test
    public void agreementLoadsBundledPage() {
        assertEquals("file:///android_asset/user_agreement.html", shadowOf(privacy(1)).getLastLoadedUrl());
    }

    /** Submitting feedback thanks the user and closes; back closes without a word. */
    @Test
    public void feedbackSubmitThanksBackDoesNot() {
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Back must finish the screen without a toast; this is checked before the submit path
        // shows one.
        a.findViewById(R.id.back).performClick();
        assertTrue(a.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
        a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        a.findViewById(R.id.btnSubmit).performClick();
        assertEquals("谢谢您的宝贵意见~", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    /** About shows its title and version, and its back button closes it. */
    @Test
    public void aboutShowsVersionAndCloses() {
        AboutUsActivity a = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("关于我们", ((QMUITopBarLayout) a.findViewById(R.id.topBar)).getTopBar().getTitle().toString());
        assertEquals("V1.7", ((TextView) a.findViewById(R.id.tv_app_version)).getText().toString());
        a.findViewById(R.id.qmui_topbar_item_left_back).performClick();
        assertTrue(a.isFinishing());
    }

    /** MineActivity's four entries open feedback, policy, about and agreement in that order. */
    @Test
    public void mineEntriesOpenInOrder() {
        MineActivity a = Robolectric.buildActivity(MineActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recycler_mine);
        // Entries are in adapter order 0 to 3; the second and fourth both open PrivacyActivity and
        // are told apart by type 0 and 1.
        Class<?>[] types = {FeedbackActivity.class, PrivacyActivity.class, AboutUsActivity.class, PrivacyActivity.class};
        int[] privacyTypes = {-1, 0, -1, 1};
        for (int p = 0; p < 4; p++) {
            // Scrolls and idles so each holder is bound before it is clicked.
            list.scrollToPosition(p);
            idle(100);
            list.findViewHolderForAdapterPosition(p).itemView.performClick();
            opens(a, types[p], privacyTypes[p]);
        }
    }

    /** SettingActivity opens feedback and the policy, and close finishes it. */
    @Test
    public void settingActivityEntries() {
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        a.findViewById(R.id.feedback).performClick();
        opens(a, FeedbackActivity.class, -1);
        a.findViewById(R.id.layoutPrivacy).performClick();
        opens(a, PrivacyActivity.class, 0);
        a.findViewById(R.id.close).performClick();
        assertTrue(a.isFinishing());
    }
}
