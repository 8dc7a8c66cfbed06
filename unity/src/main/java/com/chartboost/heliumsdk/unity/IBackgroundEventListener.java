package com.chartboost.heliumsdk.unity;

/** Listener for handling background events from Unity. */
public interface IBackgroundEventListener {
  /**
   * Both the partner ID and the event extras arrive as plain strings.
   */
  void onBackgroundEvent(String partnerId, String eventExtras);
}
