/*
 * Shows use reports as rows with a photo, content, user name and add time, reusing convertView
 * with a tagged holder. Rows are indexed in useReportInfos, the list passed both to the
 * constructor and to the base adapter. The inflater comes from MyBaseAdapter.
 */
package com.dalrevex.beiqi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.base.MyBaseAdapter;
import com.dalrevex.beiqi.bean.fuli.UseReportInfo;
import com.dalrevex.beiqi.bean.fuli.UseReportMoreBean;
import com.dalrevex.beiqi.tools.AdDateUtil;
import com.wangjie.imageloadersample.imageloader.ImageLoader;

import java.util.List;

public class UseReportMoreAdapter extends MyBaseAdapter<UseReportMoreBean> {

	private List<UseReportInfo> useReportInfos;
	private Context context;
	private int layOutid;

	public UseReportMoreAdapter(Context context, List<UseReportInfo> listData) {
		super(context, listData);
		this.useReportInfos=listData;
		this.context=context;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		UseReportInfo info=useReportInfos.get(position);
		ViewHolder holder;
		// Only a fresh row inflates the layout and looks up its views; a recycled row reuses the
		// holder stored in its tag. setInfo then overwrites every field, so no data from the
		// previous position remains.
		if (convertView==null) {
			holder=new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_more_report, null);
			holder.ivImg = ((ImageView) convertView.findViewById(R.id.ivPhoto1));
			holder.tvContent=((TextView) convertView.findViewById(R.id.tvContent1));
			holder.tvUserName=((TextView)convertView.findViewById(R.id.tvUserName1));
			holder.tvAddTime=((TextView) convertView.findViewById(R.id.tvAddTime1));
			convertView.setTag(holder);
		}
		else {
			holder=(ViewHolder) convertView.getTag();
		}
		setInfo(holder,position,info);
		
		
		
		
		return convertView;
	}
	
	
	private void setInfo(ViewHolder holder,int postion,UseReportInfo info) {
		ImageLoader.getInstances().displayImage("http://203.0.113.10:81/beiqi/" + info.getImg(), holder.ivImg);
		holder.tvContent.setText(info.getContent());
		holder.tvAddTime.setText(AdDateUtil.TimeStamp2DateFormat(info.getAdd_time()));
		holder.tvUserName.setText(info.getUser_name());
	}
	static class ViewHolder{
		ImageView ivImg;
		TextView tvContent;
		TextView tvAddTime;
		TextView tvUserName;
		
		
	}

}
