/*
 * Operations that QuickTourPresenter calls on its page, implemented by QuickTourFragment: the show
 * methods each display one part of the page, and the rest control the video and the page-change
 * receiver.
 */
package com.daltaro.quicktour;

import com.daltaro.model.Background;
import com.daltaro.model.Font;
import com.daltaro.model.TemplateImage;
import com.daltaro.model.festival.Button;

public interface QuickTourView {

    void showTitle(String text, Font font, int color);

    void showBackground(Background background, boolean isActive);

    void showArrow(TemplateImage image);

    void showVipButton(Button button);

    void showExploreFirstButton(Button button);

    void playVideo();

    void pauseVideo();

    void unregisterReceiver();

    void releaseVideo();
}
