/*
 * Builds a single square thumbnail of the photo in the constructor and shows it in every row, so
 * rows differ only in name and highlight. Rows are built in code and recycled by the list.
 * selectedPosition is the one piece of changing state, and setting it triggers a redraw of the
 * visible rows.
 */
package com.jalletro.fencyframes.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Items of the curve list: a thumbnail of the photo over the filter name; the selected item is
 * highlighted. Position 0 starts selected.
 */
public class FilterAdapter extends BaseAdapter {

    private final Context context;
    private final List<FilterItem> filters;
    private final Bitmap thumbnail;
    private final int size;
    private int selectedPosition = 0;

    public FilterAdapter(Context context, List<FilterItem> filters, Bitmap bitmap) {
        this.context = context;
        this.filters = filters;
        // 64 dp in pixels, truncated: density 2.0 gives 128 and density 1.5 gives 96.
        size = (int) (64 * context.getResources().getDisplayMetrics().density);
        // extractThumbnail scales and centre-crops to a size-by-size square; a null bitmap leaves
        // every row without an image.
        thumbnail = bitmap == null ? null : ThumbnailUtils.extractThumbnail(bitmap, size, size);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * notifyDataSetChanged makes the previously selected row drop its highlight. No bounds check
     * is made: a position outside the list leaves every row unhighlighted.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return filters.size();
    }

    @Override
    public FilterItem getItem(int position) {
        return filters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast relies on convertView being a row this method built, which holds while the list
        // shows only this adapter's views.
        LinearLayout item = (LinearLayout) convertView;
        if (item == null) {
            item = new LinearLayout(context);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            // Padding is a sixteenth of the thumbnail size, e.g. 128 / 16 = 8 px.
            int pad = size / 16;
            item.setPadding(pad, pad, pad, pad);
            ImageView image = new ImageView(context);
            image.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            // Set only when the row is built, since every row shows the same thumbnail.
            image.setImageBitmap(thumbnail);
            item.addView(image);
            TextView name = new TextView(context);
            name.setGravity(Gravity.CENTER);
            item.addView(name);
        }
        // Child 1 is the name view added after the image. Text and background are set on every
        // call because a recycled row still shows its previous position.
        TextView name = (TextView) item.getChildAt(1);
        name.setText(filters.get(position).getName());
        item.setBackgroundColor(position == selectedPosition ? Color.LTGRAY : Color.TRANSPARENT);
        return item;
    }
}
