/*
 * Shows photo-frame category names in a RecyclerView, each row pairing the name at a position with
 * the icon at the same index of a fixed drawable array. RecyclerView's onCreateViewHolder and
 * onBindViewHolder hand off to createCategoryViewHolder and bindViewHolder. Binding sets the text,
 * loads the icon through Glide and attaches a tap handler. A tap opens
 * CategoryWisePhotoFrameActivity for that category.
 */
package com.jalletro.fencyframes.data;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jalletro.fencyframes.PhotoFrame.activities.CategoryWisePhotoFrameActivity;
import com.jalletro.fencyframes.R;

import java.util.ArrayList;

public class FrameCategoryAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<String> categoryNames;
    /**
     * Parallel to categoryNames by position and holds 20 icons, so positions 0 to 19 get an icon;
     * at position 20 or later the index throws, the outer catch in bindViewHolder swallows it, and
     * that row keeps its name but gets no icon and no click handler.
     */
    int[] iconResIds;

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        /**
         * Field initializers run after super(view) has stored itemView, so these lookups see the
         * inflated row.
         */
        protected TextView categoryNameView = (TextView) this.itemView.findViewById(R.id.CategoryName);
        protected LinearLayout container = (LinearLayout) this.itemView.findViewById(R.id.LL_Feed);
        protected ImageView iconView = (ImageView) this.itemView.findViewById(R.id.imgIcon);

        public CategoryViewHolder(View view) {
            super(view);
        }
    }

    public FrameCategoryAdapter(Context context, ArrayList<String> categoryNames) {
        this.context = context;
        this.categoryNames = categoryNames;
        this.iconResIds = new int[]{R.drawable.ic_creative, R.drawable.ic_anniversary, R.drawable.ic_baby, R.drawable.ic_birthday, R.drawable.ic_caption, R.drawable.ic_christmas, R.drawable.ic_diwali, R.drawable.ic_engagement, R.drawable.ic_father_day, R.drawable.ic_friendshipday, R.drawable.ic_gold, R.drawable.ic_happy_new_year, R.drawable.ic_independence, R.drawable.ic_love, R.drawable.ic_magic_effects, R.drawable.ic_mother_day, R.drawable.ic_rakhi, R.drawable.ic_splash, R.drawable.ic_valentine, R.drawable.ic_wedding};
    }

    public CategoryViewHolder createCategoryViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with attachToRoot false lets RecyclerView attach the row itself while the
        // parent still supplies layout parameters.
        CategoryViewHolder categoryViewHolder = new CategoryViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.drawer_adapter_layout, viewGroup, false));
        // Overwrites the constructor's context with the parent's; Glide and the tap handler both
        // use this field, so the latest created holder decides which context starts the activity.
        this.context = viewGroup.getContext();
        return categoryViewHolder;
    }

    public void bindViewHolder(final CategoryViewHolder categoryViewHolder, final int i) {
        try {
            categoryViewHolder.categoryNameView.setText(this.categoryNames.get(i));
            Glide.with(this.context).load(Integer.valueOf(this.iconResIds[i])).apply(new RequestOptions()).into(categoryViewHolder.iconView);
            // The listener attached in this branch does the same thing as the one below, so the
            // SDK level does not change what a tap does.
            if (Build.VERSION.SDK_INT >= 21) {
                categoryViewHolder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Intent intent = new Intent(FrameCategoryAdapter.this.context, CategoryWisePhotoFrameActivity.class);
                            // The same category name goes out under both extras, so the opened
                            // activity gets the name as its id too.
                            intent.putExtra("CID", FrameCategoryAdapter.this.categoryNames.get(i));
                            intent.putExtra("CName", FrameCategoryAdapter.this.categoryNames.get(i));
                            FrameCategoryAdapter.this.context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                return;
            }
            categoryViewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent(FrameCategoryAdapter.this.context, CategoryWisePhotoFrameActivity.class);
                        intent.putExtra("CID", FrameCategoryAdapter.this.categoryNames.get(i));
                        intent.putExtra("CName", FrameCategoryAdapter.this.categoryNames.get(i));
                        FrameCategoryAdapter.this.context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return this.categoryNames.size();
    }

    @Override
    public int getItemViewType(int i) {
        // One view type for every row; createCategoryViewHolder ignores the value.
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only ever returns CategoryViewHolder.
        bindViewHolder((CategoryViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createCategoryViewHolder(viewGroup, i);
    }
}
