/*
 * Shows frames from themeRepository.getRandomFrames100() in a three-column grid titled Top
 * Collection, with a navigation drawer and a banner ad that appears once it has loaded. onCreate
 * sets the layout, builds the repository and preferences and starts the Facebook and
 * AppInitializer setup. It then runs setupThemeGrid, setupToolbarAndDrawer and loadBannerAd in
 * that order. setupThemeGrid also refills the static AppUtils.topThemes with the same frames, so
 * that list matches the Top Collection screen set up last. The drawer's text entries share
 * navClickListener, and Back closes an open drawer before leaving.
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

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.jalletro.fencyframes.R;
import com.jalletro.fencyframes.PhotoFrame.adapters.PhotoFrameAdapter;
import com.jalletro.fencyframes.activities.GalleryView;
import com.jalletro.fencyframes.data.FrameCategoryAdapter;
import com.jalletro.fencyframes.data.FrameDatabaseAdapter;
import com.jalletro.fencyframes.util.AppInitializer;
import com.jalletro.fencyframes.util.AppUtils;
import com.jalletro.fencyframes.util.DataHelper;

import java.util.ArrayList;

@SuppressLint("Registered")
public class TopCollectionFrameActivity extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener {

    /**
     * Built in onCreate before setupThemeGrid reads it. If an earlier init step throws, this stays
     * null, and the grid setup fails inside its own try, leaving the grid empty.
     */
    FrameDatabaseAdapter themeRepository;
    DataHelper appPreferences;
    Toolbar toolbar;
    private GridLayoutManager gridLayoutManager;
    /**
     * Each instance holds its own drawer, so the copy that the Top Collection entry opens does not
     * take over this one's.
     */
    public DrawerLayout drawerLayout;
    PhotoFrameAdapter gridAdapter;


    /**
     * One listener serves all five drawer text entries. It closes the drawer first and then acts
     * on the clicked view's id; an id not named in the switch only closes the drawer.
     */
    View.OnClickListener navClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            getSupportFragmentManager();
            // Handle navigation view item clicks here.
            drawerLayout.closeDrawer(GravityCompat.START);
            switch (view.getId()) {
                case R.id.nav_home:
                    // This screen is not finished here, so it stays underneath PhotoFrameActivity.
                    startActivity(new Intent(TopCollectionFrameActivity.this, PhotoFrameActivity.class));
                    break;
                case R.id.nav_Gallery:
                    startActivity(new Intent(TopCollectionFrameActivity.this, GalleryView.class));
                    break;
                case R.id.nav_moreApp:
                    AppUtils.openMoreApps(TopCollectionFrameActivity.this);
                    break;
                case R.id.nav_rate_us:
                    AppUtils.rateApp(TopCollectionFrameActivity.this);
                    break;
                case R.id.nav_Top_Fifty:
                    // Starts a new copy of this screen on top without finishing this one. Each tap
                    // adds one more screen to the back stack, and each copy loads its own grid.
                    startActivity(new Intent(TopCollectionFrameActivity.this, TopCollectionFrameActivity.class));
                    break;
            }

        }

    };

    // Items of view type 0 take two grid columns, all others one.
    private int spanSizeForPosition(int position) {
        int spanSize;
        // With the grid's three columns, a type-0 item plus one other item fill a row (2 + 1 = 3),
        // and three items of other types also fill one. gridAdapter must be set before the grid
        // asks for span sizes.
        switch (gridAdapter.getItemViewType(position)) {
            case 0:
                spanSize = 2;
                break;
            default:
                spanSize = 1;
                break;

        }
        return spanSize;
    }

    /**
     * Creates a smart-banner AdView in code and adds it to adViewContainer only after an ad has
     * loaded, so the container keeps its layout contents until then. Every failure is caught and
     * printed, leaving the screen without an ad.
     */
    private void loadBannerAd(){
        try{
            final RelativeLayout adContainer = (RelativeLayout)findViewById(R.id.adViewContainer);
            final com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(this);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(AppUtils.bannerAdUnitId);
            // addTestDevice marks requests from the device whose id is AppUtils.testDeviceId as
            // test requests.
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(AppUtils.testDeviceId)
                    .build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    try{
                        // addView throws if adView already has a parent, so emptying the container
                        // first lets a later onAdLoaded, as after a banner refresh, add the view
                        // again and keeps only one ad in the container.
                        adContainer.removeAllViews();
                        adContainer.addView(adView);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Sets up a three-column grid whose span sizes come from spanSizeForPosition, refills
     * AppUtils.topThemes from the repository and gives the grid an adapter over a copy of it. Any
     * exception, such as a null themeRepository, is printed and leaves the grid without an
     * adapter.
     */
    private void setupThemeGrid() {
        try {
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.category_theme_recyclerView);
            gridLayoutManager = new GridLayoutManager(this.getApplication(), 3);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setNestedScrollingEnabled(false);
            // The lookup runs while the grid lays out, which happens after gridAdapter is assigned
            // below, so spanSizeForPosition does not read a null adapter.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return spanSizeForPosition(position);
                }
            });
            // AppUtils.topThemes is static and shared. It is emptied first, so a second setup does
            // not append to an earlier one, and the adapter gets its own copy, so a second setup
            // does not reorder the frames an earlier screen's cells open.
            AppUtils.topThemes.clear();
            // Example: if the repository returns 5 frames each time, a second screen's setup
            // leaves topThemes at 5, where skipping clear() would leave 10.
            AppUtils.topThemes.addAll(themeRepository.getRandomFrames100());
            gridAdapter = new PhotoFrameAdapter(this, new ArrayList<>(AppUtils.topThemes));
            recyclerView.setAdapter(gridAdapter);

        }catch (Exception ex){ex.printStackTrace();}
    }


    /**
     * Makes the toolbar the action bar with the Top Collection title, ties the drawer to a toggle
     * button and then fills the drawer via setupNavigationList. A failure anywhere stops the rest
     * of this method, but onCreate goes on.
     */
    private void setupToolbarAndDrawer()
    {
        try{

            toolbar=(Toolbar)findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            toolbar.setTitle("Top Collection");
            // Once the toolbar is the support action bar, its title is shown through the action
            // bar, so it is set there as well.
            getSupportActionBar().setTitle("Top Collection");

            drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            ActionBarDrawerToggle toggle=new ActionBarDrawerToggle(this, drawerLayout,toolbar,R.string.navigation_drawer_open,R.string.navigation_drawer_close);
            // The toggle listens to drawer slides to animate its icon, and syncState then matches
            // the icon to whether the drawer is open now.
            drawerLayout.setDrawerListener(toggle);
            toggle.syncState();
            NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
            // Menu items of the NavigationView go to onNavigationItemSelected, while the text
            // entries found in setupNavigationList go to navClickListener.
            navigationView.setNavigationItemSelectedListener(this);

            setupNavigationList();

        }catch (Exception ex){ex.printStackTrace();}
    }

    /**
     * Fills the drawer's list with AppUtils.categoryNameList and wires the five text entries to
     * the shared navClickListener. It runs inside setupToolbarAndDrawer's try, so a view missing
     * from the layout is caught and printed there.
     */
    private void setupNavigationList(){
        FrameCategoryAdapter adapter = new FrameCategoryAdapter(this, AppUtils.categoryNameList);
        RecyclerView listView=(RecyclerView)findViewById(R.id.listview);
        listView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);
        listView.setNestedScrollingEnabled(false);
        TextView nTopFifty = (TextView) findViewById(R.id.nav_Top_Fifty);
        TextView nGallery = (TextView) findViewById(R.id.nav_Gallery);
        TextView nRateus = (TextView) findViewById(R.id.nav_rate_us);
        TextView nMoreapps = (TextView) findViewById(R.id.nav_moreApp);
        TextView nHome = (TextView) findViewById(R.id.nav_home);


        nHome.setOnClickListener(navClickListener);
        nTopFifty.setOnClickListener(navClickListener);
        nGallery.setOnClickListener(navClickListener);
        nRateus.setOnClickListener(navClickListener);
        nMoreapps.setOnClickListener(navClickListener);
    }

    /**
     * Closes the drawer for any selected menu item and returns true to mark the selection as
     * handled. The item's id does not change what happens.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        item.getItemId();

        drawerLayout.closeDrawer(GravityCompat.START);

        return true;
    }


    @Override
    public void onBackPressed() {

        // With the drawer open, Back only closes it. Otherwise it requests garbage collection and
        // does the default Back, which finishes this copy and shows whatever screen is beneath it,
        // possibly another copy of this one.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START))
            drawerLayout.closeDrawer(GravityCompat.START);
        else{
            System.gc();
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come first, since every setup method looks up its views in this
        // layout.
        setContentView(R.layout.fragment_category_wise_themes);

        // The init steps share one try, so if one throws, the later ones are skipped but the
        // screen is still built below.
        try{
            appPreferences=new DataHelper(this);
            themeRepository = new FrameDatabaseAdapter(this);
            FacebookSdk.sdkInitialize(getApplicationContext());
            AppEventsLogger.activateApp(this);
            com.facebook.ads.AdSettings.addTestDevice(AppUtils.testDeviceId);
            new AppInitializer(this);
            AppInitializer.initialize();
        }catch (Exception ex){ex.printStackTrace();}

        // setupThemeGrid runs after themeRepository is created in the try above, because it reads
        // from it and refills AppUtils.topThemes.
        setupThemeGrid();
        setupToolbarAndDrawer();
        loadBannerAd();

    }
}
