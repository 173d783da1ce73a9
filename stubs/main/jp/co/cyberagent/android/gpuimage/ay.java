// Stand-in for GPUImage's multiply blend filter, obfuscated name ay (a GL renderer, not rebuilt):
// keeps its second image, draws nothing.
package jp.co.cyberagent.android.gpuimage;

public class ay extends GPUImageTwoInputFilter {
}
