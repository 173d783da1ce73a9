// Stand-in for GPUImage's sepia filter of the Sepia step (a GL renderer, not
// rebuilt): keeps its intensity, draws nothing.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageSepiaToneFilter extends GPUImageFilter {

    public float intensity;

    public GPUImageSepiaToneFilter(float intensity) {
        this.intensity = intensity;
    }
}
