package com.daltaro.composer.sticker;

import android.app.Activity;

import com.daltaro.model.ComponentAwareHandler;
import com.daltaro.model.festival.Sticker;

import java.util.List;

/**
 * Implemented by the fragment. The presenter reaches the tray's views and host activity only
 * through this interface.
 */
public interface StickerTrayView extends ComponentAwareHandler {

    void showStickers(List<Sticker> stickers);

    void showTrayUnavailable();

    void showToastMessage(int resId);

    Activity getActivity();
}
