/*
 * Shop category menu. It takes shop_id and shop_name from the launching intent, shows the name as
 * the title, and maps each category tile to a fixed cat_id that is sent to InshopInfoActivity. All
 * thirteen tiles share one MyClickListener that switches on the view id. The search field instead
 * opens ShopGoodMoreActivity with an empty cat_id and the shop name. Both targets receive shop_id
 * and the caller tag "ShopCategoryActivity". getData must run after findViewById, because it
 * writes to the title view.
 */
package com.dalrevex.beiqi.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.bean.shopEntity.ShopGoodsBrand;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
* @ClassName: ShopCategoryActivity
* @Description: 商家分类
 */
public class ShopCategoryActivity extends BaseActivity{
	
	private TextView search;
	private LinearLayout tongche;  
	private LinearLayout shenghuo;
	private LinearLayout xinaiqi;
	private LinearLayout wanju;
	private LinearLayout xiezi;
	private LinearLayout yifu;
	private LinearLayout naizui;
	private LinearLayout naiping;
	private LinearLayout zhiniaoku;
	private LinearLayout xihu;
	private LinearLayout fushi;
	private LinearLayout naifei;
	private LinearLayout other;
	private ImageView fanhui;
	private String shop_id;
	private String shop_name;
	private TextView title;
	private HashMap<String, String> params;
	private ArrayList<ShopGoodsBrand> shopGoodsBrands;
	@Override
	public void initView() {
		setContentView(R.layout.activity_shoop_category);
		findViewById();
		getData();
	}
	
	public void getData(){
		// Requires the launching intent to carry extras holding shop_id and shop_name; getExtras()
		// returning null would throw here.
		shop_id = getIntent().getExtras().getString("shop_id");
		shop_name = getIntent().getExtras().getString("shop_name");
		title.setText(shop_name);
		params = new HashMap<String,String>();
		params.put("shop_id",shop_id);	
	}

	private void findViewById() {
		title = (TextView) findViewById(R.id.title);
		search = (TextView) findViewById(R.id.search);//搜索
		other = (LinearLayout) findViewById(R.id.other);//其他
		fanhui = (ImageView) findViewById(R.id.fanhui);//返回
		tongche = (LinearLayout) findViewById(R.id.tongche);  
		shenghuo = (LinearLayout) findViewById(R.id.shenghuo);
		xinaiqi = (LinearLayout) findViewById(R.id.xinaiqi);
		wanju = (LinearLayout) findViewById(R.id.wanju);
		xiezi = (LinearLayout) findViewById(R.id.xiezi);
		yifu = (LinearLayout) findViewById(R.id.yifu);
		naizui = (LinearLayout) findViewById(R.id.naizui);
		naiping = (LinearLayout) findViewById(R.id.naiping);
		zhiniaoku = (LinearLayout) findViewById(R.id.zhiniaoku);
		xihu = (LinearLayout) findViewById(R.id.xihu);
		fushi = (LinearLayout) findViewById(R.id.fushi);
		naifei = (LinearLayout) findViewById(R.id.naifei);
	}

	@Override
	public void setListener() {
		// One listener instance serves all thirteen tiles, and the tile's view id selects the
		// category.
		MyClickListener myClickListener = new MyClickListener();
		fanhui.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// The back arrow only finishes this activity, returning to whichever screen
				// started it.
				ShopCategoryActivity.this.finish();
			}});
		other.setOnClickListener(myClickListener);
		tongche.setOnClickListener(myClickListener);
		shenghuo.setOnClickListener(myClickListener);
		xinaiqi.setOnClickListener(myClickListener);
		wanju.setOnClickListener(myClickListener);
		xiezi.setOnClickListener(myClickListener);
		yifu.setOnClickListener(myClickListener);
		naizui.setOnClickListener(myClickListener);
		naiping.setOnClickListener(myClickListener);
		zhiniaoku.setOnClickListener(myClickListener);
		xihu.setOnClickListener(myClickListener);
		fushi.setOnClickListener(myClickListener);
		naifei.setOnClickListener(myClickListener);
		
		search.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ShopCategoryActivity.this,ShopGoodMoreActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("shop_id",shop_id);
				// An empty cat_id is sent here, whereas the tiles send a fixed id.
				bundle.putString("cat_id","");
				// Only the search path passes the shop name, and it uses the key "shopName".
				bundle.putString("shopName",shop_name);
				bundle.putString("activity","ShopCategoryActivity");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
	}
	
	class MyClickListener implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(ShopCategoryActivity.this,InshopInfoActivity.class);
			// Stays empty for any view id not listed in the switch, and is sent as it stands.
			String cat_id = "";
			switch(arg0.getId()){
			case R.id.tongche://孕童装
				cat_id = "781";
				break;
			case R.id.shenghuo://生活休闲
				cat_id = "762";
				break;
			case R.id.xinaiqi://新奶奇
				cat_id = "766";
				break;
			case R.id.wanju://玩具
				cat_id = "765";
				break;
			case R.id.xiezi:
				cat_id = "763";
				break;
			case R.id.yifu:
				cat_id = "764";
				break;
			case R.id.naizui://奶嘴安抚
				cat_id = "780";
				break;
			case R.id.naiping://奶瓶奶具
				cat_id = "779";
				break;
			case R.id.zhiniaoku://宝宝护理
				cat_id = "761";
				break;
			case R.id.xihu://宝宝护理
				cat_id = "759";
				break;
			case R.id.fushi://宝宝喂养
				cat_id = "760";
				break;
			case R.id.naifei://宝宝喂养
				cat_id = "758";
				break;
				
			case R.id.other: 
				cat_id = "778";
				break; 
				
			}
		        // The bundle is built after the switch so every tile shares one launch path, with
		        // only cat_id varying.
		        Bundle bundle = new Bundle();
		        bundle.putString("shop_id", shop_id); 
		        bundle.putString("cat_id", cat_id);  
		        bundle.putString("activity","ShopCategoryActivity");
	        	intent.putExtras(bundle);
	        	startActivity(intent);	 
			}
		}
}
