/*
 * Gives every RecyclerView item the same left gap, in pixels, fixed when the decoration is built.
 */
package com.jalletro.fencyframes.util;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Adds a fixed left offset, in pixels, to every item. */
public class LeftPaddingDecoration extends RecyclerView.ItemDecoration {

    private final int leftPadding;

    public LeftPaddingDecoration(int leftPadding) {
        this.leftPadding = leftPadding;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Called for each item at layout; only the left inset is written.
        outRect.left = leftPadding;
    }
}
