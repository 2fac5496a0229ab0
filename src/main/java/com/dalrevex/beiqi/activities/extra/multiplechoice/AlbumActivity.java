package com.dalrevex.beiqi.activities.extra.multiplechoice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.activities.MengBaoTopicActivity;
import com.dalrevex.beiqi.adapter.ImageGridAdapter;
import com.dalrevex.beiqi.bean.ImageBucket;
import com.dalrevex.beiqi.bean.ImageItem;
import com.dalrevex.beiqi.tools.ImageFetcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册多选: every photo on the phone in one grid. The post screen starts it for a result with the
 * photos already in the post ("dataList"); they start ticked, and 完成 answers RESULT_OK with the
 * whole ticked list under "dataList" in the order they were picked. A post takes at most
 * MAX_IMAGES photos. 返回 answers RESULT_CANCELED.
 * <p>
 * MengBaoTopicActivity starts it without waiting for a result and closes itself, so when no one
 * waits the answer is carried back by reopening that screen with a "topicBundle" holding the
 * "username" and the "dataList".
 */
public class AlbumActivity extends AbsActivity implements View.OnClickListener {

	/**
	 * The limit counts the photos passed in with "dataList" as well as new picks.
	 */
	public static final int MAX_IMAGES = 3;

	private final List<ImageItem> items = new ArrayList<ImageItem>();
	private final ArrayList<String> selected = new ArrayList<String>();
	private ImageGridAdapter adapter;
	private TextView tvDone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album);
		Bundle extras = getIntent().getExtras();
		ArrayList<String> given = extras == null ? null : extras.getStringArrayList("dataList");
		if (given != null) {
			// Passed-in photos come first in the order, followed by photos in the order they are
			// ticked.
			selected.addAll(given);
		}
		List<ImageBucket> buckets = ImageFetcher.getInstance(getApplicationContext()).getImagesBucketList(false);
		if (buckets != null) {
			for (ImageBucket bucket : buckets) {
				if (bucket.imageList == null) {
					continue;
				}
				for (ImageItem item : bucket.imageList) {
					// Ticked by path. A given path with no photo on the phone stays selected but
					// has no cell.
					item.isSelected = selected.contains(item.sourcePath);
					items.add(item);
				}
			}
		}
		GridView gridView = (GridView) findViewById(R.id.gridview);
		tvDone = (TextView) findViewById(R.id.tvDone);
		adapter = new ImageGridAdapter(this, items);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				toggle(items.get(position));
			}
		});
		tvDone.setOnClickListener(this);
		findViewById(R.id.fanhui).setOnClickListener(this);
		showCount();
	}

	private void toggle(ImageItem item) {
		if (item.isSelected) {
			item.isSelected = false;
			selected.remove(item.sourcePath);
		} else {
			// The limit is checked only when ticking, so unticking is always allowed.
			if (selected.size() >= MAX_IMAGES) {
				Toast.makeText(this, "最多选择" + MAX_IMAGES + "张图片", Toast.LENGTH_SHORT).show();
				return;
			}
			item.isSelected = true;
			selected.add(item.sourcePath);
		}
		showCount();
		adapter.notifyDataSetChanged();
	}

	private void showCount() {
		tvDone.setText("完成(" + selected.size() + "/" + MAX_IMAGES + ")");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvDone:
			Intent data = new Intent();
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("dataList", selected);
			data.putExtras(bundle);
			setResult(RESULT_OK, data);
			// setResult serves a caller waiting for a result; backToTopic covers a start with no
			// one waiting. Each does nothing useful in the other case.
			backToTopic(selected);
			finish();
			break;
		case R.id.fanhui:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		// With null, topicBundle carries no "dataList".
		backToTopic(null);
		finish();
	}

	/** Reopens MengBaoTopicActivity when it started this screen without waiting for an answer. */
	private void backToTopic(ArrayList<String> photos) {
		// getCallingActivity is non-null only when this screen was started for a result.
		if (getCallingActivity() != null) {
			return;
		}
		Bundle topic = new Bundle();
		topic.putString("username", getSharedPreferences("userinfo_pref", Context.MODE_PRIVATE)
				.getString("username", ""));
		if (photos != null) {
			// Copied so the bundle does not share the list this screen keeps.
			topic.putSerializable("dataList", new ArrayList<String>(photos));
		}
		Intent intent = new Intent(this, MengBaoTopicActivity.class);
		intent.putExtra("topicBundle", topic);
		startActivity(intent);
	}
}
