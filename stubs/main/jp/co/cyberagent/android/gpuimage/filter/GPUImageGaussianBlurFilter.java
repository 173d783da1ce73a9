// Stand-in for GPUImage's Gaussian blur filter (a GL renderer, not rebuilt):
// keeps its blur size, draws nothing.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageGaussianBlurFilter extends GPUImageFilter {

    public float blurSize;

    public GPUImageGaussianBlurFilter(float blurSize) {
        this.blurSize = blurSize;
    }
}
