/*
 * Lists the user's trial goods and prefers cached entries over a network request. onCreateView
 * wires up the list, cache, service and parameters, then registers a receiver for the
 * "com.dalrevex.confirm" action. onResume and that broadcast both call initData, which shows the
 * cached items if any exist and otherwise calls loadData. MyUseService reports back through
 * CallBack, which gathers pages in myUseBeansAll, rebuilds the adapter and stops the list's
 * indicators. Refresh and load-more clear the cache first, so the next initData always goes to the
 * network.
 */
package com.dalrevex.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.adapter.FragmentMyUseAdapter;
import com.dalrevex.beiqi.bean.fuli.MyUseBean;
import com.dalrevex.beiqi.cache.DataCacheImpl;
import com.dalrevex.beiqi.service.DataPaseCallBack;
import com.dalrevex.beiqi.service.MyUseService;
import com.dalrevex.beiqi.tools.AdDateUtil;
import com.dalrevex.beiqi.view.LoaddingDialog;
import com.dalrevex.common.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的试用商品界面
 * 
 */
public class FragmentMyUse extends Fragment implements XListView.IXListViewListener {
	private XListView listView;
	private List<MyUseBean> myUseBeans;
	private List<MyUseBean> myUseBeansAll;
	private int page = 1;
	/**
	 * Sent to the server as the page size; CallBack separately treats any response shorter than 10
	 * as the last page.
	 */
	private int size = 10;
	private TextView tvEmptyView;
	private LoaddingDialog loaddingTimeoutUtil;
	private DataCacheImpl dataCacheImpl;
	private MyUseService myUseService;
	private HashMap<String, String> params;
	private MyBroadCast myBroadCast;
	/**
	 * False until the first refresh or load-more. While it is false, loadData shows the loading
	 * dialog; after that, the dialog is not shown.
	 */
	private boolean isTrue;
	private String goods_id;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_trymyuse, null);
		findViewById(view);
		initView();
		setListener();
		registerConfirmBroadCast();
		return view;
	}

	private void registerConfirmBroadCast() {
		myBroadCast = new MyBroadCast();
		IntentFilter filter = new IntentFilter();
		// 动作必须和发送广播的时候一致
		filter.addAction("com.dalrevex.confirm");
		// Registered on the activity and paired with unregisterReceiver in onDestroy.
		getActivity().registerReceiver(myBroadCast, filter);// 注册广播
	}

	@Override
	public void onResume() {
		super.onResume();
		initData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(myBroadCast);
	}

	private void initData() {
		// If the cache holds items, they are shown directly and load-more is turned off, so no
		// request is made.
		if (dataCacheImpl.findAll(MyUseBean.class) != null
				&& dataCacheImpl.findAll(MyUseBean.class).size() > 0) {
			myUseBeans = (List<MyUseBean>) dataCacheImpl
					.findAll(MyUseBean.class);
			listView.setAdapter(new FragmentMyUseAdapter(getActivity(),
					dataCacheImpl.findAll(MyUseBean.class)));
			listView.setPullLoadEnable(false);
		} else {
			listView.setPullLoadEnable(true);
			loadData();
		}
	}

	/**
	 * 获取数据
	 */
	public void loadData() {
		// Each call replaces the dialog created in findViewById; CallBack checks and hides
		// whichever dialog is current.
		loaddingTimeoutUtil = new LoaddingDialog(getActivity());
		if (!isTrue) {
			loaddingTimeoutUtil.show();
		}
		// 添加参数
		params.put("user_id", getPreferenceString("user"));

		// Sends the user id stored under "user" in userinfo_pref, or an empty string if it is
		// absent, along with the page and size set earlier.
		myUseService.getMyUseData("http://203.0.113.10:81/beiqi/app/index.php/Admin/Company/get_myWelfareGoodsList", new AQuery(
				getActivity()), params);

	}

	/**
	 * 获取用户信息
	 * 
	 * @param key
	 * @return
	 */
	public String getPreferenceString(String key) {
		SharedPreferences preference = getActivity().getSharedPreferences(
				"userinfo_pref", 0);
		return preference.getString(key, "");
	}

	private void setListener() {

	}

	/**
	 * 初始化
	 */
	private void initView() {

	}

	public void findViewById(View view) {
		listView = (XListView) view.findViewById(R.id.listView);
		tvEmptyView = (TextView) view.findViewById(R.id.tvEmptyView);

		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		dataCacheImpl = new DataCacheImpl<MyUseBean>(getActivity());
		myUseService = new MyUseService(new CallBack());
		myUseBeansAll = new ArrayList<MyUseBean>();
		loaddingTimeoutUtil = new LoaddingDialog(getActivity());
		params = new HashMap<String, String>();
		params.put("page", new StringBuilder(String.valueOf(page)).toString());
		params.put("size", new StringBuilder(String.valueOf(size)).toString());
	}

	/**
	 * 停止刷新
	 */
	public void stopFreash() {
		// 停止刷新或者加载
		listView.stopLoadMore();
		listView.stopRefresh();
		// 设置刷新时间
		listView.setRefreshTime(AdDateUtil.getNow());
	}

	@Override
	public void onRefresh() {
		isTrue = true;
		// Emptying the cache makes initData fall through to loadData, and page 1 makes CallBack
		// replace the accumulated list.
		dataCacheImpl.removeListCache(((List<MyUseBean>) dataCacheImpl
				.findAll(MyUseBean.class)));
		page = 1;
		params.put("page", new StringBuilder(String.valueOf(page)).toString());
		initData();
	}

	/**
	 * 
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		isTrue = true;
		dataCacheImpl.removeListCache(((List<MyUseBean>) dataCacheImpl
				.findAll(MyUseBean.class)));
		// For example, page goes from 1 to 2 and "page" becomes "2" before the request.
		page++;
		params.put("page", new StringBuilder(String.valueOf(page)).toString());
		initData();
	}

	class CallBack implements DataPaseCallBack<MyUseBean> {

		@Override
		public void callback(List<MyUseBean> list) {
			myUseBeans = list;
			if (loaddingTimeoutUtil.isShow()) {
				loaddingTimeoutUtil.hide();
			}

			// 停止刷新和加载刷新
			stopFreash();
			// A short page, such as 7 items, ends paging by disabling load-more.
			if (list.size() < 10) {
				listView.setPullLoadEnable(false);
			}

			// A first-page response replaces what has accumulated, and later pages append to it.
			if (page == 1) {
				myUseBeansAll.clear();
			}
			myUseBeansAll.addAll(list);
			listView.setAdapter(new FragmentMyUseAdapter(getActivity(),
					myUseBeansAll));
		}

		@Override
		public void callback(MyUseBean object) {
			if (loaddingTimeoutUtil.isShow()) {
				loaddingTimeoutUtil.hide();
			}
		}

		@Override
		public void netError() {
			listView.setEmptyView(tvEmptyView);
			// Undoes the increment from onLoadMore: if page 3 fails, page returns to 2, and the
			// next load-more asks for page 3 again.
			if (page > 1)
				page--;
			if (loaddingTimeoutUtil.isShow()) {
				loaddingTimeoutUtil.hide();
			}
			stopFreash();
		}

		@Override
		public void empty() {
			// 设置为空条目显示文字为 空
			listView.setEmptyView(tvEmptyView);
			if (loaddingTimeoutUtil.isShow()) {
				loaddingTimeoutUtil.hide();
			}
			// 停止刷新和加载刷新
			stopFreash();
			// An empty response also stops further load-more attempts.
			listView.setPullLoadEnable(false);

		}
	}

	class MyBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only the confirm action reloads the list.
			if (action.equals("com.dalrevex.confirm")) {
				initData();
			}
		}

	}

}
