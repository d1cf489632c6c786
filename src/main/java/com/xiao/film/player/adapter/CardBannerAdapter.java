/*
 * Feeds a list of image URL strings into a banner carousel. onCreateHolder builds one full-size
 * ImageView per page in code, with no layout file. onBindView then loads that page's string into
 * the view through Glide and shows the placeholder mipmap until the image arrives.
 */
package com.xiao.film.player.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.xiao.film.player.R;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class CardBannerAdapter extends BannerAdapter<String, CardBannerAdapter.BannerViewHolder> {
    private List<String> data;

    public CardBannerAdapter(List<String> data) {
        super(data);
    }


    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(params);
        // FIT_XY stretches the image to fill the whole page, so the image's aspect ratio is not
        // kept.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);


        return new BannerViewHolder(imageView);
    }

    @Override
    public void onBindView(BannerViewHolder holder, String data, int position, int size) {
        Glide.with(holder.itemView).load(data).placeholder(R.mipmap.placeholder).into(holder.imageView);
    }

   class BannerViewHolder extends RecyclerView.ViewHolder{
        ImageView imageView;

        public BannerViewHolder(@NonNull ImageView  imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }
}
