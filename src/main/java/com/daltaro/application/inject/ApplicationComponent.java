package com.daltaro.application.inject;

import com.daltaro.application.VictoriousApp;

/**
 * The application graph. ApplicationComponentImpl implements it and is built in
 * VictoriousApp.onCreate.
 */
public interface ApplicationComponent {
    void inject(VictoriousApp app);
}
