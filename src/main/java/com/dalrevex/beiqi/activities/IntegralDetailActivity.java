/*
 * Shows one points-redeemable goods item passed in through Intent extras, lets the user pick a
 * quantity, and stores that quantity in a local database table keyed by goods_id. initView finds
 * the views and then calls initData. initData fills the views from the extras, restores any saved
 * quantity from the database, and requests gallery images for the carousel. onClick changes the
 * quantity and recomputes the points total as amount times the per-item points string. Two save
 * paths insert or update the database row before moving to another screen. The quantity, goods
 * fields and pager page list are shared across these methods.
 */
package com.dalrevex.beiqi.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.db.sqlite.Selector;
import com.androidquery.db.sqlite.WhereBuilder;
import com.androidquery.exception.DbException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.adapter.IntegralViewpagerAdapter;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.bean.BeiqiUsers;
import com.dalrevex.beiqi.bean.GoodDetail;
import com.dalrevex.beiqi.bean.IntegerShopEntity;
import com.dalrevex.beiqi.bean.OneAttribute;
import com.dalrevex.beiqi.tools.DialogUtil;
import com.dalrevex.beiqi.tools.ShareConfig;
import com.dalrevex.beiqi.view.CirclePageIndicator;
import com.wangjie.imageloadersample.imageloader.ImageLoader;
import com.renvavik.beiqiregister.ValidateActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class IntegralDetailActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout commentLayout, detailLayout;
	private Intent intent;
	private TextView milk_detail_title, milk_detail_code, tv_goid, emptyView;
	private TextView integral;
	private Button shopcart, btn_addCart;
	private ViewPager pager;
	private ImageView iv_minus, iv_plus, fanhui, share;
	private ScrollView scrollRule;
	
	/**
	 * Current quantity, starting at 1; the minus button never takes it below 1. For example, with
	 * integralStr "50" and amount 3 the label reads "积分：150".
	 */
	private int amount = 1;
	/**
	 * One inflated page view per gallery image; cleared and refilled on each successful gallery
	 * response.
	 */
	private List<View> list;
	private View rootView;

	private boolean flag = false;

	protected CirclePageIndicator indicator;

	private List<OneAttribute> oneAttributes;
	private String goods_sn; // 商品编号
	private String goods_img; // 商品图片
	private String goods_name; // 商品名称
	private String integralStr; // 商品积分
	private String cat_id; // 分类id
	private String goods_id; // 商品id
	private String description;
	
	@Override
	public void initView() {
		// The layout is inflated into rootView so every later view lookup goes through that tree.
		rootView = getLayoutInflater().inflate(R.layout.activity_integralshop_detail, null);
		setContentView(rootView);
		list = new ArrayList<View>();
		map = new HashMap<Object, TextView>();

		commentLayout = (RelativeLayout) rootView.findViewById(R.id.milk_goods_comment);
		detailLayout = (RelativeLayout) rootView.findViewById(R.id.milk_goods_detail);
		emptyView = (TextView) rootView.findViewById(R.id.emptyView);
		scrollRule = (ScrollView) rootView.findViewById(R.id.scrollRule);
		scrollRule.smoothScrollTo(0, 0);
		milk_detail_title = (TextView) rootView.findViewById(R.id.milk_detail_title);
		integral = (TextView) rootView.findViewById(R.id.integral);
		milk_detail_code = (TextView) rootView.findViewById(R.id.milk_detail_code);

		pager = (ViewPager) rootView.findViewById(R.id.pager);
		tv_goid = (TextView) rootView.findViewById(R.id.tv_goid);

		shopcart = (Button) rootView.findViewById(R.id.shopcart);
		iv_plus = (ImageView) rootView.findViewById(R.id.iv_plus);
		iv_minus = (ImageView) rootView.findViewById(R.id.iv_minus);
		fanhui = (ImageView) rootView.findViewById(R.id.fanhui);
		share = (ImageView) rootView.findViewById(R.id.share);
		

		btn_addCart = (Button) rootView.findViewById(R.id.btn_addCart);

		oneAttributes = new ArrayList<OneAttribute>();
		// Must run after all views are found, because initData writes into them.
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void setListener() {
		commentLayout.setOnClickListener(this);
		detailLayout.setOnClickListener(this);
		shopcart.setOnClickListener(this);
		iv_plus.setOnClickListener(this);
		iv_minus.setOnClickListener(this);
		fanhui.setOnClickListener(this);
		btn_addCart.setOnClickListener(this);
		share.setOnClickListener(this);
		
	}

	public void initData() {
		// Assumes the starting Intent carried extras; with none, getExtras returns null and the
		// next line throws.
		Bundle myBundle = this.getIntent().getExtras();
		goods_id = myBundle.getString("goods_id");
		goods_name = myBundle.getString("goods_name");
		integralStr = myBundle.getString("integral");
		goods_sn = myBundle.getString("goods_sn");
		goods_img = myBundle.getString("goods_img");
		description = myBundle.getString("description");
		milk_detail_title.setText(goods_name);
		integral.setText("积分：" + integralStr);
		milk_detail_code.setText(goods_sn);

		try {
			// Looks up a saved row for this goods_id. If it has a non-empty goods_number, the
			// total becomes goods_number × exchange_integral, so 2 × 30 shows "积分：60", and amount
			// is restored. With no row, the extras' values and the layout's default quantity stay.
			IntegerShopEntity entity = dbUtils.findFirst(Selector.from(IntegerShopEntity.class).where(WhereBuilder.b("goods_id", "=", goods_id)));
			if(entity!=null){
				if(entity.getGoods_number()!=null&&!entity.getGoods_number().equals("")){
					integral.setText("积分："+Integer.parseInt(entity.getGoods_number())*Integer.parseInt(entity.getExchange_integral()));
					amount = Integer.parseInt(entity.getGoods_number());
					tv_goid.setText(entity.getGoods_number()+"");
				}else{
					// This branch shows the raw points string without the "积分：" prefix and resets
					// the shown quantity to "1".
					integral.setText(integralStr);
					tv_goid.setText("1");
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		
		
		
		
		// This local map shadows the field of the same name and only carries the request
		// parameters.
		Map<String, String> map = new HashMap<String, String>();
		map.put("goods_id", goods_id);
		// 轮播广告请求
		initAdvisPager(map);
	}

	private HashMap<Object, TextView> map;

	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.milk_goods_comment:
			intent = new Intent();
			intent.putExtra("goods_id", goods_id);
			intent.putExtra("activity", "IntegralDetailActivity");
			intent.setClass(this, MilkCommentActivity.class);
			startActivity(intent);
			break;
		case R.id.milk_goods_detail:
			intent = new Intent();
			intent.putExtra("description", description);
			intent.putExtra("activity", "IntegralDetailActivity");
			intent.setClass(this, MilkChildDetailActivity.class);
			startActivity(intent);
			break;
		case R.id.fanhui:
			// Back arrow opens the shop list screen.
			gotoActivity(IntegralShopActivity.class, true);
			break;
		case R.id.share:// 分享
		{
			ShareConfig shareConfig = new ShareConfig();
			UMSocialService mController = shareConfig.initShare(this, "示例孕婴童", "http://203.0.113.10:81/shop/app/index.php?m=admin&c=mobile&a=down",
					"示例移动应用是一款移动化软件，是示例网络科技有限公司为广大年轻妈妈创造便捷购物渠道的网络交易平台。通过在线网络打造了萌宝之家、孕婴咨询、妈妈圈和积分商城、抢福利、商城入驻，让您便捷购物，保障品质，健康教育。");
			// Removes the Sina and Tencent platforms from the share panel before it opens.
			mController.getConfig().removePlatform(SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT);
			mController.openShare(this, false);
		}
			break;
		case R.id.iv_plus:
			// No upper bound on the quantity. The total is recomputed from integralStr, so a
			// non-numeric points string makes parseInt throw NumberFormatException.
			amount++;
			if (integral != null && !integral.equals("")) {
				integral.setText("积分：" +amount*Integer.parseInt(integralStr));
			}
			tv_goid.setText(amount + "");

			break;
		case R.id.iv_minus:
			// Floor of 1: pressing minus at 1 leaves the quantity unchanged but still refreshes
			// the labels.
			if (amount > 1)
				amount--;
			if (integral != null && !integral.equals("")) {
				integral.setText("积分：" + amount*Integer.parseInt(integralStr));
			}
			tv_goid.setText(amount + "");
			break;
		case R.id.shopcart:// 加入兑换列表
			try {
				// Upsert: inserts a new row when none exists for goods_id, otherwise updates only
				// the goods_number column.
				IntegerShopEntity select = dbUtils.findFirst(Selector.from(IntegerShopEntity.class).where(WhereBuilder.b("goods_id", "=", goods_id)));
				if (select == null) {
					dbUtils.save(new IntegerShopEntity(cat_id, goods_id, integralStr, goods_name, goods_img, "", goods_sn, amount + "", "",description));
				} else {
					select.setGoods_number(amount + "");
					dbUtils.update(select, "goods_number");
				}
				// Looks up a user row whose user_id matches the stored "user" preference. With
				// none, it opens validation; otherwise it opens the account centre, passing the
				// origin under "activity".
				BeiqiUsers user = dbUtils.findFirst(Selector.from(BeiqiUsers.class).where(WhereBuilder.b("user_id", "=", getPreferenceString("user"))));
				if (user == null) {
					gotoActivity(ValidateActivity.class, false);
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("activity", "IntegerShopActivity");
					gotoActivity(AccountCenterActivity.class, false, bundle);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		case R.id.btn_addCart:// 加入兑换列表
		{
			// Confirmation dialog; the save only happens if the user confirms.
			final DialogUtil dialogUtil = new DialogUtil(this);
			dialogUtil.setContent("是否加入兑换列表");
			dialogUtil.setDialogClick(new DialogUtil.DialogClick() {

				@Override
				public void query() {

					// Same upsert as the shopcart branch, then it returns to the shop list and
					// closes the dialog. On an exception nothing happens, and the dialog stays
					// open.
					try {
						IntegerShopEntity select = dbUtils.findFirst(Selector.from(IntegerShopEntity.class).where(WhereBuilder.b("goods_id", "=", goods_id)));
						if (select == null) {
							dbUtils.save(new IntegerShopEntity(cat_id, goods_id, integralStr, goods_name, goods_img, "", goods_sn, amount + "", "",description));
						} else {
							select.setGoods_number(amount + "");
							dbUtils.update(select, "goods_number");
						}
						gotoActivity(IntegralShopActivity.class, false);
						dialogUtil.hide();
					} catch (Exception e) {
					}
				}

				@Override
				public void cancel() {
					// Cancel only closes the dialog; nothing is saved.
					dialogUtil.hide();
				}
			});
			dialogUtil.show();
		}
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Runs the default back handling and then also opens the shop list screen.
		super.onBackPressed();
		gotoActivity(IntegralShopActivity.class, true);
	}

	/**
	 * 轮播广告请求
	 * 
	 * @param map
	 */
	private void initAdvisPager(Map<String, String> map) {
		// Sends goods_id as request parameters; the callback runs with a null json when the
		// request fails.
		aq.ajax("http://203.0.113.10:81/shop/app/index.php/Admin/category/get_goodsGallery", map, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				super.callback(url, json, status);
				// The empty placeholder is hidden on every response, successful or not.
				emptyView.setVisibility(View.GONE);
				try {
					// A status of "0" counts as failure. Any other value parses "info" as a list
					// of GoodDetail.
					if (json != null && !json.getString("status").equals("0")) {
						list.clear();
						// Collects the relative image paths. Display uses the server prefix, but
						// the photo screen receives these relative paths.
						final ArrayList<String> urls = new ArrayList<String>();
						List<GoodDetail> advertisements = new Gson().fromJson(json.getString("info"), new TypeToken<List<GoodDetail>>() {
						}.getType());
						for (int i = 0; i < advertisements.size(); i++) {
							View view = getLayoutInflater().inflate(R.layout.item_advertisement, null);
							ImageView image = (ImageView) view.findViewById(R.id.advertisement);
							ImageLoader.getInstances().displayImage("http://203.0.113.10:81/shop/" + advertisements.get(i).getImg_url(), image);
							urls.add(advertisements.get(i).getImg_url());
							// Every page shares the same handler logic. It sends the pager's
							// current position under "postion", not the loop index.
							view.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Bundle bundle = new Bundle();
									bundle.putInt("postion", pager.getCurrentItem());
									bundle.putStringArrayList("urls", urls);
									gotoActivity(ProdetailPhotoDetailActivity.class, false, bundle);
								}
							});
							list.add(view);
						}
						// The adapter is replaced with a new one over the refilled list each time
						// a response arrives.
						pager.setAdapter(new IntegralViewpagerAdapter(list));
						indicator = (CirclePageIndicator) findViewById(R.id.indicator);
						// The indicator is bound only after the adapter is set, so it sees the new
						// page count.
						indicator.setViewPager(pager);
					}
				} catch (Exception e) {
					// A missing key or malformed JSON is printed, and the pager keeps whatever it
					// showed before.
					e.printStackTrace();
				}
			}
		});
	}

}
