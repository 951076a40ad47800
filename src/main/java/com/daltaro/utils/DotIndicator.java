/*
 * Fills a container with count inflated dot views, each dotSize pixels square, and marks one of
 * them as selected. Each dot has a selected child and an unselected child, and only one of the two
 * is visible at a time. Construction adds the dots and then selects the first one.
 */
package com.daltaro.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.creator.mattsteffanina.R;

public class DotIndicator {
    private ViewGroup container;
    private int count;
    private int dotSize;

    public DotIndicator(ViewGroup container, int count, int dotSize) {
        this.container = container;
        this.count = count;
        this.dotSize = dotSize;
        addDots();
    }

    private void addDots() {
        for (int i = 0; i < count; i++) {
            // Inflated without a parent, so the square size comes only from the addView width and
            // height arguments.
            View dot = LayoutInflater.from(container.getContext()).inflate(R.layout.pager_dot_item, null, false);
            container.addView(dot, dotSize, dotSize);
        }

        setSelectedDot(0);
    }

    /**
     * Loops over every child of the container, so each child must hold both dot ids. A position
     * outside the range, such as 5 with five dots, leaves every dot unselected.
     */
    public void setSelectedDot(int position) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View foreground = container.getChildAt(i).findViewById(R.id.dot_element_selected);
            View background = container.getChildAt(i).findViewById(R.id.dot_element_unselected);
            if (i == position) {
                foreground.setVisibility(View.VISIBLE);
                background.setVisibility(View.INVISIBLE);
            } else {
                foreground.setVisibility(View.INVISIBLE);
                background.setVisibility(View.VISIBLE);
            }
        }
    }
}
