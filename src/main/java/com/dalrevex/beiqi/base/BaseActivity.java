package com.dalrevex.beiqi.base;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;

import com.androidquery.AQuery;
import com.androidquery.util.DbUtils;

/**
 * Base of most screens: onCreate prepares the shared helpers, then calls initView (which sets the
 * content view) and setListener.
 */
public abstract class BaseActivity extends Activity {

	/** Name of the preference file that holds the logged-in user's data. */
	protected String userinfo = "userinfo_pref";

	/**
	 * The helpers are created in onCreate before initView, so subclasses can use aq, dbUtils and
	 * dbManager in initView and setListener.
	 */
	protected AQuery aq;
	protected DbUtils dbUtils;
	protected DBManager dbManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		aq = new AQuery(this);
		dbUtils = DbUtils.create(this);
		dbManager = new DBManager(this);
		// setListener must run after initView, because the listeners attach to views found there;
		// swapped, those views are still null.
		initView();
		setListener();
	}

	/** Sets the content view and finds the views. */
	public abstract void initView();

	/** Attaches the listeners to the views found in initView. */
	public abstract void setListener();

	public void gotoActivity(Class<?> cls, boolean finishThis) {
		// Starts cls with no extras.
		gotoActivity(cls, finishThis, null);
	}

	/** Starts cls with the bundle as its extras; finishes this screen when finishThis is true. */
	public void gotoActivity(Class<?> cls, boolean finishThis, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// With finishThis true this screen ends after the start, so back from the new screen skips
		// it.
		startActivity(intent);
		if (finishThis) {
			finish();
		}
	}

	public String getPreferenceString(String key) {
		// A missing key gives "", so an unset value and a stored empty text look the same.
		return getSharedPreferences(userinfo, MODE_PRIVATE).getString(key, "");
	}

	public void savePreferenceString(String key, String value) {
		Editor editor = getSharedPreferences(userinfo, MODE_PRIVATE).edit();
		editor.putString(key, value);
		// commit writes synchronously on the calling thread.
		editor.commit();
	}

	public boolean getPreferenceBoolean(String key) {
		// A missing key gives false.
		return getSharedPreferences(userinfo, MODE_PRIVATE).getBoolean(key, false);
	}

	public void savePreferenceBoolean(String key, boolean value) {
		Editor editor = getSharedPreferences(userinfo, MODE_PRIVATE).edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	@Override
	protected void onDestroy() {
		// dbManager is null only when onCreate did not get as far as creating it.
		if (dbManager != null) {
			dbManager.close();
		}
		super.onDestroy();
	}
}
