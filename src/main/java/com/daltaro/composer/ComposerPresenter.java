/*
 * Drives the composer view by routing its clicks and key events to sending, question clearing and
 * tracking pings. A send either asks the view to post chat messages directly or, while a creator
 * answer to a question is pending, first creates the answer on the server and then posts. The
 * pending answer is marked by qaCallback, which ComposerCallback.onSubmit sets and clearQuestion
 * or a failed answer request resets. The nested listeners hold the presenter only weakly, so a
 * late network or dispatcher callback does nothing once the presenter is gone. The static helpers
 * find tracking URLs by looking up composer items by title.
 */
package com.daltaro.composer;

import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.view.KeyEvent;

import com.creator.mattsteffanina.R;
import com.daltaro.AppUtils;
import com.daltaro.application.VictoriousApp;
import com.daltaro.callbacks.ServiceException;
import com.daltaro.async.RequestCallback;
import com.daltaro.model.Component;
import com.daltaro.model.ComponentFacade;
import com.daltaro.model.CreatorAnswer;
import com.daltaro.model.Screen;
import com.daltaro.model.Tracking;
import com.daltaro.model.festival.ComposerItem;
import com.daltaro.model.festival.ImageOnImageButton;
import com.daltaro.model.festival.NetworkResources;
import com.daltaro.net.Requests;
import com.daltaro.net.TrackingBuilder;
import com.daltaro.utils.EventDispatcher;
import com.daltaro.utils.ForumListeners;
import com.daltaro.utils.analytics.AnalyticsTracker;
import com.daltaro.utils.device.DeviceInfo;

import java.lang.ref.WeakReference;
import java.util.List;

public class ComposerPresenter {

    /**
     * Must be set through setQaListener before a question is submitted or cleared, because both
     * paths report a status to it.
     */
    @VisibleForTesting
    ForumListeners.ForumStatusListener qaListener;
    /**
     * Non-null only while a question's answer is pending, which makes onSendClicked go through
     * submitAnswer instead of posting plain chat.
     */
    @VisibleForTesting
    QaListener qaCallback;
    @VisibleForTesting
    ComposerView view;

    private ComposerCallback flowCallback;
    private EventDispatcher.EventListener roomListener;

    private EventDispatcher roomManager;
    /**
     * Holds the last message received under dispatcher key 0; each new value is also pushed to the
     * view.
     */
    private String roomId;

    public ComposerPresenter(ComposerView view) {
        this.view = view;
        flowCallback = new ComposerCallback(this);
        roomListener = new RoomIdListener(this);
        roomManager = EventDispatcher.getInstance();
        // Registers under key 0, the same key that detach removes and that RoomIdListener accepts.
        roomManager.addListener(0, roomListener);
        Component.fetchAndTrackComponent(view.getClass());
    }

    /**
     * Must be called when the view goes away so the shared dispatcher stops calling this
     * presenter's room listener.
     */
    public void detach() {
        roomManager.removeListener(0, roomListener);
    }

    public ComposerCallback getFlowCallback() {
        return flowCallback;
    }

    public void setQaListener(ForumListeners.ForumStatusListener qaListener) {
        this.qaListener = qaListener;
    }

    public void onViewClicked(int viewId) {
        switch (viewId) {
            case R.id.composer_question_view:
                clearQuestion();
                trackReplyCancel();
                break;
            case R.id.composer_preview_thumbnail:
                view.showPreviewDeleteConfirmDialog();
                break;
            case R.id.composer_send_button:
                onSendClicked();
                break;
        }
    }

    /**
     * Returns true only when the event was consumed. Release of DEL always goes to the view, and
     * release of ENTER sends only when the caller reports valid input; a key press (ACTION_DOWN)
     * or ENTER with invalid input returns false.
     */
    public boolean onKeyEvent(int keyCode, int action, boolean editTextHasValidInput) {
        if (keyCode == KeyEvent.KEYCODE_DEL && action == KeyEvent.ACTION_UP) {
            view.handleDelKeyEvent();
        } else if (editTextHasValidInput && keyCode == KeyEvent.KEYCODE_ENTER &&
                action == KeyEvent.ACTION_UP) {
            onSendClicked();
        } else {
            return false;
        }

        return true;
    }

    public void onSendClicked() {
        // With no connection the send stops here, before publish mode or any request is touched.
        if (!DeviceInfo.isAvailable()) {
            view.showToastMessage(R.string.internet_not_connected);
            return;
        }

        view.setPublishMode(false);

        // A pending question turns this send into an answer submission; otherwise the view posts
        // its messages right away.
        if (qaCallback == null) {
            view.sendChatMessages();
        } else {
            submitAnswer();
        }
    }

    /**
     * Every error message is reported under the same fixed code, and the user sees one generic
     * toast whatever the message says.
     */
    public void reportError(String error) {
        int errorCode = 800;
        Requests.sendTrackingPingForAppError(errorCode, error);
        view.showToastMessage(R.string.decode_stream_error);
    }

