/*
 * Lays out two draggable handles over a track and shades the track outside them, so the user can
 * choose a sub-range of a video. Handle positions are pixel offsets of each handle's left edge.
 * Each drag delta from a MovableView goes through constrainMove, which asks the listener whether
 * an extending move is allowed, applies it with clamping, reports the new ratios and requests
 * layout. onMeasure fills in defaults and sizes the shades, and onLayout sets maxRight and places
 * the handles. The child view fields must be set before the first measure, and setupTouchListeners
 * must run before any drag.
 */
package com.prirovik.videoeditor.funimate.trim.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.videoeditor.videomaker.R;
import com.prirovik.videoeditor.funimate.widgets.messages.TextToast;

public class VideoTrimView extends FrameLayout {
    //
    // Public types
    //
    public interface OnTrimChangeListener {
        /**
         * Both ratios come from toRatio: 0 is the track start, and 1 is the right handle at the
         * track end.
         */
        void onLeftChanged(double leftRatio, double rightRatio);
        void onRightChanged(double leftRatio, double rightRatio);
        /**
         * canDragLeft and canDragRight read true as allowing the drag.
         */
        boolean isRangeAllowed(double leftRatio, double rightRatio);
        /**
         * Compared with 30 to decide whether a refused extension shows the 30-second limit toast.
         */
        int getSelectedDuration();
    }

    //
    // Fields: views
    //
    protected MovableView leftCrop;
    protected MovableView rightCrop;
    protected View selectedShadow;
    protected View leftShadow;
    protected View rightShadow;

    //
    // Fields: private
    //
    private double videoDuration; // seconds
    /**
     * Measured width of selectedShadow, used as the full track width.
     */
    private int containerWidth;
    /**
     * Largest allowed rightOffset, set in onLayout; it stays 0 until the first layout.
     */
    private int maxRight;

    /**
     * Smallest gap between the two offsets; at 0 the handles may meet, and a shrink pushes the
     * other handle rather than crossing it.
     */
    private int minSpan = 0; // px
    /**
     * Largest gap between the offsets; 0 means unset, and onMeasure then uses containerWidth.
     */
    private int maxSpan = 0; // px

    /**
     * Pixel x of each handle's left edge. A rightOffset below 0 means the default still has to be
     * computed in onMeasure.
     */
    private float leftOffset = 0.0f;
    private float rightOffset = -1.0f;

    private OnTrimChangeListener changeListener;

    /**
     * Cleared after the first refused move of a drag so the limit toast shows at most once per
     * drag; onMoveStart sets it again.
     */
    private boolean leftWarned = true;
    private boolean rightWarned = true;

    //
    // ctor
    //
    public VideoTrimView(Context context) {
        super(context);
    }

    public VideoTrimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoTrimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public VideoTrimView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    //
    // Init
    //
    protected void setupTouchListeners() {
        leftCrop.setOnMoveEventListener(new MovableView.OnMoveEventListener() {
            @Override
            public void onMoveStart() {
                leftWarned = true; // allow the 30 s limit warning again for this drag
            }

            @Override
            public float constrainMove(float newValue) {
                // The old offsets are kept because extend and shrink can also move the other
                // handle, and each side that changed must be reported.
                float oldLeft = leftOffset;
                float oldRight = rightOffset;

                // Moving the left handle right only shrinks the range and is always applied;
                // moving it left must pass canDragLeft.
                if (!(newValue < 0) || canDragLeft(newValue)) {
                    if (newValue < 0) {
                        newValue = extendLeft(newValue);
                    } else {
                        newValue = shrinkLeft(newValue);
                    }

                    if (oldLeft != leftOffset) {
                        notifyLeftChanged();
                    }

                    if (oldRight != rightOffset) {
                        notifyRightChanged();
                    }
                } else {
                    // This sentinel makes MovableView keep its old touch point, so the next move
                    // is measured from there.
                    newValue = Integer.MIN_VALUE;
                    if (leftWarned) {
                        leftWarned = false;
                        // The toast appears only when the current selection already lasts 30 or
                        // more; without a listener nothing is shown.
                        if (changeListener != null && changeListener.getSelectedDuration() >= 30) {
                            TextToast.showResId(R.string.trim_longest_30_s);
                        }
                    }
                }

                // Returns the distance actually applied after clamping, which MovableView
                // subtracts from the raw delta.
                return newValue;
            }
        });

        rightCrop.setOnMoveEventListener(new MovableView.OnMoveEventListener() {
            @Override
            public void onMoveStart() {
                rightWarned = true; // allow the 30 s limit warning again for this drag
            }

            @Override
            public float constrainMove(float newValue) {
                float oldLeft = leftOffset;
                float oldRight = rightOffset;

                // Mirrors the left handle: moving right extends and must pass canDragRight, and
                // moving left shrinks and is always applied.
                if (!(newValue >= 0) || canDragRight(newValue)) {
                    if (newValue < 0) {
                        newValue = shrinkRight(newValue);
                    } else {
                        newValue = extendRight(newValue);
                    }

                    if (oldLeft != leftOffset) {
                        notifyLeftChanged();
                    }

                    if (oldRight != rightOffset) {
                        notifyRightChanged();
                    }
                } else {
                    newValue = Integer.MIN_VALUE;
                    if (rightWarned) {
                        rightWarned = false;
                        if (changeListener != null && changeListener.getSelectedDuration() >= 30) {
                            TextToast.showResId(R.string.trim_longest_30_s);
                        }
                    }
                }

                return newValue;
            }
        });
    }

