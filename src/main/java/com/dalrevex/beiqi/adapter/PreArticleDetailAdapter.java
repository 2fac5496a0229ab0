/*
 * Shows a paged list of comments on one article, and also acts as the `XListView`'s load-more and
 * scroll listener. `initData` fills the request map with id, type "0", page and size 10, then
 * calls `loadData`. `loadData` posts with AQuery, parses "info" with Gson, derives the page count,
 * replaces or appends rows and redraws. When scrolling stops near the end of the list,
 * `onLoadMore` advances the page and reloads; `flag` blocks overlapping loads and tells `loadData`
 * to append rather than replace. `getView` binds each comment's text, time, quoted reply, name and
 * avatar. It also wires taps that open the author's profile or tell the hosting
 * `PreArticleDetailActivity` which comment to reply to.
 */
package com.dalrevex.beiqi.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.activities.PersonInfoActivity;
import com.dalrevex.beiqi.activities.PreArticleDetailActivity;
import com.dalrevex.beiqi.bean.PreArticleBean;
import com.dalrevex.beiqi.view.CircleImageView;
import com.dalrevex.beiqi.view.LoaddingDialog;
import com.dalrevex.common.view.xlistview.XListView;
import com.wangjie.imageloadersample.imageloader.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class PreArticleDetailAdapter extends BaseAdapter implements XListView.IXListViewListener,
        AbsListView.OnScrollListener {
    /**
     * Created in `initData` and hidden when any response arrives.
     */
    private LoaddingDialog loaddingDialog;
    private XListView xListView2;
    private Context context;
    private AQuery aq;
    /**
     * The caller's list, cleared and filled in place by `loadData`.
     */
    private List<PreArticleBean.PreArticleMsgBean> data;
    private int currentPageNum = 1;
    /**
     * Page size sent as "size" and used to turn the total count into a page count.
     */
    private final int pno = 10;
    private int totalPageCountNum;
    private int totalCount;
    /**
     * Request parameters reused by every load; only "page" changes on later loads.
     */
    private HashMap<String, Object> catMap;
    private int lastItemIndex;
    private LayoutInflater inflater;
    private ViewHolder holder = null;
    /**
     * True while a load-more request is pending. `loadData` reads it to append instead of
     * clearing, and resets it in `finally`.
     */
    private boolean flag = false;
    private PreArticleBean itemList;

    public PreArticleDetailAdapter(Context context, List<PreArticleBean.PreArticleMsgBean> dataList, XListView xListView,
                                   AQuery aq) {
        this.aq = aq;
        this.data = dataList;
        this.xListView2 = xListView;
        this.context = context;
        inflater = LayoutInflater.from(context);
        catMap = new HashMap<String, Object>();
        // Pull refresh and pull load start off; `onLoadMore` turns pull load on only while more
        // pages remain.
        xListView.setPullLoadEnable(false);
        xListView.setPullRefreshEnable(false);
        // Registering itself here means building the adapter takes over the list's load and scroll
        // callbacks.
        xListView.setXListViewListener(PreArticleDetailAdapter.this);
        xListView.setOnScrollListener(PreArticleDetailAdapter.this);
    }

    /**
     * Sets the page that `initData` requests, so it must be called before `initData` to take
     * effect.
     */
    public void setCurrentPageNum(int currentPageNum) {
        this.currentPageNum = currentPageNum;
    }

    public int getCurrentPageNum() {
        return currentPageNum;
    }

    public void initData(String id) {
        xListView2.setPullLoadEnable(false);
        xListView2.setPullRefreshEnable(false);
        catMap.put("id", id);
        catMap.put("type", "0");
        catMap.put("page", currentPageNum);
        catMap.put("size", pno);
        loaddingDialog = new LoaddingDialog(context);
        loaddingDialog.show();
        loadData();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_prearticle_comment, null);
            // 标题
            holder.usernameText = (TextView) convertView.findViewById(R.id.prearticle_detail_title);
            // 头像
            holder.headImage = (CircleImageView) convertView.findViewById(R.id.prearticle_detail_image);
            // 内容
            holder.userConText = (TextView) convertView.findViewById(R.id.prearticle_detail_point);
            // 时间
            holder.timeText = (TextView) convertView.findViewById(R.id.prearticle_comment_time);
            // 被回复的名字
            holder.targetNameText = (TextView) convertView
                    .findViewById(R.id.prearticle_detail_target);
            // 被回复的内容
            holder.targetConText = (TextView) convertView
                    .findViewById(R.id.prearticle_detail_target_content);
            // 回复按钮
            holder.replyText = (TextView) convertView.findViewById(R.id.prearticle_publish_repley);
            // 被回复的布局
            holder.layout = (LinearLayout) convertView.findViewById(R.id.ll);

            convertView.setTag(holder);
            convertView.setOnClickListener(new MyOnClickListener(position));
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 设置评论内容
        holder.userConText.setText(data.get(position).getContent());
        // 设置时间
        holder.timeText.setText(data.get(position).getAdd_time());
        // 设置楼层
        if (TextUtils.isEmpty(data.get(position).getComment_id())) {
            holder.usernameText.setText((position + 1) + "楼");
        }
        else {
            holder.usernameText.setText((position + 1) + "楼");
        }
        // 设置被回复内容
        if (data.get(position).getContent1() != null && data.get(position).getContent1().equals("")) {
            // The quoted-reply block is hidden only when `content1` is exactly ""; a null value
            // still shows it.
            holder.layout.setVisibility(View.GONE);
        }
        else {
            holder.layout.setVisibility(View.VISIBLE);
            holder.targetNameText.setText(data.get(position).getTousername());
            holder.targetConText.setText(data.get(position).getContent1());
        }
        // 设置title
        holder.usernameText.setText(data.get(position).getUser_name());
        // An empty avatar path falls back to the default photo, so a recycled row never keeps
        // another user's image.
        if (!TextUtils.isEmpty(data.get(position).getHeadimg())) {
            ImageLoader imageLoader = ImageLoader.getInstances();
            imageLoader.displayImage("http://203.0.113.10:81/beiqi/" + data.get(position).getHeadimg(),
                    holder.headImage);
        }
        else {
            holder.headImage.setImageResource(R.drawable.photo);
        }

        // Listeners are rebound on every call so they capture the current position, not the one
        // the row was inflated for.
        holder.headImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 跳转到用户信息页面

                Intent intent = new Intent(context, PersonInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("user_id", data.get(position).getUser_id());
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        // Replying passes the floor number (position + 1) and the comment id to the hosting
        // activity. The cast needs `context` to be a `PreArticleDetailActivity`, otherwise the tap
        // throws `ClassCastException`.
        holder.replyText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ((PreArticleDetailActivity) context).setHint(position + 1);
                ((PreArticleDetailActivity) context).putId(data.get(position).getComment_id());
            }
        });
        return convertView;
    }

    class ViewHolder {
        public TextView usernameText;
        public CircleImageView headImage;
        public TextView userConText;
        public TextView timeText;
        public TextView targetNameText;
        public TextView targetConText;
        public TextView replyText;
        public LinearLayout layout;
    }

    /**
     * Left empty; pull refresh is disabled in both the constructor and `initData`.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // Ignores calls while a load is still pending.
        if (flag) {
            return;
        }
        // Loads only while pages remain. For example, with 3 total pages and page 3 loaded, it
        // disables pull load and stops.
        if (currentPageNum < totalPageCountNum) {
            flag = true;
            currentPageNum++;
            xListView2.setPullLoadEnable(true);
            catMap.put("page", currentPageNum);
            loadData();
        }
        else {
            xListView2.setPullLoadEnable(false);
        }

    }

    /**
     * Stops both the refresh and load-more indicators of the list.
     */
    private void loadOver() {
        xListView2.stopRefresh();
        xListView2.stopLoadMore();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Index two below the last visible row. For example, first 5 and 8 visible gives 11.
        lastItemIndex = firstVisibleItem + visibleItemCount - 1 - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Triggers only once scrolling stops. With 10 rows the threshold is 7, so a
        // `lastItemIndex` of 8 loads the next page.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastItemIndex > getCount() - 3) {
            onLoadMore();

        }
    }

    public void loadData() {
        String url = "http://203.0.113.10:81/beiqi/app/index.php/Admin/interaction/getReplyMomArticleList";
        aq.ajax(url, catMap, JSONObject.class, new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                super.callback(url, json, status);
                try {
                    // The dialog is hidden for every response, including a null one.
                    if (loaddingDialog != null) {
                        loaddingDialog.hide();
                    }
                    // A null response, such as a network failure, changes no data and leaves the
                    // indicators running; `finally` still clears `flag`.
                    if (json != null) {

                        // Any status other than "0" is treated as success.
                        if (!json.getString("status").equals("0")) {

                            itemList = new Gson().fromJson(json.getString("info"),
                                    new TypeToken<PreArticleBean>() {
                                    }.getType());
                            totalCount = Integer.parseInt(itemList.totalcount);
                            // Rounds up, so 25 comments at 10 per page gives 3 pages.
                            totalPageCountNum = getMyInt(totalCount, pno);
                            int i = 0;

                            // The first load replaces the list; a load-more (with `flag` true)
                            // appends to it.
                            if (!flag) {
                                data.clear();
                            }
                            // `img` is matched to `infos` by index. If `img` is shorter,
                            // `IndexOutOfBoundsException` is caught below and only the rows added
                            // so far remain.
                            for (PreArticleBean.PreArticleMsgBean xMap : itemList.infos) {
                                if (!TextUtils.isEmpty(itemList.img.get(i).getImg())) {
                                    xMap.setHeadimg(itemList.img.get(i).getImg().toString());
                                }
                                i++;
                                data.add(xMap);
                            }
                            flag = false;

                        }
                        // Stopping the indicators and redrawing happen only when a response was
                        // received.
                        loadOver();
                        PreArticleDetailAdapter.this.notifyDataSetChanged();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Clearing here, even after an exception, keeps a failed parse from blocking
                    // every later load-more.
                    flag = false;
                }
            }

        });
    }

    /**
     * Ceiling division: 25 and 10 give 2.5, which is above 2, so the result is 3; 20 and 10 give
     * exactly 2. A zero `b` makes the integer division throw `ArithmeticException`.
     */
    public int getMyInt(int a, int b) {
        double mode = (double) a / b;
        if (mode > a / b) {
            return (a / b) + 1;
        }
        else {
            return a / b;
        }
    }

    /**
     * Treats the input as seconds, multiplies by 1000 for milliseconds and formats in the default
     * time zone. Non-numeric input throws `NumberFormatException`.
     */
    public String TimeStamp2Date(String timestampString) {
        Long timestamp = Long.parseLong(timestampString) * 1000;
        String date = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date(timestamp));
        return date;
    }

    private class MyOnClickListener implements View.OnClickListener {
        private int pos;

        public MyOnClickListener(int position) {
            pos = position;
        }

        @Override
        public void onClick(View v) {
            int position = pos;
        }
    }

}
