// Stand-in for GPUImage's contrast filter, obfuscated name r (a GL renderer, not rebuilt):
// keeps its value (0..2, 1 the original), draws nothing.
package jp.co.cyberagent.android.gpuimage;

public class r extends GPUImageFilter {

    public float contrast;

    public r(float contrast) {
        this.contrast = contrast;
    }

    public void a(float contrast) {
        this.contrast = contrast;
    }
}
