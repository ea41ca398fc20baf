// Stand-in for the GPUImage library's GPUImageFilter class (no GPU here).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {
}
