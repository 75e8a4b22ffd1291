/*
 * Logs a PreviewMusicFunc event through AnswersLogger, tagged with a Type attribute that is looked
 * up from the source string.
 */
package com.prirovik.videoeditor.funimate.tracking;

import com.crashlytics.android.answers.CustomEvent;
import com.prirovik.videoeditor.funimate.tracking.answers.AnswersLogger;

public class PreviewMusicAnalytics {
  public static void trackPreviewSource(String source) {
    CustomEvent event = new CustomEvent("PreviewMusicFunc");
    // Matching is case-sensitive; for example, FROM_EFFECT_VIDEO becomes PhotoVideo, while a null
    // or unmatched source logs the event without a Type.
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
