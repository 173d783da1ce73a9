// Stand-in for GPUImage's monochrome filter of the Monochrome step, obfuscated name bn (a GL
// renderer, not rebuilt): draws nothing.
package jp.co.cyberagent.android.gpuimage;

public class bn extends GPUImageFilter {
}
