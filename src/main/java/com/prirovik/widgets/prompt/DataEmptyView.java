package com.prirovik.widgets.prompt;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 空数据视图。
 */
public class DataEmptyView extends PromptView {

    /**
     * 构造一个DataEmptyView对象。
     *
     * @param context 上下文
     * @param attrs   XML属性集
     */
    public DataEmptyView(Context context, AttributeSet attrs) {
        // All appearance attributes are read by PromptView; this subclass only changes the
        // starting visibility.
        super(context, attrs);
        // Starts hidden, so the caller must make it visible when there is no data to show.
        init();
    }

    /**
     * 初始化。
     */
    private void init() {
        // 默认不可见
        setVisibility(GONE);
    }
}
