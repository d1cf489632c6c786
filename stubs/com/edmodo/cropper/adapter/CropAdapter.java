// Stand-in for the cropper's ratio list adapter: one tappable text per crop ratio, the chosen one in the check colour.
package com.edmodo.cropper.adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.edmodo.cropper.model.CropModel;

import java.util.Arrays;
import java.util.List;

public class CropAdapter extends RecyclerView.Adapter<CropAdapter.Holder> {
    public interface Listener {
        void onItemClick(CropModel model);
    }

    private final List<CropModel> models = Arrays.asList(new CropModel("自由", false, 0, 0),
            new CropModel("1:1", true, 1, 1), new CropModel("3:4", true, 3, 4), new CropModel("4:3", true, 4, 3),
            new CropModel("9:16", true, 9, 16), new CropModel("16:9", true, 16, 9));
    private int checked, checkColor = Color.YELLOW;
    private Listener listener;

    public CropAdapter setCheckColor(int checkColor) {
        this.checkColor = checkColor;
        return this;
    }

    public CropAdapter setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView tv = new TextView(parent.getContext());
        int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setGravity(Gravity.CENTER);
        return new Holder(tv);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        TextView tv = (TextView) holder.itemView;
        tv.setText(models.get(position).getName());
        tv.setTextColor(position == checked ? checkColor : Color.DKGRAY);
        tv.setOnClickListener(v -> {
            int pos = holder.getBindingAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return;
            int old = checked;
            checked = pos;
            notifyItemChanged(old);
            notifyItemChanged(pos);
            if (listener != null) listener.onItemClick(models.get(pos));
        });
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView itemView) {
            super(itemView);
        }
    }
}
