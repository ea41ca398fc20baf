/*
 * Keeps one static array of eleven GPUImage filters, filled by initFilter and handed out by
 * position through setSuMiao, which needs initFilter to have run first.
 */
package com.demi.filter;

import android.content.Context;
import jp.co.cyberagent.android.gpuimage.*;

public class GPUImageFilterTools {
	private static GPUImageFilter[] filters;

	/** Builds the filters in menu order. */
	public static void initFilter() {
		filters = new GPUImageFilter[] {
				new GPUImageSaturationFilter(1.8f), // 浓郁
				new GPUImageBrightnessFilter(0.2f), // 美白
				new GPUImageContrastFilter(1.6f), // 绚丽
				new GPUImageGammaFilter(1.8f), // 深沉
				new GPUImageSepiaFilter(), // 复古
				new GPUImageGrayscaleFilter(), // 黑白
				new GPUImageSharpenFilter(1.0f), // 清晰
				new GPUImageSketchFilter(), // 素描
				new GPUImageEmbossFilter(), // 浮雕
				new GPUImagePosterizeFilter(6), // 多色彩
				new GPUImageVignetteFilter() // 电影
		};
	}

	/**
	 * Returns the shared instance, not a copy, so a setting changed on it holds for later lookups;
	 * index runs from 0 to 10.
	 */
	public static GPUImageFilter setSuMiao(Context context, int index) {
		return filters[index];
	}

	public static class FilterAdjuster {
		private final GPUImageFilter filter;

		public FilterAdjuster(GPUImageFilter filter) {
			this.filter = filter;
		}
	}
}
