package com.daltaro.composer.sticker;

import android.support.annotation.VisibleForTesting;

import com.creator.mattsteffanina.R;
import com.daltaro.AppUtils;
import com.daltaro.async.WeakCallback;
import com.daltaro.callbacks.ServiceException;
import com.daltaro.composer.ComposerPresenter;
import com.daltaro.composer.ComposerView;
import com.daltaro.fragments.OptimisticViewedContentFactory;
import com.daltaro.model.Component;
import com.daltaro.model.ComponentFacade;
import com.daltaro.model.festival.Sticker;
import com.daltaro.model.festival.Stickers;
import com.daltaro.model.festival.ViewedContent;
import com.daltaro.model.festival.ViewedContents;
import com.daltaro.net.OptimistPostCallback;
import com.daltaro.net.Requests;
import com.daltaro.preferences.PrefsManager;
import com.daltaro.utils.device.DeviceInfo;
import com.daltaro.vip.VipManager;

import java.util.List;

/**
 * Loads the backend's sticker tray and posts a picked sticker to the room: the sticker shows in
 * the feed at once as optimistic content, and the template's sticker creation URL creates it.
 */
public class StickerTrayPresenter {

    /**
     * Path of the tray on the backend, under the base URL of the chosen backend.
     */
    static final String STICKER_TRAY_PATH = "/api/sticker/tray";

    @VisibleForTesting
    StickerTrayView view;
    private ComposerView composer;
    private OptimistPostCallback postCallback;
    private String roomId;

    public StickerTrayPresenter(StickerTrayView view) {
        this.view = view;
        Component.fetchAndTrackComponent(view.getClass());
    }

    public void setComposerView(ComposerView composer) {
        this.composer = composer;
    }

    public void setOptimistPostCallback(OptimistPostCallback optimistPostCallback) {
        this.postCallback = optimistPostCallback;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void loadTray() {
        String trayUrl = PrefsManager.getInstance().getBackend().getBaseUrl() + STICKER_TRAY_PATH;
        Requests.getStickerTray(new StickerTrayCallback(this), trayUrl);
    }

    /**
     * A VIP sticker opens the pay gate for users without VIP; any other pick is posted and the
     * tray closes.
     */
    public void onStickerSelected(Sticker sticker) {
        if (sticker.isVip() && VipManager.shouldShowPaygate()) {
            VipManager.launchPaygate(view.getActivity(), 2);
            return;
        }
        if (!DeviceInfo.isAvailable()) {
            view.showToastMessage(R.string.internet_not_connected);
            return;
        }

        ViewedContent optimisticContent = new OptimisticViewedContentFactory()
                .setRoomId(roomId)
                .setSticker(sticker)
                .build();
        if (postCallback != null) {
            postCallback.optimisticallyPostToFeed(optimisticContent);
        }

        String creationUrl = ComponentFacade.getNetworkResources().getStickerCreationUrl();
        Requests.createSticker(new StickerPostCallback(this, optimisticContent),
                System.currentTimeMillis(), roomId, sticker.getId(), creationUrl);

        if (composer != null) {
            composer.tryCloseComposerPlugins();
        }
    }

    public void leaveRoom() {
        ComposerPresenter.trackStickerCancel(roomId);
    }

    @VisibleForTesting
    void onTrayLoaded(Stickers stickers) {
        List<Sticker> list = stickers == null ? null : stickers.getStickers();
        if (AppUtils.isEmpty(list)) {
            view.showTrayUnavailable();
        } else {
            view.showStickers(list);
        }
    }

    private static class StickerTrayCallback extends WeakCallback<Stickers, StickerTrayPresenter> {

        private StickerTrayCallback(StickerTrayPresenter presenter) {
            super(presenter);
        }

        @Override
        protected void onResult(Stickers stickers, StickerTrayPresenter presenter) {
            presenter.onTrayLoaded(stickers);
        }

        @Override
        protected void onError(ServiceException exception, StickerTrayPresenter presenter) {
            presenter.view.showTrayUnavailable();
        }
    }

    /**
     * The optimistic row is marked failed when the backend refuses the sticker, so it shows the
     * failure badge.
     */
    private static class StickerPostCallback extends WeakCallback<ViewedContents, StickerTrayPresenter> {

        private final ViewedContent optimisticContent;

        private StickerPostCallback(StickerTrayPresenter presenter, ViewedContent optimisticContent) {
            super(presenter);
            this.optimisticContent = optimisticContent;
        }

        @Override
        protected void onResult(ViewedContents contents, StickerTrayPresenter presenter) {
            // The created sticker reaches the feed with the next poll. The optimistic row takes its
            // id, so the feed drops the row once the created sticker arrives.
            List<ViewedContent> created = contents == null ? null : contents.getContents();
            if (!AppUtils.isEmpty(created) && created.get(0).getContent() != null) {
                optimisticContent.getContent().setId(created.get(0).getContent().getId());
            }
        }

        @Override
        protected void onError(ServiceException exception, StickerTrayPresenter presenter) {
            presenter.view.showToastMessage(R.string.publish_error);
            optimisticContent.getContent().notifyFailed();
        }
    }
}
