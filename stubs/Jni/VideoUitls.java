// Stand-in for EpMedia's media info helper: asks the installed ffprobe program.
package Jni;

import VideoHandle.EpEditor;

public class VideoUitls {
    /** Duration of the media at path in microseconds, 0 on failure. */
    public static long getDuration(String path) {
        try {
            return (long) (Double.parseDouble(EpEditor.probe(path, "-show_entries", "format=duration")) * 1_000_000);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
