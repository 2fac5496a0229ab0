/*
 * Loads and shows one usage report, chosen by the rep_id extra of the launching Intent. initView
 * and setListener fill BaseActivity hooks. findViewById also builds the service with a
 * DataCallBack and the request parameters. Each onResume shows a loading dialog and sends the
 * request with those parameters and aq. DataCallBack hides the loader for every outcome, and on a
 * single-bean result it fills the views through setInfo.
 */
package com.dalrevex.beiqi.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.bean.fuli.UserReportDetailBean;
import com.dalrevex.beiqi.service.DataPaseCallBack;
import com.dalrevex.beiqi.service.UseReportDetailService;
import com.dalrevex.beiqi.tools.AdDateUtil;
import com.dalrevex.beiqi.view.CircleImageView;
import com.dalrevex.beiqi.view.LoaddingDialog;
import com.wangjie.imageloadersample.imageloader.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class ReportDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView ivImg, fanhui;
	private CircleImageView ivPhoto;
	private TextView tvName, tvPrice, tvContent, tvUserName, addTime;
	private LoaddingDialog loaddingDialog;
	private String rep_id;
	private UseReportDetailService useReportDetailService;
	private HashMap<String, String> params;
	private LinearLayout llContent;

	@Override
	public void initView() {
		setContentView(R.layout.activity_reportdetail);
		findViewById();
	}

	private void findViewById() {
		fanhui = (ImageView) findViewById(R.id.fanhui);
		ivImg = (ImageView) findViewById(R.id.ivImg);
		ivPhoto = (CircleImageView) findViewById(R.id.ivPhoto);
		tvName = (TextView) findViewById(R.id.tvName);
		tvPrice = (TextView) findViewById(R.id.tvPrice);
		tvContent = (TextView) findViewById(R.id.tvContent);
		tvUserName = (TextView) findViewById(R.id.tvUserName);
		addTime = (TextView) findViewById(R.id.addTime);
		llContent = (LinearLayout) findViewById(R.id.llContent);
		useReportDetailService = new UseReportDetailService(
				new DataCallBack());
		// The launching Intent must carry extras with rep_id; params then holds that one key and
		// is sent unchanged with every request.
		rep_id = getIntent().getExtras().getString("rep_id");
		params = new HashMap<String, String>();
		params.put("rep_id", rep_id);
	}

	public void initData() {
		loadData();
	}

	/**
	 * A new loading dialog is made on each call and stored in the field, so after repeated resumes
	 * the callback hides only the newest one.
	 */
	private void loadData() {
		loaddingDialog = new LoaddingDialog(ReportDetailActivity.this);
		loaddingDialog.show();
		useReportDetailService.getUseReportDetail("http://203.0.113.10:81/beiqi/app/index.php/Admin/Company/get_welfareReportDetail", aq, params);
	}

	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}

	@Override
	public void setListener() {
		fanhui.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.fanhui:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Image paths from the bean are joined to fixed server prefixes: the user photo to one base,
	 * the goods image to that base plus an app segment. add_time is converted by
	 * AdDateUtil.TimeStamp2Date before display, and the price is shown after a fixed label.
	 */
	private void setInfo(UserReportDetailBean userReportDetailBean){
		ImageLoader.getInstances().displayImage("http://203.0.113.10:81/beiqi"+userReportDetailBean.getImg(), ivPhoto);
		ImageLoader.getInstances().displayImage("http://203.0.113.10:81/beiqi/app"+userReportDetailBean.getUseReportInfo().getGoods_img(), ivImg);
		tvUserName.setText(userReportDetailBean.getUser_name());
		tvName.setText(userReportDetailBean.getUseReportInfo().getGoods_name());
		addTime.setText(AdDateUtil.TimeStamp2Date(userReportDetailBean.getAdd_time()));
		tvPrice.setText("价格："+userReportDetailBean.getUseReportInfo().getGoods_price());
		tvContent.setText(userReportDetailBean.getContent());
	}

	class DataCallBack implements DataPaseCallBack<UserReportDetailBean> {

		@Override
		public void callback(List<UserReportDetailBean> arg0) {
			
		}

		@Override
		public void callback(UserReportDetailBean arg0) {
			// Only this success path reveals llContent, which otherwise stays hidden. The empty and
			// netError callbacks only hide the loader.
			loaddingDialog.hide();
			llContent.setVisibility(View.VISIBLE);
			setInfo(arg0);
		}

		@Override
		public void empty() {
			loaddingDialog.hide();
			
		}

		@Override
		public void netError() {
			loaddingDialog.hide();

		}
	}
}
