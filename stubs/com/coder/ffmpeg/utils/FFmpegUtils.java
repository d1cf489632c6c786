// Stand-in for the FFmpegCommand library's command builder.
package com.coder.ffmpeg.utils;

public class FFmpegUtils {
    /** Encodes the audio stream of src as AAC into target, without the video. */
    public static String[] extractAudio(String src, String target) {
        return new String[]{"ffmpeg", "-y", "-i", src, "-vn", "-acodec", "aac", target};
    }
}
