/*
 * Logs a ShareVideoFuncClick event with no attributes through AnswersLogger.
 */
package com.prirovik.videoeditor.funimate.tracking;

import com.crashlytics.android.answers.CustomEvent;
import com.prirovik.videoeditor.funimate.tracking.answers.AnswersLogger;

public class ShareAnalytics {
  public static void trackShareClick() {
    CustomEvent event = new CustomEvent("ShareVideoFuncClick");
    AnswersLogger.logEvent(event);
  }
}
