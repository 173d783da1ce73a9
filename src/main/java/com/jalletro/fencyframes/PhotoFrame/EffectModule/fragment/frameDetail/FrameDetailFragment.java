/*
 * Shows the detail screen for one photo-frame theme and downloads, unpacks or unlocks it.
 * onCreateView reads the fragment arguments, looks the frame up in FrameDatabaseAdapter, binds its
 * fields and preview image, and starts a Facebook native ad; one second later LoadDetailTask fills
 * the similar-theme and category lists. The main button's label holds the screen's state: "Select"
 * opens the gallery or the editor, "Download Now" queues the frame in a download table and runs
 * ThemeDownloadTask, and any other label offers a rewarded video that unlocks the frame.
 * ThemeDownloadTask streams the zip to a temp folder with progress notifications, unzips it, then
 * starts the next queued id. Several views, the activity and imagePath are static, so every
 * instance shares them.
 */
package com.jalletro.fencyframes.PhotoFrame.EffectModule.fragment.frameDetail;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.FacebookSdk;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.jalletro.fencyframes.PhotoFrame.EffectModule.adapters.FeaturedCategoryAdapter;
import com.jalletro.fencyframes.PhotoFrame.EffectModule.adapters.ThemeAdapter;
import com.jalletro.fencyframes.PhotoFrame.activities.PhotoFrameDetailActivity;
import com.jalletro.fencyframes.R;
import com.jalletro.fencyframes.activities.GalleryView;
import com.jalletro.fencyframes.util.AppInitializer;
import com.jalletro.fencyframes.util.NetworkChecker;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Serves as its own click listener for the detail buttons and as the listener for the Facebook
 * native ad; onCreateView wires both, so no click or ad callback can arrive before it has run.
 */
public class FrameDetailFragment extends Fragment implements View.OnClickListener, AdListener, NativeAdListener {

    /**
     * These static views are reassigned by every bindThemeDetail call, so they always point at the
     * most recently created detail view.
     */
    private static TextView progressTextView;
    private static TextView userNameView;
    /**
     * Filled from the "EXTRA_IMAGE" argument in onCreateView. bindThemeDetail uses it as the
     * preview source: as a file URI when the theme's webp is on disk, otherwise passed to Picasso
     * as given.
     */
    static String imagePath = "";
    private static TextView categoryMoreView;
    public static int defaultColumns = 2;
    /**
     * Created and loaded in onCreateView; onAdLoaded renders this field rather than the ad object
     * it receives.
     */
    public static NativeAd nativeAd;
    NotificationManager notificationManager;
    Notification notification;
    private int contentLength;
    private LinearLayout adContainer;
    FrameLayout categoryBackLayout;
    /**
     * themePosition holds the "position" argument and serves as the frame id for lookups and
     * download records. themeId is copied from it on a download click and moves to the next queued
     * id as downloads finish. categoryId ("CID") selects the similar frames.
     */
    String themePosition, themeType, themeId, categoryId;
    com.jalletro.fencyframes.util.DataHelper themeStore;
    com.jalletro.fencyframes.data.FrameDatabaseAdapter themeDatabase;
    com.jalletro.fencyframes.model.Theme currentTheme;
    /**
     * Replaced on every download click and filled from the download table; onDownloadFinished
     * removes index 0 after each success and starts the new head, if there is one.
     */
    ArrayList<String> pendingThemes;
    private static boolean adsPending;
    private static ImageView cancelButton;
    /**
     * Created by the unlock dialog's positive button. The rewarded-video callbacks dismiss it, so
     * it must exist before loadRewardedVideo's listener fires.
     */
    public ProgressDialog progressDialog;

    ProgressBar progressBar;
    private Context context;
    LinearLayoutManager layoutManager;
    LinearLayout downloadNowButton, buttonContainer, rateAppButton, progressBarLayout, similarButton, categoryButton;
    TextView downloadNowText;
    RatingBar yourRatingBar;
    ArrayList<com.jalletro.fencyframes.model.Theme> similarThemes;
    /**
     * Written by detectSoftKeys and read straight after it in onCreateView to decide on the bottom
     * margin.
     */
    private static boolean hasSoftKeys;
    private static Activity activity;
    /**
     * Raw display size in pixels, read in onCreateView; setDetailImageSize uses the width as the
     * preview height.
     */
    int screenWidth, screenHeight;
    private static Animation flyOutAnimation;
    public boolean videoRequested = false;
    int pageIndex = 0;
    int pendingCount = 0;
    RewardedVideoAd rewardedVideoAd;
    /**
     * Reset to false by every loadRewardedVideo and set to true only in onRewarded;
     * onRewardedVideoAdClosed reads it to choose between the success and failure dialogs.
     */
    boolean rewarded = false;
    /**
     * Opened and closed again inside each recordDownload call.
     */
    SQLiteDatabase database;

    /////////////Downloading Purpose
    private URL url;
    /**
     * External storage root captured when the fragment is constructed; every temp-zip and unzip
     * path in ThemeDownloadTask is built on it.
     */
    private String storageRoot = Environment.getExternalStorageDirectory().toString();
    private URLConnection connection;
    /**
     * The streams are fields so that the catch block in downloadThemeInBackground can reach them
     * and close them.
     */
    private InputStream inputStream;
    private OutputStream outputStream;
    private byte[] buffer;
    /**
     * Running byte count used for the percentage; it is set back to 0 at the end of a download and
     * on failure, so the next download counts from zero.
     */
    private long downloadedSoFar = 0;
    public int downloadProgress;
    private NetworkChecker connectionChecker;