    /**
     * Simulates extendLeft without changing state. It clamps the new left at 0, pulls the right
     * offset in to keep the span within maxSpan, and asks the listener about the resulting ratios.
     * Without a listener every extension is refused.
     */
    private boolean canDragLeft(float newValue) {
        float newLeft = leftOffset + newValue;

        if (newLeft < 0) {
            newLeft = 0;
        }

        float newRight = rightOffset;

        if (newRight - newLeft > maxSpan) {
            newRight = newLeft + maxSpan;
        }

        double newLeftRatio = toRatio(newLeft);

        double newRightRatio = toRatio(newRight);

        return changeListener != null && changeListener.isRangeAllowed(newLeftRatio, newRightRatio);
    }

    /**
     * Same check for extendRight: it clamps at maxRight and pulls the left offset along when the
     * span would exceed maxSpan.
     */
    private boolean canDragRight(float newValue) {
        float newRight = rightOffset + newValue;

        if (newRight > maxRight) {
            newRight = maxRight;
        }

        float newLeft = leftOffset;

        if (newRight - newLeft > maxSpan) {
            newLeft = newRight - maxSpan;
        }

        double newLeftRatio = toRatio(newLeft);

        double newRightRatio = toRatio(newRight);

        return changeListener != null && changeListener.isRangeAllowed(newLeftRatio, newRightRatio);
    }

