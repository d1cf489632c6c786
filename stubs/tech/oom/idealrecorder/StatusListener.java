// Stand-in for the IdealRecorder library's status callbacks (all called on the main thread).
package tech.oom.idealrecorder;

public interface StatusListener {
    void onStartRecording();

    void onStopRecording();

    void onRecordData(short[] data, int length);

    void onFileSaveFailed(String error);

    void onFileSaveSuccess(String fileUri);
}
