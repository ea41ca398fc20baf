// Stand-in for the GPUImage library's GPUImageGrayscaleFilter class (no GPU here).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGrayscaleFilter extends GPUImageFilter {
}