    //
    // Update
    //
    public void setVideoDuration(double duration) {
        // Resetting maxSpan and rightOffset to their unset values makes the next onMeasure compute
        // the default selection for the new duration.
        videoDuration = duration;
        maxSpan = 0;
        leftOffset = 0.0f;
        rightOffset = -1.0f;

        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int cropWidth = leftCrop.getMeasuredWidth();

        containerWidth = selectedShadow.getMeasuredWidth();

        if (maxSpan <= 0) {
            maxSpan = containerWidth;
        }

        // A video longer than 30 s starts with the right handle where 30 s falls on the track.
        // With duration 60, container 1000 and handle 40, that is 30/60 × 960 = 480, which toRatio
        // turns into 0.5. Shorter videos start fully selected, with the handle at the track end.
        if (rightOffset < 0.0f) {
            if (videoDuration > 30) {
                rightOffset = (float) (30.0 / videoDuration * (containerWidth - leftCrop.getMeasuredWidth()));
            } else {
                rightOffset = selectedShadow.getMeasuredWidth() - cropWidth;
            }
        }

        // measure left & right shadows
        leftShadow.measure(MeasureSpec.makeMeasureSpec((int)leftOffset, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(leftShadow.getMeasuredHeight(), MeasureSpec.EXACTLY));

        // The left shade is leftOffset wide. The right shade runs from the right handle's right
        // edge to the track end, which is 1000 − 480 − 40 = 480 in the example above, and is
        // clamped at 0 when the handle overhangs.
        int shadowRightWidth = (int)(selectedShadow.getMeasuredWidth() - rightOffset - cropWidth);

        if (shadowRightWidth < 0) {
            shadowRightWidth = 0;
        }

        rightShadow.measure(MeasureSpec.makeMeasureSpec(shadowRightWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(rightShadow.getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The right handle may go only as far as fits inside this view, and never past the track
        // width.
        maxRight = right - left - rightCrop.getWidth();
        if (maxRight > containerWidth)
            maxRight = containerWidth;

        int cropWidthHalf = leftCrop.getMeasuredWidth() / 2;

        // Only x changes; each handle keeps its current top and bottom.
        leftCrop.layout((int) leftOffset, leftCrop.getTop(),
                ((int) leftOffset) + leftCrop.getWidth(), leftCrop.getBottom());
        rightCrop.layout((int) rightOffset, rightCrop.getTop(),
                ((int) rightOffset) + rightCrop.getWidth(), rightCrop.getBottom());

        // layout left & right shadows
        leftShadow.layout(0, leftShadow.getTop(), leftShadow.getMeasuredWidth(), leftShadow.getBottom());

        // The right shade is aligned to the right edge of selectedShadow, and both shades use the
        // left shade's vertical bounds.
        int shadowRightWidth = rightShadow.getMeasuredWidth();
        int shadowRightLeft = selectedShadow.getRight();

        rightShadow.layout(shadowRightLeft - shadowRightWidth, leftShadow.getTop(),
                shadowRightLeft, leftShadow.getBottom());
    }

    //
    // Listener & helpers
    //
    public void setOnChangedListener(OnTrimChangeListener listener) {
        changeListener = listener;
    }

    /**
     * Both ratios are sent so the listener always sees the whole range; requestLayout then
     * repositions the handles and shades.
     */
    private void notifyRightChanged() {
        if (changeListener != null) {
            changeListener.onRightChanged(toRatio(leftOffset), toRatio(rightOffset));
        }

        requestLayout();
    }

    private void notifyLeftChanged() {
        if (changeListener != null) {
            changeListener.onLeftChanged(toRatio(leftOffset), toRatio(rightOffset));
        }

        requestLayout();
    }

    /**
     * Divides by the track width minus one handle, the full range an offset covers, so 0 maps to 0
     * and containerWidth minus the handle width maps to 1.
     */
    private double toRatio(float val) {
        return val / (containerWidth - leftCrop.getMeasuredWidth());
    }

    /**
     * Moves the left handle by a negative l, clamps it at 0, and pulls the right handle in if the
     * span would pass maxSpan. Returns the distance actually moved: left 10 with l −25 ends at 0
     * and returns −10.
     */
    private float extendLeft(float l) {
        float startOffs = leftOffset;

        leftOffset = leftOffset + l;

        if (leftOffset < 0) {
            leftOffset = 0;
        }

        if ((rightOffset - leftOffset) > maxSpan) {
            rightOffset = leftOffset + maxSpan;
        }

        requestLayout();

        return leftOffset - startOffs;
    }

    /**
     * Moves the left handle right by l. If the gap drops under minSpan, the right handle is pushed
     * along; if that passes maxRight, right stops at maxRight and left sits minSpan before it.
     * Returns the left handle's actual movement.
     */
    private float shrinkLeft(float l) {
        float startOffs = leftOffset;

        leftOffset = leftOffset + l;

        if ((rightOffset - leftOffset) < minSpan) {
            rightOffset = leftOffset + minSpan;

            if (rightOffset > maxRight) {
                rightOffset = maxRight;
                leftOffset = rightOffset - minSpan;
            }
        }

        requestLayout();

        return leftOffset - startOffs;
    }

    /**
     * Mirror of shrinkLeft for a negative r: the left handle is pushed toward 0, and once it
     * reaches 0 the right handle is held minSpan after it.
     */
    private float shrinkRight(float r) {
        float startOffs = rightOffset;

        rightOffset = rightOffset + r;

        if ((rightOffset - leftOffset) < minSpan) {
            leftOffset = rightOffset - minSpan;

            if (leftOffset < 0) {
                leftOffset = 0;
                rightOffset = leftOffset + minSpan;
            }
        }

        requestLayout();

        return rightOffset - startOffs;
    }

    /**
     * Moves the right handle right by r, clamped at maxRight, and pulls the left handle along if
     * the span would exceed maxSpan. Returns the right handle's actual movement.
     */
    private float extendRight(float r) {
        float startOffs = rightOffset;

        rightOffset = rightOffset + r;

        if (rightOffset > maxRight) {
            rightOffset = maxRight;
        }

        if ((rightOffset - leftOffset) > maxSpan) {
            leftOffset = rightOffset - maxSpan;
        }

        requestLayout();

        return rightOffset - startOffs;
    }
}
