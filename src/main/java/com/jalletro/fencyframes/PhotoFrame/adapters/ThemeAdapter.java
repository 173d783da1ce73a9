/*
 * Binds a category's themes as preview tiles in the horizontal list that the category adapters
 * nest in each row. Each tile shows the theme's rating and a preview image, taken from the local
 * download folder when the frame is already on the device and otherwise fetched from the server
 * with Picasso. A tap opens PhotoFrameDetailActivity with a shared-element transition, in Lock or
 * Unlock mode. Items at positions 5, 10 and so on also request a native ad and animate in, with
 * the slide direction chosen from the last animated position in selectedPosition. View types and
 * item ids cycle through 0 to 4 by position.
 */
package com.jalletro.fencyframes.PhotoFrame.adapters;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.jalletro.fencyframes.PhotoFrame.activities.PhotoFrameDetailActivity;
import com.jalletro.fencyframes.R;
import com.jalletro.fencyframes.model.Theme;
import com.jalletro.fencyframes.util.AppUtils;
import com.jalletro.fencyframes.util.ServerUrls;

import java.io.File;
import java.util.ArrayList;

public class ThemeAdapter extends RecyclerView.Adapter {

    /**
     * Items in display order; every bind and tap re-reads its entry by position.
     */
    private ArrayList<Theme> themes;
    private Context context;
    /**
     * Last position passed to animateItem; starting at -1 makes the first animation always slide
     * up.
     */
    int selectedPosition = -1;
    /**
     * The constructor's context cast to Activity, so constructing with a non-Activity context
     * throws ClassCastException; it also hosts the detail-screen transition.
     */
    private Activity activity;
    /**
     * Screen size in pixels from the default display at construction; thumbnailWidth is 30% of the
     * width, for example 1080 * 30 / 100 = 324.
     */
    int screenHeight, screenWidth, thumbnailWidth;
    Display display;

    public ThemeAdapter(Context ctx, ArrayList<Theme> themes) {
        this.context = ctx;
        this.themes = themes;
        activity = (Activity) ctx;
        display = activity.getWindowManager().getDefaultDisplay();
        screenHeight = display.getHeight();
        screenWidth = display.getWidth();


        thumbnailWidth = (screenWidth * 30) / 100;
    }

