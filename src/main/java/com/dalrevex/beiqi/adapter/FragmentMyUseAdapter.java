/*
 * Lists the user's welfare-goods applications with image, name, price, application time and status
 * text, and offers a confirm-receipt action. The action is shown when shipp_status is "1".
 * Clicking it stores the row index in the position field, shows a loading dialog and sends the
 * application id to the confirm endpoint through dataService. DataCallBack then hides the dialog.
 * If info is "1" it marks that row's shipp_status "2", redraws the list and clears the cached
 * MyUseBean records; otherwise it shows a failure message. Because a single field holds the index,
 * the callback acts on whichever row was clicked last.
 */
package com.dalrevex.beiqi.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dalrevex.beiqi.tools.T;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.bean.fuli.MyUseBean;
import com.dalrevex.beiqi.cache.DataCacheImpl;
import com.dalrevex.beiqi.tools.AdDateUtil;
import com.dalrevex.beiqi.view.LoaddingDialog;
import com.dalrevex.minicourses.netservice.AbsDataCallBack;
import com.dalrevex.minicourses.netservice.dataservice.DataService;
import com.wangjie.imageloadersample.imageloader.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FragmentMyUseAdapter extends BaseAdapter {
    private LayoutInflater mInflater;

    private List<MyUseBean> myUseBeans;
    private Context context;
    /**
     * A new dialog is created on every click; the callback hides whichever one is held at that
     * moment.
     */
    private LoaddingDialog loaddingDialog;
    private DataCacheImpl dataCacheImpl;
    private DataService<String> dataService;
    /**
     * Index of the row whose confirmation is pending. The click handler writes it and DataCallBack
     * reads it.
     */
    private int position;
    private String goods_id;

    public FragmentMyUseAdapter(Context context, List<MyUseBean> myUseBeans) {
        mInflater = LayoutInflater.from(context);
        this.myUseBeans = myUseBeans;
        this.context = context;
        // DataCallBack is an inner class so that it can reach this adapter's list, dialog, cache
        // and stored index.
        dataService = new DataService<String>(new DataCallBack());
        dataCacheImpl=new DataCacheImpl<>(context);
    }

    @Override
    public int getCount() {
        return myUseBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return myUseBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final MyUseBean useBean = myUseBeans.get(position);

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_fragment_myuse, null);
            holder.ivImg = (ImageView) convertView.findViewById(R.id.ivImg);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
            holder.tvGowuliu = (TextView) convertView.findViewById(R.id.tvGowuliu);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The action is visible only while the item is shipped but not yet confirmed; every other
        // status hides it.
        if (useBean.getShipp_status().equals("1")) {
            holder.tvGowuliu.setVisibility(View.VISIBLE);
            holder.tvGowuliu.setText("确认收货");
        } else {
            holder.tvGowuliu.setVisibility(View.GONE);
        }
        setInfo(holder, useBean,position);
        if(useBean.getShipp_status().equals("2")) {
            holder.tvGowuliu.setText("已确认收货");
        }else if(useBean.getStatus().equals("1")){
            // The listener is attached only when status is "1" and shipping is not "2"; no branch
            // removes a listener set earlier on a recycled view.
            holder.tvGowuliu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Qualified because the parameter named position shadows the field.
                    FragmentMyUseAdapter.this.position = position;

                    loaddingDialog = new LoaddingDialog(context);
                    loaddingDialog.show();

                    Map<String, String> params = new HashMap<String, String>();
                    // The only request parameter is rep_id, taken from the application id.
                    params.put("rep_id", useBean.getApp_id());

                    dataService.getData("http://203.0.113.10:81/beiqi/app/index.php/Admin/Company/go_confirmWelfareGoods", new AQuery(context), params);
                }
            });
        }


        return convertView;
    }

    private void setInfo(ViewHolder holder, MyUseBean useBean,int position) {
        // Image address is a fixed base followed by the item's relative image path, and the time
        // goes through AdDateUtil.TimeStamp2Date.
        ImageLoader.getInstances().displayImage("http://203.0.113.10:81/beiqi/app"+useBean.getGoods_img(), holder.ivImg);
        holder.tvName.setText(useBean.getGoods_name());
        holder.tvPrice.setText(useBean.getGoods_price());
        holder.tvTime.setText(AdDateUtil.TimeStamp2Date(useBean.getApp_time()));
        holder.tvStatus.setText(useBean.getRes_desc());
    }

    class ViewHolder {
        ImageView ivImg;
        TextView tvName;
        TextView tvPrice;
        TextView tvTime;
        TextView tvStatus;
        TextView tvGowuliu;
    }

    /**
     * Handles the confirm reply. Only info "1" counts as success, and then the item's shipping
     * status is set to "2" (received).
     */
    class DataCallBack extends AbsDataCallBack {
        @Override
        public void callBack(JSONObject result) {
            // Hidden before parsing, so the dialog closes even when the reply has no info key and
            // getString throws.
            loaddingDialog.hide();
            try {
                String info = result.getString("info");
                if (info.equals("1")) {
                    // Updates the item in place using the stored index, then redraws so that the
                    // row shows the confirmed state.
                    myUseBeans.get(FragmentMyUseAdapter.this.position).setShipp_status("2");
                    notifyDataSetChanged();
                    // Every cached MyUseBean record found is passed for removal, not only the
                    // confirmed item.
                    List<MyUseBean> beans = dataCacheImpl.findAll(MyUseBean.class);
                    dataCacheImpl.removeListCache(beans);
                }else{
                    // The cast requires context to be an Activity.
                    T.show(((Activity)context),"确认收货失败");
                }


            }catch (Exception e){
                // Any parsing failure, including a missing info key, is only logged and leaves the
                // list unchanged.
                e.printStackTrace();
            }
        }
    }
}
