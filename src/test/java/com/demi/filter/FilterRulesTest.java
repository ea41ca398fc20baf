/*
 * Runs each pixel filter on a plain 40 x 30 bitmap and checks sampled pixels: the centre (20, 15),
 * the corner (0, 0), the left edge and column 26. apply calls copyPixelsFromBuffer because the
 * filters change only the Image's buffer, and destImage shows nothing of their work until that
 * call.
 */
package com.demi.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import imageUtil.LomoFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilterRulesTest {
	private static final int COLOR = Color.rgb(60, 140, 90);

	private static Bitmap plain() {
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(COLOR);
		return bitmap;
	}

	private static Bitmap apply(IImageFilter filter) {
		Image image = filter.process(new Image(plain()));
		image.copyPixelsFromBuffer();
		return image.getImage();
	}

	private static int max(int c) {
		return Math.max(Color.red(c), Math.max(Color.green(c), Color.blue(c)));
	}

	private static int min(int c) {
		return Math.min(Color.red(c), Math.min(Color.green(c), Color.blue(c)));
	}

	@Test
	public void hslModifySetsTheHueAndKeepsSaturationAndLightness() {
		int c = apply(new HslModifyFilter(300)).getPixel(20, 15);
		float[] hsv = new float[3];
		Color.colorToHSV(c, hsv);
		assertEquals(300, hsv[0], 2);
		// max + min is twice the HSL lightness and max - min is the chroma, both in 0..255 units,
		// so these check that lightness and saturation stay within 2.
		assertEquals(max(COLOR) + min(COLOR), max(c) + min(c), 2);
		assertEquals(max(COLOR) - min(COLOR), max(c) - min(c), 2);
	}

	@Test
	public void featherFadesTheEdgesTowardWhite() {
		Bitmap feathered = apply(new FeatherFilter());
		// At the centre t is -0.5 / span, below 0, so the pixel is untouched; at (0, 0) t is 1 and
		// fade gives 255.
		assertEquals(COLOR, feathered.getPixel(20, 15));
		assertTrue(min(feathered.getPixel(0, 0)) > 240);
		assertTrue(min(feathered.getPixel(0, 15)) > min(COLOR));
	}

	@Test
	public void lomoDarkensTheCorners() {
		Bitmap lomo = new LomoFilter(plain()).imageProcess().getDstBitmap();
		int centre = lomo.getPixel(20, 15), corner = lomo.getPixel(0, 0);
		assertTrue(Color.green(centre) > Color.green(COLOR));
		assertTrue(Color.red(centre) < Color.red(COLOR));
		assertTrue(max(corner) < max(centre) / 2);
	}

	@Test
	public void rainbowRunsThroughTheHuesAcrossTheWidth() {
		Bitmap rainbow = apply(new RainBowFilter());
		assertTrue(Color.red(rainbow.getPixel(0, 15)) > Color.red(COLOR));
		// Column 26 has hue 0.65, whose blue channel is 255, so blue becomes 0.6 x 90 + 0.4 x 255,
		// which is 156.
		assertTrue(Color.blue(rainbow.getPixel(26, 15)) > Color.blue(COLOR));
	}
}
