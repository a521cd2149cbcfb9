/*
 * Reads and writes three values in the app-private preferences file named by PREFS_USER_DATA: an
 * app key, a logged-in flag and a play-mobile flag. Every write goes through getEditor and is
 * committed at once, so a later read sees it. The app key is created lazily: getAppKey fills in a
 * generated key when none is stored, resetAppKey replaces it unconditionally, and clearAppKey
 * blanks it so the next getAppKey generates a new one.
 */
package com.evvinex.playparksdk.internal.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.evvinex.playparksdk.internal.PPSConstants;
import com.evvinex.playparksdk.internal.utils.security.Encryption;

public class SharedPreferencesManager {
	
	private static final String PREF_APP_KEY        = "appKey";
	private static final String PREF_IS_LOGGED_IN   = "isLoggedIn";
	private static final String PREF_IS_PLAYMOBILE  = "isPlayMobile";
    private static final String PREFS_USER_DATA     = "userData";

    private Context _context;
	
	public SharedPreferencesManager (Context context) {
		this._context = context;
	}
	
	// ===== Application app key ====================================================
	public String getAppKey() {
		SharedPreferences sharedPref = getSharedPreferences();

		String appKey = sharedPref.getString(PREF_APP_KEY, "");

		// An empty string counts as missing, which is also what clearAppKey stores. The generated
		// key is saved before returning, so later calls get the same value.
		if (appKey == null || appKey.equals("")) {
			Encryption encrypt = new Encryption();
			appKey = encrypt.generateAppKey();
			
			// Save to shared preferences
			setAppKey(appKey);	
		}	
        return appKey;
	}
	    
	public void setAppKey(String appKey) {
		SharedPreferences.Editor editor = getEditor();
		editor.putString(PREF_APP_KEY, appKey);
		// commit writes synchronously, and its boolean result is not checked here.
		editor.commit();
	}
	
	public void clearAppKey() {
		setAppKey("");
		Log.v(PPSConstants.LOG_TAG, "clearAppKey ");          
	}
	
	/**
	 * Generates and stores a new appKey
	 * @return new appkey
	 */
	public String resetAppKey() {
		Encryption encrypt = new Encryption();
		String appKey = encrypt.generateAppKey();
		
		// Save to shared preferences
		setAppKey(appKey);
		Log.v(PPSConstants.LOG_TAG, "resetAppKey ");
		return appKey;       
	}	
	    
	    
	// ===== Is Logged In sdk ====================================================
	public boolean isLoggedIn() {
		SharedPreferences sharedPref = getSharedPreferences();
		
		// Defaults to false when the flag has never been written.
		return sharedPref.getBoolean(PREF_IS_LOGGED_IN, false);
	}
	
	public void setIsLoggedIn(boolean isLoggedIn) {
		SharedPreferences.Editor editor = getEditor();
		editor.putBoolean(PREF_IS_LOGGED_IN, isLoggedIn);
		editor.commit();
		
	}
	
	public void clearIsLoggedIn() {
		setIsLoggedIn(false);
	}
	
	// ===== Save session info ====================================================
	@SuppressLint("CommitPrefEdits")
	private SharedPreferences.Editor getEditor() {
		
		SharedPreferences sharedPref = getSharedPreferences();
		return sharedPref.edit();
	}
	
	// ===== Is Play Mobile ====================================================
	public void setPlayMobile(boolean isPlayMobile) {
		SharedPreferences.Editor editor = getEditor();
      	editor.putBoolean(PREF_IS_PLAYMOBILE, isPlayMobile);
        editor.commit();
	}
	
	public boolean getPlayMobile() {
		SharedPreferences sharedPref = getSharedPreferences();
        return sharedPref.getBoolean(PREF_IS_PLAYMOBILE, false);
	}
	
    private SharedPreferences getSharedPreferences() {
        // Fetched on each call rather than cached; MODE_PRIVATE limits the file to this app.
        return _context.getSharedPreferences(PREFS_USER_DATA, Context.MODE_PRIVATE);
    }
}
