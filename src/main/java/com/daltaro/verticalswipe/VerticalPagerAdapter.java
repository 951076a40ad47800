/*
 * Holds up to three pages in a SparseArray keyed 0 (top), 1 (the navigation fragment, always
 * present) and 2 (bottom); pager positions follow the keys that are present, in ascending order.
 */
package com.daltaro.verticalswipe;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;

import com.daltaro.navigation.WindowNavFragment;

public class VerticalPagerAdapter extends FragmentStatePagerAdapter {

    private SparseArray<Fragment> fragments = new SparseArray<>();

    public VerticalPagerAdapter(FragmentManager fm) {
        super(fm);
        fragments.put(1, new WindowNavFragment());
    }

    public void addTopFragment(Fragment fragment) {
        fragments.put(0, fragment);
    }

    public void addBottomFragment(Fragment fragment) {
        fragments.put(2, fragment);
    }

    public void removeBottomFragment() {
        fragments.remove(2);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // valueAt walks keys in sorted order, so with no top page position 0 is the navigation
        // fragment rather than key 0.
        return fragments.valueAt(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Any fragment no longer stored at key 0 or 1, such as a replaced or removed bottom page,
        // reports POSITION_NONE so notifyDataSetChanged drops and rebuilds it.
        return object == fragments.get(0) || object == fragments.get(1) ? PagerAdapter.POSITION_UNCHANGED : PagerAdapter.POSITION_NONE;
    }
}
