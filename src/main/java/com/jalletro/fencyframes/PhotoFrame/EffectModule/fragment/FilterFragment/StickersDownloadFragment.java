/*
 * Shows one sticker or letter ("ABC") category, lets the user download its zip archive from the
 * server, and unpacks it to external storage so the grid can show stored images instead of remote
 * previews. loadStickers fills the shared views and list from the database for one folder name,
 * choosing tables and URLs by FinalImageFragment.currentMode ("Sticker" or anything else); the
 * download button starts one of two AsyncTask subclasses that stream the zip to a temp file,
 * publish percent progress, then unzip and set the button text to "Completed" or "Fail To
 * Download". Nearly all state is static, so views, the running task, stream fields and
 * pendingDownloads are shared by every instance and by both task kinds. onCreateView must run
 * before loadStickers or onClick, because it binds the views and creates the database adapter,
 * helper and pending list. It also requests a native ad with this fragment as listener.
 */
package com.jalletro.fencyframes.PhotoFrame.EffectModule.fragment.FilterFragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.FacebookSdk;
import com.jalletro.fencyframes.R;
import com.jalletro.fencyframes.model.StickerCategory;
import com.jalletro.fencyframes.util.ServerUrls;
import com.jalletro.fencyframes.data.FrameDatabaseAdapter;
import com.jalletro.fencyframes.util.AppUtils;
import com.jalletro.fencyframes.util.DataHelper;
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
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Handles clicks on the download and cancel buttons and receives the ad callbacks, which carry no
 * behaviour beyond a placement check.
 */
public class StickersDownloadFragment extends Fragment implements View.OnClickListener, AdListener, NativeAdListener {
    static TextView txtCategoryName;
    static RecyclerView sticker;
    static FrameDatabaseAdapter repo;
    /**
     * textProgress shows the percent during a download; textProgress1 and AppName are only
     * recoloured from the banner palette.
     */
    static TextView textProgress1, textProgress, AppName;
    /**
     * The button's text doubles as download state: onClick compares it with "Completed", and the
     * tasks set it to "Completed" or "Fail To Download".
     */
    public static Button btnDownload;
    static FrameLayout paletteContainer;
    static LinearLayout LL_ProgressBar;
    static ProgressBar progressBar;
    static ImageView PreviewIcon;
    static StickerAdapter stickerAdapter;
    /**
     * Holds only the most recently started task, which is the one the cancel button stops.
     */
    static AsyncTask downloadTask;
    private static NetworkChecker networkChecker;
    /**
     * The fields from here to downloadedBytes are stream state shared by whichever task runs;
     * downloadedBytes accumulates across reads and is reset to 0 after each download or failure.
     */
    private static int contentLength;
    private static URL fileUrl;
    private static URLConnection urlConnection;
    private static InputStream inputStream;
    private static OutputStream outputStream;
    private static byte[] buffer;
    private static long downloadedBytes;
    /**
     * Evaluated once when the class loads, and used by the tasks to build temp and target paths.
     */
    private static String externalStorageRoot = Environment.getExternalStorageDirectory().toString();
    ImageView btn_cancel;
    RelativeLayout adContainer;
    /**
     * A native ad requested in onCreateView; the loaded ad is not shown by any code here.
     */
    static NativeAd interstitialAd;

    static Context context;
    static GridLayoutManager gridLayoutManager;
    static ArrayList<StickerCategory> stickers;
    /**
     * Category names whose download was started: onClick appends, cancel removes by name, and a
     * finished task removes the first entry.
     */
    static ArrayList<String> pendingDownloads;
    /**
     * Supplies the header text that readFileText strips from stored sticker files.
     */
    static DataHelper dataHelper;

    public StickersDownloadFragment() {
    }

    /**
     * Creates pendingDownloads besides finding the ad container, so loadStickers and onClick
     * depend on this running; any exception is swallowed.
     */
    private void initAdView(View view) {
        try {
            adContainer = (RelativeLayout) view.findViewById(R.id.adViewContainer);
            pendingDownloads = new ArrayList<>();


        } catch (Exception e) {
        }
    }

