/*
 * Lists color swatches and applies a tapped swatch as the text color in `FinalImageFragment`. Each
 * entry in `colors` is a decimal integer string that is parsed into an ARGB color when the row is
 * bound and parsed again when it is tapped.
 */
package com.jalletro.fencyframes.PhotoFrame.EffectModule.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalletro.fencyframes.PhotoFrame.EffectModule.fragment.FilterFragment.FinalImageFragment;
import com.jalletro.fencyframes.R;

import java.util.ArrayList;

public class ColorAdapter extends RecyclerView.Adapter {
    public ArrayList<String> colors;
    private Context context;

    public ColorAdapter(ArrayList<String> colors, Context context) {
        this.colors = colors;
        this.context = context;
    }

    public ColorAdapter.ColorViewHolder createHolder(ViewGroup parent, int viewType) {
        return new ColorAdapter.ColorViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.xpro_fragment_tab_color, parent, false));
    }

    public void bindColor(ColorAdapter.ColorViewHolder holder, int position) {
        // Holders are recycled, so the tag is rewritten on every bind. This lets the click
        // listener, created once per holder, look up the row it currently shows.
        holder.colorView.setTag(position + "");
        // `Integer.parseInt` accepts only signed decimal text. For example, "-16777216" becomes
        // 0xFF000000, which is opaque black, while a hex string such as "#000000" would throw.
        holder.colorView.setBackgroundColor(Integer.parseInt(colors.get(position)));
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindColor((ColorAdapter.ColorViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    public class ColorViewHolder extends RecyclerView.ViewHolder {

        ImageView colorView;

        public ColorViewHolder(View itemView) {
            super(itemView);
            colorView = (ImageView) itemView.findViewById(R.id.imgColor);
            colorView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Converts the tag back to a position, re-parses that entry, and passes the
                    // resulting color to `FinalImageFragment.setTextColor`.
                    FinalImageFragment.setTextColor(Integer.parseInt(colors.get(Integer.parseInt(colorView.getTag().toString()))));
                }
            });
        }
    }
}
