/*
 * Shows the user's collected shops, each row with the shop image, name and promote words plus a
 * delete icon. Tapping delete shows a LoaddingDialog and posts shop_id and the stored user id to
 * the cancel-collection endpoint through DataService. The DataCallBack built for that tap carries
 * the item and its dialog. When the reply arrives, the callback hides that dialog and, if status
 * is "1", removes the item from mDatas and refreshes the list. mDatas is the list the caller
 * passed in, held without copying, so the caller sees the removal too.
 */
package com.dalrevex.beiqi.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.bean.MyCollect;
import com.dalrevex.beiqi.view.LoaddingDialog;
import com.dalrevex.minicourses.netservice.AbsDataCallBack;
import com.dalrevex.minicourses.netservice.dataservice.DataService;
import com.wangjie.imageloadersample.imageloader.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectionAdapter extends BaseAdapter {

    private List<MyCollect> mDatas;
    private Context context;
    private LayoutInflater mInflater;

    public CollectionAdapter(Context context, List<MyCollect> mDatas) {
        this.context = context;
        this.mDatas = mDatas;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Reads the private "userinfo_pref" preferences and returns an empty string when the key is
     * absent; the delete request sends the "user" entry read here as user_id.
     */
    public String getPreferenceString(String key) {
        SharedPreferences preference = context.getSharedPreferences(
                "userinfo_pref", Context.MODE_PRIVATE);
        String value = preference.getString(key, "");
        return value;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The most recent dialog. Each request's callback keeps its own dialog and
     * entry, so a second delete tapped before the first reply does not disturb the first.
     */
    private LoaddingDialog dialog;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_mycollect_item, null);
            holder.iv_sale_img = (ImageView) convertView
                    .findViewById(R.id.iv_sale_img);
            holder.shopName = (TextView) convertView
                    .findViewById(R.id.tv_sale_good_name);
            holder.desc = (TextView) convertView
                    .findViewById(R.id.tv_discount_price);
            holder.delte = (ImageView) convertView
                    .findViewById(R.id.delete);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The own_img path is appended to the server prefix to form the image address.
        ImageLoader
                .getInstances()
                .displayImage(
                        "http://203.0.113.1:81/beiqi/" + mDatas.get(position).getOwn_img(),
                        holder.iv_sale_img, 100);
        holder.shopName.setText(mDatas.get(position).getShop_name());
        holder.desc.setText(mDatas.get(position).getPromote_words());


        // A new listener is set on every bind and replaces the one a recycled row had, so a tap
        // acts on the position the row is currently showing.
        holder.delte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback keeps the tapped entry itself, so later taps do not change which
                // entry it removes.
                dialog = new LoaddingDialog(context);
                dialog.show();
                Map<String, String> map = new HashMap<String, String>();
                map.put("shop_id", mDatas.get(position).getShop_id());
                map.put("user_id", getPreferenceString("user"));
                DataCallBack callBack = new DataCallBack();
                callBack.item = mDatas.get(position);
                callBack.pendingDialog = dialog;
                // dataService is overwritten on each tap; only the callBack instance ties a reply
                // back to its own item and dialog.
                dataService = new DataService<String>(callBack);
                dataService.getData("http://203.0.113.1:81/beiqi/app/index.php/Admin/company/go_cancleCollectionCompany", new
                        AQuery(context), map);


            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView iv_sale_img;
        TextView shopName;
        TextView desc;
        ImageView delte;
    }

    private DataService<String> dataService;

    /**
     * One instance per tap; item and pendingDialog are set before the request starts, so callBack
     * can use them when the reply comes.
     */
    class DataCallBack extends AbsDataCallBack {
        MyCollect item;
        LoaddingDialog pendingDialog;

        @Override
        public void callBack(JSONObject t) {
            // The base class's handling of the reply runs before this adapter's own steps.
            super.callBack(t);
            try {
                // The dialog is hidden before the status check, so it also closes on replies with
                // another status; a reply without "status" throws JSONException, which is only
                // logged, after the dialog is already hidden.
                pendingDialog.hide();
                // Any status other than "1" leaves the list as it is.
                if (t.getString("status").equals("1")) {
                    // Removes by object, which uses equals on MyCollect, so the entry tapped for
                    // this request is removed even if the list changed since the tap.
                    mDatas.remove(item);
                    notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
