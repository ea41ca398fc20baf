// Stand-in for the GPUImage library's GPUImageSepiaFilter class (no GPU here).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSepiaFilter extends GPUImageFilter {
}
