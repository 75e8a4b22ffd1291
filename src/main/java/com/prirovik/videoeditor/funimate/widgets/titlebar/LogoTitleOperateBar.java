/*
 * Builds a white title bar from a layout holding a logo image and an operate image. Callers can
 * change the logo's image resource and the operate image's visibility. Taps on the operate image
 * go to an optional OnImageClickListener.
 */
package com.prirovik.videoeditor.funimate.widgets.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.videoeditor.videomaker.R;

public class LogoTitleOperateBar extends RelativeLayout {
  private ImageView logoView;
  private ImageView operateView;

  private OnImageClickListener imageClickListener;

  public LogoTitleOperateBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  private void initView() {
    setBackgroundResource(R.color.white_color);
    inflate(getContext(), R.layout.widget_logo_title_operate_bar, this);

    logoView = (ImageView) findViewById(R.id.logo);
    operateView = (ImageView) findViewById(R.id.operate);
    operateView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // The listener is read at click time, so a missing listener makes the tap a no-op.
        if (imageClickListener != null) {
          imageClickListener.onImageClick(v);
        }
      }
    });
  }

  public void setLogo(int logo) {
    logoView.setImageResource(logo);
  }

  /**
   * state goes straight to setVisibility, so it must be View.VISIBLE, View.INVISIBLE or View.GONE.
   */
  public void setOperateState(int state) {
    operateView.setVisibility(state);
  }

  public void setImageClickListener(OnImageClickListener imageClickListener) {
    this.imageClickListener = imageClickListener;
  }

  public interface OnImageClickListener {
    public void onImageClick(View v);
  }
}
