/*
 * Shows a grid of themes read from the local frame store, inside a screen with a navigation drawer
 * and a banner ad. onCreate first creates the helpers and runs the SDK setup. It then builds the
 * grid, the toolbar with its drawer, and the ad slot, in that order. The grid step reads
 * themeStore, so it must follow the helper setup. Each setup step has its own try block that
 * prints and swallows errors, so one failure leaves the screen partly built while later steps
 * still run. The drawer field is set during the toolbar step and is used by both the back handler
 * and the drawer click listener.
 */
package com.jalletro.fencyframes.PhotoFrame.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.FacebookSdk;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.jalletro.fencyframes.R;
import com.jalletro.fencyframes.PhotoFrame.adapters.PhotoFrameAdapter;
import com.jalletro.fencyframes.activities.GalleryView;
import com.jalletro.fencyframes.model.Theme;
import com.jalletro.fencyframes.data.FrameCategoryAdapter;
import com.jalletro.fencyframes.data.FrameDatabaseAdapter;
import com.jalletro.fencyframes.util.AppInitializer;
import com.jalletro.fencyframes.util.AppUtils;
import com.jalletro.fencyframes.util.DataHelper;

import java.util.ArrayList;

@SuppressLint("Registered")
public class TrendingFrameActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Each instance holds its own drawer, so a second copy of this screen does not take over the
     * first one's.
     */
    public DrawerLayout drawer;
    Toolbar toolbar;
    DataHelper dbHelper;
    PhotoFrameAdapter themeAdapter;
    FrameDatabaseAdapter themeStore;
    private GridLayoutManager gridLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_category_wise_themes);

        // All helper and SDK setup shares this one try, so any step that throws skips the ones
        // after it. If DataHelper or FrameDatabaseAdapter construction throws, themeStore stays
        // null, setupThemeGrid fails inside its own catch, and the grid gets no adapter.
        try {

            dbHelper = new DataHelper(TrendingFrameActivity.this);
            themeStore = new FrameDatabaseAdapter(TrendingFrameActivity.this);
            FacebookSdk.sdkInitialize(getApplicationContext());
            AppEventsLogger.activateApp(this);
            com.facebook.ads.AdSettings.addTestDevice(AppUtils.testDeviceId);
            // An AppInitializer is constructed with this activity before the static initialize
            // call runs; the instance itself is not kept.
            new AppInitializer(this);

            AppInitializer.initialize();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Order matters here: setupToolbarAndDrawer assigns drawer, so drawer is null until it
        // returns, which is why onBackPressed checks it for null.
        setupThemeGrid();
        setupToolbarAndDrawer();
        setupAds();
    }

    private void setupAds() {
        try {
            // The AdView is created in code rather than found in the layout, and it is put into
            // this container only once an ad has loaded.
            final RelativeLayout adContainer = (RelativeLayout) this.findViewById(R.id.adViewContainer);
            final AdView adView = new AdView(TrendingFrameActivity.this);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(AppUtils.bannerAdUnitId);
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(AppUtils.testDeviceId)
                    .build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    try {
                        // addView throws if the view already has a parent, and onAdLoaded can run
                        // again when the banner refreshes. Clearing the container first keeps that
                        // add from failing, and it also drops whatever the layout placed there.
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

    private void setupThemeGrid() {
        try {
            RecyclerView themeRecList = (RecyclerView) this.findViewById(R.id.category_theme_recyclerView);
            gridLayoutManager = new GridLayoutManager(getApplication(), 3);
            themeRecList.setLayoutManager(gridLayoutManager);
            themeRecList.setHasFixedSize(true);
            themeRecList.setNestedScrollingEnabled(false);
            // The lookup reads themeAdapter, which is assigned only further down. RecyclerView
            // asks for spans only when it lays out items, which happens after setAdapter has run.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getSpanForItem(position);
                }
            });

            // The frames go into a new list that is handed to the adapter.
            ArrayList<Theme> themes = new ArrayList<>();
            themes.addAll(themeStore.getRandomFrames200());

            themeAdapter = new PhotoFrameAdapter(TrendingFrameActivity.this, themes);
            themeRecList.setAdapter(themeAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupToolbarAndDrawer() {
        try {
            toolbar = (Toolbar) this.findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            toolbar.setTitle("Trending Frame");
            getSupportActionBar().setTitle("Trending Frame");
            drawer = (DrawerLayout) this.findViewById(R.id.drawer_layout);
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(TrendingFrameActivity.this, drawer, toolbar,
                    R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawer.setDrawerListener(toggle);
            // syncState makes the toolbar's drawer icon match whether the drawer is open right
            // now.
            toggle.syncState();
            NavigationView navigationView = (NavigationView) this.findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);
            // This runs inside the try above, so if a drawer entry view is missing from the
            // layout, the failure is caught there rather than reaching onCreate.
            setupNavigation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupNavigation() {
        // The top of the drawer is a vertical list of category names taken from
        // AppUtils.categoryNameList.
        FrameCategoryAdapter navigationAdapter = new FrameCategoryAdapter(TrendingFrameActivity.this, AppUtils.categoryNameList);
        RecyclerView listView = (RecyclerView) findViewById(R.id.listview);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(TrendingFrameActivity.this, LinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(mLayoutManager);
        listView.setAdapter(navigationAdapter);

        TextView nav_TopFifty = (TextView) findViewById(R.id.nav_Top_Fifty);
        TextView nav_Gallery = (TextView) findViewById(R.id.nav_Gallery);
        TextView nav_Rate_us = (TextView) findViewById(R.id.nav_rate_us);
        TextView nav_MoreApp = (TextView) findViewById(R.id.nav_moreApp);
        TextView nav_home = (TextView) findViewById(R.id.nav_home);

        // navClickListener is an instance field initialised when the activity object is
        // constructed, so it is already set when onCreate reaches this point.
        nav_home.setOnClickListener(navClickListener);
        nav_TopFifty.setOnClickListener(navClickListener);
        nav_Gallery.setOnClickListener(navClickListener);
        nav_Rate_us.setOnClickListener(navClickListener);
        nav_MoreApp.setOnClickListener(navClickListener);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Any menu item just closes the drawer; returning true marks the selection as handled.
        item.getItemId();
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        // The first back press closes an open drawer. Only when the drawer is closed, or was never
        // set up, does the default handling finish the screen.
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            System.gc();
            super.onBackPressed();
        }
    }

    // Items of view type 0 take two of the three grid columns.
    private int getSpanForItem(int position) {
        // Example with three columns: a type-0 item at position 0 spans 2, so a type-1 item at
        // position 1 fills the third column of that row. A run of type-1 items fills rows three at
        // a time.
        int viewType = themeAdapter.getItemViewType(position);
        if (viewType == 0) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * The five text entries in the drawer share this listener. Whatever was tapped, the drawer
     * closes first, then the view id chooses the action.
     */
    View.OnClickListener navClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            getSupportFragmentManager();
            drawer.closeDrawer(GravityCompat.START);

            int id = v.getId();
            switch (id) {
                case R.id.nav_home: {
                    // Each of the three screen entries starts a new activity without finishing
                    // this one, so pressing back returns here.
                    Intent intent = new Intent(TrendingFrameActivity.this, PhotoFrameActivity.class);
                    startActivity(intent);
                    break;
                }
                case R.id.nav_Gallery: {
                    Intent intent = new Intent(TrendingFrameActivity.this, GalleryView.class);
                    startActivity(intent);
                    break;
                }
                // The entry reads "Top Collection", as on the other browsing screens.
                case R.id.nav_Top_Fifty: {
                    Intent intent = new Intent(TrendingFrameActivity.this, TopCollectionFrameActivity.class);
                    startActivity(intent);
                    break;
                }
                case R.id.nav_rate_us: {
                    AppUtils.rateApp(TrendingFrameActivity.this);
                    break;
                }
                case R.id.nav_moreApp: {
                    AppUtils.openMoreApps(TrendingFrameActivity.this);
                    break;
                }
                default:
                    break;
            }
        }
    };

}
