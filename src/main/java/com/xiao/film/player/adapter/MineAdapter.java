/*
 * Each list element is a drawable resource id set directly as the row image, so the list must hold
 * resource ids and not arbitrary numbers.
 */
package com.xiao.film.player.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.xiao.film.player.R;

import java.util.List;

public class MineAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    public MineAdapter(List<Integer> data) {
        super(R.layout.item_mine, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, Integer item) {
        holder.setImageResource(R.id.iv_item, item);
    }
}