    /**
     * Extracts each archive entry under extractPath, creating folders as needed. For example,
     * entry "256/a1.txt" with extractPath ending in "Hearts/" is written to "Hearts/256/a1.txt",
     * the layout bindStickerHolder reads back.
     */
    public static void unzipStickers(File zipFile, String extractPath) throws IOException {
        final int BUFFER = 8192;
        InputStream is;
        ZipInputStream zis;
        ZipEntry zipEntry;
        String zipName;
        // One 8192-byte buffer is reused for every entry.
        byte[] bytes = new byte[BUFFER];
        int length;
        is = new FileInputStream(zipFile);
        zis = new ZipInputStream(new BufferedInputStream(is));
        try {
            // The trailing separator keeps a sibling such as ".../Hearts2/x" from passing the
            // prefix check meant for ".../Hearts".
            String canonicalRoot = new File(extractPath).getCanonicalPath() + File.separator;
            while ((zipEntry = zis.getNextEntry()) != null) {
                zipName = zipEntry.getName();

                File file = new File(extractPath, zipName);
                // entries pointing outside the target folder are skipped
                if (!file.getCanonicalPath().startsWith(canonicalRoot)) continue;

                // Directory entries need their own path created; file entries need their parent.
                File dir = zipEntry.isDirectory() ? file : file.getParentFile();

                // This throw ends extraction and reaches the caller. Entries written before it stay
                // on disk.
                if (!dir.isDirectory() && !dir.mkdirs()) throw new FileNotFoundException(
                        "Failed to ensure directory: " +
                                dir.getAbsolutePath());
                // A directory entry has no data, so after its folder exists nothing more is
                // written.
                if (zipEntry.isDirectory()) continue;
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                // ZipInputStream.read returns -1 at the end of the current entry, not the whole
                // archive, so this copies exactly one entry.
                while ((length = zis.read(bytes)) != -1) {
                    fileOutputStream.write(bytes, 0, length);
                }
                fileOutputStream.close();
            }
            // Closing the zip stream also closes the buffered and file streams beneath it.
            zis.close();
        } catch (Throwable e) {
            // extraction errors are reported to the caller
            zis.close();
            throw e;
        }
    }

