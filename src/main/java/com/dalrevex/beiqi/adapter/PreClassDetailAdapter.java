/*
 * Binds paged article summaries to an XListView and fetches them from a server with AQuery, in two
 * modes: listType 0 loads all articles, and any other value loads the current user's articles
 * after finding that user in the local database. initData must run first, because it fills catMap
 * with type, page, size and cat_id; onRefresh, onLoadMore and the scroll listener then reuse that
 * map and change only page. Each response callback clears the shared data list when isOnRefresh is
 * set, then appends the parsed items, updates the page total and stops the list's refresh and load
 * indicators. Rows show a title, a date, a today marker, a picture marker and a reply count, and
 * tapping a row opens the article detail screen.
 */
package com.dalrevex.beiqi.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.db.sqlite.Selector;
import com.androidquery.db.sqlite.WhereBuilder;
import com.androidquery.util.DbUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.activities.PreArticleDetailActivity;
import com.dalrevex.beiqi.bean.BeiqiUsers;
import com.dalrevex.beiqi.bean.PreClassBean;
import com.dalrevex.beiqi.bean.PreClassBean.PreClassMsgBean;
import com.dalrevex.beiqi.tools.T;
import com.dalrevex.beiqi.view.LoaddingDialog;
import com.dalrevex.common.view.xlistview.XListView;
import com.dalrevex.common.view.xlistview.XListView.IXListViewListener;
import com.renvavik.beiqiregister.ValidateActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * PreClassDetailAdapter课前
 * 
 */
