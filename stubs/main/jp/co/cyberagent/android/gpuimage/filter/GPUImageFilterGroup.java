// Stand-in for GPUImage's filter group (a GL renderer, not rebuilt).
package jp.co.cyberagent.android.gpuimage.filter;

import java.util.ArrayList;
import java.util.List;

/**
 * A chain of filters; {@code addFilter(filter)} appends one.
 */
public class GPUImageFilterGroup extends GPUImageFilter {

    public final List<GPUImageFilter> filters = new ArrayList<>();

    public void addFilter(GPUImageFilter filter) {
        filters.add(filter);
    }
}
