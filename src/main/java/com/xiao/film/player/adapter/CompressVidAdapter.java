/*
 * Lists videos as thumbnails with durations and can mark one row with a compression status label.
 * Callers report progress through setCompressPosition, which stores the row index and value and
 * refreshes the affected rows. convert compares each row's list index with the stored index to
 * decide whether the label shows and what it says.
 */
package com.xiao.film.player.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;
import com.xiao.film.player.R;
import com.xiao.film.player.entity.MediaModel;

import java.util.List;

public class CompressVidAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> {
    /**
     * -1 means no row is marked, so every label stays hidden.
     */
    private int compressPosition = -1;
    /**
     * 100 reads as done and -100 as failed. Any other value is shown as a percentage, e.g. 42
     * shows "压缩中 42%".
     */
    private int compressProgress;

    public CompressVidAdapter(List<MediaModel> data) {
        super(R.layout.item_compress_vid, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, MediaModel item) {
        QMUIRadiusImageView2 imageView = holder.getView(R.id.qiv2_item);
        Glide.with(getContext()).load(item.getPath()).into(imageView);
        holder.setText(R.id.tv_item1, item.getDuration());
        // getItemPosition finds the item's index in the data list, so rows are matched by data
        // position and not by holder.
        int itemPosition = getItemPosition(item);
        TextView textView = holder.getView(R.id.tv_item2);
        if (itemPosition == compressPosition) {
            textView.setVisibility(View.VISIBLE);
            if (compressProgress == 100) {
                textView.setText("压缩完成~");
            } else if (compressProgress == -100) {
                textView.setText("压缩失败！");
            } else {
                textView.setText("压缩中 " + compressProgress + "%");
            }
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    public void setCompressPosition(int compressPosition, int compressProgress) {
        int oldPosition = this.compressPosition;
        this.compressPosition = compressPosition;
        this.compressProgress = compressProgress;
        // The newly marked row is refreshed, and a row marked earlier too, so it hides its label.
        notifyItemChanged(compressPosition);
        if (oldPosition != -1 && oldPosition != compressPosition) {
            notifyItemChanged(oldPosition);
        }
    }
}
