// Stand-in for GPUImage's add blend filter, obfuscated name d (a GL renderer, not rebuilt):
// keeps its second image, draws nothing.
package jp.co.cyberagent.android.gpuimage;

public class d extends GPUImageTwoInputFilter {
}
