/*
 * Turns a 0..100 slider position into the setting of one GPUImage filter. A FilterAdjuster is
 * built around the filter, and each adjust call picks the setter by the filter's runtime type and
 * feeds it a linear map of the percentage.
 */
package com.jalletro.fencyframes;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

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
            // Tests run in this order and only the first matching type is set; any other filter
            // type, or a null filter, fails every instanceof test and is left untouched.
            if (filter instanceof GPUImageBrightnessFilter) {
                ((GPUImageBrightnessFilter) filter).setBrightness(range(percentage, -1.0f, 1.0f));
            } else if (filter instanceof GPUImageContrastFilter) {
                ((GPUImageContrastFilter) filter).setContrast(range(percentage, 0.0f, 2.0f));
            } else if (filter instanceof GPUImageSaturationFilter) {
                ((GPUImageSaturationFilter) filter).setSaturation(range(percentage, 0.0f, 2.0f));
            } else if (filter instanceof GPUImageVignetteFilter) {
                ((GPUImageVignetteFilter) filter).setVignetteStart(range(percentage, 0.0f, 1.0f));
            }
        }

        private static float range(int percentage, float start, float end) {
            // Linear map in float with no clamping: 75 for brightness gives 2 * 75 / 100 - 1 =
            // 0.5, 33 for contrast gives 0.66, and 150 for brightness would give 2.0.
            return (end - start) * percentage / 100.0f + start;
        }
    }
}
