/*
 * Builds a cascading province, city and district selector on three NumberPickers, filled from
 * MyDBHelper queries. The lists provinces, cities and counties match the wheels position for
 * position, so a wheel's value is an index into its list. Loading runs left to right:
 * loadProvinces fills the first wheel and calls loadCities, which reads the province wheel and
 * calls loadCounties. The change listeners re-enter this chain at the wheel that moved, and the
 * getters read the wheels back through the same index lookup.
 */
package com.dalrevex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.dalrevex.beiqi.bean.City;
import com.dalrevex.beiqi.db.MyDBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Three wheels side by side for choosing a province, a city in it and a district of that city,
 * read from the address database through MyDBHelper. Turning a wheel refills the wheels to its
 * right. Each get*String returns the chosen name, or "" when that wheel is empty.
 */
public class CityPicker extends LinearLayout {

	private final NumberPicker provincePicker;
	private final NumberPicker cityPicker;
	private final NumberPicker countyPicker;
	private final MyDBHelper dbHelper;

	/**
	 * Each list holds the regions shown on the wheel of the same role, at the same positions. An
	 * empty list stands behind a wheel that shows one blank entry.
	 */
	private List<City> provinces = new ArrayList<City>();
	private List<City> cities = new ArrayList<City>();
	private List<City> counties = new ArrayList<City>();

	public CityPicker(Context context) {
		this(context, null);
	}

	public CityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		dbHelper = new MyDBHelper(context);
		// The order of these calls sets the on-screen order: province on the left, district on the
		// right.
		provincePicker = addPicker(context);
		cityPicker = addPicker(context);
		countyPicker = addPicker(context);

		// Moving the province wheel reloads the cities, which in turn reloads the districts. The
		// loads also call the next level themselves after resetting each wheel to index 0.
		provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				loadCities();
			}
		});
		cityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				loadCounties();
			}
		});
		// Runs only after all three wheels and both listeners exist, because loadProvinces
		// cascades into the city and district wheels.
		loadProvinces();
	}

	private NumberPicker addPicker(Context context) {
		NumberPicker picker = new NumberPicker(context);
		// Keeps focus off the wheel's inner text field, so a value is picked by scrolling and not
		// typed.
		picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		picker.setWrapSelectorWheel(false);
		// Width 0 with weight 1 gives each of the three wheels an equal third of the row.
		addView(picker, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return picker;
	}

	private void loadProvinces() {
		// Reset first, so a throwing query leaves the wheel filled from an empty list and not from
		// stale provinces.
		provinces = new ArrayList<City>();
		try {
			provinces = dbHelper.getProvice();
		} catch (RuntimeException e) {
			// no address database yet: the wheels stay empty
		}
		fill(provincePicker, provinces);
		loadCities();
	}

	private void loadCities() {
		cities = new ArrayList<City>();
		// Null when there are no provinces; the city and district wheels are then blanked.
		City province = selected(provincePicker, provinces);
		if (province != null) {
			try {
				cities = dbHelper.getCityByParentId(province.getRegion_id());
			} catch (RuntimeException e) {
				cities = new ArrayList<City>();
			}
		}
		fill(cityPicker, cities);
		loadCounties();
	}

	private void loadCounties() {
		counties = new ArrayList<City>();
		City city = selected(cityPicker, cities);
		if (city != null) {
			try {
				counties = dbHelper.getAreaAccountCity(city.getRegion_id());
			} catch (RuntimeException e) {
				counties = new ArrayList<City>();
			}
		}
		fill(countyPicker, counties);
	}

	private static void fill(NumberPicker picker, List<City> regions) {
		String[] names;
		// A NumberPicker needs at least one value. With no regions the wheel gets one blank label,
		// so its range is 0..0 and not 0..-1; three regions give the range 0..2.
		if (regions == null || regions.isEmpty()) {
			names = new String[] { "" };
		} else {
			names = new String[regions.size()];
			for (int i = 0; i < names.length; i++) {
				names[i] = regions.get(i).getRegion_name();
			}
		}
		// The old labels must go before the range shrinks.
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		picker.setMaxValue(names.length - 1);
		picker.setDisplayedValues(names);
		// Every refill starts at the first region, which is the entry the next load in the chain
		// reads.
		picker.setValue(0);
	}

	private static City selected(NumberPicker picker, List<City> regions) {
		// An empty list means the wheel shows only the blank placeholder, and that must not count
		// as a chosen region.
		if (regions == null || regions.isEmpty()) {
			return null;
		}
		int index = picker.getValue();
		return index >= 0 && index < regions.size() ? regions.get(index) : null;
	}

	private static String nameOf(City city) {
		// Gives an empty string, never null, when nothing is chosen or the region has no name.
		return city == null || city.getRegion_name() == null ? "" : city.getRegion_name();
	}

	public String getProvinceString() {
		return nameOf(selected(provincePicker, provinces));
	}

	public String getCityString() {
		return nameOf(selected(cityPicker, cities));
	}

	/** The chosen district (county). */
	public String getConutrytring() {
		return nameOf(selected(countyPicker, counties));
	}
}
