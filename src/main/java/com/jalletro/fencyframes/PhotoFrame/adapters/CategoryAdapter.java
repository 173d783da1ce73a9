/*
 * Binds a vertical list of theme categories, one row per entry, where each row shows the category
 * name above a horizontal nested list driven by a new ThemeAdapter over that category's themes.
 * Rows at positions 5, 10, 15 and so on also request a native ad from the ad SDK and reveal it in
 * the row's ad container only once it loads. Only those rows play the scale-in animation. Tapping
 * a row's title opens CategoryWisePhotoFrameActivity for that category. All rows share one view
 * type, so every bind resets the ad container before filling the row.
 */
package com.jalletro.fencyframes.PhotoFrame.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.jalletro.fencyframes.PhotoFrame.activities.CategoryWisePhotoFrameActivity;
import com.jalletro.fencyframes.R;
import com.jalletro.fencyframes.model.Theme;
import com.jalletro.fencyframes.util.AppUtils;
import com.jalletro.fencyframes.util.LeftPaddingDecoration;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter {

    /**
     * Backing list, read by position on each bind and again on each title tap; its size is the row
     * count.
     */
    private ArrayList<Theme> categories;
    /**
     * Used to build ads, layout managers, nested adapters and intents; createHolder replaces the
     * constructor's context with the RecyclerView's own.
     */
    private Context context;
    /**
     * Reassigned on every bind, so this field and layoutManager hold only the most recently bound
     * row's objects, not one per row.
     */
    ThemeAdapter themeAdapter;
    LinearLayoutManager layoutManager;

    public CategoryAdapter(Context ctx, ArrayList<Theme> categories) {
        this.context = ctx;
        this.categories = categories;
    }

    /**
     * Grows the view from zero to full size on both axes over 1000 ms; the 0.5 pivots relative to
     * the view itself put the origin at its center.
     */
    private void animateView(View viewToAnimate) {
        // Scales the row in from its center
        ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        anim.setDuration(1000);
        viewToAnimate.startAnimation(anim);
    }

    public CategoryViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the item view itself.
        CategoryViewHolder holder = new CategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.frame_adapter_layout, parent, false));
        context = parent.getContext();
        return holder;
    }

    public void bindHolder(final CategoryViewHolder holder, final int position) {
        try {
            // Every fifth row (except the first) also loads a native ad
            if (position % 5 == 0 && position != 0) {

                // Kept hidden until onAdLoaded reveals it, so a recycled holder does not show an
                // empty or stale container while the request is pending.
                holder.adContainer.setVisibility(View.GONE);

                AdSettings.addTestDevice("2fe5fefd-b7df-4929-a46c-3b4a597ddbbd");
                // A new ad request is made every time this row is bound, including rebinds after
                // scrolling back to it.
                final NativeAd nativeAd = new NativeAd(context, AppUtils.nativeAdPlacementId);
                nativeAd.loadAd();
                nativeAd.setAdListener(new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Rendered with the SDK's 300-height template before the position check,
                        // so a render happens even when the result is then discarded.
                        View adView = NativeAdView.render(context, nativeAd, NativeAdView.Type.HEIGHT_300);
                        Log.e("Native Ad", "Loaded");
                        try {
                            // The holder captured at bind time may show another row by now.
                            if (holder.getAdapterPosition() != position) return;
                            holder.adContainer.setVisibility(View.VISIBLE);

                            // The rendered ad takes the place of an earlier one in the container.
                            holder.adContainer.removeAllViews();
                            holder.adContainer.addView(adView);
                            Log.e("NativeAddStatus", "Loded");
                        } catch (Exception ignored) {

                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }
                });

                // From here the ad row binds the same way as a plain row, except that it adds no
                // padding decoration.
                holder.categoryName.setText(categories.get(position).getCategoryName());
                layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                holder.recycler.setLayoutManager(layoutManager);
                holder.recycler.setHasFixedSize(true);
                holder.recycler.setNestedScrollingEnabled(false);
                // A new nested adapter per bind means the horizontal list is rebuilt from the
                // category's themes whenever the row is rebound.
                themeAdapter = new ThemeAdapter(context, categories.get(position).getThemes());
                holder.recycler.setAdapter(themeAdapter);
                // The position is captured at bind time, and the category is looked up again from
                // the list when the tap happens.
                holder.title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {

                            Intent i = new Intent(context, CategoryWisePhotoFrameActivity.class);
                            // The target activity receives the category id under CID and its
                            // display name under CName.
                            i.putExtra("CID", categories.get(position).getId());
                            i.putExtra("CName", categories.get(position).getCategoryName());
                            context.startActivity(i);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            } else {
                // Hidden here because this holder may have been used for an ad row before.
                holder.adContainer.setVisibility(View.GONE);
                holder.categoryName.setText(categories.get(position).getCategoryName());
                layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                holder.recycler.setLayoutManager(layoutManager);
                // Only non-ad rows get the 20 left-padding decoration. addItemDecoration appends a
                // decoration, it does not replace one, so a rebound row's list keeps the one it has.
                if (holder.recycler.getItemDecorationCount() == 0)
                    holder.recycler.addItemDecoration(new LeftPaddingDecoration(20));
                holder.recycler.setHasFixedSize(true);
                holder.recycler.setNestedScrollingEnabled(false);
                themeAdapter = new ThemeAdapter(context, categories.get(position).getThemes());
                holder.recycler.setAdapter(themeAdapter);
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
                // Rows without an ad are not animated
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached for ad rows, and also after any exception in either branch, since the catch
        // falls through to here instead of returning.
        animateView(holder.itemView);
    }

    @Override
    public int getItemCount() {
        // One row per category; an empty list shows no rows and so requests no ads.
        return categories.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A single constant type lets any holder be recycled into any position, which is why both
        // branches reset the ad container.
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates CategoryViewHolder instances.
        bindHolder((CategoryViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    /**
     * Caches the row's child views once per inflation, using ids from frame_adapter_layout, the
     * layout SimpleCategoryAdapter inflates too.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        protected TextView tagline;
        protected TextView categoryName;
        protected RecyclerView recycler;
        protected TextView title;
        RelativeLayout adContainer;

        public CategoryViewHolder(final View itemView) {
            super(itemView);
            adContainer = itemView.findViewById(R.id.adViewContainer);

            tagline = itemView.findViewById(R.id.categoryTagline);
            categoryName = itemView.findViewById(R.id.CategoryName);
            recycler = itemView.findViewById(R.id.fragment_last_books_recycler);
            title = itemView.findViewById(R.id.txtMainTitle);

        }
    }
}
