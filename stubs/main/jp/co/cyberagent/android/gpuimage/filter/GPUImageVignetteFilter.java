// Stand-in for GPUImage's vignette filter (a GL renderer, not rebuilt):
// keeps centre, colour, start and end, draws nothing.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.PointF;

public class GPUImageVignetteFilter extends GPUImageFilter {

    public PointF center;
    public float[] color;
    public float start;
    public float end;

    public GPUImageVignetteFilter(PointF center, float[] color, float start, float end) {
        this.center = center;
        this.color = color;
        this.start = start;
        this.end = end;
    }

    /** Sets the vignette start (0..1). */
    public void setVignetteStart(float start) {
        this.start = start;
    }
}
