/*
 * Logs a DeleteVideoFuncClick event through AnswersLogger, tagged with a Type attribute derived
 * from the screen's source string.
 */
package com.prirovik.videoeditor.funimate.tracking;

import com.crashlytics.android.answers.CustomEvent;
import com.prirovik.videoeditor.funimate.tracking.answers.AnswersLogger;

public class DeleteVideoAnalytics {
  public static void trackSource(String source) {
    CustomEvent event = new CustomEvent("DeleteVideoFuncClick");
    // Matching is exact and case-sensitive, with the constant first, so a null or unknown source
    // still logs the event, only without a Type.
    if ("FROM_LOCAL_VIDEO".equals(source)) {
      event.putCustomAttribute("Type", "MyLibrary");
    } else if ("FROM_MY_VIDEO".equals(source)) {
      event.putCustomAttribute("Type", "MyVideos");
    } else if ("FROM_EFFECT_VIDEO".equals(source)) {
      event.putCustomAttribute("Type", "PhotoVideo");
    } else if ("FROM_MUSIC_VIDEO".equals(source)) {
      event.putCustomAttribute("Type", "ShootVideo");
    } else if ("FROM_MERGE".equals(source)) {
      event.putCustomAttribute("Type", "Merge");
    }
    AnswersLogger.logEvent(event);
  }
}
