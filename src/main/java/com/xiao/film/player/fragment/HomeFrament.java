/*
 * Builds a recommendation list that plays a video ad before opening a chosen item. init loads the
 * rows SQLdm returns for the "电影" key and splits them into groups of six. It hands the groups to
 * HomeAdapter1, which shows one group per row. Tapping an image stores that item in clickItem and
 * calls showVideoAD. The onVideoADClosed override then opens the stored item in
 * ArticleDetailActivity.
 */
package com.xiao.film.player.fragment;

import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.xiao.film.player.R;
import com.xiao.film.player.activity.ArticleDetailActivity;
import com.xiao.film.player.adapter.HomeAdapter1;
import com.xiao.film.player.entity.DataModel;
import com.xiao.film.player.gdt.ADFragment;
import com.xiao.film.player.util.SQLdm;

import java.util.ArrayList;
import java.util.List;

public class HomeFrament extends ADFragment {

    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;
    @BindView(R.id.list)
    RecyclerView list;
    private HomeAdapter1 homeAdapter1;
    /**
     * Item from the latest image tap; it stays null until the first tap, which onVideoADClosed
     * checks.
     */
    private DataModel clickItem;

    @Override
    protected void init() {
        topBar.setTitle("影片推荐");
        List<DataModel> list = SQLdm.queryDataList("电影");
        List<List<DataModel>> dataModels = new ArrayList<>();
        List<DataModel> dataModelList = new ArrayList<>();
        // Position inside the current group, from 0 to 5; the item added while j is 5 closes the
        // group.
        int j = 0;
        for (int i = 0; i < list.size(); i++) {
            Log.d("HomeFragment","j = "+j);
            Log.d("HomeFragment","i = "+i);

            dataModelList.add(list.get(i));
            // Trace: items 0 to 4 raise j to 5, and item 5 makes the group six long, so it is
            // stored and j returns to 0. With 14 items this gives two rows of six, and the last
            // two stay in dataModelList, which is never added.
            if (j > 4) {
                if (dataModelList.size() < 6) {
                    break;
                }
                Log.d("HomeFragment","tempList = "+dataModelList.size());
                dataModels.add(dataModelList);
                // A fresh list is needed because the stored group is held by reference in
                // dataModels.
                dataModelList=new  ArrayList<>();
                j = 0;
            } else {
                j++;
            }
        }

        homeAdapter1 = new HomeAdapter1(dataModels, new HomeAdapter1.ImgClickListener() {
            @Override
            public void imgClick(int position, int adapterPosition) {
                // adapterPosition selects the row list and position selects the item inside it; the
                // item is held until the ad closes.
                clickItem = homeAdapter1.getItem(adapterPosition).get(position);
                showVideoAD();
            }
        });

        this.list.setLayoutManager(new LinearLayoutManager(requireContext()));
        this.list.setAdapter(homeAdapter1);
    }

    @Override
    protected void onVideoADClosed() {
        // Posting through the list's queue runs the detail launch on the main thread, after the ad
        // close callback returns.
        list.post(() -> {
            if (clickItem != null) {
                ArticleDetailActivity.showDetail(getContext(), clickItem);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_ui;
    }

    @Override
    protected void onDialogADClosed() {

    }
}
