/*
 * Draws text inside a rectangle on each frame, rotated about the rectangle's center. The setters
 * for text, bounds, size, colour and typeface drop the cached Picture, and the next draw records a
 * new one. Recording splits the text on newlines and then into chunks of a fixed number of
 * characters, sized from the width of the first character. Later draws only replay the recording
 * with a translate and a rotate, so layout runs once per change rather than once per frame.
 */
package com.prirovik.videorecorder.bitmaprecorder.layer.impl;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 可旋转、缩放的文字图层
 */
public class TextLayer extends BaseLayer {
    String text;
    Paint paint;
    Rect bounds;
    float rotation;
    Picture picture;

    public TextLayer() {
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    /**
     * Fakes any bold or italic that the resolved typeface lacks. For example, BOLD_ITALIC on a
     * face whose own style is BOLD gives need = ITALIC, so fake bold is off and the skew is -0.25.
     * A style of 0 or less turns off both fakes and uses the typeface as given.
     */
    public void setStyle(Typeface typeface, int style) {
        if (style > 0) {
            Typeface tf;
            if (typeface == null) {
                tf = Typeface.defaultFromStyle(style);
            } else {
                tf = Typeface.create(typeface, style);
            }

            setTypeface(tf);
            // now compute what (if any) algorithmic styling is needed
            int typefaceStyle = tf != null ? tf.getStyle() : Typeface.NORMAL;
            int need = style & ~typefaceStyle;
            paint.setFakeBoldText((need & Typeface.BOLD) != 0);
            paint.setTextSkewX((need & Typeface.ITALIC) != 0 ? -0.25f : 0);
        } else {
            paint.setFakeBoldText(false);
            paint.setTextSkewX(0);
            setTypeface(typeface);
        }
    }

    private TextLayer setTypeface(Typeface typeface) {
        // Typefaces are compared by reference, so the cached picture is dropped only when a
        // different object is set.
        if (paint.getTypeface() != typeface) {
            paint.setTypeface(typeface);
            picture = null;
        }
        return this;
    }

    public TextLayer setBounds(Rect bounds) {
        this.bounds = bounds;
        picture = null;
        return this;
    }

    public TextLayer setTextSize(float size) {
        paint.setTextSize(size);
        picture = null;
        return this;
    }

    public TextLayer setColor(int color) {
        paint.setColor(color);
        picture = null;
        return this;
    }

    public TextLayer setText(String text) {
        this.text = text;
        picture = null;
        return this;
    }

    @Override
    protected void drawContent(Canvas canvas, int time, int canvasWidth, int canvasHeight) {
        // Recorded lazily on the first draw after a change; text and bounds must both be set by
        // then.
        if (picture == null) {
            picture = renderPicture();
        }
        int saved = canvas.save();
        canvas.translate(bounds.left, bounds.top);
        // Rotation is in degrees about the center of bounds, applied after the origin moves to the
        // top-left corner of bounds.
        canvas.rotate(rotation, bounds.width() / 2, bounds.height() / 2);
        picture.draw(canvas);
        canvas.restoreToCount(saved);
    }

    private Picture renderPicture() {
        Picture pic = new Picture();
        Canvas canvas = pic.beginRecording(bounds.width(), bounds.height());

        int lineHeight = paint.getFontMetricsInt(null);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        List<String> strings = wrapText();
        for (int i = 0; i < strings.size(); i++) {
            canvas.drawText(strings.get(i), 0, lineHeight * i + lineHeight - fontMetrics.descent, paint);
        }

        pic.endRecording();
        return pic;
    }

    private List<String> wrapText() {
        List<String> result = new ArrayList<>();
        List<String> lines = new ArrayList<>();

        // text must not be null. Empty lines are dropped, so "a\n\nb" gives ["a", "b"], and text
        // that is empty or only newlines records nothing.
        String textLeft = text;
        String line;
        int newLine;
        //slip lines with '\n'
        while ((newLine = textLeft.indexOf('\n')) != -1) {
            line = textLeft.substring(0, newLine);
            textLeft = textLeft.substring(newLine + 1);
            if (!TextUtils.isEmpty(line)) {
                lines.add(line);
            }
        }
        if (textLeft.length() > 0) {
            lines.add(textLeft);
        }
        if (lines.isEmpty()) {
            return result;
        }

        //slip lines with width
        float charWidth = paint.measureText(String.valueOf(lines.get(0).charAt(0)));
        // At least one character per line, so bounds narrower than a character still shorten the
        // text on every pass.
        int everyLineWords = Math.max(1, (int) (bounds.width() / charWidth));
        for (String l : lines) {
            if (everyLineWords >= l.length()) {
                result.add(l);
            } else {
                String leftStr = l;
                // Cuts full-width chunks until the rest fits; the remainder, possibly exactly full
                // width, becomes the last line.
                while (everyLineWords < leftStr.length()) {
                    result.add(leftStr.substring(0, everyLineWords));
                    leftStr = leftStr.substring(everyLineWords);
                }
                result.add(leftStr);
            }
        }
        return result;
    }
}