    private void clearQuestion() {
        // Dropping qaCallback first means any later send is plain chat even if the view reset
        // below triggers one.
        clearPendingQa();
        view.resetQAData();
        view.hideQuestionView();
        qaListener.onStatusChanged(16, null);
    }

    /**
     * Sends a ping only when the VIP screen's chat feed defines reply tracking, filling in the
     * room id and session duration macros.
     */
    private void trackReplyCancel() {
        Screen.ForumScreen vipForumScreen = ComponentFacade.getVipForumScreen();
        Tracking tracking = vipForumScreen.getChatFeed().getReplyTracking();

        if (tracking != null) {
            TrackingBuilder builder = new TrackingBuilder();
            builder.addTrackingMacro("%%ROOM_ID%%", AnalyticsTracker.getInstance().getRoomId());
            builder.addTrackingMacro("%%SESSION_TIME%%",
                    String.valueOf(VictoriousApp.getSessionDuration()));
            Requests.sendTrackingPing(builder.prepareTrackingUrls(tracking.getButtonTapCancel()));
        }
    }

    public static void trackGifCreateView(String url) {
        Requests.sendComponentViewTrackingPing(ComponentFacade.getMainForumScreen()
                .getGifCreateFlow().getTracking().getComponentViewTrackingUrls(), url);
    }

    public static void trackCameraTap(String url) {
        List<String> components = findButtonTaps("NATIVECAMERA");
        Requests.sendTrackingPingWithSessionTime(components, url, VictoriousApp.getSessionDuration());
    }

    /**
     * Falls back to the GIFTRAY item's taps when AppUtils.isEmpty reports nothing for GIF.
     */
    public static void trackGifTap(String url) {
        List<String> tappedList = findButtonTaps("GIF");

        if (AppUtils.isEmpty(tappedList)) {
            tappedList = findButtonTaps("GIFTRAY");
        }

        Requests.sendTrackingPingWithSessionTime(tappedList, url, VictoriousApp.getSessionDuration());
    }

    public static void trackGifCancelTap(String url) {
        List<String> canceledList = findButtonTapCancels("GIF");

        if (AppUtils.isEmpty(canceledList)) {
            canceledList = findButtonTapCancels("GIFTRAY");
        }

        Requests.sendTrackingPingWithSessionTime(canceledList, url, VictoriousApp.getSessionDuration());
    }

    public static void trackStickerTap(String url) {
        List<String> components = findButtonTaps("STICKERTRAY");
        Requests.sendTrackingPingWithSessionTime(components, url, VictoriousApp.getSessionDuration());
    }

    public static void trackStickerCancel(String url) {
        List<String> stickerList = findButtonTapCancels("STICKERTRAY");
        Requests.sendTrackingPingWithSessionTime(stickerList, url, VictoriousApp.getSessionDuration());
    }

    public static void trackPlusButtonTap(String url) {
        Screen.ForumScreen mainForumScreen = ComponentFacade.getMainForumScreen();
        ImageOnImageButton plusButton = mainForumScreen.getComposer().getPlusButton();
        if (plusButton != null) {
            Requests.sendTrackingPingWithSessionTime(plusButton.getTracking().getButtonTap(), url,
                    VictoriousApp.getSessionDuration());
        }
    }

