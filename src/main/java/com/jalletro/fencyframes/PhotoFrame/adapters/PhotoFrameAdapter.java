/*
 * Binds a list of Theme records to grid cells that show a rating and a frame preview, and opens
 * the frame's detail screen on tap. The preview comes from the extracted frame on external storage
 * when it is already downloaded, otherwise from the server's preview folder through Picasso.
 * Positions divisible by five, except 0, also request a Facebook native ad and place it in the
 * cell's ad container once it arrives. View types cycle 0 to 4 with the position, which the
 * hosting grid uses to widen type-0 cells, and every bind plays a slide-in animation whose
 * direction follows the scroll.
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

public class PhotoFrameAdapter extends RecyclerView.Adapter{

    private ArrayList<Theme> themes;
    private Context context;
    private Activity activity;
    /**
     * Last position animated; starting at -1 makes the first bound cell, position 0, slide up from
     * the bottom.
     */
    int lastAnimatedPosition=-1;
    Display display;
    int screenHeight;
    /**
     * thumbWidth is 30% of the display width in integer pixels: a 1080-pixel display gives 1080 *
     * 30 / 100 = 324.
     */
    int screenWidth,thumbWidth;

    /**
     * Ids repeat every five positions: positions 2, 7 and 12 all report id 2.
     */
    @Override
    public long getItemId(int position) {
        return position % 5;
    }

    /**
     * Five view types, 0 to 4, so holders are reused only between positions five apart; type 0
     * covers position 0 as well as the ad positions 5, 10 and so on.
     */
    @Override
    public int getItemViewType(int position) {
        return position % 5;
    }

    public PhotoFrameAdapter(Context con, ArrayList<Theme> themes) {
        this.context = con;
        this.themes = themes;
        // The context must be an Activity, or this cast throws ClassCastException; the activity
        // supplies the display size and launches the detail screen's transition.
        this.activity = (Activity) context;

        display = activity.getWindowManager().getDefaultDisplay();
        // Display size in pixels is read once, when the adapter is built.
        screenHeight = display.getHeight();
        screenWidth = display.getWidth();
        thumbWidth = screenWidth *30 /100;
    }
    /** Animates the newly displayed items in the list. */
    private void animateItem(View view, int position) {
        // Direction follows scrolling: binding 7 right after 6 slides up from the bottom, and
        // binding 3 after 7 drops down from the top. The fixed 1000 ms duration replaces whatever
        // the animation resource sets.
        Animation animation = AnimationUtils.loadAnimation(context, position > lastAnimatedPosition ? R.anim.up_from_bottom :R.anim.down_from_top);
        animation.setDuration(1000);
        view.startAnimation(animation);
        lastAnimatedPosition = position;
    }

    public ThemeViewHolder inflateHolder(ViewGroup parent,int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.frame_sub_adapter_layout, parent, false);
        // All view types share one layout; the parent's context replaces the stored one and is
        // then used for ad loading and Picasso.
        this.context = parent.getContext();
        return new ThemeViewHolder(itemView);
    }
    public void bindTheme(final ThemeViewHolder holder, final int position) {
        // The whole binding sits in one try, so a failure leaves the cell partly bound, while the
        // animation after the try still runs.
        try{

            // every fifth item (except the first) also hosts a native ad
            if ((position % 5 == 0) && (position != 0)){
                // Hidden until this bind's ad loads, so a reused holder does not keep showing an
                // earlier ad in the meantime.
                holder.adContainer.setVisibility(View.GONE);
                AdSettings.addTestDevice("FACEBOOK_ADS_ID_PLACEHOLDER");
                // A new native ad is requested on every bind of an ad position, so scrolling back
                // to such a cell loads another one.
                final NativeAd nativeAd= new NativeAd(context, AppUtils.nativeAdPlacementId);
                nativeAd.loadAd();
                nativeAd.setAdListener(new NativeAdListener() {
                    @Override
                    public void onAdLoaded(com.facebook.ads.Ad ad) {
                        // The ad is rendered with the SDK's 300-height template before the
                        // position check below decides whether to attach it.
                        View adView = NativeAdView.render(context, nativeAd, NativeAdView.Type.HEIGHT_300);
                        Log.e( "Native Ad", "Loaded" );
                        try {
                            // The ad view is only attached after the load callback fires, which
                            // can happen after the holder has been rebound: then it is dropped.
                            // It takes the place of an earlier ad. Failures while attaching are
                            // ignored.
                            if (holder.getAdapterPosition() != position) return;
                            holder.adContainer.setVisibility(View.VISIBLE);
                            holder.adContainer.removeAllViews();
                            holder.adContainer.addView(adView);
                            Log.e( "NativeAddStatus" ,"Loded");
                        }catch (Exception ex){
                        }
                    }

                    @Override
                    public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {

                    }

                    @Override
                    public void onAdClicked(com.facebook.ads.Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(com.facebook.ads.Ad ad) {

                    }

                    @Override
                    public void onMediaDownloaded(com.facebook.ads.Ad ad) {

                    }
                });

                // From here the cell is bound just like a non-ad cell, so ad positions still show
                // their own frame beside the ad.
                final Theme theme = themes.get(position);

                holder.ratingView.setText(themes.get(position).getRating());
                holder.downloadIcon.setVisibility(View.VISIBLE);
                // The downloaded check uses the category with spaces removed, the file name
                // without ".zip" as folder and with ".webp" as image: category "Love Frames" with
                // file "f1.zip" checks "LoveFrames", "f1" and "f1.webp".
                if(AppUtils.isFrameDownloaded(theme.getCategoryName().replace(" ", ""),
                        theme.getFileName().replaceAll(".zip", ""), theme.getFileName().replaceAll(".zip", ".webp"))){
                    holder.downloadIcon.setVisibility(View.GONE);
                    // When downloaded, the download badge is hidden and the preview is read from
                    // external storage under rootFolder, then "PhotoFrame/", category, name folder
                    // and the .webp file.
                    holder.previewView.setImageURI(Uri.fromFile(new File(Environment.getExternalStorageDirectory().toString() + AppUtils.rootFolder + "PhotoFrame/"+theme.getCategoryName().replaceAll(" ", "")
                            +"/"+theme.getFileName().replaceAll(".zip", "")+"/"+theme.getFileName().replaceAll(".zip", ".webp"))));
                } else{
                    // Otherwise the preview is fetched from the server: "Love Frames" and "f1.zip"
                    // give baseUrl + "Previews/Love%20Frames/f1.jpg".
                    Picasso.with(context).load(ServerUrls.baseUrl + "Previews/"+theme.getCategoryName().replaceAll(" ", "%20")+"/"+theme.getFileName().replaceAll(".zip", ".jpg")).into(holder.previewView);
                }
                // The tag holds the server preview URL even when the local file is shown.
                holder.previewView.setTag(ServerUrls.baseUrl+"Previews/"+theme.getCategoryName().replaceAll(" ", "%20")+"/"+theme.getFileName().replaceAll(".zip", ".jpg"));

                holder.previewView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                            // The handler reads themes at tap time by the bound position, while
                            // previewFileName comes from the theme captured at bind time.
                            String categoryName= themes.get(position).getCategoryName(),themeName=themes.get(position).getFileName(),previewFileName;
                            String catName= categoryName.trim().replaceAll(" ", "");
                            previewFileName=ServerUrls.baseUrl+"Previews/"+theme.getCategoryName().replaceAll(" ", "%20")+"/"+theme.getFileName().replaceAll(".zip", ".jpg");

                            // A frame found under rootFolder and themesFolder opens from its local
                            // .webp path as "Unlock", whatever its lock status.
                            if(AppUtils.isFileExists(AppUtils.rootFolder + AppUtils.themesFolder +
                                            themes.get(position).getCategoryName().replace(" ", "") + "/" + themes.get(position).getFileName().replaceAll(".zip", ""),
                                    themes.get(position).getFileName().replaceAll(".zip", ".webp"))){

                                String path = new File(Environment.getExternalStorageDirectory().toString() + AppUtils.rootFolder + AppUtils.themesFolder + catName+"/"+themeName.replace(".zip","")+"/"+themeName.replace(".zip",".webp")).getPath();

                                PhotoFrameDetailActivity.startWithTransition(activity,holder.previewView, path,
                                        themes.get(position).getId(), themes.get(position).getCategoryName(), "Unlock");
                            } else{
                                // Not downloaded: a lock status of "1", compared ignoring case,
                                // opens the server preview as "Lock", and any other value opens it
                                // as "Unlock". A null status throws and is caught below, so
                                // nothing opens.
                                if (themes.get(position).getLockStatus().equalsIgnoreCase("1")) {
                                    PhotoFrameDetailActivity.startWithTransition(activity, holder.previewView, previewFileName,
                                            themes.get(position).getId(), themes.get(position).getCategoryName(), "Lock");
                                } else {
                                    PhotoFrameDetailActivity.startWithTransition(activity,holder.previewView, previewFileName,
                                            themes.get(position).getId(), themes.get(position).getCategoryName(), "Unlock");
                                }
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

            }else{
                // Position 0 shares its view type with the ad positions, so its holder may have
                // shown an ad.
                holder.adContainer.setVisibility(View.GONE);
                // Same preview and tap handling as the ad branch above, without requesting an ad.
                final Theme theme = themes.get(position);

                holder.ratingView.setText(themes.get(position).getRating());
                holder.downloadIcon.setVisibility(View.VISIBLE);
                if(AppUtils.isFrameDownloaded(theme.getCategoryName().replace(" ", ""),
                        theme.getFileName().replaceAll(".zip", ""), theme.getFileName().replaceAll(".zip", ".webp"))){
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.previewView.setImageURI(Uri.fromFile(new File(Environment.getExternalStorageDirectory().toString() + AppUtils.rootFolder + "PhotoFrame/"+theme.getCategoryName().replaceAll(" ", "")
                            +"/"+theme.getFileName().replaceAll(".zip", "")+"/"+theme.getFileName().replaceAll(".zip", ".webp"))));
                } else{
                    Picasso.with(context).load(ServerUrls.baseUrl + "Previews/"+theme.getCategoryName().replaceAll(" ", "%20")+"/"+theme.getFileName().replaceAll(".zip", ".jpg")).into(holder.previewView);
                }
                holder.previewView.setTag(ServerUrls.baseUrl+"Previews/"+theme.getCategoryName().replaceAll(" ", "%20")+"/"+theme.getFileName().replaceAll(".zip", ".jpg"));

                holder.previewView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                            String categoryName= themes.get(position).getCategoryName(),themeName=themes.get(position).getFileName(),previewFileName;
                            String catName= categoryName.trim().replaceAll(" ", "");
                            previewFileName=ServerUrls.baseUrl+"Previews/"+theme.getCategoryName().replaceAll(" ", "%20")+"/"+theme.getFileName().replaceAll(".zip", ".jpg");

                            if(AppUtils.isFileExists(AppUtils.rootFolder + AppUtils.themesFolder +
                                            themes.get(position).getCategoryName().replace(" ", "") + "/" + themes.get(position).getFileName().replaceAll(".zip", ""),
                                    themes.get(position).getFileName().replaceAll(".zip", ".webp"))){

                                String path = new File(Environment.getExternalStorageDirectory().toString() + AppUtils.rootFolder + AppUtils.themesFolder + catName+"/"+themeName.replace(".zip","")+"/"+themeName.replace(".zip",".webp")).getPath();

                                PhotoFrameDetailActivity.startWithTransition(activity,holder.previewView, path,
                                        themes.get(position).getId(), themes.get(position).getCategoryName(), "Unlock");
                            } else{
                                if (themes.get(position).getLockStatus().equalsIgnoreCase("1")) {
                                    PhotoFrameDetailActivity.startWithTransition(activity, holder.previewView, previewFileName,
                                            themes.get(position).getId(), themes.get(position).getCategoryName(), "Lock");
                                } else {
                                    PhotoFrameDetailActivity.startWithTransition(activity,holder.previewView, previewFileName,
                                            themes.get(position).getId(), themes.get(position).getCategoryName(), "Unlock");
                                }
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        // Runs outside the try, so every bind animates, including binds that threw.
        animateItem(holder.itemView,position);
    }


    @Override
    public int getItemCount() {
        // Counts only themes; ads share cells with frames instead of adding rows.
        return themes.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates ThemeViewHolder instances.
        bindTheme((ThemeViewHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent,viewType);
    }
    /**
     * Looks up the cell's views once per holder, so later binds reuse them.
     */
    public class ThemeViewHolder extends RecyclerView.ViewHolder {

        protected TextView ratingView, nameView;
        protected ImageView previewView,downloadIcon;
        CardView cardView;
        /**
         * Field initialisers run after super(v) returns, so itemView is already set when this
         * lookup runs.
         */
        private final RelativeLayout adContainer = (RelativeLayout) itemView.findViewById(R.id.adViewContainer);
        public ThemeViewHolder(View v) {
            super(v);
            ratingView = (TextView) v.findViewById(R.id.ThemeRating);
            cardView = (CardView) v.findViewById(R.id.card_view);
            downloadIcon = (ImageView) v.findViewById(R.id.download_icon);
            nameView = (TextView) v.findViewById(R.id.ThemeName);
            previewView = (ImageView) v.findViewById(R.id.ThemePreviewImage);
        }
    }
}
