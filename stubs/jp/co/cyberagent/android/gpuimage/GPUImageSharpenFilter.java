// Stand-in for the GPUImage library's GPUImageSharpenFilter class (no GPU here).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSharpenFilter extends GPUImageFilter {
	private final float sharpness;

	public GPUImageSharpenFilter(float sharpness) {
		this.sharpness = sharpness;
	}
}
