/*
 * Shows the user's quan list from the local cache, and asks the server only when the cache is
 * empty and no server response has yet been handled. initData runs on create, on resume, and on a
 * quan broadcast whose position extra is "0". The server response goes through DataCallBack, which
 * parses it, stores each new cat_id as a PushId and new MyQuan rows in the DbUtils database, and
 * sets JPush tags from the stored PushIds. Item clicks open the class detail screen for the
 * clicked entry's cat_id and cat_name.
 */
package com.dalrevex.fragment;

import android.app.Activity;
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
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.androidquery.AQuery;
import com.androidquery.db.sqlite.Selector;
import com.androidquery.db.sqlite.WhereBuilder;
import com.androidquery.util.DbUtils;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.activities.PreClassDetailActivity;
import com.dalrevex.beiqi.adapter.WoDeQuanAdapter;
import com.dalrevex.beiqi.bean.MyQuan;
import com.dalrevex.beiqi.bean.PushId;
import com.dalrevex.beiqi.cache.DataCacheImpl;
import com.dalrevex.beiqi.service.MyQuanParse;
import com.dalrevex.beiqi.view.LoaddingDialog;
import com.dalrevex.minicourses.netservice.AbsDataCallBack;
import com.dalrevex.minicourses.netservice.dataservice.DataService;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class FragmentWoDeQuan extends Fragment {

    private ListView listView;
    private LoaddingDialog loaddingDialog;
    private MyBroadCast receiver;
    private DataService<MyQuan> dataservice;
    private MyQuanParse myQuanParse;
    private DataCacheImpl<MyQuan> dataCacheImpl;
    private List<MyQuan> myQuans;
    /**
     * isFirst stays true until a server response is handled without an exception; after that, an
     * empty cache no longer triggers a fetch.
     */
    private boolean isFirst = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quan, null);
        findViewById(view);
        setListener();
        initData();
        registerBroadCase();
        return view;
    }

    /**
     * Returns "" when the key is absent from the "userinfo_pref" preferences.
     */
    public String getPreferenceString(String key) {
        return getActivity().getSharedPreferences("userinfo_pref", Context.MODE_PRIVATE)
                .getString(key, "");
    }

    private void registerBroadCase() {
        receiver = new MyBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dalrevex.quan");
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // initData also runs on every resume, so the list is rebuilt from the cache each time the
        // fragment comes back.
        initData();
    }


    public void initData() {
        // The cache is checked first; a non-empty cache is shown directly and no request is sent.
        myQuans = dataCacheImpl.findAll(MyQuan.class);
        if (myQuans == null || myQuans.size() == 0) {
            if (isFirst) {
                loadData();
            }
        } else {
            listView.setAdapter(new WoDeQuanAdapter(getActivity(), myQuans));
        }

    }

    private void loadData() {
        Map<String, String> params = new HashMap<String, String>();
        // The user id comes from the "user" preference and is "" if it was never stored.
        params.put("user_id", getPreferenceString("user"));
        loaddingDialog.show();
        dataservice.getData("http://203.0.113.10:81/beiqi/app/index.php/Admin/Company/get_selfQuan",
                new AQuery(getActivity()), params);
    }

    private void setListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // position indexes myQuans directly, the same list last handed to the adapter.
                bundle.putString("cat_id", myQuans.get(position).getCat_id());
                bundle.putString("cat_name", myQuans.get(position).getCat_name());
                intent.putExtras(bundle);
                intent.setClass(getActivity(), PreClassDetailActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in onCreateView by registerBroadCase.
        getActivity().unregisterReceiver(receiver);
    }

    private void findViewById(View view) {
        dataCacheImpl = new DataCacheImpl<MyQuan>(getActivity());
        // The DataService sends the raw JSON response to DataCallBack, which does the parsing
        // itself.
        dataservice = new DataService<MyQuan>(new DataCallBack());
        myQuanParse = new MyQuanParse();
        listView = (ListView) view.findViewById(R.id.listView);
        loaddingDialog = new LoaddingDialog(getActivity());
    }

    class MyBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.dalrevex.quan")) {
                // Only a broadcast whose position extra is "0" reloads the list.
                if (intent.getStringExtra("position").equals("0")) {
                    initData();
                }

            }
        }
    }

    class DataCallBack extends AbsDataCallBack {
        @Override
        public void callBack(JSONObject jsonObject) {
            try {
                // The dialog is hidden before parsing, so it closes even if a later step throws.
                loaddingDialog.hide();
                myQuans = myQuanParse.dataPase(jsonObject);
                DbUtils dbUtils = DbUtils.create(getActivity());
                Set<String> tags = new HashSet<String>();
                for (MyQuan myQuan : myQuans) {
                    // One PushId row per cat_id: a row is saved only if none has the same jpush
                    // value.
                    PushId pushid = dbUtils.findFirst(Selector.from(PushId.class).where(
                            WhereBuilder.b("jpush", "=", myQuan.getCat_id())));
                    if (pushid == null) {
                        dbUtils.save(new PushId(myQuan.getCat_id()));
                    }
                    // Tags come from every stored PushId, not only this response, and are set on
                    // each pass, e.g. with cat_ids 3 then 5 and an empty table, setTags gets {3}
                    // and then {3,5}.
                    List<PushId> pushIds = dbUtils.findAll(PushId.class);
                    if (pushIds != null) {
                        for (int i = 0; i < pushIds.size(); i++) {
                            tags.add(pushIds.get(i).getJpush());
                        }
                        JPushInterface.setTags(getActivity(), tags, null);
                    }
                    // A MyQuan is cached only when no row has its cat_id, so the next initData
                    // finds the list in the cache.
                    MyQuan cacheMyQuan = dbUtils.findFirst(Selector.from(MyQuan.class).where(
                            WhereBuilder.b("cat_id", "=", myQuan.getCat_id())));
                    if (cacheMyQuan == null) {
                        dbUtils.save(myQuan);
                    }
                }
                // Reached only when nothing above threw; after a failure isFirst stays true, so a
                // later initData with an empty cache fetches again.
                isFirst = false;
                listView.setAdapter(new WoDeQuanAdapter(getActivity(), myQuans));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
