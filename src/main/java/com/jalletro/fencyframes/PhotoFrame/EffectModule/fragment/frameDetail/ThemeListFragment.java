/*
 * Shows the frames of one category in a three-column grid, with the category taken from the "CID"
 * and "CName" fragment arguments. Frames are looked up in the frame database by category name,
 * which also becomes the toolbar and action bar title. A smart banner ad goes into the ad
 * container only after it loads. Setting up the list, the toolbar and the ad each catch their own
 * exceptions, so one failing does not stop the others.
 */
package com.jalletro.fencyframes.PhotoFrame.EffectModule.fragment.frameDetail;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.jalletro.fencyframes.PhotoFrame.EffectModule.activities.MagicEffectFrameActivity;
import com.jalletro.fencyframes.PhotoFrame.EffectModule.adapters.ThemeAdapter;
import com.jalletro.fencyframes.R;
import com.jalletro.fencyframes.model.Theme;
import com.jalletro.fencyframes.data.FrameDatabaseAdapter;
import com.jalletro.fencyframes.util.AppUtils;
import com.jalletro.fencyframes.util.DataHelper;

import java.util.ArrayList;

public class ThemeListFragment extends Fragment {

    GridLayoutManager gridManager;
    ArrayList<Theme> themes;
    DataHelper themeStore;
    FrameDatabaseAdapter db;
    ThemeAdapter adapter;
    String categoryId;
    /**
     * The name, not the id, is the key for the frame lookup and the title.
     */
    String categoryName;


    Toolbar toolbar;

    /**
     * Any exception is only logged, so the grid still works without an ad.
     */
    private void loadAd(View view) {

        try {
            final RelativeLayout adContainer = (RelativeLayout) view.findViewById(R.id.adViewContainer);
            final com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(getActivity());
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(AppUtils.bannerAdUnitId);
            AdRequest adRequest =
                    new AdRequest.Builder().addTestDevice(AppUtils.testDeviceId).build();
            adView.loadAd(adRequest);

            // The ad view is attached only after loading, replacing whatever the container held.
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

    private void setupThemeList(View view) {
        try {
            RecyclerView themeList = (RecyclerView) view
                    .findViewById(R.id.category_theme_recyclerView);

            // Three columns, so for example seven frames fill two full rows and put one frame in a
            // third.
            gridManager = new GridLayoutManager(getActivity(), 3);
            themeList.setLayoutManager(gridManager);
            themeList.setHasFixedSize(true);
            // The adapter gets the list that onCreateView filled just before this call.
            adapter = new ThemeAdapter(getActivity(), themes);
            themeList.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupToolbar(View v) {
        try {
            toolbar = (Toolbar) v.findViewById(R.id.toolbar);
            MagicEffectFrameActivity.instance.setSupportActionBar(toolbar);
            // The title is set on both the toolbar and the action bar, since setSupportActionBar
            // can apply its own title.
            toolbar.setTitle(categoryName);
            MagicEffectFrameActivity.instance.getSupportActionBar().setTitle(categoryName);
            toolbar.setTitleTextColor(Color.WHITE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo_frame_more,
                container, false);

        try {
            // The caller must supply "CID" and "CName". A missing key gives null, and missing
            // arguments make getString throw, which skips the frame load.
            Bundle bundle = getArguments();
            categoryId = bundle.getString("CID");
            categoryName = bundle.getString("CName");

            themeStore = new DataHelper(getActivity());
            db = new FrameDatabaseAdapter(getActivity());
            themes = new ArrayList<>();
            // Copies the frames of the category into a fresh list that the adapter will show.
            themes.addAll(db.getFramesByCategory(categoryName));

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Called outside the try, so the list, toolbar and ad are set up even when reading the
        // arguments failed.
        setupThemeList(view);
        setupToolbar(view);
        loadAd(view);
        return view;
    }

}
