// Stand-in for GPUImage's colour blend filter, obfuscated name an (a GL renderer, not rebuilt):
// keeps its second image, draws nothing.
package jp.co.cyberagent.android.gpuimage;

public class an extends GPUImageTwoInputFilter {
}
