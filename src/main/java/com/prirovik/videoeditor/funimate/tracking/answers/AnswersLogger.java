/*
 * The one point where each tracking class here hands its CustomEvent to Crashlytics Answers
 * through logCustom.
 */
package com.prirovik.videoeditor.funimate.tracking.answers;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

public class AnswersLogger {
  public static void logEvent(CustomEvent event) {
    Answers.getInstance().logCustom(event);
  }
}
