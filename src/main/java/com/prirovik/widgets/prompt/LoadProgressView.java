/*
 * Builds a vertical, centered loading indicator: a spinning ProgressWheel above a caption
 * TextView, on a solid background. The constructor reads every look from the LoadProgressView
 * styleable and falls back to dimension and color resources when an attribute is missing. It
 * creates both children in that order and then hides the whole view with GONE. The public setters
 * change the children directly and never touch the fields read at construction, so those fields
 * keep the XML values. Every visibility change passes through the override, which copies the state
 * onto the wheel.
 */
package com.prirovik.widgets.prompt;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.prirovik.widgets.R;

/**
 * 加载进度视图。
 */
public class LoadProgressView extends LinearLayout {

    /**
     * Wheel size in pixels, read once from XML or from the default dimension, and reused by
     * setProgressWidthAndHeight.
     */
    private int progressWidth;
    private int progressHeight;
    private int progressColor;
    /**
     * Whether the wheel starts spinning during construction; it is true when the attribute is
     * absent.
     */
    private boolean progressIndeterminate;
    private ProgressWheel progressWheel;

    private int progressBackgroundColor;
    private CharSequence progressText;
    /**
     * Caption size in pixels; getDimensionPixelSize yields a whole number, which is stored as a
     * float for setTextSize.
     */
    private float progressTextSize;
    private int progressTextColor;
    private TextView textView;

    /**
     * Horizontal caption margins in pixels; there is no top margin, so the caption sits directly
     * under the wheel.
     */
    private int progressTextMarginLeft;
    private int progressTextMarginRight;

