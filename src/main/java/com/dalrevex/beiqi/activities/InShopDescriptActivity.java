/*
 * Shows one shop's profile and lets the user dial it, message it or follow it. initView binds the
 * views, reads shop_id from the launching intent and then calls initData. initData shows the
 * loading dialog and fires two requests: one reply sets the follow icon, the other fills the
 * profile fields and hides the dialog. The shop_id field is shared by both requests, the click
 * handlers and the follow action, so it has to be set before initData runs. Tapping the follow
 * label sends the follow request again and reports the outcome with a toast.
 */
package com.dalrevex.beiqi.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.bean.shopEntity.SingleShopBean;
import com.dalrevex.beiqi.service.CollectService;
import com.dalrevex.beiqi.service.DataPaseCallBack;
import com.dalrevex.beiqi.service.SingleShopService;
import com.dalrevex.beiqi.tools.T;
import com.dalrevex.beiqi.view.CircleImageView;
import com.dalrevex.beiqi.view.LoaddingDialog;
import com.wangjie.imageloadersample.imageloader.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InShopDescriptActivity extends BaseActivity implements View.OnClickListener {

	private CircleImageView photo;
	private TextView messageAccount;
	private TextView discountAmount;
	private TextView newAmount;
	private TextView wholeAmount;
	private TextView shopName;
	private TextView fansAmount;
	private ImageView imageView;
	private TextView intro;
	private TextView area;
	private TextView createtime;
	private TextView name;
	private TextView mobile;
	private ImageView fanhui;
	private TextView collection;
	/**
	 * Read from the intent extras. It stays null when the extra is absent, and every request then
	 * carries a null shop_id value.
	 */
	private String shop_id;
	private LoaddingDialog loaddingTimeoutUtil;
	private SingleShopService singleShopService;
	private LinearLayout mobileLinearLayout;
	private LinearLayout message;
	private Bundle bundle;
	private HashMap<String, String> params;
	private LinearLayout emptyView;

	@Override
	public void initView() {
		setContentView(R.layout.activity_description);
		photo = (CircleImageView) findViewById(R.id.photo);
		messageAccount = (TextView) findViewById(R.id.messageAccount);
		discountAmount = (TextView) findViewById(R.id.discountAmount);
		newAmount = (TextView) findViewById(R.id.newAmount);
		wholeAmount = (TextView) findViewById(R.id.wholeAmount);
		shopName = (TextView) findViewById(R.id.shopName);
		fansAmount = (TextView) findViewById(R.id.fansAmount);
		imageView = (ImageView) findViewById(R.id.imageView);
		emptyView = (LinearLayout) findViewById(R.id.emptyView);
		mobileLinearLayout = (LinearLayout) findViewById(R.id.mobileLayout);
		message = (LinearLayout) findViewById(R.id.message);
		intro = (TextView) findViewById(R.id.intro);
		area = (TextView) findViewById(R.id.area);
		createtime = (TextView) findViewById(R.id.createtime);
		name = (TextView) findViewById(R.id.name);
		mobile = (TextView) findViewById(R.id.mobile);
		fanhui = (ImageView) findViewById(R.id.fanhui);
		collection = (TextView) findViewById(R.id.collection);
		loaddingTimeoutUtil = new LoaddingDialog(this);
		bundle = getIntent().getExtras();
		if (bundle != null && (bundle.getString("shop_id") != null)) {
			shop_id = bundle.getString("shop_id");
		}
		// Runs last because the request callbacks write into the views and hide the dialog created
		// above.
		initData();
	}

	private void initData() {
		// Only loadShopInfo uses this field map; the follow requests build their own map with
		// user_id added.
		params = new HashMap<String, String>();
		params.put("shop_id", shop_id);
		// Only loadShopInfo's callbacks hide the dialog, on a network error, an empty reply or
		// success; the follow-state request never touches it.
		loaddingTimeoutUtil.show();
		shopIsCollect();
		loadShopInfo();

	}

	public void shopIsCollect() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("shop_id", shop_id);
		// The user id comes from the user preference, so it is whatever was saved there, possibly
		// empty.
		params.put("user_id", getPreferenceString("user"));
		CollectService collectService = new CollectService(
				new DataPaseCallBack<String>() {

					@Override
					public void netError() {

					}

					@Override
					public void empty() {
						collection.setCompoundDrawablesWithIntrinsicBounds(
								getResources().getDrawable(
										R.drawable.img_support_pressed), null,
								null, null);
					}

					@Override
					public void callback(List<String> list) {
					}

					@Override
					public void callback(String object) {
						collection.setCompoundDrawablesWithIntrinsicBounds(
								getResources().getDrawable(
										R.drawable.img_support), null, null,
								null);
					}
				});
		collectService
				.getSingleShopBeans(
						"http://203.0.113.10:81/beiqi/app/index.php/Admin/Company/go_collectCompany",
						aq, params);
	}

	public void loadShopInfo() {
		singleShopService = new SingleShopService(
				new DataPaseCallBack<SingleShopBean>() {

					@Override
					public void netError() {
						if (loaddingTimeoutUtil != null)
							loaddingTimeoutUtil.hide();
					}

					@Override
					public void empty() {
						if (loaddingTimeoutUtil != null)
							loaddingTimeoutUtil.hide();
					}

					@Override
					public void callback(List<SingleShopBean> list) {
					}

					@Override
					public void callback(SingleShopBean object) {
						// The empty view stays visible after an error or empty reply; only a
						// parsed shop hides it.
						emptyView.setVisibility(View.GONE);
						if (loaddingTimeoutUtil != null)
							loaddingTimeoutUtil.hide();
						ImageLoader
								.getInstances()
								.displayImage(
										"http://203.0.113.10:81/beiqi/"
												+ object.getOwn_img(), photo);
						shopName.setText(object.getShop_name());
						// The fan count is shown with a fixed text suffix appended to the number.
						fansAmount.setText(object.getFuns_count() + "位粉丝");
						wholeAmount.setText(object.getGoods_alltotal());
						discountAmount.setText(object.getGoods_promotetotal());
						newAmount.setText(object.getGoods_newtotal());
						messageAccount.setText(object.getMsg_count());
						intro.setText(object.getDesc());
						// Reads a nested area and city; if either is null this callback throws
						// before the remaining fields are set.
						area.setText(object.getShopArea().getShopCity()
								.getRegion_name());
						createtime.setText(object.getAdd_time());
						name.setText(object.getOwn_name());
						mobile.setText(object.getService_tel());
					}
				});
		singleShopService.getSingleShopBeans(aq, params);
	}

	@Override
	public void setListener() {
		fanhui.setOnClickListener(this);
		collection.setOnClickListener(this);
		mobileLinearLayout.setOnClickListener(this);
		message.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			finish();
			break;

		case R.id.mobileLayout:
			// Dials whatever text the mobile view holds at click time, so before the shop loads it
			// uses the layout's initial text.
			Intent intent = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:" + mobile.getText()));
			startActivity(intent);
			break;
		case R.id.message:
			Bundle bundle = new Bundle();
			bundle.putString("shop_id", shop_id);
			// The caller's class name goes under the activity key alongside shop_id for the
			// message screen.
			bundle.putString("activity", "InShopDescriptActivity");
			gotoActivity(MessageActivity.class, true, bundle);
			break;
		case R.id.collection:
			collectShop();
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the same request, with the same shop_id and user_id, as shopIsCollect. Both reply
	 * kinds select the pressed icon, and only the toast text differs.
	 */
	public void collectShop() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("shop_id", shop_id);
		params.put("user_id", getPreferenceString("user"));
		CollectService collectService = new CollectService(
				new DataPaseCallBack<String>() {

					@Override
					public void netError() {

					}

					@Override
					public void empty() {
						collection
								.setCompoundDrawablesWithIntrinsicBounds(
										getResources().getDrawable(
												R.drawable.img_support_pressed),
										null, null, null);
						T.show(InShopDescriptActivity.this, "已关注该店铺", 0);
					}

					@Override
					public void callback(List<String> list) {
					}

					@Override
					public void callback(String object) {
						T.show(InShopDescriptActivity.this, "关注店铺成功", 0);
						collection.setCompoundDrawablesWithIntrinsicBounds(
								getResources().getDrawable(
										R.drawable.img_support_pressed), null,
								null, null);
					}
				});
		collectService
				.getSingleShopBeans(
						"http://203.0.113.10:81/beiqi/app/index.php/Admin/Company/go_collectCompany",
						aq, params);
	}
}
