/*
 * Fetches a category's articles page by page over HTTP with AQuery, appends each page's article_id
 * and title maps to the caller's data list, and redraws the list. initData puts page, size and
 * cat_id into catMap and requests the first page. When the list stops scrolling near its end,
 * onScrollStateChanged calls onLoadMore, which raises the page number and requests again while
 * pages remain. The page total is only known after a response arrives, because the callback sets
 * totalPageCountNum from the reported count.
 */
package com.dalrevex.beiqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.tools.T;
import com.dalrevex.common.view.xlistview.XListView;
import com.dalrevex.common.view.xlistview.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PreclassChildAdapter extends BaseAdapter implements IXListViewListener,OnScrollListener{

	private AQuery aq;
	private List<Map<String, String>> data;
	private Context context;
	private LayoutInflater inflater; 
	private XListView xListView2;
	/**
	 * Request parameters shared by every request; after initData, only "page" is changed.
	 */
	private HashMap<String, Object> catMap;
	private JSONArray preListArray;
	private HashMap<Integer,View> lmap;
	
	private int currentPageNum = 1;
	private final int pno =10;

	private int lastItemIndex;
    private int totalCount;
	/**
	 * Starts at 0, so onLoadMore before any response only disables pull-to-load.
	 */
	private int totalPageCountNum;
	
	public PreclassChildAdapter(Context context,List<Map<String, String>> data,XListView xListView2,AQuery aqQuery){
		this.aq = aqQuery;
		this.data = data;
		this.xListView2 = xListView2;
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.catMap = new HashMap<String, Object>();
		this.lmap = new HashMap<Integer,View>();
		this.xListView2.setPullLoadEnable(false);
		this.xListView2.setPullRefreshEnable(false);
		this.xListView2.setXListViewListener(this);
		this.xListView2.setOnScrollListener(this);	
	}
	
	public void initData(String catId){
		this.xListView2.setPullLoadEnable(false);
		this.xListView2.setPullRefreshEnable(false);
		catMap.put("page", this.currentPageNum);
		catMap.put("size", pno);
		catMap.put("cat_id", catId);
		loadData(catMap);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get( position );
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_preclass_child, null);
		}
		return convertView;
	}
	@Override
	public void onRefresh() {
		
	}
	@Override
	public void onLoadMore() {
		// With a count of 25 and size 10 there are 3 pages, so after page 3 has been requested the
		// else branch runs.
		if(currentPageNum<totalPageCountNum){
			currentPageNum ++;
			xListView2.setPullLoadEnable(true);
			catMap.put("page", this.currentPageNum);
			loadData(catMap);
		}else{
			xListView2.setPullLoadEnable(false);
		}
	}
	
	private void loadOver(){
		xListView2.stopRefresh();
		xListView2.stopLoadMore();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// For firstVisibleItem 5 and visibleItemCount 6 this gives 9.
		this.lastItemIndex = firstVisibleItem + visibleItemCount - 1 - 1 ;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// With 20 items loaded, lastItemIndex must reach 18 or more before the next page is
		// requested.
		if( scrollState == SCROLL_STATE_IDLE && this.lastItemIndex > this.getCount() -3){
			this.onLoadMore();
		}
	}
	
	private void loadData(HashMap<String, Object> catMap){
		aq.ajax("http://203.0.113.10:81/beiqi/app/index.php/Admin/interaction/getAllMomArticleList", catMap, JSONObject.class, new AjaxCallback<JSONObject>(){ 
			@Override
	  		public void callback(String url, JSONObject object, AjaxStatus status) {
				super.callback(url, object, status);
				try{
					if(object!=null){
						List<Map<String, String>> newsDataList = new ArrayList<Map<String,String>>();
						// A status of "0" is the failure case, and "info" then holds a message
						// shown as a toast instead of the article data.
						if(!object.getString("status").equals("0")){
							preListArray = object.getJSONObject("info").getJSONArray("infos");
							totalCount= Integer.parseInt(object.getJSONObject("info").getString("count"));
							totalPageCountNum= getMyInt(totalCount, pno);
							for(int i=0; i<preListArray.length(); i++){
								HashMap<String , String> adItem = new HashMap<String , String>();
								adItem.put("article_id", preListArray.getJSONObject(i).getString("article_id"));
								adItem.put("title", preListArray.getJSONObject(i).getString("title"));
								newsDataList.add(adItem);
							}

							// Rows are appended, not replaced, so pages accumulate in the shared
							// list in the order the responses arrive.
							for (Map<String, String> xMap : newsDataList) {
								data.add( xMap );
							}
							newsDataList.clear();
							// Ends XListView's refresh and load-more indicators before the list is
							// redrawn.
							loadOver();
							notifyDataSetChanged();
						}else{
							T.show(context, object.getString("info"), Toast.LENGTH_SHORT);
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				
	  	  	}
		});		
	}
	
	// a / b rounded up
	public int getMyInt(int a, int b){
		// The division is done in double to detect a remainder, for example 25 and 10 give f = 2
		// and 2.5 > 2, so 3 is returned, while 20 and 10 return 2. A b of 0 throws
		// ArithmeticException at the integer division.
		double h=(double) a;
		int f= a / b;
		if(h/b > f){
			return f+1;
		}
		return f;
	}
}
