/*
 * Each move rebuilds matrix from savedMatrix, the snapshot taken when the drag or pinch began,
 * plus the whole offset or scale since then, so errors don't add up event by event. The result is
 * written back to the view after every event, ups included.
 */
package com.view;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Moves and zooms an ImageView in matrix scale type: one finger drags the picture, two fingers
 * pinch-zoom it about their midpoint.
 */
public class aMulitPointTouchListener implements View.OnTouchListener {
	private static final int NONE = 0, DRAG = 1, ZOOM = 2;
	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	private PointF start = new PointF();
	private PointF mid = new PointF();
	private float oldDist;
	private int mode = NONE;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView) v;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Starting from the view's current matrix keeps the result of earlier gestures.
			matrix.set(view.getImageMatrix());
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			// A new snapshot here makes the pinch scale the picture as it has been dragged so far.
			savedMatrix.set(matrix);
			mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
			mode = ZOOM;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// Any lift ends the gesture, and a finger left down does not resume dragging.
			mode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
			} else if (mode == ZOOM && oldDist > 0) {
				float scale = spacing(event) / oldDist;
				matrix.set(savedMatrix);
				matrix.postScale(scale, scale, mid.x, mid.y);
			}
			break;
		}
		view.setImageMatrix(matrix);
		return true;
	}

	private float spacing(MotionEvent event) {
		return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}
}
