/*
 * Shows a list of categories the user can follow, and sends a follow request when an unfollowed
 * row's button is tapped. Each unfollowed row gets a click handler. The handler stores the row
 * index in the shared `position` field, shows a loading dialog and sends the request through
 * `dataService`. It also rewrites the device's JPush tags from every stored `PushId`. When the
 * response arrives, `DataCallBack` reads `position` back, flips the row's follow flag and count,
 * mirrors the change into the local `MyQuan` table and redraws the list. Because `position` holds
 * only one index, a response is always applied to the row clicked most recently.
 */
package com.dalrevex.beiqi.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.androidquery.AQuery;
import com.androidquery.db.sqlite.Selector;
import com.androidquery.db.sqlite.WhereBuilder;
import com.androidquery.util.DbUtils;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.bean.MyQuan;
import com.dalrevex.beiqi.bean.OtherQuan;
import com.dalrevex.beiqi.bean.PushId;
import com.dalrevex.beiqi.cache.DataCacheImpl;
import com.dalrevex.beiqi.view.LoaddingDialog;
import com.dalrevex.minicourses.netservice.AbsDataCallBack;
import com.dalrevex.minicourses.netservice.dataservice.DataService;
import com.wangjie.imageloadersample.imageloader.ImageLoader;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class OtherQuanAdapter extends BaseAdapter {
    /**
     * The caller's list, held by reference; the callback edits its items in place.
     */
    private List<OtherQuan> ohterQuans;
    private Context context;
    private LayoutInflater mInflater;
    private DataService<String> dataService;
    private DataCacheImpl dataCacheImpl;
    private LoaddingDialog loaddingDialog;
    /**
     * Created anew on each click and hidden when the response arrives.
     */
    protected LoaddingDialog dialog;
    /**
     * Index of the last clicked row, written in the click handler and read by `DataCallBack`.
     */
    private int position;
    private boolean isFoucus = false;
    DbUtils dbUtils;

    /**
     * Handles the server reply to a follow request, for the row at `position`.
     */
    class DataCallBack extends AbsDataCallBack {
        @Override
        public void callBack(JSONObject jsonObject) {
            loaddingDialog.hide();
            if (dialog != null) {
                dialog.hide();
            }
            super.callBack(jsonObject);
            try {
                OtherQuan otherQuan = ohterQuans.get(position);
                // The `MyQuan` copy is filled before the toggle, so it carries the old focus
                // count; the follow branch adds one to it.
                MyQuan myQuan = new MyQuan();
                myQuan.setCat_id(otherQuan.getCat_id());
                myQuan.setCat_name(otherQuan.getCat_name());
                myQuan.setArticle_count(otherQuan.getArticle_count());
                myQuan.setCat_img(otherQuan.getCat_img());
                myQuan.setFocus_count(otherQuan.getFocus_count());
                // Only status "1" changes the row; any other status still reaches
                // `notifyDataSetChanged` and just redraws.
                if (jsonObject.getString("status").equals("1")) {
                    if (dialog != null) {
                        dialog.hide();
                    }
                    // An already-followed row is switched to unfollowed. Its count drops by one,
                    // and the matching `MyQuan` row, if any, is deleted by `cat_id`.
                    if (otherQuan.getIs_focus().equals("1")) {
                        otherQuan.setIs_focus("0");
                        // A non-numeric focus count makes `parseInt` throw; the catch below then
                        // skips the redraw.
                        otherQuan.setFocus_count("" + (Integer.parseInt(otherQuan.getFocus_count()) - 1));
                        dbUtils.update(otherQuan);
                        MyQuan temp = dbUtils.findFirst(Selector.from(MyQuan.class)
                                .where(WhereBuilder.b("cat_id", "=", otherQuan.getCat_id())));
                        if (temp != null) {
                            dbUtils.delete(temp);
                        }

                    }
                    else {
                        otherQuan.setIs_focus("1");
                        otherQuan.setFocus_count("" + (Integer.parseInt(otherQuan.getFocus_count()) + 1));
                        MyQuan temp = dbUtils.findFirst(Selector.from(MyQuan.class)
                                .where(WhereBuilder.b("cat_id", "=", otherQuan.getCat_id())));
                        // Saves only when no `MyQuan` row exists for this `cat_id`, so repeated
                        // replies never duplicate it. For example, an old count of "5" becomes "6"
                        // in both the row and the saved copy.
                        if (temp == null) {
                            myQuan.setFocus_count("" + (Integer.parseInt(myQuan.getFocus_count()) + 1));
                            dbUtils.save(myQuan);
                        }
                        dbUtils.update(otherQuan);

                    }

                }
                // Redraws so `getView` shows the new flag icon and count, and rebinds or clears
                // the click handler.
                OtherQuanAdapter.this.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public OtherQuanAdapter(Context cnotext, List<OtherQuan> mDatas) {
        this.ohterQuans = mDatas;
        context = cnotext;
        // One `DataService` and one callback serve every row, which is why the row index travels
        // through a field.
        dataService = new DataService<String>(new DataCallBack());
        dataCacheImpl = new DataCacheImpl<String>(context);
        loaddingDialog = new LoaddingDialog(context);
        mInflater = LayoutInflater.from(context);
        dbUtils = DbUtils.create(cnotext);

    }

    /**
     * Returns the value stored under `key` in "userinfo_pref", or "" when it is absent.
     */
    public String getPreferenceString(String key) {
        SharedPreferences sp = context
                .getSharedPreferences("userinfo_pref", Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    @Override
    public int getCount() {
        return ohterQuans.size();
    }

    @Override
    public Object getItem(int position) {
        return ohterQuans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        TextView tvQuanName;
        TextView tvArtical;
        TextView tvFocus;
        ImageView ivImage;
        LinearLayout addQuan;
        ImageView ivFlag;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Only a freshly inflated row builds its holder; a recycled row reuses the one kept in
            // its tag.
            convertView = mInflater.inflate(R.layout.item_otherquan, null);
            holder.tvQuanName = (TextView) convertView.findViewById(R.id.tvQuanName);
            holder.addQuan = (LinearLayout) convertView.findViewById(R.id.addQuan);
            holder.ivImage = (ImageView) convertView.findViewById(R.id.ivImg);
            holder.tvArtical = (TextView) convertView.findViewById(R.id.tvArtical);
            holder.tvFocus = (TextView) convertView.findViewById(R.id.tvFocus);
            holder.ivFlag = (ImageView) convertView.findViewById(R.id.ivFlag);
            convertView.setTag(holder);

        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 加载图片
        ImageLoader imageLoader = ImageLoader.getInstances();
        // The image URL is the server path with the category's relative `cat_img` appended.
        imageLoader.displayImage("http://203.0.113.10:81/beiqi/" + ohterQuans.get(position).getCat_img(), holder.ivImage);
        holder.tvArtical.setText("话题" + ohterQuans.get(position).getArticle_count());
        holder.tvFocus.setText(ohterQuans.get(position).getFocus_count());
        holder.tvQuanName.setText(ohterQuans.get(position).getCat_name());
        // Only unfollowed rows get a click handler; followed rows have theirs cleared, so a
        // recycled view keeps none bound to an earlier position.
        if (ohterQuans.get(position).getIs_focus().equals("0")) {
            holder.ivFlag.setImageResource(R.drawable.icon_addquan);
            // Parameters are rebuilt on every render: the stored "user" id plus this row's
            // category id and name.
            Map<String, String> params = new HashMap<String, String>();
            params.put("user_id", getPreferenceString("user"));
            params.put("cat_id", ohterQuans.get(position).getCat_id());
            params.put("cat_name", ohterQuans.get(position).getCat_name());
            isFoucus(position, holder, "http://203.0.113.10:81/beiqi/app/index.php/Admin/Company/add_selfTag", params);
        }
        else {
            holder.ivFlag.setImageResource(R.drawable.alredy_focus);
            holder.addQuan.setOnClickListener(null);
        }
        return convertView;
    }

    /**
     * Binds a listener that captures this row's index, URL and parameters.
     */
    private void isFoucus(final int position, ViewHolder holder, final String url, final Map<String, String> params) {
        holder.addQuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Set<String> pushId = new HashSet<String>();

                    // Stored before the request is sent, so the asynchronous callback can find the
                    // row.
                    OtherQuanAdapter.this.position = position;
                    // Re-checks the flag at click time, since the row may have changed after the
                    // handler was bound.
                    if (!ohterQuans.get(position).getIs_focus().equals("1")) {
                        dialog = new LoaddingDialog(context);
                        dialog.show();
                        dataService.getData(url, new AQuery(context), params);
                        // The `PushId` is saved as soon as the request is sent, not when a success
                        // reply arrives.
                        dbUtils.save(new PushId(ohterQuans.get(position).getCat_id()));
                        List<PushId> list = dbUtils.findAll(PushId.class);
                        // With no stored `PushId` list, the tags are left unchanged.
                        if (list == null) {
                            return;
                        }
                        // Collects every stored `jpush` value; the set removes duplicates before
                        // the whole tag set is handed to JPush.
                        for (int i = 0; i < list.size(); i++) {
                            pushId.add(list.get(i).getJpush());
                        }
                        JPushInterface.setTags(context, pushId, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
