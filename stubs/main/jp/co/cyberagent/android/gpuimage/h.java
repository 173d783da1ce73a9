// Stand-in for GPUImage's brightness filter, obfuscated name h (a GL renderer, not rebuilt):
// keeps its value (-1..1, 0 the original), draws nothing.
package jp.co.cyberagent.android.gpuimage;

public class h extends GPUImageFilter {

    public float brightness;

    public h(float brightness) {
        this.brightness = brightness;
    }

    public void a(float brightness) {
        this.brightness = brightness;
    }
}
