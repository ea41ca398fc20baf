// Stand-in for the GPUImage library's GPUImageEmbossFilter class (no GPU here).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageEmbossFilter extends GPUImageFilter {
}
