/*
 * Shows one of three movie grids, chosen by the "title" intent extra, in two columns under a top
 * bar with a back button and a banner ad. init first loads a list through SQLdm.queryDataList and
 * sets the empty placeholder from it. The switch then either replaces that list with every
 * DataModel row stored through LitePal, or shows a fixed index slice of it. Tapping an item in
 * either slice opens ArticleDetailActivity and stores the item through LitePal unless a row with
 * the same title already exists; those stored rows are what the first branch lists.
 */
package com.xiao.film.player.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.xiao.film.player.R;
import com.xiao.film.player.adapter.ShareAdapter;
import com.xiao.film.player.entity.DataModel;
import com.xiao.film.player.gdt.ADActivity;
import com.xiao.film.player.util.SQLdm;

import java.util.List;

import org.litepal.LitePal;

public class ShareActivty extends ADActivity {

    @BindView(R.id.list)
    RecyclerView list;

    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;

    @BindView(R.id.empty_view)
    ImageView empty_view;

    private ShareAdapter adapter;

    /**
     * Holds the SQLdm result until the first switch branch replaces it with LitePal rows; the two
     * slice branches build their adapters from subList views of this list.
     */
    private List<DataModel> dataModelList;
    @Override
    protected int getContentViewId() {
        return R.layout.activity_share;
    }

    @Override
    protected boolean useDialogAd() {
        return true;
    }

    @Override
    protected int useBannerAd() {
        // Returns the id of the container that receives the banner ad, the bannerView in
        // activity_share.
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
        dataModelList = SQLdm.queryDataList("电影");
        // The placeholder shows only when the query gave null or nothing. The slice branches keep
        // this choice, so visibility follows the full list, not the slice on screen.
        if (dataModelList != null && dataModelList.size()!=0){
            empty_view.setVisibility(View.GONE);
        }else {
            empty_view.setVisibility(View.VISIBLE);
        }

        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        String title = getIntent().getStringExtra("title");
        topBar.setTitle(title);

        showSecondPage_OneBanner();

        list.setLayoutManager(new GridLayoutManager(mActivity,2));

        switch (title){
            case "我的追剧":
                //追剧列表
                dataModelList = LitePal.findAll(DataModel.class);
                if (dataModelList != null && dataModelList.size()!=0){
                    empty_view.setVisibility(View.GONE);
                }else {
                    empty_view.setVisibility(View.VISIBLE);
                }

                // Rows here come from LitePal already, so tapping only opens the detail page and
                // saves nothing, unlike the other two branches.
                adapter = new ShareAdapter(dataModelList);
                list.setAdapter(adapter);
                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                        DataModel item = (DataModel) adapter.getItem(position);
                        ArticleDetailActivity.showDetail(mActivity,item);
                    }
                });
                break;
            case "电影推荐":
                //电影推荐列表
                adapter = new ShareAdapter(dataModelList.subList(Math.min(51, dataModelList.size()), Math.min(100, dataModelList.size())));
                list.setAdapter(adapter);
                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                        DataModel item = (DataModel) adapter.getItem(position);
                        ArticleDetailActivity.showDetail(mActivity,item);
                        //未存过的条目存入数据库
                        List<DataModel> lists = LitePal.where("title=?", item.getTitle()).find(DataModel.class);
                        if (lists == null || lists.size() == 0) {
                            item.save();
                        }
                    }
                });
                break;
            case "电影排行":
                //电影排行列表
                adapter = new ShareAdapter(dataModelList.subList(Math.min(101, dataModelList.size()), Math.min(150, dataModelList.size())));
                list.setAdapter(adapter);
                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                        DataModel item = (DataModel) adapter.getItem(position);
                        ArticleDetailActivity.showDetail(mActivity,item);
                        //未存过的条目存入数据库
                        List<DataModel> lists = LitePal.where("title=?", item.getTitle()).find(DataModel.class);
                        if (lists == null || lists.size() == 0) {
                            item.save();
                        }
                    }
                });
                break;
        }
    }
}
