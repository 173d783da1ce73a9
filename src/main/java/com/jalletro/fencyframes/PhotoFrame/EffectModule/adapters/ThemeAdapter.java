/*
 * Binds one square preview per theme, each side 30 percent of the screen width. When
 * AppUtils.isFrameDownloaded returns true it shows the local webp from external storage; otherwise
 * Picasso loads a jpg preview from the server. Tapping a preview opens FrameDetailFragment on
 * MagicEffectFrameActivity.instance with the theme id, category name, a lock type and an image
 * path or URL in a Bundle. File names come from the category name with spaces removed and the
 * theme's zip file name with its extension swapped. The constructor needs an Activity context to
 * read the display size.
 */
package com.jalletro.fencyframes.PhotoFrame.EffectModule.adapters;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.jalletro.fencyframes.PhotoFrame.EffectModule.activities.MagicEffectFrameActivity;
import com.jalletro.fencyframes.PhotoFrame.EffectModule.fragment.frameDetail.FrameDetailFragment;
import com.jalletro.fencyframes.R;
import com.jalletro.fencyframes.model.Theme;
import com.jalletro.fencyframes.util.AppUtils;
import com.jalletro.fencyframes.util.ServerUrls;

import java.io.File;
import java.util.ArrayList;

public class ThemeAdapter extends RecyclerView.Adapter {
    private ArrayList<Theme> themes;
    private Context context;
    private Activity activity;
    Display display;
    /**
     * Set once in the constructor. thumbnailSize is the side length of every preview, in pixels.
     */
    int screenHeight, screenWidth, thumbnailSize;

    public ThemeAdapter(Context context, ArrayList<Theme> themes) {
        this.context = context;
        this.themes = themes;
        // A context that is not an Activity throws ClassCastException here.
        activity = (Activity) context;
        display = activity.getWindowManager().getDefaultDisplay();
        // The display size is read only once, so these fields do not follow later size changes.
        screenHeight = display.getHeight();
        screenWidth = display.getWidth();
        // For example, a 1080-pixel-wide screen gives (1080 * 30) / 100 = 324, and integer
        // division drops any fraction.
        thumbnailSize = (screenWidth * 30) / 100;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        bindHolder((ThemeViewHolder) viewHolder, position);
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView reuses a holder only for the same
        // position, never across positions.
        return position;
    }

