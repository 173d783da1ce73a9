/*
 * Shows a vertical list of sticker or ABC categories read from the local database, and marks a
 * category as downloaded when its banner image is already on external storage. The views, context
 * and database are kept in static fields that onCreateView fills, so loadSuppliers works only
 * after the view has been created, and the most recent view creation wins. The list stays empty
 * until loadSuppliers runs, because onCreateView never sets an adapter. Tapping a category that is
 * not yet downloaded sets the step to 10, hides the supplier layout, shows the background frame
 * and passes the category name to StickersDownloadFragment.loadStickers. A banner ad goes into the
 * ad container only once it has loaded.
 */
package com.jalletro.fencyframes.PhotoFrame.EffectModule.fragment.FilterFragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.jalletro.fencyframes.R;
import com.jalletro.fencyframes.model.StickerCategory;
import com.jalletro.fencyframes.util.ServerUrls;
import com.jalletro.fencyframes.data.FrameDatabaseAdapter;
import com.jalletro.fencyframes.util.AppUtils;

import java.io.File;
import java.util.ArrayList;

public class XProStickerSupplierFragment extends Fragment {

    /**
     * Static so that the adapter's click handlers can hide this layout and show backgroundFrame
     * without holding a reference to the fragment.
     */
    public static RelativeLayout supplierMainLayout;
    public static FrameLayout backgroundFrame;
    /**
     * Set in onCreateView and shared by every instance of this fragment, so a later view creation
     * replaces the values an earlier one left.
     */
    static Context context;
    static RecyclerView recyclerView;
    static LinearLayoutManager layoutManager;
    static FrameDatabaseAdapter db;
    /**
     * Rebuilt on each loadSuppliers call, so switching modes replaces the list rather than
     * appending to it.
     */
    static ArrayList<StickerCategory> stickers;
    /**
     * Replaced on each loadSuppliers call, so any outside reference to the old adapter stops
     * reflecting what the list shows.
     */
    public static StickerAdapter adapter;

    // Fills the list with sticker or ABC categories depending on the current mode
    public static void loadSuppliers() {

        // Any mode other than exactly "Sticker" takes the ABC branch, and a null currentMode makes
        // equals throw.
        if (FinalImageFragment.currentMode.equals("Sticker")) {
            layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // addAll copies the database results into a new list, which the adapter then keeps by
            // reference.
            stickers = new ArrayList<>();
            stickers.addAll(db.getAllStickerCategories());
            adapter = new StickerAdapter(stickers, context);
        } else {
            layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            stickers = new ArrayList<>();
            stickers.addAll(db.getAllAbcCategories());
            adapter = new StickerAdapter(stickers, context);
        }
        // Both branches end here, so the RecyclerView always gets the adapter that was just built.
        recyclerView.setAdapter(adapter);
    }

