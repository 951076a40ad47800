package com.daltaro;

import com.creator.mattsteffanina.R;

/**
 * Resource groups that views read by name.
 */
public final class ColorResources {

    private ColorResources() {
    }

    /**
     * Attribute sets for obtainStyledAttributes.
     */
    public static final class Styleables {
        public static final int[] VerticalViewPager = R.styleable.VerticalViewPager;

        private Styleables() {
        }
    }
}
