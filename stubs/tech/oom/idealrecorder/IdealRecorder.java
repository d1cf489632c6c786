// Stand-in for the IdealRecorder library: records PCM with AudioRecord into a WAV file.
package tech.oom.idealrecorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;

import java.io.RandomAccessFile;
import java.util.Arrays;

public class IdealRecorder {
    private static final IdealRecorder INSTANCE = new IdealRecorder();
    private final Handler main = new Handler(Looper.getMainLooper());
    private String path;
    private RecordConfig config;
    private long maxTime = Long.MAX_VALUE;
    private StatusListener listener;
    private volatile Thread worker;

    public static class RecordConfig {
        final int audioSource, sampleRate, channelConfig, audioFormat;

        public RecordConfig(int audioSource, int sampleRate, int channelConfig, int audioFormat) {
            this.audioSource = audioSource;
            this.sampleRate = sampleRate;
            this.channelConfig = channelConfig;
            this.audioFormat = audioFormat;
        }
    }

    public static IdealRecorder getInstance() {
        return INSTANCE;
    }

    public void setRecordFilePath(String path) {
        this.path = path;
    }

    public IdealRecorder setRecordConfig(RecordConfig config) {
        this.config = config;
        return this;
    }

    /** ms */
    public IdealRecorder setMaxRecordTime(int maxTime) {
        this.maxTime = maxTime;
        return this;
    }

    public IdealRecorder setVolumeInterval(int interval) {
        // Ignores the interval and never reports volume, while the library uses it to pace its
        // onVoiceVolume callback.
        return this;
    }

    public void setStatusListener(StatusListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (worker != null) return;
        final RecordConfig c = config;
        final String file = path;
        final StatusListener l = listener;
        Thread t = new Thread(() -> {
            String error = null;
            int channels = c.channelConfig == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
            AudioRecord ar = null;
            try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                int size = Math.max(AudioRecord.getMinBufferSize(c.sampleRate, c.channelConfig, c.audioFormat), 2048);
                ar = new AudioRecord(c.audioSource, c.sampleRate, c.channelConfig, c.audioFormat, size);
                if (ar.getState() != AudioRecord.STATE_INITIALIZED) throw new IllegalStateException("AudioRecord failed to initialise");
                out.setLength(0);
                out.write(new byte[44]);
                ar.startRecording();
                main.post(l::onStartRecording);
                short[] buf = new short[size / 2];
                byte[] bytes = new byte[buf.length * 2];
                long begin = System.nanoTime(), samples = 0;
                while (worker == Thread.currentThread() && (System.nanoTime() - begin) / 1_000_000 < maxTime) {
                    int n = ar.read(buf, 0, buf.length);
                    if (n < 0) throw new IllegalStateException("AudioRecord read error " + n);
                    for (int i = 0; i < n; i++) {
                        bytes[2 * i] = (byte) buf[i];
                        bytes[2 * i + 1] = (byte) (buf[i] >> 8);
                    }
                    out.write(bytes, 0, 2 * n);
                    final short[] data = Arrays.copyOf(buf, n);
                    main.post(() -> l.onRecordData(data, data.length));
                    // Keeps to real time when read() returns faster than the audio arrives.
                    samples += n;
                    long ahead = samples * 1000 / ((long) c.sampleRate * channels) - (System.nanoTime() - begin) / 1_000_000;
                    if (ahead > 0) Thread.sleep(ahead);
                }
                ar.stop();
                writeHeader(out, c.sampleRate, channels);
            } catch (Exception e) {
                // Every failure, a recorder that cannot start included, ends in onFileSaveFailed,
                // while the library reports recorder errors through onRecordError.
                error = String.valueOf(e.getMessage());
            } finally {
                if (ar != null) ar.release();
                if (worker == Thread.currentThread()) worker = null;
            }
            final String err = error;
            main.post(() -> {
                l.onStopRecording();
                if (err == null) l.onFileSaveSuccess(file);
                else l.onFileSaveFailed(err);
            });
        });
        worker = t;
        t.start();
    }

    public void stop() {
        worker = null;
    }

    private static void writeHeader(RandomAccessFile out, int rate, int channels) throws java.io.IOException {
        int data = (int) out.length() - 44;
        out.seek(0);
        out.writeBytes("RIFF");
        out.writeInt(Integer.reverseBytes(36 + data));
        out.writeBytes("WAVEfmt ");
        out.writeInt(Integer.reverseBytes(16));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeShort(Short.reverseBytes((short) channels));
        out.writeInt(Integer.reverseBytes(rate));
        out.writeInt(Integer.reverseBytes(rate * channels * 2));
        out.writeShort(Short.reverseBytes((short) (channels * 2)));
        out.writeShort(Short.reverseBytes((short) 16));
        out.writeBytes("data");
        out.writeInt(Integer.reverseBytes(data));
    }
}
