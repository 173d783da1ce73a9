package com.jalletro.fencyframes;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.bj;
import jp.co.cyberagent.android.gpuimage.cb;
import jp.co.cyberagent.android.gpuimage.h;
import jp.co.cyberagent.android.gpuimage.r;

/**
 * Slider helpers for the editor's adjustment filters.
 */
public class FilterTools {

    /**
     * Maps a 0..100 slider value onto its filter's setting: brightness -1..1, contrast 0..2,
     * saturation 0..2, vignette start 0..1 (50 leaves brightness, contrast and saturation as
     * they are).
     */
    public static class FilterAdjuster {

        private final GPUImageFilter filter;

        public FilterAdjuster(GPUImageFilter filter) {
            this.filter = filter;
        }

        public void adjust(int percentage) {
            if (filter instanceof h) {
                ((h) filter).a(range(percentage, -1.0f, 1.0f));
            } else if (filter instanceof r) {
                ((r) filter).a(range(percentage, 0.0f, 2.0f));
            } else if (filter instanceof bj) {
                ((bj) filter).a(range(percentage, 0.0f, 2.0f));
            } else if (filter instanceof cb) {
                ((cb) filter).a(range(percentage, 0.0f, 1.0f));
            }
        }

        private static float range(int percentage, float start, float end) {
            return (end - start) * percentage / 100.0f + start;
        }
    }
}
