// Stand-in for GPUImage's sepia filter of the Sepia step, obfuscated name bl (a GL renderer, not
// rebuilt): keeps its intensity, draws nothing.
package jp.co.cyberagent.android.gpuimage;

public class bl extends GPUImageFilter {

    public float intensity;

    public bl(float intensity) {
        this.intensity = intensity;
    }
}
