/*
 * Shows the user's orders. Each row has product sub-rows built into lin1, the order number, the
 * amount paid, a pay-status label and an optional voucher discount. On every bind lin1 is cleared
 * and refilled from the order's products, each sub-row getting an image, a name, a price and a
 * quantity. The detail button opens OrderDetailActivity with the order serialized into a bundle
 * and then finishes the host, so context must be an Activity. setPayStatus turns pay_status codes
 * into status text.
 */
package com.dalrevex.beiqi.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.activities.OrderDetailActivity;
import com.dalrevex.beiqi.bean.OrderGoods;
import com.dalrevex.beiqi.bean.OrderList;
import com.wangjie.imageloadersample.imageloader.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

public class DaizhifuOrderAdapter extends BaseAdapter {   // 父类是BaseAdapter基础适配器
    private List<OrderList> list;
    private Context context;
    private ListView listView;

    public DaizhifuOrderAdapter(List<OrderList> list, Context context) {
        this.list = list;
        this.context = context;
    }

    // 计算 List长度
    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // Captured as final so that the detail listener refers to this row's order.
        final OrderList orderList = (OrderList) list.get(position);
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item_losepayfor_dai, null);
            holder.lin1 = (LinearLayout) convertView.findViewById(R.id.lin1);
            holder.orderstatus = (TextView) convertView.findViewById(R.id.orderstatus);  // 订单状态 ....
            holder.totalprice = (TextView) convertView.findViewById(R.id.totalprice);  // 订单总价
            holder.detail = (ImageButton) convertView.findViewById(R.id.detail);
            holder.order_sn = (TextView) convertView.findViewById(R.id.order_sn);
            holder.tvDiscount =(TextView)convertView.findViewById(R.id.tvDiscount);
            convertView.setTag(holder);  // 把holder存入convertView的Tag
        } else {
            holder = (ViewHolder) convertView.getTag(); //  取出复用的holder
        }
        // A recycled row still holds the previous order's product views, and without clearing them
        // the sub-rows would pile up.
        holder.lin1.removeAllViews();
        double totalprice = 0;
        DecimalFormat df = new DecimalFormat("0.00");
        for (int i = 0; i < list.get(position).getProducts().size(); i++) {   // 给 holder.lin1 注入小的item
            OrderGoods orderGoods = list.get(position).getProducts().get(i);

            // Each product gets a newly inflated sub-row on every bind; sub-rows are never reused.
            View view = LayoutInflater.from(context).inflate(R.layout.item_item_payfor_dai, null);
            ImageView image = (ImageView) view.findViewById(R.id.image);
            // Image address is a fixed server base followed by the product's relative image path.
            ImageLoader.getInstances().displayImage("http://203.0.113.10:81/beiqi/"+orderGoods.getImg(),image);
            TextView shopcar_title_text = (TextView) view.findViewById(R.id.shopcar_title_text);
            TextView shopcar_nprice_text = (TextView) view.findViewById(R.id.shopcar_nprice_text);
            TextView tv_goid = (TextView) view.findViewById(R.id.tv_goid);
            shopcar_title_text.setText(orderGoods.getGoods_name());
            shopcar_nprice_text.setText(orderGoods.getGoods_price());
            tv_goid.setText(orderGoods.getGoods_number());

            holder.lin1.addView(view);

            // 总金额相加
            double pricedou = Double.parseDouble(list.get(position).getProducts().get(i).getGoods_price());
            // Running sum of quantity times unit price. The quantity is parsed as an int and the
            // price as a double, so 2 at 9.50 plus 1 at 3.00 gives 22.0. A quantity such as "1.5"
            // throws NumberFormatException.
            totalprice += (Integer.parseInt(list.get(position).getProducts().get(i).getGoods_number())) * pricedou;
        }

        holder.order_sn.setText(orderList.getOrder_sn());
        // The listener is replaced on every bind, so it always holds the order now shown in this
        // row.
        holder.detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, OrderDetailActivity.class);
                Bundle bundle = new Bundle();
                // OrderList goes across as a Serializable, and the launching list's name is added
                // under the key "activity".
                bundle.putSerializable("order", orderList);
                bundle.putString("activity", "DaizhifuOrderActivity");
                intent.putExtras(bundle);
                context.startActivity(intent);
                ((Activity)context).finish();
            }
        });
        // 支付金额
        holder.totalprice.setText(orderList.getOrder_amount());
        setPayStatus(orderList,holder.orderstatus);

        //显示代金券
        if (!orderList.getBonus().equals("0.00")){
                // Reached for any bonus string other than exactly "0.00", so "0" would still show
                // a label such as (-0代金券).
                holder.tvDiscount.setText("(-"+orderList.getBonus()+"代金券)");
        }else{
            // Cleared explicitly because a recycled row may still show another order's discount.
            holder.tvDiscount.setText("");
        }

        return convertView;
    }

    private void setPayStatus(OrderList order,TextView state){
        // pay_status must be an integer string. Codes 0, 1 and 2 map to awaiting payment, paying
        // and paid; any other code leaves the TextView unchanged, which on a recycled row is the
        // previous order's status.
        switch (Integer.parseInt(order.getPay_status())){
            case 0:
                state.setText("待支付");
                break;
            case 1:
                state.setText("付款中");
                break;
            case 2:
                state.setText("已付款");
                break;
        }
    }

    /**
     * Child views are cached per inflated row and stored as its tag.
     */
    class ViewHolder {
        TextView orderstatus;
        TextView totalprice;
        ImageButton detail;
        LinearLayout lin1;
        TextView order_sn;
        TextView tvDiscount;
    }
}
