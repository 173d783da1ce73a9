// Stand-in for GPUImage's pixelation filter of the Pixelation step (a GL
// renderer, not rebuilt): keeps its value, draws nothing.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImagePixelationFilter extends GPUImageFilter {

    public float pixel;

    public void setPixel(float pixel) {
        this.pixel = pixel;
    }
}
