// Stand-in for the GPUImage library's GPUImageSketchFilter class (no GPU here).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSketchFilter extends GPUImageFilter {
}
