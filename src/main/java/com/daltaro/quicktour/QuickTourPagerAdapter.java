/*
 * Supplies one QuickTourFragment for each entry in the quick tour list, giving it the QuickTour,
 * its position as the page index, and the shared listener. As a FragmentStatePagerAdapter, it lets
 * off-screen pages be destroyed and rebuilt later through getItem.
 */
package com.daltaro.quicktour;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.daltaro.model.ComponentFacade;
import com.daltaro.model.QuickTour;

import java.util.List;

public class QuickTourPagerAdapter extends FragmentStatePagerAdapter {

    private List<QuickTour> quickTours;
    private QuickTourFragment.FragmentListener listener;

    public QuickTourPagerAdapter(final FragmentManager fm, QuickTourFragment.FragmentListener fragmentListener) {
        super(fm);
        this.quickTours = ComponentFacade.getQuickTours();
        this.listener = fragmentListener;
    }

    @Override
    public Fragment getItem(final int position) {
        // The position becomes the page's componentIndex, which the presenter compares with the
        // broadcast position.
        return QuickTourFragment.newInstance(quickTours.get(position), position, listener);
    }

    @Override
    public int getCount() {
        return quickTours.size();
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        super.destroyItem(container, position, object);
    }
}
