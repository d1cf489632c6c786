/*
 * Static file helpers: unique names for output files, byte-for-byte copy, single-file delete and
 * recursive folder delete. The only shared state is the name counter.
 */
package com.xiao.film.player.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class FileUtils {
    private static final AtomicInteger COUNTER = new AtomicInteger();

    // Time stamp plus a counter, so two calls never give the same name.
    public static String getRandomFileName() {
        // Pattern yyyyMMdd_HHmmssSSS, then '_' and a counter that starts at 1 in each process. A
        // new SimpleDateFormat per call avoids sharing one across threads, since that class is not
        // thread-safe.
        return new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US).format(new Date()) + "_" + COUNTER.incrementAndGet();
    }

    public static String getRandomFileName(String prefix) {
        return prefix + getRandomFileName();
    }

    public static boolean copyFile(String src, String dst) {
        File out = new File(dst);
        // A bare file name has no parent, hence the null check.
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        try (InputStream in = new FileInputStream(src); OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at end of file, which ends the loop.
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // Failure is reported only through the return value and a stack trace.
            return false;
        }
    }

    public static void delFile(String path) {
        if (path != null) {
            // The delete result is ignored, so a missing file is not an error.
            new File(path).delete();
        }
    }

    // Removes the folder and everything in it.
    public static void deleteDirectory(String path) {
        File dir = new File(path);
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Depth-first: children go first because File.delete fails on a non-empty folder.
                // A plain file path also works, since listFiles returns null for it.
                deleteDirectory(child.getPath());
            }
        }
        dir.delete();
    }
}
