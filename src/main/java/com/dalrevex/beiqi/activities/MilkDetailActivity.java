/*
 * Shows one product's detail screen and lets the user pick attribute values and a quantity.
 * initView binds the views and creates the cart badge, then initData starts three independent
 * requests keyed by the goods_id extra: product detail, attribute groups and image gallery. Their
 * responses can arrive in any order, so goods_img and pendingGoodsImage let whichever of the
 * detail and gallery responses comes second load the fallback image. The badge shows the sum of
 * amounts over all ShopCart rows in the local database and is recounted on resume and after the
 * detail loads. Picking attribute values adds their prices to the base shop price shown as the
 * current price.
 */
package com.dalrevex.beiqi.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.db.sqlite.Selector;
import com.androidquery.db.sqlite.WhereBuilder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.adapter.AttributeAdapter;
import com.dalrevex.beiqi.adapter.AttributeChildAdapter;
import com.dalrevex.beiqi.adapter.IntegralViewpagerAdapter;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.bean.Attribute;
import com.dalrevex.beiqi.bean.GoodDetail;
import com.dalrevex.beiqi.bean.OneAttribute;
import com.dalrevex.beiqi.bean.Product;
import com.dalrevex.beiqi.bean.ShopCart;
import com.dalrevex.beiqi.service.DataPaseCallBack;
import com.dalrevex.beiqi.service.GoodDetailService;
import com.dalrevex.beiqi.tools.AttributionDialog;
import com.dalrevex.beiqi.tools.AttributionDialog.DialogClick;
import com.dalrevex.beiqi.tools.ShareConfig;
import com.dalrevex.beiqi.tools.T;
import com.dalrevex.beiqi.view.BabyPopWindow;
import com.dalrevex.beiqi.view.BabyPopWindow.OnPopItemClickListener;
import com.dalrevex.beiqi.view.CirclePageIndicator;
import com.dalrevex.beiqi.view.LoaddingDialog;
import com.dalrevex.view.BadgeView;
import com.wangjie.imageloadersample.customerloader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONObject;

