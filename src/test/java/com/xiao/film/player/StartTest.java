/*
 * Covers the launch path: StartActivity's privacy dialog, GDTSplashActivity reading its remote
 * config, and MainActivity's three tabs. Splash tests serve a config through TestHost.backend, or
 * run a failing server on the same port, then build the splash. They wait until it either starts a
 * screen or requests permissions. Assertions then read the started intent, the permission request,
 * or the static fields in GDTConfig and ADActivity. Because those fields are static, setUp resets
 * them and tearDown stops the backend so every test starts alike.
 */
package com.xiao.film.player;

import static com.xiao.film.player.TestHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.sun.net.httpserver.HttpServer;
import com.xiao.film.player.activity.GDTSplashActivity;
import com.xiao.film.player.activity.StartActivity;
import com.xiao.film.player.fragment.HomeFrament;
import com.xiao.film.player.fragment.SettingFragment;
import com.xiao.film.player.fragment.ToolFragment;
import com.xiao.film.player.gdt.ADActivity;
import com.xiao.film.player.gdt.GDTConfig;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * This is the ads-on baseline config: code 200, status "1", huawei "1.6", closeAd -1, vacation
     * 0. Replacing "-1" with "1" changes only closeAd.
     */
    static final String ON = "{\"code\":200,\"obj\":{\"status\":\"1\",\"huawei\":\"1.6\"},\"closeAd\":-1,\"vacation\":0}";

    @Before
    public void setUp() {
        reset();
    }

    @After
    public void tearDown() {
        stopBackend();
    }

    /**
     * Checks the tab count and the three titles in order.
     */
    private static void tabs(MainActivity m) {
        TabLayout t = m.findViewById(R.id.tab_layout);
        assertEquals(3, t.getTabCount());
        String[] titles = {"影片推荐", "工具箱", "我的"};
        for (int i = 0; i < 3; i++) assertEquals(titles[i], t.getTabAt(i).getText().toString());
    }

    /** Splash started with the given config served, run until it opens a screen or asks for permissions. */
    private static GDTSplashActivity splash(String config) throws Exception {
        if (config != null) backend(config, "{}");
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        GDTSplashActivity s = Robolectric.buildActivity(GDTSplashActivity.class).setup().get();
        ShadowActivity sh = shadowOf(s);
        // Ends when the splash either starts a screen or asks for permissions.
        waitFor(() -> sh.peekNextStartedActivity() != null || sh.getLastRequestedPermission() != null);
        return s;
    }

    private static boolean opened(GDTSplashActivity s) {
        // Uses peek instead of get, so the intent stays queued for later checks.
        Intent i = shadowOf(s).peekNextStartedActivity();
        return i != null && i.getComponent().getClassName().equals(MainActivity.class.getName());
    }

    /** The full start ends on MainActivity with its three tabs. */
    @Test
    public void startEndsOnMainWithTabs() throws Exception {
        // AppLauncher.run drives the whole start and returns the MainActivity it reaches.
        tabs(AppLauncher.run());
    }

    /** Privacy dialog: decline closes, agree opens the splash, and later launches skip the dialog. */
    @Test
    public void privacyDialogOnFirstLaunch() {
        StartActivity s = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_privacy_disagree).performClick();
        assertTrue(s.isFinishing());
        // Declining starts no screen.
        assertNull(shadowOf(s).getNextStartedActivity());

        s = Robolectric.buildActivity(StartActivity.class).setup().get();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.btn_privacy_agree).performClick();
        assertFalse(d.isShowing());
        assertTrue(s.isFinishing());
        assertEquals(GDTSplashActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());

        // Counts the dialogs shown so far; the third launch must add none, so the agreement was
        // remembered and the dialog skipped.
        int shown = ShadowDialog.getShownDialogs().size();
        s = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        assertTrue(s.isFinishing());
        assertEquals(GDTSplashActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
    }

    /** Ads off: straight to MainActivity without asking for permissions. */
    @Test
    public void splashWithAdsOffOpensMain() throws Exception {
        // closeAd becomes 1 here, which this test treats as ads off.
        GDTSplashActivity s = splash(ON.replace("-1", "1"));
        assertTrue(opened(s));
        assertNull(shadowOf(s).getLastRequestedPermission());
    }

    /** Ads on: asks for permissions, then the splash's no-ad answer opens MainActivity after 2 s. */
    @Test
    public void splashWithAdsOnWaitsTwoSeconds() throws Exception {
        GDTSplashActivity s = splash(ON);
        ShadowActivity.PermissionsRequest r = shadowOf(s).getLastRequestedPermission();
        // Exactly these two permissions are requested, in this order.
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION}, r.requestedPermissions);
        // Clears any intent queued so far, so opened below sees only what follows the permission
        // answer.
        shadowOf(s).getNextStartedActivity();
        assertFalse(opened(s));
        // Both permissions are denied, and the splash still goes on to its timed path.
        s.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[]{-1, -1});
        // 1000 ms is short of the 2 s wait, so MainActivity is not open yet; another 1100 ms, 2100
        // ms in total, passes it.
        idle(1000);
        assertFalse(opened(s));
        idle(1100);
        assertTrue(opened(s));
    }

    /** Server failures: four tries, then MainActivity. */
    @Test
    public void splashRetriesFailingServer() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        // Listens on 18765, the port TestHost.backend uses, and answers every request with 500 and
        // no body while counting hits.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 18765), 0);
        server.createContext("/", ex -> {
            hits.incrementAndGet();
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        server.start();
        try {
            // A null config starts no backend, so every request reaches the failing server.
            GDTSplashActivity s = splash(null);
            assertTrue(opened(s));
            // The splash makes four requests in total before it opens MainActivity.
            assertEquals(4, hits.get());
        } finally {
            server.stop(0);
        }
    }

    /** Config rules: adDisable, vacation and AdDelay as each served config sets them. */
    @Test
    public void configRules() throws Exception {
        // Each row gives the served config, then the expected adDisable, vacation, and AdDelay in
        // milliseconds.
        Object[][] cases = {
                {"{'code':200,'obj':{'status':'0','huawei':'1.7'},'closeAd':0,'vacation':2}", true, 0, 60000L},
                {"{'code':200,'obj':{'status':'1','huawei':'1.6'},'closeAd':1,'vacation':2}", true, 2, 60000L},
                {"{'code':200,'obj':{'status':'1','huawei':'1.7'},'closeAd':0,'vacation':0}", false, 0, 60000L},
                {"{'code':200,'obj':{'status':'1','huawei':'1.6'},'closeAd':-1,'vacation':0}", false, 0, 60000L},
                {"{'code':200,'obj':{'status':'0','huawei':'1.6','meizu':'2','baidu':'3'},'closeAd':-1,'vacation':0}", false, 2, 180000L},
                {"{'code':200,'obj':{'status':'1','huawei':'1.6','baidu':'x'},'closeAd':-1,'vacation':2}", false, 2, 60000L},
                {"{'code':200,'closeAd':1,'vacation':2}", true, 1, 60000L},
                {"{'code':500,'obj':{'status':'0','huawei':'1.7','meizu':'2','baidu':'3'},'closeAd':1}", true, 1, 60000L},
                {"{'code':404,'closeAd':0}", false, 1, 60000L},
        };
        for (Object[] c : cases) {
            // Seeds each field before the splash runs; adDisable always starts opposite to its
            // expected value, so a pass proves the splash wrote it. Where vacation is expected to
            // be 1 or AdDelay 60000, the seed already equals it, and the row only shows nothing
            // else was written.
            GDTConfig.adDisable = !(Boolean) c[1];
            GDTConfig.vacation = 1;
            ADActivity.AdDelay = 60000;
            // Single quotes keep the table readable; they become double quotes to form JSON.
            splash(((String) c[0]).replace('\'', '"'));
            String at = (String) c[0];
            assertEquals(at, c[1], GDTConfig.adDisable);
            assertEquals(at, c[2], GDTConfig.vacation);
            assertEquals(at, c[3], ADActivity.AdDelay);
        }
    }

    /** MainActivity: three titled tabs, each selecting its own fragment. */
    @Test
    public void mainTabsShowTheirFragments() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(500);
        tabs(m);
        TabLayout t = m.findViewById(R.id.tab_layout);
        ViewPager2 vp = m.findViewById(R.id.view_pager);
        Class<?>[] types = {HomeFrament.class, ToolFragment.class, SettingFragment.class};
        // Visits tabs 1, 2, then 0, so every step changes page, including a return to the first.
        for (int i : new int[]{1, 2, 0}) {
            t.getTabAt(i).select();
            // Gives the page change time to settle and the fragment time to resume.
            idle(1000);
            assertEquals(i, vp.getCurrentItem());
            // FragmentStateAdapter tags each fragment "f" plus its item id, which by default is
            // the position.
            Fragment f = m.getSupportFragmentManager().findFragmentByTag("f" + i);
            assertEquals(types[i], f.getClass());
            assertTrue(f.isResumed());
            assertTrue(f.getView().isShown());
        }
    }
}
