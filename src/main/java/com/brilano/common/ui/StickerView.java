/*
 * A bitmap sticker laid over the editor that the user drags, scales, rotates and deletes by touch.
 * onTouch watches raw down and up events for a quick second tap, which opens the editor's range
 * menu, and then hands the event to onTouchEvent. There the point where the finger lands picks a
 * drag mode: the delete icon at top left, the scale-and-rotate icon at bottom right, or a move
 * anywhere else. Touching a sticker deactivates the others on EditorActivity.sInstance and selects
 * the rangeContainer child at this sticker's index in stickerViews, so those two lists must keep
 * the same order. onDraw draws the border and icons only while the sticker is active.
 */
package com.brilano.common.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.videoeditor.videomaker.R;
import com.brilano.common.config.ScreenConfig;
import com.brilano.videoeditor.EditorActivity;

public class StickerView extends RelativeLayout implements View.OnTouchListener {
	public Bitmap bitmap;
	public int mode = -1;
	public int width;
	public int height;
	/**
	 * Padding kept on each side of the bitmap, so the border and icons have room around the image.
	 */
	int margin;
	int minSize;
	int controlSize;
	boolean active;
	private int dragMode;
	private float touchX, touchY;
	Bitmap scaleIcon, deleteIcon;
	private float posX, posY;
	private float scale = 1f;
	ImageView imageView;
	GestureDetector gestureDetector = null;
	private MotionEvent downEvent, upEvent;
	/**
	 * Longest gap in milliseconds between a release and the next press that still counts as a
	 * second tap.
	 */
	private final int tapTimeout = 200;
	boolean responding = true;

	public int getMargin() {
		return margin;
	}

	public int getControlSize() {
		return controlSize;
	}

	public float getScale() {
		return scale;
	}

	public float getPosX() {
		return this.posX;
	}

	public float getPosY() {
		return this.posY;
	}

	public StickerView(Context context, Bitmap bitmap) {
		super(context);
		mode = 0;
		active = true;
		// All sizes scale with screen width against a 480 px base; on a 1080 px wide screen
		// minSize is 112, margin 56 and controlSize min(100, 112) = 100.
		minSize = ScreenConfig.displayMetrics.widthPixels * 50 / 480;
		this.margin = ScreenConfig.displayMetrics.widthPixels * 25 / 480;
		this.controlSize = Math.min(100, ScreenConfig.displayMetrics.widthPixels * 50 / 480);

		this.bitmap = bitmap;
		float w = bitmap.getWidth(), h = bitmap.getHeight();
		// The bitmap is scaled to fit the screen: a 200x100 bitmap on 1080x1920 gets ratio
		// min(5.4, 19.2) = 5.4, giving 1080x540 plus margins, 1192x652.
		float ratio = Math.min(ScreenConfig.displayMetrics.widthPixels / w, ScreenConfig.displayMetrics.heightPixels / h);
		this.width = (int) (w * ratio) + this.margin * 2;
		this.height = (int) (h * ratio) + this.margin * 2;
		RelativeLayout.LayoutParams params = new LayoutParams(width, height);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		this.setLayoutParams(params);
		imageView = new ImageView(context);
		RelativeLayout.LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		imageView.setLayoutParams(lp);
		this.addView(imageView);
		scaleIcon = BitmapFactory.decodeResource(getResources(),
				R.drawable.sticker_scale);
		deleteIcon = BitmapFactory.decodeResource(getResources(),
				R.drawable.sticker_delete);
		// A new sticker starts at half size; the view is scaled through setScaleX/Y, so the layout
		// size stays the unscaled width and height.
		scale = 0.5f;
		setWillNotDraw(false);
		posX = this.getLeft();
		posY = this.getTop();

		this.setScaleX(scale);
		this.setScaleY(scale);
		this.setOnTouchListener(this);

	}

	public ImageView getImageView() {
		return imageView;
	}

	/**
	 * Activating brings the sticker to the front of mainView, and the full-size invalidate redraws
	 * it so the border and icons appear or vanish.
	 */
	public void setActive(boolean active) {
		this.active = active;
		if (this.active)
			EditorActivity.sInstance.mainView.bringChildToFront(this);
		invalidate(new Rect(0, 0, getWidth(), getHeight()));
	}

