// Stand-in for GPUImage's GPUImageView (a GL renderer, not rebuilt): it shows its image as an
// ImageView does; the filter is kept but its effect is not drawn.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GPUImageView extends ImageView {

    private Bitmap image;
    private GPUImageFilter filter;

    public GPUImageView(Context context) {
        super(context);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
        setImageBitmap(bitmap);
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
        requestRender();
    }

    /** Shows the image again (the real view renders the filter again). */
    public void requestRender() {
        invalidate();
    }

    /** Returns the image shown. */
    public Bitmap capture() throws InterruptedException {
        return image;
    }
}
