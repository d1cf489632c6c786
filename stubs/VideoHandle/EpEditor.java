// Stand-in for the EpMedia editor: runs the installed ffmpeg program on a background thread.
package VideoHandle;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EpEditor {

    public static class OutputOption {
        final String outPath;
        int width, height;

        public OutputOption(String outPath) {
            this.outPath = outPath;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }

    public static void exec(EpVideo v, OutputOption out, OnEditorListener l) {
        List<String> a = new ArrayList<>();
        if (v.clipStart >= 0) a.addAll(Arrays.asList("-ss", "" + v.clipStart, "-t", "" + v.clipLength));
        a.addAll(Arrays.asList("-i", v.path));
        List<String> f = new ArrayList<>();
        if (v.crop) f.add("crop=" + even(v.cropW) + ":" + even(v.cropH) + ":" + (int) v.cropX + ":" + (int) v.cropY);
        if (v.angle == 90) f.add("transpose=1");
        if (v.angle == 180) f.add("hflip,vflip");
        if (v.angle == 270) f.add("transpose=2");
        if (v.mirror) f.add("hflip");
        if (!f.isEmpty()) a.addAll(Arrays.asList("-vf", String.join(",", f)));
        a.add(out.outPath);
        run(a, l);
    }

    public static void merge(List<EpVideo> videos, OutputOption out, OnEditorListener l) {
        new Thread(() -> {
            boolean audio = true;
            for (EpVideo v : videos) audio &= !probe(v.path, "-select_streams", "a", "-show_entries", "stream=index").isEmpty();
            List<String> a = new ArrayList<>();
            StringBuilder f = new StringBuilder(), cat = new StringBuilder();
            String w = "" + out.width, h = "" + out.height;
            for (int i = 0; i < videos.size(); i++) {
                a.addAll(Arrays.asList("-i", videos.get(i).path));
                f.append("[").append(i).append(":v]scale=").append(w).append(":").append(h)
                        .append(":force_original_aspect_ratio=decrease,pad=").append(w).append(":").append(h)
                        .append(":(ow-iw)/2:(oh-ih)/2,setsar=1[v").append(i).append("];");
                cat.append("[v").append(i).append("]").append(audio ? "[" + i + ":a]" : "");
            }
            f.append(cat).append("concat=n=").append(videos.size()).append(":v=1:a=").append(audio ? "1[v][a]" : "0[v]");
            a.addAll(Arrays.asList("-filter_complex", f.toString(), "-map", "[v]"));
            if (audio) a.addAll(Arrays.asList("-map", "[a]"));
            a.addAll(Arrays.asList("-vsync", "vfr", out.outPath));
            ffmpeg(a, l);
        }).start();
    }

    /** cmd: ffmpeg's arguments without the program name, separated by whitespace. */
    public static void execCmd(String cmd, long duration, OnEditorListener l) {
        execCmd(cmd.trim().split("\\s+"), duration, l);
    }

    /** cmd: ffmpeg's arguments without the program name, one per element. */
    public static void execCmd(String[] cmd, long duration, OnEditorListener l) {
        // duration is ignored in this stub, and progress is reported only once, as 1, after ffmpeg
        // exits with a non-empty output; EpMedia uses duration to report progress while the
        // command runs.
        run(new ArrayList<>(Arrays.asList(cmd)), l);
    }

    private static void run(List<String> args, OnEditorListener l) {
        new Thread(() -> ffmpeg(args, l)).start();
    }

    private static void ffmpeg(List<String> args, OnEditorListener l) {
        File out = new File(args.get(args.size() - 1));
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-y"));
        cmd.addAll(args);
        int rc;
        try {
            rc = new ProcessBuilder(cmd).redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
        } catch (Exception e) {
            rc = -1;
        }
        if (rc == 0 && out.length() > 0) {
            l.onProgress(1f);
            l.onSuccess();
        } else {
            out.delete();
            l.onFailure();
        }
    }

    private static int even(float v) {
        return (int) v / 2 * 2;
    }

    /** Runs ffprobe quietly on path and returns its trimmed output ("" on failure). */
    public static String probe(String path, String... args) {
        List<String> cmd = new ArrayList<>(Arrays.asList("ffprobe", "-v", "error"));
        cmd.addAll(Arrays.asList(args));
        cmd.addAll(Arrays.asList("-of", "default=nw=1:nk=1", path));
        try {
            Process p = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String s = new String(p.getInputStream().readAllBytes()).trim();
            return p.waitFor() == 0 ? s : "";
        } catch (Exception e) {
            return "";
        }
    }
}
