/*
 * Opens a photo-editing screen for one image and lets the back key step backwards through the
 * editor's menus. The static `uri` set by `start` is read by `onCreate`, which decodes it into the
 * static `bitmap` and into `AppUtils`, then places `MagicEffectFragment` in `MainContainer`.
 * `onBackPressed` reads and rewrites static step state kept by `MagicEffectFragment` and
 * `FinalImageFragment`. It moves one level back per press and asks for confirmation before leaving
 * from the top level. Because the image location travels through a static field, `start` must run
 * before the activity is created.
 */
package com.jalletro.fencyframes.PhotoFrame.EffectModule.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.jalletro.fencyframes.PhotoFrame.EffectModule.fragment.FilterFragment.FinalImageFragment;
import com.jalletro.fencyframes.PhotoFrame.EffectModule.fragment.FilterFragment.XProStickerSupplierFragment;
import com.jalletro.fencyframes.PhotoFrame.EffectModule.fragment.frameDetail.MagicEffectFragment;
import com.jalletro.fencyframes.R;
import com.jalletro.fencyframes.util.AppInitializer;
import com.jalletro.fencyframes.util.AppUtils;

public class MagicEffectFrameActivity extends AppCompatActivity {

    /**
     * Assigned in `onCreate` on every creation, so it refers to the most recently created instance
     * of this screen.
     */
    public static AppCompatActivity instance;
    public static Bitmap bitmap;
    /**
     * Written by `start` and read by `onCreate` in place of the intent's data. A launch that
     * bypasses `start` decodes whatever value this field held before.
     */
    public static Uri uri;

    /**
     * Stores the image in both the intent data and the static `uri`. The static is assigned before
     * `startActivity`, so it is already set when `onCreate` runs.
     */
    public static void start(Context context, Uri imageUri) {
        Intent intent = new Intent(context, MagicEffectFrameActivity.class);
        intent.setData(imageUri);
        uri = imageUri;
        context.startActivity(intent);
    }

