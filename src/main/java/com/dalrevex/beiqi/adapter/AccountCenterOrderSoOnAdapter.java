/*
 * Renders one row per shop of an order, but its cart rows come from a single goods id given to the
 * constructor rather than from each shop. shopCarts selects ShopCart rows by that goods_id and,
 * when the attr preference is non-empty, also by attr, so every row nests the same cart items.
 * getView sums amount times price and chooses the voucher label from the shop's unused vouchers in
 * the data cache. It subtracts the shop's youhou discount unless the label asks for a voucher, and
 * may hide the voucher area. Tapping the label starts VoucherUseActivity for a result with request
 * code 3.
 */
package com.dalrevex.beiqi.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.db.sqlite.Selector;
import com.androidquery.db.sqlite.WhereBuilder;
import com.androidquery.util.DbUtils;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.activities.VoucherUseActivity;
import com.dalrevex.beiqi.bean.ShopCart;
import com.dalrevex.beiqi.bean.VoucherUnuse;
import com.dalrevex.beiqi.bean.shopEntity.ShopInfoId;
import com.dalrevex.beiqi.cache.DataCacheImpl;

import java.text.DecimalFormat;
import java.util.List;

public class AccountCenterOrderSoOnAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context context;
    private List<ShopInfoId> idList;
    private DataCacheImpl dataCacheImpl;
    /**
     * Holder of the row bound most recently, assigned in getView.
     */
    ViewHolder holder;

    String totalpriceStr = "";  //总价


    private shopVoucher shopVoucher;
    /**
     * Goods id that shopCarts filters by for every row, whatever the shop.
     */
    private String goodsId;
    private String status;
    public AccountCenterOrderSoOnAdapter(Context context, List<ShopInfoId> idList, String goodId){
        this.context=context;
        mInflater=LayoutInflater.from(context);
        this.idList=idList;
        dataCacheImpl = new DataCacheImpl<ShopInfoId>(context);
        this.goodsId = goodId;
    }


    @Override
    public int getCount() {
        return idList.size();
    }

    @Override
    public Object getItem(int position) {
        return idList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ShopInfoId id = idList.get(position);
        ViewHolder holder;
        if(convertView==null){
            holder=new ViewHolder();
            convertView=mInflater.inflate(R.layout.item_shop_id, null);
            holder.totalprice = (TextView) convertView.findViewById(R.id.totalprice);
            holder.shopName = (TextView) convertView.findViewById(R.id.shopName);
            holder.travelCost = (TextView) convertView.findViewById(R.id.travelCost);
            holder.listView = (ListView) convertView.findViewById(R.id.listView);
            holder.voucher = (LinearLayout) convertView.findViewById(R.id.voucher);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        //文字内容
        holder.shopName.setText(id.getShop_nick());

        List<ShopCart> shopCarts = shopCarts(id);
        double totalprice = 0;
        DecimalFormat df = new DecimalFormat("#0.00");
        if(shopCarts != null){
            for (ShopCart shopCart:shopCarts) {
                int amount = shopCart.getAmount();
                double price = shopCart.getPrice();
                totalprice  += amount*price;
            }
            // Overwritten on each bind with the raw sum, e.g. 2 x 15.5 + 9 gives 40.0.
            totalpriceStr = String.valueOf(totalprice);
        }
        holder.totalprice.setText(df.format(totalprice));

        List<VoucherUnuse>  voucheruse = dataCacheImpl.findObjectById(VoucherUnuse.class,"shop_id",id.getShop_id());
        // With vouchers, a youhou of null, "null", "0.0" or "0.00" asks the user to choose and
        // other values are shown; without vouchers, the no-voucher text appears.
        if(voucheruse != null && voucheruse.size()!=0){
            if(id.getYouhou() == null || id.getYouhou().equals("null") || id.getYouhou().equals("0.0") || id.getYouhou().equals("0.00")) {
                holder.travelCost.setText("请选择代金券");
            }else{
                holder.travelCost.setText(id.getYouhou());
            }
        }else{
            holder.travelCost.setText("无可用代金券");
        }
        //计算真实价格
        double youhuo = 0;
        // youhuo stays 0 when youhou is null, "null" or empty; other text must parse as a double.
        if(id.getYouhou() != null && !id.getYouhou().equals("null") && !id.getYouhou().equals("")&& !id.getYouhou().equals("null")){
            youhuo = Double.parseDouble(id.getYouhou());
        }
        // The discount is subtracted unless the label asks for a voucher: 40.00 with youhou 5.0
        // shows 35.00.
        if(!holder.travelCost.getText().equals("请选择代金券")){
            double realPrice = totalprice-youhuo;
            holder.totalprice.setText(String.valueOf(df.format(realPrice)));
        }else{
            holder.totalprice.setText(df.format(totalprice));
        }

        this.holder = holder;
        status = holder.travelCost.getText().toString();
        //点击选择代金券事件
        holder.travelCost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes only the shop id, under shop_id, with request code 3; the context must be
                // an Activity for the cast.
                Intent intent = new Intent(context, VoucherUseActivity.class);
                Bundle bundle = new Bundle();        //声明Bundle对象
                bundle.putString("shop_id",id.getShop_id());
                intent.putExtras(bundle);
                ((Activity)context).startActivityForResult(intent, 3);
            }
        });
        // Hides the voucher area if any item has is_promote equal to 1. It is never made visible
        // here, so otherwise it keeps the layout's or a prior binding's visibility.
        List<ShopCart> cartList = shopCarts(id);
        if(cartList != null){
            for (ShopCart cart:cartList) {
                if(cart.getIs_promote().equals("1")){
                     holder.voucher.setVisibility(View.GONE);
                }
            }
        }

        //ListView控件
        holder.listView.setAdapter(new AccountCenterAdapter(cartList,context));
        return convertView;
    }

    public shopVoucher getShopVoucher() {
        return shopVoucher;
    }

    public void setShopVoucher(shopVoucher shopVoucher) {
        this.shopVoucher = shopVoucher;
    }

    //定义一个接口，用来回传数据
    public interface shopVoucher{
        public void dataCallBack(String totalPrice);
    }

    /**
     * Looks up rows by goodsId, ignoring the shop argument; any exception is printed and null is
     * returned.
     */
    public List<ShopCart> shopCarts(ShopInfoId shopInfoId){

        List<ShopCart> shopCarts = null;
        try {
            DbUtils dbUtils = DbUtils.create(context);

        // An empty attr preference, which is also the default when the key is missing, means only
        // goods_id is matched.
        if(!getPreferenceString("attr").equals("")){
            //根据goods_id和attr属性查询购物车中的数据
            shopCarts = dbUtils.findAll(Selector.from(ShopCart.class).where((WhereBuilder.b("goods_id", "=",  goodsId).and("attr","=",getPreferenceString("attr")))));
        }else{
            shopCarts = dbUtils.findAll(Selector.from(ShopCart.class).where(WhereBuilder.b("goods_id", "=",  goodsId)));
        }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return  shopCarts;
    }
    /**
     * 获取SharedPreferences
     */
    public String getPreferenceString(String sp_key){
        // Private preferences file userinfo_pref; a missing key yields the empty string.
        SharedPreferences mPreferences = context.getSharedPreferences("userinfo_pref", Context.MODE_PRIVATE);
        return mPreferences.getString(sp_key,"");
    }
    /**
     * Caches the row's child views for recycled rows.
     */
    class ViewHolder{
        TextView totalprice,shopName,travelCost;
        ListView listView;
        LinearLayout voucher;
    }
}
