/*
 * Shows trial goods with an image, a free-quantity line and an applicant-count line. Both lines
 * come from string-resource format patterns, and the number in each is enlarged and tinted red.
 * The spans are built from the text just set on each view, using fixed offsets that assume where
 * the number sits in each pattern.
 */
package com.dalrevex.beiqi.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.bean.fuli.TryUseBean;
import com.wangjie.imageloadersample.imageloader.ImageLoader;

import java.util.List;

public class FragmentTryUserAdapter extends BaseAdapter {
    private LayoutInflater mInflater;

    private List<TryUseBean> list;
    private Context context;

    public FragmentTryUserAdapter(Context context, List<TryUseBean> list) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        final TryUseBean tryUseBean = list.get(position);

        if (convertView == null) {
            holder = new Holder();
            convertView = mInflater.inflate(R.layout.item_fragment_tryuse, null);
            holder.tvFree = (TextView) convertView.findViewById(R.id.tvFree);
            holder.tvAppAmount = (TextView) convertView.findViewById(R.id.tvApplyAmount);
            holder.ivImg = (ImageView) convertView.findViewById(R.id.ivImg);
            holder.tvGoodName = (TextView) convertView.findViewById(R.id.tvGoodName);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        String stringFreeAmount = context.getResources().getString(R.string.string_free_amount);
        String apply_number = tryUseBean.getGoods_number();
        // The free-quantity pattern takes one argument, the goods number.
        String formatStringFree = String.format(stringFreeAmount, apply_number);
        holder.tvFree.setText(formatStringFree);

        String stringApplyAmount = convertView.getResources().getString(R.string.string_apply_amount);
        // The applicant-count pattern takes one argument, the apply number.
        String formatStringApplyAmount = String.format(stringApplyAmount, tryUseBean.getApply_number());
        holder.tvAppAmount.setText(formatStringApplyAmount);

        // 数量部分放大并标红
        int red = context.getResources().getColor(R.color.red);
        // The span is built over the plain text read back from the view, so it covers the text
        // that was just formatted.
        SpannableString tvFreespannableString = new SpannableString(holder.tvFree.getText().toString());
        // The highlight runs from index 2 for the length of the goods number, so the pattern must
        // put that number right after two leading characters. For example, "15" covers characters
        // 2 to 4. An end beyond the text length makes setSpan throw IndexOutOfBoundsException. The
        // size 42 is in pixels, because no dip flag is given.
        tvFreespannableString.setSpan(new AbsoluteSizeSpan(42),2,tryUseBean.getGoods_number().length()+2,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvFreespannableString.setSpan(new ForegroundColorSpan(red),2,tryUseBean.getGoods_number().length()+2,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.tvFree.setText(tvFreespannableString);
        SpannableString tvAppAmountSpannableString = new SpannableString(holder.tvAppAmount.getText().toString());
        // Highlighted from index 0, so the applicant-count pattern must begin with the number; for
        // example, "230" covers characters 0 to 3.
        tvAppAmountSpannableString.setSpan(new AbsoluteSizeSpan(42),0,tryUseBean.getApply_number().length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvAppAmountSpannableString.setSpan(new ForegroundColorSpan(red),0,tryUseBean.getApply_number().length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.tvAppAmount.setText(tvAppAmountSpannableString);

        // Image address is a fixed base followed by the item's relative image path.
        ImageLoader.getInstances().displayImage("http://203.0.113.10:81/beiqi/app" + tryUseBean.getGoods_img(), holder.ivImg);
        return convertView;
    }

    /**
     * Child views are found once per inflated row and kept as its tag.
     */
    class Holder {
        ImageView ivImg;
        TextView tvGoodName;
        TextView tvFree;
        TextView tvAppAmount;
    }
}
