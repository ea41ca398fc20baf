// Stand-in for the GPUImage library's GPUImageVignetteFilter class (no GPU here).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageVignetteFilter extends GPUImageFilter {
}
