/*
 * Draws its bitmap through mMatrix instead of the ImageView drawable, since onDraw never calls
 * super, and adds a 3 px white border while drawBorder is set. Hit tests use a separate box, the
 * centre (preX, preY) and the size mWidth x mHeight. SignLayout updates this box together with the
 * matrix on each drag or pinch; changing one without the other makes touches miss what is drawn.
 */
package com.garnobex.src;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.ImageView;

/**
 * One pendant: it draws its bitmap through its own matrix, centred on (preX, preY) at the size
 * mWidth x mHeight, and a border around it while it is selected.
 */
public class MyImageView extends ImageView {
	private Matrix mMatrix = new Matrix();
	private Bitmap bit;
	private ImageInfo info;
	private int piority;
	private float preX, preY, mWidth, mHeight;
	private boolean drawBorder;
	private Paint borderPaint = new Paint();

	public MyImageView(Context context) {
		super(context);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(3);
		borderPaint.setColor(Color.WHITE);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		bit = bm;
		super.setImageBitmap(bm);
	}

	public Bitmap getBitmap() { return bit; }

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(bit, mMatrix, null);
		if (drawBorder) {
			RectF r = new RectF(0, 0, bit.getWidth(), bit.getHeight());
			// Maps the bitmap's bounds through the matrix so the border follows moves and scales.
			mMatrix.mapRect(r);
			canvas.drawRect(r, borderPaint);
		}
	}

	/** Whether (x, y) falls on the pendant. */
	public boolean contains(float x, float y) {
		// Ignores the matrix: a centre of (100, 100) and a size of 96 x 96 accept x and y from 52
		// to 148.
		return Math.abs(x - preX) <= mWidth / 2 && Math.abs(y - preY) <= mHeight / 2;
	}

	public Matrix getmMatrix() { return mMatrix; }
	public ImageInfo getInfo() { return info; }
	public void setInfo(ImageInfo info) { this.info = info; }
	public void setPiority(int piority) { this.piority = piority; }
	public float getPreX() { return preX; }
	public void setPreX(float preX) { this.preX = preX; }
	public float getPreY() { return preY; }
	public void setPreY(float preY) { this.preY = preY; }
	public float getmWidth() { return mWidth; }
	public void setmWidth(float mWidth) { this.mWidth = mWidth; }
	public float getmHeight() { return mHeight; }
	public void setmHeight(float mHeight) { this.mHeight = mHeight; }
	public boolean isDrawBorder() { return drawBorder; }
	public void setDrawBorder(boolean drawBorder) { this.drawBorder = drawBorder; }
}
