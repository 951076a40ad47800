/*
 * Stand-in for Google Cast (com.google.android.gms:play-services-cast-framework). The served
 * framework needs Google Play services and AndroidX, which this app (support library 28) cannot
 * run, so this plain stand-in has only the members the app calls. No Cast device is ever found
 * here: there is never a session, so the app keeps to its own no-session path.
 */
package com.google.android.gms.cast.framework;

/** The app's Cast settings; here only the receiver application id. */
public class CastOptions {
    private final String receiverApplicationId;

    private CastOptions(String receiverApplicationId) {
        this.receiverApplicationId = receiverApplicationId;
    }

    public static final class Builder {
        private String receiverApplicationId;

        public Builder setReceiverApplicationId(String receiverApplicationId) {
            this.receiverApplicationId = receiverApplicationId;
            return this;
        }

        public CastOptions build() {
            return new CastOptions(receiverApplicationId);
        }
    }
}
