/*
 * Displays a custom view as a long toast built on the application context. When
 * BackgroundThread.isMainThread is true, show calls showToast directly; otherwise it wraps that
 * call in a Runnable passed to BackgroundThreadHelper.post.
 */
package com.prirovik.videoeditor.funimate.widgets.messages;

import android.view.View;
import android.widget.Toast;

import com.prirovik.videoeditor.funimate.record.c.BackgroundThreadHelper;
import com.brilano.videoeditor.MainApplication;
import com.prirovik.zenutilis.BackgroundThread;

public class ToastHelper {
  protected static void show(final View view) {
    if (BackgroundThread.isMainThread()) {
      showToast(view);
    } else {
      BackgroundThreadHelper.post(new Runnable() {
        @Override
        public void run() {
          showToast(view);
        }
      });
    }
  }

  private static void showToast(View view) {
    Toast toast = new Toast(MainApplication.getContext());
    toast.setDuration(Toast.LENGTH_LONG);
    toast.setView(view);
    toast.show();
  }
}
