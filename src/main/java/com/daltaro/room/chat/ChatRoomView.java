/*
 * Declares the calls a chat room page answers to: turning the composer, stage and close button on
 * or off, filling its header, title, background and composer, and leaving the page.
 */
package com.daltaro.room.chat;

import com.daltaro.model.Background;
import com.daltaro.model.ComponentAwareHandler;
import com.daltaro.model.Font;
import com.daltaro.model.MainStageAlert;
import com.daltaro.model.Screen;
import com.daltaro.model.festival.NetworkResources;

/**
 * Implemented by the chat room page and driven by ChatRoomPresenter.
 */
public interface ChatRoomView extends ComponentAwareHandler
{
  void disableCloseButton();

  void disableComposer();

  void disableStage();

  void enableComposer();

  void enableStage();

  void navigateBack();

  void setBackground(Background background);

  void setCloseButton();

  /**
   * The header gets its title colour and font in the same call.
   */
  void setHeader(String title, int titleColor, Font titleFont);

  void setTitle(String title);

  void setupComposer(Screen.ComposerScreen composerScreen, NetworkResources networkResources);

  void tryClosingKeyboard();

  void updateMainStage(MainStageAlert mainStageAlert);
}
