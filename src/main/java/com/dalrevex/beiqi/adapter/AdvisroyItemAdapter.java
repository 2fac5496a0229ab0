/*
 * Shows a paged list of articles for one category in an XListView: each row has a title, a
 * formatted time and a description, and tapping a row opens HtmlImageActivity with that article's
 * id and title. The constructor registers the adapter as the list's pull and scroll listener and
 * shows a loading dialog. initData puts cat_id, page and size into catMap and calls loadData,
 * whose callback hides the dialog and appends the server's items to the shared data list. When the
 * list comes to rest near the bottom, onLoadMore advances currentPageNum while it is below the
 * page count taken from the last response, and requests the next page with the same catMap. Until
 * a response arrives totalPageCountNum is 0, so scrolling fetches nothing before initData has
 * loaded a page.
 */
package com.dalrevex.beiqi.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.activities.HtmlImageActivity;
import com.dalrevex.beiqi.tools.T;
import com.dalrevex.beiqi.view.LoaddingDialog;
import com.dalrevex.common.view.xlistview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdvisroyItemAdapter extends BaseAdapter implements XListView.IXListViewListener, AbsListView.OnScrollListener{
	private JSONArray adlistArray;//用于存放服务器端返回的数据数组对象
	/**
	 * The caller's list is kept as given and loadData appends to it in place, so the caller sees
	 * every added row.
	 */
	private List<Map<String, String>> data;
	private Context context;
	private ViewHolder holder;
	private XListView xListView2;
	private AQuery aq;
	private LayoutInflater inflater;
	/**
	 * Set by onScroll and read by onScrollStateChanged to decide whether the end of the list is
	 * near.
	 */
	private int lastItemIndex;
	private int currentPageNum = 1;// 当前页数
	private int totalCount = 0;//总数
	/**
	 * Ceiling of totalCount / pno from the latest response; it stays 0 until the first response,
	 * which makes onLoadMore do nothing before then.
	 */
	private int totalPageCountNum;// 总页数
	private final int pno = 10;//每页的数据量  
	/**
	 * Request parameters shared by every page request; after initData only the page entry changes.
	 */
	private HashMap<String, Object> catMap;
	/**
	 * One inflated view per position, kept for the adapter's whole life; getView returns it in
	 * place of the convertView it is given.
	 */
	HashMap<Integer, View> lmap;
	private LoaddingDialog loaddingDialog;
	
	 class ViewHolder {
	        public TextView titleText;
	        public TextView timeText;
	        public TextView advisory_item_content;
	 }

	public AdvisroyItemAdapter(Context context, List<Map<String, String>> data,XListView xListView2) {
		this.data = data;
		this.context = context;
		this.xListView2 = xListView2;
		aq = new AQuery(context);
		inflater = LayoutInflater.from(context);
		catMap = new HashMap<String, Object>();
		lmap = new HashMap<Integer, View>();
        xListView2.setPullLoadEnable(false);//是否可以加载更多【上拉加载】
        xListView2.setPullRefreshEnable(false);//是否可以下拉刷新       
        xListView2.setXListViewListener(this);//添加对xlistview滑动事件 的监听 
        xListView2.setOnScrollListener(this);  
        // The dialog is shown here and hidden only inside the ajax callback, so it stays up until
        // the first response comes back.
        loaddingDialog = new LoaddingDialog(context);
        loaddingDialog.show();
	}
	
	//初始化数据
	public void initData(String catId){
        xListView2.setPullLoadEnable(false);//是否可以加载更多【上拉加载】
        xListView2.setPullRefreshEnable(false);//是否可以下拉刷新
        // cat_id and size stay fixed for later pages; page starts from currentPageNum, which is 1
        // on a new adapter.
        catMap.put("cat_id", catId);
        catMap.put("page", currentPageNum);
        catMap.put("size", pno);
		loadData(catMap);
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
		// A row is inflated only the first time its position is requested, and its click listener
		// captures that item's article_id and title at that moment.
		if(lmap.get(position)==null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_advisory_adapter, null);
            holder.titleText = (TextView) convertView.findViewById(R.id.advisory_item_title);
            holder.timeText = (TextView) convertView.findViewById(R.id.advisory_item_time);
            holder.advisory_item_content = (TextView) convertView.findViewById(R.id.advisory_item_content);
            lmap.put(position, convertView);
            convertView.setTag(holder);
            convertView.setOnClickListener(new MyOnClickListener(data.get(position).get("article_id"),data.get(position).get("title")));
        }
        else{
            convertView = lmap.get(position);
            holder = (ViewHolder)convertView.getTag();
        }
		holder.titleText.setText(data.get(position).get("title"));
		// Items built in loadData carry add_time already formatted as a date string.
		holder.timeText.setText(data.get(position).get("add_time"));
		holder.advisory_item_content.setText(data.get(position).get("description"));
		return convertView;
	}
	
	//加载数据函数
	@SuppressWarnings("unchecked")
	private void loadData(HashMap<String, Object> catMap) {
		String url = "http://203.0.113.10:81/beiqi/app/index.php/Admin/article/article_list";
		aq.ajax(url, catMap, JSONObject.class,
		        new AjaxCallback<JSONObject>(){
		    @Override
		    public void callback(String url, JSONObject object, AjaxStatus status) {
		        super.callback(url, object, status);
		        // Hiding comes before any parsing, so a null response or a parse error still
		        // removes the dialog.
		        loaddingDialog.hide();
		        try {
		            if (object!=null) {
				        List<Map<String, String>> newsDataList = new ArrayList<Map<String,String>>();
				        // Any status other than "0" counts as success; on "0" nothing is appended
				        // and only T.show runs.
				        if(!object.getString("status").equals("0")){
				        	adlistArray = object.getJSONObject("info").getJSONArray("infos");
				        	totalCount = Integer.parseInt(object.getJSONObject("info").getString("count"));
				        	// For a count of 23 with pno 10, getMyInt gives 3 pages.
				        	totalPageCountNum = getMyInt(totalCount,pno);
				        	for (int i=0; i<adlistArray.length(); i++){
		                    	HashMap<String, String> adItem = new HashMap<String, String>();
		                        adItem.put("article_id", adlistArray.getJSONObject(i).getString("article_id"));
		                        adItem.put("title", adlistArray.getJSONObject(i).getString("title"));
		                        adItem.put("description", adlistArray.getJSONObject(i).getString("description"));
		                        // A non-numeric add_time throws inside TimeStamp2Date; the catch
		                        // below then drops the whole page, because rows are appended only
		                        // after this loop ends.
		                        adItem.put("add_time", TimeStamp2Date(adlistArray.getJSONObject(i).getString("add_time")));
		                        newsDataList.add(adItem);
		                    }
				        	for(Map<String, String> xMap : newsDataList){
				        		data.add(xMap);
				        	}
				        	newsDataList.clear();
				            // Stops any refresh or load-more animation that the pull that
				            // triggered this request left running.
				            loadOver();
		                	notifyDataSetChanged();//刷新数据
		                }else{
		                	T.show(context, "本栏目马上更新，敬请期待", 0);
		                }
		            }
		        } catch (Exception e) {
		        	e.printStackTrace();
		        }
		    }
		});
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		// With 3 pages and page 1 loaded, two calls fetch pages 2 and 3; a third finds 3 < 3 false
		// and turns pull-to-load off.
		if (currentPageNum<totalPageCountNum) {
			currentPageNum++;
			xListView2.setPullLoadEnable(true);
	        catMap.put("page", currentPageNum);
			loadData(catMap);
        } else {
        	xListView2.setPullLoadEnable(false);
        }
	}
	
	private void loadOver() {
        //加完数据之后，停止刷新和加载动画
        xListView2.stopRefresh();  
        xListView2.stopLoadMore(); 
    }

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Index of the next-to-last visible item: firstVisibleItem 5 and visibleItemCount 8 give
		// 11.
		lastItemIndex = firstVisibleItem+visibleItemCount-1-1;
	}

	/**
	 * Loads the next page when scrolling stops with lastItemIndex beyond getCount() - 3; with 20
	 * rows that needs lastItemIndex of 18 or more.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 当不滚动时 
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE  
                && lastItemIndex > this.getCount() - 3)  
        {  
            //加载更多功能的代码   
        	onLoadMore();
        }  
	}
	
	/**
	 * Ceiling division: 23 and 10 give 2.3 > 2, so 3; 20 and 10 give 2.0, not greater than 2, so
	 * 2. A b of 0 throws ArithmeticException from the int division.
	 */
	public int getMyInt(int a,int b){
		if((double)a/(double)b>a/b){
			return a/b+1;
		}else{
			return a/b;
		}
	}
	
	/**
	 * Reads the string as seconds since the epoch, multiplies by 1000 for milliseconds and formats
	 * in the default time zone; "86400" gives 02/01/1970 00:00:00 in UTC. Non-numeric input throws
	 * NumberFormatException.
	 */
	public String TimeStamp2Date(String timestampString){
		Long timestamp = Long.parseLong(timestampString)*1000;
		String date = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date(timestamp));
		return date;
		}
	
	/**
	 * One listener per row, holding the article id and title captured when getView first built the
	 * row.
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private int position = 0;
		private Bundle myBundle = new Bundle();
		private Intent myIntent = new Intent();
		private String idString;
		private String title;
		public MyOnClickListener(String articleId,String title){
			idString = articleId;
			this.title = title;
		}
		@Override
		public void onClick(View v) {
			// The same bundle and intent are reused on every click, so the bundle is cleared
			// before the new extras are put in.
			myBundle.clear();
			myBundle.putString("article_id", idString);
			myBundle.putString("title", title);
			myIntent.putExtra("articleBundle", myBundle);
			myIntent.setClass(context, HtmlImageActivity.class);
			context.startActivity(myIntent);
		}
	}	
}
