// Stand-in for the GPUImage library's GPUImageSaturationFilter class (no GPU here).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSaturationFilter extends GPUImageFilter {
	private final float saturation;

	public GPUImageSaturationFilter(float saturation) {
		this.saturation = saturation;
	}
}
