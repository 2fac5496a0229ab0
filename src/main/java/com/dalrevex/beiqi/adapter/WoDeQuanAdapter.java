/*
 * Lists the user's followed categories and lets each be unfollowed from its row. A delete tap
 * shows a loading dialog, records the tapped entry in myQuan, and posts the user id and category
 * id through dataService. In the same tap it removes the matching local push row and re-registers
 * the remaining tags with JPush. CallDataBack, handed to dataService in the constructor, receives
 * the reply; on status "1" it updates the local database and removes the recorded entry from the
 * list. The callback relies on myQuan and dialog having been set by the tap that sent the request.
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

public class WoDeQuanAdapter extends BaseAdapter {
	private List<MyQuan> mDatas;
	private Context context;
	private DataService<String> dataService;
	private DataCacheImpl dataCacheImpl;
	private LoaddingDialog loaddingDialog;
	private DbUtils dbUtils;
	/**
	 * Holds the entry of the latest delete tap; a second tap before the first reply overwrites it,
	 * so that reply acts on the newer entry.
	 */
	private MyQuan myQuan;
	/**
	 * Replaced with a new dialog on each delete tap and hidden by the callback; null until the
	 * first tap.
	 */
	protected LoaddingDialog dialog;

	public WoDeQuanAdapter(Context context, List<MyQuan> mDatas) {
		super();
		this.context = context;
		this.mDatas = mDatas;
		this.dataService = new DataService<String>(new CallDataBack());
		dataCacheImpl = new DataCacheImpl(context);
		loaddingDialog = new LoaddingDialog(context);
		dbUtils = DbUtils.create(context);
	}
	/**
	 * Reads the userinfo_pref store; a missing key yields an empty string, so an unknown user is
	 * sent as an empty user_id rather than failing.
	 */
	public String getPreferenceString(String key) {
		SharedPreferences preferences = context.getSharedPreferences(
				"userinfo_pref", Context.MODE_PRIVATE);
		return preferences.getString(key, "");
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_wodequan, null);
			holder = new ViewHolder();
			holder.quanName = (TextView) convertView.findViewById(R.id.quanName);
			holder.tvArtical = (TextView) convertView.findViewById(R.id.tvArtical);
			holder.delQuan = (ImageView) convertView.findViewById(R.id.delQuan);
			holder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
			holder.tvFocus = (TextView) convertView.findViewById(R.id.tvFocus);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.quanName.setText(mDatas.get(position).getCat_name());
		holder.tvFocus.setText(mDatas.get(position).getFocus_count());
		holder.tvArtical.setText(mDatas.get(position).getArticle_count());
		ImageLoader.getInstances().displayImage("http://203.0.113.10:81/beiqi/"+mDatas.get(position).getCat_img(),holder.ivImage);
		// Rebound on every bind so the listener's position matches the row currently shown.
		holder.delQuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					dialog = new LoaddingDialog(context);
					dialog.show();
					Set<String> tags = new HashSet<String>();
					// Remember the clicked entry so the server callback removes this entry even if
					// the list is redrawn before the reply arrives.
					WoDeQuanAdapter.this.myQuan = mDatas.get(position);
					Map<String, String> params = new HashMap<String, String>();
					// The request is sent before the push tag cleanup, while the shown list only
					// changes once the reply arrives.
					params.put("user_id",getPreferenceString("user"));
					params.put("cat_id",mDatas.get(position).getCat_id());
					dataService.getData("http://203.0.113.10:81/beiqi/app/index.php/Admin/Company/del_selfTag",
							new AQuery(context), params);
					// Push rows are keyed by category id in their jpush column, so this finds the
					// tag for the tapped category.
					PushId push = (PushId) dbUtils.findFirst(Selector
							.from(PushId.class).where(WhereBuilder.b("jpush", "=", mDatas.get(position).getCat_id())));
					if (push != null) {
						dbUtils.delete(push);
						List<PushId> lists = dbUtils.findAll(PushId.class);
						// The tag set is rebuilt from all rows left after the delete; remaining
						// tags "3" and "7" give {"3","7"}. With no push row for this category,
						// JPush is not called.
						if (lists != null){
							for (int i = 0; i < lists.size(); i++){
								tags.add(lists.get(i).getJpush());
							}
						}
						JPushInterface.setTags(context, tags, null);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		return convertView;
	}

	class CallDataBack extends AbsDataCallBack {
		@Override
		public void callBack(JSONObject json) {
			try{
				if (dialog != null) {
					dialog.hide();
				}
				// Status is compared as text; any value other than "1" leaves data untouched but
				// still redraws the list below.
				if(json.getString("status").equals("1")){
					// The entry comes from the field set at click time, so a redraw between the
					// click and this reply does not change it.
					MyQuan myQuan = (MyQuan) dbUtils.findFirst(Selector.from(MyQuan.class).where(WhereBuilder.b("cat_id", "=", WoDeQuanAdapter.this.myQuan.getCat_id())));
					if (myQuan != null) {
						// An OtherQuan row with the same category id is expected here; if it is
						// missing, the exception is caught below and both the list removal and the
						// redraw are skipped.
						OtherQuan otherQuan = (OtherQuan) dbUtils.findFirst(Selector.from(OtherQuan.class).where(WhereBuilder.b("cat_id", "=", myQuan.getCat_id())));
						otherQuan.setIs_focus("0");
						// Focus count is stored as text, so "5" is parsed, decremented and saved
						// back as "4".
						otherQuan.setFocus_count((Integer.parseInt(otherQuan.getFocus_count()) - 1) + "");
						dbUtils.update(otherQuan);
						dbUtils.delete(myQuan);
					}
					// Runs even when no local MyQuan row was found, so the list drops the entry
					// whenever the server reports success.
					mDatas.remove(WoDeQuanAdapter.this.myQuan);
				}

				// Also runs after a non-success status, redrawing the list unchanged.
				notifyDataSetChanged();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	static class ViewHolder{
		TextView quanName;
		TextView tvArtical;
		ImageView delQuan;
		ImageView ivImage;
		TextView tvFocus;
	}
}
