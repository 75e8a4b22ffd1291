package com.prirovik.videorecorder.bitmaprecorder.effects;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Draws the current frame, then overlays the first frame of its 500 ms slot, which zooms in and
 * fades out.
 */
public class CrossFadeFilter extends BaseEffect {
    int slotStart = -1;
    Paint fadePaint;
    RectF dstRect;
    Rect srcRect;

    public CrossFadeFilter() {
        srcRect = new Rect();
        fadePaint = new Paint();
    }

    @Override
    public boolean render(Bitmap bitmap, int time, int fps) {
        if (!super.render(bitmap, time, fps)) {
            return false;
        }

        // The decoder works in microseconds and time is in milliseconds, so time is multiplied by
        // 1000.
        Bitmap frame1 = frameDecoder.decodeFrame(time * 1000L, true);
        if (frame1 != null) {
            if (dstRect == null) {
                dstRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            }

            // start of the current 500 ms slot
            int slot = time / 500 * 500;

            if (slotStart == -1 || slotStart != slot) {
                slotStart = slot;
            }

            // Without the slot's first frame the effect is skipped for this frame.
            Bitmap frame0 = frameDecoder.decodeFrame(slotStart * 1000L, false);
            if (frame0 == null) {
                return false;
            }

            canvas.setBitmap(bitmap);
            canvas.drawBitmap(frame1, 0, 0, paint);

            // Ranges from 0 to just under 1 across the slot. For example, time 1250 gives slotStart
            // 1000 and percent 0.5.
            float percent = (time - slotStart) / 500.0f;

            int w = frame0.getWidth();
            int h = frame0.getHeight();

            // the slot's first frame zooms in and fades out as the slot goes on
            int padX = (int) ((w - w / 2) / 2 * percent);
            int padY = (int) ((h - h / 2) / 2 * percent);

            srcRect.set(padX, padY, w - padX, h -padY);
            // Alpha falls from 150 to 0 across the slot.
            fadePaint.setAlpha((int) ((1 - percent) * 150));

            canvas.drawBitmap(frame0, srcRect, dstRect, fadePaint);

            canvas.setBitmap(null);

            return true;
        } else {
            return false;
        }
    }
}
