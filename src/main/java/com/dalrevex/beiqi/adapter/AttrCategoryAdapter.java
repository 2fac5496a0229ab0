/*
 * Builds one row per attribute category: a name plus that category's values as radio buttons, laid
 * out four to a line inside a RadioGroup. getView clears and rebuilds the lines on every call, and
 * each button gets a click listener that calls checkOnly and passes the value to T.show. Each call
 * also adds a map from category to value to listAttrMap. checkOnly walks every line of the group
 * so that only the tapped button stays checked, whichever line it is on.
 */
package com.dalrevex.beiqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.bean.AttrCategory;
import com.dalrevex.beiqi.bean.Attribute;
import com.dalrevex.beiqi.tools.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttrCategoryAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	List<AttrCategory> attrCategoryies;
	// 当前attr的position
	public static int attrContentPos = 0;
	// attr的position
	private int i = 0;
	private Context context;
	private AttrContentAdapter attrContentAdapter;
	/**
	 * Grows by one map on every getView call, including calls that rebind a row already shown.
	 */
	private List<Map<String, String>> listAttrMap;

	public AttrCategoryAdapter(Context context,
			List<AttrCategory> attrCategoryies) {
		mInflater = LayoutInflater.from(context);
		this.attrCategoryies = attrCategoryies;
		this.context = context;
		listAttrMap = new ArrayList<Map<String, String>>();
	}

	@Override
	public int getCount() {
		return attrCategoryies.size();
	}

	@Override
	public Object getItem(int position) {
		return attrCategoryies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		i = position;
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_attr_category, null);
			holder.attrContent = (RadioGroup) convertView
					.findViewById(R.id.attrContent);
			holder.tvCategory = (TextView) convertView
					.findViewById(R.id.tvCategory);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each button below overwrites the same category key, so the map ends up holding the
		// category's last value.
		Map<String, String> map = new HashMap<String, String>();
		listAttrMap.add(map);
		holder.tvCategory.setText(attrCategoryies.get(position)
				.getAttrCategory());
		// 每一类下面有多少个属性如果没超过4个就是1行添加否则next
		int linearCount = 0;
		// Lines are size / 4, rounded up, with at least one. For 6 attributes that is 2 lines.
		if (attrCategoryies.get(position).getAttributes().size() < 4) {
			// An empty attribute list still gets one line; itemCount below then becomes 0 - 0 = 0,
			// so that line has no buttons.
			linearCount = 1;
		} else {
			linearCount = (attrCategoryies.get(position).getAttributes().size() + 3)
					/ 4;
		}
		// 复用的view先清掉之前添加的行
		holder.attrContent.removeAllViews();
		for (int j = 1; j <= linearCount; j++) {
			int itemCount = 4;
			// Each line holds four values; the last line holds whatever remains.
			if (attrCategoryies.get(position).getAttributes().size() < j * 4) {
				itemCount = attrCategoryies.get(position).getAttributes()
						.size() - (j - 1) * 4;
			} else {
				itemCount = 4;
			}
			LinearLayout linearLayout = new LinearLayout(context);
			LinearLayout.LayoutParams linearP = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			// These margins and the padding below are raw pixel values, not dp.
			linearP.setMargins(12, 12, 12, 12);
			linearLayout.setLayoutParams(linearP);
			for (int i = 0; i < itemCount; i++) {
				final RadioButton textView = new RadioButton(context);
				textView.setPadding(10, 0, 0, 0);
				textView.setTextColor(context.getResources().getColor(
						R.color.black));
				textView.setText(((Attribute) attrCategoryies.get(position).getAttributes()
						.get((j - 1) * 4 + i)).getAttr_value());
				linearLayout.addView(textView, LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				map.put(attrCategoryies.get(position).getAttrCategory(),
						textView.getText().toString());
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// v's parent is the LinearLayout line and its parent is the RadioGroup,
						// matching the nesting built in getView.
						checkOnly((RadioGroup) v.getParent().getParent(), v);
						T.show(context, textView.getText().toString(),
								0);
					}
				});
			}
			holder.attrContent.addView(linearLayout);
		}
		return convertView;
	}

	/**
	 * RadioGroup keeps only its direct RadioButton children exclusive; these buttons sit inside
	 * LinearLayouts, so every line is walked and each button is checked only if it is the clicked
	 * view.
	 */
	private void checkOnly(RadioGroup group, View checked) {
		for (int k = 0; k < group.getChildCount(); k++) {
			ViewGroup line = (ViewGroup) group.getChildAt(k);
			for (int m = 0; m < line.getChildCount(); m++) {
				((RadioButton) line.getChildAt(m)).setChecked(line.getChildAt(m) == checked);
			}
		}
	}

	class ViewHolder {
		RadioGroup attrContent;
		TextView tvCategory;
	}
}
