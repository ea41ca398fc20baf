// Stand-in for the GPUImage library's GPUImageBrightnessFilter class (no GPU here).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageBrightnessFilter extends GPUImageFilter {
	private final float brightness;

	public GPUImageBrightnessFilter(float brightness) {
		this.brightness = brightness;
	}
}
