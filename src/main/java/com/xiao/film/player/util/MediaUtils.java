/*
 * Reads, adds and removes entries in Android's MediaStore and formats durations. loadPictures and
 * loadVideos share load, which picks a column list by flag (2 adds DURATION), builds MediaModel
 * objects on a new thread and posts the finished list to the main looper. The delete helpers
 * remove the MediaStore row for a file path and then the file itself, and the two formatters turn
 * milliseconds or seconds into clock text.
 */
package com.xiao.film.player.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.xiao.film.player.entity.MediaModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class MediaUtils {

    public interface LoadMediaCallback {
        void callback(ArrayList<MediaModel> list);
    }

    public static void loadPictures(Context context, LoadMediaCallback callback) {
        // Flag 0 marks pictures; their projection has no duration column, so load stores 0.
        load(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 0, callback);
    }

    public static void loadVideos(Context context, LoadMediaCallback callback) {
        load(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 2, callback);
    }

    // Queries on a background thread, newest first, and hands the list to the main thread.
    private static void load(Context context, Uri uri, int flag, LoadMediaCallback callback) {
        ContentResolver resolver = context.getContentResolver();
        String data = MediaStore.MediaColumns.DATA, name = MediaStore.MediaColumns.DISPLAY_NAME,
                size = MediaStore.MediaColumns.SIZE, mime = MediaStore.MediaColumns.MIME_TYPE;
        // The column order fixes the cursor indices read below: 0 path, 1 name, 2 size, 3 MIME
        // type, and 4 duration for videos.
        String[] projection = flag == 2 ? new String[]{data, name, size, mime, MediaStore.Video.Media.DURATION}
                : new String[]{data, name, size, mime};
        new Thread(() -> {
            ArrayList<MediaModel> list = new ArrayList<>();
            try (Cursor c = resolver.query(uri, projection, null, null,
                    MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
                // A null cursor skips the loop, so the callback gets an empty list.
                while (c != null && c.moveToNext()) {
                    list.add(new MediaModel(c.getString(0), c.getString(1), flag == 2 ? c.getLong(4) : 0,
                            c.getLong(2), c.getString(3), flag));
                }
            }
            new Handler(Looper.getMainLooper()).post(() -> callback.callback(list));
        }).start();
    }

    // Adds the file to the media library.
    public static void refreshSystemMedia(Context context, String path) {
        // No MIME type or completion callback is passed; the scan runs asynchronously.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    public static void deleteVideo(Context context, String path) {
        delete(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, path);
    }

    public static void deletePicture(Context context, String path) {
        delete(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, path);
    }

    public static void deleteAudio(Context context, String path) {
        delete(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, path);
    }

    private static void delete(Context context, Uri uri, String path) {
        if (path != null) {
            // Rows are matched on their DATA column, the absolute file path.
            context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{path});
            // As on a device, removing the media row removes the file too.
            new File(path).delete();
        }
    }

    // Milliseconds as "mm:ss", or "hh:mm:ss" from one hour.
    public static String updateTime2(int ms) {
        int s = ms / 1000;
        // Example: 3725000 ms → 3725 s → "01:02:05"; below 3600 s it falls to ThisUtils, where
        // 65000 ms gives "01:05".
        if (s >= 3600) {
            return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
        }
        return ThisUtils.updateTime(ms);
    }

    // prefix followed by (end - start) seconds as "mm:ss".
    public static String formatTimeUnit1(String prefix, int endSeconds, int startSeconds) {
        int s = endSeconds - startSeconds;
        // Example: end 125, start 20 → 105 s → prefix + "01:45". Minutes are not capped at 59.
        return prefix + String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
