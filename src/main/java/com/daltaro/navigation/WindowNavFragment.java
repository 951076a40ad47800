/*
 * Shows the window groups of the home screen's middle page as swipeable pages, with section tabs
 * above them and a dormant view when there is nothing to show. NavigationPresenter, created in
 * onCreate, pushes state in through the NavigationView methods, and page swipes and tab taps flow
 * back to it through two listener classes that hold the fragment weakly. The presenter subscribes
 * in onViewCreated and is released in onDestroyView. Visibility is reported from both onResume and
 * setUserVisibleHint. The updatingTabs flag keeps tab changes made from code from reaching the
 * presenter as user choices.
 */
package com.daltaro.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.creator.mattsteffanina.R;
import com.daltaro.fullscreen.FullScreenLauncher;
import com.daltaro.model.WindowGroup;
import com.daltaro.model.WindowSection;
import com.daltaro.model.festival.FestivalComponentFacade;
import com.daltaro.model.festival.ViewedContent;
import com.daltaro.navigation.window.WindowView;
import com.daltaro.paygate.TrackingData;
import com.daltaro.services.PopUpStateMachineService;
import com.daltaro.vip.VipManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The middle page of the home screen. It pages sideways through the window groups, one WindowView
 * each, with a tab per section when there are two or more sections, and shows a dormant message
 * when there is nothing to show. NavigationPresenter drives it.
 */
