/*
 * Lists attachment image files by path, with each row showing a downsampled thumbnail and a
 * 1-based label. Rows are cached per position in lmap instead of being recycled through
 * convertView. Each position inflates its row once, receiving the slide-in animation and a click
 * listener, and later calls reuse that view. Each call to getView decodes the file again.
 */
package com.dalrevex.beiqi.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrevex.beiqi.R;

import java.util.HashMap;
import java.util.List;

public class AccessoryListAdapter extends BaseAdapter {

    private List<String> list;
    private Context context;
    private ViewHolder holder = null;
    /**
     * Position-to-row cache that is never cleared, so after initData existing positions keep their
     * views and only get a new bitmap and label.
     */
    private HashMap<Integer, View> lmap = new HashMap<Integer, View>();
    private LayoutInflater inflater;
    private ListView listView;
    private Animation toLeft;

    public AccessoryListAdapter(Context context, List<String> list, ListView listView) {
        this.list = list;
        this.context = context;
        this.listView = listView;
        inflater = LayoutInflater.from(context);
        InitAnima();
    }

    public void initData(List<String> accessoryList) {
        this.list = accessoryList;
        this.notifyDataSetChanged();
    }

    private void InitAnima() {
        toLeft = AnimationUtils.loadAnimation(this.context, R.anim.anim_item_right_to_left);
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
        View view = convertView;
        // The row is chosen by position from lmap; convertView is replaced either way.
        if (lmap.get(position) == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.accessory_list_item, null);
            holder.accessory_id_textview = (TextView) view.findViewById(R.id.accessory_id_textview);
            holder.accessory_list_item_icon = (ImageView) view.findViewById(R.id.accessory_list_item_icon);
            lmap.put(position, view);
            view.setTag(holder);
            // The one Animation loaded in InitAnima is shared by all rows.
            view.setAnimation(toLeft);
            view.setOnClickListener(new MyOnClickListener(position));
        } else {
            view = lmap.get(position);
            holder = (ViewHolder) view.getTag();
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Decodes at a quarter of width and height: a 2000x1600 file becomes 500x400, 1/16 of the
        // pixels. If the file cannot be decoded, decodeFile returns null and the icon is cleared.
        opts.inSampleSize = 4;
        Bitmap bitmap = BitmapFactory.decodeFile(list.get(position).toString(), opts);
        holder.accessory_list_item_icon.setImageBitmap(bitmap);
        // Position 0 is labelled 附件-1.
        holder.accessory_id_textview.setText("附件-" + (position + 1));
        return view;
    }

    class ViewHolder {
        private TextView accessory_id_textview;
        private ImageView accessory_file_del_icon, accessory_list_item_icon;
    }

    private class MyOnClickListener implements View.OnClickListener {
        /**
         * Position of the row this listener was created for.
         */
        private int pos;

        public MyOnClickListener(int pos) {
            this.pos = pos;
        }

        @Override
        public void onClick(View v) {
            v.getId();

        }
    }

}
