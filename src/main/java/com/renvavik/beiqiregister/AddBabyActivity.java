/*
 * Lets the user pick a date and a baby gender, then returns both to the calling screen. The
 * caller's "flag" extra chooses which gender buttons are shown and which direction of date is
 * accepted. Picks are written as extras onto the activity's own launching Intent, and Done returns
 * that Intent with RESULT_OK, but only once the date text holds an accepted date. One Calendar is
 * shared by the date dialog, the date listener and the current-date getters.
 */
package com.renvavik.beiqiregister;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrevex.beiqi.tools.T;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.base.BaseActivity;

import java.util.Calendar;

public class AddBabyActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvDate;
	private LinearLayout badySelect;
	private Button rbtnBoy, rbtnGirl;
	private String flag = "1";
	Calendar calendar;
	Intent intent;
	private TextView done;
	private ImageView fanhui;
	private Button btn_unknow;
	/**
	 * Stays empty until a gender button is pressed; Done does not check it.
	 */
	private String gender = "";
	/**
	 * Today's date, captured once in initView, with month 1-based; later picks do not change these
	 * three fields.
	 */
	private int year;
	private int month;
	private int day;

	@Override
	public void initView() {
		setContentView(R.layout.activity_baby);

		// Must run before the date getters, because it creates the calendar they read.
		findViewById();

		year = getCurrentYear();
		month = getCurrentMonth();
		day = getCurrentDay();
		flag = getIntent().getStringExtra("flag");

		setGender();

	}

	// 设置预产期状态
	private void setYunState(String state2, int year2, int month2, int day2) {
		// Only the year is compared. For flags "1" and "2", a year before the current one is
		// rejected, so an earlier month of the current year passes. Any other flag leaves tvDate
		// unchanged.
		if (state2.equals("2")) {// 预产期
			if (year2 < year)// 选择的年份早于今年
			{
				Toast.makeText(AddBabyActivity.this, "选择时间不正确", Toast.LENGTH_SHORT)
						.show();
				// Done looks for this exact text to refuse returning.
				tvDate.setText("选择时间不正确");
			} else {
				String currentDateString = year2 + "-" + month2 + "-" + day2;
				tvDate.setText(currentDateString);
			}
			return;
		} else if (state2.equals("1")) { // 本人预产期
			if (year2 < year)// 选择的年份早于今年
			{
				Toast.makeText(AddBabyActivity.this, "选择时间不正确", Toast.LENGTH_SHORT)
						.show();
				tvDate.setText("选择时间不正确");
			} else {
				String currentDateString = year2 + "-" + month2 + "-" + day2;
				tvDate.setText(currentDateString);
			}
			return;
		} else if (state2.equals("3")) {// 宝宝的生日
			if (year2 > year) {
				Toast.makeText(AddBabyActivity.this, "选择时间不正确", Toast.LENGTH_SHORT)
						.show();
				tvDate.setText("选择时间不正确");
			} else {
				String currentDateString = year2 + "-" + month2 + "-" + day2;
				tvDate.setText(currentDateString);
			}
			return;
		}
	}

	private void findViewById() {
		tvDate = (TextView) findViewById(R.id.tvDate);
		btn_unknow = (Button) findViewById(R.id.btn_unknow);
		rbtnBoy = (Button) findViewById(R.id.rbtnBoy);
		rbtnGirl = (Button) findViewById(R.id.rbtnGirl);
		done = (TextView) findViewById(R.id.done);
		fanhui = (ImageView) findViewById(R.id.fanhui);
		badySelect = (LinearLayout) findViewById(R.id.badySelect);
		calendar = Calendar.getInstance();
		// The same Intent that started this screen; extras put on it here are handed back by
		// setResult.
		intent = getIntent();

	}

	@Override
	public void setListener() {
		tvDate.setOnClickListener(this);
		btn_unknow.setOnClickListener(this);
		rbtnBoy.setOnClickListener(this);
		rbtnGirl.setOnClickListener(this);
		done.setOnClickListener(this);
		fanhui.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			finish();

			break;

		case R.id.tvDate:
			DatePickerDialog dataPickerDialog = getDataPickerDialog();
			dataPickerDialog.show();
			break;
		// Each gender button stores a string code and a separate int code that differ: boy is "1"
		// and 0, girl is "0" and 1, unknown is "2" and 3. It also swaps backgrounds so only the
		// pressed button looks selected.
		case R.id.rbtnBoy:
			gender = "1";
			intent.putExtra("gender", 0);
			intent.putExtra("babbygender", gender);
			rbtnBoy.setBackgroundResource(R.drawable.boy_image_select);
			rbtnGirl.setBackgroundResource(R.drawable.girl_image);
			btn_unknow.setBackgroundResource(R.drawable.baby_x_image);

			break;
		case R.id.rbtnGirl:
			gender = "0";
			intent.putExtra("gender", 1);
			intent.putExtra("babbygender", gender);
			rbtnBoy.setBackgroundResource(R.drawable.boy_image);
			rbtnGirl.setBackgroundResource(R.drawable.girl_image_select);
			btn_unknow.setBackgroundResource(R.drawable.baby_x_image);

			break;
		case R.id.btn_unknow:
			gender = "2";
			intent.putExtra("babbygender", gender);
			rbtnBoy.setBackgroundResource(R.drawable.boy_image);
			rbtnGirl.setBackgroundResource(R.drawable.girl_image);
			btn_unknow.setBackgroundResource(R.drawable.baby_x_image_select);

			intent.putExtra("gender", 3);
			break;
		case R.id.done:
			// Until a valid date is picked, tvDate has no text or the rejection text, so the result
			// cannot be returned before a valid date is chosen.
			if (tvDate.getText().toString().equals("")
					|| tvDate.getText().toString().equals("选择时间不正确")) {
				T.show(AddBabyActivity.this, "请选择时间", 0);
			} else {
				setResult(RESULT_OK, intent);
				finish();
			}

			break;

		default:
			break;
		}

	}

	DatePickerDialog.OnDateSetListener DateSet = new DatePickerDialog.OnDateSetListener() {

		@Override
		@SuppressLint("NewApi")
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// Storing the pick makes the next dialog open at this date and moves what the
			// getCurrent methods return.
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, monthOfYear);
			calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			// monthOfYear is zero-based, so picking day 5 of the third month gives monthOfYear 2
			// and the text "year-3-5".
			String currentDateString = year + "-" + (monthOfYear + 1) + "-"
					+ dayOfMonth;
			System.out.println("set is " + currentDateString);
			setYunState(flag, year, monthOfYear + 1, dayOfMonth);
			// Written even when setYunState rejects the date. The Done check keeps such a value
			// from being returned.
			intent.putExtra("time", currentDateString);
		}
	};

	public DatePickerDialog getDataPickerDialog() {
		// Opens at today's date the first time and at the last picked date afterwards.
		DatePickerDialog datePickerDialog = new DatePickerDialog(
				AddBabyActivity.this, DateSet,
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		return datePickerDialog;
	}

	public void setGender() {
		// Flag "1" hides badySelect and shows only the unknown button. Flag "2" shows both. Flag
		// "3" shows badySelect and hides unknown.
		if (flag.equals("1")) { // 本人预产期状态 性别 + 还不知道
			badySelect.setVisibility(View.GONE);
			btn_unknow.setVisibility(View.VISIBLE);
		} else if (flag.equals("2")) { // 预产期宝宝 性别： 男 +女 还不知道
			badySelect.setVisibility(View.VISIBLE);
			btn_unknow.setVisibility(View.VISIBLE);
		} else if (flag.equals("3")) { // 宝宝的生日 性别：男+女
			badySelect.setVisibility(View.VISIBLE);
			btn_unknow.setVisibility(View.GONE);
		}

	}

	public boolean isYunyu() {
		int cyear = calendar.get(Calendar.YEAR);
		int mYear = calendar.get(Calendar.MONTH) + 1;
		int mday = calendar.get(Calendar.DAY_OF_MONTH);
		// Each part is compared separately, not as one date. With stored month 6 and day 20, a
		// calendar date of month 5, day 25 in the same year returns true because 25 > 20. mYear
		// holds the 1-based month.
		if (cyear > year || mYear - month > 0 || mday > day) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The three getters read the shared calendar, so they give today only until a date is picked.
	 */
	public int getCurrentYear() {
		return calendar.get(Calendar.YEAR);
	}

	public int getCurrentMonth() {
		return calendar.get(Calendar.MONTH) + 1;
	}

	public int getCurrentDay() {
		return calendar.get(Calendar.DAY_OF_MONTH);
	}
}
