/*
 * Operations the navigation presenter calls on its screen: paging and section tabs, showing
 * groups, going dormant, full-screen content, and starting or stopping the pop-up service.
 */
package com.daltaro.navigation;

import com.daltaro.model.WindowGroup;
import com.daltaro.model.WindowSection;
import com.daltaro.model.festival.ViewedContent;

import java.util.List;

public interface NavigationView
{
    void setCurrentPage(int index);

    void highlightSection(int index);

    void showWindowGroups(List<WindowGroup> windows);

    void showSectionTabs(List<WindowSection> sections);

    void showSectionTabsView();

    void hideSectionTabs();

    void goToDormant();

    void showFullScreen(ViewedContent viewedContent);

    void startPopUpService();

    void stopPopUpService();
}
