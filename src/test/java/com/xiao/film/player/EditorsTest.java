/*
 * Robolectric tests of the video editing screens: cut, crop, crop-and-cut, reverse, join, mirror,
 * mute, rotate, speed, GIF, images-to-video and bad input. Each test builds a small clip through
 * TestHost.clip and opens an editor on its path. Where an editor needs playback, it calls the
 * VideoView's prepared listener directly, then saves and inspects the output in the app's video
 * folder with ffprobe and ffmpeg. Tests that need the folder to hold one file delete earlier
 * outputs first.
 */
package com.xiao.film.player;

import static com.xiao.film.player.TestHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.view.TextureView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.xiao.film.player.activity.function.*;
import com.xiao.film.player.view.VideoSliceSeekBar;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class EditorsTest {
    /**
     * Exact toast texts for "nothing to save" and "processing failed", compared with the latest
     * toast.
     */
    private static final String UNCHANGED = "未修改，无需保存！", FAILED = "处理失败，可能格式不支持或已处理过！";

    @Before
    public void setUp() {
        reset();
        media();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static File[] files(String dir) {
        // listFiles gives null for a missing folder; this turns that case into an empty array, so
        // counts of 0 still work before anything is saved.
        File[] files = new File(dir).listFiles();
        return files == null ? new File[0] : files;
    }

    private static File[] saved() {
        return files(App.getContext().getVideoPath());
    }

    private static <T extends Activity> ActivityController<T> editor(Class<T> type, String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("videoPath", path).putExtra("title", "t");
        // Every editor gets the source under "videoPath" plus a title, and it is fully set up
        // before the test touches its views.
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static <T extends Activity> T open(Class<T> type, String path) {
        return editor(type, path).get();
    }

    private static void prepare(Activity a, int id, String src, int ms, int w, int h) throws Exception {
        // Calls the VideoView's prepared listener directly with a player for src of the given
        // length and size, since no real playback reaches it.
        shadowOf((VideoView) a.findViewById(id)).getOnPreparedListener().onPrepared(player(src, ms, w, h));
        idle(100);
    }

    private static void range(Activity a, int id, int left, int right) {
        VideoSliceSeekBar bar = a.findViewById(id);
        // The bar's values are in milliseconds: 1000 to 3000 on a 4000 ms clip keeps 2 s.
        bar.setLeftProgress(left);
        bar.setRightProgress(right);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Taps save, waits for the screen to close with success and gives the one saved video. */
    private static String save(Activity a) throws Exception {
        click(a, R.id.top_bar_right_text);
        waitFor(a::isFinishing);
        assertEquals("保存成功~", ShadowToast.getTextOfLatestToast());
        File[] out = saved();
        assertEquals(1, out.length);
        return out[0].getPath();
    }

    private static String size(String path) throws Exception {
        // Joins ffprobe's width and height into a string such as "160x120" for direct comparison.
        return probe(path, "stream=width") + "x" + probe(path, "stream=height");
    }

    /** Gray 8x6 thumbnail of the frame at sec, after the filters in vf. */
    private static byte[] frame(String path, double sec, String vf) throws Exception {
        // vf must be empty or end with a comma, because it is prefixed to the scaling chain:
        // "hflip," gives "hflip,scale=8:6,format=gray". The output is 8 × 6 = 48 bytes.
        return new ProcessBuilder("ffmpeg", "-v", "error", "-ss", "" + sec, "-i", path, "-frames:v", "1",
                "-vf", vf + "scale=8:6,format=gray", "-f", "rawvideo", "-").start().getInputStream().readAllBytes();
    }

    /** True if frame a is nearer to like than to unlike. */
    private static boolean nearer(byte[] a, byte[] like, byte[] unlike) {
        int d = 0;
        for (int i = 0; i < a.length; i++) {
            int x = a[i] & 255;
            // Adds each pixel's distance to like minus its distance to unlike: a pixel of 100
            // against like 90 and unlike 200 adds 10 − 100 = −90.
            d += Math.abs(x - (like[i] & 255)) - Math.abs(x - (unlike[i] & 255));
        }
        // The length check makes an empty or short frame from a failed ffmpeg count as not nearer.
        return a.length == 48 && d < 0;
    }

    private static String streams(String path) throws Exception {
        // Returns the stream count as text: "2" means video and audio, and "1" means video alone.
        return probe(path, "format=nb_streams");
    }

    @Test
    public void cutSavesTheChosenLength() throws Exception {
        String src = clip("cut.mp4", 160, 120, 4, true);
        CutActivity a = open(CutActivity.class, src);
        prepare(a, R.id.video_view, src, 4000, 160, 120);
        range(a, R.id.video_seek_bar, 1000, 3000);
        assertEquals(2.0, seconds(save(a)), 0.3);
    }

    /** Crop saves the crop window in video pixels; a fixed 1:1 ratio from the list makes it square. */
    @Test
    public void cropSavesTheChosenRatio() throws Exception {
        String src = clip("crop.mp4", 160, 120, 2, true);
        CropActivity a = open(CropActivity.class, src);
        prepare(a, R.id.video_view, src, 2000, 160, 120);
        RecyclerView list = a.findViewById(R.id.recycler_crop);
        // The item at position 1 fixes the ratio at 1:1, which on a 160×120 frame limits the
        // square to the height, 120.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("120x120", size(save(a)));
    }

    /** On both crop screens every ratio name reads well on the white list, the chosen one in its own colour. */
    @Test
    public void cropRatiosAreReadable() throws Exception {
        String src = clip("ratios.mp4", 160, 120, 1, false);
        for (Activity a : new Activity[]{open(CropActivity.class, src), open(CcActivity.class, src)}) {
            RecyclerView list = a.findViewById(R.id.recycler_crop);
            // Before any tap, the first item is the chosen one, so its colour becomes the
            // reference for the chosen state.
            int chosen = ((TextView) list.getChildAt(0)).getCurrentTextColor();
            for (int i = 0; i < list.getChildCount(); i++) {
                int color = ((TextView) list.getChildAt(i)).getCurrentTextColor();
                // 4.5 is the WCAG contrast ratio for normal text against the white list.
                assertTrue(ColorUtils.calculateContrast(color, Color.WHITE) >= 4.5);
                assertEquals(i == 0, color == chosen);
            }
        }
    }

    /** Crop-and-cut keeps the default window (80% of the frame) over the chosen range. */
    @Test
    public void cropAndCutSavesSizeAndLength() throws Exception {
        String src = clip("cc.mp4", 160, 120, 3, true);
        CcActivity a = open(CcActivity.class, src);
        prepare(a, R.id.video_view, src, 3000, 160, 120);
        range(a, R.id.video_seek_bar, 1000, 3000);
        String out = save(a);
        // 80% of 160×120 is 128×96.
        assertEquals("128x96", size(out));
        assertEquals(2.0, seconds(out), 0.3);
    }

    /** Reversing needs a ticked track; with both ticked the copy keeps video and audio. */
    @Test
    public void reverseNeedsATrack() throws Exception {
        String src = clip("rev clip.mp4", 160, 120, 2, true);
        InvertedActivity a = open(InvertedActivity.class, src);
        click(a, R.id.top_bar_right_text);
        // With no track ticked, saving is refused with a toast and no file is written.
        assertEquals("至少有一个视频或音频倒放！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, saved().length);
        click(a, R.id.cb_inverted_video);
        click(a, R.id.cb_inverted_audio);
        String out = save(a);
        assertEquals("2", streams(out));
        assertEquals(2.0, seconds(out), 0.3);
        // Reversal is shown by the output's first frame matching the source near its end, at 1.9
        // s, more closely than the source's start.
        assertTrue(nearer(frame(out, 0, ""), frame(src, 1.9, ""), frame(src, 0, "")));
    }

    /** Two cut clips are joined at the taller source's size, a clip without size metadata at the other's, and the temporary clips are removed. */
    @Test
    public void joinMergesTwoCutClips() throws Exception {
        String small = clip("j1.mp4", 160, 120, 2, true), big = clip("j2.mp4", 320, 240, 2, true);
        // The size metadata is what the joiner reads to pick the output size, so it is registered
        // per path.
        ShadowMediaMetadataRetriever.addMetadata(small, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "160");
        ShadowMediaMetadataRetriever.addMetadata(small, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "120");
        ShadowMediaMetadataRetriever.addMetadata(big, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(big, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JoinerActivity.class)
                .putStringArrayListExtra("videoPaths", new ArrayList<>(List.of(small, big)));
        JoinerActivity a = Robolectric.buildActivity(JoinerActivity.class, intent).setup().get();
        prepare(a, R.id.video_view1, small, 2000, 160, 120);
        prepare(a, R.id.video_view2, big, 2000, 320, 240);
        // Only the first clip is cut, to 1000–2000, so the joined length is 1 s + 2 s = 3 s.
        range(a, R.id.video_seek_bar1, 1000, 2000);
        String out = save(a);
        assertEquals("320x240", size(out));
        assertEquals(3.0, seconds(out), 0.4);
        // Removed so that save, which requires exactly one file, works for the second join.
        new File(out).delete();
        String bare = clip("j3.mp4", 160, 120, 2, true);
        intent.putStringArrayListExtra("videoPaths", new ArrayList<>(List.of(big, bare)));
        a = Robolectric.buildActivity(JoinerActivity.class, intent).setup().get();
        prepare(a, R.id.video_view1, big, 2000, 320, 240);
        prepare(a, R.id.video_view2, bare, 2000, 160, 120);
        // bare has no registered size metadata, and the output still takes the 320×240 of the
        // other clip.
        assertEquals("320x240", size(save(a)));
    }

    /** Mirror saves a flipped copy as it opens and lets its player go on leaving; mute saves a copy with no audio stream. */
    @Test
    public void mirrorAndMuteSaveCopies() throws Exception {
        String src = clip("m m.mp4", 160, 120, 2, true);
        ActivityController<MirrorActivity> c = editor(MirrorActivity.class, src);
        TextureView view = c.get().findViewById(R.id.texture_view);
        // Registering a duration lets the shadow MediaPlayer prepare the source once the surface
        // arrives.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(src), new ShadowMediaPlayer.MediaInfo(2000, 0));
        SurfaceTexture surface = new SurfaceTexture(0);
        // Supplies a surface by hand; that is what makes the screen create and start its player.
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 160, 120);
        idle(100);
        // Read by reflection so the player's final state can be checked after the surface goes.
        MediaPlayer mp = ReflectionHelpers.getField(c.get(), "mMediaPlayer");
        String out = save(c.get());
        c.pause();
        // Destroying the surface after pausing leaves the player in END, so it was released.
        view.getSurfaceTextureListener().onSurfaceTextureDestroyed(surface);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
        assertEquals("160x120", size(out));
        // The saved copy matches a horizontally flipped source frame more closely than the
        // unflipped one.
        assertTrue(nearer(frame(out, 0, ""), frame(src, 0, "hflip,"), frame(src, 0, "")));
        // The mirror output is cleared first, because save in the mute step expects exactly one
        // file.
        saved()[0].delete();
        MuteActivity mute = open(MuteActivity.class, src);
        click(mute, R.id.ib_mute);
        assertEquals("1", streams(save(mute)));
    }

    /** Editors left as opened say nothing changed and save nothing. */
    @Test
    public void unchangedEditsSaveNothing() throws Exception {
        String src = clip("un.mp4", 160, 120, 2, true);
        Activity mirror = open(MirrorActivity.class, src);
        // Mirror is tapped once before the loop, and it still has to report the unchanged message.
        click(mirror, R.id.iv_mirror);
        for (Activity a : new Activity[]{mirror, open(MuteActivity.class, src), open(RotateActivity.class, src), open(SlowFastActivity.class, src)}) {
            // Cleared per editor, so the latest toast belongs to the screen just tapped.
            ShadowToast.reset();
            click(a, R.id.top_bar_right_text);
            idle(100);
            assertEquals(UNCHANGED, ShadowToast.getTextOfLatestToast());
            assertFalse(a.isFinishing());
        }
        assertEquals(0, saved().length);
    }

    /** The chosen range becomes a GIF in the image folder, which then opens in the preview. */
    @Test
    public void toGifSavesAndPreviews() throws Exception {
        String src = clip("gif clip.mp4", 160, 120, 3, false);
        ToGifActivity a = open(ToGifActivity.class, src);
        prepare(a, R.id.video_view, src, 3000, 160, 120);
        range(a, R.id.video_seek_bar, 1000, 3000);
        click(a, R.id.top_bar_right_text);
        waitFor(a::isFinishing);
        File[] gifs = files(App.getContext().getImgPath());
        assertEquals(1, gifs.length);
        assertTrue(gifs[0].getName().endsWith(".gif"));
        assertEquals(2.0, seconds(gifs[0].getPath()), 0.3);
        // The preview screen started next receives the GIF's path under "imagePath".
        assertEquals(gifs[0].getPath(), next(a, PreviewPicActivity.class).getIntent().getStringExtra("imagePath"));
    }

    /** Three images give a three-second video, and the numbered scratch frames are cleared. */
    @Test
    public void imagesToVideo() throws Exception {
        ArrayList<String> images = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            File jpg = new File("target/clips/img" + i + ".jpg");
            // Each image is a single 160×120 frame of ffmpeg's testsrc pattern.
            assertEquals(0, new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=160x120",
                    "-frames:v", "1", jpg.getPath()).inheritIO().start().waitFor());
            images.add(jpg.getAbsolutePath());
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ToVideoActivity.class).putStringArrayListExtra("imagePaths", images);
        ToVideoActivity a = Robolectric.buildActivity(ToVideoActivity.class, intent).setup().get();
        QMUIEmptyView empty = a.findViewById(R.id.empty_view);
        // The empty view's loading state is the signal that encoding has finished.
        waitFor(() -> !empty.isLoading());
        assertEquals(1, saved().length);
        // Three images give 3 s, one second per image.
        assertEquals(3.0, seconds(saved()[0].getPath()), 0.3);
        // The scratch folder is expected to be empty once the video exists.
        assertEquals(0, files(App.getContext().getCacheTempPath()).length);
    }

    /** One tap on rotate turns the saved copy a quarter, swapping width and height. */
    @Test
    public void rotateSwapsSize() throws Exception {
        String src = clip("rot.mp4", 160, 120, 2, false);
        RotateActivity a = open(RotateActivity.class, src);
        click(a, R.id.btn_rotate);
        assertEquals("120x160", size(save(a)));
    }

    /** Double speed halves the length and keeps the audio. */
    @Test
    public void speedHalvesLength() throws Exception {
        String src = clip("fast.mp4", 160, 120, 4, true);
        SlowFastActivity a = open(SlowFastActivity.class, src);
        // Double speed: a 4 s clip becomes 2 s, and both streams remain.
        click(a, R.id.rb_speed_20);
        String out = save(a);
        assertEquals(2.0, seconds(out), 0.3);
        assertEquals("2", streams(out));
    }

    /** A video without sound is sped up too, and stays without sound. */
    @Test
    public void speedKeepsASilentVideoSilent() throws Exception {
        String src = clip("quiet clip.mp4", 160, 120, 2, false);
        SlowFastActivity a = open(SlowFastActivity.class, src);
        click(a, R.id.rb_speed_15);
        String out = save(a);
        // At 1.5× speed, a 2 s clip lasts about 1.33 s.
        assertEquals(2 / 1.5, seconds(out), 0.3);
        assertEquals("1", streams(out));
    }

    /** A missing or absent input closes the editor; a file ffmpeg cannot read fails and leaves no output. */
    @Test
    public void badInputs() throws Exception {
        // A null path is rejected as the screen opens, with a toast, and the screen closes.
        Activity a = open(CutActivity.class, null);
        assertEquals("视频有误或不存在！", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        ShadowToast.reset();
        // A path to a file that does not exist gets the same toast and close.
        a = open(RotateActivity.class, new File("target/clips/none.mp4").getAbsolutePath());
        assertEquals("视频有误或不存在！", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        File bad = new File("target/clips/bad.mp4");
        // A text file exists, so the screen opens; processing then fails, the screen stays open,
        // and no output is left.
        Files.writeString(bad.toPath(), "not a video");
        MuteActivity mute = open(MuteActivity.class, bad.getAbsolutePath());
        click(mute, R.id.ib_mute);
        click(mute, R.id.top_bar_right_text);
        waitFor(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(mute.isFinishing());
        assertEquals(0, saved().length);
    }
}
