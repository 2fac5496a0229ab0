/*
 * Either attaches this screen to a download already under way or starts one: initView resets the
 * shared cancel flag and progress, then starts a DownloadThread on the application context. The
 * thread streams the response into apkFile. Each new whole percent goes to the notification and,
 * through a main-looper Handler, to whatever screen the static field holds at that moment. At the
 * end the thread clears the CacheBean flag and either removes the notification or turns it into an
 * install link. The static fields are the only link between thread and screen, so the screen can
 * close and reopen while the thread runs.
 */
package com.dalrevex.beiqi.activities.extra;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.bean.CacheBean;
import com.dalrevex.beiqi.tools.URLs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新: HomeActivity's update dialog opens it to fetch the new package from the address the
 * version check kept in CacheBean (the server's download address if none). The download runs on
 * its own thread and shows its progress here and in a notification; 后台下载 closes the screen and
 * leaves the notification, 取消 stops the download. When the package is complete the installer is
 * opened (from the notification too). One download runs at a time: opening the screen again
 * follows the running one.
 */
public class NotificationUpdateActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * One id for both the progress and the finished notification, so each notify replaces the
	 * previous one instead of adding another.
	 */
	private static final int NOTIFY_ID = 0x2015;
	private static final String CHANNEL_ID = "beiqi_update";
	private static final String APK_TYPE = "application/vnd.android.package-archive";

	/** The screen showing the running download, null when it is closed. */
	private static NotificationUpdateActivity screen;
	/**
	 * Written by 取消 on the main thread and polled by the download thread between reads; volatile
	 * so the thread sees the change.
	 */
	private static volatile boolean cancelled;
	/**
	 * Last whole percent published; a reopened screen shows it straight away.
	 */
	private static volatile int progress;

	private TextView tvTitle, tvProgress;
	private ProgressBar progressBar;

	@Override
	public void initView() {
		setContentView(R.layout.activity_notification_update);
		tvTitle = (TextView) findViewById(R.id.update_title);
		tvProgress = (TextView) findViewById(R.id.update_progress_text);
		progressBar = (ProgressBar) findViewById(R.id.update_progressbar);
		progressBar.setMax(100);
		// Set before the isDownload check so that a screen reopened during a download receives the
		// running thread's later updates.
		screen = this;
		CacheBean cache = CacheBean.getInstance(getApplication());
		// The flag is set when a download starts and cleared in DownloadThread.finish; while it is
		// set no second thread is started.
		if (cache.isDownload()) {
			showProgress(progress);
			return;
		}
		String address = cache.getDownloadUrl();
		if (TextUtils.isEmpty(address)) {
			address = URLs.DOWNLOADAPK;
		}
		// Reset before starting, otherwise a 取消 left over from an earlier download would stop this
		// one at its first loop test.
		cancelled = false;
		progress = 0;
		// Set before the thread starts, so a screen opened in the meantime attaches instead of
		// starting a second download.
		cache.setDownload(true);
		showProgress(0);
		// The thread holds the application context, not this activity, which may be finished long
		// before the download ends.
		new DownloadThread(getApplicationContext(), address).start();
	}

	@Override
	public void setListener() {
		findViewById(R.id.update_cancel).setOnClickListener(this);
		findViewById(R.id.update_background).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update_cancel:
			// Only raises the flag; the thread stops after the read in progress, then deletes the
			// partial file.
			cancelled = true;
			finish();
			break;
		case R.id.update_background:
			// The download goes on; its progress stays visible in the notification only.
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Clear the field only if it still points at this screen, so that a screen opened after
		// this one keeps receiving updates.
		if (screen == this) {
			screen = null;
		}
		super.onDestroy();
	}

	private void showProgress(int percent) {
		progressBar.setProgress(percent);
		tvProgress.setText(percent + "%");
		tvTitle.setText("正在下载新版本...");
	}

	/** The file the package is written to. */
	static File apkFile(Context context) {
		// getExternalFilesDir returns null when shared storage is unavailable, hence the internal
		// folder.
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		// Fixed name, so each download overwrites the package of the previous one.
		return new File(dir, "beiqi_update.apk");
	}

	/** From Android 7.0 the installer is handed the package through the app's FileProvider. */
	static Intent installIntent(Context context, File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Below API 24 a plain file URI is used; the authority has to match the app's declared
		// FileProvider, and getUriForFile throws IllegalArgumentException for a file outside its
		// configured paths.
		intent.setDataAndType(Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(context,
				context.getPackageName() + ".fileprovider", apk) : Uri.fromFile(apk), APK_TYPE);
		// NEW_TASK lets this start from non-activity contexts such as the notification's
		// PendingIntent; the read grant lets the installer open the content URI.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		return intent;
	}

	private static class DownloadThread extends Thread {
		private final Context context;
		private final String address;
		/**
		 * Posts screen updates to the main thread, since views must not be touched from this
		 * worker thread.
		 */
		private final Handler handler = new Handler(Looper.getMainLooper());
		private final NotificationManager manager;
		private final NotificationCompat.Builder builder;

		DownloadThread(Context context, String address) {
			this.context = context;
			this.address = address;
			manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// From API 26 a notification without a channel is not shown; low importance keeps the
			// frequent progress updates silent.
			if (Build.VERSION.SDK_INT >= 26) {
				manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "版本更新",
						NotificationManager.IMPORTANCE_LOW));
			}
			// Ongoing, so the user cannot swipe the notification away while the download runs.
			builder = new NotificationCompat.Builder(context, CHANNEL_ID)
					.setSmallIcon(android.R.drawable.stat_sys_download)
					.setContentTitle("示例孕婴童")
					.setContentText("正在下载新版本")
					.setOngoing(true)
					.setProgress(100, 0, false);
		}

		@Override
		public void run() {
			// Posted before connecting, so the 0% bar appears even while the connection waits on
			// its timeout.
			manager.notify(NOTIFY_ID, builder.build());
			File apk = apkFile(context);
			boolean done = false;
			HttpURLConnection connection = null;
			try {
				connection = (HttpURLConnection) new URL(address).openConnection();
				// A server that stalls past these limits ends in an exception, which leaves done
				// false.
				connection.setConnectTimeout(15000);
				connection.setReadTimeout(30000);
				// getContentLength gives -1 when the length is unknown; then no percentages are
				// published and the bar stays at 0 until the end.
				long total = connection.getContentLength();
				InputStream in = connection.getInputStream();
				OutputStream out = new FileOutputStream(apk);
				try {
					byte[] buffer = new byte[8192];
					long read = 0;
					int n;
					// The flag is tested before every read, so a cancel takes effect once the
					// current 8 KB read returns.
					while (!cancelled && (n = in.read(buffer)) > 0) {
						out.write(buffer, 0, n);
						read += n;
						if (total > 0) {
							// Long arithmetic, e.g. 3,000,000 of 12,000,000 bytes gives
							// 300,000,000 / 12,000,000 = 25.
							publish((int) (read * 100 / total));
						}
					}
				} finally {
					// The file and stream are closed even when a read or write throws.
					out.close();
					in.close();
				}
				// A cancelled download ends with done false, just like a failure, so finish
				// deletes the partial file.
				done = !cancelled;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}
			// Calls DownloadThread's own finish(boolean, File), not Activity.finish.
			finish(done, apk);
		}

		private void publish(final int percent) {
			// Repeats are skipped, so the notification is rebuilt at most about a hundred times: a
			// 10 MB package in 8 KB reads takes about 1280 reads.
			if (percent == progress) {
				return;
			}
			progress = percent;
			builder.setProgress(100, percent, false).setContentText("已下载" + percent + "%");
			manager.notify(NOTIFY_ID, builder.build());
			// The screen field is read only when the runnable runs on the main thread, because the
			// screen may have closed or changed since this post.
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (screen != null) {
						screen.showProgress(percent);
					}
				}
			});
		}

		private void finish(final boolean done, final File apk) {
			// Cleared first, so that a screen opened after this point starts a fresh download.
			CacheBean.getInstance(context).setDownload(false);
			if (!done) {
				// Removes the incomplete file and the progress notification.
				apk.delete();
				manager.cancel(NOTIFY_ID);
			} else {
				progress = 100;
				// FLAG_UPDATE_CURRENT refreshes an existing pending intent with request code 0; a
				// mutability flag is required when targeting Android 12 or later.
				PendingIntent install = PendingIntent.getActivity(context, 0, installIntent(context, apk),
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				// setProgress(0, 0, false) removes the bar; with ongoing off and auto-cancel on,
				// tapping opens the installer and dismisses the notification.
				builder.setOngoing(false).setAutoCancel(true).setProgress(0, 0, false)
						.setSmallIcon(android.R.drawable.stat_sys_download_done)
						.setContentText("下载完成，点击安装").setContentIntent(install);
				manager.notify(NOTIFY_ID, builder.build());
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					// The toast marks a failure only, not a user cancel, and is shown even when no
					// screen is open.
					if (!done && !cancelled) {
						Toast.makeText(context, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
					}
					// After 后台下载 the screen is gone and the notification is the only way to
					// install.
					if (screen == null) {
						return;
					}
					NotificationUpdateActivity shown = screen;
					if (done) {
						shown.showProgress(100);
						try {
							// If no app can handle the install intent, the toast tells the user
							// where the package lies.
							shown.startActivity(installIntent(context, apk));
						} catch (Exception e) {
							Toast.makeText(context, "下载完成：" + apk.getPath(), Toast.LENGTH_LONG).show();
						}
					}
					// The screen closes on both success and failure; its onDestroy then clears the
					// static field.
					shown.finish();
				}
			});
		}
	}
}
