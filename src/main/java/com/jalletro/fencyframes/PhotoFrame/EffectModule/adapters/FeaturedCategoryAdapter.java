/*
 * Binds category rows, each with its name, a horizontal list of its themes through ThemeAdapter,
 * and a title that opens ThemeListFragment. The fragment receives the category id under CID and
 * the name under CName. RecyclerView's create and bind callbacks delegate to createHolder and
 * bindHolder. A tap reaches the screen through the static MagicEffectFrameActivity.instance, which
 * must be set by then.
 */
package com.jalletro.fencyframes.PhotoFrame.EffectModule.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalletro.fencyframes.PhotoFrame.EffectModule.activities.MagicEffectFrameActivity;
import com.jalletro.fencyframes.PhotoFrame.EffectModule.fragment.frameDetail.ThemeListFragment;
import com.jalletro.fencyframes.R;
import com.jalletro.fencyframes.model.Theme;

import java.util.ArrayList;

/**
 * Like CategoryAdapter, but with no special fifth row and at most five rows.
 */
public class FeaturedCategoryAdapter extends RecyclerView.Adapter {
    /**
     * Only indices below the item count are bound. For example, a list of 8 shows positions 0 to
     * 4, and a list of 3 shows 0 to 2.
     */
    private ArrayList<Theme> categories;
    private Context context;
    LinearLayoutManager layoutManager;
    ThemeAdapter themeAdapter;
    /**
     * Keeps the caller's list reference, so changes the caller makes to it are seen on later binds
     * and taps.
     */
    public FeaturedCategoryAdapter(Context context,ArrayList<Theme> categories){
        this.context=context;
        this.categories=categories;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
        return createHolder(viewGroup,i);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        bindHolder((FeaturedViewHolder) viewHolder,position);
    }

    /**
     * Five rows, or one per category when the list holds fewer.
     */
    @Override
    public int getItemCount() {
        return Math.min(5, categories.size());
    }

    @Override
    public int getItemViewType(int position) {
        // One view type for all rows, so holders move between positions and every bind must set
        // each view again.
        return 1;
    }

    public FeaturedViewHolder createHolder(ViewGroup container, int i) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.frame_adapter_layout, container, false);
        // The parent's context replaces the constructor's, and each ThemeAdapter later casts it to
        // an Activity.
        context = container.getContext();
        return new FeaturedViewHolder(view);
    }

    public void bindHolder(final FeaturedViewHolder holder, final int position) {
        try{
            holder.adContainer.setVisibility(View.GONE);
            holder.categoryName.setText(categories.get(position).getCategoryName());
            // A new manager is needed on each bind because one layout manager can serve only one
            // RecyclerView.
            layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            holder.themeList.setLayoutManager(layoutManager);
            holder.themeList.setHasFixedSize(true);
            themeAdapter=new ThemeAdapter(context,categories.get(position).getThemes());
            holder.themeList.setAdapter(themeAdapter);
            // Set on every bind, so a recycled row's title opens its current category. The list is
            // read at tap time.
            holder.mainTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        Bundle bundle= new Bundle();
                        bundle.putString("CID",categories.get(position).getId());
                        bundle.putString("CName",categories.get(position).getCategoryName());

                        ThemeListFragment fragobj=new ThemeListFragment();

                        // The fragment stacks over R.id.MainContainer, and Back removes it through
                        // the back stack.
                        MagicEffectFrameActivity.instance.getSupportFragmentManager().beginTransaction().add(R.id.MainContainer, fragobj).addToBackStack(null).commit();

                        fragobj.setArguments(bundle);

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

        }catch (Exception e){
            // Binding errors are printed and swallowed, so one bad category leaves its row partly
            // filled instead of crashing the list.
            e.printStackTrace();
        }
    }

    /**
     * Performs the same view lookups as CategoryAdapter's holder, on the same row layout.
     */
    public class FeaturedViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout adContainer;
        protected TextView tagline, categoryName, mainTitle;
        protected RecyclerView themeList;

        public FeaturedViewHolder(View itemView) {
            super(itemView);
            adContainer = (RelativeLayout) itemView.findViewById(R.id.adViewContainer);
            tagline = (TextView) itemView.findViewById(R.id.categoryTagline);
            categoryName = (TextView) itemView.findViewById(R.id.CategoryName);
            themeList = (RecyclerView) itemView.findViewById(R.id.fragment_last_books_recycler);
            mainTitle = (TextView) itemView.findViewById(R.id.txtMainTitle);
        }
    }
}
