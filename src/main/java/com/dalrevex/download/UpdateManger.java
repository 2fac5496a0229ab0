/*
 * Asks the user about an update and, on 下载, downloads the package and opens the system installer
 * on it. checkUpdateInfo stores the URL and shows the notice; 下载 swaps in a progress dialog, which
 * starts a worker thread. The thread writes to apkFile and reports to mHandler on the main looper
 * with DOWN_UPDATE, DOWN_OVER or DOWN_ERROR. The handler moves the bar, or dismisses the dialog
 * and then installs or shows a toast. interceptFlag carries 取消 from the dialog to the thread, and
 * the progress field carries the percent from the thread to the handler.
 */
package com.dalrevex.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * New-version prompt. checkUpdateInfo asks the user; on "下载" the package at the given URL is
 * downloaded with a progress bar shown ("取消" stops it), and when it is complete the system
 * installer is opened on it.
 */
public class UpdateManger {

	private static final String APK_TYPE = "application/vnd.android.package-archive";
	/**
	 * Message codes that the worker thread sends to mHandler.
	 */
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_ERROR = 3;

	private final Context mContext;
	private String apkUrl;
	private Dialog noticeDialog;
	private Dialog downloadDialog;
	private ProgressBar mProgress;
	private TextView mProgressText;
	/**
	 * Written by the worker thread before each DOWN_UPDATE, which carries no value of its own; the
	 * handler reads it here.
	 */
	private int progress;
	/** Set by "取消" to stop the download thread. */
	private volatile boolean interceptFlag = false;

	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				// The handler runs on the main looper, so the views are touched only on the UI
				// thread.
				mProgress.setProgress(progress);
				mProgressText.setText(progress + "%");
				break;
			case DOWN_OVER:
				dismiss(downloadDialog);
				// The finished file travels in msg.obj.
				installApk((File) msg.obj);
				break;
			case DOWN_ERROR:
				dismiss(downloadDialog);
				Toast.makeText(mContext, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	public UpdateManger(Context context) {
		this.mContext = context;
	}

	/** Offers the update whose package is at apkUrl. */
	public void checkUpdateInfo(String apkUrl) {
		this.apkUrl = apkUrl;
		showNoticeDialog();
	}

	private boolean canShow() {
		// A non-activity context is always allowed; a finishing activity's window can no longer
		// show a dialog, which would throw BadTokenException.
		return !(mContext instanceof Activity) || !((Activity) mContext).isFinishing();
	}

	private static void dismiss(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private void showNoticeDialog() {
		if (!canShow()) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("软件版本更新");
		builder.setMessage("有最新的软件包，快下载吧~");
		builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showDownloadDialog();
			}
		});
		builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		noticeDialog = builder.create();
		noticeDialog.show();
	}

	private void showDownloadDialog() {
		if (!canShow()) {
			return;
		}
		// 16 dp in pixels, e.g. 32 px at density 2.0.
		int pad = (int) (16 * mContext.getResources().getDisplayMetrics().density);
		LinearLayout content = new LinearLayout(mContext);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setPadding(pad, pad, pad, pad);
		mProgress = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
		mProgress.setMax(100);
		content.addView(mProgress);
		mProgressText = new TextView(mContext);
		mProgressText.setText("0%");
		content.addView(mProgressText);

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("软件版本更新");
		builder.setView(content);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The thread stops before its next read and deletes the partial file; no message
				// follows, since the dialog is already gone.
				interceptFlag = true;
			}
		});
		// The back key cannot dismiss it, so 取消 is the only way out while the thread runs.
		builder.setCancelable(false);
		downloadDialog = builder.create();
		downloadDialog.show();
		// The bar and text fields are assigned above, before any DOWN_UPDATE can arrive.
		downloadApk();
	}

	/** Where the package is saved: the app's external files folder, or its internal one. */
	private File apkFile() {
		File dir = mContext.getExternalFilesDir(null);
		if (dir == null) {
			dir = mContext.getFilesDir();
		}
		return new File(dir, "beiqi_update.apk");
	}

	private void downloadApk() {
		// Reset so that a download after an earlier cancel is not stopped at once.
		interceptFlag = false;
		// Copied so the thread keeps this URL even if checkUpdateInfo is called again.
		final String url = apkUrl;
		final File apk = apkFile();
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(15000);
					conn.connect();
					// Any status other than 200, such as a 404 page, is reported as a failure and
					// never saved as the package.
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						mHandler.sendEmptyMessage(DOWN_ERROR);
						return;
					}
					// -1 when the server sends no length; the bar then stays at 0 until DOWN_OVER.
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					OutputStream fos = new FileOutputStream(apk);
					try {
						int count = 0;
						byte[] buf = new byte[4096];
						int numread;
						while (!interceptFlag && (numread = is.read(buf)) != -1) {
							fos.write(buf, 0, numread);
							count += numread;
							if (length > 0) {
								// 100L keeps the product in long: 30,000,000 × 100 would overflow
								// int, while 15,000,000 of 30,000,000 correctly gives 50.
								int percent = (int) (count * 100L / length);
								// A message is sent only when the whole percent changes, so at
								// most about a hundred are sent.
								if (percent != progress) {
									progress = percent;
									mHandler.sendEmptyMessage(DOWN_UPDATE);
								}
							}
						}
					} finally {
						fos.close();
						is.close();
					}
					// A cancelled download deletes the partial file and sends nothing.
					if (interceptFlag) {
						apk.delete();
					} else {
						mHandler.obtainMessage(DOWN_OVER, apk).sendToTarget();
					}
				} catch (Exception e) {
					// Any connect, read or write failure, a timeout included, ends here.
					mHandler.sendEmptyMessage(DOWN_ERROR);
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}

	/** Opens the system installer on the downloaded package. */
	private void installApk(File apk) {
		// Nothing to install if the file is missing.
		if (apk == null || !apk.exists()) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri = null;
		if (Build.VERSION.SDK_INT >= 24) {
			try {
				uri = FileProvider.getUriForFile(mContext, mContext.getPackageName()
						+ ".fileprovider", apk);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			} catch (RuntimeException e) {
				// the package lies outside the provider's folders (res/xml/update_paths.xml)
				uri = null;
			}
		}
		if (uri == null) {
			uri = Uri.fromFile(apk);
		}
		intent.setDataAndType(uri, APK_TYPE);
		try {
			mContext.startActivity(intent);
		} catch (RuntimeException e) {
			Toast.makeText(mContext, "无法打开安装程序", Toast.LENGTH_SHORT).show();
		}
	}
}
