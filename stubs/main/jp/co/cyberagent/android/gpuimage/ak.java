// Stand-in for GPUImage's hard-light blend filter, obfuscated name ak (a GL renderer, not rebuilt):
// keeps its second image, draws nothing.
package jp.co.cyberagent.android.gpuimage;

public class ak extends GPUImageTwoInputFilter {
}
