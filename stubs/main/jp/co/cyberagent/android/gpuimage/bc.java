// Stand-in for GPUImage's overlay blend filter, obfuscated name bc (a GL renderer, not rebuilt):
// keeps its second image, draws nothing.
package jp.co.cyberagent.android.gpuimage;

public class bc extends GPUImageTwoInputFilter {
}
