/*
 * Fetches one page of milk-powder goods from the server and hands the result to a registered
 * listener. startLoading uses the isSort flag to choose the plain or the sorted list endpoint,
 * then issues an AQuery ajax request with the given parameters. The callback parses the
 * "info.infos" JSON array into MilkGoodsBean objects with Gson and reads "info.count" as the
 * total. It turns that total into a page count held in a static field. A listener must be set
 * before any response is parsed successfully, because both callbacks call it directly.
 */
package com.dalrevex.beiqi.bean.gridview;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.GridView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalrevex.beiqi.bean.MilkGoodsBean;
import com.dalrevex.beiqi.tools.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 加载奶粉列表的数据及对应的分页分类信息
 */

public class GridDataLoader {
    /**
     * Static, so every loader and any other reader share one value, overwritten by whichever
     * response is parsed last; it stays 0 until then.
     */
    public static int totalPageCountNum = 0;//网络端的总页数
    /**
     * The page-count step passes the literal 4 to getMyInt, not this constant, so changing this
     * constant alone does not change totalPageCountNum.
     */
    public static final int PAGE_SIZE = 4; // 每页项数
    private AQuery aq;
    private OnCompletedListener listener;
    /**
     * Replaced on each successful parse; it holds only the most recent page, not an accumulation
     * across pages.
     */
    List<MilkGoodsBean> milkItemList;
    private Context context;
    GridView gridView;
    private int totalCount = 0;

    public GridDataLoader(Context mContext, AQuery aq, GridView gridView) {
        this.context = mContext;
        this.aq = aq;
        this.gridView = gridView;
    }

    /**
     * Only one listener is kept; a second call replaces the first.
     */
    public void setOnCompletedListerner(OnCompletedListener mL) {
        listener = mL;

    }

    /**
     * When mParams is null, no request is sent and the listener never hears back. Otherwise the
     * parameters go to the server unchanged, so paging keys such as the page number must already
     * be in the map.
     */
    public void startLoading(Map<String, String> mParams, boolean isSort) {
        if (mParams != null) {
            if (!isSort) {
                loadData(mParams);
            } else {
                loadSortData(mParams);
            }
        }
    }

    private void loadData(Map<String, String> mParams) {
        String url = "http://203.0.113.10:81/beiqi/app/index.php/Admin/category/get_goodslist";
        aq.ajax(url, mParams, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                // A null object, for a failed request or a body that is not JSON, skips the
                // listener entirely.
                if (object != null) {
                    try {
                        // A status of "0" means "info" is a plain message, which is passed to
                        // T.show, and the listener is not called. Any other status means "info" is
                        // an object holding "infos" and "count".
                        if (object.getString("status").equals("0")) {
                            T.show(context, object.getString("info"), 0);
                        } else {
                            String str = object.getJSONObject("info").getString("infos");
                            Gson gson = new Gson();
                            // The TypeToken subclass keeps the generic element type, so Gson
                            // builds MilkGoodsBean instances rather than untyped maps.
                            milkItemList = gson.fromJson(str, new TypeToken<List<MilkGoodsBean>>() {
                            }.getType());
                            totalCount = Integer.parseInt(object.getJSONObject("info").getString("count"));
                            // Rounds up to whole pages of four: for example, a count of 10 gives 3
                            // and a count of 8 gives 2.
                            totalPageCountNum = getMyInt(totalCount, 4);
                            // Gson returns null for a JSON null or empty input, and that case is
                            // reported through onCompletedFailed.
                            if (milkItemList == null) {
                                listener.onCompletedFailed("------------------faild");

                            } else {
                                listener.onCompletedSucceed(milkItemList);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

        });
    }

    /**
     * Follows the same steps as loadData, including the shared page-count update, against the
     * sorted-list endpoint.
     */
    private void loadSortData(Map<String, String> mParams) {
        String url = "http://203.0.113.10:81/beiqi/app/index.php/Admin/category/get_sortgoodslist";
        aq.ajax(url, mParams, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                if (object != null) {
                    try {
                        if (object.getString("status").equals("0")) {
                            T.show(context, object.getString("info"), 0);
                        } else {
                            String str = object.getJSONObject("info").getString("infos");
                            Gson gson = new Gson();
                            milkItemList = gson.fromJson(str, new TypeToken<List<MilkGoodsBean>>() {
                            }.getType());
                            totalCount = Integer.parseInt(object.getJSONObject("info").getString("count"));
                            totalPageCountNum = getMyInt(totalCount, 4);
                            if (milkItemList == null) {
                                listener.onCompletedFailed("------------------faild");

                            } else {
                                listener.onCompletedSucceed(milkItemList);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

        });
    }

    /**
     * Callbacks run inside the AQuery ajax callback. onCompletedSucceed receives the parsed list,
     * and onCompletedFailed receives a fixed text.
     */
    public interface OnCompletedListener {
        public void onCompletedSucceed(List<MilkGoodsBean> _milkItemList);

        public void onCompletedFailed(String str);

        public void getCount(int _totalCount);
    }

    /**
     * Ceiling division: it compares the real quotient with the truncated one. For 10/4, 2.5 > 2
     * gives 3; for 8/4, 2.0 > 2 is false and gives 2. A zero b throws ArithmeticException from the
     * integer division.
     */
    public int getMyInt(int a, int b) {
        if ((double) a / b > (double) (a / b)) {
            return a / b + 1;
        } else {
            return a / b;
        }
    }

    private class LoadTask extends AsyncTask<HashMap<String, String>, Void, List<MilkGoodsBean>> {

        @Override
        protected List<MilkGoodsBean> doInBackground(HashMap<String, String>... params) {
            List<MilkGoodsBean> ret = null;
            try {
                Thread.sleep(250L);
                Integer.parseInt(params[0].get("page"));
                int page_size = Integer.parseInt(params[0].get("page_size"));
                ret = new ArrayList<MilkGoodsBean>();
                for (int i = 1; i <= page_size; i++) {
                }
            } catch (Exception e) {

            }
            return ret;
        }

        @Override
        protected void onPostExecute(List<MilkGoodsBean> ret) {
            if (ret == null) {
                listener.onCompletedFailed("------------------faild");

            } else {
                listener.onCompletedSucceed(ret);
            }
        }
    }
}
