/*
 * Lists trial items for the city and district passed in the fragment arguments, one page at a
 * time, in a pull-to-refresh XListView. onCreateView builds the views and the shared request map,
 * loads the first page, and registers a receiver that reloads on an apply broadcast. Refresh and
 * load-more change the shared page counter, then go through initData and loadData to
 * TryuseService. Its callback adds each page to tryUseDatasAll, which also backs item clicks into
 * the detail screen. Every request outcome ends through stopFreash.
 */
package com.dalrevex.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.activities.TryUseDetailActivity;
import com.dalrevex.beiqi.adapter.FragmentTryUserAdapter;
import com.dalrevex.beiqi.bean.fuli.TryUseBean;
import com.dalrevex.beiqi.cache.DataCacheImpl;
import com.dalrevex.beiqi.service.DataPaseCallBack;
import com.dalrevex.beiqi.service.TryuseService;
import com.dalrevex.beiqi.tools.AdDateUtil;
import com.dalrevex.beiqi.view.LoaddingDialog;
import com.dalrevex.common.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @ClassName: FragmentTryUse
 * @Description: 试用
 */
public class FragmentTryUse extends Fragment implements XListView.IXListViewListener {

    /**
     * page is 1-based and is sent as the "page" parameter; size is both the requested page length
     * and the threshold below which a response counts as the last page.
     */
    private int page = 1;
    private int size = 10;

    private XListView listView;
    private HashMap<String, String> params;
    private LoaddingDialog loaddingTimeoutUtil;
    /**
     * While false, loadData shows the loading dialog; the first refresh or load-more sets it true,
     * and later loads rely on the list's pull indicators instead.
     */
    private boolean isTrue = false;
    private DataCacheImpl<TryUseBean> dataCacheImpl;
    private List<TryUseBean> tryUseDatasAll;         //保存所有的记录
    private TextView tvEmptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tryuse, null);
        findViewById(view);
        initView();
        setListener();
        initData();
        // The receiver registered here is removed in onDestroy.
        registerMyBrocadCast();
        return view;
    }

    public void initData() {
        // Turned back on before every load, because a short page switches load-more off.
        listView.setPullLoadEnable(true);
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void loadData() {
        Bundle bundle = this.getArguments();
        String city = bundle.getString("city");
        String district = bundle.getString("district");
        // Drops everything from the last 市 onward, so "A市" becomes "A"; the arguments are read
        // again on every load.
        if (city.contains("市")) {
            city = city.substring(0, city.lastIndexOf("市"));
        }
        params.put("city", city);
        params.put("district", district);
        // Each load replaces the dialog, so the callbacks below hide the dialog of the latest
        // request.
        loaddingTimeoutUtil = new LoaddingDialog(getActivity());
        if (!isTrue) {
            loaddingTimeoutUtil.show();
        }
        TryuseService tryuseService = new TryuseService(new DataPaseCallBack<TryUseBean>() {


            @Override
            public void netError() {
                // A failed first page shows the empty view; a failed later page steps page back,
                // e.g. a failed page 3 leaves page at 2, so the next load-more asks for page 3
                // again.
                if (page == 1)
                    listView.setEmptyView(tvEmptyView);
                else
                    page--;
                stopFreash();
                if (loaddingTimeoutUtil.isShow())
                    loaddingTimeoutUtil.hide();
            }

            @Override
            public void empty() {
                // Unlike netError, page is not stepped back here.
                if (page == 1)
                    listView.setEmptyView(tvEmptyView);
                stopFreash();
                if (loaddingTimeoutUtil.isShow())
                    loaddingTimeoutUtil.hide();
            }

            @Override
            public void callback(TryUseBean object) {
            }

            @Override
            public void callback(List<TryUseBean> list) {
                stopFreash();
                if (loaddingTimeoutUtil != null && loaddingTimeoutUtil.isShow()) {
                    loaddingTimeoutUtil.hide();
                }
                // With size 10, a response of 7 rows means no further page, so pull-up loading
                // stays off until initData turns it on again.
                if (list.size() < size) {
                    listView.setPullLoadEnable(false);
                }
                // Page 1 (first load or refresh) replaces the accumulated rows; later pages are
                // appended.
                if (page == 1) {
                    tryUseDatasAll.clear();
                }
                tryUseDatasAll.addAll(list);
                dataCacheImpl.addListCache(list);              //添加到数据库缓存
                // The adapter gets all accumulated rows, so after a load-more the new page is
                // appended to the earlier rows.
                listView.setAdapter(new FragmentTryUserAdapter(getActivity(), tryUseDatasAll));
            }
        });
        tryuseService.getTryUseData("http://203.0.113.10:81/beiqi/app/index.php/Admin/Company/get_welfareGoodsList",
                new AQuery(getActivity()), params);
    }

    private void setListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long id) {
                // The list's first row is a header, hence position - 1; the index points into
                // tryUseDatasAll, which holds every row shown.
                TryUseBean tryUseBean = tryUseDatasAll.get(position - 1);
                // The detail screen receives only the item's goods_id.
                Intent intent = new Intent(getActivity(), TryUseDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("goods_id", tryUseBean.getGoods_id());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    private void initView() {
    }

    public void findViewById(View view) {
        loaddingTimeoutUtil = new LoaddingDialog(getActivity());
        dataCacheImpl = new DataCacheImpl<TryUseBean>(getActivity());
        tryUseDatasAll = new ArrayList<TryUseBean>();
        listView = (XListView) view.findViewById(R.id.listView);
        tvEmptyView = (TextView) view.findViewById(R.id.tvEmptyView);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        // The request map is built once, with page and size; loadData adds city and district, and
        // refresh and load-more overwrite page.
        params = new HashMap<String, String>();
        params.put("page", page + "");
        params.put("size", size + "");
    }

    /**
     * Resetting page to 1 makes the callback clear the accumulated rows before adding the new
     * ones.
     */
    public void onRefresh() {
        isTrue = true;
        dataCacheImpl.removeListCache(dataCacheImpl.findAll(TryUseBean.class));
        page = 1;
        params.put("page", page + "");
        initData();
    }

    public void onLoadMore() {
        isTrue = true;
        dataCacheImpl.removeListCache(dataCacheImpl.findAll(TryUseBean.class));
        // The new page number is written into params before initData sends the request.
        page++;
        params.put("page", page + "");
        initData();
    }

    /**
     * @Title: stopFreash
     * @Description: 停止刷新
     * @return: void
     */
    public void stopFreash() {
        // Called on every request outcome, so whichever pull indicator is active gets stopped.
        listView.stopLoadMore();
        listView.stopRefresh();
        listView.setRefreshTime(AdDateUtil.getNow());
    }

    public void registerMyBrocadCast() {
        briBrocadCase = new MyBrocadCase();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.apply.success");
        getActivity().registerReceiver(briBrocadCase, intentFilter);
    }

    private MyBrocadCase briBrocadCase;

    class MyBrocadCase extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.apply.success")) {
                // Reloads with the current page value; page is not reset to 1 here.
                initData();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded so onDestroy only unregisters after a receiver was created.
        if (briBrocadCase != null)
            getActivity().unregisterReceiver(briBrocadCase);
    }
}
