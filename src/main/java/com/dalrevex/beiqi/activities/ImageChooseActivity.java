/*
 * Shows the images of one folder in a grid and lets the user toggle selections up to a limit. The
 * "完成(n/limit)" label tracks the count. The done label, the back icon and the system back key all
 * do the same thing. Each starts MengBaoNewTopicActivity with the selected images plus "pubsort"
 * true and the incoming "activity" and "cat_id", then finishes.
 */
package com.dalrevex.beiqi.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.adapter.ImageGridAdapter;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.bean.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/***
 * 进行图片的选择器
 * 
 */
public class ImageChooseActivity extends BaseActivity {
	private List<ImageItem> mDataList = new ArrayList<ImageItem>();
	private GridView mGridView;
	private ImageGridAdapter mAdapter;
	private TextView mBucketNameTv;// 用于显示当前选中文件夹名称的textview
	private String mBucketName;

	/**
	 * Keyed by imageId, so an image cannot be counted twice; HashMap iteration order means the
	 * list handed on is not in the order images were tapped.
	 */
	private HashMap<String, ImageItem> selectedImgs = new HashMap<String, ImageItem>();// 触摸选中的图片
	private TextView tvDone;
	private int availableSize;
	private ImageView img_back;

	private void setUpView() {
		mBucketNameTv = (TextView) findViewById(R.id.tvTitle);
		img_back = (ImageView) findViewById(R.id.img_back);
		mBucketNameTv.setText(mBucketName);

		mGridView = (GridView) findViewById(R.id.gridview);
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mAdapter = new ImageGridAdapter(this, mDataList);
		mGridView.setAdapter(mAdapter);
		tvDone = (TextView) findViewById(R.id.tvDone);
		// Starts at 0 of the limit, for example "完成(0/6)".
		tvDone.setText("完成(" + selectedImgs.size() + "/" + availableSize + ")");
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 初始化监听器
	 */
	private void initListener() {
		//添加完成
		tvDone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ImageChooseActivity.this,
						MengBaoNewTopicActivity.class);
				// values() is wrapped in an ArrayList so the selection can be put as a
				// Serializable extra.
				intent.putExtra("image_list",
						new ArrayList<ImageItem>(selectedImgs.values()));

				Bundle bundle = new Bundle();
				bundle.putBoolean("pubsort", true);
				// Needs the launching intent to carry extras; ImageBucketChooseActivity passes
				// "activity" but no "cat_id", so cat_id is null on that path.
				bundle.putString("activity", getIntent().getExtras().getString(
						"activity"));
				bundle.putString("cat_id", getIntent().getExtras().getString(
						"cat_id"));
				intent.putExtras(bundle);

				startActivity(intent);
				ImageChooseActivity.this.finish();
			}
		});

		// 选定图片
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ImageItem contentItem = mDataList.get(position);
				// Deselecting is always allowed and removes by imageId. Selecting first checks the
				// limit: with a limit of 3 and 3 already chosen, a toast appears and nothing
				// changes.
				if (contentItem.isSelected) {
					contentItem.isSelected = false;
					selectedImgs.remove(contentItem.imageId);
				} else {
					if (selectedImgs.size() >= availableSize) {
						Toast.makeText(ImageChooseActivity.this,
								"最多选择" + availableSize + "张图片", 0).show();
						return;
					}
					contentItem.isSelected = true;
					selectedImgs.put(contentItem.imageId, contentItem);
				}
				tvDone.setText("完成(" + selectedImgs.size() + "/" + availableSize
						+ ")");
				// Redraws the grid so the cell shows the new isSelected state.
				mAdapter.notifyDataSetChanged();
			}
		});

		// 返回跳转监听
		img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ImageChooseActivity.this,
						MengBaoNewTopicActivity.class);
				intent.putExtra("image_list",
						new ArrayList<ImageItem>(selectedImgs.values()));

				Bundle bundle = new Bundle();
				bundle.putBoolean("pubsort", true);
				bundle.putString("activity", getIntent().getExtras().getString(
						"activity"));
				bundle.putString("cat_id", getIntent().getExtras().getString(
						"cat_id"));
				intent.putExtras(bundle);

				startActivity(intent);
				ImageChooseActivity.this.finish();
			}
		});
	}

	/**
	 * The system back key also delivers the current selection rather than discarding it.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, MengBaoNewTopicActivity.class);
		intent.putExtra("image_list", new ArrayList<ImageItem>(selectedImgs.values()));

		Bundle bundle = new Bundle();
		bundle.putBoolean("pubsort", true);
		bundle.putString("activity", getIntent().getExtras().getString(
				"activity"));
		bundle.putString("cat_id", getIntent().getExtras().getString("cat_id"));
		intent.putExtras(bundle);

		startActivity(intent);
		this.finish();
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_image_grid);
		// Unchecked cast of the list ImageBucketChooseActivity put under "image_list"; a missing
		// extra becomes an empty list so the adapter never gets null.
		mDataList = (List<ImageItem>) getIntent().getSerializableExtra(
				"image_list");
		if (mDataList == null) {
			mDataList = new ArrayList<ImageItem>();
		}
		mBucketName = getIntent().getStringExtra("buck_name");
		if (TextUtils.isEmpty(mBucketName)) {
			mBucketName = "请选择";
		}
		// Same default of 6 as ImageBucketChooseActivity uses.
		availableSize = getIntent().getIntExtra("can_add_image_size", 6);
		setUpView();
		initListener();

	}

	/**
	 * Left empty because initView attaches every listener through initListener.
	 */
	@Override
	public void setListener() {
	}
 

}
