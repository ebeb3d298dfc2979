/*
 * Feeds a pager from a list of fragments. The list is kept by reference, not copied, and getItem
 * and getCount read it on each call, so page n is element n.
 */
package cn.valririo.www.android_phone_pos.view;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages a fixed list of fragments, one page each, in list order.
 */
public class AppFragmentPageAdapter extends FragmentPagerAdapter {
    private final List<? extends Fragment> fragments;

    public AppFragmentPageAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        // Uses the FragmentPagerAdapter constructor that takes only the manager, with no behavior
        // flag.
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
