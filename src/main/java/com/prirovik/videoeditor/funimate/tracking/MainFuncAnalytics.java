/*
 * Logs MainFuncClick events through AnswersLogger, with Type set to MusicVideo or Effects
 * depending on which method is called.
 */
package com.prirovik.videoeditor.funimate.tracking;

import com.crashlytics.android.answers.CustomEvent;
import com.prirovik.videoeditor.funimate.tracking.answers.AnswersLogger;

public class MainFuncAnalytics {
  public static void trackMusicVideoClick() {
    CustomEvent event = new CustomEvent("MainFuncClick").putCustomAttribute("Type", "MusicVideo");
    AnswersLogger.logEvent(event);
  }

  public static void trackEffectsClick() {
    CustomEvent event = new CustomEvent("MainFuncClick").putCustomAttribute("Type", "Effects");
    AnswersLogger.logEvent(event);
  }
}
