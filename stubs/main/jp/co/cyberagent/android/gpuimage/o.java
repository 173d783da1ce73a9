// Stand-in for GPUImage's colour-dodge blend filter, obfuscated name o (a GL renderer, not rebuilt):
// keeps its second image, draws nothing.
package jp.co.cyberagent.android.gpuimage;

public class o extends GPUImageTwoInputFilter {
}
