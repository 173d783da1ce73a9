/*
 * Binds the same category rows as CategoryAdapter but without ads or animation. Each row shows the
 * category name, a horizontal nested list backed by a new ThemeAdapter over the category's themes,
 * and a title that opens CategoryWisePhotoFrameActivity for that category. It inflates the same
 * frame_adapter_layout and keeps the ad container hidden on every row.
 */
package com.jalletro.fencyframes.PhotoFrame.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalletro.fencyframes.PhotoFrame.activities.CategoryWisePhotoFrameActivity;
import com.jalletro.fencyframes.R;
import com.jalletro.fencyframes.model.Theme;

import java.util.ArrayList;

public class SimpleCategoryAdapter extends RecyclerView.Adapter {

    /**
     * Read by position on every bind and again when a title is tapped.
     */
    private ArrayList<Theme> categories;
    /**
     * Replaced in createHolder by the RecyclerView's context, which the nested adapters and
     * intents then use.
     */
    private Context context;
    /**
     * Overwritten per bind, so this field and layoutManager reflect only the last row bound.
     */
    ThemeAdapter themeAdapter;
    LinearLayoutManager layoutManager;

    public SimpleCategoryAdapter(Context ctx, ArrayList<Theme> categories) {
        this.context = ctx;
        this.categories = categories;
    }

    public SimpleCategoryViewHolder createHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false since RecyclerView adds the item view itself.
        SimpleCategoryViewHolder holder = new SimpleCategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.frame_adapter_layout, parent, false));
        context = parent.getContext();
        return holder;
    }

    public void bindHolder(final SimpleCategoryViewHolder holder, final int position) {
        try {

            // The shared layout contains an ad container that this adapter never fills, so it is
            // hidden on every bind.
            holder.adContainer.setVisibility(View.GONE);
            holder.categoryName.setText(categories.get(position).getCategoryName());
            layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            holder.recycler.setLayoutManager(layoutManager);
            // Unlike CategoryAdapter, this adapter leaves nested scrolling and the padding
            // decoration unset.
            holder.recycler.setHasFixedSize(true);
            // Each bind builds a new ThemeAdapter over the category's themes.
            themeAdapter = new ThemeAdapter(context, categories.get(position).getThemes());
            holder.recycler.setAdapter(themeAdapter);
            // The tap looks up the category at the position captured when the row was bound and
            // passes its id and name under CID and CName.
            holder.title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        Intent i = new Intent(context, CategoryWisePhotoFrameActivity.class);
                        i.putExtra("CID", categories.get(position).getId());
                        i.putExtra("CName", categories.get(position).getCategoryName());
                        context.startActivity(i);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // One row per category.
        return categories.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row shares one view type, so any holder can be recycled for any position.
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // createHolder is the only source of holders, so the cast holds.
        bindHolder((SimpleCategoryViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    /**
     * Caches the row's views from frame_adapter_layout once per inflation.
     */
    public class SimpleCategoryViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout adContainer;
        protected TextView tagline;
        protected TextView categoryName;
        protected RecyclerView recycler;
        protected TextView title;

        public SimpleCategoryViewHolder(final View itemView) {
            super(itemView);
            adContainer = itemView.findViewById(R.id.adViewContainer);

            tagline = itemView.findViewById(R.id.categoryTagline);
            categoryName = itemView.findViewById(R.id.CategoryName);
            recycler = itemView.findViewById(R.id.fragment_last_books_recycler);
            title = itemView.findViewById(R.id.txtMainTitle);

        }
    }
}
