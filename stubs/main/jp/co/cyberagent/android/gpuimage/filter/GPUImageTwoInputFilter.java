// Stand-in for GPUImage's two-input (blend) filter base (a GL renderer, not rebuilt). It keeps the
// second image; no blend is drawn.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Bitmap;

/**
 * Base of the blend filters: {@code setBitmap(bitmap)} sets the second input.
 */
public class GPUImageTwoInputFilter extends GPUImageFilter {

    public Bitmap bitmap;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
