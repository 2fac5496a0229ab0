package com.wangjie.imageloadersample.customerloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.dalrevex.beiqi.tools.Md5Utils;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads pictures into ImageViews: from the memory cache when it has them, otherwise on a
 * background thread from the disk cache (the app's cache folder) or the network through
 * DownloadImgUtils, or from a local file; decoded at about the size of the view and set on the
 * main thread. A view reused for another picture in the meantime keeps the newer one.
 */
public class ImageLoader {

	private static final String DISK_CACHE_DIR = "imageloader";
	private static final int THREAD_COUNT = 3;

	private static ImageLoader instance;

	/** Shared by every loader instance. */
	private static LruCache<String, Bitmap> memoryCache;
	private static ExecutorService pool;
	private static Handler uiHandler;

	protected ImageLoader() {
		initShared();
	}

	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	private static synchronized void initShared() {
		// This runs for every instance, the subclass's included, but builds the shared cache, pool
		// and handler only once.
		if (memoryCache != null) {
			return;
		}
		// The cache holds an eighth of the maximum heap, counted in KB. A 256 MB heap gives 32768
		// KB.
		int cacheKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		memoryCache = new LruCache<String, Bitmap>(cacheKb) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Sizes are counted in KB to match the limit, and are at least 1. A 100x100
				// ARGB_8888 bitmap is 400 * 100 / 1024 = 39 KB.
				return Math.max(1, value.getRowBytes() * value.getHeight() / 1024);
			}
		};
		pool = Executors.newFixedThreadPool(THREAD_COUNT, new ThreadFactory() {
			private int count = 0;

			@Override
			public synchronized Thread newThread(Runnable r) {
				Thread t = new Thread(r, "ImageLoader-" + (++count));
				// Daemon threads do not keep the process's JVM alive.
				t.setDaemon(true);
				return t;
			}
		});
		// Results are posted to the main looper, because views may only be touched there.
		uiHandler = new Handler(Looper.getMainLooper());
	}

	/** Loads the picture at the web address. */
	public void displayImage(String url, ImageView imageView) {
		load(url, imageView, true, 0, null, 0);
	}

	/** Loads the picture at the web address, decoded at about sizeDp by sizeDp. */
	public void displayImage(String url, ImageView imageView, int sizeDp) {
		load(url, imageView, true, sizeDp, null, 0);
	}

	/**
	 * Loads the picture at the web address, showing loading (when not null) until it is there,
	 * and the drawable or color errorResId (when not 0) if it can't be had.
	 */
	public void displayImage(String url, ImageView imageView, Bitmap loading, int errorResId) {
		load(url, imageView, true, 0, loading, errorResId);
	}

	/** Loads the picture at the web address when isFromNet, otherwise the local file path. */
	public void loadImage(String path, ImageView imageView, boolean isFromNet) {
		load(path, imageView, isFromNet, 0, null, 0);
	}

	private void load(final String path, final ImageView imageView, final boolean fromNet, int sizeDp,
			Bitmap loading, final int errorResId) {
		if (imageView == null) {
			return;
		}
		// Clearing the tag makes any load still pending for this view drop its result when it
		// arrives.
		if (path == null || path.length() == 0) {
			imageView.setTag(null);
			if (errorResId != 0) {
				imageView.setImageResource(errorResId);
			}
			return;
		}
		final int reqWidth;
		final int reqHeight;
		if (sizeDp > 0) {
			float density = imageView.getContext().getResources().getDisplayMetrics().density;
			// Worked example: 48 dp at density 3 gives a 144 x 144 px request.
			reqWidth = reqHeight = Math.max(1, Math.round(sizeDp * density));
		} else {
			ImageSizeUtil.ImageSize size = ImageSizeUtil.getImageViewSize(imageView);
			reqWidth = size.width;
			reqHeight = size.height;
		}
		// The key holds the requested size, so one picture asked for at two sizes is cached twice.
		final String key = path + "@" + reqWidth + "x" + reqHeight;
		// The tag is set before the cache lookup. An older load for this view then sees a
		// different tag and drops its result.
		imageView.setTag(key);

		Bitmap cached = memoryCache.get(key);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		if (loading != null) {
			imageView.setImageBitmap(loading);
		}
		// The cache folder is resolved here, on the calling thread, from the view's context.
		final File cacheDir = new File(imageView.getContext().getCacheDir(), DISK_CACHE_DIR);
		pool.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					if (fromNet) {
						bitmap = fromNetwork(path, cacheDir, imageView, reqWidth, reqHeight);
					} else {
						bitmap = decodeSampled(path, reqWidth, reqHeight);
					}
				} catch (RuntimeException e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					memoryCache.evictAll();
				}
				if (bitmap != null) {
					memoryCache.put(key, bitmap);
				}
				final Bitmap result = bitmap;
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						// The view has been given another request since, and that request wins.
						if (!key.equals(imageView.getTag())) {
							return;
						}
						if (result != null) {
							imageView.setImageBitmap(result);
						} else if (errorResId != 0) {
							imageView.setImageResource(errorResId);
						}
					}
				});
			}
		});
	}

	/**
	 * Downloads the picture into the disk cache once and decodes it from there; when the cache
	 * can't be written, decodes it straight from the network.
	 */
	private static Bitmap fromNetwork(String url, File cacheDir, ImageView imageView, int reqWidth,
			int reqHeight) {
		File file = new File(cacheDir, Md5Utils.encode(url));
		if (!file.exists() && (cacheDir.isDirectory() || cacheDir.mkdirs())) {
			// A temporary name per thread keeps two threads fetching one address out of the same
			// file. Only a finished download is renamed into place.
			File temp = new File(cacheDir, file.getName() + "." + Thread.currentThread().getId() + ".tmp");
			if (DownloadImgUtils.downloadImgByUrl(url, temp)) {
				temp.renameTo(file);
			} else {
				temp.delete();
				return null;
			}
		}
		if (file.exists()) {
			Bitmap bitmap = decodeSampled(file.getPath(), reqWidth, reqHeight);
			if (bitmap == null) {
				// A file that can't be decoded is deleted, so the next request downloads it again.
				file.delete();
			}
			return bitmap;
		}
		// This is reached when the cache folder can't be created or the cached file is missing.
		// The download and decode are left to DownloadImgUtils.
		return DownloadImgUtils.downloadImgByUrl(url, imageView);
	}

	private static Bitmap decodeSampled(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the picture's size.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// Non-positive bounds mean the file could not be read as a picture.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		options.inSampleSize = ImageSizeUtil.caculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
