/*
 * Shows one product's detail screen with its images, price, HTML description and comments, and
 * lets the user start a purchase. initView inflates the layout, looks up the views and sends two
 * DataService requests for the same goods_id: one for the product detail and one for its comments,
 * each answered by an inner callback class. The detail callback stores the parsed bean in the
 * shared data field, fills the image pager and text views, and loads the description into a
 * WebView built in code. The purchase button uses that bean together with the local database and
 * preferences, then opens AccountCenterActivity.
 */
package com.dalrevex.beiqi.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.androidquery.db.sqlite.Selector;
import com.androidquery.db.sqlite.WhereBuilder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalrevex.beiqi.tools.T;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.adapter.MilkCommentAdapter;
import com.dalrevex.beiqi.adapter.ViewpagerAdapter;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.bean.BeiqiUsers;
import com.dalrevex.beiqi.bean.Comment;
import com.dalrevex.beiqi.bean.ShopCart;
import com.dalrevex.beiqi.bean.circle.CircleGoodDetailBean;
import com.dalrevex.beiqi.bean.circle.CircleGoodDetailGalleries;
import com.dalrevex.beiqi.bean.shopEntity.ShopInfoId;
import com.dalrevex.beiqi.service.CircleGoodDetailParse;
import com.dalrevex.beiqi.tools.DialogUtil;
import com.dalrevex.beiqi.tools.ImageLoaderUtil;
import com.dalrevex.beiqi.view.CirclePageIndicator;
import com.dalrevex.beiqi.view.LoaddingDialog;
import com.dalrevex.minicourses.netservice.AbsDataCallBack;
import com.dalrevex.minicourses.netservice.dataservice.DataService;
import com.dalrevex.view.MyListView;
import com.renvavik.beiqiregister.ValidateActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ComboActivity extends BaseActivity implements View.OnClickListener {

	private ViewpagerAdapter viewPagerAdapter;
	private ViewPager pager;
	private ImageView fanhui;
	private CirclePageIndicator indicator;
	private DataService<CircleGoodDetailBean> dataService;
	private CircleGoodDetailParse circleGoodDetailParse;
	private TextView tvShopPrice;
	private TextView tvMarketPrice;
	private TextView tvPhoneNum;
	private TextView tvGoodName;
	private TextView emptyView;
	/**
	 * Stays null until a detail response with a status other than "0" is parsed, so the purchase
	 * branch in onClick does nothing before then.
	 */
	public CircleGoodDetailBean data;
	private LoaddingDialog loaddingDialog;
	/**
	 * Created in code with the application context instead of coming from the layout; it joins
	 * webViewContainer only in DataCallBack and is torn down in onDestroy.
	 */
	private WebView webView;
	/* 评论列表 */
	private MyListView listView;
	// 关联控件
	private RadioGroup radioGroup;
	private RadioButton rbtn_detail, rbtn_argument;
	// 电话
	private LinearLayout mobile;
	private TextView goPurcharse;
	// 详情容器
	private LinearLayout webViewContainer;

	// 产品id
	private String good_id;
	// 电话号码
	private String phoneNum;
	// 店铺id
	private String shop_id;
	// 评论的请求
	private DataService<Comment> commDataService;


	@Override
	public void initView() {
		setContentView(R.layout.activity_combo);
		// Must run after setContentView, because every lookup below searches the content view just
		// inflated.
		findViewById();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void findViewById(){
		webView = new WebView(getApplicationContext());
		pager = (ViewPager) findViewById(R.id.pager);
		tvShopPrice = (TextView) findViewById(R.id.tvShopPrice);
		tvMarketPrice = (TextView) findViewById(R.id.tvMarketPrice);
		tvPhoneNum = (TextView) findViewById(R.id.tvPhoneNum);
		fanhui = (ImageView) findViewById(R.id.fanhui);
		emptyView = (TextView) findViewById(R.id.emptyView);
		tvGoodName = (TextView) findViewById(R.id.tvGoodName);
		listView = (MyListView) findViewById(R.id.listView);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		mobile = (LinearLayout) findViewById(R.id.mobile);
		goPurcharse = (TextView) findViewById(R.id.goPurcharse);
		rbtn_detail = (RadioButton) findViewById(R.id.rbtn_detail);
		rbtn_argument = (RadioButton) findViewById(R.id.rbtn_argument);
		webViewContainer = (LinearLayout) findViewById(R.id.webViewContainer);
		initData();
		// Wide viewport plus overview mode make the loaded page zoom out to fit the screen width;
		// JavaScript is enabled for scripts inside the description HTML.
		WebSettings settings = webView.getSettings();
		// 设置js
		settings.setJavaScriptEnabled(true);
		// 设置宽度
		settings.setUseWideViewPort(true);
		// 设置自适应
		settings.setLoadWithOverviewMode(true);
	}

	public void initData() {
		// The launching Intent must carry extras holding "phoneNum" and "goods_id"; getExtras() is
		// used without a null check.
		phoneNum=this.getIntent().getExtras().getString("phoneNum");
		// Both services are built before loadData because loadData sends its request through
		// dataService straight away.
		dataService = new DataService<CircleGoodDetailBean>(
				new DataCallBack());
		commDataService = new DataService<Comment>(new CommDataCallBack());
		circleGoodDetailParse = new CircleGoodDetailParse();
		loadData();
		// 请求商品评论
		Map<String, String> params = new HashMap<String, String>();
		params.put("goods_id", this.getIntent().getExtras().getString("goods_id"));
		commDataService.getData(
				"http://203.0.113.10:81/beiqi/app/index.php/Admin/category/get_goodscomments",
				aq, params);
	}

	/**
	 * Each call creates a new loading dialog and replaces the field; DataCallBack hides whichever
	 * dialog the field holds when the response arrives. It also records good_id from the extras.
	 */
	public void loadData() {
		// 展示加载框
		loaddingDialog = new LoaddingDialog(this);
		loaddingDialog.show();
		Map<String, String> params = new HashMap<String, String>();
		good_id=this.getIntent().getExtras().getString("goods_id");
		
		params.put("goods_id", good_id);
		dataService.getData(
				"http://203.0.113.10:81/beiqi/app/index.php/Admin/Company/get_goodsDetaileById",
				aq, params);

	}

	@Override
	public void setListener() {
		fanhui.setOnClickListener(this);
		mobile.setOnClickListener(this);
		goPurcharse.setOnClickListener(this);
		// Switching tabs toggles which of the WebView and the comment list is visible and moves
		// the R.color.select highlight to the checked button, painting the other one white.
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.rbtn_detail:
							webView.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
							rbtn_detail.setBackgroundResource(R.color.select);
							rbtn_argument.setBackgroundResource(R.color.white);
							break;
						case R.id.rbtn_argument:
							listView.setVisibility(View.VISIBLE);
							webView.setVisibility(View.GONE);
							rbtn_detail.setBackgroundResource(R.color.white);
							rbtn_argument.setBackgroundResource(R.color.select);
							break;

						default:
							break;
						}

					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView's children are removed before destroy() releases it.
		webView.removeAllViews();
		webView.destroy();
	}

    //设置图片
	public void setGoodInfo(final CircleGoodDetailBean data) {
		List<View> datas = new ArrayList<View>();
		for (int i = 0; i < data.getGalleyies().size(); i++) {
			View view = this.getLayoutInflater().inflate(R.layout.view_one,
					null);
			ImageView imageView = (ImageView) view.findViewById(R.id.ivImage);
			ImageLoader.getInstance().displayImage(
					"http://203.0.113.10:81/beiqi/"
							+ ((CircleGoodDetailGalleries) data.getGalleyies().get(i)).getImg_url(),
					imageView, ImageLoaderUtil.mIconLoaderOptions);
			datas.add(view);
		}
		viewPagerAdapter = new ViewpagerAdapter(datas, this);
		pager.setAdapter(viewPagerAdapter);
		indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			this.onBackPressed();
			break;
		case R.id.mobile:
			// An empty phone string shows a "no contact details" toast instead of opening the
			// dialer.
			if(phoneNum.equals("")){
				T.show(this, "此商家暂无联系方式", 1);
			}else{
				detail(phoneNum);
			}
			
			break;
		case R.id.goPurcharse:
			// 跳转到账户
			if (this.getPreferenceString("user").equals("")) {
				Bundle bundles = new Bundle();
				// 类别
				bundles.putString("activity", "ComboActivity");
				gotoActivity(ValidateActivity.class, false, bundles);
			} else if (data != null) {// 已登录
				//保存shopid
				this.savePreferenceString("shop_id", data.getShop_id());
				this.savePreferenceString("good_id", data.getGoods_id());
				// 账户类型 0:产品 1：购物车
				this.savePreferenceString("accountType", "0");
				try {
					// 查询当前用户
					BeiqiUsers mUser = (BeiqiUsers) dbUtils
							.findFirst(Selector.from(BeiqiUsers.class)
									.where(WhereBuilder.b("user_id", "=",
											getPreferenceString("user"))));
					if (mUser == null) {
						final DialogUtil dialogUtil = new DialogUtil(this);
						dialogUtil.setContent("请先登录");
						dialogUtil.setDialogClick(new DialogUtil.DialogClick() {

							@Override
							public void query() {

							}

							@Override
							public void cancel() {
								dialogUtil.hide();
							}
						});
						dialogUtil.show();
					} else {
						// 查询店铺
						List<ShopInfoId> shopInfoIds = dbUtils
								.findAll(Selector.from(ShopInfoId.class).where(
										WhereBuilder.b("shop_id", "=",
												getPreferenceString("shop_id"))));
						// Formats the total with two decimals, for example 12 becomes "12.00" and
						// 29.7 becomes "29.70".
						DecimalFormat df = new DecimalFormat("#0.00");
						// 查看是否存在相同产品
						List<ShopCart> shopCartstwo = dbUtils.findAll(Selector
								.from(ShopCart.class).where(
										WhereBuilder.b("goods_id", "=", data
												.getGoods_id())));
						double tem1 = 0;
						ShopCart mShopCart = (ShopCart) dbUtils
								.findFirst(Selector.from(ShopCart.class)
										.where(WhereBuilder.b("goods_id", "=",
												data.getGoods_id())));

						// Only when no cart row exists for this goods_id: first make sure the shop
						// row exists, then save a new cart row with amount 1 and line total
						// shop_price × 1. A non-numeric shop_price makes parseDouble throw, which
						// the outer catch absorbs, so no screen opens.
						if (mShopCart == null) {// 数据库中查不到产品
							// 查询店铺
							ShopInfoId mShopInfoId = (ShopInfoId) dbUtils
									.findFirst(Selector
											.from(ShopInfoId.class)
											.where(WhereBuilder.b("shop_id",
													"=", data.getShop_id())));
							if (mShopInfoId == null) {// 数据库店铺为空
								// 保存店铺
								dbUtils.save(new ShopInfoId(data.getShop_id(),
										data.getShop_nick(),data.getShop_shipping()));
							}
							// 保存产品
							ShopCart mone = null;
							mone = new ShopCart(data.getGoods_img(), data
									.getGoods_name(), Double.parseDouble(data
									.getShop_price()), Double.parseDouble(data
									.getShop_price()), Integer.parseInt("1"),
									data.getGoods_id(), "", "", "", data
											.getGoods_sn(), "", "",
									Double.parseDouble(data.getShop_price())
											* Integer.parseInt("1"), "", data.getShop_shipping(),
									"", "",data.getShop_shipping(), data.getShop_id(), data.getIs_promote());
							// 保存购物车
							dbUtils.save(mone);
						}
							// 当前商品的购物车记录
							List<ShopCart> mList = dbUtils
									.findAll(Selector
											.from(ShopCart.class)
											.where(WhereBuilder.b("goods_id",
													"=", data.getGoods_id())));
							if (mList != null && mList.size() > 0) {
								int tem = 0;
								// Sums amount × price over the rows; for example a row of 2 at 9.9
								// plus a row of 1 at 9.9 gives tem1 = 29.7.
								for (int i = 0; i < mList.size(); i++) {
									tem = tem + mList.get(i).getAmount();
									double price = mList.get(i).getPrice();
									tem1 += mList.get(i).getAmount() * price;
								}
							}

							// 传递参数
							Bundle mbBundle = new Bundle();
							// 类别
							mbBundle.putString("activity", "ComboActivity");
							mbBundle.putString("totalprice",
									(df.format(tem1)) + "");
							mbBundle.putString("spare", "");
							mbBundle.putString("accountType", data.getGoods_id());
							Intent mIntent = new Intent();
							mIntent.putExtras(mbBundle);
							mIntent.setClass(this, AccountCenterActivity.class);
							startActivity(mIntent);
					}
				} catch (Exception e) {

				}
			}
			break;
		default:
			break;
		}
	}

	/*
	 * 调用系统电话程序
	 */
	public void detail(String phone) {
		// ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
				+ phone));
		startActivity(intent);
	}

	/*
	 * 商品评论接口
	 */
	class CommDataCallBack extends AbsDataCallBack {

		@Override
		public void callBack(JSONObject jsonObject) {
			super.callBack(jsonObject);
			try {
				if (!jsonObject.getString("status").equals("0")) {
					JSONObject childJsonObject = jsonObject
							.getJSONObject("info");
					List<Comment> list = (List<Comment>) new Gson().fromJson(
							childJsonObject.getString("infos"),
							new TypeToken<List<Comment>>() {
							}.getType());
					MilkCommentAdapter adapter = new MilkCommentAdapter(
							ComboActivity.this, list);
					listView.setAdapter(adapter);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * 商品明细接口
	 */
	class DataCallBack extends AbsDataCallBack {
		@Override
		public void callBack(JSONObject jsonObject) {
			loaddingDialog.hide();
			emptyView.setVisibility(View.GONE);
			try {
				if (jsonObject.getString("status").equals("0")) {
					T.show(ComboActivity.this, "商家暂无详情", 1);
				} else {
					data = circleGoodDetailParse.getData(jsonObject);
					setGoodInfo(data);
					//  店铺id 
					shop_id = data.getShop_id();
					tvShopPrice.setText(data.getShop_price());
					tvGoodName.setText(data.getGoods_name());
					tvPhoneNum.setText(phoneNum);
					// Case-insensitive match: group 1 is "<img", group 2 the rest of the tag
					// through ">". A style is inserted between them, so <img src="a.jpg"> becomes
					// <img style="width:100%;" src="a.jpg"> and images scale to the page width.
					String test = "(?i)(\\<img)([^\\>]+\\>)";
					String tempString = data.getGoods_desc().replaceAll(test,
							"$1 style=\"width:100%;\"$2");
					// A null base URL is passed, and the description is wrapped in a centred div.
					webView.loadDataWithBaseURL(null,
							"<!DOCTYPE html><html><div style=\"margin:0px auto;text-align:center\"><body>"
									+ tempString + "</div></body></html>",
							"text/html", "utf-8", null);
					// 加入容器
					webViewContainer.addView(webView);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Here the superclass callback runs after the handling, whereas CommDataCallBack calls
			// it first.
			super.callBack(jsonObject);
		}

	}

}
