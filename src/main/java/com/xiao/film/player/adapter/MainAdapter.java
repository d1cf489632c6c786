/*
 * Shows one image per row, set from the drawable resource id returned by each MainModel's getIcon.
 */
package com.xiao.film.player.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.xiao.film.player.R;
import com.xiao.film.player.entity.MainModel;

import java.util.List;

public class MainAdapter extends BaseQuickAdapter<MainModel, BaseViewHolder> {

    public MainAdapter(List<MainModel> data) {
        super(R.layout.item_main, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, MainModel item) {
        holder.setImageResource(R.id.iv_item, item.getIcon());
    }
}
