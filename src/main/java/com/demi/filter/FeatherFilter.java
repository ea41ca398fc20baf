package com.demi.filter;

/** Fades the picture toward white outside an ellipse reaching half way from the centre. */
public class FeatherFilter implements IImageFilter {
	public Image process(Image imageIn) {
		float cx = imageIn.width / 2f, cy = imageIn.height / 2f, span = (float) Math.sqrt(2) - 0.5f;
		for (int y = 0; y < imageIn.height; y++) {
			for (int x = 0; x < imageIn.width; x++) {
				float dx = (x - cx) / cx, dy = (y - cy) / cy;
				// 0 on the ellipse, 1 at the top-left corner
				float t = ((float) Math.sqrt(dx * dx + dy * dy) - 0.5f) / span;
				if (t > 0) {
					int c = imageIn.getPixel(x, y);
					imageIn.setPixel(x, y, c & 0xff000000 | fade(c >> 16, t) << 16 | fade(c >> 8, t) << 8 | fade(c, t));
				}
			}
		}
		return imageIn;
	}

	private static int fade(int c, float t) {
		c &= 0xff;
		return c + (int) ((255 - c) * t);
	}
}
