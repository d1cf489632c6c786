// Stand-in for the NiceVideoPlayer library's default controller: a bar with the title, play/pause and full screen.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TxVideoPlayerController extends NiceVideoPlayerController {
    private final TextView title, play;

    public TxVideoPlayerController(Context context) {
        super(context);
        // Builds only a title, a play/pause button and a full-screen button, while the library's
        // controller also has a seek bar, play times and a cover image.
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(0x80000000);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        title = text("");
        play = text("播放");
        TextView full = text("全屏");
        bar.addView(title, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(play);
        bar.addView(full);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        play.setOnClickListener(v -> player.toggle());
        full.setOnClickListener(v -> player.enterFullScreen());
    }

    private TextView text(String s) {
        TextView tv = new TextView(getContext());
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setTextColor(Color.WHITE);
        tv.setText(s);
        return tv;
    }

    public void setTitle(String s) {
        title.setText(s);
    }

    @Override
    protected void onPlayStateChanged(boolean playing) {
        play.setText(playing ? "暂停" : "播放");
    }
}
