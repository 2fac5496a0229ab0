/*
 * Runs a two-level place chooser. initView fills the left list once with provinces read from the
 * local region table. A tap on a province refills the right list with that province's cities,
 * looked up by the province's region id. A tap on a city, or on the located-city line, hands the
 * name to choose, which sets the result and closes the screen. provinces and cities always hold
 * the same entries, in the same order, as the list each one feeds, so a tap position from either
 * listener indexes the right list.
 */
package com.dalrevex.beiqi.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrevex.beiqi.IApplication;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.bean.City;
import com.dalrevex.beiqi.db.MyDBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 切换城市: the district pickers (CircleMenuMainActivity, MoreContentActivity) start it for a
 * result. Provinces come from the region table (MyDBHelper); choosing one lists its cities, and
 * choosing a city, or the located city shown on top, answers RESULT_OK with its name under
 * "cityName".
 */
public class ChangeCityActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvLocation;
	private ListView lvProvince, lvCity;
	private MyDBHelper myDBHelper;
	/**
	 * Starts empty, so if getProvice throws, names() still gets a list and the province list
	 * simply shows nothing.
	 */
	private List<City> provinces = new ArrayList<City>();
	private List<City> cities = new ArrayList<City>();

	@Override
	public void initView() {
		setContentView(R.layout.activity_change_city);
		tvLocation = (TextView) findViewById(R.id.tvLocation);
		lvProvince = (ListView) findViewById(R.id.lvProvince);
		lvCity = (ListView) findViewById(R.id.lvCity);
		myDBHelper = new MyDBHelper(this);
		String located = IApplication.cityParent;
		// A null or empty located city shows 未定位, and the tap handler below then ignores taps on
		// this line.
		tvLocation.setText(TextUtils.isEmpty(located) ? "定位城市：未定位" : "定位城市：" + located);
		try {
			provinces = myDBHelper.getProvice();
		} catch (Exception e) {
			e.printStackTrace();
		}
		lvProvince.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names(provinces)));
	}

	private static List<String> names(List<City> regions) {
		List<String> names = new ArrayList<String>();
		for (City city : regions) {
			names.add(city.getRegion_name());
		}
		return names;
	}

	@Override
	public void setListener() {
		findViewById(R.id.fanhui).setOnClickListener(this);
		tvLocation.setOnClickListener(this);
		lvProvince.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// The province adapter was built from names(provinces), so a position here is
					// the same entry in provinces.
					cities = myDBHelper.getCityByParentId(provinces.get(position).getRegion_id());
				} catch (Exception e) {
					e.printStackTrace();
					// On failure the city list is emptied rather than left showing the last
					// province's cities, so a later tap cannot index stale entries.
					cities = new ArrayList<City>();
				}
				lvCity.setAdapter(new ArrayAdapter<String>(ChangeCityActivity.this,
						android.R.layout.simple_list_item_1, names(cities)));
			}
		});
		lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				choose(cities.get(position).getRegion_name());
			}
		});
	}

	private void choose(String cityName) {
		Intent data = new Intent();
		data.putExtra("cityName", cityName);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			// Back answers with no data, so the caller gets no "cityName".
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.tvLocation:
			// With no located city the tap does nothing, so an empty name is never returned.
			if (!TextUtils.isEmpty(IApplication.cityParent)) {
				choose(IApplication.cityParent);
			}
			break;
		default:
			break;
		}
	}
}
