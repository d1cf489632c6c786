/*
 * Shows media thumbnails with a video badge when flag is 2, and toggles a tick on tap. Ticked
 * items are kept in the public checkMap, keyed by adapter position. Each bind installs a handler
 * that flips its position's entry and refreshes that cell so the tick redraws.
 */
package com.xiao.film.player.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.xiao.film.player.R;
import com.xiao.film.player.entity.MediaModel;

import java.util.HashMap;

public class PickerPhotoAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> {
    public HashMap<Integer, MediaModel> checkMap = new HashMap<>();

    public PickerPhotoAdapter() {
        super(R.layout.item_picker_video);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, MediaModel item) {
        ImageView imageView = holder.getView(R.id.iv_item1);
        Glide.with(getContext()).load(item.getPath()).placeholder(R.mipmap.ic_video).into(imageView);
        holder.setVisible(R.id.layoutVideo, (item.getFlag()) == 2);
        holder.setText(R.id.tv_time, item.getDuration());

        // The handler uses the position read at bind time as its map key, so keys follow row
        // positions and not items.
        int adapterPosition = holder.getAdapterPosition();
        holder.setVisible(R.id.iv_item2, checkMap.containsKey(adapterPosition));
        holder.itemView.setOnClickListener(v -> {
            if (checkMap.containsKey(adapterPosition)) {
                checkMap.remove(adapterPosition);
            } else {
                checkMap.put(adapterPosition, item);
            }
            notifyItemChanged(adapterPosition);
        });
    }
}
