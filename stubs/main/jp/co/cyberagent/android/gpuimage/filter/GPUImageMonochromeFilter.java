// Stand-in for GPUImage's monochrome filter of the Monochrome step (a GL
// renderer, not rebuilt): draws nothing.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageMonochromeFilter extends GPUImageFilter {
}
