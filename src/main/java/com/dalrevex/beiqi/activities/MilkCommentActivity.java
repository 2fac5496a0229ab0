/*
 * Lists the comments for one product in an XListView, requesting ten per page. initView builds the
 * request map from the "goods_id" extra, page 1 and size 10, then shows the loading dialog and
 * fetches the first page. onLoadMore bumps the page number in the same map and fetches again. Each
 * reply appends to allGoodComments, the list handed to the adapter, and turns load-more on or off.
 * The "activity" extra decides where back navigation goes.
 */
package com.dalrevex.beiqi.activities;

import android.view.View;
import android.widget.ImageView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.adapter.MilkCommentAdapter;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.bean.Comment;
import com.dalrevex.beiqi.view.LoaddingDialog;
import com.dalrevex.common.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MilkCommentActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {
	private XListView xListView;
	private MilkCommentAdapter milkCommentAdapter;
	private List<Comment> allGoodComments;
	/**
	 * Reused across requests. Only "page" changes between calls, so goods_id and size stay fixed.
	 */
	private Map<String, String> map;
	private View rootView;
	private ImageView fanhui;
	private String flag;
	private LoaddingDialog loaddingTimeoutUtil;
	/**
	 * Page numbers start at 1, and onLoadMore raises this before each further request.
	 */
	private int page = 1;

	@Override
	public void initView() {
		rootView = getLayoutInflater().inflate(R.layout.activity_common, null);
		setContentView(rootView);
		xListView = (XListView) rootView.findViewById(R.id.milk_goodscomment_xlistview);
		loaddingTimeoutUtil = new LoaddingDialog(this);
		fanhui = (ImageView) rootView.findViewById(R.id.fanhui);
		allGoodComments = new ArrayList<Comment>();
		map = new HashMap<String, String>();
		String good_id = getIntent().getStringExtra("goods_id");
		map.put("goods_id", good_id);
		map.put("page", page + "");
		map.put("size", "10");

		// 来源界面，返回时据此决定回到哪个界面
		flag = getIntent().getStringExtra("activity");

		loaddingTimeoutUtil.show();
		getList(map);
		// Pull-to-refresh stays off and onRefresh is empty, so the list only grows downward.
		xListView.setPullRefreshEnable(false);
		xListView.setXListViewListener(this);
		xListView.setPullLoadEnable(false);// 设置上拉加载功能
		// The callback uses this adapter, so it must be assigned before any reply is handled.
		milkCommentAdapter = new MilkCommentAdapter(MilkCommentActivity.this, allGoodComments);
		xListView.setAdapter(milkCommentAdapter);
	}

	// 显示服务器的所有数据
	public void getList(Map<String, String> map) {
		aq.ajax("http://203.0.113.10:81/beiqi/app/index.php/Admin/category/get_goodscomments", map, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				super.callback(url, json, status);
				try {
					loaddingTimeoutUtil.hide();
					List<Comment> goodComments = new ArrayList<Comment>();
					if (json != null) {
						// Success is signalled by status "1". The comments are a JSON array string
						// under info.infos, parsed with Gson.
						if (json.getString("status").equals("1")) {
							JSONObject jobjec = json.getJSONObject("info");
							goodComments = new Gson().fromJson(jobjec.getString("infos"), new TypeToken<List<Comment>>() {
							}.getType());
							for (int i = 0; i < goodComments.size(); i++) {
								allGoodComments.add(goodComments.get(i));
							}
							// The check uses the running total, not this page's count. For
							// example, a first page of 7 keeps load-more off, while a first page
							// of 10 turns it on.
							if (allGoodComments.size() < 10) {
								xListView.setPullLoadEnable(false);
							} else {
								xListView.setPullLoadEnable(true);
							}
							goodComments.clear();
						} else {
							// Any status other than "1" shows the empty view instead of adding
							// rows.
							xListView.setEmptyView(findViewById(R.id.emptyView));
						}
						milkCommentAdapter.notifyDataSetChanged();
						xListView.stopLoadMore();
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The finally block calls notifyDataSetChanged and stopLoadMore even when json
					// is null or parsing throws.
					milkCommentAdapter.notifyDataSetChanged();
					xListView.stopLoadMore();
				}
			}
		});
	}

	@Override
	public void setListener() {
		fanhui.setOnClickListener(this);
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		page = page + 1;
		map.put("page", page + "");
		getList(map);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			// Any other flag value leaves the arrow without effect.
			if (flag.equals("IntegralDetailActivity")) {
				gotoActivity(IntegralDetailActivity.class, true);
			} else if (flag.equals("MilkDetailActivity")) {
				gotoActivity(MilkDetailActivity.class, true);
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The default back handling runs first, and then the screen named by flag is opened.
		if (flag.equals("IntegralDetailActivity")) {
			gotoActivity(IntegralDetailActivity.class, true);
		} else if (flag.equals("MilkDetailActivity")) {
			gotoActivity(MilkDetailActivity.class, true);
		}
	}
}
