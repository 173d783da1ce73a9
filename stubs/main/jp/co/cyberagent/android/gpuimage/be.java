// Stand-in for GPUImage's posterize filter of the Posterize step, obfuscated name be (a GL
// renderer, not rebuilt): keeps its colour levels, draws nothing.
package jp.co.cyberagent.android.gpuimage;

public class be extends GPUImageFilter {

    public int levels;

    public be(int levels) {
        this.levels = levels;
    }
}