    /**
     * Which state is consulted depends on the fragment currently in `MainContainer`. Any fragment
     * other than the two editors gets the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.MainContainer);
        getSupportFragmentManager();
        if (fragment instanceof MagicEffectFragment) {
            // Back from `categoryState` 1 returns to 0, swaps the Done item for Next, and animates
            // from the category data layout back to the category layout. Any other nonzero state
            // swallows the press without changing anything.
            if (MagicEffectFragment.categoryState != 0) {
                if (MagicEffectFragment.categoryState == 1) {
                    MagicEffectFragment.categoryState = 0;
                    MagicEffectFragment.doneMenuItem.setVisible(false);
                    MagicEffectFragment.nextMenuItem.setVisible(true);
                    MagicEffectFragment.transitionViews(MagicEffectFragment.stickerCategoryDataLayout, MagicEffectFragment.stickerCategoryLayout);
                    return;
                }
                return;
            } else {
                // From the top level, back only asks. The dialog is not cancelable, so it closes
                // through a button: Yes finishes the activity and drops the edits, No dismisses
                // the dialog and keeps the screen open.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("You want to Reset All Changes ...!").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        System.gc();
                        MagicEffectFrameActivity.this.finish();
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.setTitle("Are you sure?");
                alertDialog.show();
                return;
            }
        } else if (fragment instanceof FinalImageFragment) {
            // Step 0 of `FinalImageFragment` is its top level, so it gets the same confirmation
            // before the activity finishes.
            if (FinalImageFragment.currentStep == 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("You want to Reset All Changes ...!").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.setTitle("Are you sure?");
                alertDialog.show();
                return;
            }
            // Each step animates from its own panel back to its parent's panel and writes the
            // parent step. Returning to 0 restores the `ic_next` icon, while returning to a
            // sub-step shows `ic_true`. For example, step 4 goes back to 3 with `ic_true`, and a
            // second back goes from 3 to 0 with `ic_next`.
            switch (FinalImageFragment.currentStep) {
                case 1:
                    FinalImageFragment.animateViewTransition(FinalImageFragment.curveList, FinalImageFragment.menuView);
                    FinalImageFragment.currentStep = 0;
                    FinalImageFragment.saveMenuItem.setIcon(R.drawable.ic_next);
                    return;
                case 2:
                    FinalImageFragment.animateViewTransition(FinalImageFragment.blurLayout, FinalImageFragment.mainMenuLayout);
                    FinalImageFragment.currentStep = 0;
                    FinalImageFragment.saveMenuItem.setIcon(R.drawable.ic_next);
                    return;
                case 3:
                    FinalImageFragment.animateViewTransition(FinalImageFragment.stickerCategoryLayout, FinalImageFragment.mainMenuLayout);
                    FinalImageFragment.currentStep = 0;
                    FinalImageFragment.saveMenuItem.setIcon(R.drawable.ic_next);
                    return;
                case 4:
                    FinalImageFragment.animateViewTransition(FinalImageFragment.stickerRecycler, FinalImageFragment.stickerCategoryLayout);
                    FinalImageFragment.currentStep = 3;
                    FinalImageFragment.saveMenuItem.setIcon(R.drawable.ic_true);
                    return;
                // Leaving step 5 also hides `textCloseImage`, which the other steps leave
                // untouched.
                case 5:
                    FinalImageFragment.animateViewTransition(FinalImageFragment.textMainLayout, FinalImageFragment.mainMenuLayout);
                    FinalImageFragment.currentStep = 0;
                    FinalImageFragment.textCloseImage.setVisibility(View.GONE);
                    FinalImageFragment.saveMenuItem.setIcon(R.drawable.ic_next);
                    return;
                case 6:
                    FinalImageFragment.animateViewTransition(FinalImageFragment.colorRecycler, FinalImageFragment.textMainLayout);
                    FinalImageFragment.currentStep = 5;
                    FinalImageFragment.saveMenuItem.setIcon(R.drawable.ic_true);
                    return;
                case 7:
                    FinalImageFragment.animateViewTransition(FinalImageFragment.blurLayout, FinalImageFragment.textMainLayout);
                    FinalImageFragment.currentStep = 5;
                    FinalImageFragment.saveMenuItem.setIcon(R.drawable.ic_true);
                    return;
                case 8:
                    FinalImageFragment.animateViewTransition(FinalImageFragment.fontsRecycler, FinalImageFragment.textMainLayout);
                    FinalImageFragment.currentStep = 5;
                    FinalImageFragment.saveMenuItem.setIcon(R.drawable.ic_true);
                    return;
                // Step 9 has two possible parents, chosen by `currentMode`. In "Sticker" mode it
                // returns to step 3 and reloads the sticker categories. In any other mode it
                // returns to step 11 and reloads the abc categories.
                case 9:
                    if (FinalImageFragment.currentMode.equals("Sticker")) {
                        FinalImageFragment.animateViewTransition(FinalImageFragment.downloadContainer, FinalImageFragment.mainContainer);
                        FinalImageFragment.currentStep = 3;
                        FinalImageFragment.loadStickerCategories();
                        FinalImageFragment.saveMenuItem.setIcon(R.drawable.ic_true);
                        return;
                    }
                    FinalImageFragment.animateViewTransition(FinalImageFragment.downloadContainer, FinalImageFragment.mainContainer);
                    FinalImageFragment.currentStep = 11;
                    FinalImageFragment.loadAbcCategories();
                    FinalImageFragment.saveMenuItem.setIcon(R.drawable.ic_true);
                    return;
                // Step 10's views belong to `XProStickerSupplierFragment`. Going back reloads that
                // fragment's supplier list and returns to step 9.
                case 10:
                    FinalImageFragment.animateViewTransition(XProStickerSupplierFragment.backgroundFrame, XProStickerSupplierFragment.supplierMainLayout);
                    XProStickerSupplierFragment.loadSuppliers();
                    FinalImageFragment.currentStep = 9;
                    FinalImageFragment.saveMenuItem.setIcon(R.drawable.ic_true);
                    return;
                case 11:
                    FinalImageFragment.animateViewTransition(FinalImageFragment.stickerCategoryLayout, FinalImageFragment.mainMenuLayout);
                    FinalImageFragment.currentStep = 0;
                    FinalImageFragment.saveMenuItem.setIcon(R.drawable.ic_next);
                    return;
                // Step values outside 1 to 11 consume the press and leave the screen as it is.
                default:
                    return;
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_frame_magic_effect);
        instance = this;
        new AppInitializer(this);
        try {
            // If opening or decoding throws, the exception is printed and none of the three fields
            // is assigned. If the stream is readable but is not an image, `decodeStream` returns
            // null and null is stored. Both `AppUtils` fields receive the same `Bitmap` object.
            bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
            AppUtils.sourceBitmap = bitmap;
            AppUtils.croppedBitmap = bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // After a recreation the fragment manager restores the editor, so it is added only once.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.MainContainer, new MagicEffectFragment()).commit();
        }
    }
}
