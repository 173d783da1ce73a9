/*
 * Shows the top-level frame categories in a vertical list. On each view creation it starts the
 * Facebook SDK and app-event logging, registers a test device for Facebook ads, and builds the
 * theme and frame database helpers. It then points the host activity's action bar at this layout's
 * toolbar and binds AppUtils.categoryFrameList to a CategoryAdapter.
 */
package com.jalletro.fencyframes.PhotoFrame.EffectModule.fragment.frameDetail;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.FacebookSdk;
import com.jalletro.fencyframes.PhotoFrame.EffectModule.activities.MagicEffectFrameActivity;
import com.jalletro.fencyframes.PhotoFrame.EffectModule.adapters.CategoryAdapter;
import com.jalletro.fencyframes.R;
import com.jalletro.fencyframes.data.FrameDatabaseAdapter;
import com.jalletro.fencyframes.util.AppUtils;
import com.jalletro.fencyframes.util.DataHelper;

/**
 * Top-level screen listing frame categories vertically, taken from AppUtils.categoryFrameList.
 */
public class PhotoFrameFragment extends Fragment {

    private static String sdCardPath = Environment
            .getExternalStorageDirectory().toString();
    private Activity activity;

    /**
     * Static, so a new view creation replaces the helper that every other user of this field sees.
     */
    public static DataHelper themeDatabase;
    FrameDatabaseAdapter db;

    /**
     * Relies on MagicEffectFrameActivity.instance being set. It has no try block of its own, so a
     * failure here reaches the caller's catch.
     */
    private void setupToolbar(View view) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        MagicEffectFrameActivity.instance.setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);

    }

    private void setupCategoryList(View view) {
        try {
            RecyclerView recyclerView = (RecyclerView) view
                    .findViewById(R.id.category_theme_recyclerView);

            LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(manager);
            // Tells the RecyclerView that item changes will not resize it, so it skips
            // re-measuring itself.
            recyclerView.setHasFixedSize(true);
            // Shows whatever AppUtils.categoryFrameList holds at the moment the view is created.
            CategoryAdapter adapter = new CategoryAdapter(getActivity(), AppUtils.categoryFrameList);
            recyclerView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo_frame, container,
                false);

        // Facebook SDK setup
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        // Activation needs the SDK initialized, which the previous line does.
        AppEventsLogger.activateApp(getActivity());
        // Marks this device as a test device for ads served through the Facebook SDK.
        com.facebook.ads.AdSettings.addTestDevice(AppUtils.testDeviceId);

        themeDatabase = new DataHelper(getActivity());

        // Overwritten on each view creation with the current host activity.
        activity = getActivity();
        db = new FrameDatabaseAdapter(getActivity());

        // setupCategoryList catches its own errors, so only a toolbar failure lands here, and such
        // a failure skips the category list too.
        try {
            setupToolbar(view);
            setupCategoryList(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

}
