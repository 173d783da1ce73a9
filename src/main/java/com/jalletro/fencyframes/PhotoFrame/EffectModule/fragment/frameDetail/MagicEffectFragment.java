/*
 * Builds a square photo-frame editor from a theme stored on external storage. It shows the theme's
 * background and frame images and stacks one filtered, masked copy of the user's crop for each
 * mask listed in the theme's def.json. onCreateView binds the views into static fields, parses the
 * masks and loads the background and frame. parseMasks then starts a chain of ApplyMaskTask runs:
 * each run builds one layer on the UI thread and starts the next run until the last mask. The two
 * adapters and the menu share that static state: a tile tap reloads layers and masks, and the edit
 * action captures a new crop and replaces this fragment with a fresh one.
 */
package com.jalletro.fencyframes.PhotoFrame.EffectModule.fragment.frameDetail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.FacebookSdk;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.jalletro.fencyframes.R;
import com.jalletro.fencyframes.MaskableFrameLayout.MaskableFrameLayout;
import com.jalletro.fencyframes.PhotoFrame.EffectModule.activities.MagicEffectFrameActivity;
import com.jalletro.fencyframes.PhotoFrame.EffectModule.fragment.FilterFragment.FinalImageFragment;
import com.jalletro.fencyframes.PhotoFrame.model.MaskConfig;
import com.jalletro.fencyframes.model.Theme;
import com.jalletro.fencyframes.data.FrameDatabaseAdapter;
import com.jalletro.fencyframes.listener.MaskTouchListener;
import com.jalletro.fencyframes.util.AppUtils;
import com.jalletro.fencyframes.util.DataHelper;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageAddBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageAlphaBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorDodgeBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDarkenBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDifferenceBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDissolveBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDivideBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExclusionBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHardLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLightenBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLinearBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLuminosityBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMultiplyBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSoftLightBlendFilter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Nearly all state is static, so the static helpers, both adapters and ApplyMaskTask reach the
 * views without a reference to the fragment. Each onCreateView overwrites those statics, so the
 * static code always acts on the views of the newest instance to create its view.
 */
public class MagicEffectFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {
    /**
     * Incremented on every click handled by onClick, before the view id is checked.
     */
    public static int clickCount = 1;
    /**
     * Set to 1 by a category tap in CategoryAdapter, while that category's theme list is showing,
     * and back to 0 by the done action.
     */
    public static int categoryState = 0;
    /**
     * The main data panel and the download panel, bound in initViews.
     */
    public static RelativeLayout frameMainLayout;
    public static RelativeLayout downloadFragmentLayout;
    /**
     * One MaskConfig per entry of the theme's "Masks" array, in file order. parseMasks rebuilds
     * it, and each ApplyMaskTask run reads the entry at selectedMaskIndex.
     */
    static ArrayList<MaskConfig> maskList;
    /**
     * Each of these fields holds the last filter of its kind built by ApplyMaskTask; every mask
     * that enables that effect replaces it.
     */
    public static GPUImagePixelationFilter pixelationFilter;
    public static GPUImageSepiaToneFilter sepiaFilter;
    public static GPUImageMonochromeFilter monochromeFilter;
    public static GPUImagePosterizeFilter posterizeFilter;
    /**
     * Index of the mask the current ApplyMaskTask run builds. onMasksApplied moves it up by one
     * after each run and sets it back to 0 after the last, so the next chain starts at the first
     * mask.
     */
    public static int selectedMaskIndex = 0;
    /**
     * The category panel and the theme panel that transitionViews swaps. Tapping a category slides
     * the first out and the second in, and the done action reverses this.
     */
    public static LinearLayout stickerCategoryLayout;
    public static LinearLayout stickerCategoryDataLayout;
    /**
     * Supplies the current category, the theme name and the key that readFileContent strips. Every
     * theme path in this class is built from it.
     */
    public static DataHelper themeStorage;
    /**
     * Container that ApplyMaskTask fills with one masked layer per mask, in mask order. It is
     * emptied before a new theme or crop is loaded.
     */
    public static RelativeLayout magicEffectLayout;
    /**
     * A new group is made for each mask and holds only that mask's enabled effects, in the order
     * ApplyMaskTask adds them.
     */
    public static GPUImageFilterGroup filterGroup;
    public static GPUImageGaussianBlurFilter blurFilter;
    /**
     * The menu items are kept static so that CategoryAdapter can switch from next to done without
     * a reference to the fragment.
     */
    public static MenuItem nextMenuItem;
    public static MenuItem doneMenuItem;
    public static MenuItem editMenuItem;
    private static RelativeLayout gpuLayout;
    /**
     * Runs a mask's filter group over the crop so the result can be captured as that mask's layer
     * image. onMasksApplied hides it once the chain ends.
     */
    private static GPUImageView gpuImageView;
    private static RelativeLayout editViewLayout;
    private static ImageView backgroundImageView;
    static ImageView frameImageView;
    static ImageView frameMainImageView;
    static JSONObject currentMaskJson;
    /**
     * Read once, when the class is loaded. Every theme path starts with this root.
     */
    private static String externalStoragePath = Environment.getExternalStorageDirectory().toString();
    /**
     * Set in onCreateView. The static helpers use it as the context for the dialog, the
     * animations, inflating and runOnUiThread, so it must be set before any of them runs.
     */
    private static Activity hostActivity;
    /**
     * Only one dialog is referenced at a time. showProgress replaces the reference, and
     * dismissProgress closes whichever dialog is referenced when its delay ends.
     */
    private static ProgressDialog progressDialog;
    /**
     * The composed preview. loadLayers gives it the square size, and its drawing cache becomes
     * AppUtils.selectedBitmap on the next action.
     */
    private static RelativeLayout finalImageLayout;
    /**
     * Shared by transitionViews and animateIn, and each call overwrites it with a newly loaded
     * animation.
     */
    private static Animation animation;
    /**
     * Both come from the display width in initViews, so every layer, texture, frame and mask is
     * drawn on one square. For example, a display 1080 px wide gives a 1080 x 1080 square.
     */
    static int screenWidth;
    static int screenHeight;
    static LinearLayout supplierLayout;
    static LinearLayout supplierCategoryLayout;
    /**
     * categoryId is the tapped category tile's position as text, for example "2". It and
     * categoryName go into the ThemeListFragment arguments as CID and CName.
     */
    static String categoryId;
    static String categoryName;
    /**
     * Despite the names, themeRecyclerView shows the category tiles built by loadThemeCategories,
     * and categoryRecyclerView shows one category's theme tiles built by loadStickers.
     */
    static RecyclerView themeRecyclerView;
    static RecyclerView categoryRecyclerView;
    /**
     * mainImageView shows AppUtils.sourceBitmap while editing. editImageView's icon switches back
     * to the edit drawable when editing ends.
     */
    ImageView mainImageView;
    FrameDatabaseAdapter themeDatabase;
    ImageView editImageView;
    LinearLayoutManager linearLayoutManager;
    /**
     * 0 while the effect preview is showing, and 1 while the crop is being edited. action_edit
     * switches between the two.
     */
    int editState = 0;

    // Multiplies the bitmap's alpha by the given value (0-255).
    public static Bitmap applyAlphaToBitmap(Bitmap overlay, int alpha) {
        Bitmap bmpMaskResult = overlay;
        // Canvas needs a mutable bitmap. A mutable input is changed in place and returned as the
        // same object; an immutable one is first copied to a mutable ARGB_8888 bitmap.
        if (!bmpMaskResult.isMutable()) {
            bmpMaskResult = bmpMaskResult.copy(Bitmap.Config.ARGB_8888, true);
        }
        Canvas cMask = new Canvas(bmpMaskResult);
        // Only the low 8 bits are kept, and they become the alpha byte of a colour whose RGB is
        // zero. For example, 128 gives 0x80000000, and 300 acts as 44 because 300 & 0xFF = 44.
        int intAlpha = (alpha & 0xFF) << 24;
        // DST_IN keeps the bitmap's colours and multiplies each pixel's alpha by the colour's
        // alpha over 255. With 128, an opaque pixel ends at alpha 128 and a pixel at 200 ends near
        // 100; with 0, everything becomes transparent.
        cMask.drawColor(intAlpha, PorterDuff.Mode.DST_IN);
        return bmpMaskResult;
    }

