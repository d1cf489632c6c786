/*
 * Robolectric tests that drive the toolbox page of MainActivity and the tool screens its tiles
 * open. Each test builds activities, taps views, then reads the next intent queued on the
 * application's shadow to check which screen would open and with which extras. Results that
 * Robolectric does not route between separately built activities are handed back with
 * receiveResult. Permission state is set with grantPermissions before a screen asks, or between
 * the ask and answer(). Media rows are added to the shared MediaProvider before the screen that
 * lists them is built.
 */
package com.xiao.film.player;

import static com.xiao.film.player.TestHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.hjq.permissions.Permission;
import com.xiao.film.player.activity.PickerMediaActivity;
import com.xiao.film.player.activity.function.*;
import com.xiao.film.player.entity.MediaModel;
import com.xiao.nicevideoplayer.NiceVideoPlayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    /**
     * Two video paths used as media rows and as the paths expected in intents.
     */
    static final String A = "/sdcard/DCIM/a.mp4", B = "/sdcard/DCIM/b.mp4";
    Application app;
    /**
     * Provider from TestHost, fetched again in setUp after reset(); tests fill it before opening
     * the screens that list media.
     */
    MediaProvider media;

    @Before
    public void setUp() {
        reset();
        app = RuntimeEnvironment.getApplication();
        media = media();
    }

    /**
     * Depth-first search that checks a TextView before any children and returns the first view
     * whose text equals text. It gives null when nothing matches, so callers that tap the result
     * depend on the label existing.
     */
    static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /**
     * Looks only at the most recent dialog, so it proves the message is on screen now and not that
     * it was shown once; a dialog must already have been shown.
     */
    static boolean shows(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d.isShowing() && find(d.getWindow().getDecorView(), text) != null;
    }

    /** Answers the screen's permission request as the user who grants nothing more. */
    static void answer(Activity a) {
        // Throws if the activity never asked for a permission, because r is then null.
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        int[] g = new int[r.requestedPermissions.length];
        // Each result is read from the activity's current state, so a permission granted after the
        // request but before this call is reported as granted.
        for (int i = 0; i < g.length; i++) g[i] = a.checkSelfPermission(r.requestedPermissions[i]);
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, g);
    }

    /**
     * Each call removes one intent from the queue and returns null once none is left, so every
     * started screen must be read in the order it was started.
     */
    Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    <T extends Activity> T open(Class<T> type, Intent i) {
        // setClass changes the passed intent itself, and setup() takes the activity through
        // create, start and resume before it is returned.
        return Robolectric.buildActivity(type, i.setClass(app, type)).setup().get();
    }

    /**
     * Waits until the list holds n children, so getChildAt(k) with k below n is valid afterwards.
     */
    static RecyclerView rows(Activity a, int id, int n) throws Exception {
        RecyclerView list = a.findViewById(id);
        waitFor(() -> list.getChildCount() == n);
        return list;
    }

    static void tap(View v) {
        v.performClick();
        idle(100);
    }

    MainActivity tools() {
        // Page 1 of the pager holds the toolbox tiles; the false argument switches without
        // animation.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager2) main.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        idle(100);
        return main;
    }

    /**
     * Returns null if the tap started nothing, and the callers then fail on getComponent().
     */
    Intent tile(Activity main, int id) {
        tap(main.findViewById(id));
        return started();
    }

    /** Each 工具箱 tile opens its tool; 音频提取 hands the first picked video to VideoToAudioActivity. */
    @Test
    public void tilesOpenTheirTools() {
        // All-files access is granted first, so every tile below opens its tool at once without a
        // request.
        shadowOf(app).grantPermissions(Permission.MANAGE_EXTERNAL_STORAGE);
        MainActivity main = tools();
        assertEquals(MyLocationVideoActivity.class.getName(), tile(main, R.id.iv_local).getComponent().getClassName());
        Intent i = tile(main, R.id.iv_clip);
        assertEquals(PickerVideoActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(4, i.getIntExtra("flag", 0));
        assertEquals("视频编辑", i.getStringExtra("title"));
        i = tile(main, R.id.iv_graffiti);
        assertEquals(10, i.getIntExtra("flag", 0));
        assertEquals("视频旋转", i.getStringExtra("title"));
        i = tile(main, R.id.iv_audio);
        assertEquals(PickerMediaActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(PickerMediaActivity.typeVideo, i.getIntExtra("type", 0));
        // B is listed before A, so the check at 129 shows the tool gets the first element of the
        // list and not the first path in order.
        ArrayList<MediaModel> picks = new ArrayList<>(List.of(new MediaModel(B, "b.mp4", 3000, 1, "video/mp4", 2),
                new MediaModel(A, "a.mp4", 3000, 1, "video/mp4", 2)));
        // Hands the picker's result to main as if PickerMediaActivity had returned OK, with the
        // picks under "pickerMedia".
        shadowOf(main).receiveResult(i, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("pickerMedia", picks));
        i = started();
        assertEquals(VideoToAudioActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(B, i.<MediaModel>getParcelableExtra("videoPath").getPath());
    }

    /** Without storage access a tile tells the user and opens the app's settings page; granted when asked, it opens its tool. */
    @Test
    public void tileWithoutStorageOpensSettings() {
        MainActivity main = tools();
        tap(main.findViewById(R.id.iv_local));
        // Nothing was granted, so every requested permission comes back denied.
        answer(main);
        assertEquals("需要授予相关权限才能使用此功能，请在设置中开启", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started().getAction());
        // A fresh MainActivity, so the second tap makes a new request instead of reusing the one
        // answered above.
        main = tools();
        tap(main.findViewById(R.id.iv_local));
        // Granted after the tap but before the answer, so answer() reports it as granted.
        shadowOf(app).grantPermissions(Permission.MANAGE_EXTERNAL_STORAGE);
        answer(main);
        assertEquals(MyLocationVideoActivity.class.getName(), started().getComponent().getClassName());
    }

    /** The video picker holds one choice and opens the tool its flag names with it, then closes. */
    @Test
    public void videoPickerOpensTheFlaggedTool() throws Exception {
        shadowOf(app).grantPermissions(Permission.Group.STORAGE);
        media.add(A, "a.mp4", 3000, "video/mp4");
        media.add(B, "b.mp4", 3000, "video/mp4");
        PickerVideoActivity p = open(PickerVideoActivity.class, new Intent().putExtra("flag", 10).putExtra("title", "视频旋转"));
        RecyclerView list = rows(p, R.id.recycler_picker_video, 2);
        View ok = p.findViewById(R.id.ib_picker_video);
        // Tapping the same row twice selects it and then clears it, hiding the button again.
        tap(list.getChildAt(0));
        assertEquals(View.VISIBLE, ok.getVisibility());
        tap(list.getChildAt(0));
        assertEquals(View.GONE, ok.getVisibility());
        // After row 0 and then row 1 the button shows and only B, the second video added, is
        // passed on, so a new tap replaces the old choice.
        tap(list.getChildAt(0));
        tap(list.getChildAt(1));
        assertEquals(View.VISIBLE, ok.getVisibility());
        tap(ok);
        Intent i = started();
        assertEquals(RotateActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(B, i.getStringExtra("videoPath"));
        assertEquals("视频旋转", i.getStringExtra("title"));
        // The picker closes itself once it has started the tool.
        assertTrue(p.isFinishing());
    }

    /** Without storage access the video picker shows its empty view, whose button opens the settings page. */
    @Test
    public void videoPickerWithoutStorageOffersSettings() {
        PickerVideoActivity p = open(PickerVideoActivity.class, new Intent().putExtra("flag", 4).putExtra("title", "视频编辑"));
        // With no storage permission the denial leaves the empty view up, and its "打开权限" button is
        // tapped next.
        answer(p);
        tap(find(p.findViewById(R.id.empty_view), "打开权限"));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started().getAction());
    }

    /** The media picker takes at most max, asks for at least min and gives the picks to the caller's listener. */
    @Test
    public void mediaPickerGivesPicksToTheListener() throws Exception {
        shadowOf(app).grantPermissions(Permission.MANAGE_EXTERNAL_STORAGE);
        for (String s : new String[]{A, B, "/sdcard/DCIM/c.mp4"}) media.add(s, "v.mp4", 3000, "video/mp4");
        // A plain ComponentActivity is enough to start the picker; the listener only gets picks
        // when the result is delivered at 202.
        ComponentActivity host = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        List<MediaModel> got = new ArrayList<>();
        // Both limits are 2, so one pick is too few and a third pick is too many.
        PickerMediaActivity.show(host, PickerMediaActivity.typeVideo, 2, 2, got::addAll);
        Intent i = started();
        PickerMediaActivity p = Robolectric.buildActivity(PickerMediaActivity.class, i).setup().get();
        RecyclerView list = rows(p, R.id.recycler_picker_media, 3);
        View next = p.findViewById(R.id.top_bar_right_text);
        tap(next);
        assertTrue(shows("请选择视频"));
        tap(list.getChildAt(1));
        tap(next);
        assertTrue(shows("最少2个视频"));
        // The third tap goes over the limit: the dialog shows and the pick is not kept, which is
        // why got ends with two entries.
        tap(list.getChildAt(0));
        tap(list.getChildAt(2));
        assertTrue(shows("最多2个视频！"));
        tap(next);
        assertTrue(p.isFinishing());
        // The picker's result is routed to the host by hand, which calls the listener.
        shadowOf(host).receiveResult(i, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        assertEquals(2, got.size());
        // B then A follows the tap order, row 1 before row 0, and not the order of the rows.
        assertEquals(B, got.get(0).getPath());
        assertEquals(A, got.get(1).getPath());
    }

    /** Local videos: the empty view when there are none, else rows that play in SimplePlayer. */
    @Test
    public void localVideosPlayInSimplePlayer() throws Exception {
        // No media has been added yet, so this screen should show only its empty view.
        MyLocationVideoActivity none = open(MyLocationVideoActivity.class, new Intent());
        waitFor(() -> none.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        // 65000 ms is 65 seconds, which the row shows as "01:05" (1 minute, 5 seconds).
        media.add(A, "a.mp4", 65000, "video/mp4");
        MyLocationVideoActivity a = open(MyLocationVideoActivity.class, new Intent());
        RecyclerView list = rows(a, R.id.list, 1);
        assertEquals(View.GONE, a.findViewById(R.id.empty_view).getVisibility());
        assertNotNull(find(list, "01:05"));
        tap(list.getChildAt(0));
        Intent i = started();
        assertEquals(SimplePlayer.class.getName(), i.getComponent().getClassName());
        assertEquals("a.mp4", i.getStringExtra("title"));
        // The file path travels under the "rawId" extra.
        assertEquals(A, i.getStringExtra("rawId"));
    }

    /** SimplePlayer plays the file; back leaves full screen first and closes the screen next. */
    @Test
    public void playerBackLeavesFullScreenFirst() {
        // Registers A with ShadowMediaPlayer as 3000 ms long with no preparation delay, so the
        // player can start at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(A), new ShadowMediaPlayer.MediaInfo(3000, 0));
        SimplePlayer s = open(SimplePlayer.class, new Intent().putExtra("title", "a.mp4").putExtra("rawId", A));
        idle(100);
        NiceVideoPlayer v = s.findViewById(R.id.video_player);
        assertTrue(v.isPlaying());
        tap(find(v, "全屏"));
        assertTrue(v.isFullScreen());
        // The first back press only leaves full screen and keeps the activity; the second one
        // closes it.
        s.onBackPressed();
        assertFalse(v.isFullScreen());
        assertFalse(s.isFinishing());
        s.onBackPressed();
        assertTrue(s.isFinishing());
    }
}
