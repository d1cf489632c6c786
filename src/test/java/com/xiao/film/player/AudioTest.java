/*
 * Robolectric tests of the two audio tools: extracting a video's sound track to AAC, and recording
 * WAV files from the microphone. Each test resets shared state and prepares media support through
 * TestHost, drives the screens by clicks and touches, and then inspects the files in the app's
 * audio folder, using ffprobe where needed. Waits use TestHost.waitFor, since saving and recording
 * finish off the main thread.
 */
package com.xiao.film.player;

import static com.xiao.film.player.TestHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hjq.permissions.Permission;
import com.xiao.film.player.activity.function.SoundRecordActivity;
import com.xiao.film.player.activity.function.VideoToAudioActivity;
import com.xiao.film.player.entity.MediaModel;
import com.xiao.film.player.entity.MessageEvent;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AudioTest {
    Application app;
    /**
     * Filled only while this test object is registered on the default EventBus, which happens just
     * around the final confirm tap in recordsOneWav.
     */
    final List<MessageEvent> events = new ArrayList<>();
    ActivityController<VideoToAudioActivity> screen;

    @Before
    public void setUp() {
        reset();
        app = RuntimeEnvironment.getApplication();
        media();
    }

    @Subscribe
    public void on(MessageEvent e) {
        events.add(e);
    }

    /**
     * Lists the files in the app's audio folder whose names end with ext; counts over this show
     * whether a screen saved or replaced a file.
     */
    static File[] saved(String ext) {
        return new File(App.getContext().getAudioPath()).listFiles((d, n) -> n.endsWith(ext));
    }

    VideoToAudioActivity extractor(String path) {
        // Registers a 2000 ms duration for the path, so the shadow MediaPlayer can prepare it and
        // the seek bar takes 2000 as its maximum.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(2000, 0));
        MediaModel m = new MediaModel(path, "v.mp4", 2000, new File(path).length(), "video/mp4", 2);
        Intent i = new Intent(app, VideoToAudioActivity.class).putExtra("videoPath", m);
        screen = Robolectric.buildActivity(VideoToAudioActivity.class, i).setup();
        return screen.get();
    }

    /**
     * Sends a single touch at x on the view's vertical middle; a DOWN followed by an UP at the
     * same x acts as a tap on a seek bar.
     */
    static void touch(View v, int action, float x) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, v.getHeight() / 2f, 0));
    }

    /** 音频提取 plays, pauses and seeks, then saves the video's sound as .aac, known to the media library, and lets its player go. */
    @Test
    public void extractsTheSoundTrack() throws Exception {
        VideoToAudioActivity a = extractor(clip("sound.mp4", 160, 120, 2, true));
        idle(100);
        TextView time = a.findViewById(R.id.tv_start_time);
        SeekBar bar = a.findViewById(R.id.seek_bar_audio);
        assertEquals(2000, bar.getMax());
        MediaPlayer mp = a.getMMediaPlayer();
        View play = a.findViewById(R.id.ib_play);
        play.performClick();
        assertTrue(mp.isPlaying());
        play.performClick();
        assertFalse(mp.isPlaying());
        // Targets 75% of the track between the paddings, which for a maximum of 2000 gives
        // progress 1500 within 30.
        float x = bar.getPaddingLeft() + 0.75f * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        touch(bar, MotionEvent.ACTION_DOWN, x);
        touch(bar, MotionEvent.ACTION_UP, x);
        assertEquals(1500, bar.getProgress(), 30);
        // 1500 ms shows as 00:01, so the label drops partial seconds.
        assertEquals("00:01", time.getText().toString());
        play.performClick();
        idle(10);
        // After resuming, the player starts from the seeked position instead of from 0.
        assertEquals(1500, mp.getCurrentPosition(), 30);
        a.findViewById(R.id.top_bar_right_text).performClick();
        waitFor(a::isFinishing);
        assertEquals("提取成功", ShadowToast.getTextOfLatestToast());
        File[] out = saved(".aac");
        assertEquals(1, out.length);
        // ffprobe lists one codec_type per stream, so the single line "audio" means the file has
        // just one audio stream and no video.
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "csv=p=0",
                out[0].getPath()).start();
        assertEquals("audio", new String(p.getInputStream().readAllBytes()).trim());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(out[0].getPath()));
        screen.pause().stop().destroy();
        // Destroying the screen leaves the player in END, which means it was released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
    }

    /** Sound that is not AAC, here MP3, is encoded into one AAC stream of the clip's length. */
    @Test
    public void extractsMp3SoundAsAac() throws Exception {
        String mp3 = new File("target/clips/mp3.mp4").getAbsolutePath();
        // Builds a clip whose video is copied unchanged and whose sound is re-encoded as MP3; the
        // test stops here if ffmpeg exits with anything other than 0.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-i", clip("mp3src.mp4", 160, 120, 2, true),
                "-c:v", "copy", "-c:a", "libmp3lame", mp3).inheritIO().start().waitFor());
        VideoToAudioActivity a = extractor(mp3);
        a.findViewById(R.id.top_bar_right_text).performClick();
        waitFor(a::isFinishing);
        File[] out = saved(".aac");
        assertEquals(1, out.length);
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_name", "-of", "csv=p=0",
                out[0].getPath()).start();
        assertEquals("aac", new String(p.getInputStream().readAllBytes()).trim());
        // The AAC output keeps the 2 s length of the clip, within 0.3 s.
        assertEquals(2.0, seconds(out[0].getPath()), 0.3);
    }

    /** A video without sound gives 提取失败, keeps the screen open and leaves no file. */
    @Test
    public void silentVideoFails() throws Exception {
        VideoToAudioActivity a = extractor(clip("mute.mp4", 160, 120, 1, false));
        a.findViewById(R.id.top_bar_right_text).performClick();
        // Failure is reported asynchronously, so the test waits for the toast instead of checking
        // it right away.
        waitFor(() -> "提取失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, saved(".aac").length);
        assertFalse(a.isFinishing());
    }

    /**
     * Starts a recording, waits until the clock reads until, and checks that confirming
     * mid-recording is refused. It then stops the recording and waits for a toast newer than the
     * ones counted before. The trailing idle lets the saving work settle.
     */
    static void record(Activity a, String until) throws Exception {
        View b = a.findViewById(R.id.ib_sound_record);
        TextView clock = a.findViewById(R.id.tv_sound_record_duration);
        int toasts = ShadowToast.shownToastCount();
        b.performClick();
        waitFor(() -> until.equals(clock.getText().toString()));
        a.findViewById(R.id.tv_sure).performClick();
        assertTrue(ToolsTest.shows("录音未开始或结束！"));
        assertFalse(a.isFinishing());
        b.performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("录音已保存！", ShadowToast.getTextOfLatestToast());
        idle(1000);
    }

    /** 录音 keeps one 22050 Hz mono 16-bit WAV, replaced by the next recording; 确定 waits for it, then posts the event and closes. */
    @Test
    public void recordsOneWav() throws Exception {
        shadowOf(app).grantPermissions(Permission.RECORD_AUDIO, Permission.MANAGE_EXTERNAL_STORAGE);
        SoundRecordActivity a = Robolectric.buildActivity(SoundRecordActivity.class).setup().get();
        a.findViewById(R.id.tv_sure).performClick();
        assertTrue(ToolsTest.shows("录音未开始或结束！"));
        record(a, "00:00:01");
        // Kept so that the second recording can be shown to replace it rather than add to it.
        File first = saved(".wav")[0];
        record(a, "00:00:02");
        File[] wav = saved(".wav");
        assertEquals(1, wav.length);
        assertNotEquals(first, wav[0]);
        // Reads the file as a little-endian WAV with the usual 44-byte header: the RIFF size at 4,
        // the channel count at 22, the sample rate at 24, the bits per sample at 34 and the data
        // size at 40.
        ByteBuffer h = ByteBuffer.wrap(Files.readAllBytes(wav[0].toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(h.array(), 0, 4));
        assertEquals("WAVEfmt ", new String(h.array(), 8, 8));
        assertEquals(wav[0].length() - 8, h.getInt(4));
        assertEquals(1, h.getShort(22));
        assertEquals(22050, h.getInt(24));
        assertEquals(16, h.getShort(34));
        assertEquals(wav[0].length() - 44, h.getInt(40));
        // At 22050 Hz, mono and 2 bytes per sample, one second is 44100 bytes, so more data than
        // that shows that the two-second take was stored.
        assertTrue(h.getInt(40) > 44100);
        // Registered only around this tap, so events holds just what the confirm posts.
        EventBus.getDefault().register(this);
        a.findViewById(R.id.tv_sure).performClick();
        EventBus.getDefault().unregister(this);
        assertEquals(MessageEvent.SOUND_RECORD_TURN, events.get(0).type);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    /** Leaving 录音 while it records stops and keeps the recording. */
    @Test
    public void leavingStopsTheRecording() throws Exception {
        shadowOf(app).grantPermissions(Permission.RECORD_AUDIO, Permission.MANAGE_EXTERNAL_STORAGE);
        ActivityController<SoundRecordActivity> c = Robolectric.buildActivity(SoundRecordActivity.class).setup();
        TextView clock = c.get().findViewById(R.id.tv_sound_record_duration);
        c.get().findViewById(R.id.ib_sound_record).performClick();
        waitFor(() -> "00:00:01".equals(clock.getText().toString()));
        // The screen is torn down while the recording is still running, and the saved toast that
        // follows shows the recording was stopped and kept.
        c.get().findViewById(R.id.tv_cancel).performClick();
        c.pause().stop().destroy();
        waitFor(() -> "录音已保存！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, saved(".wav").length);
    }

    /** Without the microphone permission, tapping record only shows the permission dialog. */
    @Test
    public void recordWithoutMicrophoneExplains() {
        // The microphone permission is deliberately left out; only storage is granted.
        shadowOf(app).grantPermissions(Permission.MANAGE_EXTERNAL_STORAGE);
        SoundRecordActivity a = Robolectric.buildActivity(SoundRecordActivity.class).setup().get();
        ToolsTest.answer(a);
        a.findViewById(R.id.ib_sound_record).performClick();
        idle(1000);
        assertTrue(ToolsTest.shows("您未授予相关权限，录音无法使用！"));
        assertEquals(0, saved(".wav").length);
    }
}