    /**
     * Stretches the source to exactly newWidth x newHeight without keeping its proportions. It
     * draws the source through a scale matrix, with bitmap filtering, into a new ARGB_8888 bitmap
     * and leaves the source untouched. For example, 1080 x 720 scaled to 540 x 540 gives scaleX
     * 0.5 and scaleY 0.75.
     */
    public static Bitmap scaleBitmap(Bitmap bitmapToScale, int newWidth, int newHeight) {
        Bitmap scaledBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        // The float cast keeps the ratio fractional. With int division, any shrink would give a
        // scale of 0.
        float scaleX = newWidth / (float) bitmapToScale.getWidth();
        float scaleY = newHeight / (float) bitmapToScale.getHeight();
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(scaleX, scaleY, 0, 0);
        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(bitmapToScale, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        return scaledBitmap;
    }

    /**
     * Returns the text of the current theme's def.json, or null if any step throws. The path is
     * the storage root, rootFolder, themesFolder, the category, "/", the theme name with ".zip"
     * removed, then "/def.json". For example, theme "Rose.zip" in category "LoveFrames" gives
     * .../LoveFrames/Rose/def.json.
     */
    public static String readDefinitionJson() {
        try {
            File defFile = new File(externalStoragePath + AppUtils.rootFolder + AppUtils.themesFolder + themeStorage.getCategory() + "/" + themeStorage.getThemeName().replace(".zip", "") + "/def.json");
            FileInputStream fis = new FileInputStream(defFile);
            // The buffer is sized from available() and filled by one read, then decoded as UTF-8.
            // The whole file is expected to arrive in that single read.
            int size = fis.available();
            byte[] buffer = new byte[size];
            fis.read(buffer);
            fis.close();
            return new String(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            // A null result makes the JSON parse in parseMasks fail, which leaves the mask list
            // empty.
            return null;
        }
    }

    /**
     * Slides hideView out with the fast bottom-back animation. Only when that animation ends is
     * hideView hidden and showView brought in, so the two panels never move at the same time. Used
     * to swap between the category list and one category's theme list.
     */
    public static void transitionViews(final View hideView, final View showView) {
        animation = AnimationUtils.loadAnimation(hostActivity, R.anim.holder_bottom_back_fast);
        hideView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removes this animation's own listener, not that of a newer one stored in the
                // shared static field since.
                animation.setAnimationListener(null);
                hideView.clearAnimation();
                hideView.setVisibility(View.GONE);
                // showView starts its entry animation in animateIn and is made visible right
                // after.
                animateIn(showView);
                showView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Places the theme's full-size images below and above the mask layers: bg.txt becomes the
     * background and f1.txt the frame. Each file is Base64 text that readFileContent returns with
     * the key stripped; it is then decoded and stretched to the square. The argument names the
     * theme folder, while the category folder always comes from themeStorage. A missing file hides
     * its view, so no image from an earlier theme stays on screen.
     */
    public static void loadLayers(String category) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            RelativeLayout.LayoutParams previewLayoutParams = new RelativeLayout.LayoutParams(
                    screenWidth,
                    screenHeight
            );
            // The preview container gets the same square as every layer, so its drawing cache
            // covers exactly the composed image.
            finalImageLayout.setLayoutParams(previewLayoutParams);
            // The background and the frame each have their own try, so a bad bg.txt does not stop
            // the frame from loading, and the reverse.
            try {
                File backgroundFile = new File(externalStoragePath + AppUtils.rootFolder + AppUtils.themesFolder + themeStorage.getCategory() + "/" + category.replace(".zip", "") + "/bg.txt");
                if (backgroundFile.exists()) {
                    RelativeLayout.LayoutParams backgroundLayoutParams = new RelativeLayout.LayoutParams(
                            screenWidth,
                            screenHeight
                    );
                    // The key must be stripped before Base64.decode sees the text; readFileContent
                    // does that on the path given here.
                    byte[] decodedBackgroundData = Base64.decode(readFileContent(externalStoragePath + AppUtils.rootFolder + AppUtils.themesFolder + themeStorage.getCategory() + "/" + category.replace(".zip", "") + "/bg.txt"), Base64.DEFAULT);
                    // The ARGB_8888 option asks for a decode with an alpha channel, so transparent
                    // parts of the image can stay transparent.
                    Bitmap backgroundBitmap = BitmapFactory.decodeByteArray(decodedBackgroundData, 0, decodedBackgroundData.length, options);
                    // The image is stretched, not cropped, so the background fills the whole
                    // square whatever its own proportions.
                    backgroundBitmap = scaleBitmap(backgroundBitmap, screenWidth, screenHeight);
                    backgroundImageView.setVisibility(View.VISIBLE);
                    backgroundImageView.setLayoutParams(backgroundLayoutParams);
                    backgroundImageView.setImageBitmap(backgroundBitmap);
                } else {
                    backgroundImageView.setVisibility(View.GONE);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            try {
                File frameFile = new File(externalStoragePath + AppUtils.rootFolder + AppUtils.themesFolder + themeStorage.getCategory() + "/" + category.replace(".zip", "") + "/f1.txt");
                if (frameFile.exists()) {
                    RelativeLayout.LayoutParams frameLayoutParams = new RelativeLayout.LayoutParams(
                            screenWidth,
                            screenHeight
                    );
                    byte[] decodedFrameData = Base64.decode(readFileContent(externalStoragePath + AppUtils.rootFolder + AppUtils.themesFolder + themeStorage.getCategory() + "/" + category.replace(".zip", "") + "/f1.txt"), Base64.DEFAULT);
                    Bitmap frameBitmap = BitmapFactory.decodeByteArray(decodedFrameData, 0, decodedFrameData.length, options);
                    frameBitmap = scaleBitmap(frameBitmap, screenWidth, screenHeight);
                    frameImageView.setVisibility(View.VISIBLE);
                    // The same scaled frame is given to two views. action_edit shows and hides
                    // only frameImageView, so frameMainImageView stays as loadLayers left it.
                    frameMainImageView.setVisibility(View.VISIBLE);
                    frameImageView.setLayoutParams(frameLayoutParams);
                    frameImageView.setImageBitmap(frameBitmap);
                    frameMainImageView.setLayoutParams(new RelativeLayout.LayoutParams(
                            screenWidth,
                            screenHeight
                    ));
                    frameMainImageView.setImageBitmap(frameBitmap);
                } else {
                    frameMainImageView.setVisibility(View.GONE);
                    frameImageView.setVisibility(View.GONE);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            // The dialog closes 1000 ms after the background and frame are set, whether or not the
            // mask chain has ended. onMasksApplied schedules its own dismissal.
            MagicEffectFragment.dismissProgress();
        } catch (Exception exception) {
            // An exception outside the two inner tries skips the dismissal scheduled above as
            // well.
            exception.printStackTrace();
        }
    }

    /**
     * Makes a new dialog on every call and stores it as the one dismissProgress closes. It cannot
     * be cancelled with back or by touching outside, so it stays up until dismissProgress runs.
     * hostActivity must already be set.
     */
    public static void showProgress() {
        progressDialog = new ProgressDialog(hostActivity);
        progressDialog.setMessage("Please Wait ...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Makes the layout's toolbar the support action bar of the activity in
     * MagicEffectFrameActivity.instance, so the items from onCreateOptionsMenu appear on it, with
     * white title text.
     */
    private void setupToolbar(View rootView) {
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        MagicEffectFrameActivity.instance.setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
    }

    /**
     * Starts the first ApplyMaskTask 1000 ms later on the calling thread's looper, so the caller
     * returns first. The task takes no input: it reads maskList, selectedMaskIndex, themeStorage
     * and the views from the static fields.
     */
    public static void scheduleMaskTask(String category) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // new Handler() binds to the current thread's Looper, so this must run on a looper
            // thread; parseMasks's callers here run on the UI thread.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    try {
                        // AsyncTask.execute has to be called on the UI thread, and the Handler
                        // delivers this run there when scheduling happened on it. A fresh task
                        // object is made because an AsyncTask runs only once.
                        new ApplyMaskTask().execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 2 * 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a whole text file as UTF-8 and returns it with every match of the stored key removed;
     * every caller Base64-decodes the result. If the file cannot be read, content stays null and
     * replaceAll throws. That exception comes out of this method and is caught by the caller's own
     * try.
     */
    public static String readFileContent(String path) {
        String content = null;
        try {
            FileInputStream fis = new FileInputStream(path);
            int size = fis.available();
            byte[] buffer = new byte[size];
            fis.read(buffer);
            fis.close();
            content = new String(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The stored key is removed from the file content before it is decoded.
        String key = themeStorage.getFileKey().toString().trim();
        new StringBuilder().append("\n").append(key + "\r\n");
        // replaceAll treats the key as a regular expression, so characters with regex meaning act
        // as patterns and not as literals. Every match anywhere in the text is removed, not just
        // the first.
        content = content.replaceAll(key.toString(), "");
        return content;
    }

    /**
     * Closes the dialog referenced by progressDialog 1000 ms later, on the calling thread's
     * looper. Any exception from dismiss, for example when no dialog was ever shown, is ignored.
     * loadLayers and the end of the mask chain both call it, so one dialog can receive two
     * dismissals.
     */
    public static void dismissProgress() {
        try {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                    }
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the background view on its own, ahead of initViews, because loadLayers later shows,
     * hides and fills it.
     */
    private void bindBackground(View rootView) {
        backgroundImageView = (ImageView) rootView.findViewById(R.id.imgBgMain);
    }

    /**
     * Opens the progress dialog and binds the lists, panels and supplier rows. It then reads the
     * screen width, binds the image views, sizes the GPU and edit containers to the square, starts
     * the banner ad and finally parses the masks, which schedules the layer chain. Everything from
     * the width read on is in one try, so an exception there also skips parseMasks.
     */
    private void initViews(View rootView) {
        showProgress();
        themeRecyclerView = (RecyclerView) rootView.findViewById(R.id.Theme_recycler_view);
        categoryRecyclerView = (RecyclerView) rootView.findViewById(R.id.Theme_recycler_view_Category);
        frameMainLayout = (RelativeLayout) rootView.findViewById(R.id.FrameMainFragmentData);
        downloadFragmentLayout = (RelativeLayout) rootView.findViewById(R.id.DownloadFragment);

        supplierLayout = (LinearLayout) rootView.findViewById(R.id.LL_Supplier);
        supplierCategoryLayout = (LinearLayout) rootView.findViewById(R.id.LL_SupplierCategory);
        stickerCategoryLayout = (LinearLayout) rootView.findViewById(R.id.StickerCategory);
        stickerCategoryDataLayout = (LinearLayout) rootView.findViewById(R.id.StickerCategoryData);
        try {
            // getWidth on the default display gives the width in pixels. Height is set equal to
            // it, so the editor works on a square as wide as the screen.
            screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
            screenHeight = screenWidth;
            editImageView = (ImageView) rootView.findViewById(R.id.imgEdit);
            mainImageView = (ImageView) rootView.findViewById(R.id.imgMain);
            frameImageView = (ImageView) rootView.findViewById(R.id.imgframe);
            frameMainImageView = (ImageView) rootView.findViewById(R.id.imgframeMain);
            // Clicks on this icon go to onClick, which handles only the two supplier ids, so such
            // a click just increments clickCount.
            editImageView.setOnClickListener(this);
            magicEffectLayout = (RelativeLayout) rootView.findViewById(R.id.RL_MagicEffect);
            // Drawing caches are enabled and built once here. action_next later reads
            // finalImageLayout's cache to hand the finished image on.
            magicEffectLayout.setDrawingCacheEnabled(true);
            magicEffectLayout.buildDrawingCache();
            gpuLayout = (RelativeLayout) rootView.findViewById(R.id.RL_GPU);
            RelativeLayout.LayoutParams gpuLayoutParams = new RelativeLayout.LayoutParams(
                    screenWidth,
                    screenHeight
            );
            gpuLayout.setLayoutParams(gpuLayoutParams);
            gpuLayout.setDrawingCacheEnabled(true);
            gpuLayout.buildDrawingCache();
            // Starts with an empty list, and parseMasks below replaces it with a new one.
            maskList = new ArrayList<>();
            gpuImageView = (GPUImageView) rootView.findViewById(R.id.GPUImageViewCroppedImage);
            finalImageLayout = (RelativeLayout) rootView.findViewById(R.id.FL_ImageFinal);
            finalImageLayout.setDrawingCacheEnabled(true);
            finalImageLayout.buildDrawingCache();
            editViewLayout = (RelativeLayout) rootView.findViewById(R.id.RL_EditView);
            RelativeLayout.LayoutParams editLayoutParams = new RelativeLayout.LayoutParams(
                    screenWidth,
                    screenHeight
            );
            editViewLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                    screenWidth,
                    screenHeight
            ));
            // The edit view stays hidden until action_edit shows it.
            editViewLayout.setVisibility(View.GONE);
            // The banner AdView is created in code and placed into adViewContainer only when an ad
            // has loaded, so nothing is added while it loads or if loading fails.
            final RelativeLayout adContainer = (RelativeLayout) rootView.findViewById(R.id.adViewContainer);
            final AdView adView = new AdView(getActivity());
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
                        // addView throws if the view already has a parent, so the container is
                        // emptied first. A second onAdLoaded call can then re-add the same AdView
                        // without an exception.
                        adContainer.removeAllViews();
                        adContainer.addView(adView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            supplierLayout.setOnClickListener(this);
            supplierCategoryLayout.setOnClickListener(this);
            // Runs last, after every view is bound, because the chain it schedules uses
            // gpuImageView, magicEffectLayout and the square size.
            parseMasks();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills categoryRecyclerView with the themes of one category: each subfolder of rootFolder +
     * "PhotoFrame/" + category, except "temp", becomes a Theme. If the folder is missing,
     * listFiles returns null and the list keeps its old adapter. CategoryAdapter calls it when a
     * category tile is tapped.
     */
    public static void loadStickers(String category) {
        File stickerDir = new File(Environment.getExternalStorageDirectory().toString() + AppUtils.rootFolder + "PhotoFrame/" + category);
        File[] files = stickerDir.listFiles();
        ArrayList<Theme> categories = new ArrayList<>();
        if (files != null) {
            for (File file : files) {
                // Plain files in the category folder are skipped; only folders count as themes.
                if (file.isDirectory() && !file.getName().equals("temp")) {
                    categories.add(new Theme(category, file.getName()));
                    Log.e("DirName :", "" + file.getName());
                }
            }
            // StickerAdapter adds a trailing plus tile, so a category with no themes still shows
            // one tile that opens ThemeListFragment.
            categoryRecyclerView.setLayoutManager(new LinearLayoutManager(hostActivity, LinearLayoutManager.HORIZONTAL, false));
            categoryRecyclerView.setItemAnimator(new DefaultItemAnimator());
            categoryRecyclerView.setAdapter(new StickerAdapter(categories, hostActivity));
        }
    }

    /**
     * Plays the fast bottom-in animation on the view and clears it when it ends. transitionViews
     * calls it for the panel that comes in.
     */
    private static void animateIn(final View view) {
        animation = AnimationUtils.loadAnimation(hostActivity, R.anim.holder_bottom_fast);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animation.setAnimationListener(null);
                view.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Rebuilds maskList from the "Masks" array of def.json, one MaskConfig per entry in file
     * order, then schedules the mask chain. Each effect block is read in its own try, so a missing
     * or malformed block leaves that effect's setters uncalled and does not affect the others.
     * Status strings are stored as written; ApplyMaskTask later treats only "ON" as enabled.
     */
    private static void parseMasks() {
        try {
            maskList = new ArrayList<>();
            if (maskList.size() > 0) {
                maskList.clear();
            }
            // A null from readDefinitionJson or a missing "Masks" key throws here and goes to the
            // outer catch, with the list still empty.
            JSONArray masksArray = (new JSONObject(readDefinitionJson())).getJSONArray("Masks");
            for (int i = 0; i < masksArray.length(); i++) {
                // The entry is stored in the static currentMaskJson, and every block below reads
                // from it.
                currentMaskJson = masksArray.getJSONObject(i);
                MaskConfig maskConfig = new MaskConfig();
                try {
                    // Status and Value are read in one try, Status first. If Value is missing,
                    // Status is already set and the value stays unset.
                    maskConfig.setBlurStatus(currentMaskJson.getJSONObject("Blur").getString("Status"));
                    maskConfig.setBlurValue(currentMaskJson.getJSONObject("Blur").getString("Value"));
                } catch (Exception e) {
                }
                try {
                    maskConfig.setPixelationStatus(currentMaskJson.getJSONObject("Pixelation").getString("Status"));
                    maskConfig.setPixelationValue(currentMaskJson.getJSONObject("Pixelation").getString("Value"));
                } catch (Exception e2) {
                }
                try {
                    maskConfig.setSepiaStatus(currentMaskJson.getJSONObject("Sepia").getString("Status"));
                } catch (Exception e2) {
                }
                try {
                    maskConfig.setGrayscaleStatus(currentMaskJson.getJSONObject("Grayscale").getString("Status"));
                } catch (Exception e2) {
                }
                try {
                    maskConfig.setMonochromeStatus(currentMaskJson.getJSONObject("Monochrome").getString("Status"));
                } catch (Exception e2) {
                }
                try {
                    maskConfig.setSketchStatus(currentMaskJson.getJSONObject("Sketch").getString("Status"));
                } catch (Exception e2) {
                }
                try {
                    // MaskName names the mask image file, <MaskName>.txt in the theme folder, that
                    // ApplyMaskTask reads.
                    maskConfig.setMaskName(currentMaskJson.getString("MaskName"));
                } catch (Exception e2) {
                }
                try {
                    maskConfig.setPosterizeStatus(currentMaskJson.getJSONObject("Posterize").getString("Status"));
                    maskConfig.setPosterizeValue(currentMaskJson.getJSONObject("Posterize").getString("Value"));
                } catch (Exception e2) {
                }
                try {
                    maskConfig.setCurveStatus(currentMaskJson.getJSONObject("Curve").getString("Status"));
                    maskConfig.setCurveFile(currentMaskJson.getJSONObject("Curve").getString("DefaultFile"));
                } catch (Exception e2) {
                }
                // Each blend block carries Status, Opacity (the 0-255 alpha later passed to
                // applyAlphaToBitmap) and DefaultFile (a texture file name without ".txt"). They
                // are set in that order, so a missing later key keeps the earlier values.
                try {
                    maskConfig.setDifferenceStatus(currentMaskJson.getJSONObject("BlendDifference").getString("Status"));
                    maskConfig.setDifferenceOpacity(currentMaskJson.getJSONObject("BlendDifference").getString("Opacity"));
                    maskConfig.setDifferenceFile(currentMaskJson.getJSONObject("BlendDifference").getString("DefaultFile"));
                } catch (Exception e2) {
                }
                try {
                    maskConfig.setColorBurnStatus(currentMaskJson.getJSONObject("BlendColorBurn").getString("Status"));
                    maskConfig.setColorBurnOpacity(currentMaskJson.getJSONObject("BlendColorBurn").getString("Opacity"));
                    maskConfig.setColorBurnFile(currentMaskJson.getJSONObject("BlendColorBurn").getString("DefaultFile"));
                } catch (Exception e2) {
                }
                try {
                    maskConfig.setDodgeStatus(currentMaskJson.getJSONObject("BlendDodge").getString("Status"));
                    maskConfig.setDodgeOpacity(currentMaskJson.getJSONObject("BlendDodge").getString("Opacity"));
                    maskConfig.setDodgeFile(currentMaskJson.getJSONObject("BlendDodge").getString("DefaultFile"));
                } catch (Exception e2) {
                }
                try {
                    maskConfig.setDarkenStatus(currentMaskJson.getJSONObject("BlendDarken").getString("Status"));
                    maskConfig.setDarkenOpacity(currentMaskJson.getJSONObject("BlendDarken").getString("Opacity"));
                    maskConfig.setDarkenFile(currentMaskJson.getJSONObject("BlendDarken").getString("DefaultFile"));
                } catch (Exception e2) {
                }
                try {
                    // The dissolve block is looked up under "BlendDisolve", spelled exactly so,
                    // and def.json must use that spelling for dissolve to be read.
                    maskConfig.setDissolveStatus(currentMaskJson.getJSONObject("BlendDisolve").getString("Status"));
                    maskConfig.setDissolveOpacity(currentMaskJson.getJSONObject("BlendDisolve").getString("Opacity"));
                    maskConfig.setDissolveFile(currentMaskJson.getJSONObject("BlendDisolve").getString("DefaultFile"));
                } catch (Exception e2) {
                }
                try {
                    maskConfig.setExclusionStatus(currentMaskJson.getJSONObject("BlendExclusion").getString("Status"));
                    maskConfig.setExclusionOpacity(currentMaskJson.getJSONObject("BlendExclusion").getString("Opacity"));
                    maskConfig.setExclusionFile(currentMaskJson.getJSONObject("BlendExclusion").getString("DefaultFile"));
                } catch (Exception e2) {
                }
                try {
                    maskConfig.setHardLightStatus(currentMaskJson.getJSONObject("BlendHardLight").getString("Status"));
                    maskConfig.setHardLightOpacity(currentMaskJson.getJSONObject("BlendHardLight").getString("Opacity"));
                    maskConfig.setHardLightFile(currentMaskJson.getJSONObject("BlendHardLight").getString("DefaultFile"));
                } catch (Exception e2) {
                }
                try {
                    maskConfig.setLightenStatus(currentMaskJson.getJSONObject("BlendLighten").getString("Status"));
                    maskConfig.setLightenOpacity(currentMaskJson.getJSONObject("BlendLighten").getString("Opacity"));
                    maskConfig.setLightenFile(currentMaskJson.getJSONObject("BlendLighten").getString("DefaultFile"));
                } catch (Exception e2) {
                }
                try {
                    maskConfig.setAddStatus(currentMaskJson.getJSONObject("BlendAdd").getString("Status"));
                    maskConfig.setAddOpacity(currentMaskJson.getJSONObject("BlendAdd").getString("Opacity"));
                    maskConfig.setAddFile(currentMaskJson.getJSONObject("BlendAdd").getString("DefaultFile"));
                } catch (Exception e2) {
                }
                try {
                    maskConfig.setDivideStatus(currentMaskJson.getJSONObject("BlendDivide").getString("Status"));
                    maskConfig.setDivideOpacity(currentMaskJson.getJSONObject("BlendDivide").getString("Opacity"));
                    maskConfig.setDivideFile(currentMaskJson.getJSONObject("BlendDivide").getString("DefaultFile"));
                } catch (Exception e2) {
                }
                try {
                    maskConfig.setMultiplyStatus(currentMaskJson.getJSONObject("BlendMultiply").getString("Status"));
                    maskConfig.setMultiplyOpacity(currentMaskJson.getJSONObject("BlendMultiply").getString("Opacity"));
                    maskConfig.setMultiplyFile(currentMaskJson.getJSONObject("BlendMultiply").getString("DefaultFile"));
                } catch (Exception e2) {
                }
                try {
                    maskConfig.setOverlayStatus(currentMaskJson.getJSONObject("BlendOverlay").getString("Status"));
                    maskConfig.setOverlayOpacity(currentMaskJson.getJSONObject("BlendOverlay").getString("Opacity"));
                    maskConfig.setOverlayFile(currentMaskJson.getJSONObject("BlendOverlay").getString("DefaultFile"));
                } catch (Exception e2) {
                }
                try {
                    maskConfig.setScreenStatus(currentMaskJson.getJSONObject("BlendScreen").getString("Status"));
                    maskConfig.setScreenOpacity(currentMaskJson.getJSONObject("BlendScreen").getString("Opacity"));
                    maskConfig.setScreenFile(currentMaskJson.getJSONObject("BlendScreen").getString("DefaultFile"));
                } catch (Exception e2) {
                }
                try {
                    maskConfig.setAlphaStatus(currentMaskJson.getJSONObject("BlendAlpha").getString("Status"));
                    maskConfig.setAlphaOpacity(currentMaskJson.getJSONObject("BlendAlpha").getString("Opacity"));
                    maskConfig.setAlphaFile(currentMaskJson.getJSONObject("BlendAlpha").getString("DefaultFile"));
                } catch (Exception e2) {
                }
                try {
                    maskConfig.setColorStatus(currentMaskJson.getJSONObject("BlendColor").getString("Status"));
                    maskConfig.setColorOpacity(currentMaskJson.getJSONObject("BlendColor").getString("Opacity"));
                    maskConfig.setColorFile(currentMaskJson.getJSONObject("BlendColor").getString("DefaultFile"));
                } catch (Exception e2) {
                }
                try {
                    maskConfig.setHueStatus(currentMaskJson.getJSONObject("BlendHue").getString("Status"));
                    maskConfig.setHueOpacity(currentMaskJson.getJSONObject("BlendHue").getString("Opacity"));
                    maskConfig.setHueFile(currentMaskJson.getJSONObject("BlendHue").getString("DefaultFile"));
                } catch (Exception e2) {
                }
                try {
                    maskConfig.setSaturationStatus(currentMaskJson.getJSONObject("BlendSaturation").getString("Status"));
                    maskConfig.setSaturationOpacity(currentMaskJson.getJSONObject("BlendSaturation").getString("Opacity"));
                    maskConfig.setSaturationFile(currentMaskJson.getJSONObject("BlendSaturation").getString("DefaultFile"));
                } catch (Exception e2) {
                }
                try {
                    maskConfig.setLuminosityStatus(currentMaskJson.getJSONObject("BlendLuminosity").getString("Status"));
                    maskConfig.setLuminosityOpacity(currentMaskJson.getJSONObject("BlendLuminosity").getString("Opacity"));
                    maskConfig.setLuminosityFile(currentMaskJson.getJSONObject("BlendLuminosity").getString("DefaultFile"));
                } catch (Exception e2) {
                }

                try {
                    maskConfig.setLinearBurnStatus(currentMaskJson.getJSONObject("BlendLinearBurn").getString("Status"));
                    maskConfig.setLinearBurnOpacity(currentMaskJson.getJSONObject("BlendLinearBurn").getString("Opacity"));
                    maskConfig.setLinearBurnFile(currentMaskJson.getJSONObject("BlendLinearBurn").getString("DefaultFile"));
                } catch (Exception e2) {
                }

                try {
                    maskConfig.setSoftLightStatus(currentMaskJson.getJSONObject("BlendSoftLight").getString("Status"));
                    maskConfig.setSoftLightOpacity(currentMaskJson.getJSONObject("BlendSoftLight").getString("Opacity"));
                    maskConfig.setSoftLightFile(currentMaskJson.getJSONObject("BlendSoftLight").getString("DefaultFile"));
                } catch (Exception e2) {
                }

                try {
                    maskConfig.setSubtractStatus(currentMaskJson.getJSONObject("BlendSubtract").getString("Status"));
                    maskConfig.setSubtractOpacity(currentMaskJson.getJSONObject("BlendSubtract").getString("Opacity"));
                    maskConfig.setSubtractFile(currentMaskJson.getJSONObject("BlendSubtract").getString("DefaultFile"));
                } catch (Exception e2) {
                }
                // The config is added whether or not any block was read, so every array entry
                // counts as a mask and gets its own task run.
                maskList.add(maskConfig);
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        try {
            // Called outside the parse try, so the chain, with onMasksApplied's dismissal and
            // hiding of the GPU view, runs even when no mask was parsed.
            MagicEffectFragment.scheduleMaskTask(themeStorage.getThemeName());
        } catch (Exception e4) {
            e4.printStackTrace();
        }
    }

    /**
     * Fills themeRecyclerView with one tile per category folder under rootFolder + "PhotoFrame",
     * each previewed by one theme folder inside it. Folders named "temp" are skipped at both
     * levels.
     */
    public void loadThemeCategories() {
        String rootPath = Environment.getExternalStorageDirectory().toString();
        File themeDir = new File(rootPath + AppUtils.rootFolder + "PhotoFrame");
        File[] files = themeDir.listFiles();
        ArrayList<Theme> categories = new ArrayList<>();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory() && !file.getName().equals("temp")) {
                    File localFiles = new File(rootPath + AppUtils.rootFolder + "PhotoFrame" + "/" + file.getName());
                    // A category folder that is empty, or holds only "temp" (left by a failed
                    // download), has no theme to show, so it gets no tile.
                    File[] localFileEnteries = localFiles.listFiles();
                    if (localFileEnteries.length == 0 || localFileEnteries.length == 1 && localFileEnteries[0].getName().equals("temp")) {
                        continue;
                    }

                    // If "temp" is the first entry, the second one previews the category; for
                    // example [temp, Rose] gives Theme(category, "Rose"). File.listFiles
                    // guarantees no order, so which theme previews a category can vary between
                    // runs.
                    if (localFileEnteries[0].getName().equals("temp")) {
                        categories.add(new Theme(file.getName(), localFileEnteries[1].getName()));
                    } else {
                        categories.add(new Theme(file.getName(), localFileEnteries[0].getName()));
                    }
                }
            }
            // CategoryAdapter adds a trailing plus tile that opens PhotoFrameFragment.
            linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            themeRecyclerView.setLayoutManager(linearLayoutManager);
            themeRecyclerView.setAdapter(new CategoryAdapter(categories, hostActivity));
        }
    }

    /**
     * Handles the two supplier rows. LL_Supplier adds PhotoFrameFragment over MainContainer, and
     * LL_SupplierCategory adds ThemeListFragment with the current category id and name. Both use
     * add with the back stack, so this editor stays underneath and back returns to it.
     */
    @Override
    public void onClick(View v) {
        clickCount++;
        FragmentManager supportFragmentManager = this.getFragmentManager();
        switch (v.getId()) {
            case R.id.LL_Supplier:
                PhotoFrameFragment photoFrameFragment = new PhotoFrameFragment();
                supportFragmentManager.beginTransaction().add(R.id.MainContainer, photoFrameFragment).addToBackStack(null).commit();
                break;
            case R.id.LL_SupplierCategory:
                Bundle bundle = new Bundle();
                bundle.putString("CID", categoryId);
                bundle.putString("CName", categoryName);
                ThemeListFragment themeFragment = new ThemeListFragment();
                supportFragmentManager.beginTransaction().add(R.id.MainContainer, themeFragment).addToBackStack(null).commit();
                // commit() only schedules the transaction, so arguments set right after it are in
                // place before ThemeListFragment is attached.
                themeFragment.setArguments(bundle);
                break;
        }
    }

    /**
     * Replaces any existing items with those of xpro_main_menu and keeps next, done and edit in
     * static fields for the adapters and onOptionsItemSelected. Done starts hidden and shows only
     * while a category's theme list is open.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        inflater.inflate(R.menu.xpro_main_menu, menu);
        nextMenuItem = menu.findItem(R.id.action_next);
        doneMenuItem = menu.findItem(R.id.action_done);
        editMenuItem = menu.findItem(R.id.action_edit);
        doneMenuItem.setVisible(false);
    }

    /**
     * The order matters. themeStorage and hostActivity are set before any helper reads them, and
     * initViews binds the views that loadThemeCategories and loadLayers use. parseMasks, inside
     * initViews, schedules the mask chain 1000 ms ahead, so it runs after loadLayers.
     * setHasOptionsMenu is last in the try, so an uncaught exception above leaves the menu off.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.photo_magic_fragment_main, container, false);
        // The Facebook SDK is initialised and app activation logged every time this view is
        // created.
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        AppEventsLogger.activateApp(getActivity());
        com.facebook.ads.AdSettings.addTestDevice(AppUtils.testDeviceId);
        // A new DataHelper is made per view creation. Because the field is static, the adapters
        // and ApplyMaskTask then read this instance.
        themeStorage = new DataHelper(getActivity());
        hostActivity = getActivity();
        themeDatabase = new FrameDatabaseAdapter(getActivity());
        try {
            bindBackground(rootView);
            setupToolbar(rootView);
            initViews(rootView);
            loadThemeCategories();
            MagicEffectFragment.loadLayers(themeStorage.getThemeName());
            setHasOptionsMenu(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * Returns false, so any touch passed to this listener is not consumed and goes on to the next
     * handler.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * next clears the temp folder and passes the preview to FinalImageFragment; done closes the
     * theme list; edit switches between the effect preview and the crop editor. Every case falls
     * through to super, whose result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_next:
                try {
                    // Only entries directly inside themes/temp are deleted; File.delete does not
                    // remove a folder that still has content.
                    File destDirectory = new File(Environment.getExternalStorageDirectory() + AppUtils.rootFolder + "themes/temp");
                    if (destDirectory.isDirectory()) {
                        for (String string : destDirectory.list()) {
                            new File(destDirectory, string).delete();
                        }
                    }
                    // Copies the current drawing cache of the finished preview into
                    // AppUtils.selectedBitmap, where FinalImageFragment reads it.
                    AppUtils.selectedBitmap = Bitmap.createBitmap(finalImageLayout.getDrawingCache());
                    FinalImageFragment finalImageFragment = new FinalImageFragment();
                    // The back stack entry is named after the count taken before the commit, for
                    // example "2" when two entries exist.
                    getFragmentManager().beginTransaction().add(R.id.MainContainer, finalImageFragment).addToBackStack("" + getFragmentManager().getBackStackEntryCount()).commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Closes a category's theme list: next shows again, done hides, and the theme panel
            // slides out while the category panel slides in.
            case R.id.action_done:
                nextMenuItem.setVisible(true);
                doneMenuItem.setVisible(false);
                categoryState = 0;
                transitionViews(stickerCategoryDataLayout, stickerCategoryLayout);
                break;
            case R.id.action_edit:
                // Entering edit hides the effect layers and the background and shows the source
                // photo in mainImageView with a MaskTouchListener, with frameImageView visible.
                // Next and done are hidden, so only edit, now with the check icon, ends the mode.
                if (editState == 0) { // edit
                    editState = 1;
                    nextMenuItem.setVisible(false);
                    doneMenuItem.setVisible(false);

                    editViewLayout.setVisibility(View.VISIBLE);
                    magicEffectLayout.setVisibility(View.GONE);
                    backgroundImageView.setVisibility(View.GONE);

                    mainImageView.setVisibility(View.VISIBLE);
                    frameImageView.setVisibility(View.VISIBLE);

                    editMenuItem.setIcon(R.drawable.ic_true);
                    mainImageView.setOnTouchListener(new MaskTouchListener());
                    mainImageView.setImageBitmap(AppUtils.sourceBitmap);
                } else {
                    // Leaving edit hides the frame, then builds the edit view's drawing cache and
                    // stores it in AppUtils.croppedBitmap. That bitmap is the input every
                    // ApplyMaskTask run starts from.
                    nextMenuItem.setVisible(true);
                    doneMenuItem.setVisible(false);
                    editState = 0;
                    frameImageView.setVisibility(View.GONE);
                    editViewLayout.setDrawingCacheEnabled(true);
                    editViewLayout.buildDrawingCache();
                    AppUtils.croppedBitmap = Bitmap.createBitmap(editViewLayout.getDrawingCache());
                    magicEffectLayout.setVisibility(View.VISIBLE);
                    backgroundImageView.setVisibility(View.VISIBLE);
                    mainImageView.setVisibility(View.GONE);
                    editImageView.setImageResource(R.drawable.ic_edit);
                    mainImageView.setOnTouchListener(null);
                    editViewLayout.destroyDrawingCache();
                    try {
                        // The old layers are removed now; the replacement fragment's mask chain
                        // adds new ones.
                        magicEffectLayout.removeAllViews();
                    } catch (Exception e) {

                    }

                    Handler handler = new Handler();
                    // After 200 ms a new MagicEffectFragment takes MainContainer in place of this
                    // one, so one editor answers the menu. Its onCreateView loads the layers again
                    // and rebuilds every mask from the new croppedBitmap.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                MagicEffectFragment magicEffectFragment = new MagicEffectFragment();
                                getActivity().getSupportFragmentManager().beginTransaction()
                                        .replace(R.id.MainContainer, magicEffectFragment).commit();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }, 200);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the themes of one category as tiles, plus one trailing plus tile that opens
     * ThemeListFragment. Tapping a theme tile makes it the current theme and reloads the layers
     * and masks.
     */
    public static class StickerAdapter extends RecyclerView.Adapter {

        private Context context;
        public ArrayList<Theme> stickers;

        public StickerAdapter(ArrayList<Theme> categories, Context context) {
            this.stickers = categories;
            this.context = context;
        }

        /**
         * One more than the list, for the plus tile at position stickers.size(). For example, 3
         * themes give 4 items: positions 0-2 are themes and 3 is the plus tile.
         */
        @Override
        public int getItemCount() {
            return stickers.size() + 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Every position uses the same holder type, since createStickerHolder ignores the view
            // type.
            final StickerViewHolder beanHolder = (StickerViewHolder) holder;
            final StickerViewHolder mainHolder = beanHolder;

            bindSticker(mainHolder, position);

        }

        /**
         * A theme tile shows <folder>/<folder>.webp from its category folder and carries its index
         * as a tag; the tile at index stickers.size() is the plus tile. An exception while binding
         * is only logged, leaving the holder as it was.
         */
        public void bindSticker(StickerViewHolder stickerHolder, final int itemIndex) {
            try {
                if (stickers.size() != itemIndex) {
                    final String categoryName = stickers.get(itemIndex).getCategoryName();
                    final String folderName = stickers.get(itemIndex).getFolderName().trim();
                    stickerHolder.downloadIcon.setVisibility(View.GONE);
                    stickerHolder.secondIconImage.setVisibility(View.GONE);

                    stickerHolder.cardView.setVisibility(View.VISIBLE);
                    stickerHolder.iconImage.setImageURI(Uri.fromFile(new File(Environment.getExternalStorageDirectory().toString() + AppUtils.rootFolder + "PhotoFrame/" + categoryName + "/" + folderName + "/" + folderName + ".webp")));
                    stickerHolder.iconImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // The tag holds the position as text so the listener can find its Theme. It is
                    // set on every bind, so a recycled holder points at its new item; for example,
                    // tag "3" reads stickers.get(3).
                    stickerHolder.iconImage.setTag("" + itemIndex);
                    stickerHolder.iconImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                int currTag = Integer.parseInt(v.getTag().toString());
                                // Spaces are removed from the category before it is stored, so
                                // paths built from getCategory have none; for example, "Love
                                // Frames" is stored as "LoveFrames". The theme name is stored as
                                // the folder name.
                                themeStorage.setCategory(stickers.get(currTag).getCategoryName().replace(" ", ""));
                                themeStorage.setThemeName(stickers.get(currTag).getFolderName());
                                // The dialog opens and the old layers are cleared at once; the
                                // reload waits 500 ms on this thread's handler.
                                MagicEffectFragment.showProgress();
                                try {
                                    MagicEffectFragment.magicEffectLayout.removeAllViews();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // loadLayers schedules the dialog's dismissal, and
                                            // parseMasks schedules a new chain that starts from
                                            // selectedMaskIndex, which the last finished chain
                                            // left at 0.
                                            MagicEffectFragment.loadLayers(themeStorage.getThemeName());
                                            MagicEffectFragment.parseMasks();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, 500);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    // The plus tile shows the download icon and a plus drawable padded by 30 px on
                    // every side.
                    stickerHolder.downloadIcon.setVisibility(View.VISIBLE);
                    stickerHolder.cardView.setVisibility(View.VISIBLE);
                    stickerHolder.iconImage.setImageResource(R.drawable.plus_2_math_filled);
                    stickerHolder.iconImage.setPadding(30, 30, 30, 30);
                    stickerHolder.iconImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Bundle bundle = new Bundle();
                                // categoryName here is MagicEffectFragment's static field, last
                                // set by a category tap, because the local variable of that name
                                // exists only in the other branch.
                                bundle.putString("CID", categoryId);
                                bundle.putString("CName", categoryName);
                                FragmentManager supportFragmentManager = MagicEffectFrameActivity.instance.getSupportFragmentManager();
                                ThemeListFragment themeFragment = new ThemeListFragment();
                                supportFragmentManager.beginTransaction().add(R.id.MainContainer, themeFragment)
                                        .addToBackStack(null).commit();
                                themeFragment.setArguments(bundle);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Every position inflates the same xpro_sticker_card_row layout.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createStickerHolder(viewGroup, i);
        }

        public StickerViewHolder createStickerHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.xpro_sticker_card_row, parent, false);
            return new StickerViewHolder(itemView);
        }

        /**
         * Looks up the row's views once per inflated row, so bindSticker can set them without
         * searching again.
         */
        public class StickerViewHolder extends RecyclerView.ViewHolder {

            ImageView iconImage;
            ImageView downloadIcon;
            ImageView secondIconImage;
            FrameLayout progressFrame;
            ProgressBar progressBar;
            CardView cardView;

            public StickerViewHolder(View itemView) {
                super(itemView);
                iconImage = (ImageView) itemView.findViewById(R.id.imgStickerIcon);
                downloadIcon = (ImageView) itemView.findViewById(R.id.download_icon);
                secondIconImage = (ImageView) itemView.findViewById(R.id.imgStickerIcon1);
                progressFrame = (FrameLayout) itemView.findViewById(R.id.LL_Progress);
                progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar2);
                cardView = (CardView) itemView.findViewById(R.id.card_viewMain);
            }
        }

    }

    /**
     * Shows one tile per category with its name and a preview, plus a trailing plus tile that
     * opens PhotoFrameFragment. Tapping a category loads its themes into the other list and swaps
     * the panels.
     */
    public static class CategoryAdapter extends RecyclerView.Adapter {

        private Context context;
        public ArrayList<Theme> categories;

        public CategoryAdapter(ArrayList<Theme> categories, Context context) {
            this.categories = categories;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            // For example, 2 categories give 3 items, and position 2 is the plus tile.
            return categories.size() + 1;

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final CategoryViewHolder beanHolder = (CategoryViewHolder) holder;
            final CategoryViewHolder mainHolder = beanHolder;

            bindCategory(mainHolder, position);

        }

        /**
         * A category tile shows its name and <folder>/<folder>.webp from its category folder; the
         * tile at index categories.size() is the plus tile. An exception while binding is only
         * logged.
         */
        public void bindCategory(CategoryViewHolder categoryViewHolder, final int itemIndex) {
            try {
                if (categories.size() != itemIndex) {
                    final String categoryName = categories.get(itemIndex).getCategoryName();
                    final String folderName = categories.get(itemIndex).getFolderName().trim();
                    categoryViewHolder.nameText.setVisibility(View.VISIBLE);
                    categoryViewHolder.nameText.setText("" + categoryName);
                    categoryViewHolder.downloadIcon.setVisibility(View.GONE);

                    categoryViewHolder.previewImage.setImageURI(Uri.fromFile(new File(Environment.getExternalStorageDirectory().toString() + AppUtils.rootFolder + "PhotoFrame/" + categoryName + "/" + folderName + "/" + folderName + ".webp")));

                    categoryViewHolder.previewImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Switches the menu to done mode (done shows, next hides) until
                                // action_done reverses it. categoryId becomes the tile position as
                                // text, for example "1".
                                categoryState = 1;
                                doneMenuItem.setVisible(true);
                                nextMenuItem.setVisible(false);
                                categoryId = "" + itemIndex;
                                MagicEffectFragment.categoryName = categories.get(itemIndex).getCategoryName();
                                // The name is trimmed before it builds the folder path, while the
                                // stored categoryName keeps it as written.
                                MagicEffectFragment.loadStickers(categories.get(itemIndex).getCategoryName().trim());
                                // The category panel slides out before the theme panel slides in.
                                MagicEffectFragment.transitionViews(stickerCategoryLayout, stickerCategoryDataLayout);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    // The text is set and then hidden, so the plus tile shows only the padded
                    // icon.
                    categoryViewHolder.nameText.setText("More");
                    categoryViewHolder.nameText.setVisibility(View.GONE);
                    categoryViewHolder.previewImage.setImageResource(R.drawable.plus_2_math_filled);
                    categoryViewHolder.previewImage.setPadding(30, 30, 30, 30);
                    categoryViewHolder.previewImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Added with the back stack over MainContainer, so back returns to
                                // the editor.
                                PhotoFrameFragment photoFrameFragment = new PhotoFrameFragment();
                                MagicEffectFrameActivity.instance.getSupportFragmentManager().beginTransaction().
                                        add(R.id.MainContainer, photoFrameFragment).addToBackStack(null).commit();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createCategoryHolder(viewGroup, i);
        }

        /**
         * Every position inflates frame_category_list; the view type is ignored.
         */
        public CategoryViewHolder createCategoryHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.frame_category_list, parent, false);
            return new CategoryViewHolder(itemView);
        }

        public class CategoryViewHolder extends RecyclerView.ViewHolder {

            ImageView previewImage;
            ImageView downloadIcon;
            TextView nameText;
            LinearLayout progressLayout;
            ProgressBar progressBar;

            public CategoryViewHolder(View itemView) {
                super(itemView);
                previewImage = (ImageView) itemView.findViewById(R.id.imgCategoryPreview);
                downloadIcon = (ImageView) itemView.findViewById(R.id.download_icon);
                nameText = (TextView) itemView.findViewById(R.id.txtCategoryName);
                progressLayout = (LinearLayout) itemView.findViewById(R.id.LL_Progress);
                progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar2);

            }
        }

    }

    // Builds the layer for one mask per run and starts itself again for the next mask.
    public static class ApplyMaskTask extends AsyncTask<Void, Void, Void> {

        /**
         * The mask this run builds. It is set on the UI thread inside the posted runnable.
         */
        MaskConfig tempMask;

        /**
         * Runs on the AsyncTask worker thread, but all its work is in a runnable posted to the UI
         * thread, where GPUImageView and the layout views must be used. It returns without waiting
         * for that runnable.
         */
        protected Void doFilterTask(Void... params) {
            // No mask (no theme chosen yet): onMasksApplied ends the run.
            if (maskList.isEmpty()) {
                return null;
            }
            // The theme folder relative to themesFolder; texture and mask file names are appended
            // to it. For example, category "LoveFrames" and theme "Rose.zip " give
            // "LoveFrames/Rose": the name is trimmed, then ".zip" is removed.
            final String thisPath = themeStorage.getCategory() + "/" + themeStorage.getThemeName().trim().replace(".zip", "");
            hostActivity.runOnUiThread(new Runnable() {
                @SuppressLint("ClickableViewAccessibility")
                public void run() {

                    // Every mask starts from croppedBitmap and not from the previous mask's
                    // output, so effects never pile up across layers.
                    gpuImageView.setImage(Bitmap.createBitmap(AppUtils.croppedBitmap));
                    filterGroup = new GPUImageFilterGroup();
                    // The shared index is read when the runnable runs; onMasksApplied moves it on
                    // after each run.
                    tempMask = maskList.get(selectedMaskIndex);

                    // applied records whether any effect status was "ON". enabled is reset to
                    // false before each check.
                    boolean applied = false;
                    boolean enabled;

                    // Each status check has its own try, so a getter that throws counts as off and
                    // does not stop the checks that follow.
                    enabled = false;
                    try {
                        // Only the exact string "ON" enables an effect; "on" or "On" leaves it
                        // off.
                        enabled = tempMask.getBlurStatus().equals("ON");
                    } catch (Exception e) {
                    }

                    // Effects are added in a fixed order, and the group runs them in that order,
                    // whatever order def.json lists them. The order is blur, grayscale, screen,
                    // pixelation, sepia, monochrome, posterize, then difference, color burn,
                    // dodge, darken, dissolve, exclusion, hard light, lighten, add, divide,
                    // multiply, overlay, alpha, color, hue, saturation, luminosity, linear burn
                    // and soft light.
                    if (enabled) {
                        try {
                            // The blur Value must be an integer string. "2.5" throws here, so no
                            // blur is added, yet applied is still set below.
                            blurFilter = new GPUImageGaussianBlurFilter(Integer.parseInt(tempMask.getBlurValue()));
                            filterGroup.addFilter(blurFilter);
                        } catch (Exception e) {

                        }
                        // applied follows the status, not whether the filter was built, so an ON
                        // effect that failed to build still sends the crop through the group.
                        applied = true;
                    }

                    enabled = false;
                    try {
                        enabled = tempMask.getGrayscaleStatus().equals("ON");
                    } catch (Exception e) {
                    }

                    if (enabled) {
                        try {
                            // Saturation 0.0 removes all colour, so this step makes the image
                            // grey.
                            filterGroup.addFilter(new GPUImageSaturationFilter(0.0F));
                        } catch (Exception e) {
                        }
                        applied = true;
                    }

                    enabled = false;
                    try {
                        enabled = tempMask.getScreenStatus().equals("ON");
                    } catch (Exception e) {
                    }

                    // Every blend step follows one pattern. It reads the texture file named by the
                    // mask, strips the key, Base64-decodes it and stretches it to the square. It
                    // then scales the texture's alpha by the mask's Opacity (0-255) and sets it as
                    // the blend filter's second input. A missing file, bad Base64 or a non-integer
                    // opacity drops only that blend.
                    if (enabled) {
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            byte[] decodedTextureData = Base64.decode(readFileContent(externalStoragePath + AppUtils.rootFolder + AppUtils.themesFolder + thisPath + "/" + tempMask.getScreenFile() + ".txt"), Base64.DEFAULT);
                            Bitmap textureBitmap = BitmapFactory.decodeByteArray(decodedTextureData, 0, decodedTextureData.length, options);
                            // The texture gets the same square size as the crop, which is captured
                            // from the square edit view, so the two line up pixel for pixel.
                            textureBitmap = scaleBitmap(textureBitmap, screenWidth, screenHeight);
                            GPUImageScreenBlendFilter imageFilter = new GPUImageScreenBlendFilter();
                            // For example, Opacity "255" keeps the texture's alpha as decoded,
                            // while "64" cuts every pixel's alpha to about a quarter.
                            imageFilter.setBitmap(applyAlphaToBitmap(textureBitmap, Integer.parseInt(tempMask.getScreenOpacity())));
                            filterGroup.addFilter(imageFilter);
                        } catch (Exception e) {
                        }
                        applied = true;
                    }

                    enabled = false;
                    try {
                        enabled = tempMask.getPixelationStatus().equals("ON");
                    } catch (Exception e) {
                    }

                    if (enabled) {
                        try {
                            pixelationFilter = new GPUImagePixelationFilter();
                            // The pixel size is parsed as a float, so both "10" and "10.5" are
                            // accepted.
                            pixelationFilter.setPixel(Float.parseFloat(tempMask.getPixelationValue()));
                            filterGroup.addFilter(pixelationFilter);
                        } catch (Exception e) {
                        }
                        applied = true;
                    }

                    enabled = false;
                    try {
                        enabled = tempMask.getSepiaStatus().equals("ON");
                    } catch (Exception e) {
                    }

                    if (enabled) {
                        try {
                            // Sepia at intensity 1.0, the full strength of the effect.
                            sepiaFilter = new GPUImageSepiaToneFilter(1.0f);
                            filterGroup.addFilter(sepiaFilter);
                        } catch (Exception e) {
                        }
                        applied = true;
                    }

                    enabled = false;
                    try {
                        enabled = tempMask.getMonochromeStatus().equals("ON");
                    } catch (Exception e) {
                    }

                    if (enabled) {
                        try {
                            monochromeFilter = new GPUImageMonochromeFilter();
                            filterGroup.addFilter(monochromeFilter);
                        } catch (Exception e) {

                        }
                        applied = true;
                    }

                    enabled = false;
                    try {
                        enabled = tempMask.getPosterizeStatus().equals("ON");
                    } catch (Exception e) {
                    }

                    if (enabled) {
                        try {
                            // The posterize value must be an integer string, for example "8"
                            // colour levels; "8.0" throws and skips the step.
                            posterizeFilter = new GPUImagePosterizeFilter(Integer.parseInt(tempMask.getPosterizeValue()));
                            filterGroup.addFilter(posterizeFilter);
                        } catch (Exception e) {
                        }
                        applied = true;
                    }

                    enabled = false;
                    try {
                        enabled = tempMask.getDifferenceStatus().equals("ON");
                    } catch (Exception e) {
                    }

                    if (enabled) {
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            byte[] decodedTextureData = Base64.decode(readFileContent(externalStoragePath + AppUtils.rootFolder + AppUtils.themesFolder + thisPath + "/" + tempMask.getDifferenceFile() + ".txt"), Base64.DEFAULT);
                            Bitmap textureBitmap = BitmapFactory.decodeByteArray(decodedTextureData, 0, decodedTextureData.length, options);
                            textureBitmap = scaleBitmap(textureBitmap, screenWidth, screenHeight);
                            // Difference blends the crop with the texture loaded just above.
                            GPUImageDifferenceBlendFilter imageFilter = new GPUImageDifferenceBlendFilter();
                            imageFilter.setBitmap(applyAlphaToBitmap(textureBitmap, Integer.parseInt(tempMask.getDifferenceOpacity())));
                            filterGroup.addFilter(imageFilter);
                        } catch (Exception e) {
                        }
                        applied = true;
                    }

                    enabled = false;
                    try {
                        enabled = tempMask.getColorBurnStatus().equals("ON");
                    } catch (Exception e) {
                    }

                    if (enabled) {
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            byte[] decodedTextureData = Base64.decode(readFileContent(externalStoragePath + AppUtils.rootFolder + AppUtils.themesFolder + thisPath + "/" + tempMask.getColorBurnFile() + ".txt"), Base64.DEFAULT);
                            Bitmap textureBitmap = BitmapFactory.decodeByteArray(decodedTextureData, 0, decodedTextureData.length, options);
                            textureBitmap = scaleBitmap(textureBitmap, screenWidth, screenHeight);
                            GPUImageColorBurnBlendFilter imageFilter = new GPUImageColorBurnBlendFilter();
                            imageFilter.setBitmap(applyAlphaToBitmap(textureBitmap, Integer.parseInt(tempMask.getColorBurnOpacity())));
                            filterGroup.addFilter(imageFilter);
                        } catch (Exception e) {
                        }
                        applied = true;
                    }

                    enabled = false;
                    try {
                        enabled = tempMask.getDodgeStatus().equals("ON");
                    } catch (Exception e) {
                    }

                    if (enabled) {
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            byte[] decodedTextureData = Base64.decode(readFileContent(externalStoragePath + AppUtils.rootFolder + AppUtils.themesFolder + thisPath + "/" + tempMask.getDodgeFile() + ".txt"), Base64.DEFAULT);
                            Bitmap textureBitmap = BitmapFactory.decodeByteArray(decodedTextureData, 0, decodedTextureData.length, options);
                            textureBitmap = scaleBitmap(textureBitmap, screenWidth, screenHeight);
                            GPUImageColorDodgeBlendFilter imageFilter = new GPUImageColorDodgeBlendFilter();
                            imageFilter.setBitmap(applyAlphaToBitmap(textureBitmap, Integer.parseInt(tempMask.getDodgeOpacity())));
                            filterGroup.addFilter(imageFilter);
                        } catch (Exception e) {
                        }
                        applied = true;
                    }

                    enabled = false;
                    try {
                        enabled = tempMask.getDarkenStatus().equals("ON");
                    } catch (Exception e) {
                    }

                    if (enabled) {
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            byte[] decodedTextureData = Base64.decode(readFileContent(externalStoragePath + AppUtils.rootFolder + AppUtils.themesFolder + thisPath + "/" + tempMask.getDarkenFile() + ".txt"), Base64.DEFAULT);
                            Bitmap textureBitmap = BitmapFactory.decodeByteArray(decodedTextureData, 0, decodedTextureData.length, options);
                            textureBitmap = scaleBitmap(textureBitmap, screenWidth, screenHeight);
                            GPUImageDarkenBlendFilter imageFilter = new GPUImageDarkenBlendFilter();
                            imageFilter.setBitmap(applyAlphaToBitmap(textureBitmap, Integer.parseInt(tempMask.getDarkenOpacity())));
                            filterGroup.addFilter(imageFilter);
                        } catch (Exception e) {
                        }
                        applied = true;
                    }

                    enabled = false;
                    try {
                        enabled = tempMask.getDissolveStatus().equals("ON");
                    } catch (Exception e) {
                    }

                    if (enabled) {
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            byte[] decodedTextureData = Base64.decode(readFileContent(externalStoragePath + AppUtils.rootFolder + AppUtils.themesFolder + thisPath + "/" + tempMask.getDissolveFile() + ".txt"), Base64.DEFAULT);
                            Bitmap textureBitmap = BitmapFactory.decodeByteArray(decodedTextureData, 0, decodedTextureData.length, options);
                            textureBitmap = scaleBitmap(textureBitmap, screenWidth, screenHeight);
                            // The texture for dissolve comes from the block that parseMasks read
                            // under "BlendDisolve".
                            GPUImageDissolveBlendFilter imageFilter = new GPUImageDissolveBlendFilter();
                            imageFilter.setBitmap(applyAlphaToBitmap(textureBitmap, Integer.parseInt(tempMask.getDissolveOpacity())));
                            filterGroup.addFilter(imageFilter);
                        } catch (Exception e) {
                        }
                        applied = true;
                    }

                    enabled = false;
                    try {
                        enabled = tempMask.getExclusionStatus().equals("ON");
                    } catch (Exception e) {
                    }

                    if (enabled) {
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            byte[] decodedTextureData = Base64.decode(readFileContent(externalStoragePath + AppUtils.rootFolder + AppUtils.themesFolder + thisPath + "/" + tempMask.getExclusionFile() + ".txt"), Base64.DEFAULT);
                            Bitmap textureBitmap = BitmapFactory.decodeByteArray(decodedTextureData, 0, decodedTextureData.length, options);
                            textureBitmap = scaleBitmap(textureBitmap, screenWidth, screenHeight);
                            GPUImageExclusionBlendFilter imageFilter = new GPUImageExclusionBlendFilter();
                            imageFilter.setBitmap(applyAlphaToBitmap(textureBitmap, Integer.parseInt(tempMask.getExclusionOpacity())));
                            filterGroup.addFilter(imageFilter);
                        } catch (Exception e) {
                        }
                        applied = true;
                    }

                    enabled = false;
                    try {
                        enabled = tempMask.getHardLightStatus().equals("ON");
                    } catch (Exception e) {
                    }

                    if (enabled) {
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            byte[] decodedTextureData = Base64.decode(readFileContent(externalStoragePath + AppUtils.rootFolder + AppUtils.themesFolder + thisPath + "/" + tempMask.getHardLightFile() + ".txt"), Base64.DEFAULT);
                            Bitmap textureBitmap = BitmapFactory.decodeByteArray(decodedTextureData, 0, decodedTextureData.length, options);
                            textureBitmap = scaleBitmap(textureBitmap, screenWidth, screenHeight);
                            GPUImageHardLightBlendFilter imageFilter = new GPUImageHardLightBlendFilter();
                            imageFilter.setBitmap(applyAlphaToBitmap(textureBitmap, Integer.parseInt(tempMask.getHardLightOpacity())));
                            filterGroup.addFilter(imageFilter);
                        } catch (Exception e) {
                        }
                        applied = true;
                    }

                    enabled = false;
                    try {
                        enabled = tempMask.getLightenStatus().equals("ON");
                    } catch (Exception e) {
                    }

                    if (enabled) {
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            byte[] decodedTextureData = Base64.decode(readFileContent(externalStoragePath + AppUtils.rootFolder + AppUtils.themesFolder + thisPath + "/" + tempMask.getLightenFile() + ".txt"), Base64.DEFAULT);
                            Bitmap textureBitmap = BitmapFactory.decodeByteArray(decodedTextureData, 0, decodedTextureData.length, options);
                            textureBitmap = scaleBitmap(textureBitmap, screenWidth, screenHeight);
                            GPUImageLightenBlendFilter imageFilter = new GPUImageLightenBlendFilter();
                            imageFilter.setBitmap(applyAlphaToBitmap(textureBitmap, Integer.parseInt(tempMask.getLightenOpacity())));
                            filterGroup.addFilter(imageFilter);
                        } catch (Exception e) {
                        }
                        applied = true;
                    }

                    enabled = false;
                    try {
                        enabled = tempMask.getAddStatus().equals("ON");
                    } catch (Exception e) {
                    }

                    if (enabled) {
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            byte[] decodedTextureData = Base64.decode(readFileContent(externalStoragePath + AppUtils.rootFolder + AppUtils.themesFolder + thisPath + "/" + tempMask.getAddFile() + ".txt"), Base64.DEFAULT);
                            Bitmap textureBitmap = BitmapFactory.decodeByteArray(decodedTextureData, 0, decodedTextureData.length, options);
                            textureBitmap = scaleBitmap(textureBitmap, screenWidth, screenHeight);
                            GPUImageAddBlendFilter imageFilter = new GPUImageAddBlendFilter();
                            imageFilter.setBitmap(applyAlphaToBitmap(textureBitmap, Integer.parseInt(tempMask.getAddOpacity())));
                            filterGroup.addFilter(imageFilter);
                        } catch (Exception e) {
                        }
                        applied = true;
                    }

                    enabled = false;
                    try {
                        enabled = tempMask.getDivideStatus().equals("ON");
                    } catch (Exception e) {
                    }

                    if (enabled) {
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            byte[] decodedTextureData = Base64.decode(readFileContent(externalStoragePath + AppUtils.rootFolder + AppUtils.themesFolder + thisPath + "/" + tempMask.getDivideFile() + ".txt"), Base64.DEFAULT);
                            Bitmap textureBitmap = BitmapFactory.decodeByteArray(decodedTextureData, 0, decodedTextureData.length, options);
                            textureBitmap = scaleBitmap(textureBitmap, screenWidth, screenHeight);
                            GPUImageDivideBlendFilter imageFilter = new GPUImageDivideBlendFilter();
                            imageFilter.setBitmap(applyAlphaToBitmap(textureBitmap, Integer.parseInt(tempMask.getDivideOpacity())));
                            filterGroup.addFilter(imageFilter);
                        } catch (Exception e) {
                        }
                        applied = true;
                    }

                    enabled = false;
                    try {
                        enabled = tempMask.getMultiplyStatus().equals("ON");
                    } catch (Exception e) {
                    }

                    if (enabled) {
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            byte[] decodedTextureData = Base64.decode(readFileContent(externalStoragePath + AppUtils.rootFolder + AppUtils.themesFolder + thisPath + "/" + tempMask.getMultiplyFile() + ".txt"), Base64.DEFAULT);
                            Bitmap textureBitmap = BitmapFactory.decodeByteArray(decodedTextureData, 0, decodedTextureData.length, options);
                            textureBitmap = scaleBitmap(textureBitmap, screenWidth, screenHeight);
                            GPUImageMultiplyBlendFilter imageFilter = new GPUImageMultiplyBlendFilter();
                            imageFilter.setBitmap(applyAlphaToBitmap(textureBitmap, Integer.parseInt(tempMask.getMultiplyOpacity())));
                            filterGroup.addFilter(imageFilter);
                        } catch (Exception e) {
                        }
                        applied = true;
                    }

                    enabled = false;
                    try {
                        enabled = tempMask.getOverlayStatus().equals("ON");
                    } catch (Exception e) {
                    }

                    if (enabled) {
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            byte[] decodedTextureData = Base64.decode(readFileContent(externalStoragePath + AppUtils.rootFolder + AppUtils.themesFolder + thisPath + "/" + tempMask.getOverlayFile() + ".txt"), Base64.DEFAULT);
                            Bitmap textureBitmap = BitmapFactory.decodeByteArray(decodedTextureData, 0, decodedTextureData.length, options);
                            textureBitmap = scaleBitmap(textureBitmap, screenWidth, screenHeight);
                            GPUImageOverlayBlendFilter imageFilter = new GPUImageOverlayBlendFilter();
                            imageFilter.setBitmap(applyAlphaToBitmap(textureBitmap, Integer.parseInt(tempMask.getOverlayOpacity())));
                            filterGroup.addFilter(imageFilter);
                        } catch (Exception e) {
                        }
                        applied = true;
                    }

                    enabled = false;
                    try {
                        enabled = tempMask.getAlphaStatus().equals("ON");
                    } catch (Exception e) {
                    }

                    if (enabled) {
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            byte[] decodedTextureData = Base64.decode(readFileContent(externalStoragePath + AppUtils.rootFolder + AppUtils.themesFolder + thisPath + "/" + tempMask.getAlphaFile() + ".txt"), Base64.DEFAULT);
                            Bitmap textureBitmap = BitmapFactory.decodeByteArray(decodedTextureData, 0, decodedTextureData.length, options);
                            textureBitmap = scaleBitmap(textureBitmap, screenWidth, screenHeight);
                            // Alpha blend mixes in the texture, whose own alpha has already been
                            // scaled by the mask's Opacity.
                            GPUImageAlphaBlendFilter imageFilter = new GPUImageAlphaBlendFilter();
                            imageFilter.setBitmap(applyAlphaToBitmap(textureBitmap, Integer.parseInt(tempMask.getAlphaOpacity())));
                            filterGroup.addFilter(imageFilter);
                        } catch (Exception e) {
                        }
                        applied = true;
                    }

