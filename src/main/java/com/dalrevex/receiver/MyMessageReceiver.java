/*
 * Receives Xiaomi push callbacks. onReceiveMessage parses the message content as JSON and uses its
 * "type" string to choose and start one activity, passing fields from the JSON in a Bundle.
 * onCommandResult records the arguments of successful register, alias, topic and accept-time
 * commands in instance fields. Types 4 and 5 first read the "user" entry of the "userinfo_pref"
 * preferences through getPreferenceString, and a user with no stored value is sent to HomeActivity
 * instead. Content that is not JSON, lacks "type" or lacks a field its branch reads ends in a
 * caught JSONException and starts nothing, and an unknown type also starts nothing.
 */
package com.dalrevex.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.dalrevex.beiqi.activities.HomeActivity;
import com.dalrevex.beiqi.activities.HtmlImageActivity;
import com.dalrevex.beiqi.activities.IntegralShopActivity;
import com.dalrevex.beiqi.activities.MengBaoHomeActivity;
import com.dalrevex.beiqi.activities.MyMessageDetailActivity;
import com.dalrevex.beiqi.activities.PreArticleDetailActivity;
import com.dalrevex.beiqi.activities.QiangFuLiActivity;
import com.dalrevex.beiqi.activities.SignActivity;
import com.dalrevex.beiqi.activities.VoucherActivity;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMessageReceiver extends PushMessageReceiver {
	/**
	 * These fields hold the last values reported by onCommandResult, and each is written only when
	 * its command returns result code 0.
	 */
	private String mRegId;
	private String mTopic;
	private String mAlias;
	private String mStartTime;
	private String mEndTime;
	private String mMessage;
	private String mReason;
	private String mCommand;

	@Override
	public void onReceiveMessage(Context context, MiPushMessage message) {
		// The content must be a JSON object; for example {"type":"1","id":"12","pcount":"3"} takes
		// the first branch below.
		mMessage = message.getContent();
		Bundle bundle = new Bundle();
		try {
			JSONObject jsonObject = new JSONObject(mMessage);
			// Type "1" opens the article detail with bundle type "0", and type "0" opens it with
			// "1". Both pass the id, and the pcount value under the key "parise", inside the
			// "articleBundle" extra.
			if (jsonObject.getString("type").equals("1")) {
				bundle.putString("id", jsonObject.getString("id"));
				bundle.putString("type", "0");
				bundle.putString("parise", jsonObject.getString("pcount"));
				Intent intent = new Intent(context, PreArticleDetailActivity.class);
				// FLAG_ACTIVITY_NEW_TASK is needed because the receiver's context is not an
				// Activity, and starting an activity from such a context requires a new task.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("articleBundle", bundle);
				context.startActivity(intent);
			} else if (jsonObject.getString("type").equals("0")) {
				bundle.putString("id", jsonObject.getString("id"));
				bundle.putString("type", "1");
				bundle.putString("parise", jsonObject.getString("pcount"));
				Intent intent = new Intent(context, PreArticleDetailActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("articleBundle", bundle);
				context.startActivity(intent);
			} else if (jsonObject.getString("type").equals("2")) {
				bundle.putString("id", jsonObject.getString("id"));
				bundle.putString("activity", "IndexActivity");
				Intent intent = new Intent(context, MyMessageDetailActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Unlike the article branches, this one puts the id and the "activity" marker
				// straight into the intent's extras rather than under "articleBundle".
				intent.putExtras(bundle);
				context.startActivity(intent);
				// 代金券
			} else if (jsonObject.getString("type").equals("3")) {
				bundle.putString("id",jsonObject.getString("id"));
				Bundle bundles = new Bundle();
				bundles.putString("receiver", "voucher");
				Intent intent = new Intent(context,VoucherActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtras(bundles);
				context.startActivity(intent);
			}else if (jsonObject.getString("type").equals("4")) {
				// getPreferenceString returns "" both when no user is stored and when an empty one
				// is stored, so either case opens HomeActivity with menu 4.
				if (getPreferenceString("user",context).equals("")){
					Bundle bundles = new Bundle();
					bundles.putInt("menu", 4);
					Intent intents = new Intent(context,
							HomeActivity.class);
					intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intents.putExtras(bundles);
					context.startActivity(intents);
				}else{
					bundle.putString("type","4");
					// Here the id comes from "cid", and optString gives "" for a missing "pcount",
					// where the getString reads in other branches would throw.
					bundle.putString("id",jsonObject.getString("cid"));
					bundle.putString("parise",jsonObject.optString("pcount"));
					Intent intent = new Intent(context, PreArticleDetailActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("articleBundle", bundle);
					context.startActivity(intent);
				}
			}else if (jsonObject.getString("type").equals("8")){
				// Type 8 goes to HomeActivity with menu 4 and passes "cid" alongside the type.
				bundle.putString("type", "8");
				bundle.putInt("menu", 4);
				bundle.putString("cid", jsonObject.getString("cid"));
				Intent intent = new Intent(context, HomeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtras(bundle);
				context.startActivity(intent);

			}else if (jsonObject.getString("type").equals("5")) {

				if (getPreferenceString("user",context).equals("")){
					Bundle bundles = new Bundle();
					bundles.putInt("menu", 4);
					Intent intents = new Intent(context,
							HomeActivity.class);
					intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intents.putExtras(bundles);
					context.startActivity(intents);
				}else {
					Intent intent = new Intent(context, SignActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Bundle bundles = new Bundle();
					bundle.putString("type", jsonObject.getString("type"));
					intent.putExtras(bundles);
					context.startActivity(intent);
				}
			}else if (jsonObject.getString("type").equals("7")) {
				Intent intent = new Intent(context, IntegralShopActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Bundle bundles = new Bundle();
				bundle.putString("type", jsonObject.getString("type"));
				intent.putExtras(bundles);
				context.startActivity(intent);
			}else if (jsonObject.getString("type").equals("6")) {
				Intent intent = new Intent(context, MengBaoHomeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Bundle bundles = new Bundle();
				bundle.putString("type", jsonObject.getString("type"));
				intent.putExtras(bundles);
				context.startActivity(intent);
			}else if (jsonObject.getString("type").equals("10")) {
				Intent intent = new Intent(context, QiangFuLiActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Bundle bundles = new Bundle();
				bundle.putString("type", jsonObject.getString("type"));
				intent.putExtras(bundles);
				context.startActivity(intent);
			}else if (jsonObject.getString("type").equals("9")) {
				Intent intent = new Intent(context, HtmlImageActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Bundle bundles = new Bundle();
				bundles.putString("type", jsonObject.getString("type"));
				// Type 9 reads the article id from "cid" and passes it as "article_id" inside
				// "articleBundle".
				bundles.putString("article_id", jsonObject.getString("cid"));
				intent.putExtra("articleBundle", bundles);
				context.startActivity(intent);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads a string from the private "userinfo_pref" preferences and returns "" when the key is
	 * absent.
	 */
	public String getPreferenceString(String key,Context context){
		SharedPreferences sp= context.getSharedPreferences("userinfo_pref",
				Context.MODE_PRIVATE);
		String realkey = sp.getString(key, "");
		return realkey;
	}
	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		// A missing or short argument list gives null rather than throwing; for example, a
		// register result with one argument leaves cmdArg2 null.
		String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments
				.get(0) : null);
		String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments
				.get(1) : null);
		if ("register".equals(command)) {
			if (message.getResultCode() == 0L) {
				mRegId = cmdArg1;
			}
		} else if ("set-alias".equals(command)) {
			if (message.getResultCode() == 0L) {
				mAlias = cmdArg1;
			}
		} else if ("unset-alias".equals(command)) {
			if (message.getResultCode() == 0L) {
				// unset-alias records its argument in mAlias just as set-alias does, so the field
				// holds the alias named by the last successful command of either kind.
				mAlias = cmdArg1;
			}
		} else if (MiPushClient.COMMAND_SUBSCRIBE_TOPIC.equals(command)) {
			if (message.getResultCode() == 0L) {
				mTopic = cmdArg1;
			}
		} else if (MiPushClient.COMMAND_UNSUBSCRIBE_TOPIC.equals(command)) {
			if (message.getResultCode() == 0L) {
				mTopic = cmdArg1;
			}
		} else if ("accept-time".equals(command)) {
			if (message.getResultCode() == 0L) {
				// accept-time is the only command that reads two arguments, the start and the end
				// of the window.
				mStartTime = cmdArg1;
				mEndTime = cmdArg2;
			}
		}
	}
}