    /**
     * Builds a smart banner tagged with the test device id and loads it; any exception is only
     * logged, so the screen works without an ad.
     */
    private void loadAd(View view) {

        try {
            final RelativeLayout adContainer = (RelativeLayout) view.findViewById(R.id.adViewContainer);
            final com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(getActivity());
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(AppUtils.bannerAdUnitId);
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(AppUtils.testDeviceId).build();
            adView.loadAd(adRequest);

            // The ad view joins the layout only after it loads, and removeAllViews makes sure the
            // container holds nothing but this ad.
            adView.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    super.onAdLoaded();
                    try {
                        adContainer.removeAllViews();
                        adContainer.addView(adView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Decides the download state of each row again on every bind by checking for the banner file
     * on disk.
     */
    public static class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {
        public ArrayList<StickerCategory> items;
        private Context context;

        public StickerAdapter(ArrayList<StickerCategory> items, Context context) {
            this.items = items;
            this.context = context;
        }

        @Override
        public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new StickerViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.xpro_supplier_list, parent, false));
        }

        @Override
        public void onBindViewHolder(final StickerViewHolder holder, final int position) {
            try {

                // The same name serves as the click tag, the label, the server URL segment and the
                // local folder name.
                String name = items.get(position).getName();

                // The click handlers read the category name back from these tags, so the tag has
                // to stay the plain name.
                holder.photoView.setTag("" + items.get(position).getName());
                holder.moreLayout.setTag("" + items.get(position).getName());
                holder.nameText.setText("" + name);
                // Holders are reused, so the icon and labels are set back to "not downloaded" on
                // every bind and changed only for categories found on disk.
                holder.downloadIcon.setVisibility(View.VISIBLE);
                holder.freeLabel.setText("Free");
                holder.moreText.setText("Download");

                // Downloaded categories show the local banner, others load it from the server
                if (FinalImageFragment.currentMode.equals("Sticker")) {
                    // Sticker banners live directly under the root folder. For the name "Love
                    // Hearts" the remote URL becomes baseUrl +
                    // "Stickers/Love%20Hearts/banner.jpg", and only spaces are encoded.
                    if (!AppUtils.fileExists(name, "banner.jpg")) {
                        Picasso.with(context)
                                .load(ServerUrls.baseUrl + "Stickers/"
                                        + name.replaceAll(" ", "%20") + "/banner" + ".jpg")
                                .into(holder.photoView);
                    } else {
                        holder.downloadIcon.setVisibility(View.GONE);
                        holder.freeLabel.setText("Done");
                        holder.moreText.setText("Downloaded");
                        // The local path is built by plain string joining, so AppUtils.rootFolder
                        // must supply the separators around the storage root and the name.
                        holder.photoView.setImageURI(Uri.fromFile(new File(Environment.getExternalStorageDirectory().toString()
                                + AppUtils.rootFolder
                                + name
                                + "/banner.jpg")));
                    }
                } else {
                    // ABC categories use an "abc/" subfolder locally and an "ABC/" path on the
                    // server, which is the only difference from the sticker branch.
                    if (!AppUtils.fileExists("abc/" + name, "banner.jpg")) {
                        Picasso.with(context)
                                .load(ServerUrls.baseUrl + "ABC/"
                                        + name.replaceAll(" ", "%20") + "/banner" + ".jpg")
                                .into(holder.photoView);
                    } else {
                        holder.downloadIcon.setVisibility(View.GONE);
                        holder.freeLabel.setText("Done");
                        holder.moreText.setText("Downloaded");
                        holder.photoView.setImageURI(Uri.fromFile(new File(Environment.getExternalStorageDirectory().toString()
                                + AppUtils.rootFolder
                                + "abc/"
                                + name
                                + "/banner.jpg")));
                    }
                }

                // The handler decides by the label's current text, which bind has set to "Free" or
                // "Done", so that label doubles as the download state.
                holder.photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (holder.freeLabel.getText().toString().equals("Free")) {
                                String categoryName = v.getTag().toString();
                                // The step is set before the visibility switch and before
                                // StickersDownloadFragment is given the category to load.
                                FinalImageFragment.currentStep = 10;
                                supplierMainLayout.setVisibility(View.GONE);
                                backgroundFrame.setVisibility(View.VISIBLE);
                                // StickersDownloadFragment's static button has to exist by now, or
                                // this throws and the exception is only logged.
                                StickersDownloadFragment.btnDownload.setText("Free");
                                StickersDownloadFragment.loadStickers(categoryName);
                            } else {
                                // position is the one captured when this holder was bound, which
                                // matches the tag as long as the list has not changed since.
                                Toast.makeText(context, items.get(position).getName() + " Downloaded", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Does the same as the banner tap, but first empties the temp folder.
                holder.moreLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (holder.freeLabel.getText().toString().equals("Free")) {
                                String categoryName = v.getTag().toString();
                                // Removing temp files from temp folder
                                File dir = new File(Environment.getExternalStorageDirectory()
                                        + AppUtils.rootFolder + "temp");
                                // Only the direct children of the temp folder are deleted, and the
                                // result of each delete is ignored.
                                if (dir.isDirectory()) {
                                    String[] children = dir.list();
                                    for (int i = 0; i < children.length; i++) {
                                        new File(dir, children[i]).delete();
                                    }
                                }
                                FinalImageFragment.currentStep = 10;
                                supplierMainLayout.setVisibility(View.GONE);
                                backgroundFrame.setVisibility(View.VISIBLE);
                                StickersDownloadFragment.btnDownload.setText("Free");
                                StickersDownloadFragment.loadStickers(categoryName);
                            } else {
                                Toast.makeText(context, items.get(position).getName() + " Downloaded", Toast.LENGTH_SHORT).show();
                            }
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
            // Counts the list handed over at construction, because loadSuppliers builds a new
            // adapter instead of changing this list.
            return items.size();
        }

        /**
         * Looks up the row's child views once, so that bind only sets values and listeners.
         */
        public class StickerViewHolder extends RecyclerView.ViewHolder {

            ImageView photoView, downloadIcon;
            TextView nameText, freeLabel, moreText;
            RelativeLayout moreLayout;

            public StickerViewHolder(View view) {
                super(view);
                photoView = (ImageView) view.findViewById(R.id.country_photo);
                downloadIcon = (ImageView) view.findViewById(R.id.download_icon);
                nameText = (TextView) view.findViewById(R.id.txtThemeName);
                moreLayout = (RelativeLayout) view.findViewById(R.id.RL_TextMore);
                freeLabel = (TextView) view.findViewById(R.id.free);
                moreText = (TextView) view.findViewById(R.id.txtSimilarThemeMore);
            }
        }
    }

    /**
     * Fills the static fields that loadSuppliers and the adapter rely on, hides the Done bar and
     * starts loading the ad.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xpro_fragment_sticker_supplier,
                container, false);

        try {
            getActivity().setTitle("Sticker Supplier");
            context = getActivity();
            recyclerView = (RecyclerView) view
                    .findViewById(R.id.background_category_recycler);
            supplierMainLayout = (RelativeLayout) view.findViewById(R.id.RL_SupplierMainFragment);
            backgroundFrame = (FrameLayout) view.findViewById(R.id.BackGroundFragment);

            LinearLayout done = (LinearLayout) view.findViewById(R.id.LL_Done);
            done.setVisibility(View.GONE);

            db = new FrameDatabaseAdapter(getActivity());
            // Runs last, so a failure earlier in the try block also skips the ad.
            loadAd(view);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }
}
