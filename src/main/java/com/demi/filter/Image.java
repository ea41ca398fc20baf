package com.demi.filter;

import android.graphics.Bitmap;

/** A bitmap with an ARGB pixel buffer for the pixel filters. */
public class Image {
	public Bitmap image;
	public Bitmap destImage;
	public int width, height;
	private int[] colors;

	public Image(Bitmap img) {
		image = img;
		destImage = img.copy(Bitmap.Config.ARGB_8888, true);
		width = img.getWidth();
		height = img.getHeight();
		colors = new int[width * height];
		img.getPixels(colors, 0, width, 0, 0, width, height);
	}

	public int getPixel(int x, int y) {
		return colors[y * width + x];
	}

	public void setPixel(int x, int y, int color) {
		colors[y * width + x] = color;
	}

	/** Writes the buffer into destImage. */
	public void copyPixelsFromBuffer() {
		destImage.setPixels(colors, 0, width, 0, 0, width, height);
	}

	public Bitmap getImage() {
		return destImage;
	}
}
