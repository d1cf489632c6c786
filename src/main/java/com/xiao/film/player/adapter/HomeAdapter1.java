/*
 * Shows each row as six poster tiles. A row's item is a list of DataModel entries, and entries 0
 * to 5 fill tiles 1 to 6 with an image and a title. Tapping a tile passes the tile index and the
 * row's adapter position to the listener, so the caller can find the entry by row and then by
 * tile.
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

public class HomeAdapter1 extends BaseQuickAdapter<List<DataModel>, BaseViewHolder> {
    /**
     * Set only by the constructor and called with no null check, so a non-null listener must be
     * passed.
     */
    private ImgClickListener imgClickListener;

    public interface ImgClickListener {
        void imgClick(int position, int adapterPosition);
    }

    public HomeAdapter1(List<List<DataModel>> data, ImgClickListener imgClickListener) {
        super(R.layout.home_cell1, data);
        this.imgClickListener = imgClickListener;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, List<DataModel> item) {
        // Each row list needs at least six entries, because get(0) through get(5) are read while
        // the row binds.
        Glide.with(getContext()).load(item.get(0).getImg()).placeholder(R.mipmap.placeholder).into((ImageView) holder.findView(R.id.img1));
        holder.setText(R.id.title1, item.get(0).getTitle());

        Glide.with(getContext()).load(item.get(1).getImg()).placeholder(R.mipmap.placeholder).into((ImageView) holder.findView(R.id.img2));
        holder.setText(R.id.title2, item.get(1).getTitle());

        Glide.with(getContext()).load(item.get(2).getImg()).placeholder(R.mipmap.placeholder).into((ImageView) holder.findView(R.id.img3));
        holder.setText(R.id.title3, item.get(2).getTitle());

        Glide.with(getContext()).load(item.get(3).getImg()).placeholder(R.mipmap.placeholder).into((ImageView) holder.findView(R.id.img4));
        holder.setText(R.id.title4, item.get(3).getTitle());

        Glide.with(getContext()).load(item.get(4).getImg()).placeholder(R.mipmap.placeholder).into((ImageView) holder.findView(R.id.img5));
        holder.setText(R.id.title5, item.get(4).getTitle());

        Glide.with(getContext()).load(item.get(5).getImg()).placeholder(R.mipmap.placeholder).into((ImageView) holder.findView(R.id.img6));
        holder.setText(R.id.title6, item.get(5).getTitle());

        // getAdapterPosition is read when the tap happens, not when the row binds. The reported
        // row therefore follows moves, and it can be -1 (RecyclerView.NO_POSITION) if the row is
        // being removed.
        holder.findView(R.id.img1).setOnClickListener(view -> imgClickListener.imgClick(0, holder.getAdapterPosition()));
        holder.findView(R.id.img2).setOnClickListener(view -> imgClickListener.imgClick(1, holder.getAdapterPosition()));
        holder.findView(R.id.img3).setOnClickListener(view -> imgClickListener.imgClick(2, holder.getAdapterPosition()));
        holder.findView(R.id.img4).setOnClickListener(view -> imgClickListener.imgClick(3, holder.getAdapterPosition()));
        holder.findView(R.id.img5).setOnClickListener(view -> imgClickListener.imgClick(4, holder.getAdapterPosition()));
        holder.findView(R.id.img6).setOnClickListener(view -> imgClickListener.imgClick(5, holder.getAdapterPosition()));
    }
}
