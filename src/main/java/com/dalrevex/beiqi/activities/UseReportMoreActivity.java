/*
 * Lists all experience reports for one product: findViewById reads the goods_id extra, shows a
 * loading dialog and asks UseReportMoreService for the reports. The inner CallBack hides the
 * dialog and then either fills the ListView through UseReportMoreAdapter or sets the empty view.
 * The request starts from findViewById, which initView calls right after setting the layout.
 */
package com.dalrevex.beiqi.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.adapter.UseReportMoreAdapter;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.bean.fuli.UseReportInfo;
import com.dalrevex.beiqi.bean.fuli.UseReportMoreBean;
import com.dalrevex.beiqi.service.DataPaseCallBack;
import com.dalrevex.beiqi.service.UseReportMoreService;
import com.dalrevex.beiqi.view.LoaddingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 体验报告更多
 */
public class UseReportMoreActivity extends BaseActivity {
	private UseReportMoreService useReportMoreService;
	private List<UseReportInfo> useReportInfos;
	private ListView listView;
	private TextView tvEmptyView;
	private View headView;
	private ImageView ivImg;
	private LoaddingDialog loaddingDialog;

	@Override
	public void initView() {
		setContentView(R.layout.activity_usereportmore);
		findViewById();
	}

	public void findViewById() {
		listView = (ListView) findViewById(R.id.listView);
		tvEmptyView = (TextView) findViewById(R.id.tvEmptyView);
		headView = getLayoutInflater().inflate(R.layout.item_usereport_head,
				null);
		// The extras must carry "goods_id", the only request parameter.
		Bundle extras = getIntent().getExtras();
		String goods_id = extras.getString("goods_id");
		Map<String, String> params = new HashMap<String, String>();
		params.put("goods_id", goods_id);
        useReportMoreService = new UseReportMoreService(new CallBack());
        loaddingDialog = new LoaddingDialog(this);
        loaddingDialog.show();
		useReportMoreService.getUseReportMore("http://203.0.113.10:81/shop/app/index.php/Admin/Company/get_welfareReportAll",
				aq, params);
	}

	@Override
	public void setListener() {

	}

	class CallBack implements DataPaseCallBack<UseReportMoreBean> {

		@Override
		public void callback(UseReportMoreBean object) {
			loaddingDialog.hide();
			// Each successful load replaces the adapter with one built from the returned report
			// list.
			listView.setAdapter (new UseReportMoreAdapter(UseReportMoreActivity.this,object.getUseReportInfos()));
			
		}

		@Override
		public void callback(List list) {
		}

		@Override
		public void empty() {
			loaddingDialog.hide();
			// The empty view shows while the list has no items.
			listView.setEmptyView(tvEmptyView);
		}

		/**
		 * On a network error the dialog is hidden and the list is left as it is.
		 */
		@Override
		public void netError() {
			loaddingDialog.hide();
		}

	}

}
