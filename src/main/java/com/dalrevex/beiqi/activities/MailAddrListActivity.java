/*
 * Lists the user's saved mailing addresses and lets them pick one or add a new one. The incoming
 * 'activity' extra chooses the mode. When it is "settingActivity", the list is for management
 * only, and back and add stay in that flow. Otherwise the screen is part of checkout: a picked row
 * is stored as the default address and sent on to AccountCenterActivity, and back also leads
 * there. In checkout mode, a "shopCart" bundle from the intent is passed to AccountCenterActivity
 * and to the add screen.
 */
package com.dalrevex.beiqi.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.adapter.MailAddrAdapter;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.bean.Address;
import com.dalrevex.beiqi.bean.MailAddrBean;
import com.dalrevex.beiqi.tools.T;
import com.dalrevex.beiqi.view.ListViewCompatAddr;
import com.dalrevex.beiqi.view.LoaddingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MailAddrListActivity extends BaseActivity implements View.OnClickListener {

    private View rootView;
    private ListViewCompatAddr addrListView;
    private RelativeLayout newAddrLayout;
    /**
     * Extras of the launching intent, read once in initView and possibly null; its 'activity'
     * string selects the mode used by all the click handlers.
     */
    private Bundle bundle;
    /**
     * Filled only after a successful load; the item-click handler indexes it by position.
     */
    protected ArrayList<MailAddrBean> mailAddrBeans;
    private LoaddingDialog loaddingTimeoutUtil;

    @Override
    public void initView() {
        rootView = getLayoutInflater().inflate(R.layout.activity_mailaddr_manage, null);
        setContentView(rootView);

        addrListView = (ListViewCompatAddr) rootView.findViewById(R.id.mailaddr_manage_listview);
        newAddrLayout = (RelativeLayout) rootView.findViewById(R.id.add_newaddr_layout);
        // The back and done views are wired here rather than in setListener; both go through
        // onClick.
        rootView.findViewById(R.id.fanhui).setOnClickListener(this);
        rootView.findViewById(R.id.done).setOnClickListener(this);
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", getPreferenceString("user"));
        // 判断是从哪个页面来
        bundle = this.getIntent().getExtras();
        loaddingTimeoutUtil = new LoaddingDialog(this);
        // Shown before the request; the callback hides it first, so it closes whether the reply is
        // null, an error or a list.
        loaddingTimeoutUtil.show();
        loadData(map);
    }

    private void loadData(Map<String, String> map) {
        String url = "http://203.0.113.10:81/beiqi/app/index.php/Admin/system/getMyAddressList";
        aq.ajax(url, map, JSONObject.class,
                new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json,
                                         AjaxStatus status) {
                        super.callback(url, json, status);
                        try {
                            loaddingTimeoutUtil.hide();
                            if (json != null) {
                                if (json.getString("status").equals("1")) {
                                    String jsonStr = json.getString("info");
                                    // info is a JSON array of address objects; each is wrapped in
                                    // a MailAddrBean, and a new adapter replaces any earlier one.
                                    List<Address> addresslist = new Gson().fromJson(jsonStr, new TypeToken<List<Address>>() {
                                    }.getType());
                                    mailAddrBeans = new ArrayList<MailAddrBean>();
                                    for (int i = 0; i < addresslist.size(); i++) {
                                        mailAddrBeans.add(new MailAddrBean(addresslist.get(i)));
                                    }
                                    MailAddrAdapter mailAddrAdapter = new MailAddrAdapter(MailAddrListActivity.this, mailAddrBeans);
                                    addrListView.setAdapter(mailAddrAdapter);

                                } else {
                                    // Any status other than 1 shows a short toast; a null reply
                                    // shows nothing.
                                    T.show(MailAddrListActivity.this, "地址列表为空", 0);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }


    @Override
    public void setListener() {
        newAddrLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings mode: the add screen is opened with the same marker so it stays in the
                // settings flow.
                if((bundle!=null)&&(bundle.getString("activity")!=null)&&(bundle.getString("activity").equals("settingActivity"))){
                    Bundle bd = new Bundle();
                    bd.putString("activity", "settingActivity");
                    gotoActivity(MailAddressActivity.class, true,
                            bd);
                }else{
                    // Checkout mode: the add screen gets the 'MailAddrListActivity' marker plus
                    // the incoming shopCart bundle, and this screen is finished.
                    Intent intent=new Intent();
                    Bundle bd = new Bundle();
                    bd.putString("activity", "MailAddrListActivity");
                    intent.setClass(MailAddrListActivity.this, MailAddressActivity.class);
                    intent.putExtras(bd);
                    if (getIntent().getBundleExtra("shopCart") != null) {
                        intent.putExtra("shopCart", getIntent().getBundleExtra("shopCart"));

                    }
                    startActivity(intent);
                    finish();
                }
            }
        });

        // Rows are clickable only when extras exist and the mode is not settings; with no extras
        // at all, nothing can be picked from the list.
        if((bundle!=null)&&(bundle.getString("activity")==null||!bundle.getString("activity").equals("settingActivity"))){
        	addrListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {


                    // The picked address is saved as the default in preferences before any
                    // navigation; the district goes into the defaultStreet key.
                    savePreferenceString("defaultProvinceName", mailAddrBeans.get(position).getAddress().getProvince());
                    savePreferenceString("defaultStrCityName", mailAddrBeans.get(position).getAddress().getCity());
                    savePreferenceString("defaultStreet", mailAddrBeans.get(position).getAddress().getDistrict());
                    savePreferenceString("defaultReciever", mailAddrBeans.get(position).getAddress().getConsignee());
                    savePreferenceString("defaultPhonenum", mailAddrBeans.get(position).getAddress().getMobile());

                    // First trigger for returning the choice: an 'addrBundle' extra that carries
                    // an activity name.
                    if (getIntent().getBundleExtra("addrBundle") != null
                            && getIntent().getBundleExtra("addrBundle").getString("activity") != null) {
                        Bundle bd = new Bundle();
                        // The address string joins province, city, country and district with no
                        // separator, so "P", "C", "X" and "D" give "PCXD".
                        bd.putString("address", mailAddrBeans.get(position).getAddress().getProvince() + mailAddrBeans.get(position).getAddress().getCity() + mailAddrBeans.get(position).getAddress().getCountry() + mailAddrBeans.get(position).getAddress().getDistrict());
                        bd.putString("phone", mailAddrBeans.get(position).getAddress().getMobile());
                        bd.putString("zipcode", mailAddrBeans.get(position).getAddress().getZipcode());
                        bd.putString("consignee", mailAddrBeans.get(position).getAddress().getConsignee());
                        Intent intent = new Intent();
                        intent.setClass(MailAddrListActivity.this, AccountCenterActivity.class);

                        if (getIntent().getBundleExtra("shopCart") != null) {
                            intent.putExtra("shopCart", getIntent().getBundleExtra("shopCart"));

                        }
                        intent.putExtras(bd);
                        startActivity(intent);
                        finish();

                    }
                    // Second trigger, checked on its own rather than as an else: a 'type' extra
                    // equal to "acountCenter"; it builds the same bundle as the first.
                    if (getIntent().getExtras() != null && getIntent().getExtras().getString("type") != null && getIntent().getExtras().getString("type").equals("acountCenter")) {


                        Bundle bd = new Bundle();
                        bd.putString("address", mailAddrBeans.get(position).getAddress().getProvince() + mailAddrBeans.get(position).getAddress().getCity() + mailAddrBeans.get(position).getAddress().getCountry() + mailAddrBeans.get(position).getAddress().getDistrict());
                        bd.putString("phone", mailAddrBeans.get(position).getAddress().getMobile());
                        bd.putString("zipcode", mailAddrBeans.get(position).getAddress().getZipcode());
                        bd.putString("consignee", mailAddrBeans.get(position).getAddress().getConsignee());
                        Intent intent = new Intent();
                        intent.setClass(MailAddrListActivity.this, AccountCenterActivity.class);

                        if (getIntent().getBundleExtra("shopCart") != null) {
                            intent.putExtra("shopCart", getIntent().getBundleExtra("shopCart"));

                        }
                        intent.putExtras(bd);
                        startActivity(intent);
                        finish();


                    }

                }
            });

        }

    }

    @Override
    public void onClick(View view) {
        // Both handled ids break to the finish() after the switch; any other id returns without
        // closing the screen.
        switch (view.getId()) {
            case R.id.fanhui:
                if((bundle!=null)&&(bundle.getString("activity")!=null)&&(bundle.getString("activity").equals("settingActivity"))){
                    finish();
                }else{
                    backIntent();
                }
                break;
            case R.id.done:
                // Done only closes the screen.
                break;
            default:
                return;
        }
        finish();
    }

    @Override
    public void onBackPressed(){
        // Replaces the default back behavior with the same mode rule as the header back button.
        if((bundle!=null)&&(bundle.getString("activity")!=null)&&(bundle.getString("activity").equals("settingActivity"))){
            finish();
        }else{
        	backIntent();
        }
    }

    private void backIntent(){
    	// Opens AccountCenterActivity with the shopCart bundle and then all incoming extras, so
    	// the target sees the extras this screen received, then closes this screen.
    	Intent intent = new Intent();
        intent.setClass(this, AccountCenterActivity.class);
        if (getIntent().getBundleExtra("shopCart") != null) {
            intent.putExtra("shopCart", getIntent().getBundleExtra("shopCart"));
        }
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();

        finish();
    }
}
