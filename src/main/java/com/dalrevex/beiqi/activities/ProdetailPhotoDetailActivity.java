package com.dalrevex.beiqi.activities;

import android.os.Bundle;

import com.dalrevex.beiqi.activities.photoview.TouchImageActivity;
import com.dalrevex.beiqi.tools.URLs;

import java.util.ArrayList;

/**
 * 商品图片大图: the goods detail screens open it with the gallery's image paths ("urls", relative to
 * the server) and the page shown ("postion"). It is the full-screen pager of TouchImageActivity,
 * which takes absolute addresses and the start page in a "picBundle".
 */
public class ProdetailPhotoDetailActivity extends TouchImageActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle extras = getIntent().getExtras();
		ArrayList<String> images = new ArrayList<String>();
		int position = 0;
		if (extras != null) {
			ArrayList<String> urls = extras.getStringArrayList("urls");
			if (urls != null) {
				for (String url : urls) {
					if (url == null) {
						continue;
					}
					// Relative paths get the host and exactly one slash: "upload/a.jpg" and
					// "/upload/a.jpg" both become HOST + "/upload/a.jpg". Paths starting with
					// "http" are kept as they are.
					images.add(url.startsWith("http") ? url
							: URLs.HOST + (url.startsWith("/") ? "" : "/") + url);
				}
			}
			position = extras.getInt("postion", 0);
		}
		// A start page out of range, or an empty gallery, falls back to page 0.
		if (position < 0 || position >= images.size()) {
			position = 0;
		}
		Bundle picBundle = new Bundle();
		picBundle.putStringArrayList("images", images);
		// The start page travels as text.
		picBundle.putString("pos", String.valueOf(position));
		// Set before super.onCreate, which reads "picBundle".
		getIntent().putExtra("picBundle", picBundle);
		super.onCreate(savedInstanceState);
	}
}
