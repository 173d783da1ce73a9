// Stand-in for GPUImage's pixelation filter of the Pixelation step, obfuscated name bd (a GL
// renderer, not rebuilt): keeps its value, draws nothing.
package jp.co.cyberagent.android.gpuimage;

public class bd extends GPUImageFilter {

    public float pixel;

    public void a(float pixel) {
        this.pixel = pixel;
    }
}
