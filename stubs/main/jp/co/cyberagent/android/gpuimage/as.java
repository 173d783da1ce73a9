// Stand-in for GPUImage's lighten blend filter, obfuscated name as (a GL renderer, not rebuilt):
// keeps its second image, draws nothing.
package jp.co.cyberagent.android.gpuimage;

public class as extends GPUImageTwoInputFilter {
}
