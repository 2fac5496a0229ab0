/*
 * Collects a mailing address: a province and city picked in a popup backed by the local
 * weather_provinces and weather_citys tables, plus street, receiver and phone typed into the form.
 * On save it checks the fields, stores or resets the default-address preferences, and posts the
 * address with AQuery. A non-null reply forwards to ApplyAddressActivity when the incoming
 * "activity" extra names it, otherwise to MailAddrListActivity with the address added to the
 * extras. The back button and system back follow the same rule. provinceName and strCityName are
 * filled by the picker callbacks and must both be set before a save is sent.
 */
package com.dalrevex.beiqi.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.adapter.ProvinceCityAdapter;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.bean.WeatherIDCityBean;
import com.dalrevex.beiqi.bean.WeatherIDProvinceBean;
import com.dalrevex.beiqi.tools.RuleCheckUtils;
import com.dalrevex.beiqi.tools.T;
import com.dalrevex.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MailAddressActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	
	private View rootView;
	private GridView livDBIdDialogProvince;
	private ListView livDBIdDialogCity;
	private EditText edtKeyword;
	private LinearLayout dBIdSettingsPanel;
	private PopupWindow popupWindow;
	private RelativeLayout dialog_province_layout;
	
	/**
	 * Rows read from the local tables, each a map keyed by column name ("name", "province_id",
	 * "city_num"); list positions match the positions of the adapter they back.
	 */
	private List<Map<String, Object>> listItemProvince, listItemCity;
	/**
	 * Set only by onItemClick: provinceName and provinceIDString when a province is tapped, the
	 * city fields when a city is tapped.
	 */
	private String provinceName, provinceIDString, strCityName,strCityProId, strCityNum;
	private AQuery aq;
	private TextView procityText;
	private LinearLayout msgProcityLayout;
	private EditText streetEdit, recieverEdit, phonenumEdit;
	private TextView saveBtn;
	private Intent intent;
	
	private CheckBox defaultAddress;
	
	private ProvinceCityAdapter adapterCities;
	
	/**
	 * Extras of the launching intent, possibly null; the back handling reads its "activity" key,
	 * and the save callback replaces it.
	 */
	private Bundle bundle;
	@Override
	public void initView() {
		rootView = getLayoutInflater().inflate(R.layout.activity_mail_address, null);
		aq = new AQuery(this);
		setContentView(rootView);
		msgProcityLayout = (LinearLayout) rootView.findViewById(R.id.msg_province_city);
		procityText  = (TextView) rootView.findViewById(R.id.text_province_city);
		streetEdit = (EditText) rootView.findViewById(R.id.msg_street_edit);
		recieverEdit = (EditText) rootView.findViewById(R.id.msg_reciever_edit);
		phonenumEdit = (EditText) rootView.findViewById(R.id.msg_phonenum_edit);
		defaultAddress = (CheckBox) rootView.findViewById(R.id.defaultAddress);
		saveBtn = (TextView) rootView.findViewById(R.id.save_btn);
		
		// getExtras returns null when the activity was started without extras, so every later read
		// of bundle checks for null first.
		bundle = getIntent().getExtras();
		
	}
	
	
	
	@Override
	public void setListener() {
		msgProcityLayout.setOnClickListener(this);
		findViewById(R.id.fanhui).setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	};	
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.msg_province_city:
			showPopupWindow();
			break;
		case R.id.fanhui:
			// Only an exact "ApplyAddressActivity" value routes there; a missing bundle or any
			// other value falls through to backIntent.
			if(bundle !=null && bundle.getString("activity")!=null
					&& bundle.getString("activity").equals("ApplyAddressActivity")){
				gotoActivity(ApplyAddressActivity.class, false);
			}else
				backIntent();
			break;
		case R.id.save_btn:
			// The preferences are written before the checks below, so they change even when one of
			// those checks stops the save; unchecked stores a placeholder province and empty
			// strings.
			if(defaultAddress.isChecked()){
				 savePreferenceString("defaultProvinceName", provinceName);
				 savePreferenceString("defaultStrCityName", strCityName);
				 savePreferenceString("defaultStreet", streetEdit.getText().toString());
				 savePreferenceString("defaultReciever", recieverEdit.getText().toString());
				 savePreferenceString("defaultPhonenum", phonenumEdit.getText().toString());
			}else{
				 savePreferenceString("defaultProvinceName", "请选择地址");
				 savePreferenceString("defaultStrCityName", "");
				 savePreferenceString("defaultStreet", "");
				 savePreferenceString("defaultReciever", "");
				 savePreferenceString("defaultPhonenum", "");
			}
			// TextUtils.isEmpty also covers null, which is the state of both names until a city
			// has been picked in the popup.
			if(TextUtils.isEmpty(provinceName) || TextUtils.isEmpty(strCityName)){
				T.show(this, "请选择省市区", 0);
				break;
			}
			if(streetEdit.getText().toString().equals(""))
			{
				T.show(this, "请选择街道地址", 0);
				break;
			}
			if(recieverEdit.getText().toString().equals(""))
			{
				T.show(this, "请填写收货人信息", 0);
				break;
			}
			if(TextUtils.isEmpty(phonenumEdit.getText().toString())){
				T.show(this, "请填写手机号码", 0);
				break;
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put("province", provinceName);
			map.put("city", strCityName);
			boolean isRightPhone = RuleCheckUtils.isRightPhone(phonenumEdit, phonenumEdit.getText().toString());
			if(!isRightPhone){
				T.show(this, "手机号码格式不正确", 0);
				break;
			}
			map.put("mobile", phonenumEdit.getText().toString());
			map.put("address", streetEdit.getText().toString());
			map.put("consignee", recieverEdit.getText().toString());
			// Puts "mobile" a second time with the same text, so the map still holds one entry for
			// that key.
			map.put("mobile", phonenumEdit.getText().toString());
			// getPreferenceString returns "" when no "user" value is stored, so an empty user_id
			// is sent in that case.
			map.put("user_id", getPreferenceString("user"));
			map.put("zipcode", "105921");
			// district carries the same street text as address.
			map.put("district", streetEdit.getText().toString());
			aq.ajax("http://203.0.113.1:81/beiqi/app/index.php/Admin/system/addMyAddress",map, JSONObject.class, new AjaxCallback<JSONObject>(){
				@Override
				public void callback(String url, JSONObject json, AjaxStatus status) {
					super.callback(url, json, status);
					try {
						// Any non-null JSON reply counts as success; its content is not read, and
						// a null reply only shows a toast.
						if(json!= null){
							intent = new Intent();
							// Re-reads the launching extras, creating an empty Bundle when there
							// are none, so the puts below always have a target.
							bundle = getIntent().getExtras();
							if (bundle == null)
								bundle = new Bundle();
							if(getIntent().getExtras() != null){
								if (bundle.getString("activity") != null
										&& bundle.getString("activity").equals("MailAddrListActivity"))
									bundle.putString("activity", "MailAddrListActivity");
							}
							intent.setClass(MailAddressActivity.this, MailAddrListActivity.class);	
							// Province and city are joined with one space, e.g. "A" and "B" give
							// "A B".
							bundle.putString("province", provinceName + " " +strCityName);	
							bundle.putString("street", streetEdit.getText().toString().trim());
							bundle.putString("receiver", recieverEdit.getText().toString().trim());
							if(bundle !=null && bundle.getString("activity")!=null
									&& bundle.getString("activity").equals("ApplyAddressActivity")){
								gotoActivity(ApplyAddressActivity.class, false);
							}else {
								if (bundle != null && bundle.getString("activity") != null && bundle.getString("activity").equals("settingActivity")) {
									bundle.putString("activity", "settingActivity");
								}
								// The bundle goes out twice: nested under "addrBundle" and merged
								// as top-level extras at the putExtras call, along with any
								// "shopCart" bundle passed in.
								intent.putExtra("addrBundle", bundle);
								if (getIntent().getBundleExtra("shopCart") != null)
									intent.putExtra("shopCart", getIntent().getBundleExtra("shopCart"));
								intent.putExtras(bundle);
								startActivity(intent);
								// Finishing removes the form, so pressing back on the list screen
								// does not return to it.
								finish();
							}
							
						}else
							T.show(MailAddressActivity.this, "添加地址失败", 0);
					} catch (Exception e) {}
				}
			});
	
			break;
		}
	}
	@Override
	public void onBackPressed() {
		if(bundle !=null && bundle.getString("activity")!=null
				&& bundle.getString("activity").equals("ApplyAddressActivity")){
			gotoActivity(ApplyAddressActivity.class, false);
		}else
			backIntent();
	
	
	}
	/**
	 * Opens MailAddrListActivity with the "shopCart" bundle and all extras this activity was
	 * launched with, then closes this screen.
	 */
	private void backIntent(){
		Intent intent = new Intent();
		intent.setClass(this, MailAddrListActivity.class);
		if(getIntent().getBundleExtra("shopCart") !=null)
			intent.putExtra("shopCart", getIntent().getBundleExtra("shopCart"));
		if(getIntent().getExtras() != null)
			intent.putExtras(getIntent().getExtras());
		startActivity(intent);
		finish();
		finish();
	}
	
	/**
	 *  邮寄时的省市 
	 */
	public void showPopupWindow() {
		// initAreaMsg must run before the PopupWindow is built, because it fills the province grid
		// inside this content view.
		View contentView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popwindow_province_city, null);
		
		initAreaMsg(contentView);
		popupWindow = new PopupWindow(contentView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		// The view has not been laid out yet, so getHeight returns 0 and the popup sits flush
		// against the bottom edge.
		int height = contentView.getHeight();
		// A background drawable lets a focusable PopupWindow close on outside touches and on the
		// back key.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
		popupWindow.update();
		popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, height);
	}
	
	/**
	 * Looks up the popup's views, loads the provinces, and registers this activity as the item
	 * listener for both lists; onItemClick tells the two apart by parent id.
	 */
	private void initAreaMsg(View contentView) {
		livDBIdDialogProvince = (GridView) contentView.findViewById(R.id.dialog_procity_gridview);
		livDBIdDialogCity = (ListView) contentView.findViewById(R.id.school_id_dialog_second_level);
		edtKeyword = (EditText) contentView.findViewById(R.id.db_id_keyword_edittext);
		edtKeyword.setHint("请输入地区...");
		dBIdSettingsPanel = (LinearLayout) contentView.findViewById(R.id.db_id_settings_panel);
		dialog_province_layout = (RelativeLayout) contentView.findViewById(R.id.dialog_province_layout);
		loadData();
		livDBIdDialogProvince.setOnItemClickListener(this);
		livDBIdDialogCity.setOnItemClickListener(this);
	}
	
	
	/**
	 * Queries every province through the inherited dbManager and binds each row's "name" column to
	 * the item text; if the query throws, the list stays empty and no adapter is set.
	 */
	private void loadData() {
		listItemProvince = new ArrayList<Map<String, Object>>();
		listItemCity = new ArrayList<Map<String, Object>>();
		try {
			listItemProvince = dbManager.query2ListMap(
					"select * from weather_provinces;", null, new WeatherIDProvinceBean());
			SimpleAdapter adapterProvince = new SimpleAdapter(MailAddressActivity.this, listItemProvince,
					R.layout.item_province_layout, new String[] { "name" },
					new int[] { R.id.activity_adapter_item_text });
			livDBIdDialogProvince.setAdapter(adapterProvince);
			LogUtils.print(0, "省份查找串：" + listItemProvince);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Two-step pick: a province tap loads that province's cities, shows the city list and
		// hides the province layout; a city tap records the city, updates the label and closes the
		// popup.
		switch(parent.getId()){
		case R.id.dialog_procity_gridview:
			try {
				provinceIDString = listItemProvince.get(position).get("province_id")
						.toString();
				provinceName = listItemProvince.get(position).get("name").toString();
				// The cities are selected by the tapped row's province_id, so the city list always
				// belongs to the last province chosen.
				listItemCity = dbManager.query2ListMap(
						"select * from weather_citys where province_id ='"
								+ provinceIDString + "';", null, new WeatherIDCityBean());
				adapterCities = new ProvinceCityAdapter(MailAddressActivity.this,
						listItemCity);
				livDBIdDialogCity.setAdapter(adapterCities);
				livDBIdDialogCity.setVisibility(View.VISIBLE);
				dialog_province_layout.setVisibility(View.GONE);
				LogUtils.print(0, "省份查找串：" + listItemCity);
				} catch (Exception e) {
				e.printStackTrace();
			}
	
			break;
		case R.id.school_id_dialog_second_level:
			// position indexes listItemCity, which is the same list given to adapterCities.
			strCityName = listItemCity.get(position).get("name")
					.toString();
			strCityNum = listItemCity.get(position).get("city_num")
					.toString();
			strCityProId = listItemCity.get(position).get("province_id")
					.toString();
			procityText.setText("");
			// The label shows province and city separated by a space, matching the "province"
			// value put in the bundle on save.
			procityText.setText("省市区：" + provinceName +" " + strCityName);
			popupWindow.dismiss();
			break;
		}	
	}
	
	@Override
	public String getPreferenceString(String key) {
		// Reads from the preference file named by the inherited userinfo field and returns "" for
		// a missing key.
		return getSharedPreferences(userinfo, Activity.MODE_PRIVATE).getString(key, "");
	}
	
}
