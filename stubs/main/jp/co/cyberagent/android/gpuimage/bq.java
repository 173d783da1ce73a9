// Stand-in for GPUImage's linear-burn blend filter, obfuscated name bq (a GL renderer, not rebuilt):
// keeps its second image, draws nothing.
package jp.co.cyberagent.android.gpuimage;

public class bq extends GPUImageTwoInputFilter {
}
