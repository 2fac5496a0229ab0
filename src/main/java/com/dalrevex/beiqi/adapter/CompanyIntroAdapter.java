package com.dalrevex.beiqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.bean.CompanyBean;

import java.util.List;

/**
 * The company introduction articles, one title a row; a tap opens the article.
 */
public class CompanyIntroAdapter extends BaseAdapter {

	private List<CompanyBean> companyBeans;
	private LayoutInflater mInflater;

	public CompanyIntroAdapter(Context context, List<CompanyBean> companyBeans) {
		this.companyBeans = companyBeans;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return companyBeans == null ? 0 : companyBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return companyBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.row_company_intro, null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvTitle.setText(companyBeans.get(position).getTitle());
		return convertView;
	}

	static class ViewHolder {
		TextView tvTitle;
	}
}
