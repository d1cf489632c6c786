// Stand-in for the FFmpegCommand library's runner: runs the installed ffmpeg program in the calling thread.
package com.coder.ffmpeg.jni;

import com.coder.ffmpeg.call.CommonCallBack;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayDeque;

public class FFmpegCommand {
    /** cmd starts with "ffmpeg" and ends with the output path. */
    public static void runCmd(String[] cmd, CommonCallBack cb) {
        cb.onStart();
        ArrayDeque<String> tail = new ArrayDeque<>();
        int rc;
        try {
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            p.getOutputStream().close();
            BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
            for (String line; (line = r.readLine()) != null; ) {
                tail.add(line);
                if (tail.size() > 5) tail.poll();
            }
            rc = p.waitFor();
        } catch (Exception e) {
            tail.add(String.valueOf(e));
            rc = -1;
        }
        if (rc == 0) {
            cb.onComplete();
        } else {
            new File(cmd[cmd.length - 1]).delete();
            cb.onError(rc, String.join("\n", tail));
        }
    }
}