                    enabled = false;
                    try {
                        enabled = tempMask.getColorStatus().equals("ON");
                    } catch (Exception e) {
                    }

                    if (enabled) {
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            byte[] decodedTextureData = Base64.decode(readFileContent(externalStoragePath + AppUtils.rootFolder + AppUtils.themesFolder + thisPath + "/" + tempMask.getColorFile() + ".txt"), Base64.DEFAULT);
                            Bitmap textureBitmap = BitmapFactory.decodeByteArray(decodedTextureData, 0, decodedTextureData.length, options);
                            textureBitmap = scaleBitmap(textureBitmap, screenWidth, screenHeight);
                            GPUImageColorBlendFilter imageFilter = new GPUImageColorBlendFilter();
                            imageFilter.setBitmap(applyAlphaToBitmap(textureBitmap, Integer.parseInt(tempMask.getColorOpacity())));
                            filterGroup.addFilter(imageFilter);
                        } catch (Exception e) {
                        }
                        applied = true;
                    }

                    enabled = false;
                    try {
                        enabled = tempMask.getHueStatus().equals("ON");
                    } catch (Exception e) {
                    }

                    if (enabled) {
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            byte[] decodedTextureData = Base64.decode(readFileContent(externalStoragePath + AppUtils.rootFolder + AppUtils.themesFolder + thisPath + "/" + tempMask.getHueFile() + ".txt"), Base64.DEFAULT);
                            Bitmap textureBitmap = BitmapFactory.decodeByteArray(decodedTextureData, 0, decodedTextureData.length, options);
                            textureBitmap = scaleBitmap(textureBitmap, screenWidth, screenHeight);
                            GPUImageHueBlendFilter imageFilter = new GPUImageHueBlendFilter();
                            imageFilter.setBitmap(applyAlphaToBitmap(textureBitmap, Integer.parseInt(tempMask.getHueOpacity())));
                            filterGroup.addFilter(imageFilter);
                        } catch (Exception e) {
                        }
                        applied = true;
                    }

                    enabled = false;
                    try {
                        enabled = tempMask.getSaturationStatus().equals("ON");
                    } catch (Exception e) {
                    }

                    if (enabled) {
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            byte[] decodedTextureData = Base64.decode(readFileContent(externalStoragePath + AppUtils.rootFolder + AppUtils.themesFolder + thisPath + "/" + tempMask.getSaturationFile() + ".txt"), Base64.DEFAULT);
                            Bitmap textureBitmap = BitmapFactory.decodeByteArray(decodedTextureData, 0, decodedTextureData.length, options);
                            textureBitmap = scaleBitmap(textureBitmap, screenWidth, screenHeight);
                            GPUImageSaturationBlendFilter imageFilter = new GPUImageSaturationBlendFilter();
                            imageFilter.setBitmap(applyAlphaToBitmap(textureBitmap, Integer.parseInt(tempMask.getSaturationOpacity())));
                            filterGroup.addFilter(imageFilter);
                        } catch (Exception e) {
                        }
                        applied = true;
                    }

                    enabled = false;
                    try {
                        enabled = tempMask.getLuminosityStatus().equals("ON");
                    } catch (Exception e) {
                    }

                    if (enabled) {
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            byte[] decodedTextureData = Base64.decode(readFileContent(externalStoragePath + AppUtils.rootFolder + AppUtils.themesFolder + thisPath + "/" + tempMask.getLuminosityFile() + ".txt"), Base64.DEFAULT);
                            Bitmap textureBitmap = BitmapFactory.decodeByteArray(decodedTextureData, 0, decodedTextureData.length, options);
                            textureBitmap = scaleBitmap(textureBitmap, screenWidth, screenHeight);
                            GPUImageLuminosityBlendFilter imageFilter = new GPUImageLuminosityBlendFilter();
                            imageFilter.setBitmap(applyAlphaToBitmap(textureBitmap, Integer.parseInt(tempMask.getLuminosityOpacity())));
                            filterGroup.addFilter(imageFilter);
                        } catch (Exception e) {
                        }
                        applied = true;
                    }

                    enabled = false;
                    try {
                        enabled = tempMask.getLinearBurnStatus().equals("ON");
                    } catch (Exception e) {
                    }

                    if (enabled) {
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            byte[] decodedTextureData = Base64.decode(readFileContent(externalStoragePath + AppUtils.rootFolder + AppUtils.themesFolder + thisPath + "/" + tempMask.getLinearBurnFile() + ".txt"), Base64.DEFAULT);
                            Bitmap textureBitmap = BitmapFactory.decodeByteArray(decodedTextureData, 0, decodedTextureData.length, options);
                            textureBitmap = scaleBitmap(textureBitmap, screenWidth, screenHeight);
                            GPUImageLinearBurnBlendFilter imageFilter = new GPUImageLinearBurnBlendFilter();
                            imageFilter.setBitmap(applyAlphaToBitmap(textureBitmap, Integer.parseInt(tempMask.getLinearBurnOpacity())));
                            filterGroup.addFilter(imageFilter);
                        } catch (Exception e) {
                        }
                        applied = true;
                    }

                    enabled = false;
                    try {
                        enabled = tempMask.getSoftLightStatus().equals("ON");
                    } catch (Exception e) {
                    }

                    if (enabled) {
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            byte[] decodedTextureData = Base64.decode(readFileContent(externalStoragePath + AppUtils.rootFolder + AppUtils.themesFolder + thisPath + "/" + tempMask.getSoftLightFile() + ".txt"), Base64.DEFAULT);
                            Bitmap textureBitmap = BitmapFactory.decodeByteArray(decodedTextureData, 0, decodedTextureData.length, options);
                            textureBitmap = scaleBitmap(textureBitmap, screenWidth, screenHeight);
                            GPUImageSoftLightBlendFilter imageFilter = new GPUImageSoftLightBlendFilter();
                            imageFilter.setBitmap(applyAlphaToBitmap(textureBitmap, Integer.parseInt(tempMask.getSoftLightOpacity())));
                            filterGroup.addFilter(imageFilter);
                        } catch (Exception e) {
                        }
                        applied = true;
                    }

                    // The filter is set only when at least one step is "ON", so a mask with
                    // nothing turned on just shows the crop inside its mask; otherwise the layer
                    // shows the filtered image.
                    Bitmap gpuBitmap = AppUtils.croppedBitmap;
                    if (applied) {
                        try {
                            gpuImageView.setFilter(filterGroup);
                            // The rendered result replaces the crop as this layer's image. If
                            // setting the filter or capturing throws, the runnable returns and
                            // this mask gets no layer, while the chain still moves on through
                            // onMasksApplied.
                            gpuBitmap = Bitmap.createBitmap(gpuImageView.capture());
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                    // Each mask gets its own inflated clg_layout_mask_raw1, an ImageView inside a
                    // MaskableFrameLayout. It is inflated without a parent, so the square layout
                    // params are set by hand below.
                    View gpuFrameLayout = hostActivity.getLayoutInflater().inflate(
                            R.layout.clg_layout_mask_raw1, null, false);
                    ImageView croppedImageView = (ImageView) gpuFrameLayout.findViewById(R.id.imgCroppdImage);
                    croppedImageView
                            .setLayoutParams(new FrameLayout.LayoutParams(
                                    screenWidth,
                                    screenHeight));
                    croppedImageView
                            .setAdjustViewBounds(true);
                    MaskableFrameLayout frameLayout = (MaskableFrameLayout) gpuFrameLayout.findViewById(R.id.imgMaskableFrameLayout);
                    frameLayout.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, screenHeight));
                    frameLayout.setDrawingCacheEnabled(true);
                    frameLayout.buildDrawingCache();
                    croppedImageView.setImageBitmap(gpuBitmap);
                    // A touch listener is attached only when the theme has exactly one mask and no
                    // effect is on. For example, two masks, or one mask with Sepia ON, leave the
                    // layer without a listener.
                    if (maskList.size() > 1) {
                        croppedImageView.setOnTouchListener(null);
                    } else {
                        if (applied) {
                            croppedImageView.setOnTouchListener(null);
                        } else {
                            croppedImageView.setOnTouchListener(new MaskTouchListener());
                        }
                    }
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    // The mask image is <maskName>.txt in the theme folder, Base64 after the key
                    // is stripped. It is scaled to the square like the textures. A mask that
                    // can't be read gets no layer, like a failed filter above.
                    try {
                        byte[] decodedMaskData = Base64.decode(readFileContent(externalStoragePath + AppUtils.rootFolder + AppUtils.themesFolder + thisPath + "/" + tempMask.maskName + ".txt"), Base64.DEFAULT);
                        AppUtils.maskBitmap = BitmapFactory.decodeByteArray(decodedMaskData, 0, decodedMaskData.length, options);
                        AppUtils.maskBitmap = scaleBitmap(AppUtils.maskBitmap, screenWidth, screenHeight);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    // The mask bitmap is wrapped in a drawable and set on the MaskableFrameLayout.
                    // The shared AppUtils field is then cleared, so it does not keep holding the
                    // last mask.
                    frameLayout.setMask(new BitmapDrawable(hostActivity.getResources(), AppUtils.maskBitmap));
                    AppUtils.maskBitmap = null;
                    // Layers are added in mask order, so each later mask's layer is drawn above
                    // the earlier ones.
                    magicEffectLayout.addView(gpuFrameLayout);
                }
            });
            // Returns at once; the posted runnable may not have run yet.
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Only calls doFilterTask, which posts the layer work to the UI thread, so the background
         * part of the task ends almost at once.
         */
        @Override
        protected Void doInBackground(Void... params) {
            return doFilterTask(params);
        }

        /**
         * Runs on the UI thread and drives the chain. While masks remain, it moves the index on
         * and starts a new task. For example, with 3 masks it runs at index 0, 1 and 2; after
         * index 2 the test 3 > 3 fails, so it resets the index to 0, sizes the effect layout to
         * the square, hides the GPU view and schedules the dialog to close. With no masks, the
         * first run goes straight to that branch.
         */
        protected void onMasksApplied(Void params) {
            super.onPostExecute(params);
            if (maskList.size() > selectedMaskIndex + 1) {
                selectedMaskIndex = selectedMaskIndex + 1;
                new ApplyMaskTask().execute();
            } else {
                selectedMaskIndex = 0;
                magicEffectLayout.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenHeight));
                gpuImageView.setVisibility(View.GONE);
                MagicEffectFragment.dismissProgress();
            }
        }

        /**
         * Passes the result to onMasksApplied, which either starts the next run or ends the chain.
         */
        @Override
        protected void onPostExecute(Void result) {
            this.onMasksApplied(result);
        }

    }




}
