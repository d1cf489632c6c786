/*
 * Binds each DataModel to the share_cell2 layout. Glide loads getImg into the img view with the
 * placeholder mipmap, and the getZhuyan text fills title1. The adapter keeps no state and sets no
 * click handlers.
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

public class ShareAdapter extends BaseQuickAdapter<DataModel, BaseViewHolder> {
    public ShareAdapter(List<DataModel> data) {
        super(R.layout.share_cell2, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, DataModel item) {
        Glide.with(getContext()).load(item.getImg()).placeholder(R.mipmap.placeholder).into((ImageView) holder.findView(R.id.img));
        holder.setText(R.id.title1, item.getZhuyan());
    }

}
