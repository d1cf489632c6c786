// Stand-in for the FFmpegCommand library's run callback: every method is an overridable no-op.
package com.coder.ffmpeg.call;

public abstract class CommonCallBack {
    public void onStart() {
    }

    public void onComplete() {
    }

    public void onCancel() {
    }

    public void onError(int errorCode, String errorMsg) {
    }

    public void onProgress(int progress, long pts) {
    }
}
