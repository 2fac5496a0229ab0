/*
 * Loads a product's comments from a remote endpoint page by page and shows them in a list.
 * initView builds the request parameters from the product passed in the arguments, starts the
 * first request and attaches the adapter to allGoodComments. Each response appends its comments to
 * that shared list and refreshes the adapter. onLoadMore raises the page number in the same
 * parameter map and requests again, so pages accumulate rather than replace each other.
 */
package com.dalrevex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.adapter.MilkCommentAdapter;
import com.dalrevex.beiqi.bean.Comment;
import com.dalrevex.beiqi.bean.Product;
import com.dalrevex.common.view.xlistview.XListView;
import com.dalrevex.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 评论Fragment
 * 
 */
public class FragmentComment extends Fragment implements XListView.IXListViewListener, View.OnClickListener {
	private LinearLayout emptyView;
	private ImageView fanhui;
	// 商品信息
	private Product product;
	/**
	 * Backing list shared with the adapter; responses only ever append to it.
	 */
	private List<Comment> allGoodComments;
	private MilkCommentAdapter milkCommentAdapter;
	private MyListView xListView;
	/**
	 * Reused across requests; goods_id stays fixed and only "page" changes.
	 */
	private Map<String, String> map;
	private int page = 1;
	private String flag;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The arguments must hold a "product", because initView reads its goods_id.
		product = (Product) getArguments().get("product");
		View view = inflater.inflate(R.layout.activity_goods_comment, null);
		initView(view);
		return view;
	}

	/**
	 * 初始化控件
	 */
	public void initView(View view) {
		xListView = (MyListView) view
				.findViewById(R.id.milk_goodscomment_xlistview);
		emptyView = (LinearLayout) view.findViewById(R.id.emptyView);
		fanhui = (ImageView) view.findViewById(R.id.fanhui);
		allGoodComments = new ArrayList<Comment>();
		map = new HashMap<String, String>();
		map.put("goods_id", product.getGoods_id());
		map.put("page", "1");
		getList(map);
		// AQuery's ajax call is asynchronous, so this adapter is assigned before the callback
		// calls notifyDataSetChanged on it.
		milkCommentAdapter = new MilkCommentAdapter(getActivity(), allGoodComments);
		xListView.setAdapter(milkCommentAdapter);
	}

	/*
	 * 获取列表
	 */
	public void getList(Map<String, String> params) {
		AQuery aq = new AQuery(getActivity());
		aq.ajax("http://203.0.113.10:81/beiqi/app/index.php/Admin/category/get_goodscomments", params, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						super.callback(url, object, status);
						List<Comment> goodComments = new ArrayList<Comment>();
						try {
							if (object != null) {
								// A status other than "1" shows the empty view and adds nothing. A
								// null response skips both branches, and only the finally block
								// refreshes the list.
								if (object.getString("status").equals("1")) {
									JSONObject jsonObject = object
											.getJSONObject("info");
									Gson gson = new Gson();
									// The "infos" field holds a JSON array as a string, and it is
									// parsed into a Comment list; the TypeToken supplies the
									// generic element type.
									goodComments = gson
											.fromJson(
													jsonObject
															.getString("infos"),
													new TypeToken<List<Comment>>() {
													}.getType());
									for (int i = 0; i < goodComments.size(); i++) {
										allGoodComments.add(goodComments.get(i));
									}
									goodComments.clear();
								} else {
									xListView.setEmptyView(emptyView);
								}
								milkCommentAdapter.notifyDataSetChanged();
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							milkCommentAdapter.notifyDataSetChanged();
						}
					}
				});
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// For example, after the first page this sets page to 2 and "page" to "2" before the next
		// request.
		page++;
		map.put("page", page + "");
		getList(map);
	}

	@Override
	public void onClick(View v) {
		
	}

}
