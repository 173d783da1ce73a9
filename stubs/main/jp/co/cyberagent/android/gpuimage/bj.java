// Stand-in for GPUImage's saturation filter, obfuscated name bj (a GL renderer, not rebuilt):
// keeps its value, draws nothing. 0 is grayscale, 1 the original, 2 double.
package jp.co.cyberagent.android.gpuimage;

public class bj extends GPUImageFilter {

    public float saturation;

    public bj(float saturation) {
        this.saturation = saturation;
    }

    public void a(float saturation) {
        this.saturation = saturation;
    }
}
