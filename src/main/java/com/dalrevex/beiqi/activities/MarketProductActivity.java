/*
 * Shows the goods of one market category in a grid that loads four items per page and can be
 * re-sorted. initData builds one shared request map (page, size, cat_id) and a GridDataLoader that
 * reports back to this activity, and every later request reuses that map after changing page or
 * sort. More data is asked for through loadMoreData, either when scrolling stops on the last cell
 * or when the footer is tapped. onCompletedSucceed appends each page to the list the adapter
 * reads, keeping a null entry at the end as the footer slot while more pages remain. A sort button
 * restarts from page 1 with an emptied list.
 */
package com.dalrevex.beiqi.activities;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.adapter.MilkCenterItemAdapter;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.bean.MilkGoodsBean;
import com.dalrevex.beiqi.bean.gridview.GridDataLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 *超市市场商品列表
 */
public class MarketProductActivity extends BaseActivity implements View.OnClickListener,
		GridDataLoader.OnCompletedListener {

	private View rootView;
	private GridView gridView;
	private View headView;

	// 排序
	private ImageView sortBtn;
	private TextView popularBtn;
	private TextView salesBtn;
	private TextView priceBtn;

	/**
	 * Set by any of the three sort buttons and never cleared, so once a sort is chosen every later
	 * page request also passes true to startLoading.
	 */
	private boolean isSortPressed = false;// 是否排序设置

	private PopupWindow popupWindow;
	private PopupWindow localPopupWindow;
	private ListView localListView;
	private View localView;


    private GridDataLoader loader;
    /**
     * Raised by loadMoreData before each request, lowered by onCompletedFailed and reset to 1 by
     * the sort buttons; it is copied into loaderMap before each startLoading call that follows a
     * change.
     */
    private int page = 1;// 当前查询页
    private final static int COUNT = 215;

    private String catIdString;

    /**
     * Holds 0, 1 or 2 from the popular, sales and price buttons; the "sort" key is absent from the
     * request until one of them is pressed.
     */
    private int sort = 0;

    /**
     * The same list instance is handed to the adapter, so changes here show after
     * notifyDataSetChanged or setAdapter; it may end with a null footer placeholder.
     */
    private List<MilkGoodsBean> list = new ArrayList<MilkGoodsBean>();
    private MilkCenterItemAdapter adapter;
    /**
     * One mutable map reused for every request; entries written by earlier calls, such as sort,
     * stay in it.
     */
    private Map<String,String> loaderMap = new HashMap<String, String>();
    /**
     * Becomes true once a response shows the last page, which stops the scroll listener from
     * loading more until a sort button resets it.
     */
    private boolean isLoadFinished;//主要用于滑动GridView时

	@Override
	public void initView() {
        rootView = getLayoutInflater().inflate(R.layout.activity_marketgoodslist, null);
		setContentView(rootView);

		gridView = (GridView) rootView.findViewById(R.id.market_gridview);

		// 排序
		sortBtn = (ImageView) rootView.findViewById(R.id.sort);
	    findViewById(R.id.fanhui).setOnClickListener(this);
		popularBtn = (TextView) rootView.findViewById(R.id.sort_popular_btn);
		salesBtn = (TextView) rootView.findViewById(R.id.sort_sales_btn);
		priceBtn = (TextView) rootView.findViewById(R.id.sort_price_btn);
		// initData must run after gridView is found, because initGridView attaches the adapter and
		// scroll listener to it.
		initData();
	}

	
	/**
	 * Builds the eight strings "0" through "7".
	 */
	public List<String> testData() {
		List<String> localArrayList = new ArrayList<String>();
		for (int i = 0; i < 8; i++) {
			localArrayList.add(i + "");
		}
		return localArrayList;
	}

	private void initPop() {
		View view = LayoutInflater.from(this).inflate(R.layout.poplist, null);// 引用XML文件
		// A new popup and list are built on every tap of the sort icon; the width is a fixed 400
		// pixels and the window takes focus.
		popupWindow = new PopupWindow(view, 400,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set so that, with outside touches enabled below, a tap outside
		// the popup can dismiss it on platform versions that need a background for this.
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		ListView listView = (ListView) view.findViewById(R.id.menu_listview);
		listView.setFocusableInTouchMode(true);
		listView.setFocusable(true);

        // Each row map's "img" drawable and "tv" text are bound to R.id.icon and R.id.tv, matched
        // by position in the two arrays.
        SimpleAdapter adapter = new SimpleAdapter(this,popData(),R.layout.item_pop_list_marketproduct,
                new String[]{"img","tv"},new int[]{R.id.icon,R.id.tv});
        listView.setAdapter(adapter);

        popupWindow.setOutsideTouchable(true);

	}

    /**
     * PopupWindow数据
     * @return
     */
    private List<? extends Map<String, ?>> popData() {
        // Five rows, in this order: most popular, highest price, lowest price, top sales, lowest
        // discount.
        List<HashMap<String,Object>> data = new ArrayList<HashMap<String, Object>>();
        HashMap<String,Object> hostestmap = new HashMap<String, Object>();
        hostestmap.put("img",R.drawable.img_hostest);
        hostestmap.put("tv","人气最高");
        data.add(hostestmap);
        HashMap<String,Object> priceHighestMap = new HashMap<String, Object>();
        priceHighestMap.put("img",R.drawable.img_pricehighest);
        priceHighestMap.put("tv","价格最高");
        data.add(priceHighestMap);
        HashMap<String,Object> priceLowerestMap = new HashMap<String, Object>();
        priceLowerestMap.put("img",R.drawable.img_pricelowest);
        priceLowerestMap.put("tv","价格最低");
        data.add(priceLowerestMap);
        HashMap<String,Object> sellHighestmap = new HashMap<String, Object>();
        sellHighestmap.put("img",R.drawable.img_sell_highest);
        sellHighestmap.put("tv","销量最高");
        data.add(sellHighestmap);
        HashMap<String,Object> discountMap = new HashMap<String, Object>();
        discountMap.put("img",R.drawable.img_discontentlowerest);
        discountMap.put("tv","折扣最低");
        data.add(discountMap);
        return data;
    }

    /**
     * 初始化数据
     */
    public void initData(){
        // The category comes from the caller's "cateBundle" ("23" without one), and the page size
        // is "4"; onCompletedSucceed uses the same 4 to decide whether more pages exist.
        Bundle cateBundle = getIntent().getBundleExtra("cateBundle");
        catIdString = cateBundle != null ? cateBundle.getString("cat_id") : "23";
        initGridView();
        loaderMap.put("page",String.valueOf(page));
        loaderMap.put("size","4");
        loaderMap.put("cat_id",catIdString);

        loader = new GridDataLoader(this,aq,gridView);
        loader.setOnCompletedListerner(this);
        // isSortPressed is still false here, so the first page is requested without a sort key.
        loader.startLoading(loaderMap,isSortPressed);
    }

	@Override
	public void setListener() {
		sortBtn.setOnClickListener(this);
		popularBtn.setOnClickListener(this);
		salesBtn.setOnClickListener(this);
		priceBtn.setOnClickListener(this);
	}


    @Override
    public void onBackPressed() {
        if (localPopupWindow != null && localPopupWindow.isShowing()) {
            localPopupWindow.dismiss();
        }
        super.onBackPressed();
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

            // Each sort button resets paging: page back to 1, the finished flag cleared and the
            // grid re-bound to the emptied list, then page 1 is requested with the new sort value.
            case R.id.sort_popular_btn:
                isSortPressed = true;
                isLoadFinished = false;
                page = 1;
                sort = 0;
                list.clear();
                gridView.setAdapter(adapter);
                loaderMap.put("page",String.valueOf(page));
                loaderMap.put("sort",String.valueOf(sort));
                loader.startLoading(loaderMap,isSortPressed);
                break;
            case R.id.sort_sales_btn:
                isSortPressed = true;
                isLoadFinished = false;
                page = 1;
                sort = 1;
                list.clear();
                gridView.setAdapter(adapter);
                loaderMap.put("page",String.valueOf(page));
                loaderMap.put("sort",String.valueOf(sort));
                loader.startLoading(loaderMap,isSortPressed);
                break;
            case R.id.sort_price_btn:
                isSortPressed = true;
                isLoadFinished = false;
                page = 1;
                sort = 2;
                list.clear();
                gridView.setAdapter(adapter);
                loaderMap.put("page",String.valueOf(page));
                loaderMap.put("sort",String.valueOf(sort));
                loader.startLoading(loaderMap,isSortPressed);
                break;

            case R.id.fanhui:// 返回图片按钮
                // Calls the superclass back handling directly, so this class's onBackPressed
                // override is skipped on this path.
                super.onBackPressed();
                this.finish();
                break;

            case R.id.sort:// 排序按钮
                initPop();
                popupWindow.showAsDropDown(v, 0, 0);
                break;

            case R.id.foot_view_layout:
                // Loads the next page only when the footer status is 1; loadMoreData itself
                // switches the status to 2.
                if(adapter != null && adapter.getGridFooterView().getStatus() == 1){
                    loadMoreData(isSortPressed);
                }
                break;
            case R.id.footview_button:// 点击重载
                // Retries without checking the footer status; after a failure page was already
                // lowered, so the same page is requested again.
                loadMoreData(isSortPressed);
                break;
            default :
                break;
		}
	}

    /**
     * Raises page before sending; a failed request lowers it again, so a reload asks for the same
     * page.
     */
    private void loadMoreData(boolean isSort) {
        if(loader != null){
            page += 1;
            loaderMap.put("page",String.valueOf(page));
            if(adapter != null){
                adapter.setGridFooterViewStatus(2);
            }

            if(!isSort){
                loader.startLoading(loaderMap,false);
            }else{
                loader.startLoading(loaderMap,true);
            }
        }
    }

    /**
     * 初始化GridView
     */
    private void initGridView() {
        // 添加GridView，并设置它的数据适配器
        adapter = new MilkCenterItemAdapter(this, list, aq);
        adapter.setOnGridFooterViewClickListener(this);
        gridView.setAdapter(adapter);
        gridView.setSelector(new ColorDrawable(0));
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 当不滚动时
                        // Fires when the last cell, normally the footer placeholder, is visible
                        // after scrolling stops; for example 4 goods plus the null slot give a
                        // count of 5 and a last position of 4.
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            // loadMoreData sets status 2, so while that status holds, further
                            // scroll stops do not send another request.
                            if (!isLoadFinished && adapter.getGridFooterView().getStatus() != 2) {
                                loadMoreData(isSortPressed);
                            }
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int i, int i1, int i2) {

            }
        });
    }

    @Override
    public void getCount(int count) {

    }

    @Override
    public void onCompletedSucceed(List<MilkGoodsBean> l) {
        // Drops the null placeholder added after the previous page; the size check covers a list
        // just emptied by a sort button while the footer was still enabled.
        if (adapter.isGridFooterViewEnable()&&list.size()!=0) {
            list.remove(list.get(list.size() - 1));
        }
        // Paging ends when fewer than 4 items arrive (4 is the size sent in loaderMap) or the
        // loader's total page count is reached; with 3 total pages, page 3 returning 4 items still
        // ends it, while page 1 returning 4 adds a null slot and keeps the footer.
        if(l.size() < 4 || page>= GridDataLoader.totalPageCountNum){//数据加载完了
            isLoadFinished = true;
            list.addAll(l);
            adapter.setFootreViewEnable(false);
            adapter.notifyDataSetChanged();
        }else{//数据没有加载完
            list.addAll(l);
            // This null entry is the footer slot for the adapter and is removed when the next page
            // arrives.
            list.add(null);
            adapter.setFootreViewEnable(true);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A toast is shown and page is lowered back so the failed page is asked for again; the footer
     * keeps status 2, so scrolling will not retry, but the footer reload button still can.
     */
    @Override
    public void onCompletedFailed(String str) {
        page -= 1;
        Toast.makeText(this,"出错啦！",Toast.LENGTH_LONG).show();
    }

}
