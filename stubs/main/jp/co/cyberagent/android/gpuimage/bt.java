// Stand-in for GPUImage's soft-light blend filter, obfuscated name bt (a GL renderer, not rebuilt):
// keeps its second image, draws nothing.
package jp.co.cyberagent.android.gpuimage;

public class bt extends GPUImageTwoInputFilter {
}
