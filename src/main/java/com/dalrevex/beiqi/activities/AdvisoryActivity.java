/*
 * Shows a grid of eight parenting-topic tiles and opens the article list for the tapped topic.
 * initData decodes one bitmap per entry of fromName into hashMapList. ImageAdapter pairs each
 * bitmap by position with a title from menu. loadData then requests the category list from the
 * server into advisoryBeanList. Each tile's click listener sends a category id and title to
 * AdvisroyListActivity, and a shared touch listener brightens a tile while it is pressed.
 * fromName, menu and the bitmap list are indexed by the same position, so they must keep equal
 * lengths.
 */
package com.dalrevex.beiqi.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.tools.T;
import com.dalrevex.beiqi.tools.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 育儿资讯
 */
public class AdvisoryActivity extends BaseActivity implements OnClickListener {
	private View rootView;

	private Intent intent;
	private Bundle bundle;
	List<HashMap<String, Bitmap>> hashMapList;
	/**
	 * Filled by loadData with one map per server category, each holding "cat_id" and "cat_name";
	 * the grid takes its titles from menu instead.
	 */
	private List<HashMap<String, String>> advisoryBeanList;

	private DialogUtils dialogUtils;

	private GridView gridView;

	private JSONArray adbeanArray;

	/**
	 * Tile images; position i here matches menu[i] and the category id i + 14 sent on click.
	 */
	private Integer[] fromName = { R.drawable.pregnant_before,
			R.drawable.pregnant_pro, R.drawable.birth_after,
			R.drawable.baby_pro, R.drawable.baby_foods, R.drawable.daily_pro,
			R.drawable.illness_knows, R.drawable.baby_mind };// gridview图片

	private String[] menu = { "孕前知识", "孕期保健", "产后保健", "宝宝护理", "宝宝食谱",
			"日常护理", "疾病知识", "宝宝心理" };// gridview标题

	@Override
	public void initView() {
		rootView = getLayoutInflater().inflate(R.layout.activity_advisory, null);
		setContentView(rootView);
		gridView = (GridView) rootView
				.findViewById(R.id.advisory_main_gridview);
		initData();
	}

	@Override
	public void setListener() {
	}

	public void initData() {
		hashMapList = new ArrayList<HashMap<String, Bitmap>>();
		advisoryBeanList = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < fromName.length; i++) {
			HashMap<String, Bitmap> tempHashMap = new HashMap<String, Bitmap>();
			tempHashMap.put("item", getGridViewItem(i));
			hashMapList.add(tempHashMap);
		}
		ImageAdapter adapter = new ImageAdapter(AdvisoryActivity.this,
				hashMapList);
		gridView.setAdapter(adapter);
		// A transparent selector hides the grid's default highlight; pressed feedback comes from
		// the touch listener instead.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// Runs after the adapter is set, so the grid shows from local resources without waiting
		// for the request.
		loadData();
	}

	public Bitmap getGridViewItem(int pos) {
		Bitmap tempBitmap = BitmapFactory.decodeResource(getResources(),
				fromName[pos]);
		return tempBitmap;
	}

	/**
	 * Description : 加载数据
	 */
	private void loadData() {
		String url = "http://203.0.113.1:81/beiqi/app/index.php/Admin/article/cat_list";
		aq.ajax(url, null, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						super.callback(url, object, status);
						try {
							if (object != null) {
								// A status of "0" is treated as a failure whose "info" text is
								// shown as a toast; any other status expects "info" to be an array
								// of category objects.
								if (object.getString("status").equals("0")) {
									T.show(AdvisoryActivity.this,
											object.getString("info"), 0);
								} else {
									adbeanArray = object.getJSONArray("info");
									for (int i = 0; i < adbeanArray.length(); i++) {
										HashMap<String, String> adItem = new HashMap<String, String>();
										adItem.put(
												"cat_id", adbeanArray.getJSONObject(i).getString(
														"cat_id"));
										adItem.put(
												"cat_name", adbeanArray.getJSONObject(i).getString(
														"cat_name"));
										advisoryBeanList.add(adItem);
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	/*
	 * 自定义gridview适配器
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context mContext;
		private List<HashMap<String, Bitmap>> mList;
		private Bitmap tempGridViewItem;
		private LayoutInflater layoutInflater;

		private ImageAdapter(Context c, List<HashMap<String, Bitmap>> list) {
			mContext = c;
			mList = list;
			layoutInflater = LayoutInflater.from(c);
		}

		/**
		 * The count comes from fromName, so mList and menu need at least that many entries or
		 * getView indexes past their ends.
		 */
		public int getCount() {
			return fromName.length;
		}

		public Object getItem(int position) {
			return mList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Each call inflates a new item view and attaches both listeners to its image, so each
		 * tile's click listener captures its own position.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			if (layoutInflater != null) {
				view = layoutInflater.inflate(R.layout.gridview_item, null);
				ImageView imageView = (ImageView) view
						.findViewById(R.id.advisory_title_pic);
				TextView textView = (TextView) view
						.findViewById(R.id.advisory_title_text);
				tempGridViewItem = mList.get(position).get("item");
				imageView.setImageBitmap(tempGridViewItem);
				textView.setText(menu[position]);
				imageView.setOnTouchListener(onTouchListener);
				imageView.setOnClickListener(new MyClickListener(position,
						imageView));
			}
			return view;
		}

		/**
		 * The 4x5 matrix keeps red, green, blue and alpha as they are and adds brightness to each
		 * colour channel through the fifth column; with 0x28 a pixel (100, 100, 100) becomes (140,
		 * 140, 140), and 0 restores the original colours.
		 */
		private void changeLight(ImageView imageview, int brightness) {
			ColorMatrix matrix = new ColorMatrix();
			matrix.set(new float[] { 1, 0, 0, 0, brightness, 0, 1, 0, 0,
					brightness, 0, 0, 1, 0, brightness, 0, 0, 0, 1, 0 });
			imageview.setColorFilter(new ColorMatrixColorFilter(matrix));
		}

		/**
		 * Description : gridview里图片的点击事件
		 */
		public class MyClickListener implements OnClickListener {
			private int position;
			private ImageView imageView;

			public MyClickListener(int pos, ImageView imageView) {
				position = pos;
				this.imageView = imageView;
			}

			@Override
			public void onClick(View v) {
				int position = this.position;
				intent = new Intent();
				bundle = new Bundle();
				intent.setClass(AdvisoryActivity.this,
						AdvisroyListActivity.class);
				// The category id is the tile position plus 14: position 0 sends "14", position 7
				// sends "21".
				bundle.putString("cat_id", position + 14 + "");
				bundle.putString("title", menu[position]);
				intent.putExtra("adbundle", bundle);
				startActivity(intent);
			}
		}

		/**
		 * Brightens the tile on press and restores it on release or cancel, so a gesture that
		 * leaves the view does not leave it lit.
		 */
		public OnTouchListener onTouchListener = new OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					changeLight((ImageView) view, 0x28);
					break;
				}
				case MotionEvent.ACTION_UP: {
					changeLight((ImageView) view, 0x00);
					break;
				}

				case MotionEvent.ACTION_CANCEL: {
					changeLight((ImageView) view, 0x00);
					break;
				}
				default:
					break;
				}
				// Returning false leaves the event unconsumed so the view still delivers the click
				// to MyClickListener.
				return false;
			}
		};
	}
}
