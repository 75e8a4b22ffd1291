/*
 * Shows a long toast of white 16-size text on a toast background drawable, padded by two dimension
 * resources. showResId resolves a string id through the application context and passes it to
 * showText. showText builds the TextView and hands it to ToastHelper.show.
 */
package com.prirovik.videoeditor.funimate.widgets.messages;

import android.content.res.Resources;
import android.graphics.Color;
import android.widget.TextView;

import com.videoeditor.videomaker.R;
import com.brilano.videoeditor.MainApplication;

public class TextToast extends ToastHelper {
  public static void showResId(int resId) {
    showText(MainApplication.getContext().getString(resId));
  }

  public static void showText(String text) {
    Resources resources = MainApplication.getContext().getResources();
    int leftRight = resources.getDimensionPixelOffset(R.dimen.widget_toast_margin_left_right);
    int topBottom = resources.getDimensionPixelOffset(R.dimen.widget_toast_margin_top_bottom);

    TextView textView = new TextView(MainApplication.getContext());
    textView.setBackgroundResource(R.drawable.widget_toast_bg);
    textView.setPadding(leftRight, topBottom, leftRight, topBottom);
    textView.setTextColor(Color.WHITE);
    // setTextSize(float) reads 16 as scaled pixels.
    textView.setTextSize(16);
    textView.setText(text);

    show(textView);
  }
}
