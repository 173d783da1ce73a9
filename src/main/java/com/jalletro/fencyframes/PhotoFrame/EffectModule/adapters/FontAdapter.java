/*
 * Lists the available fonts, each previewed as the sample text "Abcd", and applies a tapped font
 * to `FinalImageFragment.textBubble`. The font list and context are static, so every adapter and
 * holder uses whatever the most recent constructor stored.
 */
package com.jalletro.fencyframes.PhotoFrame.EffectModule.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalletro.fencyframes.PhotoFrame.EffectModule.fragment.FilterFragment.FinalImageFragment;
import com.jalletro.fencyframes.R;
import com.jalletro.fencyframes.model.FontItem;

import java.util.ArrayList;

public class FontAdapter extends RecyclerView.Adapter {
    /**
     * Static, so the constructor replaces the list for all existing adapters. The static holder
     * class can read it without an adapter reference.
     */
    public static ArrayList<FontItem> fonts;
    private static Context context;

    public FontAdapter(ArrayList<FontItem> fontItems, Context context) {
        fonts = fontItems;
        FontAdapter.context = context;
    }

    public static class FontViewHolder extends RecyclerView.ViewHolder {
        TextView fontText;

        public FontViewHolder(View itemView) {
            super(itemView);
            fontText = (TextView) itemView.findViewById(R.id.txtfonts);
            fontText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    try {
                        // The row's tag gives the index into `fonts`, and that item's asset path
                        // is loaded as a typeface for the text bubble before the click count is
                        // updated. A missing asset or unset bubble is printed, and the bubble
                        // keeps its old font.
                        FinalImageFragment.textBubble.setTypeface(Typeface.createFromAsset(context.getAssets(), fonts.get(Integer.parseInt(view.getTag().toString())).getFontPath()));
                        FinalImageFragment.updateClickCount();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }


    public FontViewHolder createHolder(ViewGroup parent, int viewType) {
        return new FontViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.xpro_font_adapter, parent, false));
    }

    public void bindFont(FontViewHolder holder, int position) {
        holder.fontText.setTag(position + "");
        // A new `Typeface` is loaded from assets on every bind, so each row previews its own font.
        holder.fontText.setTypeface(Typeface.createFromAsset(context.getAssets(), fonts.get(position).getFontPath()));
        holder.fontText.setText("Abcd");
    }

    public int getItemCount() {
        return fonts.size();
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFont((FontViewHolder) holder, position);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
