/*
 * Main screen: builds three tab pages and their titles, hands both to FragmentAdapter2 on the
 * ViewPager2, and links the TabLayout to that pager. The ad hooks ask for the dialog and video ads
 * but no banner, and closing either ad does nothing further.
 */
package com.xiao.film.player;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.xiao.film.player.adapter.FragmentAdapter2;
import com.xiao.film.player.base.BaseFragment;
import com.xiao.film.player.fragment.HomeFrament;
import com.xiao.film.player.fragment.SettingFragment;
import com.xiao.film.player.fragment.ToolFragment;
import com.xiao.film.player.gdt.ADActivity;

import java.util.ArrayList;
import java.util.Arrays;

public class MainActivity extends ADActivity {

    @Override
    protected int getContentViewId() {
        return R.layout.activity_main;
    }

    @Override
    protected void init() {
        ArrayList<BaseFragment> fragments = new ArrayList<>();
        fragments.add(new HomeFrament());
        fragments.add(new ToolFragment());
        fragments.add(new SettingFragment());
        // The three titles are listed in the same order as the three fragments above, so each
        // title lines up with the page at the same index.
        ArrayList<String> titles = new ArrayList<>(Arrays.asList("影片推荐", "工具箱", "我的"));
        ViewPager2 viewPager = findViewById(R.id.view_pager);
        FragmentAdapter2 adapter = new FragmentAdapter2(this, fragments, titles);
        viewPager.setAdapter(adapter);
        // Called after setAdapter, so the pager already has its adapter when the tabs are linked.
        adapter.setupWithViewPager(findViewById(R.id.tab_layout), viewPager);
    }

    @Override
    protected int useBannerAd() {
        // Returns 0, where the function screens return a banner view id.
        return 0;
    }

    @Override
    protected boolean useDialogAd() {
        return true;
    }

    @Override
    protected boolean useVideoAd() {
        return true;
    }

    @Override
    protected void onDialogADClosed() {

    }

    @Override
    protected void onVideoADClosed() {

    }
}
