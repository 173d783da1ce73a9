// Stand-in for GPUImage's divide blend filter, obfuscated name y (a GL renderer, not rebuilt):
// keeps its second image, draws nothing.
package jp.co.cyberagent.android.gpuimage;

public class y extends GPUImageTwoInputFilter {
}
