// Stand-in for GPUImage's base filter class (a GL renderer, not rebuilt). Filters only keep their
// settings; no effect is drawn.
package jp.co.cyberagent.android.gpuimage.filter;

/**
 * Common base of every filter stand-in; {@link GPUImageView#setFilter} takes it.
 */
public class GPUImageFilter {
}