    public ThemeViewHolder createHolder(ViewGroup container, int i) {

        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.frame_sub_adapter_layout, container, false);
        // The parent's context replaces the constructor's, and Picasso then uses it.
        context = container.getContext();
        return new ThemeViewHolder(view);
    }

    public void bindHolder(final ThemeViewHolder holder, final int position) {
        try {
            Theme theme = themes.get(position);
            // Makes every preview a thumbnailSize square, whatever the image's own size.
            holder.previewImage.setLayoutParams(new FrameLayout.LayoutParams(thumbnailSize, thumbnailSize));

            holder.themeRating.setText(themes.get(position).getRating());
            // Reset to visible first, so the downloaded branch is the only path that hides the
            // icon.
            holder.downloadIcon.setVisibility(View.VISIBLE);
            // Downloaded frames show the local preview, others load it from the server
            if ((AppUtils.isFrameDownloaded(theme.getCategoryName().replace(" ", ""), theme.getFileName().replaceAll(".zip", ""), theme.getFileName().replaceAll(".zip", ".webp")))) {
                holder.downloadIcon.setVisibility(View.GONE);
                // replaceAll takes a regex, so the dot in ".zip" matches any character. For
                // example, category "Love Frames" and file "Rose.zip" give external storage +
                // rootFolder + PhotoFrame/LoveFrames/Rose/Rose.webp.
                holder.previewImage.setImageURI(Uri.fromFile(new File(Environment.getExternalStorageDirectory().toString() + AppUtils.rootFolder + "PhotoFrame" + "/" + theme.getCategoryName().replaceAll(" ", "") + "" + "/" + theme.getFileName().replaceAll(".zip", "") + "/" + theme.getFileName().replaceAll(".zip", ".webp"))));
            } else {
                // For the same theme this loads baseUrl + Previews/Love%20Frames/Rose.jpg. Only
                // spaces in the category are encoded.
                Picasso.with(context)
                        .load(ServerUrls.baseUrl + "Previews/" + theme.getCategoryName().replaceAll(" ", "%20") + "/" + theme.getFileName().replaceAll(".zip", ".jpg"))
                        .into((holder.previewImage));
            }
            // The tag always holds the remote preview URL, even when the local file is shown.
            holder.previewImage.setTag(ServerUrls.baseUrl + "Previews/" + theme.getCategoryName().replaceAll(" ", "%20") + "/" + theme.getFileName().replaceAll(".zip", ".jpg"));


            // The click re-reads themes at the bound position, but url below is built from the
            // theme captured when the row was bound.
            holder.previewImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        String themeCatgory = themes.get(position).getCategoryName();
                        String previewImage = themes.get(position).getFileName();

                        String removeSpaceTheme = themeCatgory.trim().replaceAll(" ", "");
                        String url = ServerUrls.baseUrl + "Previews/" + theme.getCategoryName().replaceAll(" ", "%20") + "/" + theme.getFileName().replaceAll(".zip", ".jpg");

                        // When a webp exists under rootFolder + themesFolder + category/name/, the
                        // detail opens as Unlock with that local path.
                        if ((AppUtils.isFileExists(AppUtils.rootFolder + AppUtils.themesFolder + themes.get(position).getCategoryName().replace(" ", "") + "/" + themes.get(position).getFileName().replaceAll(".zip", ""), themes.get(position).getFileName().replaceAll(".zip", ".webp")))) {
                            String path = new File(Environment.getExternalStorageDirectory().toString() + AppUtils.rootFolder + AppUtils.themesFolder + removeSpaceTheme + "/" + previewImage.replace(".zip", "") + "/" + previewImage.replace(".zip", ".webp")).getPath();
                            Log.e("Path", path);
                            Bundle bundle = new Bundle();
                            // "position" carries the theme id rather than the list index, and CID
                            // carries the category name, while CategoryAdapter puts the category
                            // id under CID.
                            bundle.putString("position", themes.get(position).getId());
                            bundle.putString("CID", themes.get(position).getCategoryName());
                            bundle.putString("themetype", "Unlock");
                            bundle.putString("EXTRA_IMAGE", path);
                            FrameDetailFragment fragobj = new FrameDetailFragment();
                            MagicEffectFrameActivity.instance.getSupportFragmentManager().beginTransaction().add(R.id.MainContainer, fragobj).addToBackStack(null).commit();

                            fragobj.setArguments(bundle);
                        } else {
                            // Without a local file, a lock status equal to "1" (case ignored)
                            // opens as Lock, and any other value opens as Unlock. Both pass the
                            // remote jpg URL, and a null status throws and is caught below.
                            if (themes.get(position).getLockStatus().equalsIgnoreCase("1")) {
                                Bundle bundle = new Bundle();
                                bundle.putString("position", themes.get(position).getId());
                                bundle.putString("CID", themes.get(position).getCategoryName());
                                bundle.putString("themetype", "Lock");
                                bundle.putString("EXTRA_IMAGE", url);
                                FrameDetailFragment fragobj = new FrameDetailFragment();

                                MagicEffectFrameActivity.instance.getSupportFragmentManager().beginTransaction().add(R.id.MainContainer, fragobj).addToBackStack(null).commit();

                                fragobj.setArguments(bundle);
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("position", themes.get(position).getId());
                                bundle.putString("CID", themes.get(position).getCategoryName());
                                bundle.putString("themetype", "Unlock");
                                bundle.putString("EXTRA_IMAGE", url);
                                FrameDetailFragment fragobj = new FrameDetailFragment();

                                MagicEffectFrameActivity.instance.getSupportFragmentManager().beginTransaction().add(R.id.MainContainer, fragobj).addToBackStack(null).commit();

                                fragobj.setArguments(bundle);
                            }

                        }
                    } catch (Exception e) {
                        // A failed tap, for example while the activity instance is null, is only
                        // printed and opens nothing.
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the row's views, each found once when the holder is created.
     */
    public class ThemeViewHolder extends RecyclerView.ViewHolder {
        protected ImageView previewImage, downloadIcon;
        CardView cardView;
        protected TextView themeRating, themeName;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            themeRating = (TextView) itemView.findViewById(R.id.ThemeRating);
            cardView = (CardView) itemView.findViewById(R.id.card_view);
            downloadIcon = (ImageView) itemView.findViewById(R.id.download_icon);
            themeName = (TextView) itemView.findViewById(R.id.ThemeName);
            previewImage = (ImageView) itemView.findViewById(R.id.ThemePreviewImage);
        }
    }
}
