/*
 * Keeps one feed id per thread, starting as "main_feed" in any thread that has not set one.
 * setCurrentFeed replaces the id for the calling thread only.
 */
package com.daltaro.utils;

@Deprecated
public class FeedSource {
    private static ThreadLocal<String> currentFeed = new ThreadLocal<String>() {
        @Override
        public String initialValue() {
            return defaultFeed();
        }

        public String defaultFeed() {
            return "main_feed";
        }
    };

    public static void setCurrentFeed(String feedId) {
        currentFeed.set(feedId);
    }
}
