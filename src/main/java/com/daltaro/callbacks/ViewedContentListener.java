/*
 * Listener notified with the content that was viewed, which may be null.
 */
package com.daltaro.callbacks;

import android.support.annotation.Nullable;

import com.daltaro.model.festival.ViewedContent;

public interface ViewedContentListener
{
    void onViewed(@Nullable ViewedContent viewedContent);
}
