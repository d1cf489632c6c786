/*
 * Single-choice video list in which each row shows a rounded thumbnail, a name and a duration.
 * checkPosition holds the selected index. convert sets the colors and tick icon by comparing
 * checkPosition with the row's list index. A tap selects the row, or clears it if it was already
 * selected, then refreshes the changed rows and reports the new choice, or null, to the listener.
 */
package com.xiao.film.player.adapter;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.xiao.film.player.R;
import com.xiao.film.player.entity.MediaModel;

import java.util.List;

public class PickerVideoAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> {
    /**
     * -1 means no row is selected.
     */
    private int checkPosition = -1;
    private Listener mListener;
    private final int textView2Color = Color.parseColor("#828282");
    private final int checkColor = Color.parseColor("#FF4E20");

    public PickerVideoAdapter(List<MediaModel> data) {
        super(R.layout.item_picker_video1, data);
    }


    @Override
    protected void convert(@NonNull BaseViewHolder holder, MediaModel item) {
        ImageView imageView = holder.getView(R.id.iv_item1);
        Glide.with(getContext()).load(item.getPath())
                .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(20)))
                .placeholder(R.mipmap.ic_video).error(R.mipmap.ic_video).into(imageView);

        TextView textView1 = holder.getView(R.id.tv_item1);
        TextView textView2 = holder.getView(R.id.tv_item2);

        textView1.setText(item.getName());
        textView2.setText(item.getDuration());

        int itemPosition = getItemPosition(item);
        //设置不同的字体设置
        if (checkPosition == itemPosition) {
            textView1.setTextColor(checkColor);
            textView2.setTextColor(checkColor);
            holder.setImageResource(R.id.iv_item2, R.mipmap.ic_picker_t);
        } else {
            textView1.setTextColor(Color.WHITE);
            textView2.setTextColor(textView2Color);
            holder.setImageResource(R.id.iv_item2, R.mipmap.ic_picker_f);
        }
        //影藏最后一个横分割线
        holder.setGone(R.id.iv_item3, itemPosition == getItemCount() - 1);

        holder.itemView.setOnClickListener(v -> {
            int lastCheckPosition = checkPosition;//记录上一次选中的位置
            // itemPosition was captured when the row bound. Comparing it with the current
            // checkPosition tells a second tap on the selected row from a tap on another row.
            if (checkPosition == itemPosition) {//如果和当前选中的位置一样，那么就取消当前选择的
                checkPosition = -1;
                notifyItemChanged(itemPosition);
                if (mListener != null)
                    mListener.updateCheck(null);
            } else {//不一样了，那么就更新最新的选择
                // For example, moving the selection from row 2 to row 5 refreshes row 2 to clear
                // its tick and row 5 to draw it.
                checkPosition = itemPosition;
                notifyItemChanged(lastCheckPosition);//去掉上一次的选择UI
                notifyItemChanged(checkPosition);//设置选中的UI
                if (mListener != null)
                    mListener.updateCheck(item);
            }
        });
    }


    public PickerVideoAdapter setListener(Listener listener) {
        mListener = listener;
        return this;
    }

    public interface Listener {
        void updateCheck(MediaModel mediaModel);
    }
}
