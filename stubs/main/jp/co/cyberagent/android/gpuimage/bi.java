// Stand-in for GPUImage's hue blend filter, obfuscated name bi (a GL renderer, not rebuilt):
// keeps its second image, draws nothing.
package jp.co.cyberagent.android.gpuimage;

public class bi extends GPUImageTwoInputFilter {
}
