// Stand-in for GPUImage's posterize filter of the Posterize step (a GL
// renderer, not rebuilt): keeps its colour levels, draws nothing.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImagePosterizeFilter extends GPUImageFilter {

    public int levels;

    public GPUImagePosterizeFilter(int levels) {
        this.levels = levels;
    }
}
