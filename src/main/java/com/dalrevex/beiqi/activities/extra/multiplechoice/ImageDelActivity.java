package com.dalrevex.beiqi.activities.extra.multiplechoice;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dalrevex.beiqi.R;

/**
 * 查看/删除图片: shows one photo of a post being written ("path", its place in the post's list
 * under "position"). 删除 answers RESULT_OK with that "position", so the post screen drops the
 * photo; 返回 answers RESULT_CANCELED and the photo stays.
 */
public class ImageDelActivity extends AbsActivity implements View.OnClickListener {

	/** Longest side, in pixels, the photo is decoded to. */
	private static final int MAX_SIDE = 1280;

	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_del);
		// -1 when no position was sent. The value is returned unchanged on 删除.
		position = getIntent().getIntExtra("position", -1);
		String path = getIntent().getStringExtra("path");
		ImageView image = (ImageView) findViewById(R.id.ivImage);
		// A null path or a file that cannot be decoded leaves the image empty.
		Bitmap bitmap = path == null ? null : decode(path);
		if (bitmap != null) {
			image.setImageBitmap(bitmap);
		}
		findViewById(R.id.fanhui).setOnClickListener(this);
		findViewById(R.id.tvDelete).setOnClickListener(this);
	}

	/** Decodes the file scaled down by a power of two so its longest side is at most MAX_SIDE. */
	private Bitmap decode(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the size and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// For example, 4000x3000 gives 4000, 2000, then 1000, so sample is 4 and the decoded size
		// is 1000x750. If the bounds read fails, the size is -1 and sample stays 1.
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvDelete:
			Intent data = new Intent();
			data.putExtra("position", position);
			setResult(RESULT_OK, data);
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
		finish();
	}
}