    /**
     * 构造一个LoadProgressView对象。
     *
     * @param context 上下文
     * @param attrs   XML属性集
     */
    public LoadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout setup needs the resources and the attribute set, so it runs right after the
        // LinearLayout constructor.
        init(context, attrs);
    }

    /**
     * 初始化。
     *
     * @param context 上下文
     * @param attrs   XML属性集
     */
    private void init(Context context, AttributeSet attrs) {
        // 纵向排列
        setOrientation(VERTICAL);
        // 位置居中
        setGravity(Gravity.CENTER);

        // 获取属性
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LoadProgressView);

        // 进度视图
        this.progressWidth = a.getDimensionPixelSize(R.styleable.LoadProgressView_progressWidth,
                getResources().getDimensionPixelSize(R.dimen.loading_progress_view_default_progress_width));
        this.progressHeight = a.getDimensionPixelSize(R.styleable.LoadProgressView_progressHeight,
                getResources().getDimensionPixelSize(R.dimen.loading_progress_view_default_progress_height));
        this.progressColor = a.getColor(R.styleable.LoadProgressView_progressColor,
                getResources().getColor(R.color.primary_color));
        this.progressIndeterminate = a.getBoolean(R.styleable.LoadProgressView_progressIndeterminate, true);
        // The wheel receives the same attribute set as this view, so attributes the wheel itself
        // reads can reach it from this tag; the size and bar color set next override them.
        this.progressWheel = new ProgressWheel(context, attrs);
        this.progressWheel.setId(R.id.widget_progress_wheel);
        LinearLayout.LayoutParams progressWheelParams = new LinearLayout.LayoutParams(this.progressWidth, this.progressHeight);
        this.progressWheel.setLayoutParams(progressWheelParams);
        this.progressWheel.setBarColor(this.progressColor);
        // When indeterminate is false, the wheel is added without being started.
        if (this.progressIndeterminate) {
            this.progressWheel.spin();
        }
        // Added first, so the vertical layout places the wheel above the caption.
        addView(this.progressWheel);

        // 背景
        this.progressBackgroundColor = a.getColor(R.styleable.LoadProgressView_progressBackgroundColor,
                getResources().getColor(R.color.white_color));

        // 文本
        this.progressText = a.getText(R.styleable.LoadProgressView_progressText);
        this.progressTextSize = a.getDimensionPixelSize(R.styleable.LoadProgressView_progressTextSize,
                getResources().getDimensionPixelSize(R.dimen.prompt_default_text_size));
        this.progressTextColor = a.getColor(R.styleable.LoadProgressView_progressTextColor,
                getResources().getColor(R.color.primary_color));
        this.progressTextMarginLeft = a.getDimensionPixelSize(R.styleable.LoadProgressView_progressTextMarginLeft,
                getResources().getDimensionPixelSize(R.dimen.prompt_default_text_margin_left));
        this.progressTextMarginRight = a.getDimensionPixelSize(R.styleable.LoadProgressView_progressTextMarginRight,
                getResources().getDimensionPixelSize(R.dimen.prompt_default_text_margin_right));
        // All attribute reads must come before this recycle.
        a.recycle();

        // 背景色
        setBackgroundColor(this.progressBackgroundColor);

        // 进度文本
        this.textView = new TextView(context);
        this.textView.setText(this.progressText);
        // COMPLEX_UNIT_PX takes the size as raw pixels, so a value of 42 read from XML gives
        // 42-pixel text with no further scaling.
        this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.progressTextSize);
        this.textView.setTextColor(this.progressTextColor);
        this.textView.setGravity(Gravity.CENTER);
        addView(this.textView);
        // The caption was added without its own parameters, so addView gave it LinearLayout
        // defaults, which are match_parent width and wrap_content height in this vertical layout.
        // Reading them only after addView means the cast has parameters to work on.
        LinearLayout.LayoutParams progressTextViewParams = (LayoutParams) this.textView.getLayoutParams();
        progressTextViewParams.leftMargin = this.progressTextMarginLeft;
        progressTextViewParams.rightMargin = this.progressTextMarginRight;
        this.textView.setLayoutParams(progressTextViewParams);

        // 默认不可见
        setVisibility(GONE);
    }

    /**
     * Applies each visibility change to this layout and to the wheel. progressWheel is created
     * before init makes its final setVisibility(GONE) call, so the field is set when that call
     * reaches this method.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        this.progressWheel.setVisibility(visibility);
    }

    /**
     * 设置进度条的宽高。
     */
    public void setProgressWidthAndHeight() {
        // Restores the wheel to the size read at construction; the method takes no parameters and
        // those fields are never reassigned, so it cannot apply a new size.
        LinearLayout.LayoutParams progressWheelParams = (LinearLayout.LayoutParams) this.progressWheel.getLayoutParams();
        progressWheelParams.width = this.progressWidth;
        progressWheelParams.height = this.progressHeight;
        this.progressWheel.setLayoutParams(progressWheelParams);
    }

    /**
     * 设置进度条的是否循环。
     *
     * @param progressIndeterminate 是否循环
     */
    public void setProgressIndeterminate(boolean progressIndeterminate) {
        // Stopping first means false leaves the wheel still and true restarts the spin; the
        // progressIndeterminate field is not updated.
        this.progressWheel.stopSpinning();
        if (progressIndeterminate) {
            this.progressWheel.spin();
        }
    }

    /**
     * 设置进度文本。
     *
     * @param textResId 文本字符串资源Id
     */
    public void setProgressText(int textResId) {
        // Takes a string resource id, not a number to display.
        this.textView.setText(textResId);
    }

    /**
     * 设置进度文本。
     *
     * @param text 文本字符串
     */
    public void setProgressText(String text) {
        this.textView.setText(text);
    }

    /**
     * 设置进度文本大小。
     *
     * @param textSizePx 文本大小
     */
    public void setProgressTextSize(float textSizePx) {
        // The size is in pixels, not sp: 36f gives 36-pixel text on any screen density.
        this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
    }

    /**
     * 设置进度文本颜色。
     *
     * @param color 文本颜色
     */
    public void setProgressTextColor(int color) {
        this.textView.setTextColor(color);
    }

    /**
     * 设置进度文本左边距。
     *
     * @param leftMargin 左边距
     */
    public void setProgressTextMarginLeft(int leftMargin) {
        // Changes the existing LinearLayout parameters in place and sets them back, which makes
        // the view request a new layout; the right margin keeps its value.
        LinearLayout.LayoutParams promptTextParams = (LinearLayout.LayoutParams) this.textView.getLayoutParams();
        promptTextParams.leftMargin = leftMargin;
        this.textView.setLayoutParams(promptTextParams);
    }

    /**
     * 设置进度文本右边距。
     *
     * @param rightMargin 设置右边距
     */
    public void setProgressTextMarginRight(int rightMargin) {
        LinearLayout.LayoutParams promptTextParams = (LinearLayout.LayoutParams) this.textView.getLayoutParams();
        promptTextParams.rightMargin = rightMargin;
        this.textView.setLayoutParams(promptTextParams);
    }

    /**
     * 设置进度文本边距。
     *
     * @param leftMargin  左边距
     * @param rightMargin 设置右边距
     */
    public void setProgressTextMargin(int leftMargin, int rightMargin) {
        // Sets both horizontal margins with a single setLayoutParams call.
        LinearLayout.LayoutParams promptTextParams = (LinearLayout.LayoutParams) this.textView.getLayoutParams();
        promptTextParams.leftMargin = leftMargin;
        promptTextParams.rightMargin = rightMargin;
        this.textView.setLayoutParams(promptTextParams);
    }

    /**
     * 设置背景颜色。
     *
     * @param color 背景颜色
     */
    public void setProgressBackgroundColor(int color) {
        // Colors the whole layout behind the wheel and the caption; the stored
        // progressBackgroundColor field keeps the XML value.
        setBackgroundColor(color);
    }
}
