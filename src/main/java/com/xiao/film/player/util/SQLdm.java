/*
 * Returns movie records of one type from a SQLite file shipped in assets. The first call copies
 * the asset into the app's database folder; later calls reuse that copy and open it read-only.
 * Each row becomes a DataModel filled through its setters, in id order.
 */
package com.xiao.film.player.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.xiao.film.player.App;
import com.xiao.film.player.entity.DataModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the bundled movie database (assets/movie.db).
 */
public class SQLdm {
    private static final String DB_NAME = "movie.db";

    /**
     * File copying and the query run on the calling thread; an unknown type gives an empty list.
     */
    public static List<DataModel> queryDataList(String type) {
        List<DataModel> list = new ArrayList<>();
        Context context = App.getContext();
        File file = context.getDatabasePath(DB_NAME);
        // Once the copy exists it is reused as is, so a changed asset reaches only fresh installs
        // or cleared data.
        if (!file.exists()) {
            // First use: copy the asset to the app's database folder.
            file.getParentFile().mkdirs();
            try (InputStream in = context.getAssets().open(DB_NAME);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // The partial copy is deleted so the next call copies again instead of opening a
                // broken file; this call returns the empty list.
                file.delete();
                return list;
            }
        }
        // SQLiteDatabase and Cursor are Closeable, so both close when the block ends.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("SELECT title, zhuyan, img, content, type FROM movie WHERE type = ? ORDER BY id",
                     new String[]{type})) {
            while (c.moveToNext()) {
                DataModel model = new DataModel();
                // Indices follow the SELECT list: 0 title, 1 zhuyan, 2 img, 3 content, 4 type.
                model.setTitle(c.getString(0));
                model.setZhuyan(c.getString(1));
                model.setImg(c.getString(2));
                model.setContent(c.getString(3));
                model.setType(c.getString(4));
                list.add(model);
            }
        }
        return list;
    }
}
