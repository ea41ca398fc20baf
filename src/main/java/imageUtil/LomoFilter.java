/*
 * imageProcess reads src into an array, writes the result to a new ARGB_8888 bitmap and returns
 * this for chaining; getDstBitmap is null until it runs.
 */
package imageUtil;

import android.graphics.Bitmap;

/** Lomo look: stronger contrast and a dark vignette. */
public class LomoFilter {
	private final Bitmap src;
	private Bitmap dst;

	public LomoFilter(Bitmap src) {
		this.src = src;
	}

	public LomoFilter imageProcess() {
		int w = src.getWidth(), h = src.getHeight();
		int[] pixels = new int[w * h];
		src.getPixels(pixels, 0, w, 0, 0, w, h);
		float cx = w / 2f, cy = h / 2f, dmax2 = cx * cx + cy * cy;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// 1 at the centre, 0.3 at the corners
				float f = 1 - 0.7f * ((x - cx) * (x - cx) + (y - cy) * (y - cy)) / dmax2;
				int i = y * w + x, c = pixels[i];
				pixels[i] = c & 0xff000000 | lomo(c >> 16, f) << 16 | lomo(c >> 8, f) << 8 | lomo(c, f);
			}
		}
		dst = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		dst.setPixels(pixels, 0, w, 0, 0, w, h);
		return this;
	}

	private static int lomo(int c, float f) {
		// Contrast of 1.3 about 128 is clamped and then scaled by the vignette factor: green 140
		// gives 143.6, stored as 143 at the centre and as 43 at a corner, where f is 0.3.
		float v = ((c & 0xff) - 128) * 1.3f + 128;
		return (int) (Math.max(0, Math.min(255, v)) * f);
	}

	public Bitmap getDstBitmap() {
		return dst;
	}
}
