/*
 * Shows the device's image folders from ImageFetcher in a grid. Tapping a folder marks only that
 * folder as selected. It then opens ImageChooseActivity with the folder's images, its name, the
 * remaining image limit and the incoming "activity" value, and finishes. Back returns to
 * MengBaoNewTopicActivity with the extras this screen received.
 */
package com.dalrevex.beiqi.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.adapter.ImageBucketAdapter;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.bean.ImageBucket;
import com.dalrevex.beiqi.tools.ImageFetcher;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片文件夹的选择界面
 * 
 */
public class ImageBucketChooseActivity extends BaseActivity implements View.OnClickListener {

    private List<ImageBucket> mDataList = new ArrayList<ImageBucket>();
    private GridView mgGridView;
    private ImageBucketAdapter mAdapter;
    private ImageFetcher mHelper;

    private ImageView back_img;
    private int availableSize;

    private Bundle bundle;

    private void initData() {
        mDataList = mHelper.getImagesBucketList(false);
        // The caller's remaining image allowance; 6 when no "can_add_image_size" extra is given.
        availableSize = getIntent().getIntExtra("can_add_image_size", 6);
    }

    private void setUpView() {
        mgGridView = (GridView) findViewById(R.id.gridview);
        back_img = (ImageView) findViewById(R.id.back_img);
        mAdapter = new ImageBucketAdapter(this, mDataList);
        mgGridView.setAdapter(mAdapter);
        mgGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                selectOne(index);
                Intent intent = new Intent(ImageBucketChooseActivity.this, ImageChooseActivity.class);
                // The cast lets the list go in as a Serializable extra; it throws
                // ClassCastException if imageList's runtime type is not Serializable.
                intent.putExtra("image_list", (Serializable) mDataList.get(index).imageList);
                intent.putExtra("buck_name", mDataList.get(index).bucketName);
                intent.putExtra("can_add_image_size", availableSize);
                // bundle comes from getIntent().getExtras() in initView; with no extras this
                // throws NullPointerException.
                intent.putExtra("activity", bundle.getString("activity"));
                startActivity(intent);
                ImageBucketChooseActivity.this.finish();
            }
        });
    }

    private void selectOne(int which) {
        int size = mDataList.size();
        // Leaves exactly one folder selected: with 4 folders and which = 2, only index 2 ends
        // true.
        for (int i = 0; i != size; ++i) {
            if (i == which) {
                mDataList.get(i).selected = true;
            } else {
                mDataList.get(i).selected = false;
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Hands the received extras back unchanged.
        gotoActivity(MengBaoNewTopicActivity.class, false, bundle);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_image_bucket);
        // Read before setUpView so the item click handler and onBackPressed can use it.
        bundle=getIntent().getExtras();
        mHelper = ImageFetcher.getInstance(getApplicationContext());
        initData();
        setUpView();

    }

    @Override
    public void setListener() {
        back_img.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                onBackPressed();
                break;

            default:
                break;
        }
    }
}
