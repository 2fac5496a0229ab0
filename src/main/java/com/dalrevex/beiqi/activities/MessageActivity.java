/*
 * Shows the list of notices for one shop. initView reads shop_id from the launching intent, shows
 * the loading dialog and asks MessageListService for the list. The callback hides the dialog and
 * then either binds the rows or attaches the empty view. Tapping a row opens MessageDetailActivity
 * with that notice's id, its times and the shop_id, which the detail screen hands back when it
 * returns here.
 */
package com.dalrevex.beiqi.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.adapter.MessageAdapter;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.bean.Message;
import com.dalrevex.beiqi.service.DataPaseCallBack;
import com.dalrevex.beiqi.service.MessageListService;
import com.dalrevex.beiqi.view.LoaddingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通知界面
 */
public class MessageActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private ListView listView;
	private ImageView fanhui;
	private Bundle bundle;
	private String shop_id;
	private LoaddingDialog loaddingTimeoutUtil;
	/**
	 * Set only when the list arrives. onItemClick indexes into it by row position, which lines up
	 * because the adapter is built from this same list.
	 */
	private List<Message> messageList;

	@Override
	public void initView() {
		setContentView(R.layout.activity_message);
		listView = (ListView) findViewById(R.id.listview);
		fanhui = (ImageView) findViewById(R.id.fanhui);
		loaddingTimeoutUtil = new LoaddingDialog(this);
		loaddingTimeoutUtil.show();
		bundle = getIntent().getExtras();
		// getExtras() must return a bundle here, so the caller has to supply extras. shop_id is
		// the only request parameter.
		shop_id = bundle.getString("shop_id");
		Map<String, String> params = new HashMap<String, String>();
		params.put("shop_id", shop_id);
		// 从接口获取数据
		loadMessage(params);
	}

	// 从服务器获取数据
	private void loadMessage(Map<String, String> params) {
		MessageListService messageListService = new MessageListService(new DataPaseCallBack<Message>() {

			@Override
			public void netError() {
				loaddingTimeoutUtil.hide();
			}

			@Override
			public void empty() {
				loaddingTimeoutUtil.hide();
				// The empty view is attached only on this path. A network error just hides the
				// dialog and leaves the list blank.
				listView.setEmptyView(findViewById(R.id.emptyView));
			}

			@Override
			public void callback(Message object) {

			}

			@Override
			public void callback(List<Message> list) {
				loaddingTimeoutUtil.hide();
				messageList = list;
				listView.setAdapter(new MessageAdapter(MessageActivity.this, list));
			}
		});
		messageListService.getSingleShopBeans("http://203.0.113.10:81/beiqi/app/index.php/Admin/Company/get_shopMsgList", aq, params);
	}

	@Override
	public void setListener() {
		fanhui.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String messageId = messageList.get(position).getId();
		// shop_id travels along so the detail screen can pass it back when it reopens this list.
		Bundle bundle = new Bundle();
		bundle.putString("id", messageId);
		bundle.putString("shop_id", shop_id);
		bundle.putString("start_time", messageList.get(position).getStart_time());
		bundle.putString("end_time", messageList.get(position).getEnd_time());
		gotoActivity(MessageDetailActivity.class, true, bundle);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}
}
