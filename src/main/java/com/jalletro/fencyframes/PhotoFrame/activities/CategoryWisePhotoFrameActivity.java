/*
 * Shows the frames of one category in a three-column grid, with a banner ad below and a navigation
 * drawer beside it. onCreate reads the category name from the launching intent and loads that
 * category's frames from the local frame database into themes. It then initialises the Facebook
 * SDK and app helpers, and builds the grid, the toolbar with its drawer, and the banner, in that
 * order. The grid's span lookup asks the adapter for each position's view type, so wide cells
 * follow the adapter's five-position cycle. drawerLayout is set only in setupToolbar, and the
 * drawer click handlers and back handling read it.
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
import com.jalletro.fencyframes.PhotoFrame.adapters.PhotoFrameAdapter;
import com.jalletro.fencyframes.R;
import com.jalletro.fencyframes.model.Theme;
import com.jalletro.fencyframes.data.FrameCategoryAdapter;
import com.jalletro.fencyframes.data.FrameDatabaseAdapter;
import com.jalletro.fencyframes.util.AppInitializer;
import com.jalletro.fencyframes.util.AppUtils;
import com.jalletro.fencyframes.util.DataHelper;
import com.jalletro.fencyframes.activities.GalleryView;

import java.util.ArrayList;

@SuppressLint("Registered")
public class CategoryWisePhotoFrameActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    Toolbar toolbar;
    public DrawerLayout drawerLayout;
    private GridLayoutManager layoutManager;

    String categoryId, categoryName;

    /**
     * Backing list for the grid; PhotoFrameAdapter keeps this same list reference.
     */
    ArrayList<Theme> themes;
    PhotoFrameAdapter adapter;
    DataHelper dbHelper;
    FrameDatabaseAdapter themeRepository;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_category_wise_themes);

        // Loading and SDK setup share one try, so a failure at any step skips the rest of that
        // block, but the layout setup below still runs.
        try {
            categoryId = getIntent().getStringExtra("CID");
            categoryName = getIntent().getStringExtra("CName");
            dbHelper = new DataHelper(this);
            themeRepository = new FrameDatabaseAdapter(this);
            // themes is created before the query, so if the query throws the grid is still handed
            // an empty list.
            themes = new ArrayList<>();
            // Frames are looked up by the "CName" extra, not by the "CID" extra.
            themes.addAll(themeRepository.getFramesByCategory(categoryName));
            FacebookSdk.sdkInitialize(this.getApplicationContext());
            AppEventsLogger.activateApp(this);
            com.facebook.ads.AdSettings.addTestDevice(AppUtils.testDeviceId);
            new AppInitializer(this);
            AppInitializer.initialize();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // setupToolbar assigns drawerLayout, which the drawer click handler,
        // onNavigationItemSelected and onBackPressed all read.
        setupRecyclerView();
        setupToolbar();
        setupAds();
    }

    private void setupAds() {
        try {
            final RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
            final AdView adView = new AdView(this);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(AppUtils.bannerAdUnitId);
            adView.loadAd(new AdRequest.Builder().addTestDevice(AppUtils.testDeviceId).build());
            // The banner joins the container only after an ad has loaded, and the container is
            // cleared first, so a failed request leaves the layout's own contents in place.
            adView.setAdListener(new AdListener() {
                @Override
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

    private void setupRecyclerView() {

        try {
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.category_theme_recyclerView);
            // Three columns per row; spanSizeFor decides how many each cell takes.
            layoutManager = new GridLayoutManager(getApplication(), 3);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            // The lookup reads adapter, which is assigned a few lines below; the grid consults it
            // only while laying out items, after setAdapter.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return spanSizeFor(position);
                }
            });
            adapter = new PhotoFrameAdapter(this, themes);

            recyclerView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * View type 0, which the adapter gives to every position divisible by five, takes two of the
     * three columns, and every other type takes one. Positions 0 and 1 fill the first row (2 + 1),
     * 2 to 4 fill the second, and 5 (two columns) with 6 fill the third, repeating every five
     * items.
     */
    private int spanSizeFor(int position) {

        if (adapter.getItemViewType(position) == 0) {
            return 2;
        } else {
            return 1;
        }
    }

    private void setupToolbar() {
        try {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            // The title is set both on the toolbar and on the support action bar that now wraps
            // it.
            toolbar.setTitle(categoryName);
            getSupportActionBar().setTitle(categoryName);
            drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            // The toggle ties the toolbar's navigation icon to the drawer; syncState matches the
            // icon to the drawer's current open or closed state.
            ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open,
                    R.string.navigation_drawer_close);
            drawerLayout.setDrawerListener(drawerToggle);
            drawerToggle.syncState();
            NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);
            setupNavigationMenu();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupNavigationMenu() {
        // The drawer lists the category names from AppUtils in a vertical list, followed by five
        // fixed entries that all share navClickListener.
        FrameCategoryAdapter navAdapter = new FrameCategoryAdapter(this, AppUtils.categoryNameList);
        RecyclerView listView = (RecyclerView) findViewById(R.id.listview);
        listView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(navAdapter);
        listView.setNestedScrollingEnabled(false);

        TextView nav_Top_Fifty = findViewById(R.id.nav_Top_Fifty);
        TextView nav_Gallery = findViewById(R.id.nav_Gallery);
        TextView nav_rate_us = findViewById(R.id.nav_rate_us);
        TextView nav_moreApp = findViewById(R.id.nav_moreApp);
        TextView nav_home = findViewById(R.id.nav_home);

        nav_home.setOnClickListener(navClickListener);
        nav_Top_Fifty.setOnClickListener(navClickListener);
        nav_Gallery.setOnClickListener(navClickListener);
        nav_rate_us.setOnClickListener(navClickListener);
        nav_moreApp.setOnClickListener(navClickListener);
    }

    /**
     * Closes the drawer, then dispatches on the tapped view's id: three entries open other
     * screens, two hand off to AppUtils, and any other id only closes the drawer.
     */
    View.OnClickListener navClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            getSupportFragmentManager();
            drawerLayout.closeDrawer(GravityCompat.START);

            Intent intent;

            switch (view.getId()) {
                case R.id.nav_Top_Fifty:
                    intent = new Intent(CategoryWisePhotoFrameActivity.this, TopCollectionFrameActivity.class);
                    startActivity(intent);
                    break;
                case R.id.nav_home:
                    intent = new Intent(CategoryWisePhotoFrameActivity.this, PhotoFrameActivity.class);
                    startActivity(intent);
                    break;
                case R.id.nav_Gallery:
                    intent = new Intent(CategoryWisePhotoFrameActivity.this, GalleryView.class);
                    startActivity(intent);
                    break;
                case R.id.nav_rate_us:
                    AppUtils.rateApp(CategoryWisePhotoFrameActivity.this);
                    break;
                case R.id.nav_moreApp:
                    AppUtils.openMoreApps(CategoryWisePhotoFrameActivity.this);
                    break;
            }
        }
    };

    /**
     * Menu items only close the drawer; returning true marks the item as handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        item.getItemId();

        drawerLayout.closeDrawer(GravityCompat.START);

        return true;
    }

    /**
     * The first back press closes an open drawer; the screen is left only when the drawer is
     * closed or drawerLayout was never set.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            System.gc();
            super.onBackPressed();
        }
    }

}
