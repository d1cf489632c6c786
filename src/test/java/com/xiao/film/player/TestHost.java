package com.xiao.film.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;

import butterknife.internal.DebouncingOnClickListener;

import com.sun.net.httpserver.HttpServer;
import com.xiao.film.player.gdt.ADActivity;
import com.xiao.film.player.gdt.ADFragment;
import com.xiao.film.player.gdt.GDTConfig;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;

/** What the tests need of the host: time passing, the backend, clips, the media library, a player. */
final class TestHost {
    static HttpServer server;

    /** Static app state that a real process would start fresh. */
    static void reset() {
        GDTConfig.adDisable = false;
        GDTConfig.vacation = GDTConfig.VACATION_WORKING;
        ADActivity.AdDelay = 2 * 60 * 1000;
        ADActivity.lastShowDialog = 0;
        ADFragment.curDialogClass = null;
        ADFragment.curVideoClass = null;
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    /** Lets the main looper and background work run until done holds (at most ~30 s). */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        if (!done.getAsBoolean()) throw new AssertionError("timed out");
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The backend stand-in on the app's base address, answering config and policy from these JSON texts. */
    static void backend(String config, String policy) throws Exception {
        stopBackend();
        File data = File.createTempFile("backend", ".properties");
        Files.writeString(data.toPath(), "queryConfigByKey.YOUR_GDT_APP_ID=" + config
                + "\ngetPolicy.com.xiao.film.player=" + policy + "\n");
        server = BackendServer.start(18765, data);
    }

    static void stopBackend() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** The screen that from opened next, started as the host would start it. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A short clip made by ffmpeg: a test pattern of the given size, with a sine tone if audio. */
    static String clip(String name, int w, int h, int seconds, boolean audio) throws Exception {
        File out = new File("target/clips/" + name);
        out.getParentFile().mkdirs();
        List<String> cmd = new ArrayList<>(List.of("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i",
                "testsrc=size=" + w + "x" + h + ":rate=10:duration=" + seconds));
        if (audio) cmd.addAll(List.of("-f", "lavfi", "-i", "sine=duration=" + seconds));
        cmd.addAll(List.of("-pix_fmt", "yuv420p", out.getPath()));
        assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
        return out.getAbsolutePath();
    }

    /** Seconds of a media file, as ffprobe reads them. */
    static double seconds(String path) throws Exception {
        return Double.parseDouble(probe(path, "format=duration"));
    }

    /** One value of ffprobe's first video stream, e.g. "stream=width". */
    static String probe(String path, String entry) throws Exception {
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", entry.startsWith("stream") ? "v:0" : "0",
                "-show_entries", entry, "-of", "csv=p=0", path).start();
        return new String(p.getInputStream().readAllBytes()).trim();
    }

    /** Tells the host's media player about a clip and gives a prepared one, as a VideoView would hold. */
    static MediaPlayer player(String path, int ms, int w, int h) throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(ms, 0));
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(path);
        mp.prepare();
        ReflectionHelpers.setField(shadowOf(mp), "videoWidth", w);
        ReflectionHelpers.setField(shadowOf(mp), "videoHeight", h);
        return mp;
    }

    /** The device's media library: rows the test adds, served to MediaStore queries. */
    static MediaProvider media() {
        return Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    static class MediaProvider extends ContentProvider {
        final List<Map<String, Object>> rows = new ArrayList<>();

        void add(String path, String name, long ms, String mime) {
            Map<String, Object> row = new HashMap<>();
            row.put("_data", path);
            row.put("_display_name", name);
            row.put("duration", ms);
            row.put("_size", new File(path).length());
            row.put("mime_type", mime);
            rows.add(row);
        }

        @Override public boolean onCreate() { return true; }

        @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(projection);
            for (Map<String, Object> row : rows) {
                if (uri.getPath().contains(((String) row.get("mime_type")).split("/")[0])) {
                    Object[] values = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
                    c.addRow(values);
                }
            }
            return c;
        }

        @Override public int delete(Uri uri, String where, String[] args) {
            int before = rows.size();
            rows.removeIf(row -> row.get("_data").equals(args[0]));
            return before - rows.size();
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private TestHost() {
    }
}
