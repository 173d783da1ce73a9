/*
 * Runs the splash start-up: it sizes a progress bar, starts the ad SDKs, an auth-init task and a
 * settings service, then branches on connectivity and on whether the local database already holds
 * PiP themes. On a first run, theme names from a bundled asset are inserted on a background task,
 * and the server directory is fetched and inserted array by array through chained
 * CategoryInsertTasks. On later runs the download service starts instead. Each successful path,
 * and the warning dialog's only button, ends in goToPermissions, which loads database contents
 * into static lists and opens the permission screen. Both insert task types share the activity's
 * database field.
 */
package com.jalletro.fencyframes.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.MobileAds;
import com.jalletro.fencyframes.R;
import com.jalletro.fencyframes.Services.DownloadService;
import com.jalletro.fencyframes.util.AppUtils;
import com.jalletro.fencyframes.util.DataHelper;
import com.jalletro.fencyframes.util.NetworkChecker;
import com.jalletro.fencyframes.util.SecureStore;
import com.jalletro.fencyframes.util.ServerUrls;
import com.jalletro.fencyframes.data.FrameDatabaseAdapter;
import com.jalletro.fencyframes.exit.services.AppRegistry;
import com.jalletro.fencyframes.exit.services.SettingService;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {

	public static String pendingTitle = "";
	public static String pendingMessage = "";
	/**
	 * Shared by PipInsertTask and CategoryInsertTask: each insertRows opens it at the start and
	 * closes it in its finally block.
	 */
	SQLiteDatabase database = null;
	DataHelper appPreferences;
	private RequestQueue requestQueue;
	NetworkChecker networkChecker;
	JSONObject responseJson;
	JsonObjectRequest directoryRequest = null;
	/**
	 * Set from the directory response; stickerCategories and abcCategories are only read later,
	 * when a finished insert task starts the next one.
	 */
	JSONArray categories, stickerCategories, abcCategories;
	FrameDatabaseAdapter dbHelper;

	private void loadThemesOrStart() {
		// A zero PipMaster row count is treated as a first run and triggers seeding plus the
		// directory fetch; any rows skip both.
		if (dbHelper.getPipCount() == 0) {
			String pipString = "";
			JSONObject pipObject;
			pipString = readThemeJson();
			try {
				pipObject = new JSONObject(pipString);

				try {
					// The insert is queued in the background while fetchDirectories continues on
					// this thread; a missing THEMES array skips the insert but still fetches.
					new PipInsertTask(pipObject.getJSONArray("THEMES"),
							"PipMaster").execute();
				} catch (JSONException e) {
					e.printStackTrace();
					appPreferences.setFilesDownloaded("false");
					fetchDirectories();
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				appPreferences.setFilesDownloaded("false");
				fetchDirectories();
				return;
			}
			// All three exits from this branch store "false" through setFilesDownloaded and fetch
			// the directory, so an unreadable asset does not stop the first run.
			appPreferences.setFilesDownloaded("false");
			fetchDirectories();
		} else {
			Log.e("Service", "Started from splash");
			// Reached only when PipMaster already has rows; the download service is started before
			// the splash moves on.
			startService(new Intent(this, DownloadService.class));
			goToPermissions();
		}

	}

	/**
	 * On success the three arrays are stored, and then only Categories is inserted. Each
	 * CategoryInsertTask starts the next one, so the order is Categories, StickerCategories,
	 * ABCCategories, then goToPermissions. A response missing any of the three arrays starts none
	 * of them and, like a failed request, shows the network dialog while the splash is open.
	 */
	private void fetchDirectories() {
		// Volley delivers both listeners on the main thread, so they can start AsyncTasks and show
		// the dialog directly.
		directoryRequest = new JsonObjectRequest(
				Request.Method.GET,
				Uri.parse(ServerUrls.baseUrl + "getdir.php?oauth_tocken=123456")
				.buildUpon().toString(), null,
						new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							responseJson = response;
							categories = responseJson
									.getJSONArray("Categories");
							stickerCategories = responseJson
									.getJSONArray("StickerCategories");
							abcCategories = responseJson
									.getJSONArray("ABCCategories");
							new CategoryInsertTask(categories, "Categories")
							.execute();
						} catch (Exception e) {
							e.printStackTrace();
							// isFinishing keeps a dialog from being shown on an activity that is
							// already closing.
							if (!isFinishing()) showNetworkError();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (error instanceof NetworkError) {

						} else if (error instanceof ServerError) {

						} else if (error instanceof AuthFailureError) {

						} else if (error instanceof ParseError) {

						} else if (error instanceof NoConnectionError) {

						} else if (error instanceof TimeoutError) {

						}
						// Every error type reaches this same line, so the dialog is the only
						// outcome of a failed request.
						if (!isFinishing()) showNetworkError();

					}
				});
		// Volley raises the timeout by itself times the multiplier on each retry: the first
		// attempt waits 30000 ms and the single retry 30000 + 30000×1 = 60000 ms, so an
		// unresponsive server takes about 90 s to reach onErrorResponse.
		directoryRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1f));
		directoryRequest.setTag("MY_TAG");
		requestQueue.add(directoryRequest);
	}

	/**
	 * Sizes the buffer with available() and reads once, decoding the bytes as UTF-8; an
	 * IOException returns null instead of a string.
	 */
	public String readThemeJson() {
		String json = null;
		try {
			InputStream is = getAssets().open("themedata.json");
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			json = new String(buffer, "UTF-8");
		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}
		return json;
	}

	/**
	 * The Handler is created on the calling thread; every caller shown runs on the main thread, so
	 * the Runnable runs there 500 ms later.
	 */
	public void goToPermissions() {
		new Handler().postDelayed(new Runnable() {

			@SuppressWarnings({ "rawtypes", "unchecked" })
			@Override
			public void run() {
				// addAll appends to whatever these static lists already hold; the data comes from
				// dbHelper at the moment the delay ends.
				AppUtils.pipFrameList.addAll(dbHelper.getPipFrames());
				AppUtils.categoryNameList.addAll(dbHelper.getCategoryNames());
				AppUtils.categoryFrameList.addAll(dbHelper.getFramesGroupedByCategory());
				startActivity(new Intent(SplashActivity.this,
						MultiplePermissionsActivity.class));
				// finish removes the splash from the back stack, and overridePendingTransition
				// right after it sets the slide animation for this switch.
				finish();
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
		}, 500);

	}

	/**
	 * Initialises SecureStore off the main thread with fixed arguments and the application
	 * context; exceptions are only printed and the result is always null, so completion triggers
	 * nothing further.
	 */
	public class AuthInitTask extends AsyncTask<Void, Integer, String> {
		protected String initAuthHash(Void... params) {
			try {
				SecureStore
						.init("oauthentication_base64_hash64",
								"MODE_BASE_24_PRIVATE", SplashActivity.this.getApplicationContext());
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;

		}

		protected void onAuthDone(String result) {
			super.onPostExecute(result);
		}



		@Override
		protected String doInBackground(Void... params) {
			return initAuthHash(params);
		}

		@Override
		protected void onPostExecute(String result) {
			onAuthDone(result);

		}
	}

	/**
	 * Inserts one PipMaster row per array item in a single transaction, binding the item's
	 * PipName; an item that fails is printed and skipped while the others are still committed.
	 */
	public class PipInsertTask extends AsyncTask<Void, Integer, String> {
		JSONArray items;
		String tableName;

		public PipInsertTask(JSONArray items, String name) {
			this.items = items;
			this.tableName = name;
		}

		protected String insertRows(Void... params) {
			try {
				database = SplashActivity.this.openOrCreateDatabase(FrameDatabaseAdapter.databaseName,
						MODE_PRIVATE, null);
				if (tableName.equalsIgnoreCase("PipMaster")) {
					SQLiteStatement statement = database
							.compileStatement("INSERT INTO PipMaster(PipFrame) VALUES (?);");
					// A single transaction around the loop lets SQLite write once for the whole
					// batch rather than once per row.
					database.beginTransaction();
					for (int i = 0; i < items.length(); i++) {
						JSONObject item;
						try {
							item = items.getJSONObject(i);

							// The compiled statement is reused for every item, so its one
							// parameter is cleared and rebound each time.
							statement.clearBindings();
							statement.bindString(1, item.getString("PipName")
									.toString());
							statement.execute();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				// Success is marked only after the loop; per-item errors are caught inside it and
				// never abort the batch.
				database.setTransactionSuccessful();
				database.endTransaction();

			} catch (Exception e) {
				e.printStackTrace();
				System.gc();
			} finally {

				// The database is closed whether or not inserting threw.
				database.close();
			}
			return null;
		}

		protected void onInsertDone(String result) {
			super.onPostExecute(result);
		}

		@Override
		protected String doInBackground(Void... params) {
			return insertRows(params);
		}

		@Override
		protected void onPostExecute(String result) {


			// Nothing further is started here; the directory fetch was begun separately in
			// loadThemesOrStart.
			onInsertDone(result);

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	/**
	 * Shown when no network is found at start, or when the first run's directory request fails or
	 * its answer lacks an array. Continue goes straight to the permission screen without seeding or
	 * fetching, so the frame lists come from whatever the database already holds.
	 */
	public void showNetworkError() {
		android.support.v7.app.AlertDialog.Builder builder;

		builder = new android.support.v7.app.AlertDialog.Builder(
				SplashActivity.this);

		// setCancelable(false) stops back presses and outside taps from dismissing it, leaving
		// Continue as the only way forward.
		builder.setMessage("Themes might not work properly!")
		.setCancelable(false)
		.setPositiveButton("Continue!",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int id) {
				dialog.cancel();
				goToPermissions();
			}
		});
		android.support.v7.app.AlertDialog alert = builder.create();
		alert.setTitle("Network / Internet Problem !");
		alert.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		MobileAds
		.initialize(getApplicationContext(), getString(R.string.appid));
		AdSettings
		.addTestDevice("b4426da49a7189d8d078bb3e6e90d734");
		// Both the size and the position of the progress bar follow screen width: on a 1080 px
		// wide display it becomes an 86 px square (8×1080/100, integer division) with a 1188 px
		// top margin (110×1080/100).
		int dispWidth = getWindowManager().getDefaultDisplay()
				.getWidth();
		ProgressBar statusBox = (ProgressBar) findViewById(R.id.Progress_status_text);
		int statusDim = 8 * dispWidth / 100;
		RelativeLayout.LayoutParams statusParams = new RelativeLayout.LayoutParams(
				statusDim, statusDim);
		statusParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		statusParams.topMargin = 110 * dispWidth / 100;
		statusBox.setLayoutParams(statusParams);
		dbHelper = new FrameDatabaseAdapter(this);
		appPreferences = new DataHelper(this);
		requestQueue = Volley.newRequestQueue(this);
		networkChecker = new NetworkChecker(this);
		SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");

		format.format(Calendar.getInstance().getTime());
		// execute queues on AsyncTask's default serial executor, so this task runs before the
		// insert tasks queued later in start-up.
		new AuthInitTask().execute();
		try {

			// Fresh lists replace AppRegistry's static fields on each splash start, dropping
			// earlier contents; any exception here is ignored.
			AppRegistry.allAppList = new ArrayList<>();
			AppRegistry.bannerAppList = new ArrayList<>();
			AppRegistry.noBannerAppList = new ArrayList<>();
			AppRegistry.summaryList = new ArrayList<>();
		} catch (Exception e1) {
		}
		// SettingService starts whatever the connectivity.
		startService(new Intent(this, SettingService.class));
		try {
			// An exception from either branch is only printed, which leaves the splash on screen
			// with no dialog and no navigation.
			if (networkChecker.isConnected()) {
				loadThemesOrStart();
				Log.e("Service", "Started from splash");
			}
			else {
				showNetworkError();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * Inserts one directory array into the table chosen by category, compared case-insensitively,
	 * writing one row per nested entry inside one transaction; onInsertDone then starts the next
	 * array or leaves the splash.
	 */
	public class CategoryInsertTask extends AsyncTask<Void, Integer, String> {
		/**
		 * themeItems is reused for each item's nested array.
		 */
		JSONArray items, themeItems;
		String category;

		public CategoryInsertTask(JSONArray items, String category) {
			this.items = items;
			this.category = category;
		}

		protected String insertRows(Void... params) {
			try {
				database = SplashActivity.this.openOrCreateDatabase(
						FrameDatabaseAdapter.databaseName, MODE_PRIVATE, null);
				if (category.equalsIgnoreCase("Categories")) {
					// In this statement DownloadFlag is parameter 3 and LockFlag parameter 4, the
					// reverse of the sticker and ABC statements below.
					SQLiteStatement statement = database
							.compileStatement("INSERT INTO PhotoFrameMaster(CategoryName, DirName,DownloadFlag,LockFlag) VALUES (?,?,?,?);");
					database.beginTransaction();
					for (int i = 0; i < items.length(); i++) {
						JSONObject item;
						try {
							item = items.getJSONObject(i);

							statement.clearBindings();
							// If an entry fails partway through, rows already executed for this
							// category's earlier themes stay in the transaction and are committed.
							themeItems = item.getJSONArray("Theme");

							statement.clearBindings();

							// the first six themes of a category are unlocked
							for (int j = 0; j < themeItems.length(); j++) {
								JSONObject themeItem = themeItems
										.getJSONObject(j);
								// With eight themes, j = 0 to 5 bind LockFlag "0" and j = 6 and 7
								// bind "1"; every row starts with DownloadFlag "false".
								if (j > 5) {
									statement
									.bindString(1, item
											.getString("Categories")
											.toString());
									statement
									.bindString(2, themeItem
											.getString("DirName")
											.toString());
									statement.bindString(3, "false");
									statement.bindString(4, "1");
								} else {
									Log.e("J", j + "");
									statement
									.bindString(1, item
											.getString("Categories")
											.toString());
									statement
									.bindString(2, themeItem
											.getString("DirName")
											.toString());
									statement.bindString(3, "false");
									statement.bindString(4, "0");
								}
								// All four parameters are rebound before each execute, so no value
								// carries over from the previous theme.
								statement.execute();

							}

						} catch (Exception e) {
							// malformed categories are skipped
						}
					}	
				}else if (category.equalsIgnoreCase("StickerCategories")) {
					// Each sticker row binds LockFlag "1" and DownloadFlag "false", with the
					// category name read from the item's StickerCategories key.
					SQLiteStatement statement = database.compileStatement("INSERT INTO StickerCategories(CategoryName, DirName, LockFlag, DownloadFlag) VALUES (?,?,?,?);");
					database.beginTransaction();
					for (int i = 0; i < items.length(); i++) {
						JSONObject item;
						try {
							item = items.getJSONObject(i);

							statement.clearBindings();
							themeItems = item.getJSONArray("Sticker");

							for (int j = 0; j < themeItems.length(); j++) {
								JSONObject themeItem = themeItems
										.getJSONObject(j);
								statement.bindString(1, item
										.getString("StickerCategories")
										.toString());
								statement.bindString(2, themeItem.getString(
										"DirName").toString());
								statement.bindString(3, "1");
								statement.bindString(4, "false");
								statement.execute();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}	
				}else if (category.equalsIgnoreCase("ABCCategories")) {
					// Works like the sticker branch but reads the ABC array and the ABCCategories
					// name.
					SQLiteStatement statement = database.compileStatement("INSERT INTO ABCCategories(CategoryName, DirName, LockFlag, DownloadFlag) VALUES (?,?,?,?);");
					database.beginTransaction();
					for (int i = 0; i < items.length(); i++) {
						JSONObject item;
						try {
							item = items.getJSONObject(i);

							statement.clearBindings();
							themeItems = item.getJSONArray("ABC");

							for (int j = 0; j < themeItems.length(); j++) {
								JSONObject themeItem = themeItems
										.getJSONObject(j);
								statement.bindString(1, item
										.getString("ABCCategories")
										.toString());
								statement.bindString(2, themeItem.getString(
										"DirName").toString());
								statement.bindString(3, "1");
								statement.bindString(4, "false");
								statement.execute();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}	
				}

				// Commit follows the branch's loop, so whatever rows succeeded are kept even if
				// some items failed.
				database.setTransactionSuccessful();
				database.endTransaction();

			} catch (Exception e) {
				e.printStackTrace();
				System.gc();
			} finally {
				// Logged from finally, so the message appears whether or not the insert threw.
				Log.e("Insert ", "Success");
				database.close();

			}
			return null;
		}

		/**
		 * Runs on the main thread after each insert: Categories starts the sticker insert,
		 * stickers start the ABC insert, and any other category goes to goToPermissions.
		 * insertRows returns null even after caught errors, so the chain continues regardless.
		 */
		protected void onInsertDone(String result) {
			super.onPostExecute(result);
			if (category.equalsIgnoreCase("Categories")) {
				CategoryInsertTask c = new CategoryInsertTask(stickerCategories, "StickerCategories");
				c.execute();
			} else if (category.equalsIgnoreCase("StickerCategories")) {
				CategoryInsertTask c = new CategoryInsertTask(abcCategories, "ABCCategories");
				c.execute();
			} else {
				goToPermissions();
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			return insertRows(params);
		}

		@Override
		protected void onPostExecute(String result) {
			onInsertDone(result);

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

}
