/*
 * Shows a circular menu of five entries plus a location label, and opens BaoBaoSheyingActivity
 * with the current city, district and a category id when an entry is tapped. The location comes
 * from the static IApplication fields on each resume, or from a "com.dalrevex.location" broadcast
 * that a receiver applies to city, district and the label. Tapping the label fills a PopUtil popup
 * with sibling regions read from MyDBHelper. PopUtil then calls setStrict when a region is picked,
 * or callback to open ChangeCityActivity, whose result reloads the popup list. initView must run
 * before setListener and onResume, since both use the views and popUtil it creates.
 */
package com.dalrevex.beiqi.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrevex.beiqi.tools.T;
import com.dalrevex.beiqi.IApplication;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.bean.City;
import com.dalrevex.beiqi.db.MyDBHelper;
import com.dalrevex.beiqi.tools.NetUtil;
import com.dalrevex.beiqi.tools.PopUtil;
import com.dalrevex.beiqi.tools.ScreenUtils;
import com.dalrevex.beiqi.view.CircleLayout;
import com.dalrevex.beiqi.view.LoaddingDialog;

import java.util.ArrayList;
import java.util.List;

public class CircleMenuMainActivity extends BaseActivity implements
        CircleLayout.OnItemSelectedListener, CircleLayout.OnItemClickListener, View.OnClickListener,
        PopUtil.Callback {
    /**
     * Shows the district; tapping it opens the region popup.
     */
    private TextView tvLocationCity;
    private IApplication application;
    public TextView tvReLocation;
    private RelativeLayout relbtn;
    private PopUtil popUtil;
    private PopupWindow popwindown;
    private MyDBHelper myDBHelper;
    /**
     * The single list shared with the popup: it is cleared and refilled in place, then handed to
     * popUtil.updateData.
     */
    private ArrayList<String> data;
    /**
     * city and district are forwarded in every launch bundle; initLocation, the receiver and
     * setStrict each overwrite them.
     */
    public String city;
    public String district;
    /**
     * A new loading dialog is created for each location request, and the receiver hides the latest
     * one.
     */
    private LoaddingDialog loaddingDialog;
    private LocationBroadcast locationBroadcast;
    private CircleLayout circleMenu;

    @Override
    public void initView() {
        setContentView(R.layout.construction_bank_main);
        circleMenu = (CircleLayout) findViewById(R.id.main_circle_layout);
        relbtn = (RelativeLayout) findViewById(R.id.relbtn);
        tvLocationCity = (TextView) findViewById(R.id.tvLocationCity);
        tvReLocation = (TextView) findViewById(R.id.tvReLocation);
        popUtil = new PopUtil(this);

        data = new ArrayList<String>();

        // The popup is built over the still-empty data list; the label tap and onActivityResult
        // fill it later.
        popwindown = popUtil.getPopwindown(this, data);

        myDBHelper = new MyDBHelper(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running this on every resume re-registers the receiver, and shows the retry dialog again
        // each time the location is still empty.
        initLocation();
    }

    private void initLocation() {
        registerBrocast();
        application = (IApplication) getApplication();
        // Both static fields must be non-empty; for example, a set cityParent with an empty
        // district still falls through to the retry dialog.
        if (IApplication.cityParent != null&&!IApplication.cityParent.equals("")
                && IApplication.district != null&&!IApplication.district.equals("")) {
            city = IApplication.cityParent;
            district = IApplication.district;
            tvLocationCity.setText(district);
        } else {
            Dialog dialog = getDialog();
            dialog.show();
        }
    }

    /**
     * Builds the retry dialog. On retry, a network state of 0 puts the message on the button,
     * shows a toast and closes the dialog. Any other state requests a location and shows a loading
     * dialog, which the receiver later hides.
     */
    public Dialog getDialog() {
        final Dialog dialog = new Dialog(this, R.style.BottomViewTheme_Defalut);
        View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_retry_location, null);
        final TextView retry = (TextView) view.findViewById(R.id.tvRetry);
        TextView tvCancle = (TextView) view.findViewById(R.id.tvCancle);
        retry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int networkState = NetUtil
                        .getNetworkState(CircleMenuMainActivity.this);
                if (networkState == 0) {
                    retry.setText("网络断开，请设置网络");
                    T.show(CircleMenuMainActivity.this, "网络断开，请设置网络",
                            Toast.LENGTH_SHORT);
                    dialog.dismiss();
                } else {

                    application.requestLocation();
                    loaddingDialog = new LoaddingDialog(
                            CircleMenuMainActivity.this);
                    loaddingDialog.show();
                    dialog.dismiss();
                }
            }
        });

        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The dialog is 75% of the screen width, for example 810 px on a 1080 px wide screen, with
        // its height wrapping the content.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(new ViewGroup.LayoutParams(
                (int) (ScreenUtils.screenWidth(this) * 0.75),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(view, lp);
        return dialog;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered only if initLocation ever registered one.
        if (locationBroadcast != null) {
            unregisterReceiver(locationBroadcast);
        }
    }

    private void registerBrocast() {
        // Drop the receiver from a previous resume so only one stays registered
        if (locationBroadcast != null) {
            unregisterReceiver(locationBroadcast);
        }
        locationBroadcast = new LocationBroadcast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dalrevex.location");
        this.registerReceiver(locationBroadcast, intentFilter);
    }

    @Override
    public void setListener() {
        circleMenu.setOnItemSelectedListener(this);
        circleMenu.setOnItemClickListener(this);
        tvReLocation.setOnClickListener(this);
        tvLocationCity.setOnClickListener(this);
        relbtn.setOnClickListener(this);
        popUtil.setCallback(this);
    }

    /**
     * Applies a broadcast location to city, district and the label, and closes any pending loading
     * dialog.
     */
    class LocationBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.dalrevex.location")) {
                // The dialog is null when no request was made from this screen, such as when a
                // broadcast arrives on its own.
                if (loaddingDialog != null) {
                    loaddingDialog.hide();
                }
                city = intent.getStringExtra("city");
                district = intent.getStringExtra("district");

                // Strip the trailing character of the city name
                if (city != null&&!city.equals("")) {
                    // Only the city is trimmed, for example a three-character name becomes two
                    // characters; the district is used exactly as received.
                    city = city.substring(0, city.length() - 1);
                }
                tvLocationCity.setText(district);
            }
        }

    }

    /**
     * Selection needs no action; only clicks navigate.
     */
    @Override
    public void onItemSelected(View view, int position, long id, String name) {
    }

    @Override
    public void onItemClick(View view, int position, long id, String name) {
        Bundle bundle = new Bundle();
        bundle.putString("city", city);
        bundle.putString("district", district);
        // Menu position sets cat_id as 0→5, 1→4, 2→6, 3→2 and 4→3, and every position opens the
        // same activity. Any other position does nothing.
        switch (position) {
            case 0:
                bundle.putString("cat_id", 5 + "");
                gotoActivity(BaoBaoSheyingActivity.class, false, bundle);
                break;
            case 1:
                bundle.putString("cat_id", 4 + "");
                gotoActivity(BaoBaoSheyingActivity.class, false, bundle);
                break;
            case 2:
                bundle.putString("cat_id", 6 + "");
                gotoActivity(BaoBaoSheyingActivity.class, false, bundle);
                break;
            case 3:
                bundle.putString("cat_id", 2 + "");
                gotoActivity(BaoBaoSheyingActivity.class, false, bundle);
                break;
            case 4:
                bundle.putString("cat_id", 3 + "");
                gotoActivity(BaoBaoSheyingActivity.class, false, bundle);
                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvReLocation:
                // A network state of 0 only shows a toast. Otherwise the loading dialog is shown
                // before the location request, so the receiver has a dialog to hide.
                if (NetUtil.getNetworkState(this) == 0) {
                    T.show(this, "网络断开，请设置网络", Toast.LENGTH_SHORT);
                } else {
                    if (getApplication() != null) {
                        loaddingDialog = new LoaddingDialog(this);
                        loaddingDialog.show();
                        ((IApplication) getApplication()).requestLocation();
                    }
                }
                break;
            case R.id.tvLocationCity: {
                // The name that setStrict saved under "city" is passed to popUtil. It is resolved
                // to a region id and a City row, and that row's parent gives the sibling regions
                // listed in the popup.
                String cityparentStr = getPreferenceString("city");
                popUtil.setCity(cityparentStr);
                String reginId = myDBHelper.getReginId(popUtil.getCity());
                City cityStr = myDBHelper.getCity(reginId);

                // If no City row matches, the popup is not shown at all.
                if (cityStr != null) {
                    List<City> areaAccountCity = myDBHelper
                            .getAreaAccountCity(cityStr.getParent_id());
                    data.clear();
                    for (int i = 0; i < areaAccountCity.size(); i++) {
                        data.add(areaAccountCity.get(i).getRegion_name());
                    }

                    popUtil.updateData(data);
                    popwindown.showAsDropDown(tvLocationCity, 0, 0);
                }

            }
            break;
            case R.id.relbtn: {
                Bundle bundle = new Bundle();
                bundle.putString("city", city);
                bundle.putString("district", district);
                gotoActivity(MarketActivity.class, false, bundle);
            }
            break;
            default:
                break;
        }

    }

    @Override
    public void callback() {
        Intent intent = new Intent(this, ChangeCityActivity.class);
        startActivityForResult(intent, 1);
    }

    @Override
    public void setStrict(String cityStr) {
        tvLocationCity.setText(cityStr);
        city = popUtil.getCity();
        district = cityStr;
        savePreferenceString("city", cityStr);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results for request code 1 are handled; super is still called for every
        // result.
        if (resultCode == RESULT_OK && requestCode == 1) {
            String cityName = data.getStringExtra("cityName");
            if (cityName != null) {
                popUtil.setCity(cityName);
            }
            // The returned name is looked up with a fixed second argument, and the found row's own
            // region id lists its children.
            City city = myDBHelper.getCity(cityName, "2");
            if (city != null) {
                List<City> areaAccountCity = myDBHelper.getAreaAccountCity(city
                        .getRegion_id());
                this.data.clear();
                // With no child regions, the label shows the city name, the popup closes, and the
                // popup receives an empty list.
                if (areaAccountCity.size() == 0) {
                    tvLocationCity.setText(cityName);
                    if (popwindown.isShowing()) {
                        popwindown.dismiss();
                    }
                } else {
                    for (int i = 0; i < areaAccountCity.size(); i++) {
                        this.data.add(areaAccountCity.get(i).getRegion_name());
                    }
                }
                popUtil.updateData(this.data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
