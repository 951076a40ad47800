/*
 * Stand-in for the OpenTok Android SDK (com.opentok.android), which no registry serves. Only what
 * the app touches; no OpenTok session is ever opened here, so nothing is rendered into the view.
 */
package com.opentok.android;

import android.content.Context;
import android.view.View;

/** Subscribes to one stream and shows it in its own view. */
public class Subscriber {
    private final Stream stream;
    private final View view;

    public Subscriber(Context context, Stream stream) {
        this.stream = stream;
        this.view = new View(context);
    }

    public Stream getStream() {
        return stream;
    }

    public View getView() {
        return view;
    }
}