public class WindowNavFragment extends Fragment implements NavigationView
{
    /**
     * Package-visible for tests, and null until onCreate runs, which setUserVisibleHint checks
     * for.
     */
    @VisibleForTesting NavigationPresenter presenter;
    private ViewPager windowPager;
    private TabLayout sectionTabs;
    private View dormantView;
    /**
     * Created in onCreateView; setCurrentPage reads its count, so it must exist before the
     * presenter calls in.
     */
    private WindowPagerAdapter adapter;
    /**
     * True while the tabs are changed from code, so that the change is not taken for a tap.
     */
    private boolean updatingTabs = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A new home screen has no bottom room yet, so the shown window's room must be published
        // again.
        WindowNavigator.getInstance().reset();
        presenter = new NavigationPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_window_nav, container, false);
        windowPager = (ViewPager) view.findViewById(R.id.window_pager);
        sectionTabs = (TabLayout) view.findViewById(R.id.window_section_tabs);
        dormantView = view.findViewById(R.id.window_dormant);

        // The adapter starts empty, so the pager shows no pages until showWindowGroups supplies
        // groups.
        adapter = new WindowPagerAdapter();
        windowPager.setAdapter(adapter);
        // Both listeners reach the fragment through a WeakReference, so the views they are
        // attached to do not keep it reachable.
        windowPager.addOnPageChangeListener(new WindowPageListener(this));
        sectionTabs.addOnTabSelectedListener(new SectionTabListener(this));
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The sections relay hands the sections only to its first subscriber until it is reset, so
        // a new page resets it to get them.
        presenter.resetWindowSectionRelay();
        // Order matters: subscribing before the reset would miss the sections that the relay hands
        // out.
        presenter.subscribe();
        presenter.showPopUp();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reports visible only when the pager hint says so; isAdded tells the presenter whether
        // the fragment is still attached.
        presenter.handleVisibility(getUserVisibleHint(), isAdded());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager sets the hint before the page is created, and again whenever it is paged to.
        if (presenter != null)
        {
            // Visibility needs both the hint and a resumed fragment, so a hint that arrives before
            // onResume is reported as not visible, and onResume reports it again.
            presenter.handleVisibility(isVisibleToUser && isResumed(), isAdded());
        }
    }

    @Override
    public void onDestroyView()
    {
        // Released while the views still exist; a newly created view subscribes again in
        // onViewCreated.
        presenter.release();
        super.onDestroyView();
    }

    @Override
    public void setCurrentPage(int index)
    {
        // Only indexes below the page count are applied; with 3 groups, index 3 does nothing.
        if (index < adapter.getCount())
        {
            windowPager.setCurrentItem(index);
        }
    }

    @Override
    public void highlightSection(int index)
    {
        // Skips indexes outside the tabs and the tab already selected, so no selection event is
        // raised for them.
        if (index >= 0 && index < sectionTabs.getTabCount() && sectionTabs.getSelectedTabPosition() != index)
        {
            // tab.select() calls onTabSelected before it returns, so the flag is raised for
            // exactly that call.
            updatingTabs = true;
            TabLayout.Tab tab = sectionTabs.getTabAt(index);
            if (tab != null)
            {
                tab.select();
            }
            updatingTabs = false;
        }
    }

    @Override
    public void showWindowGroups(List<WindowGroup> windows)
    {
        // The adapter rebuilds every page, and null or an empty list leaves no pages, with the
        // dormant view left as it was.
        adapter.setWindowGroups(windows);
        // Only a non-empty list brings the pager back from dormant; hiding it again is left to
        // goToDormant.
        if (windows != null && !windows.isEmpty())
        {
            dormantView.setVisibility(View.GONE);
            windowPager.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showSectionTabs(List<WindowSection> sections)
    {
        // The flag covers any selection events that clearing and refilling the tabs may raise.
        updatingTabs = true;
        sectionTabs.removeAllTabs();
        if (sections != null)
        {
            for (WindowSection section : sections)
            {
                // Each tab is added unselected (false), so highlightSection picks the selected tab
                // afterwards.
                sectionTabs.addTab(sectionTabs.newTab().setText(section.getTitle()), false);
            }
        }
        updatingTabs = false;
    }

    @Override
    public void showSectionTabsView()
    {
        sectionTabs.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideSectionTabs()
    {
        sectionTabs.setVisibility(View.GONE);
    }

    @Override
    public void goToDormant()
    {
        // Hides both the pager and the tabs; showWindowGroups brings back only the pager, and the
        // tabs return through showSectionTabsView.
        windowPager.setVisibility(View.GONE);
        sectionTabs.setVisibility(View.GONE);
        dormantView.setVisibility(View.VISIBLE);
    }

    /**
     * Plays the content a room deep link named, or opens the pay gate when it is VIP content and
     * the user has not paid.
     */
    @Override
    public void showFullScreen(ViewedContent viewedContent)
    {
        Context context = getContext();
        // Does nothing when the fragment has no context, as after detaching, or when no content is
        // given.
        if (context == null || viewedContent == null)
        {
            return;
        }
        // Paygated content opens the pay gate instead, after the tile trigger and the content id
        // are recorded in TrackingData.
        if (VipManager.isPaygatedContent(viewedContent))
        {
            TrackingData.getInstance().setTriggerAndContentId("tile", FestivalComponentFacade.getContentId(viewedContent));
            VipManager.launchPaygate(context, 2);
        }
        else
        {
            FullScreenLauncher.create(context).open(viewedContent);
        }
    }

    @Override
    public void startPopUpService()
    {
        Activity activity = getActivity();
        if (activity != null)
        {
            // Uses an explicit Intent for PopUpStateMachineService, and a detached fragment with
            // no activity skips the call.
            activity.startService(new Intent(activity, PopUpStateMachineService.class));
        }
    }

    @Override
    public void stopPopUpService()
    {
        Activity activity = getActivity();
        if (activity != null)
        {
            activity.stopService(new Intent(activity, PopUpStateMachineService.class));
        }
    }

    /**
     * Runs on each page change: it records the index in the presenter first, then asks it to
     * scroll to that window.
     */
    private void onWindowPageSelected(int position)
    {
        presenter.setCurrentIndex(position);
        presenter.scrollToWindow(position);
    }

    private void onSectionTabSelected(int position)
    {
        // Tab events raised from code while updatingTabs is true stop here.
        if (!updatingTabs)
        {
            presenter.onSectionSelected(position);
        }
    }

    /**
     * One page per window group, each a WindowView. Every change rebuilds the pages.
     */
    private static class WindowPagerAdapter extends PagerAdapter
    {
        /**
         * Never null, since setWindowGroups replaces null with an empty list, so getCount always
         * has a list to measure.
         */
        private List<WindowGroup> windowGroups = new ArrayList<>();

        void setWindowGroups(@Nullable List<WindowGroup> groups)
        {
            // Keeps the caller's list itself rather than a copy.
            windowGroups = groups != null ? groups : new ArrayList<WindowGroup>();
            notifyDataSetChanged();
        }

        @Override
        public int getCount()
        {
            return windowGroups.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // Each page is freshly inflated and bound to its group by a WindowView built on it,
            // and the WindowView object is not kept here.
            View page = LayoutInflater.from(container.getContext()).inflate(R.layout.item_window, container, false);
            new WindowView(page, windowGroups.get(position), container.getContext());
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // The page view is its own key (see isViewFromObject), so it is removed directly.
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object)
        {
            // POSITION_NONE makes notifyDataSetChanged destroy and re-create every page, so a
            // changed group list shows no stale pages.
            return POSITION_NONE;
        }
    }

    private static class WindowPageListener extends ViewPager.SimpleOnPageChangeListener
    {
        private WeakReference<WindowNavFragment> fragmentRef;

        private WindowPageListener(WindowNavFragment fragment)
        {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onPageSelected(int position)
        {
            // The fragment may already have been collected, in which case the event is dropped.
            WindowNavFragment fragment = fragmentRef.get();
            if (fragment != null)
            {
                fragment.onWindowPageSelected(position);
            }
        }
    }

    private static class SectionTabListener implements TabLayout.OnTabSelectedListener
    {
        private WeakReference<WindowNavFragment> fragmentRef;

        private SectionTabListener(WindowNavFragment fragment)
        {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab)
        {
            WindowNavFragment fragment = fragmentRef.get();
            if (fragment != null)
            {
                fragment.onSectionTabSelected(tab.getPosition());
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab)
        {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab)
        {
            // A tap on the selected tab is passed on like a new selection, still subject to the
            // updatingTabs check.
            onTabSelected(tab);
        }
    }
}
