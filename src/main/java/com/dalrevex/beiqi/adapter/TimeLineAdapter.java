/*
 * Binds timeline article entries into rows through CommonAdapter's convert hook, showing the first
 * image, the text and the publish date. Tapping a row opens the article detail screen. The tapped
 * article's id, user_id and praise count are read from data at the holder's current position and
 * passed in a bundle under "articleBundle". The hosting activity is then finished.
 */
package com.dalrevex.beiqi.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.activities.PreArticleDetailActivity;
import com.dalrevex.beiqi.bean.PreClassBean;
import com.dalrevex.minicourses.netservice.base.CommonAdapter;
import com.wangjie.imageloadersample.imageloader.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TimeLineAdapter extends CommonAdapter<PreClassBean.PreClassMsgBean> {
	private List<PreClassBean.PreClassMsgBean> data;
	private Context context;

	public TimeLineAdapter(Context context, List<PreClassBean.PreClassMsgBean> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
		this.context=context;
		// Keeps the same list reference as the base adapter, so the click handler can index it by
		// position.
		data = mDatas;

	}

	@Override
	public void convert(final com.dalrevex.minicourses.netservice.base.ViewHolder viewHolder, final PreClassBean.PreClassMsgBean item) {

		ImageView iv = ((ImageView) viewHolder.getView(R.id.ivImg));

		TextView tvContent = ((TextView) viewHolder.getView(R.id.tvContent));
		TextView tvTime = ((TextView) viewHolder.getView(R.id.tvTime));
		LinearLayout llItem=((LinearLayout) viewHolder.getView(R.id.llItem));
		ImageLoader.getInstances().displayImage("http://203.0.113.10:81/beiqi/" + item.getImg1(), iv, 100);

		tvContent.setText(item.getContent());
		tvTime.setText(TimeStamp2Date(item.getPublishtime()));
		llItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				List<String> strings = new ArrayList<>();
				if (!item.getImg1().equals("")) {
					strings.add("http://203.0.113.10:81/beiqi/" + item.getImg1());
				}
				if (!item.getImg2().equals("")) {
					strings.add("http://203.0.113.10:81/beiqi/" + item.getImg2());
				}
				if (!item.getImg3().equals("")) {
					strings.add("http://203.0.113.10:81/beiqi/" + item.getImg3());
				}
				if (!item.getImg4().equals("")) {
					strings.add("http://203.0.113.10:81/beiqi/" + item.getImg4());
				}
				if (!item.getImg5().equals("")) {
					strings.add("http://203.0.113.10:81/beiqi/" + item.getImg5());
				}
				if (!item.getImg6().equals("")) {
					strings.add("http://203.0.113.10:81/beiqi/" + item.getImg6());
				}
				Bundle myBundle = new Bundle();
				Intent myIntent = new Intent();
				// 跳转到详情
				myBundle.clear();
				myBundle.putString("type", 0 + "");

				// 文章分类ftype
				myBundle.putString("ftype", 0 + "");
				// 文章id
				myBundle.putString("id", data.get(viewHolder.getPosition()).getId());
				myBundle.putString("user_id", data.get(viewHolder.getPosition()).getUser_id());
				// The key is spelled "parise", and the detail screen has to read it under that
				// exact name.
				myBundle.putString("parise", data.get(viewHolder.getPosition()).getPraiseCount());
			
				myIntent.putExtra("articleBundle", myBundle);
				myIntent.setClass(context, PreArticleDetailActivity.class);
				// context must be an Activity, because it is cast so the current screen can be
				// finished right after the detail screen starts; any other Context throws
				// ClassCastException.
				context.startActivity(myIntent);
				((Activity)context).finish();

			}

		});
		
	


	}
	/**
	 * Treats the input as Unix seconds, multiplies by 1000 to get milliseconds and formats it as
	 * day/month/year in the default time zone. For example, "86400" gives 86400000 ms, which is
	 * 02/01/1970 in UTC. Null or non-numeric input throws NumberFormatException from parseLong.
	 */
	public String TimeStamp2Date(String timestampString){  
        Long timestamp = Long.parseLong(timestampString)*1000;  
        String date = new SimpleDateFormat("dd/MM/yyyy").format(new Date(timestamp));  
        return date;  
    } 
}
