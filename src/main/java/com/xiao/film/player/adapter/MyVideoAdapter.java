/*
 * Shows a rounded thumbnail for each video, loaded by Glide from its path, with a fallback mipmap
 * while loading. The iv_item overlay is shown only for items whose flag equals 2.
 */
package com.xiao.film.player.adapter;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;
import com.xiao.film.player.R;
import com.xiao.film.player.entity.MediaModel;

import java.util.List;

public class MyVideoAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> {

    public MyVideoAdapter(List<MediaModel> data) {
        super(R.layout.item_my_video, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, MediaModel item) {
        QMUIRadiusImageView2 imageView = holder.getView(R.id.qiv2_item);
        Glide.with(getContext()).load(item.getPath()).placeholder(R.mipmap.ic_my_video).into(imageView);
        // setGone hides the overlay for every other flag value, so it takes no layout space.
        holder.setGone(R.id.iv_item, item.getFlag() != 2);
    }
}
