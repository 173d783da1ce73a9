// Stand-in for GPUImage's difference blend filter, obfuscated name u (a GL renderer, not rebuilt):
// keeps its second image, draws nothing.
package jp.co.cyberagent.android.gpuimage;

public class u extends GPUImageTwoInputFilter {
}