    ///////////////Downloading Purpose
    private void recordDownload(String filePath) {
        // Inserts the given id into FrameDownloadMaster, then sets the download flag to "true" for
        // themeId. Callers pass themePosition after setting themeId to the same value. Any
        // exception is only printed, and the finally block closes the database on both paths.
        try {
            // Opens the same database file that FrameDatabaseAdapter names, in private mode,
            // through the activity.
            database = getActivity().openOrCreateDatabase(com.jalletro.fencyframes.data.FrameDatabaseAdapter.databaseName, Context.MODE_PRIVATE, null);
            String insertSql = "INSERT INTO FrameDownloadMaster(Id) VALUES (?);";
            SQLiteStatement insertStatement = database.compileStatement(insertSql);
            database.beginTransaction();
            insertStatement.clearBindings();
            insertStatement.bindString(1, filePath);
            insertStatement.execute();
            // The insert is committed only because setTransactionSuccessful comes before
            // endTransaction; without it, endTransaction would roll the row back.
            database.setTransactionSuccessful();
            database.endTransaction();
            themeDatabase.updateDownloadFlag("true", themeId);
            Log.e("Downloading", "Loading From Server");

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            Log.e("Insert ", "Success");
            database.close();
        }
    }

    /**
     * getRealMetrics needs API 17, hence the annotation. The result is also stored in the static
     * hasSoftKeys for onCreateView.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean detectSoftKeys(WindowManager wm) {

        Display display = wm.getDefaultDisplay();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        display.getRealMetrics(realDisplayMetrics);
        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;
        // Real metrics cover the whole panel, while getMetrics excludes system decorations. For
        // example, a real height of 1920 against 1794 usable leaves 126 pixels, so the screen
        // counts as having on-screen keys.
        hasSoftKeys = (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
        return hasSoftKeys;
    }

    /**
     * Runs on the main thread from LoadDetailTask's post-execute step, after similarThemes has
     * been filled. It shows those frames in a horizontal list, and the "more" text opens a
     * ThemeListFragment stacked on top. Any exception is printed and the list stays empty.
     */
    private void setupSimilarThemes(View view) {
        try {
            RecyclerView similarList = (RecyclerView) view.findViewById(R.id.similar_theme_recyclerView);
            TextView txtTotalThemeText = (TextView) view.findViewById(R.id.txtSimilarThemeMore);
            layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            similarList.setLayoutManager(layoutManager);
            // The list's size does not depend on its adapter contents, which lets RecyclerView
            // skip re-measuring when items change.
            similarList.setHasFixedSize(true);

            ThemeAdapter adapter = new ThemeAdapter(getActivity(), similarThemes);
            similarList.setAdapter(adapter);
            txtTotalThemeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentManager fragmentManager = getFragmentManager();
                    Bundle args = new Bundle();
                    // CID here is the current frame's id, not categoryId; CName is its category
                    // name.
                    args.putString("CID", currentTheme.getId());
                    args.putString("CName", currentTheme.getCategoryName());
                    ThemeListFragment themeListFragment = new ThemeListFragment();
                    fragmentManager.beginTransaction().add(R.id.MainContainer, themeListFragment).addToBackStack(null).commit();
                    // commit only schedules the transaction on the main thread, so these arguments
                    // are in place before the fragment is created.
                    themeListFragment.setArguments(args);
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * Builds the vertical list of featured categories. Nested scrolling is turned off so the list
     * scrolls with the outer container instead of on its own.
     */
    private void setupCategoryList(View view) {
        try {
            RecyclerView categoryList = (RecyclerView) view.findViewById(R.id.PhotoFrameCategory_recyclerView);
            layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            categoryList.setLayoutManager(layoutManager);
            categoryList.setHasFixedSize(true);
            categoryList.setNestedScrollingEnabled(false);
            ArrayList<com.jalletro.fencyframes.model.Theme> tempList = new ArrayList<>();
            // The shared category list is copied before shuffling, so AppUtils.categoryFrameList keeps
            // its own order.
            tempList.addAll(com.jalletro.fencyframes.util.AppUtils.categoryFrameList);
            // The copy is shuffled, so the category order changes every time the detail screen
            // loads.
            Collections.shuffle(tempList);
            FeaturedCategoryAdapter adapter = new FeaturedCategoryAdapter(getActivity(), tempList);
            categoryList.setAdapter(adapter);

        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * Needs currentTheme and themeType to be set first. It finds the views, assigns the static
     * ones, shows a random display name, sizes the title block, loads the preview, sets the
     * ratings and the button label, and registers this fragment as the click listener.
     */
    private void bindThemeDetail(View view) {
        ImageView backgroundImage = (ImageView) view.findViewById(R.id.FramePreviewBlur);
        ImageView categoryFavicon = (ImageView) view.findViewById(R.id.CategoryFavicon);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        cancelButton = (ImageView) view.findViewById(R.id.btn_cancel);
        LinearLayout LL_Title = (LinearLayout) view.findViewById(R.id.LL_View);
        TextView themeNameView = (TextView) view.findViewById(R.id.ThemeName);
        TextView themeName = (TextView) view.findViewById(R.id.txtThemeName);
        categoryMoreView = (TextView) view.findViewById(R.id.txtCategoryNameMore);
        TextView themeCategoryNameView = (TextView) view.findViewById(R.id.ThemeCategoryName);
        TextView totalDownloads = (TextView) view.findViewById(R.id.TotalDownloads);
        TextView totalRates = (TextView) view.findViewById(R.id.TotalRates);
        TextView categoryName = (TextView) view.findViewById(R.id.Cname);
        userNameView = (TextView) view.findViewById(R.id.UserName);
        progressTextView = (TextView) view.findViewById(R.id.textProgress);
        RatingBar ratingView = (RatingBar) view.findViewById(R.id.ratingBar);
        yourRatingBar = (RatingBar) view.findViewById(R.id.YourRatings);
        rateAppButton = (LinearLayout) view.findViewById(R.id.RateThisApp);
        downloadNowButton = (LinearLayout) view.findViewById(R.id.DownloadNow);
        downloadNowText = (TextView) view.findViewById(R.id.DownloadNowText);
        progressBarLayout = (LinearLayout) view.findViewById(R.id.LL_ProgressBar);
        // The progress row starts hidden; nothing else in this file shows it.
        progressBarLayout.setVisibility(View.GONE);
        buttonContainer = (LinearLayout) view.findViewById(R.id.LL_Button);
        similarButton = (LinearLayout) view.findViewById(R.id.btnSimilar);
        categoryButton = (LinearLayout) view.findViewById(R.id.btnCategory);
        categoryBackLayout = (FrameLayout) view.findViewById(R.id.Category_Back);
        String catName = currentTheme.getCategoryName();
        String themeNameText = currentTheme.getFileName().replace(".zip", "");
        // Shuffles the shared AppUtils.themeNames list in place and shows its first entry, so the
        // displayed name is a random pick rather than the frame's file name, and every other
        // reader of that list sees the new order.
        Collections.shuffle(com.jalletro.fencyframes.util.AppUtils.themeNames);
        themeNameView.setText(com.jalletro.fencyframes.util.AppUtils.themeNames.get(0));
        themeName.setText(com.jalletro.fencyframes.util.AppUtils.themeNames.get(0));
        themeCategoryNameView.setText(catName);
        categoryMoreView.setText(catName);
        categoryName.setText(catName);
        // Measures the chosen name with the TextView's own paint and makes LL_Title exactly that
        // wide, centred, so the title block hugs the text.
        Rect bounds = new Rect();
        Paint textPaint = themeName.getPaint();
        String text = themeName.getText().toString();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(bounds.width(), LinearLayout.LayoutParams.WRAP_CONTENT);
        llp2.gravity = Gravity.CENTER;
        LL_Title.setLayoutParams(llp2);
        // Folder of an unpacked theme: rootFolder + "PhotoFrame/" + category without spaces + "/"
        // + file name without ".zip". For category "Love Frames" and file "Rose.zip" that gives
        // rootFolder + "PhotoFrame/LoveFrames/Rose"; a "Rose.webp" there means the theme is on
        // disk.
        String path = com.jalletro.fencyframes.util.AppUtils.rootFolder + "PhotoFrame/" + currentTheme.getCategoryName().replace(" ", "") + "/" + currentTheme.getFileName().replace(".zip", "");
        if (com.jalletro.fencyframes.util.AppUtils.isFileExists(path, currentTheme.getFileName().replace(".zip", ".webp"))) {
            // Both callbacks only log; no progress indicator is involved on this branch.
            Picasso.with(getActivity()).load(Uri.fromFile(new File(imagePath))).into(backgroundImage, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                    Log.e("Success", "Loaded");
                }

                @Override
                public void onError() {
                    Log.e("Success", "Loaded Error");
                }
            });
        } else {
            // Switches the progressBar field to the circular indicator used while the remote
            // preview loads.
            progressBar = (ProgressBar) view.findViewById(R.id.circular_progress_bar);
            // The spinner appears only if loading takes longer than 500 ms. Both Picasso callbacks
            // remove the pending runnable, so a fast load never shows it.
            Handler mHandler = new Handler();
            Runnable r = new Runnable() {
                public void run() {
                    progressBar.setVisibility(View.VISIBLE);
                }
            };
            mHandler.postDelayed(r, 500);
            Picasso.with(getActivity()).load(imagePath).into(backgroundImage, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                    mHandler.removeCallbacks(r);
                    try {
                        // On success the spinner is hidden with the fly-out animation; the catch
                        // retries the same call once.
                        hideProgressAnimated(progressBar);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        hideProgressAnimated(progressBar);

                    }
                }

                @Override
                public void onError() {
                    mHandler.removeCallbacks(r);
                    hideProgressAnimated(progressBar);
                }
            });
        }


        categoryFavicon.setImageResource(R.drawable.cfavicon);
        ratingView.setRating(Float.parseFloat(currentTheme.getRating()));
        // The user rating bar is shown with the stored rating and the user name is hidden; a
        // rating that does not parse leaves both untouched.
        try {
            float rates = Float.parseFloat(currentTheme.getRating());
            yourRatingBar.setVisibility(View.VISIBLE);
            yourRatingBar.setRating(rates);
            userNameView.setVisibility(View.GONE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            // The label carries the state that onClick compares against: webp present gives
            // "Select", a themeType of "Lock" (case ignored) gives "Unlock Now", and anything else
            // gives "Download Now".
            if (com.jalletro.fencyframes.util.AppUtils.isFileExists(path, currentTheme.getFileName().replace(".zip", ".webp"))) {
                downloadNowText.setText("Select");
            } else if (themeType.equalsIgnoreCase("Lock")) {
                downloadNowText.setText("Unlock Now");
            } else {
                downloadNowText.setText("Download Now");
            }
            try {
                Random random = new Random();
                // The shown download count is random: nextInt(9900) + 100 lies in 100..9999. For
                // example, 1500 shows "999+" and 450 shows "450".
                int sum = random.nextInt(9900) + 100;
                if (sum > 999) {
                    totalDownloads.setText("999+");
                } else {

                    totalDownloads.setText("" + sum);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            totalRates.setText(currentTheme.getRating());
            // All six views send their clicks to onClick, which dispatches on the view id.
            downloadNowButton.setOnClickListener(this);
            rateAppButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
            similarButton.setOnClickListener(this);
            categoryButton.setOnClickListener(this);
            categoryMoreView.setOnClickListener(this);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Plays the fly-out animation on the view and hides it when the animation ends. The listener
     * clears itself and the animation before setting GONE, so the view does not reappear once the
     * animation finishes. It uses the context field, which onCreateView must already have set.
     */
    private void hideProgressAnimated(final View progressLayout) {
        flyOutAnimation = AnimationUtils.loadAnimation(context, R.anim.progress_fly_out);
        progressLayout.startAnimation(flyOutAnimation);

        flyOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                flyOutAnimation.setAnimationListener(null);
                progressLayout.clearAnimation();
                progressLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }


    /**
     * Resets the reward flag, takes the rewarded-video instance for the activity and requests an
     * ad. When the ad has loaded, the spinner is dismissed and the video shown at once. On close,
     * either the unlock confirmation or the retry offer appears, depending on whether onRewarded
     * ran.
     */
    private void loadRewardedVideo() {
        rewarded = false;
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(getActivity());
        rewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000000",
                new AdRequest.Builder().addTestDevice(com.jalletro.fencyframes.util.AppUtils.testDeviceId).build());
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                Log.e("vid", "onRewardedVideoAdLoaded()");
                // progressDialog was shown by the unlock or "Show Again" button before this load
                // began.
                progressDialog.dismiss();
                rewardedVideoAd.show();
            }

            @Override
            public void onRewardedVideoAdOpened() {
                Log.e("vid", "onRewardedVideoAdOpened()");
            }

            @Override
            public void onRewardedVideoStarted() {

            }

            @Override
            public void onRewardedVideoAdClosed() {
                // onRewarded runs before the close callback when the video is watched to the end,
                // so rewarded is already true here in that case.
                if (rewarded) {
                    new MaterialStyledDialog.Builder(activity)
                            .setHeaderDrawable(R.drawable.header)
                            .setIcon(R.drawable.ic_lock_open_black_24dp)
                            .setCancelable(true)
                            .setTitle("Successfully Unlocked")
                            .setDescription("Congratulations! Your 3 Themes are now unlocked.")
                            .setNegativeText("OK")
                            .show();
                } else {
                    new MaterialStyledDialog.Builder(activity)
                            .setHeaderDrawable(R.drawable.header)
                            .setIcon(R.drawable.ic_lock_outline_black_24dp)
                            .setCancelable(true)
                            .setTitle("Unlock Failed")
                            .setDescription("Sorry! Do Not Skip Video Ad \nKindly complete Video Ad to Unlock Themes. Skip Video Ad will Not Unlock 3 Themes.\n")
                            .setNegativeText("Cancel")
                            .onNegative(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
                                    // Cancel creates an AppInitializer for the activity and then
                                    // calls its static show.
                                    new AppInitializer(activity);
                                    AppInitializer.show();
                                }
                            })
                            .setPositiveText("Show Again")
                            .onPositive(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
                                    // "Show Again" reuses the existing spinner and reloads through
                                    // startRewardedVideo, which also resets rewarded to false.
                                    progressDialog.show();
                                    startRewardedVideo();
                                }
                            }).show();
                }
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                // The flag is set first so the close callback shows success; markThemeUnlocked
                // records the unlock in the database and changes the button label.
                rewarded = true;
                markThemeUnlocked();
                Log.e("vid", "onRewarded(RewardItem rewardItem)");
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                // On a failed load the spinner is dismissed and a toast shown; there is no
                // automatic retry.
                Toast.makeText(activity, "Failed loading Video Ad..Try Again ", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                Log.e("vid", "onRewardedVideoAdFailedToLoad()");
            }

            @Override
            public void onRewardedVideoCompleted() {
            }
        });
    }

    /**
     * Returns the platform's navigation_bar_height dimension in pixels when that resource exists
     * (id > 0) and the device has no permanent menu key; otherwise it returns 0, which
     * onCreateView then uses as the bottom margin.
     */
    public int getNavigationBarHeight() {
        boolean hasMenuKey = ViewConfiguration.get(getActivity()).hasPermanentMenuKey();
        int id = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (id > 0 && !hasMenuKey) {
            return getResources().getDimensionPixelSize(id);
        }
        return 0;
    }

    /**
     * Creates the theme's temp folder if needed, so the FileOutputStream can be opened, and
     * returns the file path inside it. For themeFolder "LoveFrames" and fileName "Rose" that is
     * root + rootFolder + themesFolder + "LoveFrames/temp/Rose"; the name arrives without ".zip".
     */
    public String getTempFilePath(String fileName, String themeFolder) {
        File file = new File(Environment.getExternalStorageDirectory().toString() + "" + com.jalletro.fencyframes.util.AppUtils.rootFolder
                + "" + com.jalletro.fencyframes.util.AppUtils.themesFolder + "" + themeFolder + "/temp/");
        if (!file.exists()) {
            file.mkdirs();
        }
        return Environment.getExternalStorageDirectory() + "" + com.jalletro.fencyframes.util.AppUtils.rootFolder
                + "" + com.jalletro.fencyframes.util.AppUtils.themesFolder + "" + themeFolder + "/temp/" + fileName;
    }

    /**
     * Gives the preview container a height equal to the screen width and full width, making it
     * square; screenWidth must be set before this runs.
     */
    protected void setDetailImageSize(View view) {
        try {
            FrameLayout ImageContainer = (FrameLayout) view.findViewById(R.id.DetailMainImage);
            ImageContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenWidth));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onAdLoaded(com.facebook.ads.Ad ad) {
        // Only a callback whose placement id equals the string form of nativeAdPlacementId adds a
        // view, and each such call appends one more to adContainer.
        if (ad.getPlacementId().equals("" + com.jalletro.fencyframes.util.AppUtils.nativeAdPlacementId)) {
            // HEIGHT_300 selects the library's 300-high native template; each matching load adds
            // another view to adContainer.
            View adView = NativeAdView.render(getActivity(), nativeAd, NativeAdView.Type.HEIGHT_300);
            Log.e("Native Ad", "Loaded");
            adContainer.addView(adView);
        }
    }

    /**
     * Ad errors, clicks, impressions and media downloads are ignored.
     */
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

    /**
     * Extracts every entry of the archive under targetLocation, creating folders as needed. It
     * throws FileNotFoundException when a folder cannot be made, and any other error passes to the
     * caller after the stream is closed.
     */
    public void unzip(File zipFile, String targetLocation) throws IOException {
        ZipInputStream zip = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
        try {
            // A local 8 KB buffer, separate from the 1 KB download buffer field.
            byte[] buffer = new byte[8 * 1024];
            ZipEntry ze;
            while ((ze = zip.getNextEntry()) != null) {
                String fileName = ze.getName();
                File archiveFile = new File(targetLocation, fileName);
                // entries that would land outside the target folder are skipped
                if (!archiveFile.getCanonicalPath().startsWith(new File(targetLocation).getCanonicalPath() + File.separator)) {
                    continue;
                }
                // A directory entry needs itself created; a file entry needs its parent folder.
                File dir = ze.isDirectory() ? archiveFile : archiveFile.getParentFile();
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    throw new FileNotFoundException("Failed to ensure directory: " +
                            dir.getAbsolutePath());
                }
                if (!ze.isDirectory()) {
                    FileOutputStream fout = new FileOutputStream(archiveFile);
                    try {
                        int len;
                        // ZipInputStream.read returns -1 at the end of the current entry, not of
                        // the archive, so each file receives exactly its own bytes.
                        while ((len = zip.read(buffer)) != -1) {
                            fout.write(buffer, 0, len);
                        }
                    } finally {
                        fout.close();
                    }
                }
            }
            // Closing the ZipInputStream also closes the buffered and file streams beneath it.
            zip.close();
        } catch (Throwable e) {
            // the stream is closed and the extraction error goes on to the caller
            zip.close();
            throw e;
        }

    }

    /**
     * Entry point for both the first request and "Show Again"; the ad is loaded and shown by
     * loadRewardedVideo's listener.
     */
    public void startRewardedVideo() {
        videoRequested = true;
        loadRewardedVideo();
    }

    /**
     * Called from onRewarded, before the ad screen closes.
     */
    public void markThemeUnlocked() {
        // The unlock is keyed by the frame's row id, not themeId. The new label sends the next click
        // down the download branch.
        themeDatabase.unlockFrame(currentTheme.getId() + "");
        downloadNowText.setText("Download Now");
    }

    /**
     * Builds the arguments and a ThemeListFragment up front, although only the list-opening cases
     * use them; the download button's behaviour depends on its current label text.
     */
    @Override
    public void onClick(View view) {
        FragmentManager fragmentManager = getFragmentManager();
        Bundle args = new Bundle();
        ThemeListFragment themeListFragment = new ThemeListFragment();
        int id = view.getId();

        switch (id) {
            // Opens the theme list for the current frame on top of this screen, with a back-stack
            // entry so Back returns here.
            case R.id.txtCategoryNameMore:
                try {
                    args.putString("CID", currentTheme.getId());
                    args.putString("CName", currentTheme.getCategoryName());
                    fragmentManager.beginTransaction().add(R.id.MainContainer, themeListFragment).addToBackStack(null).commit();
                    themeListFragment.setArguments(args);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.DownloadNow:
                if (downloadNowText.getText().equals("Select")) {
                    // Stores the category without spaces and the zip file name in DataHelper,
                    // where the gallery or editor reads the chosen theme.
                    themeStore.setCategory(currentTheme.getCategoryName().replace(" ", ""));
                    themeStore.setThemeName(currentTheme.getFileName());
                    if (getActivity() instanceof PhotoFrameDetailActivity) {
                        // Opened from the catalogue, with no photo yet: the editor opens on the
                        // photo picked now, with the theme stored above.
                        startActivity(new Intent(getActivity(), GalleryView.class));
                    } else {
                        // The new editor takes MainContainer in place of the old one and the
                        // screens over it, so one editor answers the menu.
                        MagicEffectFragment magicEffectFragment = new MagicEffectFragment();
                        fragmentManager.beginTransaction().replace(R.id.MainContainer, magicEffectFragment).commit();
                    }
                } else if (downloadNowText.getText().equals("Download Now")) {
                    String themeName;
                    // The queue is rebuilt from the download table on each click instead of being
                    // kept between clicks.
                    pendingThemes = new ArrayList<>();
                    themeId = themePosition;
                    // Three outcomes: this theme is already downloading; another download is
                    // pending, so this one is only recorded; or nothing is pending, so it is
                    // recorded and started now. Only a started download shows the wait label.
                    if (themeDatabase.isFrameDownloaded(themePosition)) {
                        Toast.makeText(getActivity(), "Downloding is in Progress!", Toast.LENGTH_LONG).show();
                    } else if (themeDatabase.getDownloadedIds().size() > 0) {
                        recordDownload(themePosition);
                    } else {
                        recordDownload(themePosition);
                        Log.e("Download Services", "Services Start");
                        // Filled after the insert, so the table's rows, including this theme's,
                        // become the queue that onDownloadFinished works through from index 0.
                        pendingThemes.addAll(themeDatabase.getDownloadedIds());
                        if (connectionChecker.isConnected()) {
                            downloadNowText.setText("Please Wait ...");
                            themeName = currentTheme.getCategoryName().replace(" ", "");
                            // For category "Love Frames" and file "Rose Gold.zip", the URL ends in
                            // "Love%20Frames/Rose%20Gold.zip", zipName is "Rose Gold" and the
                            // folder is "LoveFrames".
                            new ThemeDownloadTask(com.jalletro.fencyframes.util.ServerUrls.baseUrl
                                    + com.jalletro.fencyframes.util.AppUtils.themesPath + currentTheme.getCategoryName().replace(" ", "%20")
                                    + "/" + currentTheme.getFileName().replace(" ", "%20")
                                    , currentTheme.getFileName().replace(".zip", ""), themeName).execute();
                        } else {
                            // Offline nothing starts, so the record goes and a later tap downloads.
                            themeDatabase.deleteDownloadRecord(themeId);
                            themeDatabase.updateDownloadFlag("false", themeId);
                        }
                    }
                } else {

                    // Any other label, such as "Unlock Now", opens the unlock offer.
                    new MaterialStyledDialog.Builder(activity)
                            .setHeaderDrawable(R.drawable.header)
                            .setIcon(R.drawable.ic_lock_outline_black_24dp)
                            .setCancelable(true)
                            .setTitle("Unlock Themes")
                            .setDescription("Show Video Advertisement and Unlock 3 Themes Absolutely Free.")
                            .setPositiveText("Show Ad")
                            .onPositive(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
                                    // The spinner cannot be cancelled, so it stays until the ad's
                                    // loaded or failed callback dismisses it.
                                    progressDialog = new ProgressDialog(activity);
                                    progressDialog.setMessage("Loading Video AD...");
                                    progressDialog.setTitle("Advertisement");
                                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                    startRewardedVideo();
                                }
                            })
                            .setNegativeText("Not now")
                            .onNegative(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
                                    // "Not now" calls AppInitializer's static show without
                                    // creating an instance here.
                                    AppInitializer.show();
                                }
                            })
                            .show();
                }
                break;
            case R.id.btnSimilar:
                args.putString("CID", currentTheme.getId());
                args.putString("CName", currentTheme.getCategoryName());
                fragmentManager.beginTransaction().add(R.id.MainContainer, themeListFragment).addToBackStack(null).commit();
                themeListFragment.setArguments(args);

                break;
            case R.id.btn_cancel:
                // Builds rootFolder + "/themes/" + the trimmed category with spaces as %20 and
                // removes it if present; File.delete removes only a file or an empty folder.
                File categoryFolder = new File(Environment.getExternalStorageDirectory() + "" + com.jalletro.fencyframes.util.AppUtils.rootFolder + "" +
                        "/themes/" + currentTheme.getCategoryName().trim().replaceAll(" ", "%20"));
                if (categoryFolder.exists()) {
                    categoryFolder.delete();

                }
                break;
        }
    }

    /**
     * The order matters: context and statics come first, then the ad, the bottom margin and the
     * screen size, then the stores and arguments, then the frame lookup. bindThemeDetail needs
     * currentTheme and themeType, and setDetailImageSize needs screenWidth. The lists load one
     * second later on a background task.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_frame_detail, container, false);
        try {
            activity = getActivity();
            context = getActivity();
            connectionChecker = new NetworkChecker(context);
            // The Facebook SDK is initialised and app activation logged each time this view is
            // created.
            FacebookSdk.sdkInitialize(getActivity());
            AppEventsLogger.activateApp(getActivity());
            com.facebook.ads.AdSettings.addTestDevice(com.jalletro.fencyframes.util.AppUtils.testDeviceId);
            adContainer = (LinearLayout) view.findViewById(R.id.template_container);
            // The native ad loads asynchronously; adContainer is found beforehand because
            // onAdLoaded adds the rendered view to it.
            nativeAd = new NativeAd(activity, com.jalletro.fencyframes.util.AppUtils.nativeAdPlacementId);
            nativeAd.setAdListener(this);
            nativeAd.loadAd();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        FrameLayout detailContainer = (FrameLayout) view.findViewById(R.id.DetailMainContainer);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        detectSoftKeys(windowManager);
        if (hasSoftKeys) {
            try {
                // With on-screen keys, the container gets a bottom margin equal to the navigation
                // bar height so its content stays above the keys.
                layoutParams.setMargins(0, 0, 0, getNavigationBarHeight());
                detailContainer.setLayoutParams(layoutParams);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        // Display.getWidth and getHeight give the app's display size in pixels.
        screenHeight = display.getHeight();
        screenWidth = display.getWidth();

        themeStore = new com.jalletro.fencyframes.util.DataHelper(getActivity());
        themeDatabase = new com.jalletro.fencyframes.data.FrameDatabaseAdapter(getActivity());
        similarThemes = new ArrayList<>();
        try {
            // A missing argument bundle is caught here and leaves these fields null.
            themePosition = getArguments().getString("position");
            categoryId = getArguments().getString("CID");
            themeType = getArguments().getString("themetype");
            imagePath = getArguments().getString("EXTRA_IMAGE");

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        similarThemes.clear();
        // The frame is looked up by the "position" argument; everything bindThemeDetail shows
        // comes from this object.
        currentTheme = themeDatabase.getFrameById(themePosition);
        bindThemeDetail(view);
        setDetailImageSize(view);

        Handler mHandler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                new LoadDetailTask(view).execute();
            }
        };
        // The view is captured so the delayed task can fill its lists after one second.
        mHandler.postDelayed(r, 1000);

        return view;
    }

    /**
     * Loads the frames of categoryId in the background into similarThemes, then builds both lists
     * on the main thread. doInBackground and onPostExecute only forward to the two helpers.
     */
    class LoadDetailTask extends AsyncTask<Void, Void, Void> {
        View themeView;

        public LoadDetailTask(View v) {
            this.themeView = v;
        }

        protected Void loadSimilarInBackground(Void... arg0) {
            similarThemes.addAll(themeDatabase.getFramesByCategory(categoryId));
            return null;
        }

        protected void onSimilarLoaded(Void result) {
            // The helper calls super.onPostExecute itself because it runs in place of
            // onPostExecute.
            super.onPostExecute(result);
            setupSimilarThemes(themeView);
            setupCategoryList(themeView);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return loadSimilarInBackground(voids);
        }

        @Override
        protected void onPostExecute(Void result) {
            onSimilarLoaded(result);
        }
    }

    /**
     * Downloads one theme zip into the theme's temp folder, posts progress notifications, and on
     * success unpacks it and starts the next queued id. The URL, zip name and folder come from the
     * constructor; execute() passes no parameters and doInBackground ignores its arguments.
     */
    public class ThemeDownloadTask extends AsyncTask<String, String, String> {
        String downloadUrl, zipName, themeFolder;

        public ThemeDownloadTask(String downloadUrl, String zipName, String themeFolder) {
            this.downloadUrl = downloadUrl;
            this.zipName = zipName;
            this.themeFolder = themeFolder;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Returns downloadUrl on success and null on any exception; onDownloadFinished treats null
         * as failure.
         */
        protected String downloadThemeInBackground(String... param) {
            try {

                if (connectionChecker.isConnected()) {
                    File file = new File(storageRoot + "" + com.jalletro.fencyframes.util.AppUtils.rootFolder + "" + com.jalletro.fencyframes.util.AppUtils.themesFolder + "" + themeFolder + "/temp/" + zipName);
                    // An existing temp zip skips the download. The URL is returned unless the
                    // download fails, so onPostExecute then unpacks that file.
                    if (!file.exists()) {
                        Log.e("Preview ", "Downloaded ... ");
                        buffer = new byte[1024];
                        url = new URL(downloadUrl);
                        connection = url.openConnection();
                        connection.connect();
                        // The server-reported length is the divisor for the progress percentage.
                        contentLength = connection.getContentLength();

                        inputStream = new BufferedInputStream(url.openStream());
                        outputStream = new FileOutputStream(getTempFilePath(zipName, themeFolder));
                        while (true) {
                            int bytesRead = inputStream.read(buffer);
                            // At end of stream the output is flushed and both streams closed
                            // before the count resets.
                            if (bytesRead == -1) {
                                outputStream.flush();
                                outputStream.close();
                                inputStream.close();
                                downloadedSoFar = 0;
                                break;
                            }
                            downloadedSoFar = downloadedSoFar + bytesRead;
                            // Multiplying before dividing keeps whole percents, and the long sum
                            // avoids int overflow: 512000 bytes of 2048000 gives 51200000 /
                            // 2048000 = 25.
                            publishProgress("" + (int) ((downloadedSoFar * 100) / contentLength));
                            outputStream.write(buffer, 0, bytesRead);
                        }
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                downloadedSoFar = 0;
                try {
                    inputStream.close();
                    outputStream.close();
                } catch (Exception e) {
                }
                return null;
            }
            return downloadUrl;
        }

        @SuppressLint("NewApi")
        protected void onDownloadFinished(String result) {
            super.onPostExecute(result);
            try {
                // context, kept from onCreateView, still serves after the screen has been left.
                notificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancelAll();
                // A failed download (null result) goes to the failure branch below.
                if (result == null) {
                    throw new IOException("Download failed: " + downloadUrl);
                }
                Intent notificationIntent = new Intent();
                PendingIntent pendingIntent = PendingIntent.getActivity(context
                        .getApplicationContext(), 0, notificationIntent, 0);
                notification = new Notification(R.drawable.ic_file_download, "Downloading file", System.currentTimeMillis());
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                notification.contentView = new RemoteViews(context.getApplicationContext().getPackageName(), R.layout.upload_completed);
                notification.contentIntent = pendingIntent;
                notification.contentView.setTextViewText(R.id.status_text, "Theme Downloading Successfully");
                notification.contentView.setTextViewText(R.id.Progress_status_text, "Downloaded : " + zipName.replace("%20", " "));
                String ns = Context.NOTIFICATION_SERVICE;
                notificationManager = (NotificationManager) context.getApplicationContext().getSystemService(ns);
                // The same id as the progress notification, so the completion notice replaces the
                // progress one.
                notificationManager.notify(android.R.attr.id, notification);
                themeDatabase.deleteDownloadRecord(themeId);
                // Drops the finished id from the head of the queue before any next download
                // begins.
                pendingThemes.remove(0);
                File zipFile = new File(storageRoot + "" + com.jalletro.fencyframes.util.AppUtils.rootFolder + "" + com.jalletro.fencyframes.util.AppUtils.themesFolder + "" + themeFolder + "/temp/" + zipName);
                // Unpacks into the theme folder next to temp, then deletes the temp zip.
                unzip(zipFile, storageRoot + "" + com.jalletro.fencyframes.util.AppUtils.rootFolder + "" + com.jalletro.fencyframes.util.AppUtils.themesFolder + "" + themeFolder + "/");
                zipFile.delete();
                themeDatabase.updateDownloadFlag("false", themeId);
                // The label switches to "Select", so the next tap opens the theme instead of
                // downloading it.
                downloadNowText.setText("Select");

                if (pendingThemes.size() > 0) {
                    // The next queued id becomes themeId and its frame is looked up. If the device
                    // is offline, the chain stops and the remaining rows stay in the table.
                    themeId = pendingThemes.get(0);
                    com.jalletro.fencyframes.model.Theme currentTheme = themeDatabase.getFrameById(themeId);
                    if (connectionChecker.isConnected()) {
                        String nextThemeFolder = currentTheme.getCategoryName();
                        String zipname = currentTheme.getFileName();
                        nextThemeFolder = nextThemeFolder.trim().replaceAll(" ", "%20");
                        zipname = zipname.trim().replaceAll(" ", "%20");
                        // Spaces become %20 in the URL and in the zip name passed along; the
                        // notification turns %20 back into spaces when it shows that name.
                        new ThemeDownloadTask(com.jalletro.fencyframes.util.ServerUrls.baseUrl + com.jalletro.fencyframes.util.AppUtils.themesPath +
                                nextThemeFolder + "/" + zipname, zipname.replace(".zip", ""), currentTheme.getCategoryName().replace(" ", "")).execute();
                    }
                } else {
                    Log.e("Test D", "Services Stop");
                    // An empty queue means everything has been downloaded, so the whole download
                    // table is cleared.
                    themeDatabase.clearDownloadRecords();
                }

            } catch (Exception ex) {
                // Any failure resets the button, the flag and the whole queue, then deletes the
                // temp zip, so a new tap downloads again. The inner catch ignores a failed delete.
                downloadNowText.setText("Download Now");
                themeDatabase.updateDownloadFlag("false", themeId);
                themeDatabase.clearDownloadRecords();
                try {
                    File zipFile = new File(storageRoot + "" + com.jalletro.fencyframes.util.AppUtils.rootFolder + "" + com.jalletro.fencyframes.util.AppUtils.themesFolder + "" + themeFolder + "/temp/" + zipName);
                    zipFile.delete();
                } catch (Exception e) {
                }
                ex.printStackTrace();
            }
        }

        /**
         * Posts a fresh notification for every progress update, under the same id, so one
         * notification updates in place with a progress bar out of 100 and a percent text.
         */
        protected void publishDownloadProgress(String... progress) {
            downloadProgress = Integer.parseInt(progress[0]);
            Intent notificationIntent = new Intent();
            PendingIntent pendingIntent = PendingIntent.getActivity(context
                    .getApplicationContext(), 0, notificationIntent, 0);
            notification = new Notification(R.drawable.ic_file_download, "Downloading file",
                    System.currentTimeMillis());
            // The ongoing flag stops the user from swiping the notification away; cancelAll in
            // onDownloadFinished removes it.
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            notification.contentView = new RemoteViews(context.getApplicationContext()
                    .getPackageName(), R.layout.upload_progress_bar);
            notification.contentIntent = pendingIntent;
            notification.contentView.setTextViewText(R.id.status_text, "Theme Downloading...");
            notification.contentView.setProgressBar(R.id.progressBar1, 100, downloadProgress, false);
            notification.contentView.setTextViewText(R.id.Progress_status_text, "Downloading : " + String.valueOf(downloadProgress) + "%");
            String ns = Context.NOTIFICATION_SERVICE;
            notificationManager = (NotificationManager) context.getApplicationContext().getSystemService(ns);
            notificationManager.notify(android.R.attr.id, notification);
        }

        @Override
        protected String doInBackground(String... strings) {
            // Forwards to downloadThemeInBackground, which reads the constructor fields.
            return downloadThemeInBackground(strings);
        }

        @Override
        @SuppressLint("NewApi")
        protected void onPostExecute(String s) {
            // Forwards to onDownloadFinished on the main thread.
            onDownloadFinished(s);
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // Receives the percent strings that publishProgress sends from the download loop.
            publishDownloadProgress(progress);
        }
    }
}
