package com.jalletro.fencyframes.listener;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Moves the photo inside the touched ImageView with the finger by translating its image matrix.
 * On the first touch the view switches to ScaleType.MATRIX, keeping the photo where it was.
 */
public class MaskTouchListener implements View.OnTouchListener {

    private float lastX, lastY;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (view.getScaleType() != ImageView.ScaleType.MATRIX) {
                    Matrix start = new Matrix(view.getImageMatrix());
                    view.setScaleType(ImageView.ScaleType.MATRIX);
                    view.setImageMatrix(start);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                Matrix matrix = new Matrix(view.getImageMatrix());
                matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                view.setImageMatrix(matrix);
                lastX = event.getX();
                lastY = event.getY();
                break;
        }
        return true;
    }
}
