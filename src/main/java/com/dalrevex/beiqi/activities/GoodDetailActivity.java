/*
 * Shows one product's details, lets the user set a quantity, add the product to a local cart, or
 * go straight to checkout. initData requests the product by the goods_id extra; its callback
 * stores product, starts the gallery and attribute requests, fills in the name and prices, sets
 * the cart badge and opens the detail tab. Cart state is kept as ShopCart and ShopInfoId rows
 * through dbUtils. The "userinfo_pref" shared preferences carry values such as accountType and
 * attr from the button handlers to onClickOKPop. When attribute categories exist, the add-to-cart
 * and checkout buttons only open BabyPopWindow, and onClickOKPop finishes the work. The buttons
 * dereference product, so they assume the product callback has already run.
 */
package com.dalrevex.beiqi.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.db.sqlite.Selector;
import com.androidquery.db.sqlite.WhereBuilder;
import com.androidquery.util.DbUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.adapter.GoodsGalleryAdapter;
import com.dalrevex.beiqi.bean.AttrCategory;
import com.dalrevex.beiqi.bean.Attribute;
import com.dalrevex.beiqi.bean.BeiqiUsers;
import com.dalrevex.beiqi.bean.GoodsGallery;
import com.dalrevex.beiqi.bean.Product;
import com.dalrevex.beiqi.bean.ShopCart;
import com.dalrevex.beiqi.bean.shopEntity.ShopInfoId;
import com.dalrevex.beiqi.service.DataPaseCallBack;
import com.dalrevex.beiqi.service.GoodDetailService;
import com.dalrevex.beiqi.service.PictureGallery;
import com.dalrevex.beiqi.tools.AppManager;
import com.dalrevex.beiqi.tools.T;
import com.dalrevex.beiqi.view.BabyPopWindow;
import com.dalrevex.beiqi.view.LoaddingDialog;
import com.dalrevex.fragment.FragmentComment;
import com.dalrevex.fragment.FragmentGoodDetail;
import com.dalrevex.minicourses.netservice.AbsDataCallBack;
import com.dalrevex.minicourses.netservice.dataservice.DataService;
import com.dalrevex.view.BadgeView;
import com.dalrevex.view.ObservableScrollView;
import com.renvavik.beiqiregister.ValidateActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * {商品详情}
 */