    /**
     * Rebuilds the grid for folderName. The database must return at least one category, since the
     * first one's name becomes the title, the banner path and, through onClick, the download URL
     * and pending name.
     */
    public static void loadStickers(String folderName) {
        if (FinalImageFragment.currentMode.equals("Sticker")) {
            // Five columns per row in both modes.
            gridLayoutManager = new GridLayoutManager(context, 5);
            sticker.setLayoutManager(gridLayoutManager);
            sticker.setItemAnimator(new DefaultItemAnimator());

            stickers = new ArrayList<>();
            stickers.addAll(repo.getStickerCategories(folderName));

            // With an empty pending list the button text and progress bar are left as they are.
            // Otherwise each entry sets the bar's visibility again, so the last entry decides it,
            // and the text becomes "Please Wait ..." in both branches.
            for (int i = 0; i < pendingDownloads.size(); i++) {
                if (folderName.equals(pendingDownloads.get(i))) {
                    LL_ProgressBar.setVisibility(View.VISIBLE);
                    btnDownload.setText("Please Wait ...");
                } else {
                    LL_ProgressBar.setVisibility(View.GONE);
                    btnDownload.setText("Please Wait ...");
                    Toast.makeText(FacebookSdk.getApplicationContext(), "Other Sticker Downloading in Progress", Toast.LENGTH_SHORT).show();
                }
            }
            txtCategoryName.setText(stickers.get(0).getName());
            // Spaces are encoded by hand; e.g. name "Love Birds" gives
            // ".../Stickers/Love%20Birds/banner.jpg".
            Picasso.with(context).load(ServerUrls.baseUrl + "Stickers/" +
                    stickers.get(0).getName().trim().replaceAll(" ", "%20")
                    + "/banner.jpg").into(PreviewIcon, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {

                    // Reads the bitmap Picasso just placed in the view; the cast expects a
                    // BitmapDrawable.
                    Bitmap bitmap = ((BitmapDrawable) PreviewIcon.getDrawable()).getBitmap();
                    // getVibrantSwatch returns null when the palette finds no vibrant colour, and
                    // then the colours stay unchanged.
                    android.support.v7.graphics.Palette.Swatch swatch = android.support.v7.graphics.Palette.from(bitmap).generate().getVibrantSwatch();
                    if (swatch != null) {

                        paletteContainer.setBackgroundColor(swatch.getRgb());
                        txtCategoryName.setTextColor(Color.WHITE);
                        AppName.setTextColor(swatch.getBodyTextColor());
                        textProgress1.setTextColor(swatch.getBodyTextColor());
                        textProgress.setTextColor(swatch.getBodyTextColor());
                        btnDownload.setBackgroundColor(swatch.getTitleTextColor());

                    }

                }

                @Override
                public void onError() {

                }
            });

            // The adapter is attached after both branches, at the end of the method.
            stickerAdapter = new StickerAdapter(stickers, context);
        } else {
            // Any mode other than "Sticker" uses the letter tables and "ABC/" server paths.
            gridLayoutManager = new GridLayoutManager(context, 5);
            sticker.setLayoutManager(gridLayoutManager);
            sticker.setItemAnimator(new DefaultItemAnimator());
            stickers = new ArrayList<>();
            stickers.addAll(repo.getAbcCategories(folderName));
            for (int i = 0; i < pendingDownloads.size(); i++) {
                if (folderName.equals(pendingDownloads.get(i))) {
                    LL_ProgressBar.setVisibility(View.VISIBLE);
                    btnDownload.setText("Please Wait ...");
                } else {
                    LL_ProgressBar.setVisibility(View.GONE);
                    btnDownload.setText("Please Wait ...");
                    Toast.makeText(FacebookSdk.getApplicationContext(), "Other Sticker Downloading in Progress", Toast.LENGTH_SHORT).show();
                }
            }
            txtCategoryName.setText(stickers.get(0).getName());
            Picasso.with(context).load(ServerUrls.baseUrl + "ABC/" + stickers.get(0).getName().trim().replaceAll(" ", "%20") + "/banner.jpg").into(PreviewIcon, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {

                    Bitmap bitmap = ((BitmapDrawable) PreviewIcon.getDrawable()).getBitmap();
                    android.support.v7.graphics.Palette.Swatch swatch = android.support.v7.graphics.Palette.from(bitmap).generate().getVibrantSwatch();
                    if (swatch != null) {

                        paletteContainer.setBackgroundColor(swatch.getRgb());
                        txtCategoryName.setTextColor(Color.WHITE);
                        AppName.setTextColor(swatch.getBodyTextColor());
                        textProgress1.setTextColor(swatch.getBodyTextColor());
                        textProgress.setTextColor(swatch.getBodyTextColor());
                        btnDownload.setBackgroundColor(swatch.getTitleTextColor());
                        // Only the letter branch also tints the preview icon with the swatch's
                        // title colour.
                        PreviewIcon.setColorFilter(swatch.getTitleTextColor());
                    }

                }

                @Override
                public void onError() {

                }
            });
            stickerAdapter = new StickerAdapter(stickers, context);
        }
        sticker.setAdapter(stickerAdapter);
    }

    /**
     * Creates the sticker temp folder on demand and returns the path of fileName inside it; the
     * path is rebuilt from the same pieces rather than taken from tempFolder, so both expressions
     * must stay in step.
     */
    public static String getTempFile(String fileName) {
        File tempFolder = new File(Environment.getExternalStorageDirectory().toString() + AppUtils.rootFolder + "/temp/");
        if (!tempFolder.exists()) {
            tempFolder.mkdirs();
        }
        return Environment.getExternalStorageDirectory() + AppUtils.rootFolder + "/temp/" + fileName;
    }

    /**
     * Stores views in static fields, so each new fragment view replaces the references used by
     * earlier instances and by running tasks.
     */
    private void bindViews(View view) {
        textProgress1 = (TextView) view.findViewById(R.id.textProgress1);
        textProgress = (TextView) view.findViewById(R.id.textProgress);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        LL_ProgressBar = (LinearLayout) view.findViewById(R.id.LL_ProgressBar);
        btn_cancel = (ImageView) view.findViewById(R.id.btn_cancel);
        txtCategoryName = (TextView) view.findViewById(R.id.txtCategoryName);
        PreviewIcon = (ImageView) view.findViewById(R.id.PreviewIcon);
        paletteContainer = (FrameLayout) view.findViewById(R.id.PaletteContainer);
        AppName = (TextView) view.findViewById(R.id.AppName);
        btnDownload = (Button) view.findViewById(R.id.btnDownload);
        sticker = (RecyclerView) view.findViewById(R.id.Sticker_Detail_Recycler_View);

        // Both buttons route to onClick, which tells them apart by id.
        btnDownload.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);

    }

    /**
     * Same extraction rules as unzipStickers, used for letter archives under the "abc/" folder.
     */
    public static void unzipAbc(File zipFile, String extractPath) throws IOException {
        final int BUFFER = 8192;
        InputStream is;
        ZipInputStream zis;
        ZipEntry zipEntry;
        String zipName;
        byte[] bytes = new byte[BUFFER];
        int length;
        is = new FileInputStream(zipFile);
        zis = new ZipInputStream(new BufferedInputStream(is));
        try {
            String canonicalRoot = new File(extractPath).getCanonicalPath() + File.separator;
            while ((zipEntry = zis.getNextEntry()) != null) {
                zipName = zipEntry.getName();

                File file = new File(extractPath, zipName);
                // entries pointing outside the target folder are skipped
                if (!file.getCanonicalPath().startsWith(canonicalRoot)) continue;

                File dir = zipEntry.isDirectory() ? file : file.getParentFile();

                if (!dir.isDirectory() && !dir.mkdirs()) throw new FileNotFoundException(
                        "Failed to ensure directory: " +
                                dir.getAbsolutePath());
                if (zipEntry.isDirectory()) continue;
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                while ((length = zis.read(bytes)) != -1) {
                    fileOutputStream.write(bytes, 0, length);
                }
                fileOutputStream.close();
            }
            zis.close();
        } catch (Throwable e) {
            // extraction errors are reported to the caller
            zis.close();
            throw e;
        }
    }

    /**
     * Letter counterpart of getTempFile; "abc/temp/" is appended to rootFolder without a leading
     * separator, while getTempFile appends "/temp/".
     */
    public static String getAbcTempFile(String fileName) {
        File tempFolder = new File(Environment.getExternalStorageDirectory().toString() + AppUtils.rootFolder + "abc/temp/");
        if (!tempFolder.exists()) {
            tempFolder.mkdirs();
        }
        return Environment.getExternalStorageDirectory() + AppUtils.rootFolder + "abc/temp/" + fileName;
    }

    /**
     * Concatenating with "" turns the configured id into a String for equals; the matching branch
     * is empty.
     */
    @Override
    public void onAdLoaded(com.facebook.ads.Ad ad) {
        if (ad.getPlacementId().equals("" + AppUtils.interstitialAdId)) {

        }
    }

    /**
     * The error, click, impression and media callbacks are required by the listener interfaces and
     * do nothing.
     */
    @Override
    public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {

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
     * With the button reading "Completed" (any case) a click does nothing. Otherwise, e.g. title
     * "Love Birds" in sticker mode gives URL ".../Stickers/Love%20Birds/256.zip", temp name
     * "256.zip" and target folder "LoveBirds".
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnDownload) {
            if (btnDownload.getText().toString()
                    .equalsIgnoreCase("Completed")) {

            } else {
                if (FinalImageFragment.currentMode.equals("Sticker")) {
                    btnDownload.setText("Please Wait ...");
                    // The pending name is the first category's name, which loadStickers also put
                    // in the title that the URL is built from.
                    pendingDownloads.add(stickers.get(0).getName());
                    String categoryName = txtCategoryName.getText().toString().trim();
                    downloadTask = new StickerDownloadTask(ServerUrls.baseUrl + "Stickers/" + categoryName.replaceAll(" ", "%20") + "/256.zip", "256.zip", categoryName.replace(" ", ""));
                    // An AsyncTask can run only once, so each click makes a new task; the empty
                    // argument array is ignored by downloadFile.
                    downloadTask.execute(new String[0]);
                } else {
                    btnDownload.setText("Please Wait ...");
                    pendingDownloads.add(stickers.get(0).getName());
                    String categoryName = txtCategoryName.getText().toString().trim();
                    downloadTask = new AbcDownloadTask(ServerUrls.baseUrl + "ABC/" + categoryName.replaceAll(" ", "%20") + "/256.zip", "256.zip", categoryName.replace(" ", ""));
                    downloadTask.execute(new String[0]);
                }
            }
        } else if (view.getId() == R.id.btn_cancel) {
            // The running download of either kind is cancelled, and its pending name goes.
            if (FinalImageFragment.currentMode.equals("Sticker")) {
                // cancel(true) may interrupt the worker thread, and the read loop also checks
                // isCancelled between chunks.
                btnDownload.setText("Download Now");
                pendingDownloads.remove(stickers.get(0).getName());
                downloadTask.cancel(true);

            } else {
                btnDownload.setText("Download Now");
                pendingDownloads.remove(stickers.get(0).getName());
                downloadTask.cancel(true);
            }
        }
    }

    /**
     * Sets context, helper and database adapter before binding views, and any failure during setup
     * is only logged so the inflated view is still returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.xpro_fragment_download_container, container, false);
        try {
            context = getActivity();
            dataHelper = new DataHelper(getActivity());
            repo = new FrameDatabaseAdapter(getActivity());
            bindViews(v);
            initAdView(v);
            FacebookSdk.sdkInitialize(getActivity());
            AppEventsLogger.activateApp(getActivity());

            // The ad loads asynchronously and reports to this fragment's callbacks.
            com.facebook.ads.AdSettings.addTestDevice(AppUtils.testDeviceId);
            interstitialAd = new NativeAd(getActivity(), AppUtils.interstitialAdId);
            interstitialAd.setAdListener(this);
            interstitialAd.loadAd();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return v;

    }

    /**
     * Shows each item of a category: a stored file decoded from Base64 when the category was
     * downloaded, otherwise a PNG preview from the server.
     */
    public static class StickerAdapter extends RecyclerView.Adapter {
        private Context context;
        public ArrayList<StickerCategory> stickers;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createStickerViewHolder(parent, viewType);
        }

        public StickerAdapter(ArrayList<StickerCategory> stickers, Context context) {
            this.stickers = stickers;
            this.context = context;
        }

        /**
         * Sizes the buffer from available() and reads once, decodes UTF-8, then removes every
         * match of the helper's header; replaceAll treats that header as a regular expression. It
         * uses the outer static dataHelper set in onCreateView.
         */
        public String readFileText(String path) {
            String text = null;
            try {
                InputStream is = new FileInputStream(new File(path));
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                text = new String(buffer, "UTF-8");

            } catch (IOException ex) {
                ex.printStackTrace();

            }
            String stickerHeader = dataHelper.getHeader().toString().trim();
            String clearText = text.replaceAll(stickerHeader.toString(), "");
            return clearText;
        }

        public void bindStickerHolder(final StickerViewHolder holder, int position) {

            try {

                String strCategoryName = stickers.get(position).getName();
                String fileName = stickers.get(position).getFileName();

                String id = strCategoryName.trim();
                String categoryName = id.replaceAll(" ", "%20");

                final int pos = position;
                // The tag stores the position as a string.
                holder.imgIcon.setTag(pos + "");
                if (FinalImageFragment
                        .currentMode.equals("Sticker")) {
                    if (AppUtils.isStickerSaved(id, fileName)) {
                        // For category "Hearts" this reads rootFolder + "Hearts/256/" + fileName,
                        // the layout unzipStickers produces.
                        String base64Text = readFileText(Environment.getExternalStorageDirectory().toString() + AppUtils.rootFolder + id + "/256/" + fileName);
                        // The file holds Base64 text once the header is stripped; the decoded
                        // bytes are then decoded as a bitmap in ARGB_8888.
                        byte[] imageBytes = Base64.decode(base64Text, Base64.DEFAULT);
                        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        holder.imgIcon.setImageBitmap(BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, bitmapOptions));
                    } else {
                        // The preview swaps ".txt" for ".png"; e.g. "a1.txt" in "Hearts" loads
                        // ".../Stickers/Hearts/pr/a1.png".
                        Picasso.with(context).load(ServerUrls.baseUrl + "Stickers/"
                                + categoryName + "/pr/" + fileName.replace(".txt", ".png")).into(holder.imgIcon);
                    }
                } else {
                    // The "abc/" prefix matches the folder unzipAbc extracts into.
                    if (AppUtils.isStickerSaved("abc/" + id, fileName)) {
                        String base64Text = readFileText(Environment.getExternalStorageDirectory().toString() + AppUtils.rootFolder + "abc/" + id + "/256/" + fileName);
                        byte[] imageBytes = Base64.decode(base64Text, Base64.DEFAULT);
                        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        holder.imgIcon.setImageBitmap(BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, bitmapOptions));
                    } else {
                        Picasso.with(context).load(ServerUrls.baseUrl + "ABC/" + categoryName + "/pr/" + fileName.replace(".txt", ".png")).into(holder.imgIcon);
                    }
                }


            } catch (Exception e) {
                // Any failure is only logged and leaves the holder's image as it was.
                e.printStackTrace();
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindStickerHolder((StickerViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return stickers.size();
        }

        public StickerViewHolder createStickerViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xpro_sticker_card_row, parent, false);
            return new StickerViewHolder(view);
        }

        public class StickerViewHolder extends RecyclerView.ViewHolder {
            ImageView imgIcon;

            public StickerViewHolder(View v) {
                super(v);
                this.imgIcon = (ImageView) v.findViewById(R.id.imgStickerIcon);
            }
        }
    }

    /**
     * An inner class, so it can call getActivity(). Runs onPreExecute on the UI thread,
     * downloadFile on a worker thread with progress sent back through onProgressUpdate, then
     * finishDownload from onPostExecute, or onCancelled when cancelled.
     */
    public class StickerDownloadTask extends AsyncTask {
        String downloadUrl;
        String saveFilePath;
        String savefolderName;

        public StickerDownloadTask(String downloadUrl, String saveFilePath, String savefolderName) {
            this.downloadUrl = downloadUrl;
            this.saveFilePath = saveFilePath;
            this.savefolderName = savefolderName;

        }

        /**
         * Does nothing when offline or when the temp zip already exists; otherwise streams the URL
         * into the sticker temp file in 1024-byte chunks, publishing percent progress per chunk.
         */
        protected String downloadFile(String... arg0) {

            try {

                if (networkChecker.isConnected()) {
                    File file = new File(externalStorageRoot + AppUtils.rootFolder + "/temp/" + saveFilePath);
                    if (!file.exists()) {
                        Log.e("Preview ", "Downloaded ... ");
                        int count;
                        buffer = new byte[1024];
                        fileUrl = new URL(downloadUrl);
                        urlConnection = fileUrl.openConnection();
                        urlConnection.connect();
                        // The header's length is the denominator for every progress value.
                        contentLength = urlConnection.getContentLength();

                        // A second stream is opened with openStream; the earlier connection only
                        // supplied the length.
                        inputStream = new BufferedInputStream(fileUrl.openStream());
                        outputStream = new FileOutputStream(getTempFile(saveFilePath));
                        int progress = 0;

                        while ((count = inputStream.read(buffer)) != -1) {
                            if (isCancelled())
                                break;
                            downloadedBytes += count;
                            // downloadedBytes is a long, so the product is computed in long; e.g.
                            // 51,200 of 204,800 bytes gives 5,120,000 / 204,800 = 25.
                            progress = (int) ((downloadedBytes * 100) / contentLength);
                            // Progress travels as a string and is parsed back in updateProgress.
                            publishProgress(new String[]{progress + ""});
                            outputStream.write(buffer, 0, count);
                        }

                        outputStream.flush();
                        outputStream.close();
                        inputStream.close();
                        downloadedBytes = 0;


                        outputStream.flush();
                        outputStream.close();
                        inputStream.close();
                        downloadedBytes = 0;
                        // A cancelled download leaves no partial zip for the next one to reuse.
                        if (isCancelled())
                            file.delete();

                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                // A broken download leaves no temp file, so finishDownload reports the failure.
                new File(externalStorageRoot + AppUtils.rootFolder + "/temp/" + saveFilePath).delete();
                downloadedBytes = 0;
            }

            // The URL is returned whether or not anything was downloaded. finishDownload judges
            // success by whether the temp file exists and unzips.
            return downloadUrl;
        }

        /**
         * Runs on the UI thread. If the temp zip exists it is unzipped into rootFolder plus the
         * folder name, then deleted whether or not unzipping worked; a missing zip is reported as
         * a failure.
         */
        protected void finishDownload(String downloadUrl) {
            super.onPostExecute(downloadUrl);
            try {

                File file = new File(externalStorageRoot + AppUtils.rootFolder + "temp/" + saveFilePath);
                if (file.exists()) {

                    try {
                        unzipStickers(file, externalStorageRoot + AppUtils.rootFolder + savefolderName + "/");
                        btnDownload.setText("Completed");
                    } catch (IOException e) {
                        e.printStackTrace();
                        btnDownload.setText("Fail To Download");
                    }
                    file.delete();
                    LL_ProgressBar.setVisibility(View.GONE);

                } else {
                    btnDownload.setText("Fail To Download");
                    LL_ProgressBar.setVisibility(View.GONE);
                }
                // Removes the first pending name, not one looked up by this task's name.
                pendingDownloads.remove(0);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected Object doInBackground(Object[] params) {

            // execute passes a String[], so the cast holds.
            return this.downloadFile((String[]) params);
        }

        @Override
        protected void onCancelled() {
            // When cancelled, this runs on the UI thread instead of onPostExecute. finishDownload
            // is skipped; the cancel button has removed the pending name.
            Toast.makeText(getActivity(), "asynctack cancelled.....", Toast.LENGTH_SHORT).show();
            super.onCancelled();

        }

        @Override
        protected void onPostExecute(Object s) {
            finishDownload((String) s);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Created on the UI thread before the worker reads it; it replaces the static checker
            // shared with the other task kind.
            networkChecker = new NetworkChecker(getActivity());
            // Starts each download at 0% with the progress row visible.
            progressBar.setProgress(0);
            textProgress.setText(progressBar.getProgress() + "%");
            LL_ProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            updateProgress((String[]) values);
        }

        /**
         * Sets the bar from the published string and echoes its value as a percent; a bad value is
         * only logged.
         */
        protected void updateProgress(String... values) {
            try {
                progressBar.setProgress(Integer.parseInt(values[0]));
                textProgress.setText(progressBar.getProgress() + "%");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same flow as StickerDownloadTask, but it uses the "abc/temp/" file, getAbcTempFile and
     * unzipAbc into rootFolder + "abc/" + folder name.
     */
    public class AbcDownloadTask extends AsyncTask {
        String downloadUrl;
        String saveFilePath;
        String savefolderName;

        public AbcDownloadTask(String downloadUrl, String saveFilePath, String savefolderName) {
            this.downloadUrl = downloadUrl;
            this.saveFilePath = saveFilePath;
            this.savefolderName = savefolderName;

        }

        /**
         * Does nothing when offline or when the letter temp zip exists; otherwise streams it in
         * 1024-byte chunks with progress.
         */
        protected String downloadFile(String... arg0) {

            try {

                if (networkChecker.isConnected()) {
                    File file = new File(externalStorageRoot + AppUtils.rootFolder + "abc/temp/" + saveFilePath);
                    if (!file.exists()) {
                        Log.e("Preview ", "Downloaded ... ");
                        int count;
                        buffer = new byte[1024];
                        fileUrl = new URL(downloadUrl);
                        urlConnection = fileUrl.openConnection();
                        urlConnection.connect();
                        contentLength = urlConnection.getContentLength();

                        inputStream = new BufferedInputStream(fileUrl.openStream());
                        outputStream = new FileOutputStream(getAbcTempFile(saveFilePath));
                        int progress = 0;

                        while ((count = inputStream.read(buffer)) != -1) {
                            if (isCancelled())
                                break;
                            downloadedBytes += count;
                            // Same percent rule as the sticker task: 51,200 of 204,800 bytes gives
                            // 25.
                            progress = (int) ((downloadedBytes * 100) / contentLength);
                            publishProgress(new String[]{progress + ""});
                            outputStream.write(buffer, 0, count);
                        }

                        outputStream.flush();
                        outputStream.close();
                        inputStream.close();
                        downloadedBytes = 0;


                        outputStream.flush();
                        outputStream.close();
                        inputStream.close();
                        downloadedBytes = 0;
                        // A cancelled download leaves no partial zip for the next one to reuse.
                        if (isCancelled())
                            file.delete();

                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failed download leaves no temp file, so finishDownload reports it as a
                // failure.
                new File(externalStorageRoot + AppUtils.rootFolder + "abc/temp/" + saveFilePath).delete();
                downloadedBytes = 0;
            }

            return downloadUrl;
        }

        /**
         * Unzips and deletes the letter temp zip on the UI thread, then sets the button text and
         * hides the progress row.
         */
        protected void finishDownload(String downloadUrl) {
            super.onPostExecute(downloadUrl);
            try {

                File file = new File(externalStorageRoot + AppUtils.rootFolder + "abc/temp/" + saveFilePath);
                if (file.exists()) {

                    try {
                        unzipAbc(file, externalStorageRoot + AppUtils.rootFolder + "abc/" + savefolderName + "/");
                        btnDownload.setText("Completed");
                    } catch (IOException e) {
                        e.printStackTrace();
                        btnDownload.setText("Fail To Download");
                    }
                    file.delete();
                    LL_ProgressBar.setVisibility(View.GONE);

                } else {
                    btnDownload.setText("Fail To Download");
                    LL_ProgressBar.setVisibility(View.GONE);
                }
                // Removes the first pending name, as the sticker task does.
                pendingDownloads.remove(0);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected Object doInBackground(Object[] params) {

            return this.downloadFile((String[]) params);
        }

        @Override
        protected void onCancelled() {
            Toast.makeText(getActivity(), "asynctack cancelled.....", Toast.LENGTH_SHORT).show();
            super.onCancelled();

        }

        @Override
        protected void onPostExecute(Object s) {
            finishDownload((String) s);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Replaces the shared checker before the worker thread reads it.
            networkChecker = new NetworkChecker(getActivity());
            progressBar.setProgress(0);
            textProgress.setText(progressBar.getProgress() + "%");
            LL_ProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            updateProgress((String[]) values);
        }

        /**
         * Same parsing and display as the sticker task's updateProgress.
         */
        protected void updateProgress(String... values) {
            try {
                progressBar.setProgress(Integer.parseInt(values[0]));
                textProgress.setText(progressBar.getProgress() + "%");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
