// Stand-in for GPUImage's alpha blend filter, obfuscated name m (a GL renderer, not rebuilt):
// keeps its second image, draws nothing.
package jp.co.cyberagent.android.gpuimage;

public class m extends GPUImageTwoInputFilter {
}
