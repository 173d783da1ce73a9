// Stand-in for GPUImage's screen blend filter, obfuscated name bk (a GL renderer, not rebuilt):
// keeps its second image, draws nothing.
package jp.co.cyberagent.android.gpuimage;

public class bk extends GPUImageTwoInputFilter {
}