public class MilkDetailActivity extends BaseActivity implements OnClickListener,
		OnPopItemClickListener {
	private TextView milk_detail_title;
	private TextView milk_detail_oprice;
	private TextView milk_detail_nprice;
	private TextView milk_detail_code;
	private ImageView milk_detail_image;
	/**
	 * Created only when the detail response arrives, so the add-to-cart button does nothing until
	 * then.
	 */
	private BabyPopWindow popWindow;

	private ViewPager pager;
	private RelativeLayout commentLayout;
	private RelativeLayout detailLayout;
	private ImageView btnshopcart;
	private GridView gridView;
	private TextView tv_goid;
	private Button shopcart;
	private ImageView iv_plus;
	private ImageView iv_minus;
	private ImageView share;
	private ImageView fanhui;
	private LinearLayout attrGridview;

	/**
	 * Pager pages, cleared and rebuilt by the gallery response.
	 */
	private List<View> list;
	private BadgeView badge;

	/**
	 * Name of the calling screen from the intent extras; the back button and the back key choose
	 * their destination from it.
	 */
	private String activity;
	private String description;
	private Intent intent;
	private int index;
	/**
	 * Index of the attribute group last tapped in the grid, read later by the dialog's click
	 * handler to know which label to change.
	 */
	private int poss;
	private LoaddingDialog loaddingTimeoutUtil;
	private LoaddingDialog dialogUtil;
	private List<OneAttribute> oneAttributes;
	/**
	 * One label per attribute group, keyed by that group's attribute list; empty until the first
	 * value is picked.
	 */
	private HashMap<Object, TextView> map;
	protected CirclePageIndicator indicator;
	private ScrollView scrollRule;
	private View rootView;

	private String shipping_fee;
	protected String shop_shipping;
	protected String shop_nick;
	private String shop_id;

	private String goods_id;

	private String goods_name;

	private String old_price;

	private String new_price;
	/**
	 * Base shop price plus the prices of the currently selected attribute values.
	 */
	private double newPrice;

	private String goods_sn;

	private String goods_img;
	/**
	 * Image view waiting for goods_img; set by the gallery fallback when the detail has not
	 * arrived yet, then loaded and cleared by the detail callback.
	 */
	private ImageView pendingGoodsImage;

	private String give_integral;

	/**
	 * Quantity shown in tv_goid; the minus button never takes it below 1.
	 */
	private int amount = 1;
	private boolean flag = false;

	@Override
	public void initView() {
		rootView = getLayoutInflater().inflate(R.layout.activity_milk_detail,
				null);
		setContentView(rootView);

		list = new ArrayList<View>();
		map = new HashMap<Object, TextView>();

		commentLayout = (RelativeLayout) rootView
				.findViewById(R.id.milk_goods_comment);

		detailLayout = (RelativeLayout) rootView
				.findViewById(R.id.milk_goods_detail);

		scrollRule = (ScrollView) rootView.findViewById(R.id.scrollRule);
		// Starts the scroll view at the top.
		scrollRule.smoothScrollTo(0, 0);
		milk_detail_title = (TextView) rootView
				.findViewById(R.id.milk_detail_title);
		milk_detail_oprice = (TextView) rootView
				.findViewById(R.id.milk_detail_oprice);
		milk_detail_nprice = (TextView) rootView
				.findViewById(R.id.milk_detail_nprice);
		milk_detail_code = (TextView) rootView
				.findViewById(R.id.milk_detail_code);

		milk_detail_image = (ImageView) rootView
				.findViewById(R.id.milk_detail_image);
		pager = (ViewPager) rootView.findViewById(R.id.pager);
		btnshopcart = (ImageView) rootView.findViewById(R.id.btnshopcart);

		gridView = (GridView) rootView.findViewById(R.id.gridView);
		tv_goid = (TextView) rootView.findViewById(R.id.tv_goid);
		shopcart = (Button) rootView.findViewById(R.id.shopcart);
		iv_plus = (ImageView) rootView.findViewById(R.id.iv_plus);
		share = (ImageView) rootView.findViewById(R.id.share);
		iv_minus = (ImageView) rootView.findViewById(R.id.iv_minus);
		fanhui = (ImageView) rootView.findViewById(R.id.fanhui);
		attrGridview = (LinearLayout) rootView.findViewById(R.id.attrGridview);
		oneAttributes = new ArrayList<OneAttribute>();

		// The badge is drawn on the cart icon and starts at "0" until a database count replaces
		// it.
		badge = new BadgeView(this, btnshopcart);
		badge.setText("0");
		badge.setBadgePosition(2);
		badge.show();
		// Runs last because its callbacks write into the views bound above.
		initData();

	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Recounts the badge on every return to this screen, replacing any change made by the plus
		// and minus buttons. Whether or not this product has a row, the badge is set to the sum of
		// getAmount over all rows, e.g. rows of 2 and 3 give "5". A database failure leaves the
		// badge unchanged.
		try {
			ShopCart shopCart = dbUtils.findFirst(Selector.from(ShopCart.class)
							.where(WhereBuilder.b("goods_id", "=", goods_id)));
			List<ShopCart> findAll = dbUtils.findAll(ShopCart.class);
			if (shopCart == null) {
				int totalAmount = 0;
				for (ShopCart shopCart2 : findAll) {
					totalAmount += shopCart2.getAmount();
				}
				badge.setText(totalAmount + "");
			} else {
				int totalAmount = 0;
				for (ShopCart shopCart2 : findAll) {
					totalAmount += shopCart2.getAmount();
				}
				badge.setText(totalAmount + "");
			}
		} catch (Exception e) {

		}	
	}

	@Override
	public void setListener() {
		share.setOnClickListener(this);
		commentLayout.setOnClickListener(this);
		detailLayout.setOnClickListener(this);
		shopcart.setOnClickListener(this);
		iv_plus.setOnClickListener(this);
		iv_minus.setOnClickListener(this);
		btnshopcart.setOnClickListener(this);
		fanhui.setOnClickListener(this);
		// Tapping a group in the grid opens a dialog listing that group's values; the chosen
		// position is handed to click.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				List<Attribute> attributes = oneAttributes.get(pos)
						.getAttributes();
				final AttributionDialog dialog = new AttributionDialog(
						MilkDetailActivity.this, new AttributeChildAdapter(
								attributes, MilkDetailActivity.this));
				poss = pos;

				dialog.setDialogClick(new DialogClick() {

					@Override
					public void click(int position) {
						// Sum of the prices of all selected values, rebuilt from zero on each
						// pick.
						double temp = 0.0;
						// The first selection creates one label per attribute group, each keyed by
						// that group's own attribute list. Each label starts at the same position
						// that was chosen in the tapped group, or stays blank when that group has
						// fewer values. Later selections only relabel the tapped group's label.
						if (map.size() == 0) {
							for (int i = 0; i < oneAttributes.size(); i++) {
								TextView textView = new TextView(
										MilkDetailActivity.this);
								LayoutParams lp = new LayoutParams(
										LayoutParams.WRAP_CONTENT, 50);
								lp.setMargins(6, 6, 6, 6);
								textView.setBackgroundColor(Color
										.parseColor("#F4711A"));
								textView.setLayoutParams(lp);
								textView.setTextColor(Color.parseColor("#ffffff"));
								textView.setGravity(Gravity.CENTER);
								List<Attribute> group = oneAttributes.get(i)
										.getAttributes();
								textView.setText(position < group.size() ? group
										.get(position).getAttr_value() : "");
								attrGridview.addView(textView);
								map.put(oneAttributes.get(i).getAttributes(),
										textView);
							}
						} else {
							TextView textView = map.get(oneAttributes.get(poss)
									.getAttributes());
							textView.setText(oneAttributes.get(poss)
									.getAttributes().get(position)
									.getAttr_value());
						}
						// Rebuilds the surcharge from every label: for each group, each value
						// whose attr_value equals the label text adds its attr_price. With a base
						// of 100, one label "500g" priced 10 and another "Gold" priced 5, the
						// result is 115. A blank label matches nothing unless a value's text is
						// empty too.
						dialog.hide();
						Iterator<Entry<Object, TextView>> iterator = map
								.entrySet().iterator();
						while (iterator.hasNext()) {
							Entry<Object, TextView> mapchild = iterator.next();
							List<Attribute> attributes = (List<Attribute>) mapchild
									.getKey();
							for (int i = 0; i < attributes.size(); i++) {
								if (mapchild
										.getValue()
										.getText()
										.toString()
										.equals(attributes.get(i)
												.getAttr_value())) {
									temp += Double.parseDouble(attributes.get(
											i).getAttr_price());
								}
							}
						}
						// Depends on new_price having been set by the detail response.
						newPrice = Double.parseDouble(new_price) + temp;
						milk_detail_nprice.setText("现价：" + newPrice);

					}
				});
			}
		});

	}

	public void initData() {
		// A local dialog, separate from the field of the same name; every outcome of the detail
		// request hides it.
		final LoaddingDialog loaddingTimeoutUtil = new LoaddingDialog(this);
		loaddingTimeoutUtil.show();
		// Expects extras carrying goods_id and activity.
		Bundle myBundle = getIntent().getExtras();
		activity = myBundle.getString("activity");
		goods_id = myBundle.getString("goods_id");
		Map<String, String> params = new HashMap<>();
		params.put("goods_id", goods_id);
		GoodDetailService goodDetailService = new GoodDetailService(
				new DataPaseCallBack<Product>() {
					@Override
					public void netError() {
						loaddingTimeoutUtil.hide();
					}

					@Override
					public void empty() {
						loaddingTimeoutUtil.hide();
					}

					@Override
					public void callback(Product object) {
						loaddingTimeoutUtil.hide();
						popWindow = new BabyPopWindow(MilkDetailActivity.this, null, object);
						popWindow.setOnItemClickListener(MilkDetailActivity.this);
						milk_detail_title.setText(object.getGoods_name());
						milk_detail_oprice.setText("原价："
								+ object.getMarket_price());
						milk_detail_nprice.setText("现价："
								+ object.getShop_price());
						milk_detail_code.setText(object.getGoods_sn());
						shipping_fee = object.getShipping_price();
						// A missing or empty shipping price is stored as "0".
						if (shipping_fee == null || shipping_fee.equals("")) {
							shipping_fee = "0";
						}
						shop_shipping = object.getShop_shipping();
						shop_nick = object.getShop_nick();
						shop_id = object.getShop_id();
						// Replaces the goods_id from the extras with the one the server returned.
						goods_id = object.getGoods_id();
						goods_name = object.getGoods_name();
						old_price = object.getMarket_price();
						new_price = object.getShop_price();
						// Resets the current price to the base price, dropping any attribute
						// surcharge added before this response.
						newPrice = Double.parseDouble(new_price);
						goods_sn = object.getGoods_sn();
						goods_img = object.getGoods_img();
						// The gallery fallback ran first and parked its image view here, so the
						// product image is loaded now and the slot emptied.
						if (pendingGoodsImage != null) {
							ImageLoader.getInstance().loadImage(
									"http://203.0.113.10:81/mall/" + goods_img,
									pendingGoodsImage, true);
							pendingGoodsImage = null;
						}
						description = object.getGoods_desc();
						give_integral = object.getGive_integral();
						try {
							// Same recount as in onResume, so the badge shows the cart total as
							// soon as the product is known.
							ShopCart shopCart = dbUtils
									.findFirst(Selector
											.from(ShopCart.class)
											.where(WhereBuilder.b("goods_id",
													"=", goods_id)));
							List<ShopCart> findAll = dbUtils
									.findAll(ShopCart.class);
							if (shopCart == null) {
								int totalAmount = 0;
								for (ShopCart shopCart2 : findAll) {
									totalAmount += shopCart2.getAmount();
								}
								badge.setText(totalAmount + "");
							} else {
								int totalAmount = 0;
								for (ShopCart shopCart2 : findAll) {
									totalAmount += shopCart2.getAmount();
								}
								badge.setText(totalAmount + "");
							}
							// Guards against an empty badge text, showing "0" instead.
							if (badge.getText().toString().equals("")) {
								badge.setText("0");
							}
						} catch (Exception e) {
							// Any database failure shows an empty cart.
							badge.setText("0");
						}

					}

					@Override
					public void callback(List<Product> list) {

					}
				});
		// Fetches the product detail; the result comes back through the callback above.
		goodDetailService.getSingleShopBeans(
				"http://203.0.113.10:81/mall/app/index.php/Admin/Company/get_goodsDetaileById", aq,
				params);
		// The attribute and gallery requests reuse the goods_id from the extras and start at once,
		// without waiting for the detail response.
		Map<String, String> map = new HashMap<>();
		map.put("goods_id", goods_id);
		loadAttr(map);
		initAdvisPager(map);

	}

	/**
	 * Each element of "info" holds a group "name" and an "infos" string that Gson parses into that
	 * group's values. Groups are appended in response order, so grid positions match oneAttributes
	 * indices. The adapter is set only after the whole loop, so a parse failure leaves the grid
	 * without an adapter.
	 */
	private void loadAttr(Map<String, String> map) {
		aq.ajax("http://203.0.113.10:81/mall/app/index.php/Admin/category/get_goodsdetail", map,
				JSONObject.class, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						super.callback(url, object, status);
						try {
							if (object != null) {

								JSONArray jsonArray = object
										.getJSONArray("info");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject = (JSONObject) jsonArray
											.get(i);
									String name = jsonObject.getString("name");
									List<Attribute> attributes = (List<Attribute>) new Gson()
											.fromJson(
													jsonObject.getString("infos"),
													new TypeToken<List<Attribute>>() {
													}.getType());

									oneAttributes.add(new OneAttribute(name,
											attributes));
								}
								gridView.setAdapter(new AttributeAdapter(
										oneAttributes, MilkDetailActivity.this));
							}
						} catch (Exception e) {

						}	
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the comments screen for this product.
		case R.id.milk_goods_comment:
			intent = new Intent();
			intent.putExtra("goods_id", goods_id);
			intent.putExtra("activity", "MilkDetailActivity");
			intent.setClass(MilkDetailActivity.this,
					ArgumentGoodsActivity.class);
			startActivity(intent);
			break;
		// Passes the description from the detail response; it is null if that response has not
		// arrived.
		case R.id.milk_goods_detail:
			intent = new Intent();
			intent.putExtra("description", description);
			intent.putExtra("activity", "MilkDetailActivity");
			intent.setClass(MilkDetailActivity.this,
					MilkChildDetailActivity.class);
			startActivity(intent);
			break;
		// Returns to the screen named by activity; a null or unknown name goes to SaleActivity.
		// The caller names "ShopGoodMoreActivity" and "ShopCartActivity" simply close this screen.
		case R.id.fanhui:
			if (activity != null && activity.equals("searchActivity")) {
				gotoActivity(SearchGoodsActivity.class, true);
			} else if (activity != null
					&& activity.equals("InshopInfoActivity")) {
				gotoActivity(InshopInfoActivity.class, true);
			} else if (activity != null && activity.equals("ShopGoodMoreActivity")) {
				finish();
			} else if(activity != null && activity.equals("ShopCartActivity")) {
				finish();
			}else if(activity != null && activity.equals("IndexActivity")) {
				// The home screen receives menu as the string "0" here.
				Bundle bundle = new Bundle();
				bundle.putString("menu", "0");
				gotoActivity(HomeActivity.class, true, bundle);
			}else {
				gotoActivity(SaleActivity.class, true);
			}
			break;
		case R.id.share:
			// Builds the share panel with a fixed title, link and text, takes the SINA and TENCENT
			// platforms out of it, then opens it.
			final ShareConfig shareConfig = new ShareConfig();
			String url = "http://203.0.113.10:81/mall/app/index.php?m=admin&c=mobile&a=down";
			String content = "乐家移动应用是一款移动化软件，是示例网络科技有限公司为广大年轻妈妈创造便捷购物渠道的网络交易平台。通过在线网络打造了萌宝之家、孕婴咨询、妈妈圈和积分商城、抢福利、商城入驻，让您便捷购物，保障品质，健康教育。";
			String title = "乐家孕婴童";
			UMSocialService mController = shareConfig.initShare(
					MilkDetailActivity.this, title, url, content);
			mController.getConfig().removePlatform(SHARE_MEDIA.SINA,
					SHARE_MEDIA.TENCENT);

			mController.openShare(MilkDetailActivity.this, false);
			break;
		// The badge moves with the quantity, though nothing is written to the database here.
		case R.id.iv_plus:
			amount++;
			badge.increment(1);
			tv_goid.setText(amount + "");
			break;
		case R.id.iv_minus:
			// At 1 the count and badge stay put, so the quantity floor is 1.
			if (amount > 1) {
				amount--;
				badge.decrement(1);
			}
			tv_goid.setText(amount + "");
			break;
		case R.id.btnshopcart:
			try {
				// Goes to the home screen with menu as the int 2 only when the cart table has
				// rows; otherwise a toast says the cart is empty. A database failure is only
				// printed.
				if (dbUtils.count(ShopCart.class) > 0) {
					Bundle bundle = new Bundle();
					bundle.putInt("menu", 2);
					gotoActivity(HomeActivity.class, true, bundle);
				} else {
					T.show(MilkDetailActivity.this, "购物车为空,请添加商品",
							Toast.LENGTH_SHORT);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case R.id.shopcart:
			// Shows the product pop window under the button once the detail has loaded.
			if (popWindow != null) {
				popWindow.showAsDropDown(v);
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (activity != null && activity.equals("searchActivity")) {
			gotoActivity(SearchGoodsActivity.class, true);
		} else if (activity != null
				&& activity.equals("InshopInfoActivity")) {
			gotoActivity(InshopInfoActivity.class, true);
		} else if (activity != null && activity.equals("ShopGoodMoreActivity")) {
			finish();
		}else if (activity != null && activity.equals("ShopCartActivity")) {
			finish();
		}else if(activity != null && activity.equals("IndexActivity")) {
			Bundle bundle = new Bundle();
			bundle.putString("menu", "0");
			gotoActivity(HomeActivity.class, true, bundle);
		}else {
			gotoActivity(SaleActivity.class, true);
		}
	}

	/**
	 * Results from the pop window are ignored.
	 */
	@Override
	public void onClickCancel() {

	}

	@Override
	public void onClickOKPop(String attrSb, String price) {

	}

	/**
	 * Gallery entries parsed from the last gallery response.
	 */
	private List<GoodDetail> advertisements;

	/**
	 * Fills the image pager from the gallery request and binds the page indicator to it.
	 */
	private void initAdvisPager(Map<String, String> map) {
		aq.ajax("http://203.0.113.10:81/mall/app/index.php/Admin/category/get_goodsGallery", map,
				JSONObject.class, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						super.callback(url, object, status);

						try {
							if (object != null) {
								// A status other than "0" means the gallery has images, and each
								// one becomes a pager page. With status "0", a single page is
								// built instead from goods_img, which is loaded once the detail
								// response has supplied it.
								if (!object.getString("status")
										.equals("0")) {
									list.clear();
									// Image paths in page order, shared by every page so the photo
									// viewer receives the whole gallery.
									final ArrayList<String> urls = new ArrayList<String>();
									advertisements = new Gson()
											.fromJson(
													object.getString("info"),
													new TypeToken<List<GoodDetail>>() {
													}.getType());
									for (int i = 0; i < advertisements.size(); i++) {
										urls.add(advertisements.get(i).getImg_url());
										View view = getLayoutInflater().inflate(
												R.layout.item_advertisement, null);
										ImageView view1 = (ImageView) view
												.findViewById(R.id.advertisement);
										// Relative image paths are appended to the server base
										// path.
										ImageLoader.getInstance().loadImage(
												"http://203.0.113.10:81/mall/" + advertisements.get(i).getImg_url(),
												view1, true);
										view.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												Bundle bundle = new Bundle();
												// Key spelled as it stands; the value is the pager's
												// current page, so the viewer opens at the tapped
												// image.
												bundle.putInt("postion", pager
														.getCurrentItem());
												bundle.putStringArrayList("urls",
														urls);
												gotoActivity(
														ProdetailPhotoDetailActivity.class,
														false, bundle);

											}
										});
										list.add(view);
									}
									// The adapter is set before the indicator is bound, since the
									// indicator reads pages from the pager.
									pager.setAdapter(new IntegralViewpagerAdapter(
											list));
									indicator = (CirclePageIndicator) findViewById(R.id.indicator);
									indicator.setViewPager(pager);
								} else {
									list.clear();
									View view = getLayoutInflater().inflate(
											R.layout.item_advertisement, null);
									final ImageView image = (ImageView) view
											.findViewById(R.id.advertisement);
									// If the detail response already supplied goods_img the image
									// loads now; otherwise the view is parked for the detail
									// callback to load.
									if (goods_img != null) {
										ImageLoader.getInstance().loadImage(
												"http://203.0.113.10:81/mall/" + goods_img,
												image, true);
									} else {
										pendingGoodsImage = image;
									}
									list.add(view);
									pager.setAdapter(new IntegralViewpagerAdapter(
											list));
									indicator = (CirclePageIndicator) findViewById(R.id.indicator);
									indicator.setViewPager(pager);
								}
							}
						} catch (Exception e1) {
							// Any failure while parsing or building pages is only printed, leaving
							// the pager as it was.
							e1.printStackTrace();
						}

					}
				});
	}
}
