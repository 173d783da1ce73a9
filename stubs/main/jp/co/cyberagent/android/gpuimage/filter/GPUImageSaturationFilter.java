// Stand-in for GPUImage's saturation filter (a GL renderer, not rebuilt):
// keeps its value, draws nothing. 0 is grayscale, 1 the original, 2 double.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageSaturationFilter extends GPUImageFilter {

    public float saturation;

    public GPUImageSaturationFilter(float saturation) {
        this.saturation = saturation;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }
}
