/*
 * Reads every external media-store picture, newest modified first, and groups the pictures into
 * buckets keyed by bucket id. Each picture is joined with its thumbnail path from a separate
 * thumbnail query. One shared instance keeps the result, which is rebuilt on the first call or on
 * refresh. The returned list is new on each call, but the bucket objects inside it are shared
 * between calls. The methods are synchronized, so a rebuild and a read do not interleave.
 */
package com.dalrevex.beiqi.tools;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.dalrevex.beiqi.bean.ImageBucket;
import com.dalrevex.beiqi.bean.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the phone's pictures from the media store, grouped by folder (bucket).
 */
public class ImageFetcher {

	private static ImageFetcher instance;

	private final ContentResolver resolver;
	/** Folders by bucket id, in the order first met; filled on the first request. */
	private final Map<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
	private boolean built = false;

	private ImageFetcher(Context context) {
		this.resolver = context.getContentResolver();
	}

	public static synchronized ImageFetcher getInstance(Context context) {
		if (instance == null) {
			// The application context is kept, so the long-lived singleton holds no Activity.
			instance = new ImageFetcher(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * The picture folders, each with its pictures. The media store is read once; refresh reads it
	 * again.
	 */
	public synchronized List<ImageBucket> getImagesBucketList(boolean refresh) {
		// If a build threw, built stays false, and the next call tries again.
		if (refresh || !built) {
			buildImagesBucketList();
		}
		return new ArrayList<ImageBucket>(buckets.values());
	}

	private void buildImagesBucketList() {
		// Cleared first, so a refresh does not add pictures to the old buckets.
		buckets.clear();
		Map<String, String> thumbnails = getThumbnails();
		String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA };
		Cursor cur = null;
		try {
			cur = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
					MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			while (cur != null && cur.moveToNext()) {
				String id = cur.getString(cur.getColumnIndex(MediaStore.Images.Media._ID));
				String bucketId = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
				String bucketName = cur.getString(cur
						.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
				String path = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.DATA));
				// Rows without a file path are skipped and counted nowhere.
				if (path == null) {
					continue;
				}
				// Pictures with no bucket id are gathered into one shared bucket.
				String key = bucketId == null ? "" : bucketId;
				ImageBucket bucket = buckets.get(key);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = bucketName;
					bucket.imageList = new ArrayList<ImageItem>();
					buckets.put(key, bucket);
				}
				ImageItem item = new ImageItem();
				item.imageId = id;
				item.sourcePath = path;
				// Null when the thumbnail query has no row for this picture id.
				item.thumbnailPath = thumbnails.get(id);
				bucket.imageList.add(item);
				// Kept equal to imageList.size(), since both change together here.
				bucket.count++;
			}
			// Set only after the whole cursor is read. An exception leaves built false and the
			// buckets partly filled.
			built = true;
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
	}

	/** Thumbnail paths by picture id. */
	@SuppressWarnings("deprecation")
	private Map<String, String> getThumbnails() {
		Map<String, String> map = new HashMap<String, String>();
		String[] columns = { MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA };
		Cursor cur = null;
		try {
			cur = resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, columns, null, null, null);
			while (cur != null && cur.moveToNext()) {
				String imageId = cur.getString(cur.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID));
				String data = cur.getString(cur.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
				// Rows missing either value are skipped. When one picture has several thumbnail
				// rows, the last one read wins.
				if (imageId != null && data != null) {
					map.put(imageId, data);
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return map;
	}
}
