// Stand-in for GPUImage's dissolve blend filter, obfuscated name x (a GL renderer, not rebuilt):
// keeps its second image, draws nothing.
package jp.co.cyberagent.android.gpuimage;

public class x extends GPUImageTwoInputFilter {
}
