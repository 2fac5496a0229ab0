/*
 * Shows a profile summary for the user id stored under the "user" preference, with badges and
 * links to orders, vouchers, messages, collections, settings and info screens. initView binds the
 * views and creates two DataService instances, each with its own callback. onResume then posts
 * that user id to a card endpoint and a profile endpoint on each resume, so the badges refresh
 * after returning from other screens. PersonDataCallBack fills the name, amount, points, message
 * badge and avatar. DataCallBack parses the card reply through VoucherParse and shows the unused
 * voucher count. onClick dispatches taps by view id to other activities, the share panel or a call
 * dialog.
 */
package com.dalrevex.beiqi.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.bean.BeiqiUsers;
import com.dalrevex.beiqi.bean.Voucher;
import com.dalrevex.beiqi.bean.VoucherUnuse;
import com.dalrevex.beiqi.service.VoucherParse;
import com.dalrevex.beiqi.tools.ShareConfig;
import com.dalrevex.beiqi.view.CircleImageView;
import com.dalrevex.minicourses.netservice.AbsDataCallBack;
import com.dalrevex.minicourses.netservice.dataservice.DataService;
import com.wangjie.imageloadersample.imageloader.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PersonCenterActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView jifenhuoquguize, messageCount, textview_xingming,
			textview_chushengnianyue;
	/**
	 * Profile requests go through this service and are answered in PersonDataCallBack; card
	 * requests use voDataService and DataCallBack.
	 */
	private DataService<String> dataService;
	private CircleImageView touxiang;
	private ImageView daizhifu;
	private TextView textview_xingbie, share, myCollect, voucherAlt;
	private UMSocialService mController;

	private VoucherParse voucherParse;
	private DataService<Voucher> voDataService;
	/**
	 * Replaced on each card reply; only its size is displayed, in voucherAlt.
	 */
	public List<VoucherUnuse> voucherUses;

	@Override
	public void initView() {
		setContentView(R.layout.activity_personcenter);
		// DataCallBack writes to voucherAlt, so the view lookups below must be done before
		// onResume issues the first card request.
		voDataService = new DataService<Voucher>(new DataCallBack());
		jifenhuoquguize = (TextView) findViewById(R.id.jifenhuoquguize);
		messageCount = (TextView) findViewById(R.id.messageCount);
		textview_xingming = (TextView) findViewById(R.id.textview_xingming);
		textview_chushengnianyue = (TextView) findViewById(R.id.textview_chushengnianyue);
		daizhifu = (ImageView) findViewById(R.id.daizhifu);
		touxiang = (CircleImageView) findViewById(R.id.touxiang);
		textview_xingbie = (TextView) findViewById(R.id.textview_xingbie);
		share = (TextView) findViewById(R.id.share);
		myCollect = (TextView) findViewById(R.id.myCollect);
		voucherAlt = (TextView) findViewById(R.id.voucherAlt);
		jifenhuoquguize.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		voucherParse = new VoucherParse();

		dataService = new DataService<String>(new PersonDataCallBack());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// One map serves both requests, since each endpoint takes the same user_id parameter.
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", getPreferenceString("user"));
		// The two requests are independent and may answer in either order; each callback touches
		// its own views, so neither depends on the other.
		voDataService.getData("http://203.0.113.10:81/shop/app/index.php/Admin/system/getMyCards", aq,
				params);

		dataService.getData("http://203.0.113.10:81/shop/app/index.php/Admin/system/getPersonalInfos", aq,
				params);
	}

	@Override
	public void setListener() {
		// Every view here is routed to onClick, which switches on the view id;
		// button_shimingrenzheng has no matching case there, so tapping it does nothing.
		jifenhuoquguize.setOnClickListener(this);
		findViewById(R.id.daizhifu).setOnClickListener(this);
		findViewById(R.id.youxiaodingdan).setOnClickListener(this);
		findViewById(R.id.quanbudingdan).setOnClickListener(this);
		findViewById(R.id.button_guanyubeiqi).setOnClickListener(this);
		findViewById(R.id.button_liulanzuji).setOnClickListener(this);
		findViewById(R.id.button_daijinjuan).setOnClickListener(this);
		findViewById(R.id.button_shimingrenzheng).setOnClickListener(this);
		findViewById(R.id.shezhiim).setOnClickListener(this);
		findViewById(R.id.touxiang).setOnClickListener(this);
		findViewById(R.id.button_lianxikefu).setOnClickListener(this);
		findViewById(R.id.button_gongsijianjie).setOnClickListener(this);
		findViewById(R.id.messageCenter).setOnClickListener(this);
		daizhifu.setOnClickListener(this);
		myCollect.setOnClickListener(this);
		share.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share:
			// The share service is built on each tap with a title, download page link and
			// description, then opened.
			ShareConfig shareConfig = new ShareConfig();
			mController = shareConfig.initShare(this, "示例孕婴童",
					"http://203.0.113.10:81/shop/app/index.php?m=admin&c=mobile&a=down",
					"示例移动应用是一款移动化软件，是示例企业为广大年轻妈妈创造便捷购物渠道的网络交易平台。通过在线网络打造了萌宝之家、孕婴咨询、妈妈圈和积分商城、抢福利、商城入驻，让您便捷购物，保障品质，健康教育。");
			// Removing these two platforms keeps them out of the panel that openShare shows next.
			mController.getConfig().removePlatform(SHARE_MEDIA.SINA,
					SHARE_MEDIA.TENCENT);
			mController.openShare(this, false);
			break;
		case R.id.button_liulanzuji:
			gotoActivity(BeiqiloginActivity.class, false);

			break;
		case R.id.shezhiim:
			gotoActivity(SettingActivity.class, true);
			break;
		case R.id.touxiang:
			// PersonInfoActivity reads "user_id" in its initView to choose whose profile to load;
			// "activity" names the caller.
			Bundle bundle = new Bundle();
			bundle.putString("activity", "PersonCenterActivity");

			bundle.putString("user_id", getPreferenceString("user"));
			gotoActivity(PersonInfoActivity.class, false, bundle);
			break;
		case R.id.jifenhuoquguize:
			gotoActivity(IntegralRuleActivity.class, false);
			break;
		case R.id.daizhifu:
			gotoActivity(DaizhifuOrderActivity.class, false);
			break;
		case R.id.youxiaodingdan:
			gotoActivity(LoseEfficacyOrderActivity.class, false);
			break;
		case R.id.quanbudingdan:
			gotoActivity(WholeOrderActivity.class, false);

			break;
		case R.id.button_daijinjuan:
			gotoActivity(VoucherActivity.class, false);

			break;
		case R.id.messageCenter:
			gotoActivity(MyMessageActivity.class, false);
			break;
		case R.id.button_guanyubeiqi:
			gotoActivity(GuanyubeiqiActivity.class, false);

			break;
		case R.id.button_lianxikefu:
			// Created on each tap; it is final so the two inner listeners can dismiss it.
			final Dialog dialog = new Dialog(this,
					R.style.BottomViewTheme_Defalut);
			View dialog_view = getLayoutInflater().inflate(
					R.layout.item_service_dialog, null);
			Button num1 = (Button) dialog_view.findViewById(R.id.num1);
			Button cancel = (Button) dialog_view.findViewById(R.id.btn_cancel);

			num1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// ACTION_DIAL only opens the dialer with the number filled in, and the user
					// still has to place the call; the dialog is dismissed after the dialer
					// starts.
					Intent intent = new Intent("android.intent.action.DIAL",
							Uri.parse("tel:4001234567"));
					startActivity(intent);
					dialog.dismiss();
				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			dialog.setContentView(dialog_view);
			dialog.show();

			break;
		case R.id.button_gongsijianjie:
			gotoActivity(CompanyIntroActivity.class, false);

			break;
		case R.id.myCollect:
			gotoActivity(MyCollectionActivity.class, false);
			break;
		}
	}

	/**
	 * Handles the profile reply. A non-"1" status leaves the views unchanged, and a missing key
	 * throws, is caught below, and stops the update partway.
	 */
	class PersonDataCallBack extends AbsDataCallBack {

		@Override
		public void callBack(JSONObject object) {
			super.callBack(object);

			try {
				if (object.getString("status").equals("1")) {

					JSONObject jsonObject = object.getJSONObject("info");
					Gson gson = new Gson();
					// user_info is itself a JSON string and is parsed a second time; Gson returns
					// null for a "null" or empty string, which leads to the login screen below.
					BeiqiUsers beiqiUsers = gson.fromJson(
							jsonObject.getString("user_info"),
							BeiqiUsers.class);

					if (beiqiUsers != null) {

						textview_xingming.setText(beiqiUsers.getUser_name());
						// A null amount shows "0" rather than empty text.
						if (beiqiUsers.getUsed_amount() != null)
							textview_xingbie.setText((beiqiUsers
									.getUsed_amount()));
						else
							textview_xingbie.setText("0");

						// A count of "0" hides the badge; any other string, e.g. "3", is shown as
						// is.
						if (jsonObject.getString("msg_count").equals("0")) {
							messageCount.setVisibility(View.GONE);
						} else {
							messageCount.setVisibility(View.VISIBLE);
							messageCount.setText(jsonObject
									.getString("msg_count"));

						}

						// The label is kept and a null point value shows 0, e.g. 120 points gives
						// the label followed by 120.
						if (beiqiUsers.getPayPoints() != null)
							textview_chushengnianyue.setText("当前积分:"
									+ (beiqiUsers.getPayPoints()));
						else
							textview_chushengnianyue.setText("当前积分:0");

						// A non-empty relative image path is appended to the server's shop root
						// and also saved as "userImage" for other screens; a null or empty path
						// falls back to the bundled photo.
						if (beiqiUsers.getImg() != null
								&& !beiqiUsers.getImg().equals("")) {
							ImageLoader.getInstances().displayImage(
									"http://203.0.113.10:81/shop/"
											+ beiqiUsers.getImg(),
									touxiang);
							savePreferenceString("userImage",
									beiqiUsers.getImg());
						} else {
							touxiang.setImageResource(R.drawable.photo);

						}

					} else {
						gotoActivity(BeiqiloginActivity.class, false);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Card reply handler. Unlike PersonDataCallBack, it does not call super.callBack and has no
	 * try block around the parse.
	 */
	class DataCallBack extends AbsDataCallBack {

		@Override
		public void callBack(JSONObject object) {
			Voucher vo = (Voucher) voucherParse.getData(object);

			voucherUses = vo.getVoucherUnuses();
			// A null or empty list hides the badge; two unused vouchers show "2".
			if (voucherUses != null && voucherUses.size() > 0) {
				voucherAlt.setVisibility(View.VISIBLE);
				voucherAlt.setText(voucherUses.size() + "");
			} else {
				voucherAlt.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The share service is rebuilt on the next share tap, so dropping it here loses nothing.
		mController = null;
		System.gc();
	}

}
