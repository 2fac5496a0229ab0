/*
 * Turns a list of tried-goods entries into list rows, each showing the goods image and up to three
 * user experience reports under it. getView reuses the row layout through a ViewHolder and
 * attaches click handlers that open one report's detail or the full report list. It then hands off
 * to setInfo, which fills the report slots and hides those the entry has no report for. The
 * handlers and setInfo read the same TryUseReportBean, so which report a tap opens depends on that
 * report's index in getUseReportInfos. The list given to the constructor is stored by reference
 * and read on every getCount and getView call.
 */
package com.dalrevex.beiqi.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.activities.ReportDetailActivity;
import com.dalrevex.beiqi.activities.UseReportMoreActivity;
import com.dalrevex.beiqi.bean.fuli.TryUseReportBean;
import com.dalrevex.beiqi.tools.AdDateUtil;
import com.dalrevex.beiqi.view.CircleImageView;
import com.wangjie.imageloadersample.imageloader.ImageLoader;

import java.util.List;

public class FragmentTryUserReportAdapter extends BaseAdapter {
	/**
	 * Backing entries, one per row; changes to this list show only after the list view redraws.
	 */
	private List<TryUseReportBean> tryUseReportBeans;
	private LayoutInflater mInflater;
	/**
	 * Used to start the detail and more-reports activities from click handlers.
	 */
	private Context context;
	public FragmentTryUserReportAdapter(Context context,
			List<TryUseReportBean> tryUseReportBeans) {
		this.mInflater = LayoutInflater.from(context);
		this.tryUseReportBeans = tryUseReportBeans;
		this.context=context;
	}
	@Override
	public int getCount() {
		return tryUseReportBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return tryUseReportBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Held final so the click listeners created below refer to this row's entry.
		final TryUseReportBean tryUseReportBean = tryUseReportBeans
				.get(position);
		ViewHolder holder = null;
		// The row is inflated and its views looked up only when no recycled view is offered;
		// otherwise the holder stored as the view's tag is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.item_fragment_tryuse_report, null);
			holder.tvContent1 = (TextView) convertView
					.findViewById(R.id.tvContent1);
			holder.tvContent2 = (TextView) convertView
					.findViewById(R.id.tvContent2);
			holder.tvContent3 = (TextView) convertView
					.findViewById(R.id.tvContent3);
			holder.tvUserName1 = (TextView) convertView
					.findViewById(R.id.tvUserName1);
			holder.tvUserName2 = (TextView) convertView
					.findViewById(R.id.tvUserName2);
			holder.tvUserName3 = (TextView) convertView
					.findViewById(R.id.tvUserName3);
			holder.ivPhoto1 = (CircleImageView) convertView
					.findViewById(R.id.ivPhoto1);
			holder.ivPhoto2 = (CircleImageView) convertView
					.findViewById(R.id.ivPhoto2);
			holder.ivPhoto3 = (CircleImageView) convertView
					.findViewById(R.id.ivPhoto3);
			holder.ivImg = (ImageView) convertView.findViewById(R.id.ivImg);
			holder.tvAddTime1 = (TextView) convertView
					.findViewById(R.id.tvAddTime1);
			holder.tvAddTime2 = (TextView) convertView
					.findViewById(R.id.tvAddTime2);
			holder.tvAddTime3 = (TextView) convertView
					.findViewById(R.id.tvAddTime3);
			holder.line1 = (LinearLayout) convertView.findViewById(R.id.line1);
			holder.line2 = (LinearLayout) convertView.findViewById(R.id.line2);
			holder.line3 = (LinearLayout) convertView.findViewById(R.id.line3);
			holder.lineMore = (LinearLayout) convertView
					.findViewById(R.id.lineMore);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Listeners are set on every call, not only at inflation, because a recycled row would
		// otherwise keep the handlers of the entry it showed before.
		holder.lineMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();

				// The More row is visible only when the entry has three or more reports, and it
				// opens the full list for this goods_id.
				bundle.putString("goods_id", tryUseReportBean.getGoods_id());
				intent.setClass(context, UseReportMoreActivity.class);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		// line1 is visible only when at least one report exists, so index 0 is in range when it
		// can be tapped.
		holder.line1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();

				bundle.putString("rep_id", tryUseReportBean.getUseReportInfos()
						.get(0).getRep_id());
				intent.setClass(context, ReportDetailActivity.class);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		// line2 is visible only with two or more reports, which keeps get(1) in range.
		holder.line2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();

				bundle.putString("rep_id", tryUseReportBean.getUseReportInfos()
						.get(1).getRep_id());
				intent.setClass(context, ReportDetailActivity.class);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		// line3 is shown only with three or more reports; the lookup of the third report is done
		// by the helper below.
		holder.line3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				useReportDetailIntent(tryUseReportBean);
			}
		});
		setInfo(holder, tryUseReportBean, position);

		return convertView;
	}
	
    //体验报告详情
    private void useReportDetailIntent(TryUseReportBean tryUseReportBean) {
    	Intent intent = new Intent();
		Bundle bundle = new Bundle();

		bundle.putString("rep_id", tryUseReportBean.getUseReportInfos()
				.get(2).getRep_id());
		intent.setClass(context, ReportDetailActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
    
	private void setInfo(ViewHolder holder, TryUseReportBean tryUseReportBean,
			int pos) {
		// The goods image path from the entry is appended to the server's app base path.
		ImageLoader
				.getInstances()
				.displayImage(
						"http://203.0.113.10:81/beiqi/app" + tryUseReportBean.getGoods_img(),
						holder.ivImg);
		// A null report list is counted as zero reports, so the entry renders with every report
		// line hidden instead of failing.
		int reportNum = 0;
		if(tryUseReportBean.getUseReportInfos()==null){
			reportNum=0;
		}else{
			reportNum=tryUseReportBean.getUseReportInfos().size();
		}
		// With five reports, only the first three are drawn, and the More row appears so the rest
		// can be reached through UseReportMoreActivity.
		if (reportNum >= 3) {
			holder.tvContent1.setText(tryUseReportBean.getUseReportInfos()
					.get(0).getContent());
			holder.tvContent2.setText(tryUseReportBean.getUseReportInfos()
					.get(1).getContent());
			holder.tvContent3.setText(tryUseReportBean.getUseReportInfos()
					.get(2).getContent());
			holder.tvUserName1.setText(tryUseReportBean.getUseReportInfos()
					.get(0).getUser_name());
			holder.tvUserName2.setText(tryUseReportBean.getUseReportInfos()
					.get(1).getUser_name());
			holder.tvUserName3.setText(tryUseReportBean.getUseReportInfos()
					.get(2).getUser_name());
			holder.tvAddTime1.setText(AdDateUtil
					.TimeStamp2DateFormat(tryUseReportBean.getUseReportInfos()
							.get(0).getAdd_time()));
			holder.tvAddTime2.setText(AdDateUtil
					.TimeStamp2DateFormat(tryUseReportBean.getUseReportInfos()
							.get(1).getAdd_time()));
			holder.tvAddTime3.setText(AdDateUtil
					.TimeStamp2DateFormat(tryUseReportBean.getUseReportInfos()
							.get(2).getAdd_time()));

			ImageLoader.getInstances().displayImage(
					"http://203.0.113.10:81/beiqi/" + tryUseReportBean.getUseReportInfos().get(0)
							.getImg(), holder.ivPhoto1);
			ImageLoader.getInstances().displayImage(
					"http://203.0.113.10:81/beiqi/" + tryUseReportBean.getUseReportInfos().get(1)
							.getImg(), holder.ivPhoto2);
			ImageLoader.getInstances().displayImage(
					"http://203.0.113.10:81/beiqi/" + tryUseReportBean.getUseReportInfos().get(2)
							.getImg(), holder.ivPhoto3);

			// recycled rows may have hidden these lines
			holder.line1.setVisibility(View.VISIBLE);
			holder.line2.setVisibility(View.VISIBLE);
			holder.line3.setVisibility(View.VISIBLE);
			holder.lineMore.setVisibility(View.VISIBLE);

		} else if (reportNum == 1) {
			holder.tvContent1.setText(tryUseReportBean.getUseReportInfos()
					.get(0).getContent());
			holder.tvUserName1.setText(tryUseReportBean.getUseReportInfos()
					.get(0).getUser_name());
			holder.tvAddTime1.setText(AdDateUtil
					.TimeStamp2DateFormat(tryUseReportBean.getUseReportInfos()
							.get(0).getAdd_time()));
			ImageLoader.getInstances().displayImage(
					"http://203.0.113.10:81/beiqi/" + tryUseReportBean.getUseReportInfos().get(0)
							.getImg(), holder.ivPhoto1);
			
			
			holder.line1.setVisibility(View.VISIBLE);
			holder.line2.setVisibility(View.GONE);
			holder.line3.setVisibility(View.GONE);
			holder.lineMore.setVisibility(View.GONE);

		} else if (reportNum == 2) {
			holder.tvContent1.setText(tryUseReportBean.getUseReportInfos()
					.get(0).getContent());
			holder.tvContent2.setText(tryUseReportBean.getUseReportInfos()
					.get(1).getContent());
			holder.tvUserName1.setText(tryUseReportBean.getUseReportInfos()
					.get(0).getUser_name());
			holder.tvUserName2.setText(tryUseReportBean.getUseReportInfos()
					.get(1).getUser_name());
			holder.tvAddTime1.setText(AdDateUtil
					.TimeStamp2DateFormat(tryUseReportBean.getUseReportInfos()
							.get(0).getAdd_time()));
			holder.tvAddTime2.setText(AdDateUtil
					.TimeStamp2DateFormat(tryUseReportBean.getUseReportInfos()
							.get(1).getAdd_time()));

			ImageLoader.getInstances().displayImage(
					"http://203.0.113.10:81/beiqi/" + tryUseReportBean.getUseReportInfos().get(0)
							.getImg(), holder.ivPhoto1);
			ImageLoader.getInstances().displayImage(
					"http://203.0.113.10:81/beiqi/" + tryUseReportBean.getUseReportInfos().get(1)
							.getImg(), holder.ivPhoto2);
			
			holder.line1.setVisibility(View.VISIBLE);
			holder.line2.setVisibility(View.VISIBLE);
			holder.line3.setVisibility(View.GONE);
			holder.lineMore.setVisibility(View.GONE);

		} else if (reportNum == 0) {
			holder.line1.setVisibility(View.GONE);
			holder.line2.setVisibility(View.GONE);
			holder.line3.setVisibility(View.GONE);
			holder.lineMore.setVisibility(View.GONE);

		}

	}

}
