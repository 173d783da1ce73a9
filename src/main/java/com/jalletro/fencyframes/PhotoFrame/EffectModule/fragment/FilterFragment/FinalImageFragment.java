/*
 * Drives a photo editing screen. The bitmap shared through AppUtils.selectedBitmap is shown in a
 * GPUImageView under a chain of tone curve, contrast, brightness, saturation and vignette filters,
 * and stickers and a draggable text bubble are laid over it in a drawing container. Taps on the
 * bottom menu go to onClick, which swaps panels with slide animations and records the open panel
 * in the static currentStep. The Save menu item reads currentStep to step back toward the main
 * menu or, at step 0, to start the save, which merges the overlay over the filtered capture,
 * writes a JPEG and opens FinalImageActivity. Many views live in static fields so that the static
 * loaders and the nested category adapters can reach them.
 */
package com.jalletro.fencyframes.PhotoFrame.EffectModule.fragment.FilterFragment;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.FacebookSdk;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.jalletro.fencyframes.FilterTools;
import com.jalletro.fencyframes.PhotoFrame.EffectModule.adapters.ColorAdapter;
import com.jalletro.fencyframes.PhotoFrame.EffectModule.adapters.FontAdapter;
import com.jalletro.fencyframes.PhotoFrame.EffectModule.adapters.StickerAdapter;
import com.jalletro.fencyframes.PhotoFrame.EffectModule.activities.MagicEffectFrameActivity;
import com.jalletro.fencyframes.R;
import com.jalletro.fencyframes.activities.FinalImageActivity;
import com.jalletro.fencyframes.dialogs.TextInputDialog;
import com.jalletro.fencyframes.filters.FilterAdapter;
import com.jalletro.fencyframes.filters.FilterItem;
import com.jalletro.fencyframes.filters.FilterRepository;
import com.jalletro.fencyframes.listeners.DragTouchListener;
import com.jalletro.fencyframes.model.FontItem;
import com.jalletro.fencyframes.model.StickerCategory;
import com.jalletro.fencyframes.model.StickerItem;
import com.jalletro.fencyframes.stickerView.StickerView;
import com.jalletro.fencyframes.util.AppInitializer;
import com.jalletro.fencyframes.util.AppUtils;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

public class FinalImageFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        TextInputDialog.TextListener {

    public static LinearLayout supplierLayout;
    public static LinearLayout abcLayout;
    static StickerAdapter stickerPackAdapter;
    static LinearLayoutManager layoutManager;
    /**
     * Set from getActivity() in onCreateView. The static loaders, setupColorList's siblings and
     * both animation helpers use it, so they rely on onCreateView having run first.
     */
    private static Context context;
    public static RecyclerView stickerCategoryRecycler;

    public static RelativeLayout mainContainer;
    /**
     * Holds either "Sticker" or "ABC". onClick sets it before loading categories, and both
     * category adapters read it when binding and when tapped to choose between the sticker root
     * folder and its abc/ subfolder.
     */
    public static String currentMode = "Sticker";
    public static RecyclerView stickerRecycler;
    public static LinearLayout stickerCategoryLayout;
    public static FrameLayout downloadContainer;

    /**
     * Records the open panel: 0 main menu, 1 curve list, 2 slider panel, 3 sticker categories, 4 a
     * pack's stickers, 5 text menu, 6 text colors, 7 text opacity slider, 8 fonts, 9 download
     * screen, 11 ABC categories. onOptionsItemSelected maps each panel back to its parent.
     */
    public static int currentStep = 0;
    private static int screenHeight;
    private static int screenWidth;
    /**
     * Holds whichever animation was loaded last; the listeners act on the Animation passed to
     * them, not on this field.
     */
    private static Animation animation;
    public static RecyclerView fontsRecycler;
    /**
     * Incremented on every onClick tap and read by updateClickCount just before.
     */
    public static int clickCount = 1;
    public static ImageView textCloseImage;
    public static StickerView stickerView;

    public static TextView textBubble;
    public static LinearLayout mainMenuLayout, blurLayout, stickerLayout, textMainLayout;
    public static RecyclerView colorRecycler;
    public static HListView curveList;
    /**
     * Set in onCreateOptionsMenu. onClick switches the Save icon to the check mark, and the Save
     * handler sets the next icon again whenever it returns to step 0.
     */
    public static MenuItem saveMenuItem, resetMenuItem;

    static RelativeLayout adContainer;

    TextInputDialog textDialog;
    /**
     * Lets the pre-draw listener in onCreateView size the drawing container only on the first
     * draw.
     */
    boolean firstDraw = true;
    FrameLayout textFrame;
    RelativeLayout drawingContainer;
    ImageView tempImage;
    LinearLayout toolbarArea;
    /**
     * Slider values. Brightness, contrast and saturation range 0 to 100 with 50 as the value the
     * clear icon and the reset dialog restore; vignette ranges 0 to 75 with 75 restored; text
     * opacity ranges 0 to 255.
     */
    int brightness = 50;
    int contrast = 50;
    int blur = 0;
    /**
     * Position of the curve picked in curveList; the reset dialog sets it back to 0.
     */
    int filterIndex = 0;
    int opacity = 255;
    int saturation = 50;
    int vignette = 75;
    GPUImageView gpuImageView;
    ProgressDialog progressDialog;
    LinearLayout brightnessLayout, contrastLayout, curveLayout, saturationLayout, vignetteLayout, addTextLayout, textColorLayout, textOpacityLayout, textLayout, fontStyleLayout;
    List<FilterItem> filterList;
    ColorAdapter colorAdapter;
    /**
     * Names the value the shared seek bar edits: "Brightness", "Contrast", "Saturation",
     * "Vignette" or "Opacity". While it is the empty string, onProgressChanged ignores every
     * change.
     */
    String sliderMode = "";
    ArrayList<String> colorList, fontList;
    GPUImageToneCurveFilter toneCurveFilter;
    GPUImageContrastFilter contrastFilter;
    GPUImageBrightnessFilter brightnessFilter;
    GPUImageSaturationFilter saturationFilter;
    GPUImageVignetteFilter vignetteFilter;
    ImageView clearIcon;
    TextView progressText;
    SeekBar seekBar;
    private Bitmap originalBitmap;
    /**
     * Chains the filters in the order tone curve, contrast, brightness, saturation, vignette.
     * After a slider adjust the code only calls requestRender, while a curve change calls
     * setFilter with this group again.
     */
    GPUImageFilterGroup filterGroup;
    private FilterTools.FilterAdjuster brightnessControl, contrastControl, saturationControl, vignetteControl;
    public static View menuView;
    /**
     * Becomes false when the text close icon hides the text frame; the next Add Text tap then
     * shows the frame with placeholder text instead of opening the dialog.
     */
    Boolean textVisible = true;

