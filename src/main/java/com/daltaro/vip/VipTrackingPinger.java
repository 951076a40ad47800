package com.daltaro.vip;

import com.daltaro.application.VictoriousApp;
import com.daltaro.model.ComponentFacade;
import com.daltaro.net.Requests;
import com.daltaro.net.TrackingBuilder;

import java.util.List;

public class VipTrackingPinger {

  public void trackReceiptReceivedFromStore() {
    List<String> urls = receivedFromStoreUrls();
    sendPings(urls);
  }

  public void trackCloseCancel() {
    List<String> urls = closeButtonCancelUrls();
    sendPings(urls);
  }

  public void trackComponentView() {
    List<String> urls = componentViewUrls();
    Requests.sendTrackingPingWithRoomIdAndTriggerAndContentId(urls);
  }

  public void trackPurchaseSku(String sku) {
    String skuKey = "%%SKU%%";
    List<String> urls = productButtonTapUrls();
    List<String> trackingUrls = new TrackingBuilder()
        .addTrackingMacro(skuKey, sku)
        .prepareTrackingUrls(urls);
    Requests.sendTrackingPing(trackingUrls);
  }

  public void trackSendReceiptToBackend() {
    List<String> urls = sendReceiptToBackendUrls();
    sendPings(urls);
  }

  public void trackSendUserToStore() {
    List<String> urls = sendUserToStoreUrls();
    sendPings(urls);
  }

  public void trackReceiptReceivedFromBackend() {
    List<String> urls = receivedFromBackendUrls();
    sendPings(urls);
  }

  public void trackPopupTap() {
    List<String> urls = popupButtonTapUrls();
    sendPings(urls);
  }

  /*
  Button tap on the VIP paywall popup.
  */
  private static List<String> popupButtonTapUrls() {
    return ComponentFacade.getVipPaygateScreen()
        .getButtonPaygatePopup()
        .getTracking()
        .getButtonTap();
  }

  /*
  Tap on a VIP product button in the paywall.
  */
  private static List<String> productButtonTapUrls() {
    return ComponentFacade.getVipPaygateScreen()
        .getButtonsProduct()
        .getTracking()
        .getButtonTap();
  }

  /*
  Cancel tap on the paywall's close button.
  */
  private static List<String> closeButtonCancelUrls() {
    return ComponentFacade.getVipPaygateScreen()
        .getCloseButton()
        .getTracking()
        .getButtonTapCancel();
  }

  /*
   * Component view of the VIP paywall.
   */
  private static List<String> componentViewUrls() {
    return ComponentFacade
        .getVipPaygateScreen()
        .getTracking()
        .getComponentViewTrackingUrls();
  }

  /*
   * Subscription receipt received from the store.
   */
  private static List<String> receivedFromStoreUrls() {
    return ComponentFacade.getVipPaygateScreen()
        .getTracking()
        .getSubscriptionReceiptReceivedFromStore();
  }

  /*
   * Subscription receipt sent to the backend.
   */
  private static List<String> sendReceiptToBackendUrls() {
    return ComponentFacade.getVipPaygateScreen()
        .getTracking()
        .getSubscriptionSendReceiptToBackend();
  }

  /*
  Subscription receipt received from the backend.
   */
  private static List<String> receivedFromBackendUrls() {
    return ComponentFacade.getVipPaygateScreen()
        .getTracking()
        .getSubscriptionReceiptReceivedFromBackend();
  }

  /*
  User sent to the store.
   */
  private static List<String> sendUserToStoreUrls() {
    return ComponentFacade.getVipPaygateScreen()
        .getTracking()
        .getSubscriptionSendUserToStore();
  }

  /**
   * Send the list of pings with the session duration.
   *
   * @param trackingUrls the ping urls for tracking.
   */
  private void sendPings(List<String> trackingUrls) {
    int sessionTime = VictoriousApp.getSessionDuration();
    Requests.sendTrackingPingWithSessionTime(trackingUrls, sessionTime);
  }

}
