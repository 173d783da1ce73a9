/*
 * Keeps boolean flags in one private SharedPreferences file. The constructor opens the file and a
 * single editor that every later write reuses; putFlag stores a value and commits it at once, and
 * getFlag reads it back, returning the caller's default when the key is absent. The public string
 * fields are key names for use with these methods.
 */
package com.jalletro.fencyframes.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {

	public String authKey = "Auth";
	public String checkAdKey = "check_ad";
	public String finishActivityKey = "finish_activity";
	public String rateUsKey = "rate_us";
	public String appVersionKey = "app_version";
	public String disclaimerKey = "disclaimer";
	public String urlKey = "url";
	public String titleKey = "title";
	public String recCurrentDateKey = "rec_current_date";
	public String recShowDataKey = "rec_show_data";
	public String shareDialogKey = "Share_Dialog";
	public String shareDialogClickKey = "Share_Dialog_Click";
	public String clickIdKey = "Click_Id";

	private Context	context;

	private	SharedPreferences			prefs;
	private	SharedPreferences.Editor	editor;


	@SuppressLint("CommitPrefEdits")
	public PreferenceStore(Context c)
	{
		this.context = c;
		prefs = this.context.getSharedPreferences("FencyPhotoFrames", Context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	public void putFlag(String key, boolean value)
	{
		editor.putBoolean(key, value);
		// commit writes synchronously before returning, so a getFlag call made right after sees
		// the new value.
		editor.commit();
	}

	public boolean getFlag(String key, boolean defValue)
	{
		return prefs.getBoolean(key, defValue);
	}

}
