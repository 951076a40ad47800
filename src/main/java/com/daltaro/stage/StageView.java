/*
 * Defines the callbacks a stage presenter uses to drive its screen: set screen data and build the
 * title card, response and question views; toggle loading and visibility; create media views for
 * each content type and play one; run fades and title-card slides; and open the paywall, profiles
 * or detail pages. StageFragment implements it.
 */
package com.daltaro.stage;

import android.support.annotation.Nullable;

import com.daltaro.model.ComponentAwareHandler;
import com.daltaro.model.Screen;
import com.daltaro.model.festival.ForumChat;
import com.daltaro.model.festival.StageMedia;
import com.daltaro.model.festival.User;
import com.daltaro.model.festival.ViewedContent;
import com.daltaro.model.festival.screens.VipLiveEvent;
import com.daltaro.stage.media.StageMediaView;

public interface StageView extends ComponentAwareHandler
{
    void setStageScreenData(final Screen.StageScreen stageEvent);

    void initTitleCard();

    void initializeResponseView(VipLiveEvent vipManager);

    void initializeQuestionView(VipLiveEvent vipManager);

    void setStageDisplayEnabled(boolean isDisplayEnabled);

    void setStageClickListener();

    void toggleLoadingViewVisibility(boolean isDisplayEnabled);

    void setStageVisible(boolean shouldDisplay);

    void updateTitleCard(ViewedContent viewedContent, String title);

    void scheduleStopAnimation(ViewedContent viewedContent);

    void scheduleStartAnimation(ViewedContent viewedContent);

    void updateStageCaption(ForumChat forumChat);

    void updateStageQuestion(User user, String question);

    void hideStageQuestion();

    void hideStageCaption();

    void markUserVip();

    /**
     * Each factory may return null when no view can be built, and callers must handle that.
     */
    @Nullable
    StageMediaView createStageText();

    @Nullable
    StageMediaView createStageImage();

    @Nullable
    StageMediaView createStageVideo(StagePresenter.StageListener stageListener);

    @Nullable
    StageMediaView createStageGif(StagePresenter.StageListener stageListener);


    @Nullable
    StageMediaView createStageLink();

    /**
     * Expected to stop the previous media view before playing the given one, as StageFragment
     * does.
     */
    void generateStageView(StageMediaView stageMediaView, StageMedia stageMedia);

    void startAnimationLayout(boolean isFadeIn);

    void startAnimationBackground(boolean isFadeIn);


    void launchVipPayGate();

    void openCreatorProfile(User user);

    void startDetailedPage(ViewedContent content, final String currentSource);

    /**
     * Sets the main stage's elevation to zero, or to fifty, for the presenter to switch between.
     */
    void setMainStageElevationToZero();

    void setMainStageElevationToFifty();

}
