/*
 * Grid picker that lets the user tick up to maxCheckSize items. The adapter is its own item click
 * listener, so a tap toggles the item in checkModels and refreshes only that cell. convert draws
 * the tick from that list and shows a duration for any flag other than 0. Callers read the ticked
 * items, in tap order, through getCheckModels.
 */
package com.xiao.film.player.adapter;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.xiao.film.player.R;
import com.xiao.film.player.entity.MediaModel;

import java.util.ArrayList;
import java.util.List;

public class PickerMediaAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> implements OnItemClickListener {
    /**
     * Keeps the order in which items were ticked. contains and remove depend on MediaModel's
     * equals.
     */
    private final ArrayList<MediaModel> checkModels = new ArrayList<>();
    private final int maxCheckSize;

    public PickerMediaAdapter(List<MediaModel> data, int maxCheckSize) {
        super(R.layout.item_picker_media, data);
        setOnItemClickListener(this);
        this.maxCheckSize = maxCheckSize;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, MediaModel item) {
        QMUIRadiusImageView2 qmuiRadiusImageView2 = holder.getView(R.id.qiv2_item);
        Glide.with(getContext()).load(item.getPath()).into(qmuiRadiusImageView2);
        RadioButton radioButton = holder.getView(R.id.rb_item);
        radioButton.clearFocus();
        // The tick state comes only from checkModels, so a recycled cell never keeps the previous
        // item's tick.
        radioButton.setChecked(checkModels.contains(item));
        TextView textView = holder.getView(R.id.tv_item);
        if (item.getFlag() == 0) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(item.getDuration());
        }
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        MediaModel item = getItem(position);
        if (checkModels.contains(item)) {
            checkModels.remove(item);
            notifyItemChanged(position);
        } else if (checkModels.size() < maxCheckSize) {
            checkModels.add(item);
            notifyItemChanged(position);
        } else {
            // The unit in the message follows the tapped item's flag: 0 gives pictures, any other
            // value gives videos.
            String tips = item.getFlag() == 0 ? "张图片" : "个视频";
            new QMUIDialog.MessageDialogBuilder(getContext())
                    .setMessage("最多" + maxCheckSize + tips + "！")
                    .addAction("确定", (dialog, index) -> dialog.dismiss()).show();
        }
    }

    public ArrayList<MediaModel> getCheckModels() {
        // Returns the adapter's own list, so changes made by the caller alter which cells show as
        // ticked.
        return checkModels;
    }
}
