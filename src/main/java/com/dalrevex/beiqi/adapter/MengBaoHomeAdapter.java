/*
 * Backs a pull-to-refresh XListView of article items and drives its paging. initData stores the
 * list kind and the type, page and size parameters in catMap, looks up the signed-in user, shows a
 * LoaddingDialog and requests page 1. The AQuery callbacks parse the "info" JSON into a
 * PreClassBean, copy counts from its parallel lists into each item, append the items to the shared
 * data list and rebind. onRefresh, onLoadMore and the idle-scroll check reuse catMap and listType,
 * so initData must run before them. getView binds each row and wires clicks to the share panel,
 * the praise request, the detail page, the image viewer and the timeline, with praise and detail
 * gated on the user found by initData.
 */
package com.dalrevex.beiqi.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.db.sqlite.Selector;
import com.androidquery.db.sqlite.WhereBuilder;
import com.androidquery.util.DbUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.activities.BeiqiloginActivity;
import com.dalrevex.beiqi.activities.PreArticleDetailActivity;
import com.dalrevex.beiqi.activities.TimeLineActivity;
import com.dalrevex.beiqi.activities.photoview.TouchImageActivity;
import com.dalrevex.beiqi.bean.BeiqiUsers;
import com.dalrevex.beiqi.bean.CacheBean;
import com.dalrevex.beiqi.bean.PreClassBean;
import com.dalrevex.beiqi.tools.AdDateUtil;
import com.dalrevex.beiqi.tools.DialogUtil;
import com.dalrevex.beiqi.tools.ShareConfig;
import com.dalrevex.beiqi.tools.T;
import com.dalrevex.beiqi.view.CircleImageView;
import com.dalrevex.beiqi.view.LoaddingDialog;
import com.dalrevex.common.view.MyGridView;
import com.dalrevex.common.view.xlistview.XListView;
import com.renvavik.beiqiregister.ValidateActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The adapter is also the list's refresh and scroll listener; the constructor registers it as
 * both, so one instance is tied to one XListView.
 */
