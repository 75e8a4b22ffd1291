/*
 * A TextView that paints each character with a color from a list, cycling through the list. Up to
 * ten colors come from XML attributes, cut off at the first unset one. If coloring is enabled and
 * the view already has text, that text is colored during construction. colorsText recolors the
 * given or current text and stores the list for colorsText(CharSequence). Coloring must be enabled
 * and both the text and the color list must be non-empty, or an exception is thrown.
 */
package com.prirovik.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ColorsTextView extends TextView {
  /**
   * Marks an unset color attribute. As an ARGB int, -1 is also opaque white, so a white entry
   * counts as unset too.
   */
  private static final int UNAVAILABLE_COLOR = -1;
  private boolean enableColorsText = true;
  private List<Integer> colors = new ArrayList<>();

  /**
   * Always throws; without an AttributeSet there are no color attributes to read.
   */
  public ColorsTextView(Context context) {
    super(context);
    throw new RuntimeException("Not support colors text");
  }

  public ColorsTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initColorText(context, attrs);
  }

  public ColorsTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initColorText(context, attrs);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public ColorsTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initColorText(context, attrs);
  }

  private void initColorText(Context context, AttributeSet attributeSet) {
    TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.ColorsTextView);
    // The finally block recycles the TypedArray even if reading an attribute throws.
    try {
      enableColorsText = typedArray.getBoolean(R.styleable.ColorsTextView_colorsText, true);
      colors.add(typedArray.getColor(R.styleable.ColorsTextView_colorsText1, UNAVAILABLE_COLOR));
      colors.add(typedArray.getColor(R.styleable.ColorsTextView_colorsText2, UNAVAILABLE_COLOR));
      colors.add(typedArray.getColor(R.styleable.ColorsTextView_colorsText3, UNAVAILABLE_COLOR));
      colors.add(typedArray.getColor(R.styleable.ColorsTextView_colorsText4, UNAVAILABLE_COLOR));
      colors.add(typedArray.getColor(R.styleable.ColorsTextView_colorsText5, UNAVAILABLE_COLOR));
      colors.add(typedArray.getColor(R.styleable.ColorsTextView_colorsText6, UNAVAILABLE_COLOR));
      colors.add(typedArray.getColor(R.styleable.ColorsTextView_colorsText7, UNAVAILABLE_COLOR));
      colors.add(typedArray.getColor(R.styleable.ColorsTextView_colorsText8, UNAVAILABLE_COLOR));
      colors.add(typedArray.getColor(R.styleable.ColorsTextView_colorsText9, UNAVAILABLE_COLOR));
      colors.add(typedArray.getColor(R.styleable.ColorsTextView_colorsText10, UNAVAILABLE_COLOR));
      // Keep only the colors before the first unset one
      int i = 0;
      while (i < colors.size() && colors.get(i) != UNAVAILABLE_COLOR) {
        i++;
      }
      // Example: colors set in slots 1, 2 and 4 give [c1, c2, -1, c4, -1, ...]. i stops at 2, so
      // only c1 and c2 remain. subList is a view over the ten-entry list.
      colors = colors.subList(0, i);
    } finally {
      typedArray.recycle();
    }

    // colors is never null here. The emptiness checks skip the exceptions setColorsText would
    // throw for missing colors or text.
    if (isEnableColors() && colors != null && colors.size() > 0 && getText() != null && getText().length() > 0) {
      colorsText(colors);
    }
  }

  protected void setColorsText(CharSequence text, List<Integer> colors) {
    if (!enableColorsText) {
      throw new RuntimeException("Disable colors text now.");
    }

    if (colors == null || colors.size() <= 0 || text == null || text.length() <= 0) {
      throw new IllegalArgumentException("Illegal colors list");
    }

    // The stored list is reused later by colorsText(CharSequence).
    this.colors = colors;

    SpannableString spannableString = new SpannableString(text);
    for (int i = 0; i < spannableString.length(); i++) {
      // Example: colors [red, blue] on "abc" give a red, b blue, c red, since the index wraps at
      // the list size.
      int color = colors.get(i % colors.size());
      // Each span covers exactly one character, [i, i + 1).
      spannableString.setSpan(new ForegroundColorSpan(color), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    setText(spannableString);
  }

  public ColorsTextView colorsText(List<Integer> colors) {
    // Recolors whatever text is currently shown.
    return colorsText(getText(), colors);
  }

  public ColorsTextView colorsText(CharSequence text) {
    return colorsText(text, colors);
  }

  public ColorsTextView colorsText(CharSequence text, List<Integer> colors) {
    setColorsText(text, colors);
    return this;
  }

  /**
   * Only flips the flag; nothing is recolored until colorsText is called.
   */
  public void enableColors() {
    enableColorsText = true;
  }

  /**
   * After this, colorsText throws, but text that is already colored keeps its spans.
   */
  public void disableColors() {
    enableColorsText = false;
  }

  public boolean isEnableColors() {
    return enableColorsText;
  }
}
