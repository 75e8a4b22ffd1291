/*
 * Builds a centered vertical layout that shows an optional image above a text. Init reads the
 * colors, image, text, size and margins from the PromptView styleable, with resource defaults. It
 * creates both children and keeps them in fields so the setters can change them later; the image
 * is always the first child and the text the second. Subclasses add further children after this
 * constructor returns, and this class leaves visibility at its default.
 */
package com.prirovik.widgets.prompt;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirovik.widgets.R;

/**
 * 提示说明视图。
 */
public class PromptView extends LinearLayout {

    private int promptBackgroundColor;
    /**
     * Drawable resource id for the image, or -1 when the attribute is absent.
     */
    private int promptImage;
    private CharSequence promptText;
    /**
     * Text size in whole pixels from getDimensionPixelSize, stored as a float for setTextSize.
     */
    private float promptTextSize;
    private int promptTextColor;
    /**
     * Text margins in pixels, applied through the text's LinearLayout parameters.
     */
    private int promptTextMarginLeft;
    private int promptTextMarginTop;
    private int promptTextMarginRight;
    private ImageView imageView;
    private TextView textView;

    /**
     * 构造一个PromptView对象。
     *
     * @param context 上下文
     * @param attrs   XML属性集
     */
    public PromptView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs during construction, so both children exist before any subclass constructor body or
        // setter uses them.
        init(context, attrs);
    }

    /**
     * 初始化。
     *
     * @param context 上下文
     * @param attrs   XML属性集
     */
    private void init(Context context, AttributeSet attrs) {
        // 属性
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PromptView);
        this.promptBackgroundColor = a.getColor(R.styleable.PromptView_promptBackgroundColor,
                getResources().getColor(R.color.white_color));
        // The value -1 marks a missing image; the positive-id check in init treats it as no image.
        this.promptImage = a.getResourceId(R.styleable.PromptView_promptImage, -1);
        this.promptText = a.getText(R.styleable.PromptView_promptText);
        this.promptTextSize = a.getDimensionPixelSize(R.styleable.PromptView_promptTextSize,
                getResources().getDimensionPixelSize(R.dimen.prompt_default_text_size));
        this.promptTextColor = a.getColor(R.styleable.PromptView_promptTextColor,
                getResources().getColor(R.color.prompt_default_text_color));
        this.promptTextMarginLeft = a.getDimensionPixelSize(R.styleable.PromptView_promptTextMarginLeft,
                getResources().getDimensionPixelSize(R.dimen.prompt_default_text_margin_left));
        this.promptTextMarginTop = a.getDimensionPixelSize(R.styleable.PromptView_promptTextMarginTop,
                getResources().getDimensionPixelSize(R.dimen.prompt_default_text_margin_top));
        this.promptTextMarginRight = a.getDimensionPixelSize(R.styleable.PromptView_promptTextMarginRight,
                getResources().getDimensionPixelSize(R.dimen.prompt_default_text_margin_right));
        // All attribute reads must come before this recycle.
        a.recycle();

        // 纵向排列
        setOrientation(VERTICAL);
        // 位置居中
        setGravity(Gravity.CENTER);

        // 背景色
        setBackgroundColor(this.promptBackgroundColor);

        // 提示图片
        this.imageView = new ImageView(context);
        // Only positive ids are applied. With the -1 default the ImageView stays without a
        // drawable but is still added, which keeps the text as the second child.
        if (this.promptImage > 0) {
            this.imageView.setImageResource(this.promptImage);
        }
        addView(this.imageView);

        // 提示文本
        this.textView = new TextView(context);
        // A missing promptText attribute gives null, which TextView shows as empty text.
        this.textView.setText(this.promptText);
        this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.promptTextSize);
        this.textView.setTextColor(this.promptTextColor);
        this.textView.setGravity(Gravity.CENTER);
        // The text gets explicit wrap_content parameters before addView, so its margins apply from
        // the first layout and the casts in the margin setters find LinearLayout.LayoutParams.
        LinearLayout.LayoutParams promptTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        promptTextParams.leftMargin = this.promptTextMarginLeft;
        promptTextParams.topMargin = this.promptTextMarginTop;
        promptTextParams.rightMargin = this.promptTextMarginRight;
        this.textView.setLayoutParams(promptTextParams);
        addView(this.textView);
    }

    /**
     * 设置提示图片。
     *
     * @param promptImageResId 提示图片资源Id
     */
    public void setPromptImage(int promptImageResId) {
        // Works even when init set no image, because the ImageView is always present.
        this.imageView.setImageResource(promptImageResId);
    }

    /**
     * 设置提示文本。
     *
     * @param promptTextResId 提示文本资源Id
     */
    public void setPromptText(int promptTextResId) {
        this.textView.setText(promptTextResId);
    }

    /**
     * 设置提示文本大小。
     *
     * @param promptTextSizePx 提示文本大小
     */
    public void setPromptTextSize(float promptTextSizePx) {
        // The size is in pixels: 24f means 24 screen pixels, with no sp scaling.
        this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, promptTextSizePx);
    }

    /**
     * 设置提示文本文字颜色。
     *
     * @param promptTextColor 提示文本颜色
     */
    public void setPromptTextColor(int promptTextColor) {
        this.textView.setTextColor(promptTextColor);
    }

    /**
     * 设置提示文本左边距。
     *
     * @param promptTextMarginLeft 提示文本左边距，单位px
     */
    public void setPromptTextMarginLeft(int promptTextMarginLeft) {
        // Changes one margin on the existing parameters and sets them back so the layout is
        // redone; the other margins keep their values.
        LinearLayout.LayoutParams promptTextParams = (LinearLayout.LayoutParams) this.textView.getLayoutParams();
        promptTextParams.leftMargin = promptTextMarginLeft;
        this.textView.setLayoutParams(promptTextParams);
    }

    /**
     * 设置提示文本上边距。
     *
     * @param promptTextMarginTop 提示文本上边距，单位px
     */
    public void setPromptTextMarginTop(int promptTextMarginTop) {
        LinearLayout.LayoutParams promptTextParams = (LinearLayout.LayoutParams) this.textView.getLayoutParams();
        promptTextParams.topMargin = promptTextMarginTop;
        this.textView.setLayoutParams(promptTextParams);
    }

    /**
     * 设置提示文本右边距。
     *
     * @param promptTextMarginRight 提示文本右边距，单位px
     */
    public void setPromptTextMarginRight(int promptTextMarginRight) {
        LinearLayout.LayoutParams promptTextParams = (LinearLayout.LayoutParams) this.textView.getLayoutParams();
        promptTextParams.rightMargin = promptTextMarginRight;
        this.textView.setLayoutParams(promptTextParams);
    }

    /**
     * 设置提示文本边距。
     *
     * @param promptTextMarginLeft  提示文本左边距，单位px
     * @param promptTextMarginTop   提示文本上边距，单位px
     * @param promptTextMarginRight 提示文本右边距，单位px
     */
    public void setPromptTextMargin(int promptTextMarginLeft, int promptTextMarginTop, int promptTextMarginRight) {
        // Applies all three margins in one setLayoutParams call and leaves the bottom margin
        // untouched.
        LinearLayout.LayoutParams promptTextParams = (LinearLayout.LayoutParams) this.textView.getLayoutParams();
        promptTextParams.leftMargin = promptTextMarginLeft;
        promptTextParams.topMargin = promptTextMarginTop;
        promptTextParams.rightMargin = promptTextMarginRight;
        this.textView.setLayoutParams(promptTextParams);
    }
}