public class GoodDetailActivity extends FragmentActivity implements
		View.OnClickListener, BabyPopWindow.OnPopItemClickListener, ObservableScrollView.Callbacks {
	/**
	 * Replaced with a new parser on every gallery response in DataCallBack.
	 */
	private PictureGallery pictureGallery;
	private LinearLayout llGoodDetail, llCommont;
	private TextView tvBottomLineCommont, tvBottomLineDetail;
	private ImageView fanhui, btnshopcart;
	private Button btnAccount, shopcart;
	private TextView tvGoodName, orginalPrice;
	private ViewPager pager;
	/**
	 * Null until the product callback in initData runs. The shop link, tab and cart handlers all
	 * dereference it.
	 */
	private Product product;
	/**
	 * The view that setButton last disabled, kept so the next call can re-enable it.
	 */
	private View currentView;
	/**
	 * tv_goid holds the quantity as text and is parsed with Integer.parseInt wherever a count is
	 * needed. price holds the unit price as text, first the shop price and later the price chosen
	 * in the popup.
	 */
	private TextView tv_goid, price, tvInshop;
	private ImageView iv_plus, iv_minus;
	/**
	 * Shows the sum of amount over every ShopCart row, not the number of rows.
	 */
	private BadgeView badgeView;
	private TextView emptyView;
	private DataService<String> dataService;
	// 数据库对象
	private DbUtils dbUtils;
	protected List<Attribute> attributes;
	/**
	 * Null until the attribute response arrives, then rebuilt on each response. A non-empty list
	 * sends the cart and checkout buttons to the popup instead of writing rows directly.
	 */
	protected List<AttrCategory> AttrCategories;
	/**
	 * Built in the attribute callback whether or not any categories were parsed, unless parsing
	 * throws first.
	 */
	private BabyPopWindow popWindow;
	private TextView tvTotalPrice;
	private LinearLayout mStickyView;
	private View mPlaceholderView;
	private ObservableScrollView mObservableScrollView;
	private LinearLayout layOuttotalPrice;
	private RelativeLayout amount;
	/**
	 * Name of the launching screen from the intent extras. It decides whether the shop link is
	 * shown and where doBackEvent returns to.
	 */
	private String activity;
	LoaddingDialog loaddingTimeoutUtil;
	private String goods_id;
	/**商品数量*/
	private int goodMount=1;
	final static int accountType=-1;
	private int j=0;
	/**
	 * Intent extras, set in initView and read again by initData, so initView must run first.
	 */
	private Bundle bundle;
	public ScrollView scrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// If initView or setListener throws, the catch below still calls initData so the product
		// request is made. If initData itself threw, it is called a second time.
		super.onCreate(savedInstanceState);
		try {
			// 设置显示视图
			setContentView(R.layout.activity_good_detial);
			// The database handle must exist before onResume and the network callbacks, which all
			// query cart rows through it.
			dbUtils = DbUtils.create(this);
			AppManager.getAppManager().addActivity(this);
			initView();
			setListener();
			initData();

		} catch (Exception e) {
			e.printStackTrace();
			initData();
		}
	}

	/**
	 * 初始视图
	 */
	public void initView() {
		llGoodDetail = (LinearLayout) findViewById(R.id.llGoodDetail);
		scrollView=(ScrollView) findViewById(R.id.scrollView);
		llCommont = (LinearLayout) findViewById(R.id.llCommont);
		orginalPrice = (TextView) findViewById(R.id.orginalPrice);
		pager = (ViewPager) findViewById(R.id.pager);
		tvGoodName = (TextView) findViewById(R.id.tvGoodName);
		fanhui = (ImageView) findViewById(R.id.fanhui);
		shopcart = (Button) findViewById(R.id.shopcart);
		btnAccount = (Button) findViewById(R.id.btnAccount);
		amount = (RelativeLayout) findViewById(R.id.amount);
		tvBottomLineCommont = (TextView) findViewById(R.id.tvBottomLineCommont);
		tvBottomLineDetail = (TextView) findViewById(R.id.tvBottomLineDetail);
		btnshopcart = (ImageView) findViewById(R.id.btnshopcart);
		iv_plus = (ImageView) findViewById(R.id.iv_plus);
		iv_minus = (ImageView) findViewById(R.id.iv_minus);
		tv_goid = (TextView) findViewById(R.id.tv_goid);
		price = (TextView) findViewById(R.id.price);
		tvInshop = (TextView) findViewById(R.id.tvInshop);
		emptyView = (TextView) findViewById(R.id.emptyView);
		tvTotalPrice = (TextView) findViewById(R.id.tvTotalPrice);
		mStickyView = (LinearLayout) findViewById(R.id.sticky);
		layOuttotalPrice = (LinearLayout) findViewById(R.id.layOuttotalPrice);
		mPlaceholderView = findViewById(R.id.placeholder);
		mObservableScrollView = (ObservableScrollView) findViewById(R.id.scrollView);
		// Routes scroll positions to onScrollChanged so the sticky bar can follow the scroll.
		mObservableScrollView.setCallbacks(this);
		// Assumes the launching intent carries extras. The activity key may be missing, which the
		// null checks below allow for.
		bundle = getIntent().getExtras();
		activity = bundle.getString("activity");
         
		// Re-applies the sticky position after every layout pass, because the placeholder's top
		// can move when content loads without any scroll event.
		mObservableScrollView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						onScrollChanged(mObservableScrollView.getScrollY());
					}
				});
		// The link to the shop page is shown only when the caller identified itself as
		// "SaleActivity".
		if (activity != null && activity.equals("SaleActivity")) {
			tvInshop.setVisibility(View.VISIBLE);
		} else {
			tvInshop.setVisibility(View.GONE);
		}
		// The badge starts at "0". onResume and the product callback replace it with the real
		// total.
		badgeView = new BadgeView(this, btnshopcart);
		badgeView.setText("0");
		badgeView.setBadgePosition(2);
		badgeView.show();

	}
	/**加载图片展示列表*/
	public void loadPicGallery(String goods_id){
		// Sends goods_id to the gallery endpoint. The JSON reply goes to DataCallBack, which fills
		// the image pager.
		Map<String, String> map = new HashMap<String, String>();
		map.put("goods_id", goods_id);
		dataService = new DataService<String>(new DataCallBack());
		dataService
				.getData(
						"http://203.0.113.10:81/beiqi/app/index.php/Admin/category/get_goodsGallery",
						new AQuery(GoodDetailActivity.this), map);

	}

	/**
	 * 添加事件监听器
	 */
	public void setListener() {
		// Every clickable control shares onClick, which dispatches on the view id.
		llGoodDetail.setOnClickListener(this);
		llCommont.setOnClickListener(this);

		shopcart.setOnClickListener(this);
		btnAccount.setOnClickListener(this);
		btnshopcart.setOnClickListener(this);
		iv_plus.setOnClickListener(this);
		iv_minus.setOnClickListener(this);
		fanhui.setOnClickListener(this);
		tvInshop.setOnClickListener(this);

	}

	/**
	 * 切换当前按钮的可用状态
	 * 
	 * @param v
	 */
	public void setButton(View v) {

		// Re-enables the previously disabled view unless it is the same view, then disables v so
		// the current choice can't be clicked again.
		if ((currentView != null) && (currentView.getId() != v.getId())) {

			currentView.setEnabled(true);

		}

		v.setEnabled(false);

		currentView = v;

	}

	@Override
	public void onClick(final View v) {
		// Each case handles one control. The add-to-cart and checkout cases may stop at the
		// attribute popup and leave the rest to onClickOKPop.
		switch (v.getId()) {
		// 返回事件
		case R.id.fanhui:
			doBackEvent();
			break;
		// 店铺
		case R.id.tvInshop:
			// Opens the shop page for the product's shop_id and finishes this screen, so going
			// back from the shop does not return here.
			Intent tvInshop = new Intent();
			tvInshop.setClass(this,InshopInfoActivity.class);
			Bundle bundle2=new Bundle();
			bundle2.putString("shop_id", product.getShop_id());
			tvInshop.putExtras(bundle2);
			startActivity(tvInshop);
			finish();
			break;
		// 加号
		case R.id.iv_plus:
			// Reads the quantity back from the text rather than goodMount, so a count set from the
			// popup is respected. Example: "2" with price "19.5" becomes "3" with total "58.5".
			goodMount =Integer.parseInt(tv_goid.getText().toString());
			goodMount++;
			tv_goid.setText(goodMount +"");
			tvTotalPrice.setText((goodMount)
					* Double.parseDouble(price.getText().toString()) + "");
			break;
		// 减号
		case R.id.iv_minus:

			// The count never goes below 1. Example: "1" stays "1" and the total is recomputed
			// from it. Unlike the plus case, this also makes the total-price row visible.
			goodMount = Integer.parseInt(tv_goid.getText().toString());
			if (goodMount>1) {
				goodMount--;
			} 
			 
			tv_goid.setText(goodMount + "");
			layOuttotalPrice.setVisibility(View.VISIBLE);
			tvTotalPrice.setText((goodMount)
					* Double.parseDouble(price.getText().toString()) + "");

			break;
		// 商品详情
		case R.id.llGoodDetail:

			// Swaps the content area to the detail fragment, passing product as a serializable
			// argument. The product callback clicks this tab itself, so product is normally set by
			// then.
			tvBottomLineCommont.setVisibility(View.GONE);
			tvBottomLineDetail.setVisibility(View.VISIBLE);
			FragmentManager fmGoodDetail = GoodDetailActivity.this.getSupportFragmentManager();
			FragmentTransaction bt = fmGoodDetail.beginTransaction();
			FragmentGoodDetail fragmentGoodDetail = new FragmentGoodDetail();
			Bundle bundle = new Bundle();
			bundle.putSerializable("product", product);
			fragmentGoodDetail.setArguments(bundle);
			bt.replace(R.id.flContent, fragmentGoodDetail, "GoodDetailActivity");
			bt.commit();
			
			break;
		// 商品评论
		case R.id.llCommont:
			// Same swap as the detail tab, but with the comment fragment and the underline moved
			// to the comment tab.
			tvBottomLineCommont.setVisibility(View.VISIBLE);
			tvBottomLineDetail.setVisibility(View.GONE);
			FragmentManager fmGoodArgument = GoodDetailActivity.this.getSupportFragmentManager();
			FragmentTransaction btGoodArgument = fmGoodArgument.beginTransaction();
			Bundle bundleComment = new Bundle();			
            FragmentComment fragmentGoodComment=new FragmentComment();
            bundleComment.putSerializable("product", product);
            fragmentGoodComment.setArguments(bundleComment);
            btGoodArgument.replace(R.id.flContent, fragmentGoodComment, "GoodDetailActivity");
            btGoodArgument.commit();
             break;
		// 查看购物车
		case R.id.btnshopcart:

			// An empty "user" preference, which is also what a missing key returns, counts as
			// logged out and opens the validation screen.
			if(getPreferenceString("user").equals("")){
				Bundle loginBundle=new Bundle();
				loginBundle.putString("activity", "GoodDetailActivity");
				Intent loginIntent=new Intent(GoodDetailActivity.this,
						ValidateActivity.class);
				loginIntent.putExtras(loginBundle);
				startActivity(loginIntent);
			}else{
			try {
				// Opens the home screen on menu 2 only when the cart has at least one row. It
				// first stores a shopCart marker and this goods id in preferences, then finishes
				// this screen.
				if ((long) dbUtils.count(ShopCart.class) > 0) {
					Bundle bundle1 = new Bundle();
					bundle1.putInt("menu", 2);
					Intent intent = new Intent();
					intent.putExtras(bundle1);
					intent.setClass(this, HomeActivity.class);
					savePreferenceString("shopCart", "shopCart");
					savePreferenceString("goodDetailGoodId", goods_id);
					startActivity(intent);
					finish();
				} else {
					// Shows a toast instead of navigating when the cart table is empty.
					T.show(this, "\u8d2d\u7269\u8f66\u4e3a\u7a7a,\u8bf7\u6dfb\u52a0\u5546\u54c1", 0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			}
			break;
		// 去结算
		case R.id.btnAccount:

				// An is_buy value of "0" blocks checkout with a toast before anything is stored.
				if(product.getIs_buy().equals("0")){
					T.show(this, "\u5e97\u94fa\u8fd8\u672a\u5f00\u4e1a", 0);
			     return;
			    }	
                 
				// accountType "0" marks this as checkout, so onClickOKPop takes its checkout
				// branch if the popup is used.
				savePreferenceString("shop_id", product.getShop_id());
				savePreferenceString("good_id", product.getGoods_id());
				savePreferenceString("accountType", "0");
				try {
					// Being logged in here means a local BeiqiUsers row exists whose user_id
					// matches the stored user preference.
					BeiqiUsers users=dbUtils.findFirst(Selector.from(BeiqiUsers.class).where(
							WhereBuilder.b("user_id", "=", getPreferenceString("user"))));
					
					 if (users== null) {
						Bundle bundle1=new Bundle();
						bundle1.putString("activity", "GoodDetailActivity");
						Intent intent1=new Intent(GoodDetailActivity.this,
								ValidateActivity.class);
						intent1.putExtras(bundle1);
						startActivity(intent1);
						 
					}
					else{

						// With attributes, only the popup opens. Pricing, cart rows and navigation
						// happen in onClickOKPop once the user confirms.
						if (AttrCategories != null && AttrCategories.size() > 0) {
							popWindow.showAsDropDown(v);
						} else {
				             // Without attributes, the stored attr is cleared so later screens
				             // don't see a leftover selection.
				             savePreferenceString("attr", "");
				             DecimalFormat df = new DecimalFormat("#0.00");
							List<ShopCart> list = dbUtils.findAll(Selector
									.from(ShopCart.class).where(
											WhereBuilder.b("goods_id", "=",
													product.getGoods_id())));

							if (list != null && list.size() > 0) {
								 
								double totalPriceOrginal = 0;
								int totalAmount=0;
								double totalPrice=0;
								for (int i = 0; i < list.size(); i++) {
									 
									// Each existing row's amount is overwritten with the current
									// quantity, not added to, and saved. Totals use the row
									// prices. Example: one row with price 10, original 12 and
									// quantity 3 gives a total of 30, an original total of 36 and
									// spare "6.00".
									list.get(i).setAmount(
											Integer.parseInt(tv_goid.getText()
													.toString()));
									dbUtils.update(list.get(i));
									totalAmount+=list.get(i).getAmount();
									double price =list.get(i).getPrice();
									totalPrice+=	list.get(i).getAmount()
											   * price;
									double orginalPrice=  list.get(i).getOrginalPrice();
									totalPriceOrginal+=	list.get(i).getAmount()
											   * orginalPrice;
									 
									 
								}
								Bundle bundleGooDetail = new Bundle();
								bundleGooDetail.putString("activity",
										"GoodDetailActivity");
								// "#0.00" always gives two decimals, so 30 becomes "30.00".
								bundleGooDetail.putString("totalprice", String.valueOf(df.format(totalPrice)));
								bundleGooDetail.putString("spare",
										String.valueOf(df.format((totalPriceOrginal-totalPrice))));
								
								// Under the accountType key, the checkout screen receives the
								// goods id rather than "0" or "1".
								bundleGooDetail.putString("accountType", product.getGoods_id());
								Intent accountIntent = new Intent();
								accountIntent.putExtras(bundleGooDetail);
								accountIntent
										.setClass(
												GoodDetailActivity.this,
												com.dalrevex.beiqi.activities.AccountCenterActivity.class);
								startActivity(accountIntent);
								
							} else {
								// With no row for this goods id, the lookup is repeated and, if it
								// still finds nothing, a shop row and a cart row are created
								// before going to checkout.
								double totalPrice = 0;
											ShopCart t = dbUtils
													.findFirst(Selector
															.from(ShopCart.class)
															.where(WhereBuilder
																	.b("goods_id",
																			"=",
																			product.getGoods_id())));
											if (t == null) {
												// 保存店铺到店铺信息表
												ShopInfoId shopId = dbUtils
														.findFirst(Selector
																.from(ShopInfoId.class)
																.where(WhereBuilder
																		.b("shop_id",
																				"=",
																				product.getShop_id())));
												// One ShopInfoId row per shop_id: it is saved only
												// when none exists yet.
												if (shopId == null) {
													dbUtils.save(new ShopInfoId(
															product.getShop_id(),
															product.getShop_nick(),
															product.getShop_shipping()));
												}
												// The prices are parsed from product strings and the
												// quantity from tv_goid. A non-numeric value throws,
												// and the silent catch below then ends the handler
												// with no row saved and no navigation.
												ShopCart shopCart = new ShopCart(
														product.getGoods_img(),
														product.getGoods_name(),
														Double.parseDouble(product
																.getMarket_price()),
														Double.parseDouble(product
																.getShop_price()),
														Integer.parseInt(tv_goid
																.getText()
																.toString()),
														product.getGoods_id(),
														product.getCat_id(), "",
														"",
														product.getGoods_sn(),
														"", "",
														Double.parseDouble(product
																.getShop_price())
																* Integer.parseInt(tv_goid
																		.getText()
																		.toString()),
														"",
														product.getShop_shipping(),
														"", "",
														product.getShop_shipping(),product.getShop_id(),product.getIs_promote());
												dbUtils.save(shopCart);

												// The saved row is read back, and the checkout total
												// is summed from it as price × amount.
												List<ShopCart> ss = dbUtils
														.findAll(Selector
																.from(ShopCart.class)
																.where(WhereBuilder
																		.b("goods_id",
																				"=",
																				product.getGoods_id())));
												int totalAmount=0;
												if (ss != null && ss.size() > 0) {
													for (int i = 0; i < ss
															.size(); i++) {
														totalAmount+=ss.get(i).getAmount();
														double price =ss.get(i).getPrice();
														totalPrice+=	ss.get(i).getAmount()
																   * price;
													}
												}
												// This path tags the caller as "ComboActivity" and
												// sends an empty spare value, unlike the branch for
												// existing rows.
												Bundle bundleGooDetail = new Bundle();
												bundleGooDetail.putString("activity",
														"ComboActivity");
												bundleGooDetail.putString(
														"totalprice",
														String.valueOf(df.format(totalPrice)));
												bundleGooDetail.putString("spare", "");
												bundleGooDetail.putString("accountType", product.getGoods_id());
												Intent intent = new Intent();
												intent.putExtras(bundleGooDetail);
												intent.setClass(
														GoodDetailActivity.this,
														com.dalrevex.beiqi.activities.AccountCenterActivity.class);

												startActivity(intent);
											}

							}

						}
					}
				} catch (Exception e) {
				}
			break;

		// 加入到购物车
		case R.id.shopcart:
			// Adding to the cart uses the same is_buy check as checkout.
			if(product.getIs_buy().equals("0")){
				T.show(this, "\u5e97\u94fa\u8fd8\u672a\u5f00\u4e1a", 0);
		     return;
		    }	
			// accountType "1" makes onClickOKPop add to the cart instead of going to checkout.
			savePreferenceString("accountType", "1");
			// 存在自定义属性时弹出属性选择窗口
			 if (AttrCategories != null && AttrCategories.size() > 0) {
				 popWindow.showAsDropDown(v);
			 }
			 else{
				 
			// popWindow can exist even with no categories, so its count is kept in step with the
			// visible quantity.
			int tempAmount = Integer.parseInt(tv_goid.getText().toString());
			if (popWindow != null) popWindow.setGoodMount(tempAmount);

			try {
				// 防止添加重复商品
				ShopCart t = dbUtils.findFirst(Selector.from(ShopCart.class)
						.where(WhereBuilder.b("goods_id",
								"=", product.getGoods_id())));
				if (t == null) {
					// 保存店铺到店铺信息表
					ShopInfoId shopId = dbUtils
							.findFirst(Selector
									.from(ShopInfoId.class)
									.where(WhereBuilder
											.b("shop_id", "=",
													product.getShop_id())));
					if (shopId == null) {
						dbUtils.save(new ShopInfoId(product
								.getShop_id(), product
								.getShop_nick(), product
								.getShop_shipping()));
					}

					ShopCart shopCart = new ShopCart(
							product.getGoods_img(), product
									.getGoods_name(), Double
									.parseDouble(product
											.getMarket_price()),
							Double.parseDouble(product
									.getShop_price()),
							Integer.parseInt(tv_goid.getText().toString()),
							product.getGoods_id(), product
									.getCat_id(), "", "", product
									.getGoods_sn(), "", "",
							Double.parseDouble(product
									.getShop_price())
									* Integer.parseInt(tv_goid.getText().toString()), "",
									product.getShop_shipping(), "", "",
									product.getShop_shipping(),product.getShop_id(),product.getIs_promote());
					dbUtils.save(shopCart);

				}

				else {
					// An existing row grows by the visible quantity, and only the amount column is
					// written. Example: amount 2 plus "3" gives 5.
					t.setAmount(t.getAmount() + Integer.parseInt(tv_goid.getText().toString()));
					dbUtils.update(t, new String[] { "amount" });
				 

				}
				// The badge is recomputed from every cart row, so it also counts rows added from
				// other screens.
				List<ShopCart> list= dbUtils.findAll(ShopCart.class);
				int totalAmount=0;

				for (ShopCart ss : list) {
					totalAmount+=ss.getAmount();
				}

				badgeView.setText(totalAmount + "");

			} catch (Exception e) {
				e.printStackTrace();
			}
			 }
			// The broadcast is sent on every pass through this case, including when only the popup
			// was opened.
			Intent i = new Intent("com.dalrevex.amount");
			sendBroadcast(i);

			break;

		}

	}

	/**
	 * Relaunches the caller for three known caller names (the home screen with menu "0" for
	 * IndexActivity). Any other value just finishes.
	 */
	private void doBackEvent() {
		if (activity != null && activity.equals("searchActivity")) {
        Intent searchIntent=new Intent();
        searchIntent.setClass(this, SearchGoodsActivity.class);
        startActivity(searchIntent);
		} else if (activity != null
				&& activity.equals("InshopInfoActivity")) {
			Intent inshopInfo=new Intent();
			inshopInfo.setClass(this, InshopInfoActivity.class);
			startActivity(inshopInfo);
		}else if (activity != null
				&& activity.equals("IndexActivity")) {
			Bundle eBundle=new Bundle();
			eBundle.putString("menu", "0");
			Intent intnet=new Intent();
			intnet.putExtras(eBundle);
			intnet.setClass(this, HomeActivity.class);
			startActivity(intnet);
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		// The hardware back key follows the same route as the on-screen back button.
		doBackEvent();

	}

	/**
	 * 加载商品属性
	 * @param map
	 * @param product
	 */
	private void loadAttr(Map<String, String> map, final Product product) {

		// Posts the same goods_id params to the detail endpoint. The callback builds the attribute
		// categories and the popup.
		new AQuery(this).ajax("http://203.0.113.10:81/beiqi/app/index.php/Admin/category/get_goodsdetail", map,
				JSONObject.class, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {

						super.callback(url, object, status);
						try {
							// 结束进度条
							loaddingTimeoutUtil.hide();
							// 取消空显示
							emptyView.setVisibility(View.GONE);

							// Reset before parsing so an error or an unexpected status leaves an
							// empty list rather than stale categories.
							AttrCategories = new ArrayList<AttrCategory>();
							// Only status "1" is parsed. Each element of info gives one category:
							// its name, plus its infos string decoded by Gson into a
							// List<Attribute>.
							if (object != null && object.getString("status").equals("1")) {
								if (object != null) {
									JSONArray jsonArray = object
											.getJSONArray("info");
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObject = (JSONObject) jsonArray
												.get(i);
										String name = jsonObject
												.getString("name");

										// Overwritten for each category, so after the loop it
										// holds only the last category's list.
										attributes = new Gson()
												.fromJson(
														jsonObject
																.getString("infos"),
														new TypeToken<List<Attribute>>() {
														}.getType());

										AttrCategory tempAttrCategory = new AttrCategory();
										tempAttrCategory
												.setAttrCategory(name);
										tempAttrCategory
												.setAttributes(attributes);
										AttrCategories.add(tempAttrCategory);

									}
									popWindow = new BabyPopWindow(
											GoodDetailActivity.this,
											AttrCategories, product);
									popWindow
											.setOnItemClickListener(GoodDetailActivity.this);
								}

							} else {
								// On any other status the popup is still built, with an empty
								// list, so popWindow is non-null for the add-to-cart handler.
								popWindow = new BabyPopWindow(
										GoodDetailActivity.this,
										AttrCategories, product);
								popWindow
										.setOnItemClickListener(GoodDetailActivity.this);
							}
							// When there are attributes, the inline quantity controls are hidden
							// and the quantity is chosen in the popup.
							if(!AttrCategories.isEmpty()){
								amount.setVisibility(View.GONE);
							}

						} catch (Exception e) {
							

						}
					}

				});
	}

	/**
	 * The loading dialog shown here is hidden on a network error, on an empty reply, or by the
	 * attribute callback after a successful product load.
	 */
	public void initData() {
		// 开启进度条
		loaddingTimeoutUtil = new LoaddingDialog(this);
		loaddingTimeoutUtil.show();

		final Map<String, String> params = new HashMap<String, String>();

		// goods_id is also kept in a field, because the cart button stores it in preferences.
		goods_id = bundle.getString("goods_id");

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
					public void callback(List<Product> list) {

					}

					@Override
					public void callback(Product product) {
						// Stores the product, then starts the gallery and attribute requests. Both
						// are asynchronous, so their callbacks can arrive in either order. After
						// the labels and badge are set, the detail tab is clicked programmatically
						// so the detail fragment opens with the loaded product.
						GoodDetailActivity.this.product = product;
						try {
							loadPicGallery(goods_id);
							loadAttr(params, product);
							tvGoodName.setText(product.getGoods_name());
							price.setText(product.getShop_price());
							// The strikethrough spans the whole market-price string, from index 0
							// to its length.
							SpannableString msp = new SpannableString(product
									.getMarket_price());
							msp.setSpan(
									new StrikethroughSpan(),
									0, product.getMarket_price().length(),
									Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

							orginalPrice.setText(msp);
							// Both branches set the badge to the summed amounts of all rows.
							// Example: rows with amounts 2 and 1 show "3". Only the else branch
							// checks the list for null.
							ShopCart t = dbUtils.findFirst(Selector
									.from(ShopCart.class)
									.where(WhereBuilder
											.b("goods_id", "=",
													GoodDetailActivity.this.product
															.getGoods_id())));
							int count=0;
							List<ShopCart> list= dbUtils.findAll(ShopCart.class);
							if (t != null) {

								for (ShopCart s : list) {
									count+=s.getAmount();
								}

								badgeView.setText(count + "");
							} else {

								int i=0;
								if(list!=null){
									for (ShopCart s : list) {
									i+=s.getAmount();
								}
								}
								
								badgeView.setText(i + "");
							}
							// An empty badge text is replaced with "0", and any exception above
							// also leaves the badge at "0".
							if(badgeView.getText().toString().equals("")){
								badgeView.setText(0+"");
							}
						} catch (Exception e) {
							badgeView.setText(0+"");
						}
						//刷新数据后默认选中商品详情
						llGoodDetail.performClick();
					}
				});
		// The reply is parsed by GoodDetailService and delivered to the DataPaseCallBack above.
		goodDetailService.getSingleShopBeans(
				"http://203.0.113.10:81/beiqi/app/index.php/Admin/Company/get_goodsDetaileById",
				new AQuery(this), params);

	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public Product getProduct() {
		return product;
	}

	@Override
	public void onClickOKPop(String attrSb, String price) {

		if (attrSb.equals("")) {
			attrSb = "";
		}
		// Stored so later screens can read the chosen attributes.
		savePreferenceString("attr", attrSb);
		try {
			
			if(getPreferenceString("accountType").equals("1")){
				// The displayed price and quantity are replaced with the popup's values before any
				// row is written.
				this.price.setText(price);
				// 根据弹窗中选择的数量重置商品数量
				tv_goid.setText(popWindow.getGoodMount()+"");
				
				// Matching on both goods_id and attr makes each attribute combination a separate
				// cart row.
				ShopCart t = dbUtils.findFirst(Selector.from(ShopCart.class)
						.where(WhereBuilder
								.b("goods_id", "=", product.getGoods_id())
						.and("attr", "=", attrSb)));
				if (t == null) {
					// 保存店铺到店铺信息表
					ShopInfoId shopId = dbUtils.findFirst(Selector
							.from(ShopInfoId.class).where(
									WhereBuilder.b("shop_id", "=", product
											.getShop_id())));
					if (shopId == null) {
						dbUtils.save(new ShopInfoId(product.getShop_id(),
								product.getShop_nick(), product
										.getShop_shipping()));
					}

					// A new row takes the popup price and popup count. The total argument is the
					// shop price × 1, not price × count.
					ShopCart shopCart = new ShopCart(product.getGoods_img(),
							product.getGoods_name(), Double
									.parseDouble(product.getMarket_price()),
							Double.parseDouble(price),
							popWindow.getGoodMount(), product.getGoods_id(),
							product.getCat_id(), "", "", product.getGoods_sn(),
							"", "", Double.parseDouble(product.getShop_price())
									* Integer.parseInt("1"), attrSb,
							product.getShop_shipping(), "", "", product
									.getShop_shipping(),product.getShop_id(),product.getIs_promote());
					dbUtils.save(shopCart);

				}

				else {
					// tv_goid was just set from the popup, so the existing row grows by the popup
					// count.
					t.setAmount(t.getAmount() + Integer.parseInt(tv_goid.getText().toString()));
					dbUtils.update(t, new String[] { "amount" });
					
				}
				// The badge is refreshed as the sum of all cart row amounts.
				List<ShopCart> list= dbUtils.findAll(ShopCart.class);
				int totalAmount=0;
				try {
					for (ShopCart ss : list) {
						totalAmount+=ss.getAmount();
					}

					badgeView.setText(totalAmount + "");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else{
				DecimalFormat df = new DecimalFormat("#0.00");
				dbUtils.findAll(Selector
				.from(ShopInfoId.class).where(
						WhereBuilder.b("shop_id", "=", getPreferenceString("shop_id"))));
				double totalPrice = 0;
				// In checkout mode, rows are matched on goods_id and attr, the same way as in cart
				// mode.
				ShopCart t = dbUtils.findFirst(Selector.from(ShopCart.class)
						.where(WhereBuilder
								.b("goods_id", "=", product.getGoods_id())
						.and("attr", "=", attrSb)));
				if (t == null) {
					// 保存店铺到店铺信息表
					ShopInfoId shopId = dbUtils.findFirst(Selector
							.from(ShopInfoId.class).where(
									WhereBuilder.b("shop_id", "=", product
											.getShop_id())));
					if (shopId == null) {
						dbUtils.save(new ShopInfoId(product.getShop_id(),
								product.getShop_nick(), product
										.getShop_shipping()));
					}
					
					ShopCart shopCart = new ShopCart(product.getGoods_img(),
							product.getGoods_name(), Double
									.parseDouble(product.getMarket_price()),
							Double.parseDouble(price),
							popWindow.getGoodMount(), product.getGoods_id(),
							product.getCat_id(), "", "", product.getGoods_sn(),
							"", "", Double.parseDouble(product.getShop_price())
									* Integer.parseInt("1"), attrSb,
							product.getShop_shipping(), "", "", product
									.getShop_shipping(),product.getShop_id(),product.getIs_promote());
					// The saved row is read back to total price × amount. Example: price "25" with
					// a count of 2 gives totalprice "50.00" and spare "0".
					dbUtils.save(shopCart);
					List<ShopCart> ss = dbUtils.findAll(Selector
							.from(ShopCart.class).where(
									WhereBuilder
									.b("goods_id","=",product.getGoods_id()).
									and("attr", "=", attrSb)));
				 
					int totalAmount=0;
					if (ss != null && ss.size() > 0) {
						for (int i = 0; i < ss.size(); i++) {
							
							totalAmount+=ss.get(i).getAmount();
							totalPrice += ss.get(i).getPrice()
									  *ss.get(i).getAmount();

							 
						}

					}
					Bundle bGooDetail = new Bundle();
					bGooDetail.putString("activity", "GoodDetailActivity");
					bGooDetail.putString("totalprice", String.valueOf(df.format(totalPrice)));
					bGooDetail.putString("spare",
							"0");
					
					bGooDetail.putString("accountType",  product.getGoods_id());
					Intent accountIntent = new Intent();
					accountIntent.putExtras(bGooDetail);
					 
					accountIntent
							.setClass(
									GoodDetailActivity.this,
									com.dalrevex.beiqi.activities.AccountCenterActivity.class);
					
					
					startActivity(accountIntent);
					// This screen finishes after opening checkout, unlike the no-attribute
					// checkout path.
					finish();
				}
				   
				else{
					// Existing rows get the attribute, the popup price and an amount. The second
					// setAmount call means the popup count is the one saved.
					List<ShopCart> list =dbUtils.findAll(Selector.from(ShopCart.class)
							.where(WhereBuilder.b("goods_id",
									"=", product.getGoods_id()).and("attr","=",attrSb)));
					double totalPriceOrginal = 0;
					
					if(list!=null && list.size()>0){
					 
						for(int i=0;i<list.size();i++ ){
							list.get(i).setAmount(Integer.parseInt(tv_goid.getText().toString()));
							list.get(i).setAttr(attrSb);
							list.get(i).setPrice( Double.parseDouble(price));
							list.get(i).setAmount(popWindow.getGoodMount());
							dbUtils.update(list.get(i));
							// Example: price 25, original price 30, count 2 gives a total of 50
							// and spare "10.00".
							totalPrice += list.get(i).getPrice() *list.get(i).getAmount();

							totalPriceOrginal+= list.get(i).getOrginalPrice()
									*list.get(i).getAmount();
						}
					
						Bundle bGooDetail = new Bundle();
						bGooDetail.putString("activity", "GoodDetailActivity");
						bGooDetail.putString("totalprice", String.valueOf(df.format(totalPrice)));
						bGooDetail.putString("spare",
								String.valueOf(df.format((totalPriceOrginal-totalPrice))));
						
						bGooDetail.putString("accountType",  product.getGoods_id());
						Intent accountIntent = new Intent();
						accountIntent.putExtras(bGooDetail);
						 
						accountIntent
								.setClass(
										GoodDetailActivity.this,
										com.dalrevex.beiqi.activities.AccountCenterActivity.class);
						
						
						startActivity(accountIntent);
						finish();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cancelling the popup changes nothing here.
	 */
	@Override
	public void onClickCancel() {

	}

	@Override
	protected void onResume() {
		// Runs on every return to this screen: every shop's youhou field is reset, then the badge
		// is recomputed from all cart rows, so changes made on other screens show up.
		super.onResume();
		reSetVoucher();
		try {
			
			List<ShopCart> list= dbUtils.findAll(ShopCart.class);
			int totalAmount=0;
			if(list!=null){
				for (ShopCart ss : list) {
					totalAmount+=ss.getAmount();
				}

				badgeView.setText(totalAmount + "");
			}
			else{
				badgeView.setText("0");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取消所有优惠
	 */
	private void reSetVoucher() {
		// Sets youhou to "0.00" on every ShopInfoId row and saves each one separately. A failure
		// part way through leaves the earlier rows already updated.
		try {
			List<ShopInfoId> shopInfoIds=dbUtils.findAll(ShopInfoId.class);
			if(null!=shopInfoIds){
				for (int i = 0; i < shopInfoIds.size(); i++) {
					ShopInfoId sii=shopInfoIds.get(i);
					sii.setYouhou("0.00");
					dbUtils.update(sii);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	// 读取保存的数据
	public String getPreferenceString(String key) {
		// A missing key returns "", which the login checks in onClick rely on.
		SharedPreferences preferences = getSharedPreferences("userinfo_pref",
				MODE_PRIVATE);
		return preferences.getString(key, "");
	}

	@SuppressLint("NewApi")
	@Override
	public void onScrollChanged(int scrollY) {

		// The sticky bar is moved to whichever is larger, the placeholder's top or the scroll
		// offset. Example: with the top at 400, scrollY 100 leaves it at 400 and scrollY 600 moves
		// it to 600, pinning it to the top edge.
		mStickyView.setTranslationY(Math.max(mPlaceholderView.getTop(), scrollY));
	}

	/**
	 * Motion events from the scroll view need no handling here.
	 */
	@Override
	public void onDownMotionEvent() {
	}

	@Override
	public void onUpOrCancelMotionEvent() {
	}

	
	@Override
	protected void onStop() {
		super.onStop();
	}

	// 保存数据
	public void savePreferenceString(String key, String value) {
		// Uses the same preferences file as getPreferenceString.
		SharedPreferences preferences = getSharedPreferences("userinfo_pref",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		// commit writes synchronously, so a value stored before opening the popup can be read as
		// soon as onClickOKPop runs.
		editor.commit();
	}
	/**
	 * Runs when the gallery request returns, which can only happen after the product callback, so
	 * product is already set.
	 */
	class DataCallBack extends AbsDataCallBack{

		@Override
		public void callBack(JSONObject jsonObject) {
			super.callBack(jsonObject);
			pictureGallery = new PictureGallery();
			List<GoodsGallery>gallery=pictureGallery.dataPase(jsonObject);
			
			// With no gallery images, one entry made from the product's main image is used, so the
			// pager never gets an empty list.
			if(gallery.size()>0){
				pager.setAdapter(new GoodsGalleryAdapter(
						GoodDetailActivity.this, gallery));
				
			}else{
				// 没有图集时用商品主图代替
				GoodsGallery goodsGallery=new GoodsGallery();
				goodsGallery.setImg_url(product.getGoods_img());
				gallery.add(goodsGallery);
				pager.setAdapter(new GoodsGalleryAdapter(
						GoodDetailActivity.this, gallery));
			}
			
		}}
}
