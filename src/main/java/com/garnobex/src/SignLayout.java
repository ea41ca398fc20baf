package com.garnobex.src;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The pendant layer over the photo. It holds only MyImageViews. A finger down selects the top
 * pendant under it, moving drags it, two fingers scale it, and a tap on a selected text pendant
 * opens the text screen. Touches that miss every pendant pass on to the photo below.
 */
public class SignLayout extends FrameLayout {
	private EditActivity activity;
	private MyImageView moving;
	private float downX, downY, lastX, lastY, lastDist;
	private boolean wasSelected, moved;

	public SignLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initInput(EditActivity activity) {
		this.activity = activity;
	}

	/** The selected pendant, the one with the border, or null when none is selected. */
	public MyImageView findTopImage() {
		for (int i = getChildCount() - 1; i >= 0; i--) {
			MyImageView my = (MyImageView) getChildAt(i);
			if (my.isDrawBorder())
				return my;
		}
		return null;
	}

	public void inva() {
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).invalidate();
	}

	/**
	 * Fits the selected pendant to the bitmap it now shows, at its current scale and centre.
	 */
	public void scalFrame() {
		MyImageView my = findTopImage();
		Bitmap b = my.getBitmap();
		float[] values = new float[9];
		my.getmMatrix().getValues(values);
		float scale = values[Matrix.MSCALE_X];
		my.setmWidth(b.getWidth() * scale);
		my.setmHeight(b.getHeight() * scale);
		my.getInfo().setWidth(my.getmWidth());
		my.getInfo().setHeight(my.getmHeight());
		my.getmMatrix().setScale(scale, scale);
		my.getmMatrix().postTranslate(my.getPreX() - my.getmWidth() / 2, my.getPreY() - my.getmHeight() / 2);
		my.invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			moving = null;
			for (int i = getChildCount() - 1; i >= 0 && moving == null; i--) {
				MyImageView my = (MyImageView) getChildAt(i);
				if (my.contains(e.getX(), e.getY()))
					moving = my;
			}
			if (moving == null)
				return false;
			wasSelected = moving.isDrawBorder();
			moved = false;
			downX = e.getX();
			downY = e.getY();
			for (int i = 0; i < getChildCount(); i++)
				((MyImageView) getChildAt(i)).setDrawBorder(getChildAt(i) == moving);
			moving.bringToFront();
			inva();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			lastDist = spacing(e);
			moved = true;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Go on dragging with the finger that stays.
			int stays = e.getActionIndex() == 0 ? 1 : 0;
			lastX = e.getX(stays);
			lastY = e.getY(stays);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (e.getPointerCount() > 1) {
				float dist = spacing(e), f = dist / lastDist;
				lastDist = dist;
				moving.getmMatrix().postScale(f, f, moving.getPreX(), moving.getPreY());
				moving.setmWidth(moving.getmWidth() * f);
				moving.setmHeight(moving.getmHeight() * f);
			} else {
				float dx = e.getX() - lastX, dy = e.getY() - lastY;
				moving.getmMatrix().postTranslate(dx, dy);
				moving.setPreX(moving.getPreX() + dx);
				moving.setPreY(moving.getPreY() + dy);
				if (Math.hypot(e.getX() - downX, e.getY() - downY) > 10)
					moved = true;
			}
			moving.invalidate();
			break;
		case MotionEvent.ACTION_UP:
			if (wasSelected && !moved && "text".equals(moving.getInfo().getType()))
				activity.SetText(moving.getInfo().getText());
			break;
		}
		lastX = e.getX();
		lastY = e.getY();
		return true;
	}

	private float spacing(MotionEvent e) {
		return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
	}
}
