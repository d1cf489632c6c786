/*
 * Binds DataModel entries to the review_cell2 layout. Glide loads getImg into the img view, and
 * getZhuyan, not getTitle, fills title1. The adapter keeps no state of its own and sets no click
 * handlers.
 */
package com.xiao.film.player.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.xiao.film.player.R;
import com.xiao.film.player.entity.DataModel;

import java.util.List;

/**
 * Each item shows one poster image with a placeholder and one line of text from getZhuyan.
 */
public class ReviewAdapter extends BaseQuickAdapter<DataModel, BaseViewHolder> {
    public ReviewAdapter( List<DataModel> data) {
        super(R.layout.review_cell2, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, DataModel item) {
        Glide.with(getContext()).load(item.getImg()).placeholder(R.mipmap.placeholder).into((ImageView) holder.findView(R.id.img));
        holder.setText(R.id.title1, item.getZhuyan());
    }

}
