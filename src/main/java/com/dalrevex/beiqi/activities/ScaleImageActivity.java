/*
 * Shows one image, loaded from a URL, in a GestureImageView inside this screen's layout; initView
 * wires the views and then calls initData to start the load.
 */
package com.dalrevex.beiqi.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.polites.android.GestureImageView;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.base.BaseActivity;
import com.wangjie.imageloadersample.imageloader.ImageLoader;

/**
 * 展示可缩放图片的Activity
 */
public class ScaleImageActivity extends BaseActivity {


    /**
     * 图片查看的RootView
     */
    private View rootView;

    /**
     * 外层FrameLayout
     */
    private FrameLayout frameLayout;

    /**
     * 显示图片的ImageView
     */
    private GestureImageView dragImageView;

    /**
     * 显示Progress的ProgressBar
     */
    private ProgressBar progressBar;

    @Override
    public void initView() {
        rootView = getLayoutInflater().inflate(R.layout.scale_type_center_image, null);
        setContentView(rootView);
        frameLayout = (FrameLayout) rootView
                .findViewById(R.id.detail_picture_layout);
        progressBar = (ProgressBar) rootView
                .findViewById(R.id.detail_activity_progressbar);
        dragImageView = (GestureImageView) frameLayout
                .findViewById(R.id.detail_picture_image);
        initData();
    }

    @Override
    public void setListener() {

    }

    private void initData() {

        Bundle bundle = getIntent().getExtras();
        // The URL must arrive as picUrl inside a nested bundle named picBundle in the intent
        // extras; the value is read through toString, so any object stored there is used in its
        // string form.
        String uri = bundle.getBundle("picBundle").get("picUrl").toString();

        // An empty URL shows a toast and leaves the image view without an image.
        if (!TextUtils.isEmpty(uri)) {
            ImageLoader.getInstances().displayImage(uri, dragImageView);
        } else {
            Toast.makeText(this, "图片网络地址无效", Toast.LENGTH_LONG).show();
        }
    }
}
