/*
 * Lets the user pick one of their saved delivery addresses and apply for the welfare item named by
 * the goods_id extra. Each onResume reloads the address list through ApplyAddressListService. Its
 * callBack stores the beans, resets the selection to the first entry and rebinds the adapter, so
 * an address added in MailAddressActivity shows on return. Tapping a row records pos. Tapping the
 * bottom bar saves that address as the default in preferences and submits it through
 * SubmitDataService, and MySubmitData handles the result.
 */
package com.dalrevex.beiqi.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrevex.beiqi.tools.T;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.adapter.ApplyListAdapter;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.bean.fuli.ApplyListAddressBean;
import com.dalrevex.beiqi.bean.fuli.MyUseBean;
import com.dalrevex.beiqi.bean.fuli.ResultBean;
import com.dalrevex.beiqi.cache.DataCacheImpl;
import com.dalrevex.beiqi.service.ApplyAddressListService;
import com.dalrevex.beiqi.service.DataPaseCallBack;
import com.dalrevex.beiqi.service.SubmitDataService;
import com.dalrevex.beiqi.view.LoaddingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplyAddressActivity extends BaseActivity implements OnClickListener {

    private DataCacheImpl dataCacheImpl;

    private TextView tvAddress;
    private ImageView fanhui;
    private TextView xieYi;
    private ApplyListAdapter adapter;
    private ApplyAddressListService addressListService;
    private LoaddingDialog loaddingTimeoutUtil;
    private ListView listView;
    private SubmitDataService mSubmitDataService;
    private List<ApplyListAddressBean> applyListAddressBeans;
    /**
     * Index into applyListAddressBeans of the chosen row; it is reset to 0 on every reload so it
     * stays inside a non-empty list.
     */
    private int pos;
    private String goods_id;
    /**
     * Parameters for the address-list request, holding only user_id, read from preferences once at
     * setup.
     */
    private HashMap<String, String> params;
    private RelativeLayout bottom;
    private CheckBox cbGreen;

    @Override
    public void initView() {
        setContentView(R.layout.activity_applyaddress);
        findViewById();
        // A missing extras bundle makes getExtras return null and this line throw.
        goods_id = getIntent().getExtras().getString("goods_id");
    }

    /**
     * Takes no arguments, so it overloads rather than overrides Activity.findViewById(int). It
     * also creates the services, callbacks, dialog and cache that onResume and onClick use.
     */
    private void findViewById() {
        listView = (ListView) findViewById(R.id.listView);
        xieYi = (TextView) findViewById(R.id.xieYi);
        cbGreen = (CheckBox) findViewById(R.id.cbGreen);
        bottom = (RelativeLayout) findViewById(R.id.bottom);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        fanhui = (ImageView) findViewById(R.id.fanhui);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        addressListService = new ApplyAddressListService(new callBack());
        mSubmitDataService = new SubmitDataService(new MySubmitData());
        loaddingTimeoutUtil = new LoaddingDialog(this);
        dataCacheImpl = new DataCacheImpl(this);
        params = new HashMap<String, String>();
        params.put("user_id", getPreferenceString("user"));
    }

    @Override
    protected void onResume() {
        // Every method of callBack hides the dialog, so it closes on success, an empty result or a
        // network error.
        super.onResume();
        loaddingTimeoutUtil.show();
        addressListService.getApplyListData("http://203.0.113.1:81/beiqi/app/index.php/Admin/system/getMyAddressList", aq, params);
    }

    @Override
    public void setListener() {
        fanhui.setOnClickListener(this);
        bottom.setOnClickListener(this);
        tvAddress.setOnClickListener(this);
        xieYi.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pos = position;
            }
        });
        // setListener has already registered the bottom bar, so it is clickable until the box is
        // first unchecked; after that only a checked box enables it.
        cbGreen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    bottom.setOnClickListener(ApplyAddressActivity.this);
                }else{
                    bottom.setOnClickListener(null);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fanhui:
                onBackPressed();
                break;
            case R.id.xieYi:
                gotoActivity(XieYIActivity.class, false);
                break;
            case R.id.tvAddress:
                Bundle bundle = new Bundle();
                // Tells MailAddressActivity which screen opened it.
                bundle.putString("activity", "ApplyAddressActivity");
                gotoActivity(MailAddressActivity.class, false,
                        bundle);
                break;
            case R.id.bottom:
                // Nothing is saved or submitted before the list has loaded or when it is empty,
                // which also keeps get(pos) in range.
                if (applyListAddressBeans != null && applyListAddressBeans.size() > 0) {
                    ApplyListAddressBean applyListAddressBean = applyListAddressBeans.get(pos);
                    savePreferenceString("defaultProvinceName", applyListAddressBeans.get(pos).getProvince());
                    savePreferenceString("defaultStrCityName", applyListAddressBeans.get(pos).getCity());
                    savePreferenceString("defaultStreet", applyListAddressBean.getDistrict() + applyListAddressBean.getAddress());
                    savePreferenceString("defaultReciever", applyListAddressBean.getConsignee());
                    savePreferenceString("defaultPhonenum", applyListAddressBean.getMobile());
                    submitData(applyListAddressBean);
                }

                break;
        }
    }

    /**
     * 提交申请福利申请
     *
     * @param applyListAddressBean
     */
    private void submitData(ApplyListAddressBean applyListAddressBean) {
        loaddingTimeoutUtil.show();
        // A local map separate from the params field, so the address-list request's parameters
        // stay untouched.
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", getPreferenceString("user"));
        params.put("consignee", applyListAddressBean.getConsignee());
        params.put("phone", applyListAddressBean.getMobile());
        // addr joins province, district and address with no separators.
        params.put("addr", applyListAddressBean.getProvince() + applyListAddressBean.getDistrict() + applyListAddressBean.getAddress());
        params.put("goods_id", goods_id);
        mSubmitDataService.sumbitData("http://203.0.113.1:81/beiqi/app/index.php/Admin/Company/go_applyWelfareGoods", aq, params);
    }

    class MySubmitData implements DataPaseCallBack<ResultBean> {

        @Override
        public void netError() {
            loaddingTimeoutUtil.hide();
        }

        @Override
        public void empty() {
            loaddingTimeoutUtil.hide();
        }

        @Override
        public void callback(List<ResultBean> list) {
            loaddingTimeoutUtil.hide();
        }

        @Override
        public void callback(ResultBean object) {
            loaddingTimeoutUtil.hide();
            // Status "1" means success: cached MyUseBean rows are removed, a "com.apply.success"
            // broadcast is sent, and QiangFuLiActivity opens; any other status is reported as an
            // item already applied for.
            if (object.getStatus().equals("1")) {
                dataCacheImpl.removeListCache(dataCacheImpl.findAll(MyUseBean.class));
                Intent appSuccessIntent = new Intent("com.apply.success");
                sendBroadcast(appSuccessIntent);
                gotoActivity(QiangFuLiActivity.class, false);
            } else {
                T.show(ApplyAddressActivity.this, "已经申请过此产品");
            }

        }
    }

    /**
     * Implements the raw DataPaseCallBack type, so the list is assigned without a type check and
     * must hold ApplyListAddressBean elements for onClick's get(pos) to work.
     */
    class callBack implements DataPaseCallBack {

        @Override
        public void callback(List list) {
            loaddingTimeoutUtil.hide();
            applyListAddressBeans = list;
            pos = 0;
            // A new adapter per load replaces the old one, so rows from an earlier load are not
            // kept.
            adapter = new ApplyListAdapter(ApplyAddressActivity.this, list);
            listView.setAdapter(adapter);
        }

        @Override
        public void callback(Object object) {
            loaddingTimeoutUtil.hide();
        }

        @Override
        public void netError() {
            loaddingTimeoutUtil.hide();
        }

        @Override
        public void empty() {
            loaddingTimeoutUtil.hide();
        }
    }
}
