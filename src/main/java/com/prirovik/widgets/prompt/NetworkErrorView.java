/*
 * Extends the shared prompt layout of image and text with a reload button below them. PromptView's
 * constructor runs first and adds the image and the text. Then init reads the NetworkErrorView
 * attributes, builds the button with its size, top margin, background, label and colors, and
 * appends it as the third child. Button clicks are forwarded to a listener field that can be set
 * at any time after construction, and the view starts hidden with GONE.
 */
package com.prirovik.widgets.prompt;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.prirovik.widgets.R;

/**
 * 网络错误视图。
 */
public class NetworkErrorView extends PromptView {

    /**
     * Button size in pixels, used only when init builds the button's layout parameters.
     */
    private int reloadButtonWidth;
    private int reloadButtonHeight;
    /**
     * Drawable resource id for the button background; the bundled drawable is the default.
     */
    private int reloadButtonBackground;
    private int reloadButtonMarinTop;
    /**
     * Button label; init replaces an absent or empty XML value with a string resource.
     */
    private CharSequence reloadButtonText;
    private int reloadButtonTextSize;
    private int reloadButtonTextColor;
    private Button reloadButton;

    /**
     * 构造一个NetworkErrorView对象。
     *
     * @param context 上下文
     * @param attrs   XML属性集
     */
    public NetworkErrorView(Context context, AttributeSet attrs) {
        // The super call adds the image and the text first, so the button that init adds lands
        // below them.
        super(context,attrs);
        init(context, attrs);
    }

    /**
     * 初始化。
     *
     * @param context 上下文
     * @param attrs   XML属性集
     */
    private void init(Context context, AttributeSet attrs) {
        // 获取属性
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NetworkErrorView);

