/*
 * Shows sticker thumbnails stored on external storage and hands the tapped sticker to
 * `FinalImageFragment.setStickerImage`. Each file holds Base64 text plus a header supplied by
 * `DataHelper`. `readStickerFile` strips that header, then the bind and click paths decode the
 * remaining text into an ARGB_8888 bitmap. `FinalImageFragment.currentMode` decides the folder on
 * each call: "Sticker" reads directly under the app folder, while any other mode reads under its
 * "abc/" subfolder.
 */
package com.jalletro.fencyframes.PhotoFrame.EffectModule.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jalletro.fencyframes.PhotoFrame.EffectModule.fragment.FilterFragment.FinalImageFragment;
import com.jalletro.fencyframes.R;
import com.jalletro.fencyframes.model.StickerItem;
import com.jalletro.fencyframes.util.AppUtils;
import com.jalletro.fencyframes.util.DataHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class StickerAdapter extends RecyclerView.Adapter {
    DataHelper helper;
    public ArrayList<StickerItem> stickers;
    private Context context;

    public StickerAdapter(ArrayList<StickerItem> stickers,Context context) {
        this.stickers = stickers;
        this.context = context;
        this.helper = new DataHelper(context);
    }

    public StickerAdapter.StickerViewHolder createHolder(ViewGroup parent, int paramInt) {
        return new StickerAdapter.StickerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.xpro_sticker_card_row, parent, false));
    }

    // Reads the stored sticker file and strips the header from its contents
    public String readStickerFile(String path){
        String content = null;
        try {
            InputStream fis = new FileInputStream(new File(path));
            // The buffer is sized from `available()` and filled by a single `read`, then
            // interpreted as UTF-8 text.
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            fis.close();
            content = new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }

        // `replaceAll` treats the trimmed header as a regular expression and removes every match,
        // leaving only the Base64 body for the callers to decode.
        StringBuilder bq = helper.getHeader();
        String header = bq.toString().trim();
        content = content.replaceAll(header, "");

        StringBuilder sb2 = new StringBuilder();
        sb2.append("\n").append(header+"\r\n");
        return content;
    }

    /**
     * Binding shows the thumbnail and attaches a click listener. The listener repeats the file
     * check and decode at tap time, so it uses whatever the current mode is when tapped.
     */
    public void bindSticker(final StickerAdapter.StickerViewHolder holder, final int position) {
        try {

            final String assetFolder = stickers.get(position).getAssetFolder();
            final String assetName = stickers.get(position).getAssetName();
            String assetFolder2 = assetFolder.trim();
            assetFolder2.replaceAll(" ","%20");
            holder.iconView.setTag(position+"");
            // The download icon is hidden on every bind, and no path in this adapter makes it
            // visible again.
            holder.downloadIcon.setVisibility(View.GONE);
            // For example, in a mode other than "Sticker" with folder "Love" and name "a.png", the
            // check is `fileExists("abc/Love/256/", "a.png")`. The read path then ends in
            // "abc/Love/256/a.png".
            if (FinalImageFragment.currentMode.equals("Sticker")) {
                // fileExists takes the path relative to the app folder, while readStickerFile
                // needs the absolute path built from the external storage root plus
                // AppUtils.rootFolder.
                if (AppUtils.fileExists(assetFolder2+"/256/" ,assetName)) {
                    // Header-stripped Base64 text is decoded to bytes and then to an ARGB_8888
                    // bitmap. If the file is absent, no image is set for this row.
                    byte[] decodedString = Base64.decode( readStickerFile(Environment.getExternalStorageDirectory().toString() + AppUtils.rootFolder + assetFolder2+"/256/" + assetName),Base64.DEFAULT);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length, options);
                    holder.iconView.setImageBitmap(bitmap);
                }
            } else {
                if (AppUtils.fileExists("abc/"+assetFolder2+"/256/" ,assetName)) {
                    byte[] decodedString = Base64.decode( readStickerFile(Environment.getExternalStorageDirectory().toString() + AppUtils.rootFolder + "abc/" + assetFolder2+"/256/" + assetName),Base64.DEFAULT);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length, options);
                    holder.iconView.setImageBitmap(bitmap);

                }
            }
            // A new listener is attached on every bind. It captures this bind's position, so a
            // recycled holder always acts on the row it currently shows.
            holder.iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        final String assetFolder = stickers.get(position).getAssetFolder();
                        final String assetName = stickers.get(position).getAssetName();
                        String assetFolder2 = assetFolder.trim();
                        holder.iconView.setTag(position+"");
                        Bitmap sticker =null;
                        // When the sticker file is absent, the click returns without calling
                        // `setStickerImage`, so nothing is placed.
                        if (FinalImageFragment.currentMode.equals("Sticker")) {
                            if (AppUtils.fileExists(assetFolder2+"/256/" ,assetName)) {
                                byte[] decodedString = Base64.decode( readStickerFile(Environment.getExternalStorageDirectory().toString() + AppUtils.rootFolder + assetFolder2+"/256/" + assetName),Base64.DEFAULT);
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                 sticker = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length, options);

                            } else {
                                return;
                            }
                        }
                        else {
                            if (AppUtils.fileExists("abc/"+assetFolder2+"/256/" ,assetName)) {
                                byte[] decodedString = Base64.decode( readStickerFile(Environment.getExternalStorageDirectory().toString() + AppUtils.rootFolder + "abc/" + assetFolder2+"/256/" + assetName),Base64.DEFAULT);
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                 sticker = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length, options);

                            } else {
                                return;
                            }

                        }
                        // `decodeByteArray` returns null when the bytes are not an image, and that
                        // null is passed on unchanged.
                        FinalImageFragment.setStickerImage(sticker);

                        return;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }catch (Exception e){
            // Any exception during binding is printed, and the row stays visible with whatever it
            // already displayed.
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSticker((StickerAdapter.StickerViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    public class StickerViewHolder extends RecyclerView.ViewHolder {

        ImageView iconView;
        FrameLayout progressLayout;
        ImageView downloadIcon;

        public StickerViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.imgStickerIcon);
            downloadIcon = itemView.findViewById(R.id.download_icon);
            progressLayout = itemView.findViewById(R.id.LL_Progress);
        }
    }
}
