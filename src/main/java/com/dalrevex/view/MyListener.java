/*
 * Both PullToRefreshLayout callbacks post an empty message delayed by 1000 ms on a new Handler
 * tied to the calling thread's Looper. When the message arrives, they report the refresh or
 * load-more as finished with result 0.
 */
package com.dalrevex.view;

import android.os.Handler;
import android.os.Message;

public class MyListener implements PullToRefreshLayout.OnRefreshListener {
	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		// 下拉刷新操作
		new Handler() {
			// The no-argument Handler needs a Looper on the calling thread, so these callbacks
			// must arrive on such a thread, such as the UI thread.
			@Override
			public void handleMessage(Message msg) {
				// 千万别忘了告诉控件刷新完毕了哦！
				pullToRefreshLayout.refreshFinish(0);
			}
		}.sendEmptyMessageDelayed(0, 1000);
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
		// 加载操作
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 千万别忘了告诉控件加载完毕了哦！
				pullToRefreshLayout.loadmoreFinish(0);
			}
		}.sendEmptyMessageDelayed(0, 1000);
	}

}
