// Stand-in for GPUImage's colour-burn blend filter, obfuscated name n (a GL renderer, not rebuilt):
// keeps its second image, draws nothing.
package jp.co.cyberagent.android.gpuimage;

public class n extends GPUImageTwoInputFilter {
}
