// Stand-in for GPUImage's filter group, obfuscated name ae (a GL renderer, not rebuilt).
package jp.co.cyberagent.android.gpuimage;

import java.util.ArrayList;
import java.util.List;

/**
 * A chain of filters; {@code a(filter)} appends one.
 */
public class ae extends GPUImageFilter {

    public final List<GPUImageFilter> filters = new ArrayList<>();

    public void a(GPUImageFilter filter) {
        filters.add(filter);
    }
}
