// Stand-in for the GPUImage library's GPUImagePosterizeFilter class (no GPU here).
package jp.co.cyberagent.android.gpuimage;

public class GPUImagePosterizeFilter extends GPUImageFilter {
	private final int colorLevels;

	public GPUImagePosterizeFilter(int colorLevels) {
		this.colorLevels = colorLevels;
	}
}
