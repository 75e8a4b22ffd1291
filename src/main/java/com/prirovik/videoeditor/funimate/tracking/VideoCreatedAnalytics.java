/*
 * Logs a VideoCreatedCount event with a Type attribute, but only for three recognised source
 * strings.
 */
package com.prirovik.videoeditor.funimate.tracking;

import com.crashlytics.android.answers.CustomEvent;
import com.prirovik.videoeditor.funimate.tracking.answers.AnswersLogger;

public class VideoCreatedAnalytics {
  public static void trackCreated(final String videoType) {
    String type = null;
    // Matching ignores case and requires a non-null videoType. FROM_LOCAL_VIDEO, FROM_MY_VIDEO or
    // any other value leaves type null, so no event is logged.
    if (videoType.equalsIgnoreCase("FROM_MUSIC_VIDEO")) {
      type = "MusicVideo";
    } else if (videoType.equalsIgnoreCase("FROM_EFFECT_VIDEO")) {
      type = "PhotoVideo";
    } else if (videoType.equalsIgnoreCase("FROM_MERGE")) {
      type = "MergeMusic";
    }
    if (type != null) {
      CustomEvent event = new CustomEvent("VideoCreatedCount").putCustomAttribute("Type", type);
      AnswersLogger.logEvent(event);
    }
  }
}
