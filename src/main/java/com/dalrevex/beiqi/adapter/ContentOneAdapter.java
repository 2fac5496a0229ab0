/*
 * Renders Attribute values as single-choice items in item_attr_content rows. The row at pos gets
 * the red rounded background and white text, and the others get the plain background and black
 * text. pos starts at 0, so the first row is selected by default: binding it writes its attr_value
 * to content and to the "attr1" entry of the caller's map. A caller changes the choice with setPos
 * and must refresh the list before getContent or the map reflect it.
 */
package com.dalrevex.beiqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.bean.Attribute;

import java.util.List;
import java.util.Map;

public class ContentOneAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Attribute> attrContents;
	private Context context;
	private String content;
	private Map<String, String> map;
	//记录position，默认为0
	private int pos=0;
	public ContentOneAdapter(Context context, List<Attribute> attrContents,
			Map<String, String> map) {
		this.mInflater = LayoutInflater.from(context);
		this.attrContents = attrContents;
		this.context = context;
		this.map = map;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}
	
	public int getPos(){
		return pos;
	}

	public int getCount() {
		// With an empty list getView is never called, so content stays null and the map gets no
		// "attr1" entry even though pos defaults to 0.
		return attrContents.size();
	}

	@Override
	public Object getItem(int position) {
		return attrContents.size();
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_attr_content, null);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.attrbuteContent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvContent.setText(attrContents.get(position).getAttr_value());
		holder.tvContent.setText(attrContents.get(position).getAttr_value());
		//当position与选中的值相同的话，背景颜色显示为红色
		if(position == pos){
			holder.tvContent.setBackgroundResource(R.drawable.yuanjiao_red);
			holder.tvContent.setTextColor(context.getResources().getColor(R.color.white));
			setContent(holder.tvContent.getText().toString());
			map.put("attr1", holder.tvContent.getText().toString());
       }else{
            holder.tvContent.setBackgroundResource(R.drawable.yuanjiao);
            holder.tvContent.setTextColor(context.getResources().getColor(R.color.black));
       }
		
		return convertView;
	}

	class ViewHolder {
		TextView tvContent;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
