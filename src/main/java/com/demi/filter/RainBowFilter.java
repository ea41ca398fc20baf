/*
 * Blends each pixel 60/40 with its column's rainbow colour, keeping alpha.
 */
package com.demi.filter;

/** Blends a horizontal rainbow over the picture at 40% strength. */
public class RainBowFilter implements IImageFilter {
	public Image process(Image imageIn) {
		for (int x = 0; x < imageIn.width; x++) {
			// Hue is x / width: column 0 gives pure red (255, 0, 0), and the last column stays
			// just under a full turn.
			int bow = HslModifyFilter.hslToRgb((float) x / imageIn.width, 1, 0.5f);
			for (int y = 0; y < imageIn.height; y++) {
				int c = imageIn.getPixel(x, y);
				imageIn.setPixel(x, y, c & 0xff000000 | mix(c >> 16, bow >> 16) << 16 | mix(c >> 8, bow >> 8) << 8 | mix(c, bow));
			}
		}
		return imageIn;
	}

	private static int mix(int c, int bow) {
		return (int) ((c & 0xff) * 0.6f + (bow & 0xff) * 0.4f);
	}
}
