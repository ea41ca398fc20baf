package com.garnobex.src;

import android.content.res.Resources;

/**
 * Values the editor shares between its screens.
 */
public class Util {
	/** The display's size in pixels. */
	public static int Swidth = Resources.getSystem().getDisplayMetrics().widthPixels;
	public static int Sheight = Resources.getSystem().getDisplayMetrics().heightPixels;
	/** The text background asset last chosen, redrawn when the text changes. */
	public static String text_bit_filename;
	/** Numbers the text pendants. */
	public static int count;
	/** The priority the next pendant gets. */
	public static int piority;
}
