/*
 * Logs a FilterFunc event with no attributes through AnswersLogger.
 */
package com.prirovik.videoeditor.funimate.tracking;

import com.crashlytics.android.answers.CustomEvent;
import com.prirovik.videoeditor.funimate.tracking.answers.AnswersLogger;

public class FilterAnalytics {
  public static void trackFilterClick() {
    CustomEvent event = new CustomEvent("FilterFunc");
    AnswersLogger.logEvent(event);
  }
}
