/*
 * Lists trial reports for the argument city and district in a paged, pull-to-refresh XListView.
 * findViewById builds the service, the accumulated list and the request map, and initView sends
 * the first request at once. Refresh and load-more change page in that map and ask again through
 * initData and loadData. The inner CallBack merges each result into tryUseReportBeansAll, keeps
 * the scroll position on later pages, and always ends the pull indicators through stopFreash.
 */
package com.dalrevex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.adapter.FragmentTryUserReportAdapter;
import com.dalrevex.beiqi.bean.fuli.TryUseReportBean;
import com.dalrevex.beiqi.service.DataPaseCallBack;
import com.dalrevex.beiqi.service.TryuseReportService;
import com.dalrevex.beiqi.tools.AdDateUtil;
import com.dalrevex.beiqi.view.LoaddingDialog;
import com.dalrevex.common.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: FragmentTryUseReport
 * @Description: 试用报告
 */
public class FragmentTryUseReport extends Fragment implements XListView.IXListViewListener {
    /**
     * page is 1-based; size is sent as the page length, and the callback checks results against
     * the literal 10.
     */
    private int page = 1;
    private int size = 10;
    private boolean isTrue;
    private XListView listView;
    private LoaddingDialog loaddingTimeoutUtil;
    private List<TryUseReportBean> tryUseReportBeansAll;
    private View emptyView;
    private TryuseReportService tryuseReportService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tryuse_report, null);
        // findViewById must run first, because initView sends a request at once using the service
        // and the params built there.
        findViewById(view);
        initView();
        return view;
    }

    private void initData() {
        listView.setPullLoadEnable(true);
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private Map<String, String> params;

    private void loadData() {
        loaddingTimeoutUtil = new LoaddingDialog(getActivity());
        // Every request reuses the shared params, so the current page value is what gets sent;
        // results come back through CallBack.
        tryuseReportService.getUseReport("http://203.0.113.10:81/beiqi/app/index.php/Admin/Company/get_welfareReportList",
                new AQuery(getActivity()), params);
    }

    private void initView() {
        initData();
    }

    public void findViewById(View view) {
        listView = (XListView) view.findViewById(R.id.listView);
        emptyView = view.findViewById(R.id.emptyView);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);

        tryuseReportService = new TryuseReportService(new CallBack());
        tryUseReportBeansAll = new ArrayList<TryUseReportBean>();
        loaddingTimeoutUtil = new LoaddingDialog(getActivity());

        params = new HashMap<String, String>();
        // The arguments are read only here, so city and district stay fixed for the fragment's
        // lifetime.
        Bundle bundle = this.getArguments();
        String city = bundle.getString("city");
        String district = bundle.getString("district");
        // Drops everything from the last 市 onward, e.g. "A市" becomes "A".
        if (city.contains("市")) {
            city = city.substring(0, city.lastIndexOf("市"));
        }
        params.put("city", city);
        params.put("district", district);
        params.put("page", page + "");
        params.put("size", size + "");
    }

    public void onRefresh() {
        // With page back at 1, the callback clears the old rows before adding the response.
        page = 1;
        params.put("page", page + "");
        initData();
    }

    public void onLoadMore() {
        isTrue = true;
        // The next page number goes into params before the request is sent.
        page++;
        params.put("page", page + "");
        initData();
    }

    public void stopFreash() {
        isTrue = true;
        listView.stopLoadMore();
        listView.stopRefresh();
        listView.setRefreshTime(AdDateUtil.getNow());
    }

    // 请求结果回调
    class CallBack implements DataPaseCallBack {

        @Override
        public void callback(Object object) {
            if (loaddingTimeoutUtil.isShow())
                loaddingTimeoutUtil.hide();
        }

        @Override
        public void callback(List list) {
            if (loaddingTimeoutUtil.isShow())
                loaddingTimeoutUtil.hide();
            stopFreash();
            // 10 matches size, so a short page such as 6 rows is taken as the last one and
            // load-more is switched off.
            if (list.size() < 10) {
                listView.setPullLoadEnable(false);
            }
            if (page == 1) {
                tryUseReportBeansAll.clear();
            }
            tryUseReportBeansAll.addAll(list);
            // A new adapter returns the list to the top, so the first visible position is saved
            // first and restored only for pages after the first.
            int firstVisible = listView.getFirstVisiblePosition();
            listView.setAdapter(new FragmentTryUserReportAdapter(getActivity(), tryUseReportBeansAll));
            if (page > 1)
                listView.setSelection(firstVisible);
        }

        @Override
        public void netError() {
            // A failed later page steps page back, e.g. from 4 to 3, so the next load-more asks
            // for page 4 again.
            if (page == 1)
                listView.setEmptyView(emptyView);
            else
                page--;
            if (loaddingTimeoutUtil.isShow()) {
                loaddingTimeoutUtil.hide();
            }
            stopFreash();
        }

        @Override
        public void empty() {
            if (page == 1)
                listView.setEmptyView(emptyView);
            if (loaddingTimeoutUtil.isShow()) {
                loaddingTimeoutUtil.hide();
            }
            stopFreash();
            // Unlike the net-error path, an empty result switches load-more off on any page.
            listView.setPullLoadEnable(false);
        }
    }
}
