/*
 * Lists the device's videos, as found by MediaUtils.loadVideos, in a vertical list and plays a
 * tapped one in SimplePlayer. The adapter is created before the load so that the callback can
 * append results to it. The empty placeholder shows when the load returns null or nothing.
 */
package com.xiao.film.player.activity.function;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.xiao.film.player.R;
import com.xiao.film.player.adapter.ShipinAdapter;
import com.xiao.film.player.entity.MediaModel;
import com.xiao.film.player.gdt.ADActivity;
import com.xiao.film.player.util.MediaUtils;

import java.util.ArrayList;

public class MyLocationVideoActivity extends ADActivity {


    @BindView(R.id.list)
    RecyclerView list;

    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;

    @BindView(R.id.empty_view)
    ImageView empty_view;
    private ShipinAdapter mAdapter;
    /**
     * Last tapped item; it is set on each click and used only to pass its name and path to the
     * player.
     */
    private MediaModel mItem;

    @BindView(R.id.bannerView)
    FrameLayout bannerView;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_myvideo;
    }

    @Override
    protected boolean useDialogAd() {
        return true;
    }

    @Override
    protected int useBannerAd() {
        return R.id.bannerView;
    }

    @Override
    protected boolean useVideoAd() {
        return false;
    }

    @Override
    protected void onVideoADClosed() {

    }

    @Override
    protected void onDialogADClosed() {

    }

    @Override
    protected void init() {
        topbar.setTitle("本地视频");
        topbar.addLeftImageButton(R.mipmap.icon_back, R.id.top_bar_right_image).setOnClickListener(v -> finish());
        mAdapter = new ShipinAdapter();
        MediaUtils.loadVideos(mActivity, new MediaUtils.LoadMediaCallback() {
            @Override
            public void callback(ArrayList<MediaModel> mediaInfos) {
                // Results are added to the existing adapter rather than swapped in, so a second
                // callback would append to what is already listed.
                if (mediaInfos != null && mediaInfos.size() > 0) {
                    empty_view.setVisibility(View.GONE);
                    mAdapter.addData(mediaInfos);
                } else {
                    empty_view.setVisibility(View.VISIBLE);
                }
            }
        });

        // Attaching the adapter after the load call still works if the callback has already run,
        // because the data lives in the adapter, not in the view.
        list.setLayoutManager(new LinearLayoutManager(mActivity));
        list.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            mItem=mAdapter.getItem(position);
            SimplePlayer.playVideo(mActivity,mItem.getName(),mItem.getPath());
        });

        showSecondPage_OneBanner();
    }
}
