/*
 * Lists unused vouchers, each with a checkbox, and keeps the vouchers the user has picked in the
 * crash list. Each row shows the amount, the voucher number, the minimum spend, the shop and the
 * expiry date. The checkbox state is worked out again from crash on every bind. A click adds or
 * removes the row's voucher only when the sum of the selected minimum spends, counting the new
 * voucher, stays within totalPrice, and then the list is redrawn. getAllConditiion gives that sum,
 * and callers read or replace the selection through getCrash and setCrash.
 */
package com.dalrevex.beiqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.bean.VoucherUnuse;
import com.dalrevex.beiqi.tools.AdDateUtil;

import java.util.ArrayList;
import java.util.List;

public class CrashUseAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<VoucherUnuse> voucherUses;
    private Context context;
    /**
     * Selected vouchers. Membership is tested with contains, so it follows VoucherUnuse equality.
     * The list starts empty and setCrash replaces it outright.
     */
    private List<VoucherUnuse> crash;
    /**
     * Order total kept as a decimal string and parsed on every click, so a value that is not
     * numeric throws NumberFormatException there.
     */
    private String totalPrice;
    private double tempPrice;
    public void setCrash(List<VoucherUnuse> crash) {
        this.crash = crash;
    }

    public List<VoucherUnuse> getCrash() {
        return crash;
    }

    public CrashUseAdapter(Context context, List<VoucherUnuse> voucherUses, String totalPrice) {
        this.context = context;
        this.voucherUses = voucherUses;
        mInflater = LayoutInflater.from(context);
        crash = new ArrayList<>();
        this.totalPrice = totalPrice;
    }

    @Override
    public int getCount() {
        return voucherUses.size();
    }

    @Override
    public Object getItem(int position) {
        return voucherUses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflate only when there is no recycled view; the holder keeps the looked-up child views
        // as the row's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.itme_voucher_unuse, null);
            holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.haoma = (TextView) convertView.findViewById(R.id.haoma);
            holder.condition = (TextView) convertView.findViewById(R.id.condition);
            holder.guoqishijian = (TextView) convertView.findViewById(R.id.guoqishijian);
            holder.shopName = (TextView) convertView.findViewById(R.id.shopName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText(voucherUses.get(position).getBonus_amount());
        holder.haoma.setText(voucherUses.get(position).getBonus_sn());
        // Renders as "spend at least X yuan to use", with X the voucher's minimum spend.
        holder.condition.setText("满" + voucherUses.get(position).getLowest_consumption() + "元可用");
        String shopName = voucherUses.get(position).getShop_name();

        holder.shopName.setText(shopName);
        holder.guoqishijian.setText(AdDateUtil.TimeStamp2DateFormat(voucherUses.get(position).getExpiration_time()));

        for (int i=0;i<crash.size();i++){
            tempPrice += Double.parseDouble(crash.get(i).getBonus_amount());
        }

        // Set in both branches because a recycled checkbox still carries the previous row's
        // checked state.
        if (crash.contains(voucherUses.get(position))){
            holder.checkbox.setChecked(true);
        }else{
            holder.checkbox.setChecked(false);
        }

        holder.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double temp;
                // Removing tests the current sum unchanged, while adding includes the new voucher.
                // For example, with totalPrice "100" and selected minimums 30 and 50, the sum is
                // 80. Adding a voucher with minimum 30 gives 110, which is over the limit, so a
                // toast shows and nothing changes. Adding one with minimum 20 gives exactly 100
                // and is accepted.
                if (crash.contains(voucherUses.get(position))) {
                    temp = getAllConditiion();
                } else {
                    temp = getAllConditiion() + Double.parseDouble(voucherUses.get(position).getLowest_consumption());
                }
                if (temp <= Double.parseDouble(totalPrice)) {
                    if (crash.contains(voucherUses.get(position))) {
                        crash.remove(voucherUses.get(position));
                    } else {
                        crash.add(voucherUses.get(position));
                    }
                } else {
                    Toast.makeText(context,"不满足使用条件",Toast.LENGTH_SHORT).show();
                }
                // The list is redrawn even on rejection: the CheckBox toggled itself when clicked,
                // and rebinding resets it to match crash.
                CrashUseAdapter.this.notifyDataSetChanged();
            }
        });

        return convertView;
    }

    //已选代金券的最低消费条件之和
    public double getAllConditiion(){
        // Starts at zero, so an empty selection yields 0.0. Each minimum spend string must parse
        // as a double.
        double condiation = 0d;
        for (VoucherUnuse voucherUnuse:crash){
            String condiction = voucherUnuse.getLowest_consumption();
            double temp = Double.parseDouble(condiction);
            condiation = condiation + temp;
        }
        return condiation;
    }

    /**
     * Child views are found once per inflated row and reused on each later bind.
     */
    class ViewHolder {
        CheckBox checkbox;
        TextView title;
        TextView haoma;
        TextView condition;
        TextView guoqishijian;
        TextView shopName;
    }
}
