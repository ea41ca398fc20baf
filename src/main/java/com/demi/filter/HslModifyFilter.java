package com.demi.filter;

/** Sets every pixel's hue to one angle, keeping its HSL saturation, lightness and alpha. */
public class HslModifyFilter implements IImageFilter {
	private final float hue;

	public HslModifyFilter(int hue) {
		this.hue = hue / 360f;
	}

	public Image process(Image imageIn) {
		for (int y = 0; y < imageIn.height; y++) {
			for (int x = 0; x < imageIn.width; x++) {
				int c = imageIn.getPixel(x, y);
				float r = (c >> 16 & 0xff) / 255f, g = (c >> 8 & 0xff) / 255f, b = (c & 0xff) / 255f;
				float max = Math.max(r, Math.max(g, b)), min = Math.min(r, Math.min(g, b));
				float l = (max + min) / 2, s = max == min ? 0 : (max - min) / (1 - Math.abs(2 * l - 1));
				imageIn.setPixel(x, y, c & 0xff000000 | hslToRgb(hue, s, l));
			}
		}
		return imageIn;
	}

	/** HSL (all in 0..1) to an RGB int with zero alpha. */
	static int hslToRgb(float h, float s, float l) {
		float q = l < 0.5f ? l * (1 + s) : l + s - l * s, p = 2 * l - q;
		return channel(p, q, h + 1f / 3) << 16 | channel(p, q, h) << 8 | channel(p, q, h - 1f / 3);
	}

	private static int channel(float p, float q, float t) {
		if (t < 0) t++;
		if (t > 1) t--;
		float v = t < 1f / 6 ? p + (q - p) * 6 * t : t < 0.5f ? q : t < 2f / 3 ? p + (q - p) * (2f / 3 - t) * 6 : p;
		return Math.round(v * 255);
	}
}
