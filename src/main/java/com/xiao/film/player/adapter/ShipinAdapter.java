/*
 * Binds one MediaModel into each row of the local video list; BaseQuickAdapter calls convert with
 * the holder for a row and the item at that position.
 */
package com.xiao.film.player.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.xiao.film.player.R;
import com.xiao.film.player.entity.MediaModel;

/**
 * Local video rows: thumbnail, name and duration.
 */
public class ShipinAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> {

    public ShipinAdapter() {
        super(R.layout.item_shipin);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, MediaModel item) {
        ImageView imageView = holder.getView(R.id.iv_item1);
        // Glide decodes a frame from the local file path as the thumbnail and shows ic_video until
        // it is ready.
        Glide.with(getContext()).load(item.getPath()).placeholder(R.mipmap.ic_video).into(imageView);
        holder.setText(R.id.tv_item1, item.getName());
        // getDuration supplies formatted text such as "01:05", not the raw milliseconds.
        holder.setText(R.id.tv_item2, item.getDuration());
    }
}
