// Stand-in for GPUImage's blur filter of the Blur step, obfuscated name ag (a GL renderer, not
// rebuilt): keeps its size, draws nothing.
package jp.co.cyberagent.android.gpuimage;

public class ag extends GPUImageFilter {

    public int size;

    public ag(int size) {
        this.size = size;
    }
}
