/*
 * Lets the user pick vouchers for one shop's order and returns the choice to the caller.
 * findViewById reads the shop_id extra, totals that shop's non-promotional cart items from the
 * local database, formats the total, and requests the user's cards. DataCallBack keeps only the
 * vouchers of that shop and hands them, with the total, to CrashUseAdapter. Pressing ok sums the
 * selected vouchers, joins their ids and finishes with RESULT_OK.
 */
package com.dalrevex.beiqi.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.db.sqlite.Selector;
import com.androidquery.db.sqlite.WhereBuilder;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.adapter.CrashUseAdapter;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.bean.ShopCart;
import com.dalrevex.beiqi.bean.Voucher;
import com.dalrevex.beiqi.bean.VoucherUnuse;
import com.dalrevex.beiqi.cache.DataCacheImpl;
import com.dalrevex.beiqi.service.VoucherParse;
import com.dalrevex.beiqi.view.LoaddingDialog;
import com.dalrevex.minicourses.netservice.AbsDataCallBack;
import com.dalrevex.minicourses.netservice.dataservice.DataService;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class VoucherUseActivity extends BaseActivity implements View.OnClickListener {
	private TextView ok;
	private ListView listView;
	private ImageView fanhui;

	private CrashUseAdapter adapter;
	private List<VoucherUnuse> voucherUses;
	private List<VoucherUnuse> voucherUnuses;
	private TextView emptyView;// 空数据显示

	private DataCacheImpl dataCacheImpl;
	private double totalprice;
	private String totalpriceStr;
	private VoucherParse voucherParse;
	private DataService<Voucher> voDataService;
	private String shop_id;
	private LoaddingDialog loaddingDialog;

	
	@Override
	public void initView() {
		setContentView(R.layout.activity_voucher_use);
		loaddingDialog = new LoaddingDialog(this);
		loaddingDialog.show();
		findViewById();
	}

	public void findViewById() {
		listView = (ListView) findViewById(R.id.listView);
		ok = (TextView) findViewById(R.id.ok);
		emptyView = (TextView) findViewById(R.id.emptyView);
		fanhui = (ImageView) findViewById(R.id.fanhui);
		dataCacheImpl = new DataCacheImpl<VoucherUnuse>(this);
		voDataService = new DataService<Voucher>(new DataCallBack());
		voucherParse =  new VoucherParse();
		voucherUses = new ArrayList<VoucherUnuse>();
		voucherUnuses = new ArrayList<VoucherUnuse>();
		voucherUses = new ArrayList<VoucherUnuse>();
		// Placeholder adapter with total "0"; onClick reads from it until DataCallBack replaces
		// it.
		adapter = new CrashUseAdapter(this, voucherUnuses, "0");
		Bundle bundle = this.getIntent().getExtras();
		shop_id = bundle.getString("shop_id");
		totalprice=getTotalPrice();
		// Two decimals and at least one integer digit: 12.5 becomes "12.50" and 0.5 becomes
		// "0.50".
		DecimalFormat df1 = new DecimalFormat("#0.00");
		totalpriceStr = df1.format(totalprice);
		Map<String , String >params=new HashMap<String, String>();
		// The stored "user" preference is sent as the user id.
		params.put("user_id", getPreferenceString("user"));
		voDataService.getData("http://203.0.113.10:81/shop/app/index.php/Admin/system/getMyCards",aq,params);
	}
	
	/**
	 * Adds into the totalprice field rather than a local, so the result is the field's value plus
	 * the cart sum; a database error is printed and the sum so far is returned.
	 */
	public double getTotalPrice() {
		try {
			List<ShopCart> list = dbUtils.findAll(Selector.from(ShopCart.class).where(
					WhereBuilder.b("is_promote", "=", "0").and("shop_id", "=", shop_id)));
			for(ShopCart shopCart : list){
				// An amount of 0 counts as 1 and is set on the object, so an item priced 12.5 with
				// amount 0 adds 12.5.
				if(shopCart.getAmount() == 0){
					shopCart.setAmount(1);
				}
				totalprice += shopCart.getPrice() * shopCart.getAmount();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}


		return totalprice;
	}

	@Override
	protected void onResume() {
		super.onResume();
	
	}

	@Override
	public void setListener() {
		ok.setOnClickListener(this);
		fanhui.setOnClickListener(this);
	}
	class DataCallBack extends AbsDataCallBack {

	
		@Override
		public void callBack(JSONObject jsonObject) {
			loaddingDialog.hide();
			try{
				// Both status "0" and an empty unusedinfo set the empty view and keep the
				// placeholder adapter in the field.
				if(jsonObject.getString("status").equals("0")){
					listView.setEmptyView(emptyView);
				}else{
					JSONObject jsonObject2 = jsonObject.getJSONObject("infos").getJSONObject("info");
					if(jsonObject2.getString("unusedinfo").equals("")){
						listView.setEmptyView(emptyView);
					}else{
						Voucher data = voucherParse.getData(jsonObject);
							voucherUses = data.getVoucherUnuses();
							if(voucherUses!=null){
							for (VoucherUnuse voucher : voucherUses) {
								 // Only vouchers whose shop_id equals this screen's shop are
								 // appended to voucherUnuses, the list the adapter shows.
								 if(voucher.getShop_id().equals(shop_id)){
									 voucherUnuses.add(voucher);
								 }
							 }
							
							adapter = new CrashUseAdapter(VoucherUseActivity.this, voucherUnuses, totalpriceStr);
							listView.setAdapter(adapter);
						}else{
							// A null list from the parser gives an empty adapter with total "0".
							adapter = new CrashUseAdapter(VoucherUseActivity.this, new ArrayList<VoucherUnuse>(), "0");
							listView.setAdapter(adapter);
						}
					}
				}
			}catch(Exception e){
				// A missing JSON key or a parse failure is printed here; the dialog is already
				// hidden.
				e.printStackTrace();
			}
			
	
		
		
	}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			finish();
			break;
		case R.id.ok:
			double totalBonus=0;
			// getCrash supplies the vouchers the adapter holds as chosen.
			List<VoucherUnuse> voucherUnuses = adapter.getCrash();
			StringBuilder stringBuilder = new StringBuilder();
			for(VoucherUnuse voucherUnuse:voucherUnuses){
				String bonus_amount = voucherUnuse.getBonus_amount();
				// bonus_amount must parse as a double; for amounts "5" and "10.5" with ids 3 and
				// 7, youhui becomes "15.5" and bonus_id becomes "3,7".
				double bonusValue=Double.parseDouble(bonus_amount);
				totalBonus=totalBonus+bonusValue;
				stringBuilder.append(voucherUnuse.getBonus_id()).append(",");
			}
			if (stringBuilder.toString().contains(",")) {
				// Each id is followed by a comma, so the last comma is the trailing one; with no
				// selection bonus_id stays empty and youhui is "0.0".
				stringBuilder.deleteCharAt(stringBuilder.lastIndexOf(","));
			}
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("youhui", totalBonus+"");
			bundle.putString("shop_id", shop_id);
			bundle.putString("bonus_id", stringBuilder.toString());
			intent.putExtras(bundle);
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}

}
