// Stand-in for GPUImage's luminosity blend filter, obfuscated name at (a GL renderer, not rebuilt):
// keeps its second image, draws nothing.
package jp.co.cyberagent.android.gpuimage;

public class at extends GPUImageTwoInputFilter {
}
