/*
 * Routes a tapped JPush notification to an activity. Only the notification-opened action is
 * handled: the EXTRA_EXTRA string is parsed as JSON, its "txt" field is parsed again as a second
 * JSON object, and that object's "type" picks the target activity and the extras it gets. For
 * types 0 to 6, a user with no stored "user" preference is sent to HomeActivity with menu 4
 * instead. Types 7, 8, 9 and 10 skip that check. A type not listed starts nothing.
 */
package com.dalrevex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.dalrevex.beiqi.activities.HomeActivity;
import com.dalrevex.beiqi.activities.HtmlImageActivity;
import com.dalrevex.beiqi.activities.IntegralShopActivity;
import com.dalrevex.beiqi.activities.MengBaoHomeActivity;
import com.dalrevex.beiqi.activities.MyMessageActivity;
import com.dalrevex.beiqi.activities.PreArticleDetailActivity;
import com.dalrevex.beiqi.activities.QiangFuLiActivity;
import com.dalrevex.beiqi.activities.SignActivity;
import com.dalrevex.beiqi.activities.VoucherActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class JpushReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	@Override
	public void onReceive(Context context, Intent intent) {

		Bundle bundle = intent.getExtras();
		// The notification's custom payload, a JSON string chosen by the sender.
		String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);

		String action = intent.getAction();

		// Other JPush actions, such as a notification being received, fall through and are
		// ignored.
		if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
			if (extra == null)
				return;
			JSONObject json;
			String jsonTxt = "";
			try {
				json = new JSONObject(extra);
				// "txt" holds a second JSON document encoded as a string, so it is parsed again
				// below.
				jsonTxt = json.getString("txt");

				JSONObject json2 = new JSONObject(jsonTxt);
				Intent mintent;
				if (json2.getString("type").equals("1")) {
					Bundle bundle2 = new Bundle();
					// Same fallback as in the other checked branches: logged-out users land on
					// HomeActivity with menu 4.
					if (getPreferenceString("user", context).equals("")) {
						bundle2.putInt("menu",
								4);
						mintent = new Intent(context,
								HomeActivity.class);
						// A receiver's context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is
						// required to start an activity from here.
						mintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mintent.putExtras(bundle2);
						context.startActivity(mintent);
					} else {
						// The article id and like count go inside a Bundle stored under the
						// "articleBundle" extra, not as top-level extras. Push type "1" is passed
						// on as type "0".
						bundle2.putString("id", json2.getString("id"));
						bundle2.putString("type", "0");
						bundle2.putString("parise", json2.getString("pcount"));
						mintent = new Intent(context,
								PreArticleDetailActivity.class);
						mintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mintent.putExtra("articleBundle", bundle2);
						context.startActivity(mintent);
					}
				} else if (json2.getString("type").equals("0")) {
					Bundle bundle2 = new Bundle();
					if (getPreferenceString("user", context).equals("")) {
						bundle2.putInt("menu",
								4);
						mintent = new Intent(context,
								HomeActivity.class);
						mintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mintent.putExtras(bundle2);
						context.startActivity(mintent);
					} else {
						bundle2.putString("id", json2.getString("id"));
						// Mirrors type 1, except that push type "0" is passed on as "1".
						bundle2.putString("type", "1");
						bundle2.putString("parise", json2.getString("pcount"));
						mintent = new Intent(context,
								PreArticleDetailActivity.class);
						mintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mintent.putExtra("articleBundle", bundle2);
						context.startActivity(mintent);
					}
				} else if (json2.getString("type").equals("2")) {
					Bundle bundle2 = new Bundle();
					if (getPreferenceString("user", context).equals("")) {
						bundle2.putInt("menu",
								4);
						mintent = new Intent(context,
								HomeActivity.class);
						mintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mintent.putExtras(bundle2);
						context.startActivity(mintent);
					} else {
						bundle2.putString("id", json2.getString("id"));
						// Extras are put at the top level here, with "activity" telling
						// MyMessageActivity where it was opened from.
						bundle2.putString("activity", "IndexActivity");
						mintent = new Intent(context,
								MyMessageActivity.class);
						mintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mintent.putExtras(bundle2);
						context.startActivity(mintent);
					}
				} else if (json2.getString("type").equals("3")) {
					Bundle bundle2 = new Bundle();
					if (getPreferenceString("user", context).equals("")) {
						bundle2.putInt("menu",
								4);
						mintent = new Intent(context,
								HomeActivity.class);
						mintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mintent.putExtras(bundle2);
						context.startActivity(mintent);
					} else {
						bundle2.putString("id", json2.getString("id"));
						// "receiver" marks that VoucherActivity was opened from a push.
						bundle2.putString("receiver", "voucher");
						mintent = new Intent(context,
								VoucherActivity.class);
						mintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mintent.putExtras(bundle2);
						context.startActivity(mintent);
					}

				} else if (json2.getString("type").equals("4")) {
					Bundle bundle2 = new Bundle();
					if (getPreferenceString("user", context).equals("")) {
						bundle2.putInt("menu",
								4);
						mintent = new Intent(context,
								HomeActivity.class);
						mintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mintent.putExtras(bundle2);
						context.startActivity(mintent);
					} else {
						bundle2.putString("type", "4");
						// Type 4 takes its id from "cid" rather than "id". optString returns ""
						// when "pcount" is missing, where getString would throw and abort the
						// whole routing.
						bundle2.putString("id", json2.getString("cid"));
						bundle2.putString("parise", json2.optString("pcount"));
						mintent = new Intent(context,
								PreArticleDetailActivity.class);
						mintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mintent.putExtra("articleBundle", bundle2);
						context.startActivity(mintent);
					}
				} else if (json2.getString("type").equals("8")) {
					Bundle bundle2 = new Bundle();
					bundle2.putString("type", "8");
					bundle2.putInt("menu", 4);
					bundle2.putString("cid", json2.getString("cid"));
					mintent = new Intent(context, HomeActivity.class);
					mintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mintent.putExtras(bundle2);
					context.startActivity(mintent);
				} else if (json2.getString("type").equals("5")) {
					if (getPreferenceString("user", context).equals("")) {
						Bundle bundle2 = new Bundle();
						bundle2.putInt("menu",
								4);
						mintent = new Intent(context,
								HomeActivity.class);
						mintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mintent.putExtras(bundle2);
						context.startActivity(mintent);
					} else {
						// Only logged-in users reach SignActivity; the original type string is
						// forwarded.
						mintent = new Intent(context, SignActivity.class);
						mintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						Bundle bundle2 = new Bundle();
						bundle2.putString("type", json2.getString("type"));
						mintent.putExtras(bundle2);
						context.startActivity(mintent);
					}

				} else if (json2.getString("type").equals("7")) {
					{
						mintent = new Intent(context,
								IntegralShopActivity.class);
						mintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						Bundle bundle2 = new Bundle();
						bundle2.putString("type", json2.getString("type"));
						mintent.putExtras(bundle2);
						context.startActivity(mintent);
					}
				} else if (json2.getString("type").equals("6")) {
					if (getPreferenceString("user", context).equals("")) {
						Bundle bundle2 = new Bundle();
						bundle2.putInt("menu",
								4);
						mintent = new Intent(context,
								HomeActivity.class);
						mintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mintent.putExtras(bundle2);
						context.startActivity(mintent);
					} else {
						mintent = new Intent(context,
								MengBaoHomeActivity.class);
						mintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						Bundle bundle2 = new Bundle();
						bundle2.putString("type", json2.getString("type"));
						mintent.putExtras(bundle2);
						context.startActivity(mintent);
					}

				}else if (json2.getString("type").equals("10")) {
					{
						mintent = new Intent(context, QiangFuLiActivity.class);
						mintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						Bundle bundle2 = new Bundle();
						bundle2.putString("type", json2.getString("type"));
						mintent.putExtras(bundle2);
						context.startActivity(mintent);
					}
				} else if (json2.getString("type").equals("9")) {
					{
						mintent = new Intent(context, HtmlImageActivity.class);
						mintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						Bundle bundle2 = new Bundle();
						bundle2.putString("type", json2.getString("type"));
						// The article id comes from "cid" and travels inside "articleBundle", as
						// for the article detail screens.
						bundle2.putString("article_id", json2.getString("cid"));
						mintent.putExtra("articleBundle", bundle2);
						context.startActivity(mintent);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Builds a text dump of a bundle: the notification id is read as an int, the connection-change
	 * flag as a boolean, and every other key as a String, each on its own "key:..., value:..."
	 * line.
	 */
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	/**
	 * Same lookup as AlarmReceiver's: the "userinfo_pref" store in private mode, returning "" when
	 * the key is absent.
	 */
	public String getPreferenceString(String name, Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				"userinfo_pref", 0);
		String user = preferences.getString(name, "");
		return user;
	}
}
