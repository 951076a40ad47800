/*
 * Keeps the navigation screen in step with the window model. It listens on the shared
 * WindowNavigationMediator for section changes, group changes, navigation events and two kinds of
 * deep link, and turns them into calls on a NavigationView. Section changes flatten every
 * section's groups into one list, which both the selected index and event lookup read. Deep links
 * are mapped to NavigationEvents on a computation thread, resolved against that list by group or
 * room id, cached, and then republished and acted on back on the main thread. subscribe must run
 * before any of this reaches the view, and release disposes everything subscribe created.
 */
package com.daltaro.navigation;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.util.SimpleArrayMap;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import com.daltaro.AppUtils;
import com.daltaro.async.WeakCallback;
import com.daltaro.model.ComponentFacade;
import com.daltaro.model.Model;
import com.daltaro.model.Window;
import com.daltaro.model.WindowGroup;
import com.daltaro.model.WindowSection;
import com.daltaro.model.festival.UserLogin;
import com.daltaro.model.festival.ViewedContent;
import com.daltaro.model.room.NavigationEvent;
import com.daltaro.model.room.NavigationObject;
import com.daltaro.model.room.Room;
import com.daltaro.model.room.WindowNavigationMediator;
import com.daltaro.net.Requests;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class NavigationPresenter
{
    private NavigationView view;
    /**
     * Sections as last delivered, read by section selection and highlighting; null until the first
     * section change arrives.
     */
    private List<WindowSection> windowSections;
    /**
     * Flat list of every section's groups in section order; windowIndex and deep link resolution
     * both index into it.
     */
    @VisibleForTesting List<WindowGroup> windowGroups = new ArrayList<>();
    @VisibleForTesting CompositeDisposable subscriptions = new CompositeDisposable();
    /**
     * Position in windowGroups of the selected group; kept across group updates that have the same
     * members.
     */
    @VisibleForTesting int windowIndex = 0;
    /**
     * Resolved deep link events keyed by event id, filled by getNavigationEvent.
     */
    private SimpleArrayMap<String, NavigationEvent> eventCache;
    @VisibleForTesting Disposable windowSectionSubscription;
    @VisibleForTesting Disposable windowGroupSubscription;
    @VisibleForTesting Disposable windowEventSubscription;
    @VisibleForTesting Disposable windowDeepLinkSubscription;
    @VisibleForTesting Disposable roomDeepLinkSubscription;
    @VisibleForTesting WindowNavigationMediator mediator;
    private Model model;

    public NavigationPresenter(NavigationView view)
    {
        this.view = view;
        eventCache = new SimpleArrayMap<>();
        mediator = WindowNavigationMediator.getInstance();
        model = Model.getInstance();
    }

    /**
     * Starts the pop-up service only while the stored pop-up timestamps are valid; otherwise
     * nothing happens.
     */
    public void showPopUp() {
        if (ComponentFacade.getPopUpTimestamps().areTimestampsValid()) {
            view.startPopUpService();
        }
    }

    /**
     * Empty input sends the view dormant, and the rest still runs, so tabs and groups are shown
     * for whatever arrived. Groups are set before sections, so the current window is selected
     * again before the first section is highlighted.
     */
    private void onWindowSectionsChanged(List<WindowSection> sections)
    {
        if(AppUtils.isEmpty(sections))
        {
            view.goToDormant();
        }

        List<WindowGroup> windows = collectWindowGroups(sections);
        view.showSectionTabs(sections);
        view.showWindowGroups(windows);

        setWindowGroups(windows);
        setWindowSections(sections);
    }

    /**
     * Reacts only when the changed group is the one at windowIndex, comparing ids exactly; that
     * group's current window is then shown again through WindowNavigator.
     */
    private void onWindowGroupChanged(String groupId)
    {
        if(!AppUtils.isEmpty(windowGroups))
        {
            WindowGroup windowGroup = windowGroups.get(windowIndex);
            if (groupId.equals(windowGroup.getId()))
            {
                Window current = windowGroup.getCurrentWindow();
                onWindowSelected(current);
            }
        }
    }

    private void onWindowSelected(@Nullable Window current)
    {
        WindowNavigator.getInstance().showWindow(current);
    }

    /**
     * Flattens sections into one list in section order, skipping sections with no groups; null or
     * empty input gives an empty list. For example, sections holding [A,B], [] and [C] give
     * [A,B,C].
     */
    public List<WindowGroup> collectWindowGroups(Collection<WindowSection> sections)
    {
        List<WindowGroup> windowGroups = new ArrayList<>();
        if (!AppUtils.isEmpty(sections))
        {
            for (WindowSection section : sections)
            {
                List<WindowGroup> groups = section.getWindowGroups();
                if (!AppUtils.isEmpty(groups))
                {
                    windowGroups.addAll(groups);
                }
            }
        }

        return windowGroups;
    }

    /**
     * Resets the selection to 0 only when the member sets differ; the check ignores order and
     * duplicates, so old [A,B] and new [B,A] keep the index while [A,C] resets it. Either way the
     * window at the index is selected again.
     */
    @VisibleForTesting void setWindowGroups(List<WindowGroup> groups)
    {
        if(!windowGroups.containsAll(groups) || !groups.containsAll(windowGroups))
        {
            windowIndex = 0;
        }

        windowGroups = groups;
        setCurrentIndex(windowIndex);
    }

    /**
     * Always highlights the first section, and shows the tab view only when there is more than one
     * section; a single section hides it.
     */
    @VisibleForTesting void setWindowSections(List<WindowSection> sections)
    {
        windowSections = sections;
        view.highlightSection(0);
        if (sections.size() > 1)
        {
            view.showSectionTabsView();
        }
        else
        {
            view.hideSectionTabs();
        }
    }

    /**
     * Each subscribe call stores its Disposable in a field, and addAll then gathers all five so
     * release can dispose them together.
     */
    public void subscribe()
    {
        subscribeToWindowSectionChanges();
        subscribeToWindowGroupChanges();
        subscribeToWindowEvents();
        subscribeToDeepLinks();
        subscriptions.addAll(windowDeepLinkSubscription, roomDeepLinkSubscription, windowSectionSubscription, windowGroupSubscription, windowEventSubscription);
    }

    /**
     * Clearing the composite disposes every subscription made by subscribe but leaves the
     * composite usable, so subscribe can be called again later.
     */
    public void release()
    {
        view.stopPopUpService();
        subscriptions.clear();
    }

    public void resetWindowSectionRelay()
    {
        WindowNavigationMediator.getInstance().resetWindowSectionChangeRelay();
    }

    /**
     * Records a component view only when the screen is both visible and attached.
     */
    public void handleVisibility(boolean visible, boolean attached)
    {
        if (visible && attached)
        {
            WindowNavigator.getInstance().trackComponentView();
        }
    }

    /**
     * Fetches content only for a signed-in user; with no user the call does nothing. The callback
     * delivers the result to onViewedContentLoaded.
     */
    @VisibleForTesting void loadViewedContent(String contentId)
    {
        UserLogin userLogin = model.getUserLogin();
        if (userLogin != null)
        {
            String contentFetchUrl = model.getInitData().getNetworkResources().getContentFetchURL();
            String userId = userLogin.getId();
            Requests.getViewedContent(new ViewedContentCallback(this), contentFetchUrl, contentId, userId);
        }
    }

    private void onViewedContentLoaded(ViewedContent viewedContent)
    {
        view.showFullScreen(viewedContent);
    }

    /**
     * Both deep link streams map on the computation thread, where getNavigationEvent reads
     * windowGroups and the cache, and then return to the main thread. The window stream only
     * republishes the event. The room stream republishes it first and then lets
     * RoomDeepLinkListener switch page and load content.
     */
    @VisibleForTesting void subscribeToDeepLinks()
    {
        WindowNavigationMediator mediator = WindowNavigationMediator.getInstance();

        windowDeepLinkSubscription = mediator.getWindowDeepLinkRelay().subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.computation()).map(new NavigationObjectMapper(this))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new NavigationEventPublisher());

        roomDeepLinkSubscription = mediator.getRoomDeepLinkRelay().subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.computation()).map(new NavigationObjectMapper(this))
                .observeOn(AndroidSchedulers.mainThread()).doOnNext(new NavigationEventPublisher())
                .subscribe(new RoomDeepLinkListener(this));

    }

    @VisibleForTesting void subscribeToWindowSectionChanges()
    {
        windowSectionSubscription = mediator.subscribeToWindowSectionChange(new WindowSectionListener(this));
    }

    @VisibleForTesting void subscribeToWindowGroupChanges()
    {
        windowGroupSubscription = mediator.subscribeToWindowGroupChange(new WindowGroupListener(this));
    }

    @VisibleForTesting void subscribeToWindowEvents()
    {
        windowEventSubscription = mediator.subscribeToWindowEvents(new NavigationEventListener(this));
    }

    /**
     * Cache lookups key on the event id exactly. Resolving compares ids ignoring case, so ids that
     * differ only in case are cached separately. A cached event keeps the index it resolved to; a
     * cached room event takes the new link's content id.
     */
    @VisibleForTesting @NonNull NavigationEvent getNavigationEvent(NavigationObject navigationObject)
    {
        final String eventId = navigationObject.getEventId();
        NavigationEvent navigationEvent;
        if (eventCache.containsKey(eventId))
        {
            navigationEvent = eventCache.get(eventId);
            if (navigationEvent.getRoom() != null)
            {
                navigationEvent.setContentId(navigationObject.getContentId());
            }
        }
        else
        {
            navigationEvent = new NavigationEvent();
            resolveNavigationEvent(windowGroups, navigationObject, navigationEvent);
            // only events that resolved to a window are cached
            if (navigationEvent.getWindowIndex() > -1)
            {
                eventCache.put(eventId, navigationEvent);
            }
        }

        return navigationEvent;
    }

    /**
     * Scans groups in order and stops at the first match. Within one group the group id is checked
     * before the current window's destination room, so a group match records no room, while a room
     * match records the room and the link's content id. With no match the event is left as
     * created, and getNavigationEvent caches it only if its index is non-negative.
     */
    private void resolveNavigationEvent(List<WindowGroup> groups, NavigationObject navigationObject, NavigationEvent navigationEvent)
    {
        final String eventId = navigationObject.getEventId();
        for (int i = 0, size = groups.size(); i < size; i++)
        {
            WindowGroup windowGroup = groups.get(i);

            if (windowGroup.getId().equalsIgnoreCase(eventId))
            {
                navigationEvent.setWindowIndex(i);
                navigationEvent.setRoom(null);
                break;
            }
            // Groups whose current window has no destination room can only match by group id.
            Room destination = windowGroup.getCurrentWindow().getDestination();
            if(destination == null)
            {
                continue;
            }

            if (destination.getId().equalsIgnoreCase(eventId))
            {
                navigationEvent.setWindowIndex(i);
                navigationEvent.setRoom(destination);
                navigationEvent.setContentId(navigationObject.getContentId());
                break;
            }
        }
    }

    /**
     * Requires index to be within windowSections and that section to have at least one group.
     * Finds the flat index of the section's first group by comparing current windows. The loop
     * does not stop at a match, so the last equal window wins: if that window sits at indices 2
     * and 5, index 5 is used. navigateToWindow ignores -1.
     */
    public void onSectionSelected(int index)
    {
        if (!AppUtils.isEmpty(windowSections))
        {
            WindowSection section = windowSections.get(index);
            List<WindowGroup> sectionGroups = section.getWindowGroups();
            Window backupWindow = sectionGroups.get(0).getCurrentWindow();
            int backupIndex = -1;
            for (int i = 0; i < windowGroups.size(); i++)
            {
                WindowGroup group = windowGroups.get(i);
                Window window = group.getCurrentWindow();
                if (backupWindow.equals(window))
                {
                    backupIndex = i;
                }
            }

            setCurrentIndex(backupIndex);
            navigateToWindow(backupIndex);
        }
    }

    /**
     * Selecting shows the group's current window through WindowNavigator; index must be in range
     * whenever windowGroups is non-empty.
     */
    public void setCurrentIndex(int index)
    {
        this.windowIndex = index;
        if(!AppUtils.isEmpty(windowGroups))
        {
            Window current = windowGroups.get(this.windowIndex).getCurrentWindow();
            onWindowSelected(current);
        }
    }

    /**
     * Highlights the tab of the section holding the window at index, or passes -1 when no section
     * holds it.
     */
    public void scrollToWindow(int index)
    {
        if (!AppUtils.isEmpty(windowGroups))
        {
            WindowGroup windowGroup = windowGroups.get(index);
            Window current = windowGroup.getCurrentWindow();
            view.highlightSection(indexOfSection(current));
        }
    }

    /**
     * Returns the first section that has a group whose current window equals window, using equals;
     * returns -1 when none does.
     */
    private int indexOfSection(Window window)
    {
        for(int i = 0; i < windowSections.size(); i++)
        {
            WindowSection section = windowSections.get(i);
            for(WindowGroup group : section.getWindowGroups())
            {
                if(window.equals(group.getCurrentWindow()))
                {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Ignores indices outside windowGroups. An event without a room, or a group window without a
     * destination, always moves the page. A room event moves it only while the group's current
     * window still leads to a room with the same id, ignoring case. For example, a cached event
     * for room r at index 3 is dropped once group 3's current window leads to room s.
     */
    @VisibleForTesting void onNavigationEvent(NavigationEvent navigationEvent)
    {
        int currentIndex = navigationEvent.getWindowIndex();
        if (currentIndex < windowGroups.size() && currentIndex >= 0)
        {
            Window current = windowGroups.get(currentIndex).getCurrentWindow();
            Room room = navigationEvent.getRoom();
            if (room == null || current.getDestination() == null)
            {
                navigateToWindow(currentIndex);
            }
            else if (room.getId().equalsIgnoreCase(current.getDestination().getId()))
            {
                navigateToWindow(currentIndex);
            }
        }
    }

    /**
     * Negative indices do nothing. After the page is set, both the window change event and the
     * deep link event on the mediator are cleared.
     */
    void navigateToWindow(int index)
    {
        if (index >= 0)
        {
            view.setCurrentPage(index);
            mediator.clearWindowChangeEvent();
            WindowNavigationMediator.getInstance().clearDeepLinkEvent();
        }
    }

    /**
     * Runs on the computation scheduler. An empty event id yields a fresh event without any
     * lookup, and a collected presenter yields null.
     */
    @VisibleForTesting static class NavigationObjectMapper implements Function<NavigationObject, NavigationEvent>
    {
        private WeakReference<NavigationPresenter> presenterRef;

        @VisibleForTesting NavigationObjectMapper(NavigationPresenter presenter)
        {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public NavigationEvent apply(NavigationObject navigationObject)
        {
            NavigationEvent event = null;
            NavigationPresenter presenter = presenterRef.get();
            if (presenter != null)
            {
                event = AppUtils.isEmpty(navigationObject.getEventId()) ? new NavigationEvent() : presenter.getNavigationEvent(navigationObject);
            }
            return event;
        }
    }

    /**
     * Like the other listeners here, it holds the presenter weakly and drops the value once the
     * presenter has been collected.
     */
    @VisibleForTesting static class WindowSectionListener implements Consumer<List<WindowSection>>
    {
        private WeakReference<NavigationPresenter> presenterRef;

        @VisibleForTesting WindowSectionListener(NavigationPresenter presenter)
        {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void accept(List<WindowSection> windowSections) throws Exception
        {
            NavigationPresenter presenter = presenterRef.get();
            if (presenter != null)
            {
                presenter.onWindowSectionsChanged(windowSections);
            }
        }
    }

    @VisibleForTesting static class WindowGroupListener implements Consumer<WindowGroup>
    {
        private WeakReference<NavigationPresenter> presenterRef;

        @VisibleForTesting
        WindowGroupListener(NavigationPresenter presenter)
        {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void accept(WindowGroup windowGroups) throws Exception
        {
            NavigationPresenter presenter = presenterRef.get();
            if (presenter != null)
            {
                presenter.onWindowGroupChanged(windowGroups.getId());
            }
        }
    }

    @VisibleForTesting static class NavigationEventListener implements Consumer<NavigationEvent>
    {
        private WeakReference<NavigationPresenter> presenterRef;

        @VisibleForTesting NavigationEventListener(NavigationPresenter presenter)
        {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void accept(NavigationEvent event) throws Exception
        {
            NavigationPresenter presenter = presenterRef.get();
            if (presenter != null)
            {
                presenter.onNavigationEvent(event);
            }
        }
    }

    /**
     * Holds no presenter. Only events resolved to a window are forwarded, with page change 1
     * published before the window change event; unresolved events stop here.
     */
    @VisibleForTesting static class NavigationEventPublisher implements Consumer<NavigationEvent>
    {
        @Override
        public void accept(NavigationEvent event) throws Exception
        {
            WindowNavigationMediator mediator = WindowNavigationMediator.getInstance();
            if (event.getWindowIndex() >= 0)
            {
                mediator.publishPageChangeEvent(1);
                mediator.publishWindowChangeEvent(event);
            }
        }
    }

    /**
     * Runs after NavigationEventPublisher on the room stream. For a resolved event it publishes
     * page change 2 and, when the link carries a content id, loads that content for full-screen
     * display.
     */
    @VisibleForTesting static class RoomDeepLinkListener implements Consumer<NavigationEvent>
    {
        private WeakReference<NavigationPresenter> presenterRef;

        @VisibleForTesting RoomDeepLinkListener(NavigationPresenter presenter)
        {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override public void accept(NavigationEvent event) throws Exception
        {
            NavigationPresenter presenter = presenterRef.get();
            if (presenter != null)
            {
                if (event.getWindowIndex() >= 0)
                {
                    WindowNavigationMediator mediator = WindowNavigationMediator.getInstance();
                    mediator.publishPageChangeEvent(2);
                    String contentId = event.getContentId();
                    if (!AppUtils.isEmpty(contentId))
                    {
                        presenter.loadViewedContent(contentId);
                    }
                }
            }
        }
    }

    /**
     * Hands the loaded content to the presenter passed to onResult, which shows it full screen.
     */
    @VisibleForTesting static class ViewedContentCallback extends WeakCallback<ViewedContent, NavigationPresenter>
    {
        @VisibleForTesting ViewedContentCallback(NavigationPresenter navigationPresenter)
        {
            super(navigationPresenter);
        }

        @Override
        public void onResult(ViewedContent viewedContent, NavigationPresenter navigationPresenter)
        {
            navigationPresenter.onViewedContentLoaded(viewedContent);
        }
    }
}