public class MengBaoHomeAdapter extends BaseAdapter implements
		XListView.IXListViewListener, android.widget.AbsListView.OnScrollListener {
	private Context context;
	private LayoutInflater inflater;
	private List<PreClassBean.PreClassMsgBean> data;

	/**
	 * Request parameters shared by loadData and loadMyData: "type" and "size" are set in initData,
	 * "page" is rewritten before every request, and "username" is only added when listType is not
	 * 0.
	 */
	private HashMap<String, Object> catMap;
	/**
	 * One-based page index, reset to 1 by initData and onRefresh and raised only by onLoadMore.
	 */
	private int currentPageNum = 1;
	private final int pno = 10;
	/**
	 * Written by onScroll and read by onScrollStateChanged to decide whether the next page should
	 * load.
	 */
	private int lastItemIndex;
	private XListView xListView2;
	private AQuery aq;
	private PreClassBean itemList;
	private MengBaoDetailResult mengBaoDetailResult;
	private int totalCount;
	/**
	 * Computed from totalCount and pno after each successful response; it stays 0 until then, so
	 * onLoadMore requests nothing beyond page 1 before the first answer arrives.
	 */
	private int totalPageCountNum;
	/**
	 * 0 sends requests through loadData, any other value through loadMyData.
	 */
	private int listType = 0;
	/**
	 * True means the next successful callback clears data before adding items, so the list is
	 * replaced rather than extended.
	 */
	private boolean isOnRefresh = false;
	/**
	 * Replaced by showDialog and search; the callbacks hide whatever instance the field holds when
	 * they run.
	 */
	LoaddingDialog loadingDialog;
	/**
	 * One holder field is reassigned on every getView call, so it only refers to the row currently
	 * being bound.
	 */
	private ViewHolder holder = null;
	/**
	 * Set by initData from the local database; stays null until then, or if no row matches the
	 * stored id.
	 */
	private BeiqiUsers user = null;

	public void setLoadingDialog(LoaddingDialog loadingDialog) {
		this.loadingDialog = loadingDialog;
	}

	public LoaddingDialog getLoadingDialog() {
		return loadingDialog;
	}

	HashMap<Integer, View> lmap = new HashMap<Integer, View>();

	public interface MengBaoDetailResult {
		void startActForResult(Intent intent);
	}

	/**
	 * Pull-up loading starts disabled and is only turned on by onRefresh or onLoadMore;
	 * supportStatas must exist before the first getView call, which writes to it.
	 */
	public MengBaoHomeAdapter(Context context,
			List<PreClassBean.PreClassMsgBean> data, XListView xListView2,
			AQuery aq, MengBaoDetailResult mengBaoDetailResult) {
		this.aq = aq;
		this.data = data;
		this.xListView2 = xListView2;
		this.context = context;
		this.mengBaoDetailResult = mengBaoDetailResult;
		inflater = LayoutInflater.from(context);
		catMap = new HashMap<String, Object>();
		// 设置上啦加载和下拉刷新的监听
		xListView2.setPullLoadEnable(false);
		xListView2.setXListViewListener(this);
		xListView2.setOnScrollListener(this);
		supportStatas = new HashMap<Integer, String>();
		xListView2.setRefreshTime(AdDateUtil.getNow());
	}

	/**
	 * 加载数据
	 * 
	 * @param listType
	 *            加载数据的类型 (如 0：全部 1：自己)
	 * @param cateType
	 *            分类类型，即调用接口中的type
	 */
	public void initData(int listType, int cateType) {
		this.listType = listType;
		isOnRefresh = true;
		currentPageNum = 1;
		xListView2.setPullLoadEnable(false);
		// 将参数设置进hashMap中
		catMap.put("type", cateType + "");
		catMap.put("page", currentPageNum);
		catMap.put("size", pno);
		// 从本地数据库中获取用户，然后从里面查到用户名。
		try {
			DbUtils dbUtils = DbUtils.create(context);
			user = dbUtils.findFirst(Selector.from(BeiqiUsers.class).where(
					WhereBuilder.b("user_id", "=", getPreferenceString("user"))));
		} catch (Exception e) {
		}
		// The list of all articles needs no user, so it loads straight away.
		if (listType == 0) {
			showDialog();
			loadData();
		} else {
			showDialog();
			if (user != null) {
				catMap.put("username", user.getUser_name());
				loadMyData();
			} else {
				// Without a user the dialog is hidden and a prompt is shown: confirming opens
				// BeiqiloginActivity and cancelling opens ValidateActivity, and no request is
				// sent.
				loadingDialog.hide();
				final DialogUtil dialogUtil = new DialogUtil(context);
				dialogUtil.setContent("去登录");
				dialogUtil.setDialogClick(new DialogUtil.DialogClick() {

					@Override
					public void query() {
						dialogUtil.hide();
						Intent intent = new Intent(context,
								BeiqiloginActivity.class);
						context.startActivity(intent);
					}

					@Override
					public void cancel() {
						dialogUtil.hide();
						Intent intent = new Intent(context,
								ValidateActivity.class);
						context.startActivity(intent);
					}
				});
				dialogUtil.show();
			}
		}
	}

	/** 获取SharedePreferences中存储的数据 */
	public String getPreferenceString(String name) {
		// Returns an empty string when the key is missing.
		SharedPreferences preferences = context.getSharedPreferences(
				"userinfo_pref", Context.MODE_PRIVATE);
		String string = preferences.getString(name, "");
		return string;
	}

	private void showDialog() {
		// A new dialog is created each time and kept in the field so the request callbacks can
		// hide it.
		loadingDialog = new LoaddingDialog(context);
		loadingDialog.show();
	}

	public int getCount() {
		return this.data.size();
	}

	public Object getItem(int position) {
		return this.data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Praise count strings keyed by list position, rewritten from the item each time a row is
	 * bound.
	 */
	Map<Integer, String> supportStatas;

	/**
	 * Rows reuse their holder through the view tag; listeners are created again on every bind so
	 * each one captures the row's current position.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_mengbao, null);
			holder.titleText = (TextView) convertView
					.findViewById(R.id.milkcom_detail_point);
			// 用户名
			holder.userName = (TextView) convertView
					.findViewById(R.id.milkcom_detail_title);
			holder.gridView = (MyGridView) convertView
					.findViewById(R.id.gridView);
			// 头像
			holder.headimg = (CircleImageView) convertView
					.findViewById(R.id.milkcom_header_image);
			holder.timeText = (TextView) convertView
					.findViewById(R.id.milkcom_timer_label);
			holder.mainLayout = (RelativeLayout) convertView
					.findViewById(R.id.mengbao_main_layout);
			holder.share = (LinearLayout) convertView.findViewById(R.id.share);
			holder.argument = (LinearLayout) convertView
					.findViewById(R.id.argument);
			holder.commentText = (TextView) convertView
					.findViewById(R.id.comment_textview);
			holder.support = (LinearLayout) convertView
					.findViewById(R.id.support);
		holder.supportText = (TextView) convertView
				.findViewById(R.id.support_textView);
		holder.supportImg = (ImageView) convertView
				.findViewById(R.id.support_image);
		// This finds the same id as mainLayout, so both fields point to one view and the detail
		// listener set through this field later replaces the one set through mainLayout.
		holder.mengbao_main_layout = (RelativeLayout) convertView
				.findViewById(R.id.mengbao_main_layout);
		convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 条目点击监听
		holder.mainLayout.setOnClickListener(new MyOnClickListener(position));
		// 分享按钮监听
		holder.share.setOnClickListener(new MyOnClickListener(position));
		// 点赞按钮监听
		holder.support.setOnClickListener(new MyOnClickListener(position,
				holder.supportImg, holder.support));


		// 给标题赋值
		holder.titleText.setText(data.get(position).getContent());
		// 设置用户名
		holder.userName.setText(data.get(position).getUsername());
		// 图片地址赋值
		String headImgStr = data.get(position).getHeadimg();
		// Each image path must be non-null because equals is called on it; empty paths are skipped
		// below.
		String image1 = data.get(position).getImg1();
		String image2 = data.get(position).getImg2();
		String image3 = data.get(position).getImg3();
		String image4 = data.get(position).getImg4();
		String image5 = data.get(position).getImg5();
		String image6 = data.get(position).getImg6();
		// Recorded first so the praise icon further down can choose its state from this value.
		supportStatas.put(position,data.get(position).getPraiseCount());		
		// 给头像赋值
		if (!TextUtils.isEmpty(headImgStr)) {
			// The avatar is loaded through AQuery with both cache flags on; an empty path falls
			// back to the bundled photo drawable.
			aq.id(holder.headimg).image(
					"http://203.0.113.10:81/heyue/"
							+ data.get(position).getHeadimg(), true, true, 0, 0);
		} else {
			// 如果头像图片地址为空 则设置默认图片为头像
			holder.headimg.setImageResource(R.drawable.photo);
		}

		// Keeps the order img1 to img6 and drops empty entries; for example, with only img1 and
		// img3 set the grid shows two cells, and tapping the second sends "pos" as "1".
		final List<String> imageList = new ArrayList<String>();
		if (!image1.equals("")) {
			imageList.add("http://203.0.113.10:81/heyue" + image1);
		}
		if (!image2.equals("")) {
			imageList.add("http://203.0.113.10:81/heyue" + image2);
		}
		if (!image3.equals("")) {
			imageList.add("http://203.0.113.10:81/heyue" + image3);
		}
		if (!image4.equals("")) {
			imageList.add("http://203.0.113.10:81/heyue" + image4);
		}
		if (!image5.equals("")) {
			imageList.add("http://203.0.113.10:81/heyue" + image5);
		}
		if (!image6.equals("")) {
			imageList.add("http://203.0.113.10:81/heyue" + image6);
		}

		// 文章条目的点击事件
		holder.mengbao_main_layout.setOnClickListener(new MyOnClickListener(position,	imageList));
		// The ids of these views are neither share nor support, so their clicks fall into the
		// default branch of MyOnClickListener and open the article detail.
		holder.argument.setOnClickListener(new MyOnClickListener(position, imageList));
		// Each bind gives the grid a new adapter built from this row's image list.
		final PreItemAdapter adapter = new PreItemAdapter(context, imageList);
		holder.gridView.setAdapter(adapter);
		holder.gridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					// Here position is the grid cell index, not the row; it is sent as a string
					// together with the row's whole image list, and the cast holds because
					// imageList is created as an ArrayList above.
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("pos", position + "");
						bundle.putStringArrayList("images",
								(ArrayList<String>) imageList);
						intent.putExtra("picBundle", bundle);
						intent.setClass(context, TouchImageActivity.class);
						context.startActivity(intent);
					}
				});
		// 点击头像显示用户资料
		holder.headimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the author's id, name and avatar path so the timeline can show that user.
				Intent intent = new Intent(context, TimeLineActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("user_id", data.get(position).getUser_id());
				bundle.putString("user_name", data.get(position).getUsername());
				bundle.putString("user_img", data.get(position).getHeadimg());
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		// 发表时间
		holder.timeText.setText(TimeStamp2Date(data.get(position)
				.getPublishtime()));
		// Any count above zero shows the pressed icon; a count that is not a number makes parseInt
		// throw during binding.
		if (Integer.parseInt(supportStatas.get(position)) > 0) {
			holder.supportImg
					.setImageResource(R.drawable.img_support_pressed);
		} else {
			holder.supportImg.setImageResource(R.drawable.img_support);
		}
		holder.supportText.setText(data.get(position)
				.getPraiseCount());
		// The comment count is shown inside the label's brackets, for example "评论(3)".
		holder.commentText.setText("评论("
				+ data.get(position).getCount()
				+ ")");
		return convertView;
	}

	// 条目控件缓存
	static class ViewHolder {
		public TextView titleText;
		public CircleImageView headimg;
		public LinearLayout argument;
		public TextView userName;
		public RelativeLayout mainLayout;
		public LinearLayout support;
		public LinearLayout share;
		public TextView supportText;
		public ImageView supportImg;
		public TextView commentText;
		private MyGridView gridView;
		public TextView timeText;
		public ImageView imageView1;
		public ImageView imageView2;
		public ImageView imageView3;
		public ImageView imageView4;
		public ImageView imageView5;
		public ImageView imageView6;
		RelativeLayout mengbao_main_layout;
	}

	/**
	 * Dispatches on the clicked view's id; the constructor chosen decides which fields are set,
	 * with view and layout only set for the praise button and list only for the detail listeners.
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private int pos = 0;
		private ImageView view;
		private LinearLayout layout;
		private List<String> list;

		public MyOnClickListener(int pos) {
			this.pos = pos;
		}

		public MyOnClickListener(int pos, ImageView view, LinearLayout support) {
			this.pos = pos;
			this.view = view;
			this.layout = support;
		}
		

		public MyOnClickListener(int pos, List<String> imageList) {
			this.list = imageList;
			this.pos = pos;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.share:
				// 点击分享按钮弹出分享面板
				UMSocialService mController = new ShareConfig().initShare(
						context, "禾悦孕婴童",
						"http://203.0.113.10:81/heyue/app/index.php?m=admin&c=mobile&a=down",
						"禾悦移动应用是一款移动化软件，是禾悦网络科技有限公司为广大年轻妈妈创造便捷购物渠道的网络交易平台。"
								+ "通过在线网络打造了萌宝之家、孕婴咨询、妈妈圈和积分商城、抢福利、商城入驻，让您便捷购物，保障品质，健康教育。");
				// 移除指定分享平台的共享媒体平台
				mController.getConfig().removePlatform(SHARE_MEDIA.SINA,
						SHARE_MEDIA.TENCENT);
				// The cast requires the adapter's context to be an Activity.
				mController.openShare((Activity) context, false);
				break;
			case R.id.support:
				// 支持按钮
				// 判断是否登录 如果登录 走支持刷新
				Map<String, String> map = new HashMap<String, String>();
				// The position goes into CacheBean so the callback in support knows which item to
				// change; the button is made unclickable to stop repeated requests, and
				// setOnClickListener in the next getView call makes it clickable again.
				if (user != null) {
					map.put("id", data.get(pos).getId());
					map.put("username", user.getUser_name());
					map.put("user_id", user.getUser_id());
					CacheBean.getInstance(context).setPosition(pos);
					support(map);
					layout.setClickable(false);
				} else {
					// 否则跳转到登录界面
					Bundle bundle = new Bundle();
					bundle.putString("activity", "MengBaoHomeActivity");
					Intent intent = new Intent(context, ValidateActivity.class);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
				break;
			default:
				// 如果身份验证没有通过跳转到登录界面
				if (user == null) {
					Bundle bundle = new Bundle();
					bundle.putString("activity", "MengBaoHomeActivity");
					Intent intent = new Intent(context, ValidateActivity.class);
					intent.putExtras(bundle);
					context.startActivity(intent);
				} else {
					Bundle myBundle = new Bundle();
					Intent myIntent = new Intent();
					myBundle.clear();
					myBundle.putString("type", "0");
					myBundle.putString("id", data.get(pos).getId());
					myBundle.putString("user_id", data.get(pos).getUser_id());
					myBundle.putString("parise",data.get(pos).getPraiseCount());
					myIntent.putExtra("articleBundle", myBundle);
					myIntent.setClass(context, PreArticleDetailActivity.class);
					context.startActivity(myIntent);
				}
				break;
			}
		}
	}

	/**
	 * 点赞后更新点赞数量
	 */
	protected void support(Map<String, String> map) {
		// Posts the map and, when status is not "0", adds one to the praise count at the cached
		// position, so "4" becomes "5", then rebinds the list; status "0" only shows the returned
		// info text.
		final LoaddingDialog dialog_one = new LoaddingDialog(context);
		dialog_one.show();
		aq.ajax(
				"http://203.0.113.10:81/heyue/app/index.php/Admin/interaction/mengBaoPraise",
				map, JSONObject.class, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						super.callback(url, object, status);
						try {
							// The dialog is hidden before parsing, so it closes even when reading
							// the response throws.
							dialog_one.hide();
						if (object != null) {
								if (object.getString("status").equals("0")) {
									T.show(context, object.getString("info")
											.trim(), 0);
								} else {
									// 点赞成功设置数据源并刷新数据
									int tmpPos = CacheBean.getInstance(context).getPosition();
									int i = Integer.parseInt(data.get(tmpPos).getPraiseCount());
									data.get(tmpPos).setPraiseCount((i+1)+"");
									notifyDataSetChanged();	
								T.show(context, object.getString("info"), 0);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				});
}

	// 以下是下拉刷新和上拉加载的方法
	@Override
	public void onRefresh() {
		// Going back to page 1 with isOnRefresh set makes the next callback replace the list;
		// pull-up loading is turned on here.
		currentPageNum = 1;
		isOnRefresh = true;
		xListView2.setPullLoadEnable(true);
		catMap.put("page", currentPageNum);
		if (listType == 0) {
			loadData();
		} else {
			loadMyData();
		}
	}

	@Override
	public void onLoadMore() {
		// Only advances while pages remain; for example, with totalPageCountNum 3 and
		// currentPageNum 3 it just disables pull-up loading.
		if (currentPageNum < totalPageCountNum) {
			currentPageNum++;
			xListView2.setPullLoadEnable(true);
			catMap.put("page", currentPageNum);
			if (listType == 0) {
				loadData();
			} else {
				loadMyData();
			}
		} else {
			xListView2.setPullLoadEnable(false);
		}
	}

	// 加载结束时调用
	private void loadOver() {
		// Stops both the refresh header and the load-more footer, whichever of them is running.
		xListView2.stopRefresh();
		xListView2.stopLoadMore();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, firstVisibleItem 5 and visibleItemCount 8 give 11.
		lastItemIndex = firstVisibleItem + visibleItemCount - 1 - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// Loading starts once scrolling stops near the end; with 20 items, lastItemIndex must
			// exceed 17.
			if (lastItemIndex > getCount() - 3) {
				onLoadMore();
			}
		}
	}

	/**
	 * 按照用户名查询文章
	 * 
	 * @param keyWord
	 */
	public void search(String keyWord) {
		// The list is emptied at once and results are appended; catMap and the page number are not
		// touched, so a later refresh or load-more goes back to the last initData query.
		data.clear();
		notifyDataSetChanged();
		loadingDialog = new LoaddingDialog(context);
		loadingDialog.show();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_name", keyWord);
		aq.ajax(
				"http://203.0.113.10:81/heyue/app/index.php?m=admin&c=company&a=searchMengbaoArtical",
				params, JSONObject.class, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						super.callback(url, object, status);
						// The dialog is hidden here and again after the null check.
						loadingDialog.hide();
						try {
							if (loadingDialog != null) {
								loadingDialog.hide();
							}
							if (object != null) {
								if (object.getString("status").equals("0")) {
									// A status of "0" only clears the list when a refresh is
									// pending; otherwise the current items stay.
									if (isOnRefresh) {
										data.clear();
										isOnRefresh = false;
										loadOver();
										notifyDataSetChanged();
									}
								} else {
									if (isOnRefresh) {
										data.clear();
										isOnRefresh = false;
									}
									Gson gson = new Gson();
									itemList = gson
											.fromJson(
													object.getString("info"),
													new TypeToken<PreClassBean>() {
													}.getType());
									totalCount = Integer
											.parseInt(itemList.totalcount);
									// For example, a totalcount of 25 with pno 10 gives 3 pages.
									totalPageCountNum = getMyInt(totalCount,
											pno);
									int pos = 0;
									// pos walks counts, praise_count and imgs in step with infos,
									// so those lists must be at least as long as infos; a shorter
									// one throws, the exception is caught, and the items added
									// before it remain.
									for (PreClassBean.PreClassMsgBean xMap : itemList.infos) {
										xMap.setCount(itemList.counts.get(pos)
												.getCount().toString());
										xMap.setPraiseCount(itemList.praise_count
												.get(pos).getCount().toString());
										// The item's own head image is replaced only when the
										// matching imgs entry is non-empty.
										if (!TextUtils.isEmpty(itemList.imgs
												.get(pos).getImg())) {
											xMap.setHeadimg(itemList.imgs
													.get(pos).getImg()
													.toString());
										}
										pos++;
										data.add(xMap);
									}
								}
								loadOver();
								notifyDataSetChanged();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 通过type加载data
	 */
	private void loadData() {
		// 调用接口返回数据
		aq.ajax(
				"http://203.0.113.10:81/heyue/app/index.php/Admin/interaction/getAllMomArticleList",
				catMap, JSONObject.class, new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						// Null responses skip parsing and leave the list as it was.
						super.callback(url, object, status);
						try {
							if (loadingDialog != null) {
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
								} else {
									if (isOnRefresh) {
										data.clear();
										isOnRefresh = false;
									}
									Gson gson = new Gson();
									itemList = gson
											.fromJson(
													object.getString("info"),
													new TypeToken<PreClassBean>() {
													}.getType());
									totalCount = Integer
											.parseInt(itemList.totalcount);
									totalPageCountNum = getMyInt(totalCount,
											pno);
									int pos = 0;
									for (PreClassBean.PreClassMsgBean xMap : itemList.infos) {
										xMap.setCount(itemList.counts.get(pos)
												.getCount().toString());
										xMap.setPraiseCount(itemList.praise_count
												.get(pos).getCount().toString());
										if (!TextUtils.isEmpty(itemList.imgs
												.get(pos).getImg())) {
											xMap.setHeadimg(itemList.imgs
													.get(pos).getImg()
													.toString());
										}
										pos++;
										data.add(xMap);
									}
								}
								loadOver();
								notifyDataSetChanged();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Called again after the try block, so the header and footer stop even
						// when the response is null or parsing throws.
						loadOver();
					}
				});
	}

	/**
	 * Mirrors loadData against the endpoint for the user's own articles; it also shows the info
	 * text when status is "0" and never replaces head images.
	 */
	private void loadMyData() {
		aq.ajax(
				"http://203.0.113.10:81/heyue/app/index.php/Admin/interaction/getSelfMomArticleList",
				catMap, JSONObject.class, new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						super.callback(url, object, status);
						try {
							if (loadingDialog != null) {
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
									T.show(context, object.getString("info"), 0);
								} else {
									if (isOnRefresh) {
										data.clear();
										isOnRefresh = false;
									}
									Gson gson = new Gson();
									itemList = gson
											.fromJson(
													object.getString("info"),
													new TypeToken<PreClassBean>() {
													}.getType());
									totalCount = Integer
											.parseInt(itemList.totalcount);
									totalPageCountNum = getMyInt(totalCount,
											pno);
									int pos = 0;
									for (PreClassBean.PreClassMsgBean xMap : itemList.infos) {
										xMap.setCount(itemList.counts.get(pos)
												.getCount().toString());
										xMap.setPraiseCount(itemList.praise_count
												.get(pos).getCount().toString());
										pos++;
										data.add(xMap);
									}
								}
								loadOver();
								notifyDataSetChanged();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						loadOver();
					}
				});
	}

	/**
	 * 取出需要加载的页数
	 */
	public int getMyInt(int a, int b) {
		// Rounds up the division: 25 and 10 give 2.5, which is above 2, so 3; 20 and 10 give 2; a
		// b of 0 throws ArithmeticException.
		double mm = (double) a / b;
		if (mm > a / b) {
			return a / b + 1;
		} else {
			return a / b;
		}
	}

	/*
	 * 时间戳转换成日期格式的字符串
	 * 
	 * @param seconds 以秒为单位的时间戳字符串
	 */
	public String TimeStamp2Date(String seconds) {
		// The seconds string is multiplied by 1000 to get milliseconds, so "90" becomes 90000, and
		// it is formatted in the device's default time zone; a non-numeric value throws
		// NumberFormatException.
		Long timestamp = Long.parseLong(seconds) * 1000;
		String date = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss")
				.format(new Date(timestamp));
		return date;
	}
}
