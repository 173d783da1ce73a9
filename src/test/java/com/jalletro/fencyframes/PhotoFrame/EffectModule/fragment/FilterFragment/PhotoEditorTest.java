/*
 * Exercises the photo editor end to end under Robolectric with native graphics, so pixels drawn by
 * real views can be read back and compared. setUp starts a server and resets the static editor
 * state in MagicEffectFragment, FinalImageFragment and AppUtils, which would otherwise carry over
 * between tests. It then offers a 200 by 100 photo, blue on the left half and green on the right.
 * Each test opens the editor through GalleryView and downloads what it needs straight from the
 * server into the folders the app reads. It then drives the UI with taps and menu clicks, polling
 * with AppRun.runUntil where work finishes later.
 */
package com.jalletro.fencyframes.PhotoFrame.EffectModule.fragment.FilterFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalletro.fencyframes.AppRun;
import com.jalletro.fencyframes.PhotoFrame.EffectModule.activities.MagicEffectFrameActivity;
import com.jalletro.fencyframes.PhotoFrame.EffectModule.adapters.FontAdapter;
import com.jalletro.fencyframes.PhotoFrame.EffectModule.adapters.StickerAdapter;
import com.jalletro.fencyframes.PhotoFrame.EffectModule.fragment.frameDetail.FrameDetailFragment;
import com.jalletro.fencyframes.PhotoFrame.EffectModule.fragment.frameDetail.MagicEffectFragment;
import com.jalletro.fencyframes.PhotoFrame.EffectModule.fragment.frameDetail.PhotoFrameFragment;
import com.jalletro.fencyframes.PhotoFrame.EffectModule.fragment.frameDetail.ThemeListFragment;
import com.jalletro.fencyframes.R;
import com.jalletro.fencyframes.activities.FinalImageActivity;
import com.jalletro.fencyframes.activities.GalleryView;
import com.jalletro.fencyframes.activities.MainActivity;
import com.jalletro.fencyframes.model.StickerCategory;
import com.jalletro.fencyframes.model.StickerItem;
import com.jalletro.fencyframes.standin.StandInServer;
import com.jalletro.fencyframes.util.AppUtils;
import com.jalletro.fencyframes.util.DataHelper;
import com.jalletro.fencyframes.util.ServerUrls;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The photo editor as a new user meets it, with a theme and packs downloaded from the stand-in and
 * a photo made here: pick a photo, frame it, filters, text, stickers and Save,
 * the result.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditorTest {

    // photo halves, and nature4's background and frame (its masks: top-left and bottom-right squares)
    private static final int BLUE = 0xFF2040C0, GREEN = 0xFF20C040, BG = 0xFFB40046, FRAME = 0xFF981C12;
    /**
     * The Robolectric application, used for assets, raw resources, the cache directory and
     * DataHelper.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The URI the picker answers with; setUp binds the bitmap to it through AppRun.offerPhoto.
     */
    private final Uri photo = Uri.parse("content://media/external/images/media/7");
    /**
     * External storage root under which themes, packs and saved photos are written and read.
     */
    private final String storage = Environment.getExternalStorageDirectory().toString();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
        AppRun.newProcess();
        MagicEffectFragment.categoryState = 0;
        MagicEffectFragment.selectedMaskIndex = 0;
        FinalImageFragment.currentStep = 0;
        FinalImageFragment.currentMode = "Sticker";
        FinalImageFragment.saveMenuItem = null;
        // The chained assignment clears all three bitmaps, so the assertions on them see only what
        // the editor run sets.
        AppUtils.sourceBitmap = AppUtils.croppedBitmap = AppUtils.selectedBitmap = null;
        // The rectangle from x=100 to 200 turns the right half green, so pixel (50,50) is blue and
        // (150,50) green.
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(BLUE);
        Paint green = new Paint();
        green.setColor(GREEN);
        new Canvas(bitmap).drawRect(100, 0, 200, 100, green);
        AppRun.offerPhoto(photo, bitmap);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pickedPhotoOpensTheEditorWithIt() throws Exception {
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btnGallery).performClick();
        // Runs the intent that the gallery button started; GalleryView then asks the system for a
        // picture.
        Activity gallery = AppRun.launch(shadowOf(home).getNextStartedActivity()).get();
        Intent ask = shadowOf(gallery).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, ask.getAction());
        assertEquals("image/*", ask.getType());

        // Answers the pending request as the system picker would, with the photo's URI as data.
        shadowOf(gallery).receiveResult(ask, Activity.RESULT_OK, new Intent().setData(photo));
        assertTrue(gallery.isFinishing());
        AppRun.launch(shadowOf(gallery).getNextStartedActivity());
        // The same width as the offered bitmap, so the photo arrives unscaled.
        assertEquals(200, AppUtils.sourceBitmap.getWidth());
        assertEquals(BLUE, AppUtils.sourceBitmap.getPixel(50, 50));
        assertEquals(GREEN, AppUtils.sourceBitmap.getPixel(150, 50));
        // With no crop made yet, the cropped bitmap is the very same object as the source.
        assertSame(AppUtils.sourceBitmap, AppUtils.croppedBitmap);
    }

    @Test
    public void cancelledPickGoesBackWithoutEditor() throws Exception {
        Activity gallery = Robolectric.buildActivity(GalleryView.class).setup().get();
        Intent ask = shadowOf(gallery).getNextStartedActivityForResult().intent;
        shadowOf(gallery).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertTrue(gallery.isFinishing());
        // After a cancel the only started intent is the original GET_CONTENT request, and the null
        // after it shows that no editor was started.
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(gallery).getNextStartedActivity().getAction());
        assertNull(shadowOf(gallery).getNextStartedActivity());
    }

    @Test
    public void themeTapFramesThePhotoAndNextOpensTheFinalEditor() throws Exception {
        downloadTheme();
        Activity editor = openEditor();
        // No theme is chosen yet, so there are no mask layers.
        assertEquals(0, layers(editor).getChildCount());
        RecyclerView categories = editor.findViewById(R.id.Theme_recycler_view);
        assertEquals(2, categories.getAdapter().getItemCount()); // Nature, More
        assertEquals("Nature", ((TextView) item(categories, 0, R.id.txtCategoryName)).getText().toString());

        // nature4 has two masks, so pickTheme waits for two layers.
        pickTheme(editor, 2);
        RecyclerView themes = editor.findViewById(R.id.Theme_recycler_view_Category);
        assertEquals(2, themes.getAdapter().getItemCount()); // nature4, plus
        assertEquals("nature4", ((MagicEffectFragment.StickerAdapter) themes.getAdapter()).stickers.get(0).getFolderName());
        // Expected colours per the constants: frame colour at the corner, the photo's blue and
        // green inside the two masks, and the theme background where no mask is.
        Bitmap shown = draw(editor.findViewById(R.id.FL_ImageFinal));
        near(FRAME, shown.getPixel(5, 5));
        near(BLUE, shown.getPixel(100, 100));
        near(GREEN, shown.getPixel(250, 200));
        near(BG, shown.getPixel(250, 60));
        near(BG, shown.getPixel(60, 60)); // the uncropped photo is letterboxed

        // next returns only once the final fragment is on top and its menu is ready.
        FinalImageFragment next = next(editor);
        assertTrue(next.isVisible());
        // The bitmap handed to the final editor shows green at the same point as the screen, so it
        // keeps the framed layout.
        near(GREEN, AppUtils.selectedBitmap.getPixel(250, 200));
    }

    @Test
    public void editTogglesTheCropEditorAndRebuildsLayersFromTheNewCrop() throws Exception {
        downloadTheme();
        Activity editor = openEditor();
        pickTheme(editor, 2);
        // The first action_edit click opens the crop editor; the second one, below, closes it and
        // applies the crop.
        shadowOf(editor).clickMenuItem(R.id.action_edit);
        View crop = editor.findViewById(R.id.RL_EditView);
        // Waits for layout as well as visibility, because the crop view has zero width until
        // measured.
        AppRun.runUntil(() -> crop.isShown() && crop.getWidth() > 0, 5000);
        assertFalse(layers(editor).isShown());
        ImageView photoView = editor.findViewById(R.id.imgMain);
        // The crop editor works on the original source bitmap, not on the framed image.
        assertSame(AppUtils.sourceBitmap, ((BitmapDrawable) photoView.getDrawable()).getBitmap());

        // The fragment on top before cropping is kept so its replacement can be detected.
        Fragment first = top(editor);
        shadowOf(editor).clickMenuItem(R.id.action_edit);
        near(BLUE, AppUtils.croppedBitmap.getPixel(60, 60)); // the crop fills the square
        // Leaving the crop must replace the editor fragment, rebuild both mask layers and reset
        // the selected mask to 0.
        AppRun.runUntil(() -> top(editor) != first && layers(top(editor).getView()).getChildCount() == 2
                && MagicEffectFragment.selectedMaskIndex == 0, 5000);
        // The point that showed letterbox background in the first render now shows the photo.
        near(BLUE, draw(top(editor).getView().findViewById(R.id.FL_ImageFinal)).getPixel(60, 60));
        next(editor); // the new editor alone answers: one final editor, one file, one result
        assertEquals(1, count(editor, FinalImageFragment.class));
        save(editor);
    }

    @Test
    public void tilesLeadToFrameScreensWhoseSelectComesBackWithTheTheme() throws Exception {
        // startToHome fills AppUtils.categoryFrameList, which the More screen lists.
        AppRun.startToHome(20000);
        downloadTheme();
        Activity editor = openEditor();
        View magic = top(editor).getView();
        RecyclerView categories = magic.findViewById(R.id.Theme_recycler_view);
        for (int i = 0; i < 4; i++) {
            // Each copy repeats the first category, so row 5 must also open Love Frames, as
            // asserted below.
            AppUtils.categoryFrameList.add(AppUtils.categoryFrameList.get(0)); // six category rows
        }
        item(categories, 1, R.id.imgCategoryPreview).performClick(); // More
        RecyclerView rows = assertTop(editor, PhotoFrameFragment.class).getView().findViewById(R.id.category_theme_recyclerView);
        // Scrolling makes the list bind row 5, which item waits for.
        rows.scrollToPosition(5);
        item(rows, 5, R.id.txtMainTitle).performClick(); // the fifth row's title, like the others
        assertEquals("Love Frames", assertTop(editor, ThemeListFragment.class).getArguments().getString("CName"));
        editor.onBackPressed();
        assertTop(editor, PhotoFrameFragment.class);
        editor.onBackPressed();
        // LL_Supplier is a second route to the same frame screen.
        tap(magic.findViewById(R.id.LL_Supplier));
        assertTop(editor, PhotoFrameFragment.class);
        editor.onBackPressed();
        item(categories, 0, R.id.imgCategoryPreview).performClick(); // Nature
        // Position 1 in the theme row is the plus tile that follows nature4.
        item(magic.findViewById(R.id.Theme_recycler_view_Category), 1, R.id.imgStickerIcon).performClick(); // plus
        assertEquals("Nature", assertTop(editor, ThemeListFragment.class).getArguments().getString("CName"));
        editor.onBackPressed();
        // LL_SupplierCategory opens the theme list of the current category directly.
        tap(magic.findViewById(R.id.LL_SupplierCategory));
        Fragment list = assertTop(editor, ThemeListFragment.class);

        // Position 3 in Nature's list is the fourth theme, nature4, as the stored theme name below
        // confirms.
        item(list.getView().findViewById(R.id.category_theme_recyclerView), 3, R.id.ThemePreviewImage).performClick();
        View detail = assertTop(editor, FrameDetailFragment.class).getView();
        // nature4 is already on disk, so the button offers Select rather than a download.
        assertEquals("Select", ((TextView) detail.findViewById(R.id.DownloadNowText)).getText().toString());
        detail.findViewById(R.id.DownloadNow).performClick();
        assertTop(editor, MagicEffectFragment.class);
        // Fresh DataHelper instances read the stored choice, so it is kept beyond the fragment
        // that made it.
        assertEquals("Nature", new DataHelper(app).getCategory());
        assertEquals("nature4.zip", new DataHelper(app).getThemeName());
        AppRun.runUntil(() -> layers(top(editor).getView()).getChildCount() == 2, 5000);
        next(editor);
        // All the navigation above still leaves only one final editor.
        assertEquals(1, count(editor, FinalImageFragment.class));
    }

    @Test
    public void backLeavesPanelsThenAsksBeforeDiscarding() throws Exception {
        downloadTheme();
        Activity editor = openEditor();
        View themes = editor.findViewById(R.id.StickerCategoryData);
        item(editor.findViewById(R.id.Theme_recycler_view), 0, R.id.imgCategoryPreview).performClick();
        AppRun.runUntil(themes::isShown, 5000);
        // The first back closes the theme panel and shows the category row again; it does not
        // leave the screen.
        editor.onBackPressed();
        AppRun.runUntil(() -> editor.findViewById(R.id.StickerCategory).isShown() && !themes.isShown(), 5000);
        editor.onBackPressed();
        // Declining keeps the editor open.
        answer("Are you sure?", DialogInterface.BUTTON_NEGATIVE);
        assertFalse(editor.isFinishing());

        FinalImageFragment fin = next(editor);
        tap(fin.getView().findViewById(R.id.LL_Brightness));
        AppRun.runUntil(FinalImageFragment.blurLayout::isShown, 5000);
        // Back from a tool panel returns to step 0 and the main menu without asking.
        editor.onBackPressed();
        assertEquals(0, FinalImageFragment.currentStep);
        AppRun.runUntil(FinalImageFragment.mainMenuLayout::isShown, 5000);
        editor.onBackPressed();
        // Agreeing discards the edit and finishes the activity.
        answer("Are you sure?", DialogInterface.BUTTON_POSITIVE);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void secondToolTappedBeforeThePanelChangeEndsShowsItsPanel() throws Exception {
        Activity editor = openEditor();
        View tools = next(editor).getView();
        // A bare performClick, without the idle that tap adds, so the panel change is still
        // running when Curve is tapped.
        tools.findViewById(R.id.LL_Brightness).performClick();
        tap(tools.findViewById(R.id.LL_Curve)); // before the main menu has slid out
        // Step 1 with the curve list shown means the later tap won over the earlier one.
        assertEquals(1, FinalImageFragment.currentStep);
        assertTrue(FinalImageFragment.curveList.isShown());
    }

    @Test
    public void curveAndStickerThenSaveWritesThePhotoAndOpensTheResult() throws Exception {
        downloadTheme();
        // An empty folder sends downloadPack down the sticker unzip path.
        downloadPack("Stickers", "Hearts", "");
        Activity editor = openEditor();
        pickTheme(editor, 2);
        FinalImageFragment fin = next(editor);
        View tools = fin.getView();

        tap(tools.findViewById(R.id.LL_Curve));
        // The curve list's first child holds the row whose children are the curve tiles; child 2
        // is the third tile.
        ViewGroup curves = (ViewGroup) ((ViewGroup) FinalImageFragment.curveList.getChildAt(0)).getChildAt(0);
        curves.getChildAt(2).performClick();
        assertEquals(2, fin.filterIndex);
        // A reference filter loaded from R.raw.cool; equal curve points show that index 2 loaded
        // that same curve.
        GPUImageToneCurveFilter cool = new GPUImageToneCurveFilter();
        cool.setFromCurveFileInputStream(app.getResources().openRawResource(R.raw.cool));
        assertEquals(points(cool), points(fin.toneCurveFilter));
        // Inside a tool panel, Save steps back to the menu instead of saving.
        menu(editor, R.id.action_Save); // back to the menu

        tap(tools.findViewById(R.id.LL_Sticker));
        List<StickerCategory> packs = ((FinalImageFragment.StickerCategoryAdapter) FinalImageFragment.stickerCategoryRecycler.getAdapter()).categories;
        // Finding Hearts by name keeps the test independent of the order of the packs.
        item(FinalImageFragment.stickerCategoryRecycler, indexOf(packs, "Hearts"), R.id.imgCategoryPreview).performClick();
        assertEquals(4, FinalImageFragment.currentStep);
        List<StickerItem> hearts = ((StickerAdapter) FinalImageFragment.stickerRecycler.getAdapter()).stickers;
        // The pack holds the three stickers it was first served with.
        assertEquals(3, hearts.size());
        item(FinalImageFragment.stickerRecycler, indexOf(hearts, "2.txt"), R.id.imgStickerIcon).performClick();
        View container = FinalImageFragment.stickerView;
        // A picked sticker is placed in the middle of the sticker view, so its colour shows at the
        // centre.
        near(0xFFA41096, draw(container).getPixel(container.getWidth() / 2, container.getHeight() / 2));

        menu(editor, R.id.action_Save); // step 4 to 3
        assertEquals(3, FinalImageFragment.currentStep);
        menu(editor, R.id.action_Save); // step 3 to 0
        assertEquals(0, FinalImageFragment.currentStep);
        File gallery = new File(storage, "Insta/Gallery");
        // mkdirs makes Insta and createNewFile takes the Gallery name with a plain file; with &&
        // the assertion fails if either step fails.
        assertTrue(gallery.getParentFile().mkdirs() && gallery.createNewFile()); // no folder can be made
        menu(editor, R.id.action_Save);
        // The save's dialog closes even when the save fails.
        AppRun.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000); // the editor is back
        assertFalse(editor.isFinishing());
        // With the file gone, the next save can make the folder.
        assertTrue(gallery.delete());
        File saved = save(editor);
        // The name is photox_, then exactly seven digits, then .jpg.
        assertTrue(saved.getName().matches("photox_\\d{7}\\.jpg"));
        Bitmap image = BitmapFactory.decodeFile(saved.getPath());
        // A corner of the decoded JPEG still shows the frame colour within near's tolerance.
        near(FRAME, image.getPixel(3, 3));
        // The view's centre is used as an image coordinate, so this expects the saved image at the
        // view's scale.
        near(0xFFA41096, image.getPixel(container.getWidth() / 2, container.getHeight() / 2));
        near(GREEN, image.getPixel(250, 220));
    }

    @Test
    public void resultScreenShowsTheSavedImage() throws Exception {
        // The name follows the pattern that a save produces.
        File saved = new File(storage, "Insta/Gallery/photox_1234567.jpg");
        saved.getParentFile().mkdirs();
        Bitmap image = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        image.eraseColor(GREEN);
        try (FileOutputStream out = new FileOutputStream(saved)) {
            image.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // FinalURI carries a plain file path, the same extra the save helper checks.
        Intent intent = new Intent(app, FinalImageActivity.class).putExtra("FinalURI", saved.getPath());
        Activity result = Robolectric.buildActivity(FinalImageActivity.class, intent).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) result.findViewById(R.id.finalImage)).getDrawable()).getBitmap();
        assertEquals(64, shown.getWidth());
        near(GREEN, shown.getPixel(32, 32));
    }

    @Test
    public void slidersMoveTheirFiltersAndResetsRestoreDefaults() throws Exception {
        Activity editor = openEditor();
        FinalImageFragment fin = next(editor);
        // Brightness opens at 50; moving it to 80 gives (80 - 50) / 50 = 0.6.
        slide(editor, fin, R.id.LL_Brightness, 50, 80);
        assertEquals(0.6f, fin.brightnessFilter.brightness, 1e-5f);
        // ic_clear resets only the filter of the open slider.
        tap(fin.getView().findViewById(R.id.ic_clear));
        assertEquals(0f, fin.brightnessFilter.brightness, 1e-5f);
        // Contrast at 20 gives 20 / 50 = 0.4, and saturation at 100 gives 100 / 50 = 2.
        slide(editor, fin, R.id.LL_Contrast, 50, 20);
        assertEquals(0.4f, fin.contrastFilter.contrast, 1e-5f);
        slide(editor, fin, R.id.LL_Saturation, 50, 100);
        assertEquals(2f, fin.saturationFilter.saturation, 1e-5f);
        // Vignette opens at 75 with a maximum of 75; 30 gives 30 / 100 = 0.3, and the reset
        // returns 75 / 100 = 0.75.
        slide(editor, fin, R.id.LL_Vignette, 75, 30);
        assertEquals(75, fin.seekBar.getMax());
        assertEquals(0.3f, fin.vignetteFilter.start, 1e-5f);
        tap(fin.getView().findViewById(R.id.ic_clear));
        assertEquals(0.75f, fin.vignetteFilter.start, 1e-5f);
        // Saturation can only keep 100 if the bar's maximum was raised back from Vignette's 75.
        slide(editor, fin, R.id.LL_Saturation, 100, 100); // reopened after Vignette's smaller max
        assertEquals(2f, fin.saturationFilter.saturation, 1e-5f);

        // The confirmed reset must restore the defaults of all four filters at once.
        menu(editor, R.id.action_reset);
        answer("Are you sure?", DialogInterface.BUTTON_POSITIVE);
        assertEquals(0f, fin.brightnessFilter.brightness, 1e-5f);
        assertEquals(1f, fin.contrastFilter.contrast, 1e-5f);
        assertEquals(1f, fin.saturationFilter.saturation, 1e-5f);
        assertEquals(0.75f, fin.vignetteFilter.start, 1e-5f);
        // Reopening at 50 shows that the slider's position follows the reset filter.
        slide(editor, fin, R.id.LL_Saturation, 50, 50); // reopens at its default
    }

    @Test
    public void textToolSetsTheBubbleAndItsColourFontAndOpacity() throws Exception {
        Activity editor = openEditor();
        FinalImageFragment fin = next(editor);
        View tools = fin.getView();
        TextView bubble = FinalImageFragment.textBubble;
        tap(tools.findViewById(R.id.LL_Text));
        tap(tools.findViewById(R.id.LL_AddText));
        // The add-text dialog is a framework AlertDialog, unlike the support dialogs that answer
        // handles.
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).get(0).setText("Hello");
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("Hello", bubble.getText().toString());
        assertTrue(bubble.isShown());

        tap(tools.findViewById(R.id.LL_TextColor));
        // The third colour tile is expected to paint 0xFFF44336.
        item(FinalImageFragment.colorRecycler, 2, R.id.imgColor).performClick();
        assertEquals(0xFFF44336, bubble.getCurrentTextColor());
        menu(editor, R.id.action_Save); // step 6 to 5
        tap(tools.findViewById(R.id.LL_FontStyle));
        item(FinalImageFragment.fontsRecycler, 1, R.id.txtfonts).performClick();
        // Equal text widths in the expected typeface check the font without comparing Typeface
        // objects.
        Paint font = new Paint(bubble.getPaint());
        font.setTypeface(Typeface.createFromAsset(app.getAssets(), FontAdapter.fonts.get(1).getFontPath()));
        assertEquals(font.measureText("Hello"), bubble.getPaint().measureText("Hello"), 0.01f);
        menu(editor, R.id.action_Save); // step 8 to 5
        assertEquals(5, FinalImageFragment.currentStep);
        tap(tools.findViewById(R.id.LL_TextOpacity));
        // The opacity slider opens at 255, which is full alpha.
        assertEquals(255, fin.seekBar.getProgress());
        assertEquals(1f, bubble.getAlpha(), 1e-5f);
        fin.seekBar.setProgress(128);
        // Progress 128 gives alpha 128 / 255, about 0.502, shown as 50%.
        assertEquals(128 / 255f, bubble.getAlpha(), 1e-5f);
        assertEquals("50%", fin.progressText.getText().toString());
    }

    @Test
    public void abcToolListsTheDownloadedLettersAndAddsOne() throws Exception {
        downloadPack("ABC", "Letters", "abc/");
        Activity editor = openEditor();
        FinalImageFragment fin = next(editor);
        tap(fin.getView().findViewById(R.id.LL_ABC));
        // The ABC panel is step 11.
        assertEquals(11, FinalImageFragment.currentStep);
        List<StickerCategory> packs = ((FinalImageFragment.AbcCategoryAdapter) FinalImageFragment.stickerCategoryRecycler.getAdapter()).categories;
        // Only the Letters pack was downloaded.
        assertEquals(1, packs.size());
        item(FinalImageFragment.stickerCategoryRecycler, 0, R.id.imgCategoryPreview).performClick();
        List<StickerItem> letters = ((StickerAdapter) FinalImageFragment.stickerRecycler.getAdapter()).stickers;
        item(FinalImageFragment.stickerRecycler, indexOf(letters, "b.txt"), R.id.imgStickerIcon).performClick();
        View stickers = FinalImageFragment.stickerView;
        near(0xFF882C62, draw(stickers).getPixel(stickers.getWidth() / 2, stickers.getHeight() / 2));
    }

    // --- helpers

    /** GalleryView, the system's picker answering with the photo, then the editor it starts. */
    private Activity openEditor() throws Exception {
        // The same picker exchange as in pickedPhotoOpensTheEditorWithIt, answered with the
        // offered photo.
        Activity gallery = Robolectric.buildActivity(GalleryView.class).setup().get();
        Intent ask = shadowOf(gallery).getNextStartedActivityForResult().intent;
        shadowOf(gallery).receiveResult(ask, Activity.RESULT_OK, new Intent().setData(photo));
        Activity editor = AppRun.launch(shadowOf(gallery).getNextStartedActivity()).get();
        // the first mask run, with no theme chosen yet, ends by hiding the filter view
        View filter = editor.findViewById(R.id.GPUImageViewCroppedImage);
        // Both conditions must hold, because the dialog can close before the filter view is
        // hidden.
        AppRun.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing() && filter.getVisibility() == View.GONE, 5000);
        return editor;
    }

    /** Taps the first downloaded category, then its first theme; waits for the masked layers. */
    private static void pickTheme(Activity editor, int masks) {
        item(editor.findViewById(R.id.Theme_recycler_view), 0, R.id.imgCategoryPreview).performClick();
        item(editor.findViewById(R.id.Theme_recycler_view_Category), 0, R.id.imgStickerIcon).performClick();
        // masks is the number of layers the theme should yield; selectedMaskIndex 0 marks the end
        // of the rebuild.
        AppRun.runUntil(() -> layers(editor).getChildCount() == masks && MagicEffectFragment.selectedMaskIndex == 0, 5000);
    }

    /**
     * Also waits for saveMenuItem, because the menu clicks that follow rely on it.
     */
    private static FinalImageFragment next(Activity editor) {
        shadowOf(editor).clickMenuItem(R.id.action_next);
        AppRun.runUntil(() -> top(editor) instanceof FinalImageFragment && FinalImageFragment.saveMenuItem != null, 5000);
        return (FinalImageFragment) top(editor);
    }

    /**
     * Save from the menu writes one file and opens one result screen on it. (The host's media
     * provider refuses the app's gallery row, so the editor stays open behind it.)
     */
    private File save(Activity editor) {
        // Drains the intents queued before Save, so the result intent is the next one read.
        while (shadowOf(editor).getNextStartedActivity() != null) {
            // started earlier, on the way to the editor
        }
        shadowOf(editor).clickMenuItem(R.id.action_Save);
        // A dialog is shown while the file is written; its closing marks the end of the save.
        AppRun.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000);
        File[] files = new File(storage, "Insta/Gallery").listFiles();
        // Exactly one file shows that no earlier save left one behind.
        assertEquals(1, files.length);
        Intent result = shadowOf(editor).getNextStartedActivity();
        assertEquals(FinalImageActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(files[0], new File(result.getStringExtra("FinalURI")));
        // One result screen and nothing after it.
        assertNull(shadowOf(editor).getNextStartedActivity());
        return files[0];
    }

    private static long count(Activity editor, Class<? extends Fragment> type) {
        // Counts the fragments of one type in the activity's fragment manager, which shows whether
        // the editor is duplicated.
        return ((MagicEffectFrameActivity) editor).getSupportFragmentManager().getFragments().stream().filter(type::isInstance).count();
    }

    /** Opens a slider from the menu, checks where it starts, moves it, and goes back to the menu. */
    private static void slide(Activity editor, FinalImageFragment fin, int tool, int start, int to) {
        tap(fin.getView().findViewById(tool));
        // Checks where the slider opens before moving it.
        assertEquals(start, fin.seekBar.getProgress());
        fin.seekBar.setProgress(to);
        // The label shows the raw progress value.
        assertEquals("" + to, fin.progressText.getText().toString());
        menu(editor, R.id.action_Save);
    }

    /** A tap, then the time its panel animations take. */
    private static void tap(View view) {
        view.performClick();
        // idleFor advances the paused main looper by one second, running the animations and
        // delayed posts that fall due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Clicks a menu item, then gives its panel animation the same second that tap gives.
     */
    private static void menu(Activity editor, int item) {
        shadowOf(editor).clickMenuItem(item);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Checks the dialog's title before pressing, so the wrong dialog fails the test.
     */
    private static void answer(String title, int button) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(title, ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        ((AlertDialog) dialog).getButton(button).performClick();
        AppRun.runUntil(() -> !dialog.isShowing(), 5000);
    }

    private static Fragment assertTop(Activity editor, Class<? extends Fragment> type) {
        // Waits for the view as well, because a fragment can be on top before its view exists.
        AppRun.runUntil(() -> type.isInstance(top(editor)) && top(editor).getView() != null, 5000);
        return top(editor);
    }

    private static Fragment top(Activity editor) {
        // The top fragment is whichever one fills MainContainer.
        return ((MagicEffectFrameActivity) editor).getSupportFragmentManager().findFragmentById(R.id.MainContainer);
    }

    private static ViewGroup layers(Activity editor) {
        return editor.findViewById(R.id.RL_MagicEffect);
    }

    private static ViewGroup layers(View magic) {
        return magic.findViewById(R.id.RL_MagicEffect);
    }

    private static View item(RecyclerView list, int position, int id) {
        // Rows are bound only when shown, so the helper waits for the list and the row before
        // reading the view.
        AppRun.runUntil(() -> list.isShown() && list.findViewHolderForAdapterPosition(position) != null, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static Bitmap draw(View view) {
        // Draws the view at its laid-out size; Bitmap.createBitmap throws for a zero width, so
        // this needs a view that has been laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** A pixel close to the colour drawn (scaled, masked or JPEG-coded). */
    private static void near(int expected, int actual) {
        // Checks all four 8-bit channels, alpha included; for example, 0xFF2040C0 against
        // 0xFF2545BA differs by 0, 5, 5 and 6, all under 12, so it passes.
        for (int shift = 0; shift < 32; shift += 8) {
            assertTrue(Integer.toHexString(actual), Math.abs((expected >> shift & 0xFF) - (actual >> shift & 0xFF)) < 12);
        }
    }

    private static String points(GPUImageToneCurveFilter curve) {
        // Joins the text of each curve's array, so two filters with the same points give equal
        // strings.
        return curve.curves.stream().map(Arrays::toString).collect(Collectors.joining());
    }

    private static int indexOf(List<?> items, String name) {
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            // Stickers are matched by asset name, categories by name.
            if (name.equals(item instanceof StickerItem ? ((StickerItem) item).getAssetName() : ((StickerCategory) item).getName())) {
                return i;
            }
        }
        // A missing name fails the test with that name in the message.
        throw new AssertionError(name + " not listed");
    }

    /**
     * Depth first, the root before its children, so the first match is the outermost view of the
     * type.
     */
    private static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(find(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    /** Fetches Themes/Nature/nature4.zip and unzips it where the detail screen's download does. */
    private void downloadTheme() throws Exception {
        // Unzips into the Nature folder under the themes folder.
        new FrameDetailFragment().unzip(fetch("Themes/Nature/nature4.zip"),
                storage + AppUtils.rootFolder + AppUtils.themesFolder + "Nature/");
    }

    /** Fetches a pack's 256.zip and unzips it where StickersDownloadFragment's download does. */
    private void downloadPack(String kind, String name, String folder) throws Exception {
        // With an empty folder, stickers go to rootFolder plus the pack name; ABC packs get "abc/"
        // in between.
        String target = storage + AppUtils.rootFolder + folder + name + "/";
        if (folder.isEmpty()) {
            StickersDownloadFragment.unzipStickers(fetch(kind + "/" + name + "/256.zip"), target);
        } else {
            StickersDownloadFragment.unzipAbc(fetch(kind + "/" + name + "/256.zip"), target);
        }
    }

    private File fetch(String path) throws Exception {
        // Every call makes a new file in the cache directory; REPLACE_EXISTING lets the copy
        // overwrite the empty file that createTempFile made.
        File zip = File.createTempFile("download", ".zip", app.getCacheDir());
        // Reads from the current base URL, so it follows whichever server ServerUrls points at.
        try (InputStream in = new URL(ServerUrls.baseUrl + path).openStream()) {
            Files.copy(in, zip.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return zip;
    }

    /**
     * A category folder holding only "temp" (as a failed download leaves it) gets no tile and a
     * mask whose file is missing gets no layer, the rest of the editor still set up; recreated
     * after a rotation, the editor stays one.
     */
    @Test
    public void leftoverTempFolderAndMissingMaskFileLeaveTheRestAndARotationKeepsOneEditor() throws Exception {
        downloadTheme();
        String themes = storage + AppUtils.rootFolder + AppUtils.themesFolder;
        // A LoveFrames folder holding only "temp", as described above.
        assertTrue(new File(themes + "LoveFrames/temp").mkdirs());
        // Removing m1.txt leaves nature4 with one usable mask.
        assertTrue(new File(themes + "Nature/nature4/m1.txt").delete());
        Activity gallery = Robolectric.buildActivity(GalleryView.class).setup().get();
        Intent ask = shadowOf(gallery).getNextStartedActivityForResult().intent;
        shadowOf(gallery).receiveResult(ask, Activity.RESULT_OK, new Intent().setData(photo));
        // The controller is kept so that the same activity can be recreated later.
        var run = AppRun.launch(shadowOf(gallery).getNextStartedActivity());
        RecyclerView categories = run.get().findViewById(R.id.Theme_recycler_view);
        assertEquals(2, categories.getAdapter().getItemCount()); // Nature, More
        pickTheme(run.get(), 1); // nature4's second mask alone

        // recreate goes through the same teardown and rebuild as a rotation would.
        run.recreate();
        // Only one editor fragment survives the recreation.
        assertEquals(1, count(run.get(), MagicEffectFragment.class));
        AppRun.runUntil(() -> layers(run.get()).getChildCount() == 1 && MagicEffectFragment.selectedMaskIndex == 0, 5000);
    }
}
