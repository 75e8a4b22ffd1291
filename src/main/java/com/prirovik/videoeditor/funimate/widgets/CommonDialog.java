/*
 * Builds a two-button confirmation dialog. The constructor applies a dialog style and a layout,
 * finds the title, content, cancel and OK text views, and registers the dialog itself as the click
 * listener of both buttons. A click calls the matching ButtonListener method, if one is set, and
 * then dismisses the dialog if it is still showing. The text setters take string resource ids.
 */
package com.prirovik.videoeditor.funimate.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.videoeditor.videomaker.R;

public class CommonDialog extends Dialog implements View.OnClickListener {
  private TextView titleView;
  private TextView contentView;
  private TextView cancelView;
  private TextView okView;

  /**
   * Protected, so subclasses can read it. When it is null, a button click only dismisses the
   * dialog.
   */
  protected ButtonListener listener;

  public CommonDialog(Context context) {
    super(context, R.style.CommonDialogStyle);
    super.setContentView(R.layout.widget_common_dialog);

    titleView = (TextView) findViewById(R.id.title);
    contentView = (TextView) findViewById(R.id.content);
    cancelView = (TextView) findViewById(R.id.cancel);
    okView = (TextView) findViewById(R.id.ok);

    cancelView.setOnClickListener(this);
    okView.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.cancel:
        // The callback runs before dismiss, so a listener still sees the dialog showing.
        if (listener != null) {
          listener.onCancel();
        }

        if (isShowing()) {
          dismiss();
        }
        break;
      case R.id.ok:
        if (listener != null) {
          listener.onOk();
        }

        if (isShowing()) {
          dismiss();
        }
        break;
    }
  }

  /**
   * No super call is made, so the id sets only the layout's own title view and not the window
   * title.
   */
  @Override
  public void setTitle(int resId) {
    titleView.setText(resId);
  }

  public void setContentText(int resId) {
    contentView.setText(resId);
  }

  public void setOkText(int resId) {
    okView.setText(resId);
  }

  public void setCancelText(int resId) {
    cancelView.setText(resId);
  }

  public void setListener(ButtonListener listener) {
    this.listener = listener;
  }

  public interface ButtonListener {
    public void onOk();
    public void onCancel();
  }
}