    /**
     * Scans the main forum composer's user items in order and returns the first exact,
     * case-sensitive title match, so a duplicate title never wins. Returns null when no item
     * matches.
     */
    @VisibleForTesting
    static List<String> findButtonTaps(String title) {
        Screen.ForumScreen mainForumScreen = ComponentFacade.getMainForumScreen();
        List<ComposerItem> items = mainForumScreen.getComposer().getUserItems();

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getTitle().equals(title)) {
                return items.get(i).getTracking().getButtonTap();
            }
        }

        return null;
    }

    @VisibleForTesting
    static List<String> findButtonTapCancels(String title) {
        Screen.ForumScreen mainForumScreen = ComponentFacade.getMainForumScreen();
        List<ComposerItem> items = mainForumScreen.getComposer().getUserItems();

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getTitle().equals(title))
                return items.get(i).getTracking().getButtonTapCancel();
        }

        return null;
    }

    /**
     * Creates the answer on the server; SubmitAnswerCallback then posts the chat messages or drops
     * the pending question.
     */
    private void submitAnswer() {
        NetworkResources resources = ComponentFacade.getNetworkResources();
        String answerCreationUrl = resources.getCreatorAnswerCreateUrl();

        Requests.sendQAMedia(new SubmitAnswerCallback(this), answerCreationUrl);
    }

    private void clearPendingQa() {
        qaCallback = null;
    }

    /**
     * Ignores any key other than 0, null payloads, and events that arrive after the presenter has
     * been collected.
     */
    private static class RoomIdListener implements EventDispatcher.EventListener {

        private WeakReference<ComposerPresenter> presenterRef;

        private RoomIdListener(ComposerPresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void onEvent(int key, @Nullable EventDispatcher.EventPayload payload) {
            ComposerPresenter presenter = presenterRef.get();
            boolean validKeyAndPayload = key == 0 && payload != null;

            if (presenter != null && validKeyAndPayload) {
                presenter.roomId = payload.getMessage();
                presenter.view.setRoomId(presenter.roomId);
            }
        }
    }

    /**
     * Starting a flow disables the composer and stopping it enables it again. Submitting a
     * question installs a fresh PublishStatusListener as qaCallback, so the next send becomes an
     * answer submission.
     */
    @VisibleForTesting
    static class ComposerCallback implements ForumListeners.ForumActionListener {

        private WeakReference<ComposerPresenter> presenterRef;

        private ComposerCallback(ComposerPresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void onStart() {
            ComposerPresenter presenter = presenterRef.get();
            if (presenter != null) {
                presenter.view.disableComposer();
            }
        }

        @Override
        public void onStop() {
            ComposerPresenter presenter = presenterRef.get();
            if (presenter != null) {
                presenter.view.enableComposer();
            }
        }

        @Override
        public void onSubmit(String question, String mediaUrl, String mediaType) {
            ComposerPresenter presenter = presenterRef.get();
            if (presenter == null) {
                return;
            }

            // Reports status 15 before the question view opens with the new listener.
            presenter.qaListener.onStatusChanged(15, null);
            presenter.qaCallback = new PublishStatusListener(presenter);

            Screen.ForumScreen vipForumScreen = ComponentFacade.getVipForumScreen();
            presenter.view.startQAView(vipForumScreen, question, mediaUrl, mediaType,
                    presenter.qaCallback);
        }
    }

    /**
     * Waits for both the media upload and the text publish, which may arrive in either order. For
     * example, text first then media finishes on the media call. A failure resets both flags, so a
     * retry needs both events again.
     */
    @VisibleForTesting
    static class PublishStatusListener implements QaListener {
        private WeakReference<ComposerPresenter> presenterRef;
        private boolean mediaUploaded = false;
        private boolean textPublished = false;
        private String answerText;

        // gets set in isPresenterAlive
        private ComposerPresenter presenter;

        public PublishStatusListener(ComposerPresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        /**
         * Also refreshes the presenter field, which onPublishFailed reads right after this check.
         */
        private boolean isPresenterAlive() {
            presenter = presenterRef.get();
            return presenter != null;
        }

        @Override
        public void onMediaUploaded(String eTag) {
            if (!isPresenterAlive()) {
                return;
            }

            mediaUploaded = true;

            if (bothPublished()) {
                finishIfPublished();
            }
        }

        @Override
        public void onTextPublished(String answerId) {
            if (!isPresenterAlive()) {
                return;
            }

            textPublished = true;

            if (bothPublished()) {
                finishIfPublished();
            }
        }

        @Override
        public void onPublishFailed() {
            if (!isPresenterAlive()) {
                return;
            }

            mediaUploaded = false;
            textPublished = false;
            presenter.view.showToastMessage(R.string.answer_publish_fail);
        }

        private boolean bothPublished() {
            return mediaUploaded && textPublished;
        }

        /**
         * clearQuestion nulls the presenter's qaCallback, which is this listener, so a completed
         * publish ends the pending question.
         */
        private void finishIfPublished() {
            ComposerPresenter aPresenter = presenterRef.get();
            if (aPresenter != null) {
                aPresenter.clearQuestion();
                aPresenter.view.showToastMessage(R.string.answer_publish_success);
            }
        }

        @Override
        public void setAnswerText(String answerText) {
            this.answerText = answerText;
        }

        @Override
        public String getAnswerText() {
            return answerText;
        }
    }

    @VisibleForTesting
    static class SubmitAnswerCallback implements RequestCallback<CreatorAnswer> {
        private WeakReference<ComposerPresenter> presenterRef;

        // gets set in isPresenterAlive
        private ComposerPresenter presenter;

        public SubmitAnswerCallback(ComposerPresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        private boolean isPresenterAlive() {
            presenter = presenterRef.get();
            return presenter != null;
        }

        /**
         * Stores the created answer id as the listener's answer text, then posts the chat messages
         * even if the question was cleared meanwhile.
         */
        public void onAnswerCreated(CreatorAnswer response) {
            if (!isPresenterAlive()) {
                return;
            }

            // qaCallback is null if the question was cleared while the request was in flight.
            if (presenter.qaCallback != null) {
                presenter.qaCallback.setAnswerText(response.getCreatorAnswerId());
            }
            presenter.view.sendChatMessages();
        }

        @Override
        public void onSuccess(CreatorAnswer response) {
            onAnswerCreated(response);
        }

        /**
         * Drops the pending question so the next send is plain chat; the user gets no message.
         */
        @Override
        public void onFailure(ServiceException e) {
            if (isPresenterAlive()) {
                presenter.clearPendingQa();
            }
        }
    }

    public interface QaListener {

        void onMediaUploaded(String eTag);

        void onTextPublished(String answerId);

        void onPublishFailed();

        void setAnswerText(String answerJson);

        String getAnswerText();
    }
}