    private void animateItem(View viewToAnimate, int position) {

        // Slides up when moving past the last animated position, down otherwise
        Animation animation = AnimationUtils.loadAnimation(context, (position > selectedPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
        // Overrides whatever duration the animation resource declares. Storing the position
        // afterwards sets the direction for the next call: animating 10 after 5 slides up, then 5
        // again slides down.
        animation.setDuration(1000);
        viewToAnimate.startAnimation(animation);
        selectedPosition = position;
    }

    public ThemeViewHolder createHolder(ViewGroup parent, int viewType) {

        // Inflated with attachToRoot false; RecyclerView attaches it.
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.frame_sub_adapter_layout, parent, false);
        // Switches to the RecyclerView's context, which the ad and Picasso use from then on; the
        // activity field keeps the constructor's.
        context = parent.getContext();
        return new ThemeViewHolder(layout);
    }

    public void bindHolder(final ThemeViewHolder holder, final int position) {

        try {
            // Every fifth item (except the first) also loads a native ad
            if (position % 5 == 0 && position != 0) {
                // Hidden until the ad loads, since this holder's view type is shared by every
                // multiple of 5, any of which may have shown an ad.
                holder.adContainer.setVisibility(View.GONE);
                AdSettings.addTestDevice("2fe5fefd-b7df-4929-a46c-3b4a597ddbbd");
                // A new ad request is made per bind, so scrolling an ad item back into view
                // requests again.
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
                        // Rendered in the SDK's 300-height template before checking whether the
                        // holder still shows this position.
                        View adView = NativeAdView.render(context, nativeAd, NativeAdView.Type.HEIGHT_300);
                        Log.e("Native Ad", "Loaded");
                        try {
                            // The holder may show another item by now; an ad replaces an earlier one.
                            if (holder.getAdapterPosition() != position) return;
                            holder.adContainer.setVisibility(View.VISIBLE);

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

                // The captured theme feeds the image paths and the tap's default URL, while the
                // other values are re-read from the list.
                final Theme theme = themes.get(position);
                holder.rating.setText(themes.get(position).getRating());
                holder.downloadIcon.setVisibility(View.VISIBLE);
                // The frame counts as downloaded when AppUtils finds it by the category with
                // spaces removed, the file name minus .zip as folder, and the file name with
                // .webp; category Love Frames and f1.zip give LoveFrames, f1 and f1.webp.
                if (AppUtils.isFrameDownloaded(theme.getCategoryName().replace(" ", ""), theme.getFileName().replaceAll(".zip", ""), theme.getFileName().replaceAll(".zip", ".webp"))) {
                    holder.downloadIcon.setVisibility(View.GONE);
                    // A downloaded frame shows its local webp from external storage under
                    // rootFolder, PhotoFrame, the category and the base name, e.g.
                    // .../PhotoFrame/LoveFrames/f1/f1.webp, and drops the download icon.
                    holder.previewImage.setImageURI(Uri.fromFile(new File(Environment.getExternalStorageDirectory().toString() + AppUtils.rootFolder + "PhotoFrame/" + theme.getCategoryName().replaceAll(" ", "") + "/" + theme.getFileName().replaceAll(".zip", "") + "/" + theme.getFileName().replaceAll(".zip", ".webp"))));
                } else {
                    // Otherwise Picasso loads the server preview, with spaces encoded as %20 and
                    // .zip swapped for .jpg, e.g. Previews/Love%20Frames/f1.jpg under baseUrl.
                    Picasso.with(context).load(ServerUrls.baseUrl + "Previews/" + theme.getCategoryName().replaceAll(" ", "%20") + "/" + theme.getFileName().replaceAll(".zip", ".jpg")).into(holder.previewImage);
                }
                // The tag always holds the remote preview URL, even when the image came from local
                // storage.
                holder.previewImage.setTag(ServerUrls.baseUrl + "Previews/" + theme.getCategoryName().replaceAll(" ", "%20") + "/" + theme.getFileName().replaceAll(".zip", ".jpg"));
                holder.previewImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            String FrameName = themes.get(position).getCategoryName();
                            String fName = themes.get(position).getFileName();
                            // Trimmed and stripped of spaces for the local path built below.
                            FrameName = FrameName.trim().replaceAll(" ", "");
                            // The default target is the remote preview URL; a local copy replaces
                            // it.
                            String path = ServerUrls.baseUrl + "Previews/" + theme.getCategoryName().replaceAll(" ", "%20") + "/" + theme.getFileName().replaceAll(".zip", ".jpg");

                            // Checks for the webp in a folder named from rootFolder, themesFolder,
                            // the category without spaces and the file name without .zip; a found
                            // copy opens unlocked with its absolute path.
                            if (AppUtils.isFileExists(AppUtils.rootFolder + AppUtils.themesFolder + themes.get(position).getCategoryName().replace(" ", "") + "/" + themes.get(position).getFileName().replaceAll(".zip", ""), themes.get(position).getFileName().replaceAll(".zip", ".webp"))) {
                                File file = new File(Environment.getExternalStorageDirectory().toString() + AppUtils.rootFolder + AppUtils.themesFolder + FrameName + "/" + fName.replace(".zip", "") + "/" + fName.replace(".zip", ".webp"));
                                path = file.getPath();

                                PhotoFrameDetailActivity.startWithTransition(activity, holder.previewImage, path, themes.get(position).getId(), themes.get(position).getCategoryName(), "Unlock");


                            } else {
                                // Without a local copy, a lock status of "1", in any letter case,
                                // opens the detail in Lock mode and any other value opens it as
                                // Unlock. A null lock status throws and is caught below, so
                                // nothing opens.
                                if (themes.get(position).getLockStatus().equalsIgnoreCase("1")) {
                                    PhotoFrameDetailActivity.startWithTransition(activity, holder.previewImage, path, themes.get(position).getId(), themes.get(position).getCategoryName(), "Lock");
                                } else {
                                    PhotoFrameDetailActivity.startWithTransition(activity, holder.previewImage, path, themes.get(position).getId(), themes.get(position).getCategoryName(), "Unlock");
                                }

                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

            } else {
                // Position 0 shares its view type with the ad positions, so its holder may have
                // shown an ad.
                holder.adContainer.setVisibility(View.GONE);
                // Binds exactly as the ad branch does, minus the ad request and the animation.
                final Theme theme = themes.get(position);
                holder.rating.setText(themes.get(position).getRating());
                holder.downloadIcon.setVisibility(View.VISIBLE);
                if (AppUtils.isFrameDownloaded(theme.getCategoryName().replace(" ", ""), theme.getFileName().replaceAll(".zip", ""), theme.getFileName().replaceAll(".zip", ".webp"))) {
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.previewImage.setImageURI(Uri.fromFile(new File(Environment.getExternalStorageDirectory().toString() + AppUtils.rootFolder + "PhotoFrame/" + theme.getCategoryName().replaceAll(" ", "") + "/" + theme.getFileName().replaceAll(".zip", "") + "/" + theme.getFileName().replaceAll(".zip", ".webp"))));
                } else {
                    Picasso.with(context).load(ServerUrls.baseUrl + "Previews/" + theme.getCategoryName().replaceAll(" ", "%20") + "/" + theme.getFileName().replaceAll(".zip", ".jpg")).into(holder.previewImage);
                }
                holder.previewImage.setTag(ServerUrls.baseUrl + "Previews/" + theme.getCategoryName().replaceAll(" ", "%20") + "/" + theme.getFileName().replaceAll(".zip", ".jpg"));
                holder.previewImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            String FrameName = themes.get(position).getCategoryName();
                            String fName = themes.get(position).getFileName();
                            FrameName = FrameName.trim().replaceAll(" ", "");
                            String path = ServerUrls.baseUrl + "Previews/" + theme.getCategoryName().replaceAll(" ", "%20") + "/" + theme.getFileName().replaceAll(".zip", ".jpg");

                            if (AppUtils.isFileExists(AppUtils.rootFolder + AppUtils.themesFolder + themes.get(position).getCategoryName().replace(" ", "") + "/" + themes.get(position).getFileName().replaceAll(".zip", ""), themes.get(position).getFileName().replaceAll(".zip", ".webp"))) {
                                File file = new File(Environment.getExternalStorageDirectory().toString() + AppUtils.rootFolder + AppUtils.themesFolder + FrameName + "/" + fName.replace(".zip", "") + "/" + fName.replace(".zip", ".webp"));
                                path = file.getPath();

                                PhotoFrameDetailActivity.startWithTransition(activity, holder.previewImage, path, themes.get(position).getId(), themes.get(position).getCategoryName(), "Unlock");


                            } else {
                                if (themes.get(position).getLockStatus().equalsIgnoreCase("1")) {
                                    PhotoFrameDetailActivity.startWithTransition(activity, holder.previewImage, path, themes.get(position).getId(), themes.get(position).getCategoryName(), "Lock");
                                } else {
                                    PhotoFrameDetailActivity.startWithTransition(activity, holder.previewImage, path, themes.get(position).getId(), themes.get(position).getCategoryName(), "Unlock");
                                }

                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
                // Items without an ad are not animated
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached by ad items, and by any item whose bind threw, since the catch falls through.
        animateItem(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    @Override
    public long getItemId(int i) {
        // Ids repeat every five items, e.g. items 2 and 7 both get 2.
        return i % 5;
    }

    @Override
    public int getItemViewType(int position) {
        // Gives five view types, 0 to 4; position 12 has type 2, so a holder is only reused at
        // positions with the same remainder.
        return position % 5;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only source of holders.
        bindHolder((ThemeViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    /**
     * Caches the tile's views from frame_sub_adapter_layout once per inflation, so binds only
     * reset their contents.
     */
    public class ThemeViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout adContainer;
        protected TextView rating;
        protected ImageView previewImage;
        CardView cardView;
        protected ImageView downloadIcon;
        protected TextView name;

        public ThemeViewHolder(final View itemView) {
            super(itemView);
            adContainer = itemView.findViewById(R.id.adViewContainer);
            rating = itemView.findViewById(R.id.ThemeRating);
            previewImage = itemView.findViewById(R.id.ThemePreviewImage);
            downloadIcon = itemView.findViewById(R.id.download_icon);
            name = itemView.findViewById(R.id.ThemeName);
            cardView = itemView.findViewById(R.id.card_view);

        }
    }
}
