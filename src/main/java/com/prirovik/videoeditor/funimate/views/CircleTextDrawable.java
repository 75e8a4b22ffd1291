/*
 * Draws a filled circle with its text punched out as transparent pixels. Each bounds change
 * renders two offscreen bitmaps the size of the bounds: one holds the circle in the given color,
 * the other holds the centered text. draw() composites them inside its own layer, erasing the
 * circle wherever the text has pixels. The bitmaps exist only after a bounds change, so bounds
 * must be set before the first draw. Alpha and color filter go to the one shared paint used for
 * both bitmap draws.
 */
package com.prirovik.videoeditor.funimate.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class CircleTextDrawable extends Drawable {
  private Paint paint = new Paint();
  private RectF bounds = new RectF();

  private Bitmap circleBitmap;
  private Bitmap textBitmap;
  private String text = "1";
  private int textSize = 10;
  private int size = 30;
  private int circleColor = 0xFF111111;

  public CircleTextDrawable(Context context, String text, int size, int color) {
    final float scale = context.getResources().getDisplayMetrics().density;

    this.text = text;
    // Text size is the size argument scaled by screen density; for example, 35 at density 2 gives
    // 70 pixels.
    this.textSize = (int) (scale * size);
    this.size = size;
    this.circleColor = color;

    paint.setAntiAlias(true);

  }

  @Override
  protected void onBoundsChange(Rect bounds) {
    super.onBoundsChange(bounds);
    // Bounds are moved to the origin so the offscreen bitmaps and the drawBitmap calls at (0, 0)
    // line up, and left and top are always 0.
    this.bounds.set(0, 0, bounds.width(), bounds.height());

    circleBitmap = createCircleBitmap();
    textBitmap = createTextBitmap();
  }

  private Bitmap createCircleBitmap() {
    final int w = (int) bounds.width();
    final Bitmap output = Bitmap.createBitmap(w,
        (int) bounds.height(), Bitmap.Config.ARGB_8888);
    final Canvas canvas = new Canvas(output);

    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setColor(circleColor);
    // Center and radius both come from the width only; 48 wide gives center (24, 24) and radius
    // 24.
    canvas.drawCircle(w / 2, w / 2, w / 2, paint);

    return output;
  }

  private Bitmap createTextBitmap() {
    final Bitmap output = Bitmap.createBitmap((int) bounds.width(),
        (int) bounds.height(), Bitmap.Config.ARGB_8888);
    final Canvas canvas = new Canvas(output);

    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setColor(0xFFFFFF00);
    paint.setTextSize(textSize);
    paint.setTextAlign(Paint.Align.CENTER);
    // Font metrics top is negative and bottom positive around the baseline; with height 48, top
    // -20 and bottom 5 the formula gives (48 - 5 - 20) / 2 + 20 = 31.5, leaving 11.5 pixels above
    // and below the text box.
    final Paint.FontMetricsInt metricsInt = paint.getFontMetricsInt();

    // Baseline that centers the text vertically
    float y = bounds.top + (bounds.bottom - bounds.top - metricsInt.bottom + metricsInt.top) / 2 - metricsInt.top;

    // With CENTER alignment and left at 0, x is the middle of the width.
    canvas.drawText(text, bounds.left + bounds.centerX(), y, paint);

    return output;
  }

  @Override
  public void draw(Canvas canvas) {
    // The text is cut out of the circle
    int sc = canvas.saveLayer(bounds.left, bounds.top, bounds.right, bounds.bottom, null, Canvas.ALL_SAVE_FLAG);
    canvas.drawBitmap(circleBitmap, 0, 0, paint);
    // DST_OUT keeps the circle only where the text bitmap is transparent, so the text color
    // matters only through its alpha; the saveLayer above confines this erasing to the circle
    // instead of whatever is already on the canvas.
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    canvas.drawBitmap(textBitmap, 0, 0, paint);
    // The xfermode is reset so the next draw paints the circle normally again.
    paint.setXfermode(null);
    canvas.restoreToCount(sc);
  }

  @Override
  public void setAlpha(int alpha) {
    paint.setAlpha(alpha);
  }

  @Override
  public void setColorFilter(ColorFilter cf) {
    paint.setColorFilter(cf);
  }

  @Override
  public int getOpacity() {
    // Translucent because the corners outside the circle and the text cut-out are transparent.
    return PixelFormat.TRANSLUCENT;
  }
}
