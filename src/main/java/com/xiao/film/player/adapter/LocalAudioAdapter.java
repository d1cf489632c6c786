/*
 * Lists local audio files with a name, details and a play/pause button, and tracks the one playing
 * row in playPosition. convert shows the pause icon only on that row and wires taps to the
 * listener. updatePlayPosition moves the marker and refreshes both the old and the new row so
 * their icons redraw.
 */
package com.xiao.film.player.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.xiao.film.player.R;
import com.xiao.film.player.entity.MediaModel;

import java.util.List;

public class LocalAudioAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> {
    /**
     * -1 means nothing is playing.
     */
    private int playPosition = -1;

    public LocalAudioAdapter(List<MediaModel> data) {
        super(R.layout.item_local_audio, data);
    }

    private Listener mListener;

    @Override
    protected void convert(@NonNull BaseViewHolder holder, MediaModel item) {
        ImageView imageView = holder.getView(R.id.iv_item);
        int itemPosition = getItemPosition(item);
        //设置不同的播放图标
        if (itemPosition == playPosition) {
            imageView.setImageResource(R.mipmap.ic_pause);
        } else {
            imageView.setImageResource(R.mipmap.ic_play);
        }

        holder.setText(R.id.tv_item1, item.getName());
        holder.setText(R.id.tv_item2, item.getDuration() + "  " + item.getSize() + "  " + item.getMimeType());
        // Without a listener, no click handlers are set by this bind.
        if (mListener != null) {
            holder.getView(R.id.tv_item3).setOnClickListener(view -> mListener.onClick(item));
            // playPosition is the field, read when the tap happens, while itemPosition is this
            // row's index from bind time. The listener can compare the two to tell a tap on the
            // playing row from a switch to another row.
            imageView.setOnClickListener(v -> mListener.onPlay(item, playPosition, itemPosition));
        }
    }

    //更新播放状态
    public void updatePlayPosition(int playPosition) {
        int last = this.playPosition;
        this.playPosition = playPosition;
        // Only real indices are refreshed, so a move from -1 to 3 refreshes row 3 alone.
        if (last != -1)
            notifyItemChanged(last);
        if (this.playPosition != -1)
            notifyItemChanged(this.playPosition);
    }

    public LocalAudioAdapter setListener(Listener listener) {
        mListener = listener;
        return this;
    }

    public interface Listener {

        /**
         * 播放音频
         *
         * @param mediaModel
         */
        void onPlay(MediaModel mediaModel, int playPosition, int itemPosition);

        void onClick(MediaModel mediaModel);
    }


}
