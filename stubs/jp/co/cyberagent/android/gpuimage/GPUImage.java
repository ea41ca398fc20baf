// Stand-in for the GPUImage library's GPUImage class (no GPU here).
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage {
	private GPUImageFilter filter;

	public GPUImage(Context context) {
	}

	public void setFilter(GPUImageFilter filter) {
		this.filter = filter;
	}

	/** Returns the bitmap unchanged: there is no GPU to shade it. */
	public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
		return bitmap;
	}
}