public class PreClassDetailAdapter extends BaseAdapter implements
		IXListViewListener, OnScrollListener {

	private AQuery aq;
	private List<PreClassBean.PreClassMsgBean> data;
	private Context context;
	private LayoutInflater inflater;
	private XListView xListView2;
	/**
	 * Request parameters sent with every load; entries persist between calls and only page is
	 * rewritten by refresh and load-more.
	 */
	private HashMap<String, Object> catMap;

	private PreClassBean itemList;

	/**
	 * 1-based page number: reset to 1 by initData and onRefresh, incremented by onLoadMore.
	 */
	private int currentPageNum = 1;
	/**
	 * Page size sent as "size" and used as the divisor when computing the page count.
	 */
	private final int pno = 10;

	private int lastItemIndex;
	private int totalCount;
	/**
	 * Set from the server's totalcount via getMyInt; it starts at 0, so before the first
	 * successful response onLoadMore only disables pull-load.
	 */
	private int totalPageCountNum;

	private LoaddingDialog loadingDialog;

	/**
	 * 0 selects loadData, any other value selects loadMyData.
	 */
	private int listType = 0;

	/**
	 * Tells the next response to replace the list contents instead of appending to them.
	 */
	private boolean isOnRefresh = false;

	private ViewHolder holder = null;

	/**
	 * The data list is kept by reference and modified in place; pull-load stays disabled until
	 * onRefresh enables it.
	 */
	public PreClassDetailAdapter(Context context,
			List<PreClassBean.PreClassMsgBean> data, XListView xListView2,
			AQuery aqQuery) {
		this.aq = aqQuery;
		this.data = data;
		this.xListView2 = xListView2;
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.catMap = new HashMap<String, Object>();
		this.xListView2.setPullLoadEnable(false);
		this.xListView2.setXListViewListener(this);
		this.xListView2.setOnScrollListener(this);
	}

	public void initData(int listType, int type, String catId) {
		this.listType = listType;
		this.isOnRefresh = true;
		this.currentPageNum = 1;
		this.xListView2.setPullLoadEnable(false);
		// type is stored as a String, while page and size are stored as Integers.
		catMap.put("type", type + "");
		catMap.put("page", this.currentPageNum);
		catMap.put("size", pno);
		catMap.put("cat_id", catId);
		if (listType == 0) {
			loadingDialog = new LoaddingDialog(context);
			loadingDialog.show();
			loadData();
		} else {
			loadingDialog = new LoaddingDialog(context);
			loadingDialog.show();
			DbUtils db = DbUtils.create(context);
			try {
				// Matches the user_id column against the "user" preference, which is "" when it
				// has not been set.
				BeiqiUsers user = db.findFirst(Selector.from(BeiqiUsers.class)
						.where(WhereBuilder.b("user_id", "=",
								getPreferenceString("user"))));
				if (user != null) {
					catMap.put("username", user.getUser_name());
					loadMyData();
				} else {
					loadingDialog.hide();
					Intent myIntent = new Intent();
					myIntent.setClass(context, ValidateActivity.class);
					context.startActivity(myIntent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Reads from the private "userinfo_pref" file and returns "" when the key is absent.
	 */
	public String getPreferenceString(String key) {
		SharedPreferences settingsActivity = context.getSharedPreferences(
				"userinfo_pref", Context.MODE_PRIVATE);
		return settingsActivity.getString(key, "");
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_preclass_detail, null);

			holder.titleText = (TextView) convertView
					.findViewById(R.id.preclass_detail_point);
			holder.item_preclass = (RelativeLayout) convertView
					.findViewById(R.id.item_preclass);
			holder.timeText = (TextView) convertView
					.findViewById(R.id.preclass_publish_time);
			holder.commentText = (TextView) convertView
					.findViewById(R.id.preclass_comment_number);

			holder.tvNew = (TextView) convertView.findViewById(R.id.tvNew);
			holder.tvPic = (TextView) convertView.findViewById(R.id.tvPic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.titleText.setText(data.get(position).getTitle());
		String headImgStr = data.get(position).getHeadimg();
		String myHeadImgStr = data.get(position).getMyHeadimg();
		String image1 = data.get(position).getImg1();
		String image2 = data.get(position).getImg2();
		String image3 = data.get(position).getImg3();
		String image4 = data.get(position).getImg4();
		String image5 = data.get(position).getImg5();
		String image6 = data.get(position).getImg6();

		// Collects full URLs for the non-empty image fields in order img1 to img6; if only img2
		// and img5 are set, the list holds two entries and tvPic is shown.
		List<String> list = new ArrayList<String>();
		if (!image1.equals("")) {
			list.add("http://203.0.113.10:81/beiqi" + image1);
		}
		if (!image2.equals("")) {
			list.add("http://203.0.113.10:81/beiqi" + image2);
		}
		if (!image3.equals("")) {
			list.add("http://203.0.113.10:81/beiqi" + image3);
		}
		if (!image4.equals("")) {
			list.add("http://203.0.113.10:81/beiqi" + image4);
		}
		if (!image5.equals("")) {
			list.add("http://203.0.113.10:81/beiqi" + image5);
		}
		if (!image6.equals("")) {
			list.add("http://203.0.113.10:81/beiqi" + image6);
		}
		if (list.size() > 0) {
			holder.tvPic.setVisibility(View.VISIBLE);
		} else {
			holder.tvPic.setVisibility(View.GONE);
		}

		if (TextUtils.isEmpty(headImgStr)) {

		} else {

		}
		if (TextUtils.isEmpty(myHeadImgStr)) {

		} else {

		}

		// A new listener is attached on every bind, so a recycled row always opens the item at its
		// current position.
		holder.item_preclass.setOnClickListener(new MyOnClickListener(position, list));
		holder.timeText.setText(TimeStamp2Date(data.get(position)
				.getPublishtime()));
		// Compares calendar days as dd/MM/yyyy strings in the device's time zone, so an article
		// from late yesterday is not marked new even if it is under 24 hours old.
		String currentTime = formatCurrentTime();
		String myTime = TimeStamp2Date(data.get(position).getPublishtime());
		if (currentTime.equals(myTime)) {
			holder.tvNew.setVisibility(View.VISIBLE);
		} else {
			holder.tvNew.setVisibility(View.GONE);
		}
		holder.commentText.setText(data.get(position).getCount() + "条回复");
		return convertView;
	}

	/**
	 * Row views cached on the row through setTag, so findViewById runs only when a row is first
	 * inflated.
	 */
	class ViewHolder {
		public TextView titleText;
		public TextView timeText;
		public TextView commentText;
		TextView tvPic;

		RelativeLayout item_preclass;
		public TextView tvNew;
	};

	/**
	 * Today's date formatted the same way as TimeStamp2Date, so the two strings can be compared.
	 */
	public String formatCurrentTime() {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
		String str = simpleDateFormat.format(new Date());
		return str;
	}

	public String TimeStamp2Date(String timestampString) {

		// The input is Unix seconds as a decimal string; "86400" becomes 86400000 ms, one day
		// after the epoch. Non-numeric input throws NumberFormatException.
		Long timestamp = Long.parseLong(timestampString) * 1000;
		String date = new SimpleDateFormat("dd/MM/yyyy")
				.format(new Date(timestamp));
		return date;
	}

	@Override
	public void onRefresh() {
		// Starting over from page 1 with isOnRefresh set makes the response replace the list
		// instead of appending to it.
		currentPageNum = 1;
		isOnRefresh = true;
		xListView2.setPullLoadEnable(true);
		catMap.put("page", this.currentPageNum);
		if (listType == 0) {
			loadData();
		} else {
			loadMyData();
		}
	}

	@Override
	public void onLoadMore() {
		// With totalPageCountNum 3, successive calls request pages 2 and 3, and the next call only
		// disables pull-load.
		if (currentPageNum < totalPageCountNum) {
			currentPageNum++;
			xListView2.setPullLoadEnable(true);
			catMap.put("page", this.currentPageNum);
			if (listType == 0) {
				loadData();
			} else {
				loadMyData();
			}

		} else {
			xListView2.setPullLoadEnable(false);
		}
	}

	/**
	 * Ends both pull indicators; it runs after every response, whether or not it holds data.
	 */
	private void loadOver() {
		xListView2.stopRefresh();
		xListView2.stopLoadMore();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// With firstVisibleItem 10 and visibleItemCount 6, this gives 14.
		this.lastItemIndex = firstVisibleItem + visibleItemCount - 1 - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads more when scrolling stops within two rows of the end: with 20 items, an index of
		// 18 or more triggers it, but 14 does not.
		if (scrollState == SCROLL_STATE_IDLE
				&& this.lastItemIndex > this.getCount() - 3) {
			this.onLoadMore();
		}
	}

	private void loadData() {
		// Sends catMap to the all-articles endpoint; the callback runs once the request finishes.
		aq.ajax("http://203.0.113.10:81/beiqi/app/index.php/Admin/interaction/getAllMomArticleList",
				catMap, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						super.callback(url, object, status);
						try {
							if (loadingDialog.isShow()) {
								loadingDialog.hide();
							}
							if (object != null) {

								// Status "0" carries a message in info instead of data; on a
								// refresh the list is emptied, and in either case the message is
								// shown as a toast.
								if (object.getString("status").equals("0")) {
									if (isOnRefresh) {
										data.clear();
										isOnRefresh = false;
										loadOver();
										notifyDataSetChanged();
									}
									T.show(context, object.getString("info"),
											Toast.LENGTH_SHORT);
								} else {
									if (isOnRefresh) {
										data.clear();
										isOnRefresh = false;
									}
									// For any other status, info is a JSON string parsed into
									// PreClassBean.
									itemList = new Gson().fromJson(
											object.getString("info"),
											new TypeToken<PreClassBean>() {
											}.getType());
									totalCount = Integer
											.parseInt(itemList.totalcount);
									totalPageCountNum = getMyInt(totalCount,
											pno);

									// j pairs each entry in infos with the entry at the same index
									// in counts and imgs, so those lists must be at least as long
									// as infos.
									int j = 0;

									for (PreClassMsgBean xMap : itemList.infos) {
										xMap.setCount(itemList.counts.get(j)
												.getCount().toString());
										// The head image is replaced only when the paired image is
										// non-empty; otherwise the parsed value is kept.
										if (!TextUtils.isEmpty(itemList.imgs
												.get(j).getImg())) {
											xMap.setHeadimg(itemList.imgs.get(
													j).getImg().toString());
										}
										j++;
										data.add(xMap);
									}

								}
								loadOver();
								notifyDataSetChanged();
							} else {
								isOnRefresh = false;
								loadOver();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
	}

	private void loadMyData() {
		// Same flow as loadData, but against the self-article endpoint with the username added in
		// initData, and without copying images into headimg.
		aq.ajax("http://203.0.113.10:81/beiqi/app/index.php/Admin/interaction/getSelfMomArticleList",
				catMap, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						super.callback(url, object, status);
						loadingDialog.hide();
						try {
							if (loadingDialog.isShow()) {
								loadingDialog.hide();
							}
							if (object != null) {
								if (object.getString("status").equals("0")) {
									if (isOnRefresh) {
										data.clear();
										isOnRefresh = false;
										loadOver();
										notifyDataSetChanged();
									}
									T.show(context, object.getString("info"),
											Toast.LENGTH_SHORT);
								} else {
									if (isOnRefresh) {
										data.clear();
										isOnRefresh = false;
									}
									itemList = new Gson().fromJson(
											object.getString("info"),
											new TypeToken<PreClassBean>() {
											}.getType());
									totalCount = Integer
											.parseInt(itemList.totalcount);
									totalPageCountNum = getMyInt(totalCount,
											pno);

									int j = 0;
									for (PreClassMsgBean xMap : itemList.infos) {
										xMap.setCount(itemList.counts.get(j)
												.getCount().toString());
										j++;
										data.add(xMap);
									}

								}
								loadOver();
								notifyDataSetChanged();
							} else {
								isOnRefresh = false;
								loadOver();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
	}

	// a / b rounded up
	public int getMyInt(int a, int b) {
		// a=25, b=10: f=2, 2.5>2, so 3 is returned; a=20 gives 2.0, not greater than 2, so 2; a=0
		// gives 0.
		double h = (double) a;
		int f = a / b;
		if (h / b > f) {
			return f + 1;
		}
		return f;
	}

	private class MyOnClickListener implements android.view.View.OnClickListener {

		/**
		 * Position captured at bind time; data is read when the row is tapped, so the tap uses
		 * whatever item is at that index then.
		 */
		private int pos = 0;
		private List<String> list = null;

		public MyOnClickListener(int pos, List<String> list) {
			this.pos = pos;
			this.list = list;
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			Intent myIntent = new Intent();
			Bundle myBundle = new Bundle();
			// Extras are grouped in a bundle stored under "articleBundle", with type fixed at "1".
			myBundle.putString("type", "1");
			myBundle.putString("id", data.get(pos).getId());
			myBundle.putString("user_id", data.get(pos).getUser_id());
			myBundle.putString("title", data.get(pos).getTitle());
			myIntent.putExtra("articleBundle", myBundle);
			myIntent.setClass(context, PreArticleDetailActivity.class);
			context.startActivity(myIntent);
		}
	}
}
