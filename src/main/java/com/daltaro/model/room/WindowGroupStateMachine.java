package com.daltaro.model.room;

import com.daltaro.model.ComponentFacade;
import com.daltaro.model.WindowGroup;
import com.daltaro.model.WindowSection;

import java.util.ArrayList;
import java.util.List;

/**
 * Stateless helper that reads the window menu from ComponentFacade on every call.
 */
public class WindowGroupStateMachine {

    /**
     * Returns the current window sections of the window menu.
     * @return List of window sections.
     */
    public static List<WindowSection> getCurrentWindowSection() {
        // The list from ComponentFacade is returned as it is, not copied.
        final List<WindowSection> currentSections = ComponentFacade.getWindowMenu();

        return currentSections;
    }

    /**
     * Get the windows associated with a particular game state.
     * @param isPreSaleState flag selecting which window groups are kept.
     * @return List of new window sections, one for every section of the window menu, each
     * holding only the window groups that match the given state.
     */
    public static List<WindowSection> getPreSaleOrMainEventSections(final boolean isPreSaleState) {
        // The menu itself is left unchanged. The filtered result is built from new section and
        // group lists.
        final List<WindowSection> originalSections = ComponentFacade.getWindowMenu();
        final List<WindowSection> modifiedSections = new ArrayList<>();

        for (final WindowSection originalWindowSection : originalSections) {
            final WindowSection windowSection = new WindowSection();
            final List<WindowGroup> modifiedWindowGroups = new ArrayList<>();

            for (final WindowGroup windowGroup : originalWindowSection.getWindowGroups()) {
                // A group is kept only when its isPresale() matches the flag. With
                // isPreSaleState true, only presale groups remain; with false, only non-presale
                // groups remain.
                if (windowGroup.isPresale() && isPreSaleState) {
                    // Presale window groups are kept when the flag is true.
                    modifiedWindowGroups.add(windowGroup);
                } else if (!windowGroup.isPresale() && !isPreSaleState) {
                    // Non-presale window groups are kept when the flag is false.
                    modifiedWindowGroups.add(windowGroup);
                }
            }

            // The new section holds only the filtered window groups.
            windowSection.setWindowGroups(modifiedWindowGroups);
            // Only the window groups are carried over. Every other field of the new section keeps
            // the default of a new WindowSection. Sections whose groups are all filtered out are
            // still added, with an empty list, so the result is always as long as the menu.
            modifiedSections.add(windowSection);
        }

        return modifiedSections;
    }
}
