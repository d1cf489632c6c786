/*
 * Backs a ViewPager2 with a list of fragments supplied by the caller, built from either an
 * activity or a parent fragment. It can also link the pager to a TabLayout. createFragment returns
 * the list entry at the position rather than a new instance, and getItemCount follows the list's
 * current size.
 */
package com.xiao.film.player.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.xiao.film.player.base.BaseFragment;

import java.util.ArrayList;

public class FragmentAdapter2 extends FragmentStateAdapter {
    private final ArrayList<BaseFragment> fragments;
    /**
     * Null when a constructor without titles was used; setupWithViewPager then leaves the tab text
     * unset.
     */
    private ArrayList<String> titles;

    public FragmentAdapter2(@NonNull FragmentActivity fragmentActivity, @NonNull ArrayList<BaseFragment> fragments) {
        super(fragmentActivity);
        this.fragments = fragments;
    }

    public FragmentAdapter2(@NonNull FragmentActivity fragmentActivity, @NonNull ArrayList<BaseFragment> fragments, @Nullable ArrayList<String> titles) {
        super(fragmentActivity);
        this.fragments = fragments;
        this.titles = titles;
    }

    public FragmentAdapter2(@NonNull Fragment fragment, @NonNull ArrayList<BaseFragment> fragments) {
        super(fragment);
        this.fragments = fragments;
    }

    public FragmentAdapter2(@NonNull Fragment fragment, @NonNull ArrayList<BaseFragment> fragments, @Nullable ArrayList<String> titles) {
        super(fragment);
        this.fragments = fragments;
        this.titles = titles;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }

    public void setupWithViewPager(TabLayout tabLayout, ViewPager2 viewPager2) {
        // The true argument makes the mediator rebuild the tabs when the adapter's data changes.
        // TabLayoutMediator requires that attach runs only after the pager has been given this
        // adapter.
        new TabLayoutMediator(tabLayout, viewPager2, true, (tab, i) -> {
            // Tab text is set only when the title count equals the fragment count.
            if (titles != null && titles.size() == fragments.size()) {
                tab.setText(titles.get(i));
            }
        }).attach();
    }
}
