/*
 * Lists vouchers from a list of string-keyed maps, choosing one of three row layouts by the
 * "zhuangtai" status; getItemViewType uses the same status so recycled rows keep the right layout.
 * Each bind fills title, number, shop name, expiry and condition. It also wires a checkbox whose
 * checked rows are collected in crash as Crash objects; the checkbox is visible only while
 * VoucherActivity.flag is true. Rows whose bonus_type_id is "1" become clickable and report their
 * position to the Experience set with setExperience, also storing it in pos. setData swaps the
 * list and refreshes, and setCrash and getCrash expose the selection.
 */
package com.dalrevex.beiqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.activities.VoucherActivity;
import com.dalrevex.beiqi.bean.Crash;
import com.dalrevex.beiqi.tools.AdDateUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CrashAdapter extends BaseAdapter {

	/**
	 * Each map must hold String values for the keys read in getView; a missing "zhuangtai" or
	 * "bonus_type_id" makes the equals call there throw NullPointerException, and a non-String
	 * value fails the cast.
	 */
	private List<? extends Map<String, ?>> data;
	private Context context;
	private Experience experience;
	private List<Crash> crash;
	/**
	 * Stays -1 until an experience row is tapped with a listener set; getPos then returns that
	 * row's index.
	 */
	private int pos = -1;

	public CrashAdapter(Context context, List<? extends Map<String, ?>> data) {
		this.context = context;
		this.data = data;
		crash = new ArrayList<Crash>();
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

	public int getPos() {
		return pos;

	}

	/**
	 * Only the row data is replaced; the crash selection is not cleared.
	 */
	public void setData(List<? extends Map<String, ?>> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	public void setCrash(List<Crash> crash) {
		this.crash = crash;
	}

	public List<Crash> getCrash() {
		return crash;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The layout depends on the row's "zhuangtai" at inflation time. getItemViewType makes a
		// recycled view come only from a row with the same status.
		if (convertView == null) {
			holder = new ViewHolder();
			String zhuangtai = (String) data.get(position).get("zhuangtai");
			// These branches must stay in step with getItemViewType, where the same two strings
			// give types 0 and 1 and every other status gives type 2.
			if (zhuangtai.equals("状态：未使用")) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.itme_voucher_unuse, null);
			} else if (zhuangtai.equals("已使用")) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.itme_voucher_use, null);
			} else {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.itme_voucher_experied, null);
			}

			holder.checkbox = (CheckBox) convertView
					.findViewById(R.id.checkbox);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.haoma = (TextView) convertView.findViewById(R.id.haoma);
			holder.condition = (TextView) convertView
					.findViewById(R.id.condition);
			holder.guoqishijian = (TextView) convertView
					.findViewById(R.id.guoqishijian);
			holder.bgVoucher = (LinearLayout) convertView
					.findViewById(R.id.bgVoucher);
			holder.shopName = (TextView) convertView
					.findViewById(R.id.shopName);
			
			holder.daiJinQuan = (TextView) convertView.findViewById(R.id.daiJinQuan);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		// flag is a static field read on every bind, so after it changes the list needs
		// notifyDataSetChanged to show or hide the checkboxes on visible rows.
		if (VoucherActivity.flag) {
			holder.checkbox.setVisibility(View.VISIBLE);
		} else {
			holder.checkbox.setVisibility(View.GONE);
		}
		holder.title.setText((String) data.get(position).get("title"));
		holder.haoma.setText((String) data.get(position).get("haoma"));
		// The raw guoqishijian value is joined with "" before formatting, so a null value is
		// passed on as the text "null".
		holder.guoqishijian.setText("过期时间："
				+ AdDateUtil.TimeStamp2DateFormat(data.get(position)
						.get("guoqishijian") + ""));

		String title = (String) data.get(position).get("title");
		String haoma = (String) data.get(position).get("haoma");
		String zhuangtai = (String) data.get(position).get("zhuangtai");
		String guoqishijian = (String) data.get(position).get("guoqishijian");
		String bonus_id = (String) data.get(position).get("bonus_id");
		String shopName = (String) data.get(position).get("shop_name");
		String bonus_type_id = (String) data.get(position).get("bonus_type_id");
		holder.shopName.setText(shopName);
		// The minimum-spend amount fills %1$s, for example a "condiction" of "50" gives 满50元可用.
		String condition = "满%1$s元可用";
		String condiction = String.format(condition, (String) data.get(position).get(
				"condiction"));

		// A new Crash is built on every bind; Crash is equal by bonus_id, so unchecking removes the
		// entry added by an earlier bind.
		final Crash crash = new Crash(bonus_id, title, haoma, guoqishijian,
				zhuangtai);
		// bonus_type_id=1:体验券，其他代金券
		if (bonus_type_id.equals("1")) {
			holder.daiJinQuan.setText("体验券");
			holder.condition.setText("免费体验");
			// The listener is set only for experience rows and is cleared for other rows.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (experience != null) {
						// pos changes only when an Experience listener is set; without one a tap
						// does nothing.
						pos = position;
						experience.callBack(position);
					}
				}
			});
		} else {
			holder.daiJinQuan.setText("代金券");
			holder.condition.setText(condiction);
			// Clearing both the listener and clickability keeps a handler left on a recycled
			// experience row from firing on a voucher row.
			convertView.setOnClickListener(null);
			convertView.setClickable(false);
		}

		// Checked state is restored from crash on bind, with the old listener detached first so
		// restoring it does not change the selection.
		holder.checkbox.setOnCheckedChangeListener(null);
		holder.checkbox.setChecked(CrashAdapter.this.crash.contains(crash));
		holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean check) {
				// 选中就加，未选中就减
				if (check) {
					CrashAdapter.this.crash.add(crash);
				} else {
					// Removes by equals (bonus_id), because this Crash instance is a new one built on
					// each bind.
					CrashAdapter.this.crash.remove(crash);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		CheckBox checkbox;
		TextView title;
		TextView haoma;
		TextView condition;
		TextView guoqishijian;
		LinearLayout bgVoucher;
		TextView shopName;
		TextView daiJinQuan;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int postion) {
		return data.get(postion);
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the distinct values getItemViewType returns, 0 to 2.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// equals is called on the constant, so a null status returns false and maps to type 2 here
		// instead of throwing.
		Object zhuangtai = data.get(position).get("zhuangtai");
		if ("状态：未使用".equals(zhuangtai)) {
			return 0;
		} else if ("已使用".equals(zhuangtai)) {
			return 1;
		}
		return 2;
	}
	
	public Experience getExperience() {
		return experience;
	}

	/**
	 * 体验
	 * @param experience
	 */
	public void setExperience(Experience experience) {
		this.experience = experience;
	}

	/**
	 * 体验接口
	 *
	 */
	public interface Experience {
		/**
		 * 体验回调
		 * @param i
		 */
		public void callBack(int i);
	}

}
