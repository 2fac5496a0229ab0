/*
 * Hosts a shop's goods fragment beside a drawer that lists the shop's categories. initView reads
 * shop_id and the caller name from the intent, passes both to the fragment, and loads the
 * categories, whose reply fills the drawer list. Choosing a category, or the header row for all
 * goods, sends a broadcast carrying cat_id and cat_name. The drawer views sit in static fields
 * shared by every instance. onResume points them at this instance, and onDestroy clears them only
 * if they still point here.
 */
package com.dalrevex.beiqi.activities;

import android.annotation.TargetApi;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.adapter.BrandAdapter;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.bean.shopEntity.ShopGoodsBrand;
import com.dalrevex.beiqi.service.BrandService;
import com.dalrevex.beiqi.service.DataPaseCallBack;
import com.dalrevex.fragment.InShopFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class InshopInfoActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * shop_id falls back to the fixed default when the intent has no shop_id extra; activity stays
	 * empty when no caller name is passed.
	 */
	private String shop_id = "6", activity = "";
	private Map<String, String> params;
	private ArrayList<ShopGoodsBrand> shopGoodsBrands;
	public static ListView mDrawerList;
	public static DrawerLayout mDrawerLayout;
	private InShopFragment inShopFragment;
	private Bundle bundle;
	protected String skinImage;
	
	private ItemClickCallBack callBack;
	
	public void setCallBack(ItemClickCallBack callBack){
		this.callBack = callBack;
	}
	
	public ItemClickCallBack getCallBack(){
		return callBack;
	}
	
	public interface ItemClickCallBack{
		public void onItemClickCallBack(String catId,String name);
	}
	

	@Override
	public void initView() {
		setContentView(R.layout.activity_inshop_info);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);

		View headView = LayoutInflater.from(this).inflate(
				R.layout.item_brend_category_headview, null);
		// The header is added as not selectable, so its own click listener, not onItemClick, sends
		// the all-goods broadcast with cat_id 0.
		headView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				Intent intent = new Intent("com.dalrevex.beiqi.category");
				bundle.putString("cat_id", "0");
				bundle.putString("cat_name", "全部宝贝");
				intent.putExtras(bundle);
				sendBroadcast(intent);
			}
		});
		mDrawerList.addHeaderView(headView, null, false);
		// Has to run before the fragment arguments are built, since it sets shop_id from the
		// extras.
		initData();
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.getString("activity") != null) {
			activity = extras.getString("activity");
		}
		inShopFragment = new InShopFragment();
		FragmentManager fm = getFragmentManager();
		Bundle bundle = new Bundle();
		bundle.putString("activity", activity);
		bundle.putString("shop_id", shop_id);
		inShopFragment.setArguments(bundle);

		fm.beginTransaction().replace(R.id.content_frame, inShopFragment)
				.commit();
		mDrawerLayout.closeDrawer(mDrawerList);
		loadBrand();

	}

	private void initData() {
		bundle = getIntent().getExtras();
		if (bundle != null && (bundle.getString("shop_id") != null)) {
			shop_id = bundle.getString("shop_id");
		}
		params = new HashMap<String, String>();
		params.put("shop_id", shop_id);
	}

	public void loadBrand() {
		BrandService brandService = new BrandService(
				new DataPaseCallBack<ShopGoodsBrand>() {

					@Override
					public void netError() {

					}

					@Override
					public void empty() {

					}

					@Override
					public void callback(List<ShopGoodsBrand> list) {
						// Kept so onItemClick can map a clicked row back to its category.
						shopGoodsBrands = (ArrayList<ShopGoodsBrand>) list;
						// The static list is null once its owning page has been destroyed, so a
						// late reply is dropped.
						if (mDrawerList == null) {
							return;
						}
						mDrawerList.setAdapter(new BrandAdapter(
								shopGoodsBrands, InshopInfoActivity.this));

					}

					@Override
					public void callback(ShopGoodsBrand object) {

					}
				});
		brandService
				.getSingleShopBeans(
						"http://203.0.113.10:81/beiqi/app/index.php/Admin/Company/get_companyCategoryById",
						aq, params);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position 0 is the header view
		Bundle bundle = new Bundle();
		// The header occupies position 0, so position 1 maps to the first category, position 2 to
		// the second, and so on.
		bundle.putString("cat_id", shopGoodsBrands.get(position - 1)
				.getCat_id());
		bundle.putString("cat_name", shopGoodsBrands.get(position-1)
				.getCat_name());
		Intent intent = new Intent("com.dalrevex.beiqi.category");
		intent.putExtras(bundle);
		sendBroadcast(intent);
	}

	@Override
	public void setListener() {
		mDrawerList.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A shop page opened on top of this one points the shared drawer fields at its own views.
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
	}

	@Override
	protected void onDestroy() {
		// Cleared only while the field still refers to this instance's view, so a destroyed page
		// does not null the drawer of a page that took the fields over in onResume.
		if (mDrawerList != null && mDrawerList == findViewById(R.id.left_drawer)) {
			mDrawerList = null;
		}
		if (mDrawerLayout != null && mDrawerLayout == findViewById(R.id.drawer_layout)) {
			mDrawerLayout = null;
		}
		super.onDestroy();
	}

}
