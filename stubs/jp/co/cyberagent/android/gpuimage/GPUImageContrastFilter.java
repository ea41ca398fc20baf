// Stand-in for the GPUImage library's GPUImageContrastFilter class (no GPU here).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageContrastFilter extends GPUImageFilter {
	private final float contrast;

	public GPUImageContrastFilter(float contrast) {
		this.contrast = contrast;
	}
}