        // 重新加载按钮
        this.reloadButtonWidth = a.getDimensionPixelSize(R.styleable.NetworkErrorView_reloadButtonWidth,
                getResources().getDimensionPixelSize(R.dimen.network_error_default_reload_button_width));
        this.reloadButtonHeight = a.getDimensionPixelSize(R.styleable.NetworkErrorView_reloadButtonHeight,
                getResources().getDimensionPixelSize(R.dimen.network_error_default_reload_button_height));
        // getResourceId returns the default drawable id when the attribute is missing.
        this.reloadButtonBackground = a.getResourceId(R.styleable.NetworkErrorView_reloadButtonBackground, R.drawable.network_error_reload_button_bg);
        this.reloadButtonMarinTop = a.getDimensionPixelSize(R.styleable.NetworkErrorView_reloadButtonMarinTop,
                getResources().getDimensionPixelSize(R.dimen.network_error_default_reload_button_margin_top));
        this.reloadButtonText = a.getText(R.styleable.NetworkErrorView_reloadButtonText);
        // TextUtils.isEmpty covers both null, when the attribute is absent, and an empty string.
        if (TextUtils.isEmpty(this.reloadButtonText)) {
            this.reloadButtonText = getResources().getText(R.string.network_error_reload);
        }
        // Stored as whole pixels and passed to setTextSize with COMPLEX_UNIT_PX, so no density
        // scaling is applied a second time.
        this.reloadButtonTextSize = a.getDimensionPixelSize(R.styleable.NetworkErrorView_reloadButtonTextSize,
                getResources().getDimensionPixelSize(R.dimen.network_error_default_reload_button_text_size));
        this.reloadButtonTextColor = a.getColor(R.styleable.NetworkErrorView_reloadButtonTextColor,
                getResources().getColor(R.color.black_color));
        a.recycle();
        this.reloadButton = new Button(context);
        this.reloadButton.setGravity(Gravity.CENTER);
        this.reloadButton.setBackgroundResource(this.reloadButtonBackground);
        this.reloadButton.setText(this.reloadButtonText);
        this.reloadButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.reloadButtonTextSize);
        this.reloadButton.setTextColor(this.reloadButtonTextColor);
        // Keeps the label's letters exactly as given, without the all-caps transform of the button
        // style.
        this.reloadButton.setAllCaps(false);
        this.reloadButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // The field is read at click time, so a listener that is set, replaced or cleared
                // after construction takes effect on the next click. While it is null, clicks do
                // nothing.
                if (null != reloadButtonClickListener) {
                    reloadButtonClickListener.onClick(view);
                }
            }
        });
        // Fixed size from the attributes; the top margin spaces the button away from the prompt
        // text above it.
        LinearLayout.LayoutParams reloadButtonParams = new LinearLayout.LayoutParams(this.reloadButtonWidth, this.reloadButtonHeight);
        reloadButtonParams.topMargin = this.reloadButtonMarinTop;
        this.reloadButton.setLayoutParams(reloadButtonParams);
        addView(this.reloadButton);

        // 默认不可见
        setVisibility(GONE);
    }

    /**
     * 设置重新加载按钮背景图片。
     *
     * @param reloadButtonBackgroundResId 重新加载按钮背景图片资源Id
     */
    public void setReloadButtonBackground(int reloadButtonBackgroundResId) {
        // Replaces only the background drawable; the size and margin stay.
        this.reloadButton.setBackgroundResource(reloadButtonBackgroundResId);
    }

    /**
     * 设置重新加载按钮文本。
     *
     * @param reloadButtonTextResId 重新加载按钮文本字符串资源Id
     */
    public void setReloadButtonText(int reloadButtonTextResId) {
        this.reloadButton.setText(reloadButtonTextResId);
    }

    /**
     * 设置重新加载按钮文本大小。
     *
     * @param reloadButtonTextSizePx 重新加载按钮文本字体大小
     */
    public void setReloadButtonTextSize(float reloadButtonTextSizePx) {
        this.reloadButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, reloadButtonTextSizePx);
    }

    /**
     * 设置重新加载按钮文本颜色。
     *
     * @param reloadButtonTextColor 重新加载按钮文本颜色
     */
    public void setReloadButtonTextColor(int reloadButtonTextColor) {
        this.reloadButton.setTextColor(reloadButtonTextColor);
    }

    /**
     * 设置重新加载按钮宽高。
     *
     * @param reloadButtonWidth  重新加载按钮宽度
     * @param reloadButtonHeight 重新加载按钮高度
     */
    public void setReloadButtonWidthAndHeight(int reloadButtonWidth, int reloadButtonHeight) {
        // Reuses the button's LinearLayout parameters from init, so the top margin is kept while
        // the width and height change.
        LinearLayout.LayoutParams reloadButtonParams = (LinearLayout.LayoutParams) this.reloadButton.getLayoutParams();
        reloadButtonParams.width = reloadButtonWidth;
        reloadButtonParams.height = reloadButtonHeight;
        this.reloadButton.setLayoutParams(reloadButtonParams);
    }

    /**
     * 设置重新加载按钮上边距。
     *
     * @param reloadButtonMarinTop 重新加载按钮上边距
     */
    public void setReloadButtonMarinTop(int reloadButtonMarinTop) {
        // Changes only the top margin; the width and height set earlier are kept.
        LinearLayout.LayoutParams reloadButtonParams = (LinearLayout.LayoutParams) this.reloadButton.getLayoutParams();
        reloadButtonParams.topMargin = reloadButtonMarinTop;
        this.reloadButton.setLayoutParams(reloadButtonParams);
    }

    /**
     * Optional click callback, null until setReloadButtonClickListener is called.
     */
    private ReloadButtonClickListener reloadButtonClickListener;

    /**
     * 设置重新加载按钮点击回调接口。
     *
     * @param reloadButtonClickListener 重新加载按钮点击回调接口
     */
    public void setReloadButtonClickListener(ReloadButtonClickListener reloadButtonClickListener) {
        this.reloadButtonClickListener = reloadButtonClickListener;
    }

    /**
     * 加载视图重新加载按钮点击回调接口。
     */
    public interface ReloadButtonClickListener {

        /**
         * 重新加载按钮被点击。
         *
         * @param reloadButton 重新加载按钮
         */
        void onClick(View reloadButton);
    }
}
