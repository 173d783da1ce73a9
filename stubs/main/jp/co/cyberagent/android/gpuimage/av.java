// Stand-in for GPUImage's saturation blend filter, obfuscated name av (a GL renderer, not rebuilt):
// keeps its second image, draws nothing.
package jp.co.cyberagent.android.gpuimage;

public class av extends GPUImageTwoInputFilter {
}