	public boolean isActive() {
		return this.active;
	}

	/**
	 * A sticker that stops responding is also deactivated, so its controls are hidden while
	 * onTouchEvent ignores touches.
	 */
	public void setResponding(boolean responding) {
		this.responding = responding;
		if (!responding)
			setActive(false);
	}

	/**
	 * Shrinks the stored size by the smaller fit ratio, so width and height keep their aspect
	 * inside the space the view actually got.
	 */
	void fitLayout() {
		float r = Math.min((float) getWidth() / width, (float) getHeight()
				/ height);
		width *= r;
		height *= r;
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
		setLayoutParams(lp);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		float viewWidth, viewHeight;
		viewWidth = this.getWidth();
		viewHeight = this.getHeight();

		// In mode 0 a view whose proportions differ from width/height is refitted first and
		// nothing is drawn on that pass.
		if (mode == 0 && viewWidth / width != viewHeight / height) {
			fitLayout();
		} else {
			paint.setAlpha(0xff);
			// draw control border
			if (active) {
				paint.setColor(0xffd8d8d8);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(3f);
				RectF rec = new RectF(this.margin, this.margin, viewWidth
						- this.margin, viewHeight - this.margin);
				// Icons are drawn controlSize / scale wide in local units, so after the view's own
				// scaling they measure controlSize pixels on screen; at scale 0.5 and controlSize
				// 100 they take 200 local units.
				canvas.drawRoundRect(rec, 5, 5, paint);
				// draw control buttons
				canvas.drawBitmap(
						scaleIcon,
						new Rect(0, 0, scaleIcon.getWidth(), scaleIcon
								.getHeight()),
						new RectF(viewWidth - controlSize / scale, viewHeight
								- controlSize / scale, viewWidth, viewHeight),
						paint);
				canvas.drawBitmap(
						deleteIcon,
						new Rect(0, 0, deleteIcon.getWidth(), deleteIcon
								.getHeight()),
						new RectF(0, 0, controlSize / scale, controlSize
								/ scale), paint);
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A press soon after the last release and near it counts as a second tap and opens the
		// range menu before the new press is stored.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (upEvent != null && downEvent != null
					&& isTap(downEvent, upEvent, event)) {
				EditorActivity.sInstance.showRangeMenu();
			}
			// Copies are kept because the framework may reuse the event objects it delivers.
			downEvent = MotionEvent.obtain(event);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			upEvent = MotionEvent.obtain(event);
		}
		return super.onTouchEvent(event);
	}

