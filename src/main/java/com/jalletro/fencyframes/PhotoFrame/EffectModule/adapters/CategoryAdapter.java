/*
 * RecyclerView adapter that shows one row per category. Each row has a name label, a horizontal
 * nested list of that category's themes fed by a new ThemeAdapter, and a title that opens
 * ThemeListFragment for the category when tapped. RecyclerView's create and bind callbacks
 * delegate to createHolder and bindHolder, and every row uses one layout. The fragment goes into
 * R.id.MainContainer of the activity held in the static MagicEffectFrameActivity.instance, so that
 * field must be set before a title is tapped.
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

public class CategoryAdapter extends RecyclerView.Adapter {
    /**
     * The click listeners read this list when tapped, not when bound, so they see whatever entry
     * sits at their position at that moment.
     */
    private ArrayList<Theme> categories;
    /**
     * createHolder replaces this with the parent's context, and ThemeAdapter casts whatever it
     * receives to an Activity.
     */
    private Context context;
    /**
     * Both fields are overwritten on every bind, so they hold only the last bound row's objects.
     * Each row keeps its own through its nested RecyclerView.
     */
    LinearLayoutManager layoutManager;
    ThemeAdapter themeAdapter;

    public CategoryAdapter(Context context, ArrayList<Theme> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        bindHolder((CategoryViewHolder) viewHolder, position);
    }

    @Override
    public int getItemCount() {
        // One row per category with no cap, unlike the featured adapter's limit.
        return categories.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A single constant type, so any holder can be recycled for any row. That is why
        // bindHolder sets every view it uses again.
        return 1;
    }

    public CategoryViewHolder createHolder(ViewGroup container, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself. Passing the parent
        // still applies its layout params.
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.frame_adapter_layout, container, false);
        // This parent context is the one later handed to each ThemeAdapter.
        context = container.getContext();
        return new CategoryViewHolder(view);
    }

    /**
     * Every row's title adds ThemeListFragment through the fragment manager, every fifth row after
     * the first (5, 10, 15, ...) in a branch of its own. The ad container is hidden in both cases.
     */
    public void bindHolder(final CategoryViewHolder holder, final int position) {
        try {
            // For example, positions 5 and 10 enter this branch, while 0, 1 and 4 take the else
            // branch.
            if (position % 5 == 0 && position != 0) {
                holder.adContainer.setVisibility(View.GONE);
                holder.categoryName.setText(categories.get(position).getCategoryName());
                // A new manager is created on each bind because a LayoutManager can be attached to
                // only one RecyclerView at a time.
                layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                holder.themeList.setLayoutManager(layoutManager);
                // Tells the nested list that changes to its content do not change its own size, so
                // it can skip a full relayout.
                holder.themeList.setHasFixedSize(true);
                // Each row gets its own adapter over that category's theme list.
                themeAdapter = new ThemeAdapter(context, categories.get(position).getThemes());
                holder.themeList.setAdapter(themeAdapter);
                // Setting the listener replaces any left from the row's previous binding. position
                // is captured here, so a tap uses the index bound at this time.
                holder.mainTitle.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            // Same keys, CID for the category id and CName for its name, and the
                            // same fragment as in the other branch.
                            Bundle bundle = new Bundle();
                            bundle.putString("CID", categories.get(position).getId());
                            bundle.putString("CName", categories.get(position).getCategoryName());
                            ThemeListFragment fragobj = new ThemeListFragment();
                            fragobj.setArguments(bundle);
                            // The fragment is added on top of the current content, not in its
                            // place, and addToBackStack lets Back remove it.
                            MagicEffectFrameActivity.instance.getSupportFragmentManager().beginTransaction().add(R.id.MainContainer, fragobj).addToBackStack(null).commit();
                        } catch (Exception e) {
                            // A failed tap, such as one made while the activity instance is null,
                            // is only printed and opens nothing.
                            e.printStackTrace();
                        }
                    }
                });

            } else {
                holder.adContainer.setVisibility(View.GONE);
                holder.categoryName.setText(categories.get(position).getCategoryName());
                layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                holder.themeList.setLayoutManager(layoutManager);
                holder.themeList.setHasFixedSize(true);
                themeAdapter = new ThemeAdapter(context, categories.get(position).getThemes());
                holder.themeList.setAdapter(themeAdapter);
                holder.mainTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("CID", categories.get(position).getId());
                            bundle.putString("CName", categories.get(position).getCategoryName());

                            ThemeListFragment fragobj = new ThemeListFragment();

                            MagicEffectFrameActivity.instance.getSupportFragmentManager().beginTransaction().add(R.id.MainContainer, fragobj).addToBackStack(null).commit();

                            fragobj.setArguments(bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Any failure while binding, such as an index past the list's end, is printed and
            // leaves the row partly bound instead of crashing the list.
            e.printStackTrace();
        }
    }

    /**
     * Finds the row's views once, when the holder is created, so each bind can reuse them.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout adContainer;
        protected TextView tagline, categoryName, mainTitle;
        protected RecyclerView themeList;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            adContainer = (RelativeLayout) itemView.findViewById(R.id.adViewContainer);
            tagline = (TextView) itemView.findViewById(R.id.categoryTagline);
            categoryName = (TextView) itemView.findViewById(R.id.CategoryName);
            themeList = (RecyclerView) itemView.findViewById(R.id.fragment_last_books_recycler);
            mainTitle = (TextView) itemView.findViewById(R.id.txtMainTitle);
        }
    }
}
