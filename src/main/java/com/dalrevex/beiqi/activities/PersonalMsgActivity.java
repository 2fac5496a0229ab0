/*
 * Fills the profile views from the first locally stored BeiqiUsers row whose user_id matches the
 * "user" preference, then fetches activity counts from the server. Empty area and intro values
 * show placeholder prompts, and sex code "1" shows 男. A counts request is sent through AQuery only
 * when a row was found, and its reply sets the topic, praise and comment counts, or zeros when the
 * status is not "1".
 */
package com.dalrevex.beiqi.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.db.sqlite.Selector;
import com.androidquery.db.sqlite.WhereBuilder;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.bean.BeiqiUsers;
import com.dalrevex.beiqi.view.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Shows the logged-in user's profile and activity counts.
 */
public class PersonalMsgActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Holds the inflated layout that is passed to setContentView.
	 */
	private View rootView;
	private CircleImageView personal_head_img;
	private TextView personal_name_txt, personal_location_txt, personal_sex_txt,
			personal_introduce_txt, personal_praise_time,
			personal_comment_time,topic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		rootView = getLayoutInflater().inflate(R.layout.activity_personal_msg,
				null);
		setContentView(rootView);
		personal_head_img = (CircleImageView) findViewById(R.id.personal_head_img);
		personal_name_txt = (TextView) findViewById(R.id.personal_name_txt);
		personal_location_txt = (TextView) findViewById(R.id.personal_location_txt);
		personal_sex_txt = (TextView) findViewById(R.id.personal_sex_txt);
		personal_introduce_txt = (TextView) findViewById(R.id.personal_introduce_txt);
		personal_praise_time = (TextView) findViewById(R.id.personal_praise_time);
		personal_comment_time = (TextView) findViewById(R.id.personal_comment_time);
		topic=(TextView)findViewById(R.id.topic);
		findViewById(R.id.fanhui).setOnClickListener(this);
		// Declared outside the try so the code after it can tell whether the lookup succeeded.
		// With no matching row, findFirst yields null, the first getter throws, the empty catch
		// swallows it, and no counts request is made.
		BeiqiUsers beiqi = null;
		try {
			beiqi = (BeiqiUsers) dbUtils.findFirst(Selector.from(BeiqiUsers.class).where(
					WhereBuilder.b("user_id", "=",
							getPreferenceString("user"))));
			if (beiqi.getImg()!=null&&!beiqi.getImg().equals("")) {
				// AQuery loads the avatar with memory and file caching, no target width and no
				// fallback resource.
				new AQuery(this).id(personal_head_img).image("http://203.0.113.10:81/shop/"+beiqi.getImg(),true,true,0,0);
			} else {
				personal_head_img.setImageResource(R.drawable.photo);
			}
			personal_name_txt.setText(beiqi.getUser_name());
			// A null or empty area shows a prompt to add an address instead of blank text.
			if(beiqi.getArea()!=null&&!beiqi.getArea().equals("")){
				personal_location_txt.setText(beiqi.getArea());
			}else{
				personal_location_txt.setText("添加地址...");
			}
			if(beiqi.getIntro()!=null&&!beiqi.getIntro().equals("")){	
			personal_introduce_txt.setText(beiqi.getIntro());
			}else{
				personal_introduce_txt.setText("添加简介...");
			}
			// A null sex code throws here; the name, area and intro are already set by then.
			if(beiqi.getSex().equals("1")){
				personal_sex_txt.setText("男");
			}else{
				personal_sex_txt.setText("女");
			}
		} catch (Exception e) {
		}

		if (beiqi != null) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("user_id", beiqi.getUser_id());
			getPseronInfo(map);
		}

	}

	private void getPseronInfo(Map<String, String> map) {
		// AQuery sends the map as form parameters and calls back with null when the request or the
		// JSON parse fails, leaving the count views as laid out.
		aq.ajax("http://203.0.113.10:81/shop/app/index.php/Admin/system/getPersonalInfos", map,
				JSONObject.class, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						super.callback(url, object, status);
						if (object != null) {
							try {
								// Keys are read exactly as the server names them, including
								// "commment_count"; the topic count is wrapped in brackets, e.g.
								// "7" becomes "(7)".
								if(object.getString("status").equals("1")){
								JSONObject jsonObject = object
										.getJSONObject("info");
								String topic_count=jsonObject.getString("topic_count");
								String praise_count = jsonObject
										.getString("praise_count");
								String commment_count = jsonObject
										.getString("commment_count");
								personal_praise_time.setText(praise_count);
								personal_comment_time.setText(commment_count);
								topic.setText("("+topic_count+")");
								}else{
									personal_praise_time.setText("0");
									personal_comment_time.setText("0");
									topic.setText("(0)");	
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	/**
	 * Empty because the back view's listener is already set in initView.
	 */
	@Override
	public void setListener() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			onBackPressed();
			finish();
			break;
		default:
			break;
		}
	}
}
