/*
 * Renders one row per shop of an order from ShopInfoId entries. For each shop, getView loads that
 * shop's ShopCart rows from the local database through shopCarts and sums amount times price. It
 * then looks up the shop's unused vouchers in the data cache to pick the voucher label, subtracts
 * the shop's youhou discount unless the label asks the user to choose a voucher, and nests an
 * AccountCenterAdapter listing the cart items. Tapping the label starts VoucherUseActivity for a
 * result with request code 3, so the context must be an Activity that handles it. The shopVoucher
 * callback is only stored and returned.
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

public class AccountCenterOrderAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context context;
    private List<ShopInfoId> idList;
    private DataCacheImpl dataCacheImpl;

    /**
     * Overwritten by each getView with the raw sum of the shop last rendered.
     */
    String totalpriceStr = "";  //总价
    private ViewHolder holder;

    private shopVoucher shopVoucher;
    /**
     * Label text of the row bound most recently.
     */
    private String status;
    public AccountCenterOrderAdapter(Context context,List<ShopInfoId> idList){
        this.context=context;
        mInflater=LayoutInflater.from(context);
        this.idList=idList;
        dataCacheImpl = new DataCacheImpl<ShopInfoId>(context);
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

        // shopCarts returns null when the query throws, leaving the total at 0.
        List<ShopCart> shopCarts = shopCarts(id);
        double totalprice = 0;
        // Always two decimals with at least one integer digit: 12.5 prints as 12.50 and 0.456 as
        // 0.46.
        DecimalFormat df = new DecimalFormat("#0.00");
        if(shopCarts != null){
               for (ShopCart shopCart:shopCarts) {
                   int amount = shopCart.getAmount();
                   double price = shopCart.getPrice();
                   // Example: two items at 15.5 plus one at 9 give 40.0.
                   totalprice  += amount*price;
               }
            totalpriceStr = String.valueOf(totalprice);
        }
        holder.totalprice.setText(df.format(totalprice));

       List<VoucherUnuse>  voucheruse = dataCacheImpl.findObjectById(VoucherUnuse.class,"shop_id",id.getShop_id());
       // With vouchers available, a youhou of null, "null", "0.0" or "0.00" asks the user to
       // choose one, and any other value is shown as is; with no vouchers, the no-voucher text is
       // shown.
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
        // youhuo stays 0 for a null, "null" or empty youhou; any other text must parse as a double
        // or Double.parseDouble throws.
        if(id.getYouhou() != null && !id.getYouhou().equals("null") && !id.getYouhou().equals("")&& !id.getYouhou().equals("null")){
            youhuo = Double.parseDouble(id.getYouhou());
        }
        // The discount is subtracted except when the label asks for a voucher: a total of 40.00
        // with youhou 5.0 shows 35.00.
        if(!holder.travelCost.getText().equals("请选择代金券")){
            double realPrice = totalprice-youhuo;
            holder.totalprice.setText(String.valueOf(df.format(realPrice)));
        }else{
            holder.totalprice.setText(df.format(totalprice));
        }

        status = holder.travelCost.getText().toString();
        this.holder = holder;
        //点击选择代金券事件
        holder.travelCost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double totalprice = 0;
                List<ShopCart> shopCarts = shopCarts(id);
                if(shopCarts != null){
                    for (ShopCart shopCart:shopCarts) {
                        int amount = shopCart.getAmount();
                        double price = shopCart.getPrice();
                        totalprice  += amount*price;
                    }
                }
                // Only the shop id is passed, under the key shop_id; the cast needs the adapter's
                // context to be an Activity.
                Intent intent = new Intent(context, VoucherUseActivity.class);
                Bundle bundle = new Bundle();        //声明Bundle对象
                bundle.putString("shop_id",id.getShop_id());
                intent.putExtras(bundle);
                ((Activity)context).startActivityForResult(intent, 3);
            }
        });

        // Hidden first because rows are recycled, then shown if any cart item has is_promote equal
        // to 0.
        holder.voucher.setVisibility(View.GONE);
        List<ShopCart> cartList = shopCarts(id);
        if(cartList != null){
            for (ShopCart cart:cartList) {
                if(cart.getIs_promote().equals("0")){
                    holder.voucher.setVisibility(View.VISIBLE);
                }
            }
        }



        //ListView控件
        holder.listView.setAdapter(new AccountCenterAdapter(shopCarts(id),context));
        return convertView;
    }

    public AccountCenterOrderAdapter.shopVoucher getShopVoucher() {
        return shopVoucher;
    }

    public void setShopVoucher(AccountCenterOrderAdapter.shopVoucher shopVoucher) {
        this.shopVoucher = shopVoucher;
    }

    //定义一个接口，用来回传数据
    public interface shopVoucher{
        public void dataCallBack(String totalPrice);
    }

    /**
     * Opens DbUtils on the context and selects the ShopCart rows whose shop_id equals the given
     * shop's id; any exception is printed and null is returned.
     */
    public List<ShopCart> shopCarts(ShopInfoId shopInfoId){

        List<ShopCart> shopCarts = null;
        try {
            DbUtils dbUtils = DbUtils.create(context);

            shopCarts = dbUtils.findAll(Selector.from(ShopCart.class).where(WhereBuilder.b("shop_id", "=",  shopInfoId.getShop_id())));


        } catch (Exception e) {
            e.printStackTrace();
        }
        return  shopCarts;
    }
    /**
     * Caches the row's child views so recycled rows skip findViewById.
     */
    class ViewHolder{
      TextView totalprice,shopName,travelCost;
      ListView listView;
      LinearLayout voucher;
    }
}
