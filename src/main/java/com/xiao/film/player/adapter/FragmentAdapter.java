/*
 * Supplies a fixed list of fragments to a classic ViewPager, one page per entry, with optional tab
 * titles. A null fragment list is replaced by an empty one, so the pager then has zero pages and
 * getCount does not fail.
 */
package com.xiao.film.player.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.xiao.film.player.base.BaseFragment;

import java.util.ArrayList;

public class FragmentAdapter extends FragmentPagerAdapter {
    private ArrayList<BaseFragment> fragments;
    private ArrayList<String> titles;

    public FragmentAdapter(@NonNull FragmentManager fm, @Nullable ArrayList<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
        if (fragments==null)
            this.fragments=new ArrayList<>();
    }

    public FragmentAdapter(@NonNull FragmentManager fm, @Nullable ArrayList<BaseFragment> fragments, @Nullable ArrayList<String> titles) {
        super(fm);
        this.fragments = fragments;
        if (fragments==null)
            this.fragments=new ArrayList<>();
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are used only when their count matches the fragment count. For example, three
        // fragments with two titles fall back to the base class's title for every page.
        if (titles == null || titles.size() != fragments.size())
            return super.getPageTitle(position);
        return titles.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
