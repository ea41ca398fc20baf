// Stand-in for the GPUImage library's GPUImageGammaFilter class (no GPU here).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGammaFilter extends GPUImageFilter {
	private final float gamma;

	public GPUImageGammaFilter(float gamma) {
		this.gamma = gamma;
	}
}
