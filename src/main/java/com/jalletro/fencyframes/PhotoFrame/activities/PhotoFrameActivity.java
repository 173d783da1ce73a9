/*
 * Shows the frame categories from AppUtils.categoryFrameList in a vertical list under a toolbar
 * with a navigation drawer. onCreate sets the layout, stores this activity in the static instance,
 * builds the repository and preferences and starts the Facebook and AppInitializer setup. It then
 * fills the list and the drawer. The drawer's five text entries share navClickListener, which
 * closes the drawer and then opens another screen or runs an AppUtils action. Back closes an open
 * drawer first; otherwise it opens MainActivity and finishes this screen.
 */
package com.jalletro.fencyframes.PhotoFrame.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.jalletro.fencyframes.R;
import com.jalletro.fencyframes.PhotoFrame.adapters.CategoryAdapter;
import com.jalletro.fencyframes.activities.GalleryView;
import com.jalletro.fencyframes.activities.MainActivity;
import com.jalletro.fencyframes.data.FrameCategoryAdapter;
import com.jalletro.fencyframes.data.FrameDatabaseAdapter;
import com.jalletro.fencyframes.util.AppInitializer;
import com.jalletro.fencyframes.util.AppUtils;
import com.jalletro.fencyframes.util.DataHelper;

public class PhotoFrameActivity extends AppCompatActivity {

    /**
     * Assigned at the start of onCreate, so it refers to the most recently created
     * PhotoFrameActivity. The click listener and onBackPressed use it as the Context for the
     * AppUtils calls and the MainActivity intent.
     */
    public static AppCompatActivity instance;

    FrameDatabaseAdapter themeRepository;
    DataHelper appPreferences;
    Toolbar toolbar;
    public DrawerLayout drawerLayout;

    /**
     * Closes the drawer first and then acts on the clicked view's id; an id outside the switch
     * only closes the drawer.
     */
    View.OnClickListener navClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            getSupportFragmentManager();
            // Handle navigation view item clicks here.
            drawerLayout.closeDrawer(GravityCompat.START);
            switch (view.getId()) {
                case R.id.nav_home:
                    // Home starts a new copy of this screen and finishes the current one, so
                    // repeated taps leave one copy rather than a stack of them.
                    startActivity(new Intent(PhotoFrameActivity.this, PhotoFrameActivity.class));
                    finish();
                    break;
                case R.id.nav_Gallery:
                    startActivity(new Intent(PhotoFrameActivity.this, GalleryView.class));
                    break;
                case R.id.nav_moreApp:
                    // These two pass the static instance rather than PhotoFrameActivity.this. The
                    // two are the same object unless a newer PhotoFrameActivity has been created
                    // since.
                    AppUtils.openMoreApps(instance);
                    break;
                case R.id.nav_rate_us:
                    AppUtils.rateApp(instance);
                    break;
                case R.id.nav_Top_Fifty:
                    startActivity(new Intent(PhotoFrameActivity.this, TopCollectionFrameActivity.class));
                    break;
            }

        }
    };

    /**
     * Shows AppUtils.categoryFrameList in a vertical list. setHasFixedSize(false) lets the list's
     * size follow changes in its contents.
     */
    private void setupThemeList() {
        try {
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.category_theme_recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            recyclerView.setHasFixedSize(false);
            recyclerView.setNestedScrollingEnabled(false);
            CategoryAdapter adapter = new CategoryAdapter(this, AppUtils.categoryFrameList);
            recyclerView.setAdapter(adapter);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Makes the toolbar the action bar titled with app_name, ties the drawer to a toggle button
     * and then fills the drawer via setupNavigationList. An exception stops the rest of this
     * method and is only printed.
     */
    private void setupToolbarAndDrawer() {
        try {

            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            toolbar.setTitle(R.string.app_name);


            drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            // The toggle listens to drawer slides to animate its icon, and syncState then matches
            // the icon to the drawer's present state.
            drawerLayout.setDrawerListener(toggle);
            toggle.syncState();
            NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
            setupNavigationList();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills the drawer's list with AppUtils.categoryNameList and wires the five text entries to
     * navClickListener. A view missing from the layout throws into setupToolbarAndDrawer's catch.
     */
    private void setupNavigationList() {
        FrameCategoryAdapter adapter = new FrameCategoryAdapter(this, AppUtils.categoryNameList);
        RecyclerView listView = (RecyclerView) findViewById(R.id.listview);
        listView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);
        listView.setHasFixedSize(true);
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


    @Override
    public void onBackPressed() {

        // With the drawer open, Back only closes it.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            System.gc();
            // Otherwise Back goes to MainActivity and finishes this screen instead of doing the
            // default Back. overridePendingTransition applies its slide animations to the
            // startActivity just before it.
            Intent intent = new Intent(instance, MainActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_photo_frame1);
        // Set before the try block, so instance is assigned even if the init steps below throw.
        instance = this;
        // The init steps share one try, so if one throws, the rest are skipped but the list and
        // drawer are still set up.
        try {
            themeRepository = new FrameDatabaseAdapter(this);
            appPreferences = new DataHelper(this);
            FacebookSdk.sdkInitialize(getApplicationContext());
            AppEventsLogger.activateApp(this);
            com.facebook.ads.AdSettings.addTestDevice(AppUtils.testDeviceId);
            new AppInitializer(this);
            AppInitializer.initialize();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Both setup calls come after setContentView, since they look up views in
        // fragment_photo_frame1.
        setupThemeList();
        setupToolbarAndDrawer();


    }

}