	/**
	 * True when the press comes within tapTimeout of the release and less than 100 px from it; a
	 * 60 px by 80 px offset gives 3600 + 6400 = 10000, which is not below 10000 and so fails.
	 */
	private boolean isTap(MotionEvent downEvent, MotionEvent upEvent,
			MotionEvent currentEvent) {
		long timeDelta = currentEvent.getEventTime() - upEvent.getEventTime();
		if (timeDelta > tapTimeout)
			return false;
		int deltaX = (int) upEvent.getX() - (int) currentEvent.getX();
		int deltaY = (int) upEvent.getY() - (int) currentEvent.getY();
		return deltaX * deltaX + deltaY * deltaY < 100 * 100;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false lets the touch reach views below a sticker that is not responding.
		if (!responding)
			return false;
		if (gestureDetector != null) {
			if (gestureDetector.onTouchEvent(event))
				return true;
		}
		float touchX2 = event.getX(), touchY2 = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:

			// Every sticker is deactivated first, and this one is reactivated at the end of the
			// down case, so only the touched sticker shows its controls.
			EditorActivity.sInstance.deactivateStickers();

			try {
				// The index in stickerViews doubles as the child index in rangeContainer; its item
				// is selected only if it is not selected already.
				int pos = EditorActivity.sInstance.stickerViews
						.indexOf(StickerView.this);
				if (!EditorActivity.sInstance.rangeContainer.getChildAt(pos)
						.isSelected()) {
					EditorActivity.sInstance.deselectRangeItems();
					EditorActivity.sInstance.rangeContainer.getChildAt(pos)
							.setSelected(true);
				}
			} catch (Exception ex) {
			}

			// top-left corner deletes, bottom-right corner rotates and scales
			if (event.getX() < controlSize / scale
					&& event.getY() < controlSize / scale)
				dragMode = 2;
			else if (event.getX() > getWidth() - controlSize / scale
					&& event.getY() > getHeight() - controlSize / scale) {
				dragMode = 1;
			} else {
				dragMode = 0;
			}
			// The current position and touch point are the baseline that drag and rotateAndScale
			// measure from.
			posX = getX();
			posY = getY();
			touchX = touchX2;
			touchY = touchY2;
			setActive(true);

		// The down case falls through here; since the touch point was just stored, drag moves by
		// zero at that point.
		case MotionEvent.ACTION_MOVE:

			if (dragMode == 0)
				drag(touchX2, touchY2);
			else if (dragMode == 1) {
				rotateAndScale(touchX2, touchY2);
			}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:

			if (dragMode == 0)
				drag(touchX2, touchY2);
			else if (dragMode == 1) {
				rotateAndScale(touchX2, touchY2);
			} else if (dragMode == 2) {
				// The delete runs only if the finger is lifted still over the delete icon, so
				// sliding off it cancels.
				if (event.getX() < controlSize / scale
						&& event.getY() < controlSize / scale) {
					EditorActivity.sInstance.mainView.removeView(this);
					try {
						int pos = EditorActivity.sInstance.stickerViews
								.indexOf(this);
						EditorActivity.sInstance.stickerViews.remove(this);
						EditorActivity.sInstance.rangeContainer
								.removeViewAt(pos);
					} catch (Exception ex) {
					}
				}
			}
			break;

		}
		return true;
	}

	void drag(float x2, float y2) {
		// Touch coordinates are local to the view, which moves with the finger, so the baseline is
		// not updated; the local offset is scaled and rotated into parent space, e.g. at 90
		// degrees a local dx of 10 at scale 0.5 moves the view 5 px down.
		float dx = x2 - touchX, dy = y2 - touchY;
		dx *= scale;
		dy *= scale;
		float cos = (float) Math.cos(getRotation() * Math.PI / 180);
		float sin = (float) Math.sin(getRotation() * Math.PI / 180);
		posX += cos * dx - sin * dy;
		posY += sin * dx + cos * dy;
		this.setX(posX);
		this.setY(posY);
	}

	void rotateAndScale(float x2, float y2) {
		// The new scale is the old one times the ratio of the finger's distance from the centre
		// now to its distance at the press.
		float cx = width / 2;
		float cy = height / 2;
		float d1 = (float) Math.sqrt((touchX - cx) * (touchX - cx) + (touchY - cy)
				* (touchY - cy));
		float d2 = (float) Math.sqrt((x2 - cx) * (x2 - cx) + (y2 - cy) * (y2 - cy));
		if (d1 == 0)
			return;
		// A step that would make either side of the scaled sticker smaller than minSize is dropped
		// entirely, rotation included.
		if (getScaleX() * d2 / d1 * width < minSize
				|| getScaleX() * d2 / d1 * height < minSize)
			return;
		scale = d2 * getScaleX() / d1;
		// The scale is clamped to 0.01 through 1.1.
		scale = Math.min(1.1f, Math.max(scale, .01f));
		this.setScaleX(scale);
		this.setScaleY(scale);

		double a1 = Math.atan2(touchY, touchX);
		double a2 = Math.atan2(y2, x2);
		this.setRotation((float) (getRotation() + (a2 - a1) * 180 / Math.PI));
		this.invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The view takes exactly the size offered by its parent, whatever the measure mode.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Returns a rect of the measured size times the scale, centred on the middle of this view's
	 * width and height and offset by the last stored position.
	 */
	public Rect getStickerRect() {
		float w = this.getMeasuredWidth() * this.getScale();
		float h = this.getMeasuredHeight() * this.getScale();
		int parentRight = this.getWidth();
		int parentBottom = this.getHeight();
		int cx, cy;
		cx = (int) (parentRight / 2 - w / 2 + this.getPosX());
		cy = (int) (parentBottom / 2 - h / 2 + this.getPosY());
		Rect rect = new Rect();
		rect.left = cx;
		rect.top = cy;
		rect.right = (int) (cx + w);
		rect.bottom = (int) (cy + h);
		return rect;
	}
}
