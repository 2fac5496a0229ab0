package com.dalrevex.beiqi.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.bean.Sign;
import com.dalrevex.beiqi.db.SignService;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Month grid of the sign-in calendar, seven cells a row starting on Sunday. The month shown is the
 * given current month moved by jumpMonth months and jumpYear years; the cells before the 1st are
 * blank. The days stored by SignService (days of the current month) are drawn as signed, with the
 * points they earned; today is drawn in red until it is signed.
 */
public class CalendarAdapter extends BaseAdapter {

	private static final int WEEK_DAYS = 7;

	private Context context;
	private LayoutInflater mInflater;
	private Resources res;
	private int year_c;
	private int month_c;
	private int day_c;
	/** Year and month (1-12) on display. */
	private int showYear;
	private int showMonth;
	/** Blank cells before the 1st of the month (0 when the 1st is a Sunday). */
	private int firstOffset;
	private int daysOfMonth;
	/** Signed day of the month -> points earned that day. */
	private Map<Integer, Integer> signedDays = new HashMap<Integer, Integer>();

	public CalendarAdapter(Context context, Resources rs, int jumpMonth, int jumpYear,
			int year_c, int month_c, int day_c) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.res = rs;
		this.year_c = year_c;
		this.month_c = month_c;
		this.day_c = day_c;

		// Counts months from year 0 so a jump carries across years. For example, month_c 11 with
		// jumpMonth 3 gives month 2 of the next year.
		int months = (year_c + jumpYear) * 12 + (month_c - 1) + jumpMonth;
		showYear = months / 12;
		showMonth = months % 12 + 1;

		Calendar calendar = Calendar.getInstance();
		// clear() drops the current time fields, so only the year, month and 1st set below count.
		calendar.clear();
		calendar.set(showYear, showMonth - 1, 1);
		// DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so the offset is 0 to 6.
		firstOffset = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		daysOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		loadSignedDays();
	}

	/** Reads the signed days again before redrawing, so new sign-ins show at once. */
	@Override
	public void notifyDataSetChanged() {
		loadSignedDays();
		super.notifyDataSetChanged();
	}

	private void loadSignedDays() {
		signedDays.clear();
		// A failed read leaves no days marked rather than stopping the grid.
		try {
			List<Sign> signs = new SignService(context).findAllSignInfo();
			for (Sign sign : signs) {
				signedDays.put(sign.getDay(), sign.getAmount());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean isCurrentMonth() {
		return showYear == year_c && showMonth == month_c;
	}

	/** Today's day of the month, as text (e.g. "15"). */
	public String getCurrentDay() {
		return String.valueOf(day_c);
	}

	/** Whole weeks: the blank lead cells, the days, and blanks to fill the last row. */
	@Override
	public int getCount() {
		int cells = firstOffset + daysOfMonth;
		// Rounds up to whole weeks. For example, offset 5 plus 31 days is 36 cells, giving 42 (six
		// rows).
		return (cells + WEEK_DAYS - 1) / WEEK_DAYS * WEEK_DAYS;
	}

	/** The day of the month in this cell, or 0 for a blank cell. */
	@Override
	public Object getItem(int position) {
		return getDay(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private int getDay(int position) {
		// The cell at firstOffset is the 1st; cells before it or after the last day give 0.
		int day = position - firstOffset + 1;
		return (day >= 1 && day <= daysOfMonth) ? day : 0;
	}

	@Override
	public boolean isEnabled(int position) {
		// Blank cells do not take clicks.
		return getDay(position) != 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.row_calendar_day, null);
			holder.tvDay = (TextView) convertView.findViewById(R.id.tvDay);
			holder.tvMark = (TextView) convertView.findViewById(R.id.tvMark);
			// A minimum height of 44 dp, converted to pixels with the screen density.
			convertView.setMinimumHeight((int) (44 * res.getDisplayMetrics().density));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		int day = getDay(position);
		// Cells are recycled, so the background and mark are reset before each bind.
		convertView.setBackgroundColor(Color.TRANSPARENT);
		holder.tvMark.setText("");
		if (day == 0) {
			holder.tvDay.setText("");
			return convertView;
		}
		holder.tvDay.setText(String.valueOf(day));
		// Stored days carry no month, so they are only drawn in the current month.
		Integer amount = isCurrentMonth() ? signedDays.get(day) : null;
		if (amount != null) {
			convertView.setBackgroundColor(Color.parseColor("#F4711A"));
			holder.tvDay.setTextColor(Color.WHITE);
			holder.tvMark.setTextColor(Color.WHITE);
			holder.tvMark.setText("+" + amount);
		} else if (isCurrentMonth() && day == day_c) {
			holder.tvDay.setTextColor(Color.RED);
			holder.tvMark.setTextColor(Color.RED);
			holder.tvMark.setText("今天");
		} else {
			holder.tvDay.setTextColor(Color.parseColor("#333333"));
		}
		return convertView;
	}

	static class ViewHolder {
		TextView tvDay;
		TextView tvMark;
	}
}
