/*
 * Declares a chat view that styles error toasts and reports its fade-out length.
 */
package com.daltaro.room.livestream;

import com.daltaro.model.ComponentAwareHandler;
import com.daltaro.model.festival.ErrorToast;

public interface LivestreamChatView extends ComponentAwareHandler {

    void stylizeErrorView(ErrorToast toast);

    int getFadeOutLength();
}
