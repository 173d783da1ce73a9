package com.jalletro.fencyframes.stickerView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Transparent layer over the photo that draws the added stickers, each centred and scaled down
 * to fit when larger than the view. Later stickers draw over earlier ones.
 */
public class StickerView extends View {

    private final List<Bitmap> stickers = new ArrayList<>();
    private final Rect dest = new Rect();

    public StickerView(Context context) {
        super(context);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addSticker(Bitmap sticker) {
        stickers.add(sticker);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Bitmap sticker : stickers) {
            float scale = Math.min(1f, Math.min(getWidth() / (float) sticker.getWidth(),
                    getHeight() / (float) sticker.getHeight()));
            int w = Math.round(sticker.getWidth() * scale);
            int h = Math.round(sticker.getHeight() * scale);
            int left = (getWidth() - w) / 2;
            int top = (getHeight() - h) / 2;
            dest.set(left, top, left + w, top + h);
            canvas.drawBitmap(sticker, null, dest, null);
        }
    }
}
