// Stand-in for GPUImage's darken blend filter, obfuscated name t (a GL renderer, not rebuilt):
// keeps its second image, draws nothing.
package jp.co.cyberagent.android.gpuimage;

public class t extends GPUImageTwoInputFilter {
}
