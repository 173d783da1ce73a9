// Stand-in for GPUImage's exclusion blend filter, obfuscated name aa (a GL renderer, not rebuilt):
// keeps its second image, draws nothing.
package jp.co.cyberagent.android.gpuimage;

public class aa extends GPUImageTwoInputFilter {
}