    /**
     * Returns a value from min to max, both inclusive. For min 1000000 and max 5000000,
     * nextInt(4000001) yields 0 to 4000000, and adding 1000000 gives 1000000 to 5000000.
     */
    private int randomInRange(int min, int max) {
        Random r = new Random();
        return r.nextInt((max - min) + 1) + min;
    }

    /**
     * Draws bitmap at full size and then overlay from the top-left corner on top of it, into a new
     * ARGB_8888 bitmap sized to bitmap. Any part of overlay beyond those bounds is cut off: a
     * 1080x1200 overlay over a 1080x1080 base yields 1080x1080 with the overlay's bottom 120 rows
     * dropped.
     */
    public static Bitmap mergeBitmaps(Bitmap overlay, Bitmap bitmap
    ) {
        int width, height;
        height = bitmap.getHeight();
        width = bitmap.getWidth();
        Bitmap combined = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(combined);
        canvas.drawBitmap(bitmap, new Matrix(), null);
        canvas.drawBitmap(overlay, 0, 0, null);
        Log.i("TAG", "Image Created");
        return combined;

    }

    /**
     * Treats each subfolder of the sticker root on external storage, except temp and abc, as a
     * category and installs a new horizontal StickerCategoryAdapter. When listFiles returns null,
     * as for a missing or unreadable folder, the adapter gets an empty list, so the recycler is
     * emptied instead of keeping old rows.
     */
    public static void loadStickerCategories() {
        ArrayList<StickerCategory> categories = new ArrayList<>();
        String path = Environment.getExternalStorageDirectory().toString() + AppUtils.rootFolder;
        File directory = new File(path);
        File[] files = directory.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if (file.isDirectory()) {
                    if (!file.getName().equals("temp") && !file.getName().equals("abc")) {
                        categories.add(new StickerCategory(file.getName()));
                    }
                }
            }
            layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            stickerCategoryRecycler.setLayoutManager(layoutManager);
            stickerCategoryRecycler.setItemAnimator(new DefaultItemAnimator());
            stickerCategoryRecycler.setAdapter(new StickerCategoryAdapter(categories, context));
        } else {
            layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            stickerCategoryRecycler.setLayoutManager(layoutManager);
            stickerCategoryRecycler.setItemAnimator(new DefaultItemAnimator());
            stickerCategoryRecycler.setAdapter(new StickerCategoryAdapter(categories, context));
        }
    }

    /**
     * Static so callers need no fragment instance; it needs bindViews to have set textBubble.
     */
    public static void setTextColor(int color) {
        textBubble.setTextColor(color);
    }

    /**
     * Adds the bitmap as a new sticker on the shared StickerView; bindViews must have run first.
     */
    public static void setStickerImage(Bitmap resource) {
        stickerView.addSticker(resource);
    }

    /**
     * Slides currentView out, then hides it and slides nextView in, so nextView appears only after
     * the exit animation ends. Both steps keep the latest animation in the static field, and each
     * clears only its own listener when done.
     */
    public static void animateViewTransition(final View currentView, final View nextView) {
        animation = AnimationUtils.loadAnimation(context, R.anim.holder_bottom_back_fast);
        currentView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                animation.setAnimationListener(null);
                currentView.clearAnimation();
                currentView.setVisibility(View.GONE);
                animateViewIn(nextView);
                nextView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }

    /**
     * Slides view in with holder_bottom_fast. animateViewTransition makes the view visible right
     * after this call starts the animation, within the same end callback of the exit animation.
     */
    private static void animateViewIn(final View view) {
        animation = AnimationUtils.loadAnimation(context, R.anim.holder_bottom_fast);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                animation.setAnimationListener(null);
                view.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }

    /**
     * Lists each plain file in the category's 256 subfolder as a sticker, skipping subfolders; for
     * category "Animals" it reads the root folder path followed by "Animals/256". Unlike the
     * category loaders, nothing changes when the folder can't be listed, so the recycler keeps
     * whatever pack it showed before.
     */
    public static void loadStickerPacks(String categoryName) {
        ArrayList<StickerItem> pack = new ArrayList<>();
        String path = Environment.getExternalStorageDirectory().toString() + AppUtils.rootFolder + categoryName + "/256";
        File directory = new File(path);
        File[] files = directory.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if (file.isFile()) {
                    pack.add(new StickerItem(categoryName, file.getName()));
                }
            }
            layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            stickerRecycler.setLayoutManager(layoutManager);
            stickerRecycler.setItemAnimator(new DefaultItemAnimator());
            stickerPackAdapter = new StickerAdapter(pack, context);
            stickerRecycler.setAdapter(stickerPackAdapter);
        }
    }

    /**
     * Same as loadStickerCategories but for the abc subfolder, where only temp is excluded, and it
     * installs an AbcCategoryAdapter. A folder that can't be listed again gives an empty list.
     */
    public static void loadAbcCategories() {
        ArrayList<StickerCategory> categories = new ArrayList<>();
        String path = Environment.getExternalStorageDirectory().toString() + AppUtils.rootFolder + "abc/";
        File directory = new File(path);
        File[] files = directory.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if (file.isDirectory()) {
                    if (!file.getName().equals("temp")) {
                        categories.add(new StickerCategory(file.getName()));
                    }
                }
            }
            layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            stickerCategoryRecycler.setLayoutManager(layoutManager);
            stickerCategoryRecycler.setItemAnimator(new DefaultItemAnimator());
            stickerCategoryRecycler.setAdapter(new AbcCategoryAdapter(categories, context));
        } else {
            layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            stickerCategoryRecycler.setLayoutManager(layoutManager);
            stickerCategoryRecycler.setItemAnimator(new DefaultItemAnimator());
            stickerCategoryRecycler.setAdapter(new AbcCategoryAdapter(categories, context));
        }
    }

    /**
     * Reads abc/<category>/256 under the root folder. Each StickerItem keeps only the bare
     * category name, without the abc/ prefix.
     */
    public static void loadAbcPacks(String categoryName) {
        ArrayList<StickerItem> pack = new ArrayList<>();
        String path = Environment.getExternalStorageDirectory().toString() + AppUtils.rootFolder + "abc/" + categoryName + "/256";
        File directory = new File(path);
        File[] files = directory.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if (file.isFile()) {
                    pack.add(new StickerItem(categoryName, file.getName()));
                }
            }
            layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            stickerRecycler.setLayoutManager(layoutManager);
            stickerRecycler.setItemAnimator(new DefaultItemAnimator());
            stickerPackAdapter = new StickerAdapter(pack, context);
            stickerRecycler.setAdapter(stickerPackAdapter);
        }
    }

    public static void updateClickCount() {
        int option = clickCount;
        switch (clickCount % 7) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                break;
            case 5:
                break;
            case 6:
                break;
        }
    }

    private void setupCurveList() {
        // The adapter builds its previews from originalBitmap, so loadSavedImage must set it
        // first. Tapping the selected item again does nothing. A new item loads that filter's
        // curve resource into toneCurveFilter and sets the group on the view again.
        final FilterAdapter filterAdapter = new FilterAdapter(getActivity(), filterList, originalBitmap);
        curveList.setAdapter(filterAdapter);
        curveList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                if (filterAdapter.getSelectedPosition() != position) {
                    filterAdapter.setSelectedPosition(position);
                    filterIndex = position;
                    // openRawResource opens the curve file of the chosen FilterItem, and the tone
                    // curve filter reads its curve from that stream; the other four filters are
                    // left as they are.
                    toneCurveFilter.setFromCurveFileInputStream(getResources().openRawResource(filterList.get(position).getCurveResource()));
                    gpuImageView.setFilter(filterGroup);
                }
            }
        });
    }

    /**
     * Builds new filters and adjusters each time, so the reset dialog's second call replaces the
     * whole chain and drops the chosen curve. Only the vignette adjuster is applied here, with the
     * current vignette value; contrast, brightness and saturation keep their start values of 1.0,
     * 0.0 and 1.0 until a slider moves or the curve panel applies the stored values.
     */
    private void setupFilters() {
        toneCurveFilter = new GPUImageToneCurveFilter();

        contrastFilter = new GPUImageContrastFilter(1.0f);
        contrastControl = new FilterTools.FilterAdjuster(contrastFilter);

        brightnessFilter = new GPUImageBrightnessFilter(0.0f);
        brightnessControl = new FilterTools.FilterAdjuster(brightnessFilter);

        saturationFilter = new GPUImageSaturationFilter(1.0f);
        saturationControl = new FilterTools.FilterAdjuster(saturationFilter);

        PointF centerPoint = new PointF();
        centerPoint.x = 0.5f;
        centerPoint.y = 0.5f;
        // A vignette centered on the image with a black color, starting at edge 0.0 and ending at
        // 1.0, which the adjuster then changes.
        vignetteFilter = new GPUImageVignetteFilter(centerPoint, new float[]{0.0f, 0.0f, 0.0f}, 0.0f, 1.0f);
        vignetteControl = new FilterTools.FilterAdjuster(vignetteFilter);
        vignetteControl.adjust(vignette);

        filterGroup = new GPUImageFilterGroup();
        filterGroup.addFilter(toneCurveFilter);
        filterGroup.addFilter(contrastFilter);
        filterGroup.addFilter(brightnessFilter);
        filterGroup.addFilter(saturationFilter);
        filterGroup.addFilter(vignetteFilter);
        // Needs gpuImageView from bindViews, so onCreateView calls this after it.
        gpuImageView.setFilter(filterGroup);
    }

    /**
     * Writes the bitmap as a file in /Insta/Gallery/ under external storage, then opens
     * FinalImageActivity, registers the file with MediaStore and closes this activity. The image
     * is encoded at quality 100 into memory before the file is opened. Returns the file path, or
     * "" when the file cannot be written (the progress dialog is dismissed and the editor stays)
     * or a NullPointerException is caught.
     */
    public String saveBitmap(Bitmap bitmap, String fileName, Bitmap.CompressFormat fileFormat) {
        try {
            ContentValues values;
            String baseDir = Environment.getExternalStorageDirectory().toString();
            String imagePath = "/Insta/Gallery/";
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The whole image is encoded into memory before any file work, so a failure to open
            // the file wastes that encoding but leaves nothing partly written.
            bitmap.compress(fileFormat, 100, bytes);
            File newDirectory = new File(baseDir + imagePath);
            // mkdirs also creates a missing Insta parent folder.
            if (!newDirectory.exists())
                newDirectory.mkdirs();
            File imageFile = new File(newDirectory, fileName);
            try {
                // A failed createNewFile is only logged; the FileOutputStream below creates or
                // truncates the file anyway, so its failure is what ends the save.
                imageFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            FileOutputStream fo = null;
            try {
                fo = new FileOutputStream(imageFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                progressDialog.dismiss();
                return "";
            }
            try {
                fo.write(bytes.toByteArray());
                fo.close();
                Log.e("Success", "Final Image Saved - " + fileName);
            } catch (IOException e) {
                e.printStackTrace();
                // The stream is closed here as well so a failed write doesn't leave it open.
                try {
                    fo.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
                progressDialog.dismiss();
                return "";
            }

            try {
                // saveBitmap is reached from SaveImageTask, whose onPreExecute created this
                // dialog.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                // FinalImageActivity receives the merged bitmap through AppUtils.selectedBitmap
                // and the file path through the FinalURI extra.
                AppUtils.selectedBitmap = bitmap;
                Intent intent = new Intent(getActivity(), FinalImageActivity.class);
                intent.putExtra("FinalURI", baseDir + imagePath + fileName);
                startActivity(intent);
                values = new ContentValues();
                long now = System.currentTimeMillis();
                values.put(MediaStore.Images.Media.TITLE, fileName);
                values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
                values.put(MediaStore.Images.Media.DESCRIPTION, fileName);
                // DATE_ADDED and DATE_MODIFIED count seconds, DATE_TAKEN milliseconds.
                values.put(MediaStore.Images.Media.DATE_ADDED, now / 1000);
                values.put(MediaStore.Images.Media.DATE_TAKEN, now);
                values.put(MediaStore.Images.Media.DATE_MODIFIED, now / 1000);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
                File p = imageFile.getParentFile();
                // BUCKET_ID is the hash of the lower-cased folder path and the bucket name is the
                // lower-cased folder name, "gallery" here, so the image is grouped under its
                // folder.
                String path = p.toString().toLowerCase();
                String name = p.getName().toLowerCase();
                values.put(MediaStore.Images.ImageColumns.BUCKET_ID, path.hashCode());
                values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, name);
                values.put(MediaStore.Images.ImageColumns.SIZE, imageFile.length());
                values.put(MediaStore.Images.ImageColumns.DATA, imageFile.getAbsolutePath());
                getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                // Finishing the hosting activity after startActivity leaves FinalImageActivity in
                // front.
                getActivity().finish();
            } catch (NullPointerException e) {
                Log.e("error", "SAve to disk");
                return "";
            }
            if (imageFile == null) {
                return "";
            } else {
                return imageFile.getPath().toString();
            }
        } catch (NullPointerException e) {
            Log.e("error", "SAve to disk");
            return "";
        }
    }

    public void onViewSelected(View rootView) {
    }

    @Override
    public void setTextOnView(View view, String text) {
        ((TextView) view).setText(text);
        textFrame.setVisibility(View.VISIBLE);
    }

    /**
     * Looks up the views of the fragment layout, several of them into static fields for the static
     * helpers. The text frame is draggable through DragTouchListener and its close icon routes to
     * onClick.
     */
    public void bindViews(View v) {
        gpuImageView = (GPUImageView) v.findViewById(R.id.MainGPUImageView);
        curveList = (HListView) v.findViewById(R.id.curve_List);
        toolbarArea = (LinearLayout) v.findViewById(R.id.toolbar_area);
        drawingContainer = (RelativeLayout) v.findViewById(R.id.drawing_view_container);
        stickerView = (StickerView) v.findViewById(R.id.sticker_view);
        textFrame = (FrameLayout) v.findViewById(R.id.FrameLayoutText);
        textCloseImage = (ImageView) v.findViewById(R.id.imgTextClose);
        textBubble = (TextView) v.findViewById(R.id.textbubble);
        downloadContainer = (FrameLayout) v.findViewById(R.id.DownloadFragment);
        mainContainer = (RelativeLayout) v.findViewById(R.id.MainContainerArea);
        textFrame.setOnTouchListener(new DragTouchListener());
        textCloseImage.setOnClickListener(this);
    }

    /**
     * Takes the shared AppUtils.selectedBitmap as the source of the curve previews; it needs
     * curveList from bindViews.
     */
    public void loadSavedImage() {
        originalBitmap = AppUtils.selectedBitmap;
        setupCurveList();
    }

    /**
     * Inflates the bottom menu into toolbarArea, looks up every panel, builds the text dialog and
     * the color and font lists, and routes all panel clicks and the seek bar to this fragment. An
     * exception at any step is printed and the remaining steps are skipped.
     */
    public void inflateToolbarMenu() {
        try {
            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // attachToRoot is false and addView attaches it, so menuView is the inflated menu
            // itself, which onClick and the Save handler animate as one view.
            menuView = layoutInflater.inflate(R.layout.xpro_final_image_menu, toolbarArea, false); // inflate toolbar menu layout
            toolbarArea.addView(menuView); // parent of menu layout
            mainMenuLayout = (LinearLayout) menuView.findViewById(R.id.LL_MainMenu);
            blurLayout = (LinearLayout) menuView.findViewById(R.id.fragment_Blur);
            brightnessLayout = (LinearLayout) menuView.findViewById(R.id.LL_Brightness);
            contrastLayout = (LinearLayout) menuView.findViewById(R.id.LL_Contrast);
            saturationLayout = (LinearLayout) menuView.findViewById(R.id.LL_Saturation);
            vignetteLayout = (LinearLayout) menuView.findViewById(R.id.LL_Vignette);
            textLayout = (LinearLayout) menuView.findViewById(R.id.LL_Text);
            curveLayout = (LinearLayout) menuView.findViewById(R.id.LL_Curve);
            stickerLayout = (LinearLayout) menuView.findViewById(R.id.LL_Sticker);
            supplierLayout = (LinearLayout) menuView.findViewById(R.id.LL_Supplier);
            abcLayout = (LinearLayout) menuView.findViewById(R.id.LL_ABC);
            stickerCategoryLayout = (LinearLayout) menuView.findViewById(R.id.StickerCategory);
            stickerCategoryRecycler = (RecyclerView) menuView.findViewById(R.id.Sticker_Category_recycler_view);
            stickerRecycler = (RecyclerView) menuView.findViewById(R.id.Sticker_recycler_view);
            clearIcon = (ImageView) menuView.findViewById(R.id.ic_clear);
            seekBar = (SeekBar) menuView.findViewById(R.id.seekbar);
            progressText = (TextView) menuView.findViewById(R.id.txtProgressValue);
            textMainLayout = (LinearLayout) menuView.findViewById(R.id.LL_TextMainLayout);
            addTextLayout = (LinearLayout) menuView.findViewById(R.id.LL_AddText);
            fontStyleLayout = (LinearLayout) menuView.findViewById(R.id.LL_FontStyle);
            textColorLayout = (LinearLayout) menuView.findViewById(R.id.LL_TextColor);
            textOpacityLayout = (LinearLayout) menuView.findViewById(R.id.LL_TextOpacity);
            fontsRecycler = (RecyclerView) menuView.findViewById(R.id.Fonts_recycler_view);
            colorRecycler = (RecyclerView) menuView.findViewById(R.id.top_recycler_view);
            textDialog = new TextInputDialog(getActivity());
            setupColorList();
            setupFontList();
            curveLayout.setOnClickListener(this);
            brightnessLayout.setOnClickListener(this);
            contrastLayout.setOnClickListener(this);
            saturationLayout.setOnClickListener(this);
            vignetteLayout.setOnClickListener(this);
            textLayout.setOnClickListener(this);
            clearIcon.setOnClickListener(this);
            stickerLayout.setOnClickListener(this);
            addTextLayout.setOnClickListener(this);
            fontStyleLayout.setOnClickListener(this);
            textColorLayout.setOnClickListener(this);
            textOpacityLayout.setOnClickListener(this);
            supplierLayout.setOnClickListener(this);
            abcLayout.setOnClickListener(this);
            seekBar.setOnSeekBarChangeListener(this);
            textDialog.setTextListener(this);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Each color in the rainbownew array is stored as its decimal string; opaque red 0xFFFF0000
     * becomes "-65536", since an int with a set alpha byte is negative. The shared static
     * layoutManager field gets a new instance, so recyclers never share one.
     */
    public void setupColorList() {
        colorList = new ArrayList<>();
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        colorRecycler.setLayoutManager(layoutManager);
        colorRecycler.setItemAnimator(new DefaultItemAnimator());
        for (int color : getResources().getIntArray(R.array.rainbownew)) {
            colorList.add(String.valueOf(color));
        }
        colorAdapter = new ColorAdapter(colorList, getActivity());
        colorRecycler.setAdapter(colorAdapter);

    }

    /**
     * Makes a FontItem for every entry in the assets fonts folder with a "fonts/" prefix, so
     * "a.ttf" becomes "fonts/a.ttf". The adapter receives that FontItem list; fontList stays
     * empty. An IOException while listing leaves the recycler without an adapter.
     */
    public void setupFontList() {
        fontList = new ArrayList<>();
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        fontsRecycler.setLayoutManager(layoutManager);
        fontsRecycler.setItemAnimator(new DefaultItemAnimator());
        fontList = new ArrayList<>();
        try {
            ArrayList<FontItem> fonts = new ArrayList<>();
            String[] fileList = getActivity().getResources().getAssets().list("fonts");
            if (fileList != null) {
                for (String fileName : fileList) {
                    fonts.add(new FontItem("fonts/" + fileName));
                }
                fontsRecycler.setAdapter(new FontAdapter(fonts, getActivity()));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void saveFinalImage() {
        // Hidden before the capture below so that the close icon is left out of the overlay.
        textCloseImage.setVisibility(View.GONE);
        // The drawing container's cache holds the stickers and text layered over the preview.
        // Copying it into a bitmap of the container's size gives the overlay passed first to
        // mergeBitmaps, with the result of gpuImageView.capture() as the base beneath it.
        Bitmap b = Bitmap.createBitmap(drawingContainer.getWidth(), drawingContainer.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawBitmap(drawingContainer.getDrawingCache(), 0, 0, null);
        try {
            // If gpuImageView.capture() is interrupted, b keeps only the container capture, and that is
            // what gets saved.
            b = mergeBitmaps(b, gpuImageView.capture());
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // The name is photox_ plus a number from 1000000 to 5000000, for example
        // photox_2481337.jpg. If the same number comes up again, saveBitmap writes over the
        // earlier file, since FileOutputStream truncates an existing one.
        saveBitmap(b, "photox_" + randomInRange(1000000, 5000000) + ".jpg", Bitmap.CompressFormat.JPEG);
        Log.i("TAG", "Image Created");
    }

    /**
     * Non-cancelable, also against touches outside it, so the dialog stays until saveBitmap
     * dismisses it.
     */
    public void showProgressDialog() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading ...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Every tap first bumps clickCount and shows the check icon on Save, then acts by view id.
     * Menu entries slide in their panel and set currentStep, the clear icon resets the active
     * slider, and the text entries edit the bubble.
     */
    @Override
    public void onClick(View v) {
        updateClickCount();
        ++clickCount;
        saveMenuItem.setIcon(R.drawable.ic_true);

        switch (v.getId()) {
            // The ABC entry shares the category panel with the sticker entry; currentMode and step
            // 11 tell the two apart.
            case R.id.LL_ABC:
                currentMode = "ABC";
                loadAbcCategories();
                animateViewTransition(mainMenuLayout, stickerCategoryLayout);
                currentStep = 11;
                break;
            case R.id.LL_Supplier:
                // Step 9 swaps the whole editor area for the download container instead of
                // animating a panel.
                currentStep = 9;
                mainContainer.setVisibility(View.GONE);
                downloadContainer.setVisibility(View.VISIBLE);
                XProStickerSupplierFragment.loadSuppliers();
                break;
            case R.id.LL_Sticker:
                currentMode = "Sticker";
                loadStickerCategories();
                animateViewTransition(mainMenuLayout, stickerCategoryLayout);
                currentStep = 3;
                break;
            case R.id.ic_clear:
                // setProgress goes through onProgressChanged, which stores the value and updates
                // the filter, so only the label is set here. For Opacity, max 255 is restored
                // first and the label reads 255 * 100 / 255 = 100%. With an empty sliderMode
                // nothing is reset.
                switch (sliderMode) {
                    case "Brightness":
                        seekBar.setProgress(50);
                        progressText.setText("50");
                        break;
                    case "Saturation":
                        seekBar.setProgress(50);
                        progressText.setText("50");
                        break;
                    case "Contrast":
                        seekBar.setProgress(50);
                        progressText.setText("50");
                        break;
                    case "Opacity":
                        opacity = 255;
                        seekBar.setMax(255);
                        seekBar.setProgress(opacity);
                        progressText.setText(opacity * 100 / 255 + "%");
                        break;
                    case "Vignette":
                        seekBar.setProgress(75);
                        progressText.setText("75");
                        break;
                }
                break;
            case R.id.LL_Curve:
                // The curve list replaces the whole menuView. All four adjusters are applied with
                // the stored values and the view is rendered again, so the image shows every
                // stored value, including those setupFilters left at their start values.
                animateViewTransition(menuView, curveList);
                if (contrastControl != null) {
                    contrastControl.adjust(contrast);
                }
                if (saturationControl != null) {
                    saturationControl.adjust(saturation);
                }
                if (vignetteControl != null) {
                    vignetteControl.adjust(vignette);
                }
                if (brightnessControl != null) {
                    brightnessControl.adjust(brightness);
                }
                gpuImageView.requestRender();
                currentStep = 1;
                break;
            case R.id.LL_Brightness:
                animateViewTransition(mainMenuLayout, blurLayout);
                // The max comes first, so the stored value fits. setMax reports the progress,
                // clipped to the new max, to onProgressChanged, so no sliderMode takes it.
                sliderMode = "";
                seekBar.setMax(100);
                sliderMode = "Brightness";
                seekBar.setProgress(brightness);
                progressText.setText("" + brightness);
                currentStep = 2;
                break;
            case R.id.LL_Contrast:
                animateViewTransition(mainMenuLayout, blurLayout);
                sliderMode = "";
                seekBar.setMax(100);
                sliderMode = "Contrast";
                seekBar.setProgress(contrast);
                progressText.setText("" + contrast);
                currentStep = 2;
                break;
            case R.id.LL_Saturation:
                animateViewTransition(mainMenuLayout, blurLayout);
                sliderMode = "";
                seekBar.setMax(100);
                sliderMode = "Saturation";
                seekBar.setProgress(saturation);
                progressText.setText("" + saturation);
                currentStep = 2;
                break;
            case R.id.LL_Vignette:
                animateViewTransition(mainMenuLayout, blurLayout);
                sliderMode = "";
                // Vignette spans 0 to 75, so its default of 75 is the slider's maximum.
                seekBar.setMax(75);
                sliderMode = "Vignette";
                seekBar.setProgress(vignette);
                progressText.setText("" + vignette);
                currentStep = 2;
                break;
            case R.id.imgTextClose:
                textFrame.setVisibility(View.GONE);
                textVisible = false;
                if (currentStep != 0) {
                }
                break;
            case R.id.LL_Text:
                animateViewTransition(mainMenuLayout, textMainLayout);
                currentStep = 5;
                // The close icon is shown only when the bubble already holds text.
                if (!(textBubble.getText().toString().equals(""))) {
                    textCloseImage.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.LL_TextColor:
                animateViewTransition(textMainLayout, colorRecycler);
                currentStep = 6;
                break;
            case R.id.LL_TextOpacity:
                sliderMode = "";
                // Opacity spans 0 to 255 like an alpha byte; the label shows a whole percent, so
                // 128 shows 128 * 100 / 255 = 50%.
                seekBar.setMax(255);
                sliderMode = "Opacity";
                seekBar.setProgress(opacity);
                progressText.setText(opacity * 100 / 255 + "%");
                currentStep = 7;
                animateViewTransition(textMainLayout, blurLayout);
                break;
            case R.id.LL_FontStyle:
                animateViewTransition(textMainLayout, fontsRecycler);
                currentStep = 8;
                break;
            case R.id.LL_AddText:
                // While the text is visible, the dialog edits textBubble and setTextOnView applies
                // the result. After the close icon hid the text, the tap only brings the frame
                // back with "Hello World".
                if (textVisible) {
                    textDialog.setTargetView(textBubble);
                    textDialog.show();
                } else {
                    textFrame.setVisibility(View.VISIBLE);
                    textBubble.setText("Hello World");
                    textVisible = true;
                }

                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        inflater.inflate(R.menu.xpro_final_menu, menu);
        saveMenuItem = menu.findItem(R.id.action_Save);
        resetMenuItem = menu.findItem(R.id.action_reset);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_xpro_final_image, container, false);
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        AppEventsLogger.activateApp(getActivity());
        com.facebook.ads.AdSettings.addTestDevice(AppUtils.testDeviceId);
        AppInitializer.initialize();
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        // MagicEffectFrameActivity.instance is dereferenced here, so that activity must have set
        // it before this view is created.
        MagicEffectFrameActivity.instance.setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle("Photo Frames");
        try {
            // Set before anything else in the block, since the static loaders and animations
            // called later read it.
            context = getActivity();
            filterList = FilterRepository.getInstance().getFilters();
            getActivity().setTitle("Filters");
            onViewSelected(rootView);
            bindViews(rootView);
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
            tempImage = (ImageView) rootView.findViewById(R.id.imgTemp);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(AppUtils.selectedBitmap.getWidth(), AppUtils.selectedBitmap.getHeight());
            tempImage.setImageBitmap(AppUtils.selectedBitmap);
            // tempImage is laid out with the selected bitmap to learn its displayed size. On the
            // first pre-draw that size goes to the drawing container, tempImage is hidden and the
            // GPU view gets the bitmap, so the overlay area matches the shown image. Returning
            // true lets drawing go on.
            tempImage.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        public boolean onPreDraw() {
                            if (firstDraw) {
                                int tempImageHeight = tempImage.getMeasuredHeight();
                                int tempImageWidth = tempImage.getMeasuredWidth();
                                firstDraw = false;
                                drawingContainer.setLayoutParams(new LinearLayout.LayoutParams(tempImageWidth, tempImageHeight));
                                tempImage.setVisibility(View.GONE);
                                gpuImageView.setImage(AppUtils.selectedBitmap);
                            }
                            return true;
                        }
                    });
            // With the cache enabled, saveFinalImage can read the container's layers through
            // getDrawingCache.
            drawingContainer.setDrawingCacheEnabled(true);
            drawingContainer.buildDrawingCache();
            inflateToolbarMenu();
            // loadSavedImage needs curveList from bindViews. setupFilters runs after it, which is
            // in time because the curve list uses toneCurveFilter only when an item is tapped.
            loadSavedImage();
            setupFilters();
            updateClickCount();
            adContainer = (RelativeLayout) rootView.findViewById(R.id.adViewContainer);
            final AdView adView = new AdView(getActivity());
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(AppUtils.bannerAdUnitId);
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(AppUtils.testDeviceId).build();
            adView.loadAd(adRequest);
            // The banner is put into the container only once an ad has loaded, replacing whatever
            // the container held.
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
        // Outside the try, so the options menu is requested even when setup failed.
        setHasOptionsMenu(true);
        return rootView;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {

            case R.id.action_Save:
                if (currentStep == 0) {
                    new SaveImageTask().execute();
                } else {
                    // These are separate ifs, but each branch sets currentStep to 0, 3 or 5, and
                    // no later test matches that new value, so at most one branch runs per tap.
                    // Reordering the tests could let two run.
                    if (currentStep == 1) {
                        // Step 1 showed the curve list in place of menuView, so menuView comes
                        // back whole.
                        animateViewTransition(curveList, menuView);
                        currentStep = 0;
                        saveMenuItem.setIcon(R.drawable.ic_next);

                    }
                    if (currentStep == 2) {
                        animateViewTransition(blurLayout, mainMenuLayout);
                        currentStep = 0;
                        saveMenuItem.setIcon(R.drawable.ic_next);

                    }
                    if (currentStep == 3) {
                        animateViewTransition(stickerCategoryLayout, mainMenuLayout);
                        currentStep = 0;
                        saveMenuItem.setIcon(R.drawable.ic_next);
                    }
                    if (currentStep == 4) {
                        animateViewTransition(stickerRecycler, stickerCategoryLayout);
                        currentStep = 3;
                        saveMenuItem.setIcon(R.drawable.ic_true);
                    }
                    if (currentStep == 5) {
                        animateViewTransition(textMainLayout, mainMenuLayout);
                        currentStep = 0;
                        textCloseImage.setVisibility(View.GONE);
                        saveMenuItem.setIcon(R.drawable.ic_next);
                    }
                    if (currentStep == 6) {
                        animateViewTransition(colorRecycler, textMainLayout);
                        currentStep = 5;
                        saveMenuItem.setIcon(R.drawable.ic_true);
                    }
                    if (currentStep == 7) {
                        animateViewTransition(blurLayout, textMainLayout);
                        currentStep = 5;
                        saveMenuItem.setIcon(R.drawable.ic_true);
                    }
                    if (currentStep == 8) {
                        animateViewTransition(fontsRecycler, textMainLayout);
                        currentStep = 5;
                        saveMenuItem.setIcon(R.drawable.ic_true);
                    }
                    if (currentStep == 11) {
                        animateViewTransition(stickerCategoryLayout, mainMenuLayout);
                        currentStep = 0;
                        saveMenuItem.setIcon(R.drawable.ic_next);
                    }
                }
                break;
            case R.id.action_reset:
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                        getActivity());
                alertDialogBuilder.setMessage("You want to Reset All Changes ...!").setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Reloads the shared bitmap, restores the default values and
                                // rebuilds the chain with new filters, which also drops the chosen
                                // curve. The seek bar itself is not moved, and only the vignette
                                // value is applied right away.
                                gpuImageView.setImage(AppUtils.selectedBitmap);
                                filterIndex = 0;
                                brightness = 50;
                                contrast = 50;
                                saturation = 50;
                                vignette = 75;
                                setupFilters();
                                dialog.cancel();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.setTitle("Are you sure?");
                alertDialog.show();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (sliderMode) {
            case "Saturation":
                saturation = progress;
                progressText.setText(saturation + "");
                if (saturationControl != null) {
                    saturationControl.adjust(saturation);
                }
                gpuImageView.requestRender();
                break;
            case "Vignette":
                vignette = progress;
                progressText.setText(vignette + "");
                if (vignetteControl != null) {
                    vignetteControl.adjust(vignette);
                }
                gpuImageView.requestRender();
                break;
            case "Brightness":
                brightness = progress;
                progressText.setText(brightness + "");
                if (brightnessControl != null) {
                    brightnessControl.adjust(brightness);
                }
                gpuImageView.requestRender();
                break;
            case "Contrast":
                contrast = progress;
                progressText.setText(progress + "");
                if (contrastControl != null) {
                    contrastControl.adjust(contrast);
                }
                gpuImageView.requestRender();
                break;
            case "Opacity":
                opacity = progress;
                progressText.setText(opacity * 100 / 255 + "%");
                // In this mode the bar's progress and max equal opacity and 255, so alpha runs
                // from 0.0 to 1.0; 128 gives about 0.5.
                textBubble.setAlpha(seekBar.getProgress() / (float) seekBar.getMax());
                break;
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * onPreExecute shows the progress dialog on the UI thread before the save starts, and
     * saveBitmap dismisses it once the file is written or fails to be. Exceptions from
     * saveFinalImage are printed and the task returns null.
     */
    public class SaveImageTask extends AsyncTask {
        protected String saveInBackground(Object... params) {
            try {
                saveFinalImage();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return this.saveInBackground(objects);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }
    }

    /**
     * Shows one row per category folder with its name and preview. Tapping a preview sets step 4,
     * loads that category's stickers into stickerRecycler and slides them in, reading currentMode
     * at tap time.
     */
    public static class StickerCategoryAdapter extends RecyclerView.Adapter<StickerCategoryAdapter.CategoryViewHolder> {
        public ArrayList<StickerCategory> categories;
        private Context context;

        public StickerCategoryAdapter(ArrayList<StickerCategory> categoriesList, // dataset that pass to this adapter
                                      Context c){
            this.categories = categoriesList;
            this.context = c;
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createCategoryViewHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(CategoryViewHolder categoryViewHolder, int i) {
            bindCategory(categoryViewHolder, i);
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        public CategoryViewHolder createCategoryViewHolder(final ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.xpro_sticker_category_list, parent, false);
            return new CategoryViewHolder(view);
        }

        public void bindCategory(final CategoryViewHolder holder, final int position) {
            try {
                String categoryName = categories.get(position).getName();
                // The tag holds getUrl() as text; concatenation with "" turns a null URL into
                // "null".
                holder.previewImage.setTag("" + categories.get(position).getUrl());
                holder.nameText.setText("" + categoryName);
                // Set on every bind because rows are reused; it is hidden again only when pr/1.png
                // exists in the category folder, and that file then becomes the preview.
                holder.downloadIcon.setVisibility(View.VISIBLE);
                // The folder checked follows currentMode at bind time: the category folder under
                // the root for "Sticker", and the same under abc/ otherwise.
                if (currentMode.equals("Sticker")) {
                    if (AppUtils.fileExists(categoryName, "pr/1.png")) {
                        holder.downloadIcon.setVisibility(View.GONE);
                        holder.previewImage.setImageURI(Uri.fromFile(new File(Environment.getExternalStorageDirectory().toString() + AppUtils.rootFolder + categoryName + "/pr/1.png")));
                    }
                } else {
                    if (AppUtils.fileExists("abc/" + categoryName, "pr/1.png")) {
                        holder.downloadIcon.setVisibility(View.GONE);
                        holder.previewImage.setImageURI(Uri.fromFile(new File(Environment.getExternalStorageDirectory().toString() + AppUtils.rootFolder + "abc/" + categoryName + "/pr/1.png")));
                    }

                }
                holder.previewImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {

                            currentStep = 4;
                            String url = view.getTag().toString();
                            String catID = categories.get(position).getName().trim();
                            if (currentMode.equals("Sticker")) {
                                loadStickerPacks(catID);
                            } else {
                                loadAbcPacks(catID);
                            }
                            animateViewTransition(stickerCategoryLayout, stickerRecycler);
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
         * Holds the row's views, looked up once per inflated row instead of on every bind.
         */
        public class CategoryViewHolder extends RecyclerView.ViewHolder {
            ImageView previewImage, downloadIcon;
            TextView nameText;
            ProgressBar progressBar;
            LinearLayout progressLayout;

            public CategoryViewHolder(View v) {
                super(v);

                previewImage = (ImageView) v.findViewById(R.id.imgCategoryPreview);
                downloadIcon = (ImageView) v.findViewById(R.id.download_icon);
                nameText = (TextView) v.findViewById(R.id.txtCategoryName);
                progressLayout = (LinearLayout) v.findViewById(R.id.LL_Progress);
                progressBar = (ProgressBar) v.findViewById(R.id.progressBar2);
            }
        }
    }

    /**
     * Uses the same row layout and behavior as StickerCategoryAdapter. loadAbcCategories installs
     * it with currentMode already set to "ABC", so previews and packs come from the abc/
     * subfolder.
     */
    public static class AbcCategoryAdapter extends RecyclerView.Adapter<AbcCategoryAdapter.AbcCategoryViewHolder> {
        public ArrayList<StickerCategory> categories;
        private Context context;

        public AbcCategoryAdapter(ArrayList<StickerCategory> categoriesList, // dataset that pass to this adapter
                                  Context c){
            this.categories = categoriesList;
            this.context = c;
        }

        @Override
        public AbcCategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createAbcViewHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(AbcCategoryViewHolder abcViewHolder, int i) {
            bindAbcCategory(abcViewHolder, i);
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        public AbcCategoryViewHolder createAbcViewHolder(final ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.xpro_sticker_category_list, parent, false);
            return new AbcCategoryViewHolder(view);
        }

        public void bindAbcCategory(final AbcCategoryViewHolder holder, final int position) {
            try {
                String categoryName = categories.get(position).getName();
                holder.previewImage.setTag("" + categories.get(position).getUrl());
                holder.nameText.setText("" + categoryName);
                holder.downloadIcon.setVisibility(View.VISIBLE);
                if (currentMode.equals("Sticker")) {
                    if (AppUtils.fileExists(categoryName, "pr/1.png")) {
                        holder.downloadIcon.setVisibility(View.GONE);
                        holder.previewImage.setImageURI(Uri.fromFile(new File(Environment.getExternalStorageDirectory().toString() + AppUtils.rootFolder + categoryName + "/pr/1.png")));
                    }
                } else {
                    // For category "x" it checks abc/x for pr/1.png, which is the preview loaded
                    // just below.
                    if (AppUtils.fileExists("abc/" + categoryName, "pr/1.png")) {
                        holder.downloadIcon.setVisibility(View.GONE);
                        holder.previewImage.setImageURI(Uri.fromFile(new File(Environment.getExternalStorageDirectory().toString() + AppUtils.rootFolder + "abc/" + categoryName + "/pr/1.png")));
                    }

                }
                holder.previewImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {

                            // ABC taps also set step 4, so Save from the pack list goes back to
                            // step 3, whose branch shows the same panels as step 11.
                            currentStep = 4;
                            String url = view.getTag().toString();
                            String catID = categories.get(position).getName().trim();
                            if (currentMode.equals("Sticker")) {
                                loadStickerPacks(catID);
                            } else {
                                loadAbcPacks(catID);
                            }
                            animateViewTransition(stickerCategoryLayout, stickerRecycler);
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
         * Same views as CategoryViewHolder, looked up once per inflated row.
         */
        public class AbcCategoryViewHolder extends RecyclerView.ViewHolder {
            ImageView previewImage, downloadIcon;
            TextView nameText;
            ProgressBar progressBar;
            LinearLayout progressLayout;

            public AbcCategoryViewHolder(View v) {
                super(v);

                previewImage = (ImageView) v.findViewById(R.id.imgCategoryPreview);
                downloadIcon = (ImageView) v.findViewById(R.id.download_icon);
                nameText = (TextView) v.findViewById(R.id.txtCategoryName);
                progressLayout = (LinearLayout) v.findViewById(R.id.LL_Progress);
                progressBar = (ProgressBar) v.findViewById(R.id.progressBar2);
            }
        }
    }
}
