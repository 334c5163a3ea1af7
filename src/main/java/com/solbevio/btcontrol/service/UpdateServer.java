/*
 * Downloads an app update APK in the background and reports on it through a single status-bar
 * notification. onStartCommand reads the title resource and update info from the intent, builds
 * the download URL and target file, posts a start notice and hands a DownloadTask to TaskRunner.
 * The task streams the file through downloadFile, which redraws the notification with a progress
 * bar as bytes arrive, then posts a message to the handler. The handler replaces the notice with
 * an install prompt on success or a link back into the app on failure. All notices share id 1818,
 * so each one replaces the last.
 */
package com.solbevio.btcontrol.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.solbevio.btcontrol.MandatoryUpgradeActivity;
import com.solbevio.btcontrol.account.AboutActivity;
import com.solbevio.btcontrol.app.R;
import com.solbevio.btcontrol.homePage.NewMainActivity;
import com.solbevio.btlib.util.TaskRunner;
import com.solbevio.code.engine.ApiClient;
import com.solbevio.code.util.LogUtil;
import com.solbevio.mode.config.JsonAppUpdateInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;


/**
 *   应用升级服务类
 */
public class UpdateServer extends Service {

	private int titleId = 0;
	private String downloadUrl;
	private File downloadDir = null;
	private File apkFile = null;
	private NotificationManager notificationManager = null;
	private Notification notification = null;
	private Intent targetIntent = null;
	private PendingIntent contentIntent = null;
	private Notification.Builder notificationBuilder;         //通知构建器
	private JsonAppUpdateInfo updateInfo;

	/**
	 * Bound to the looper of the thread that constructs the service, so DownloadTask can hand its
	 * result back from the worker thread; what 0 means the file was written and what 1 means the
	 * download threw.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 0: {//下载APK成功
					// Tapping the finished notice opens the downloaded file with the
					// package-archive type, which asks the system installer to handle it.
					Uri uri = Uri.fromFile(apkFile);
					Intent installIntent = new Intent(Intent.ACTION_VIEW);
					installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
					contentIntent = PendingIntent.getActivity(UpdateServer.this, 0, installIntent, 0);
					notificationBuilder.setContentTitle(getString(titleId));
					notificationBuilder.setContentText(getString(R.string.settingAppDownComplete));
					notificationBuilder.setContentIntent(contentIntent);
					notification = notificationBuilder.build();
					notification.defaults = Notification.DEFAULT_SOUND;              //默认声音
					notificationManager.notify(1818, notification);
				}
				break;
				case 1: {//下载APK失败
					if (updateInfo != null){
						// A required value of "y" leads to the mandatory-upgrade screen and
						// anything else leads to the about screen; both receive the same update
						// info under the "JsonAppUpdateInfo" key.
						if (updateInfo.getRequired().equals("y")){
							targetIntent = new Intent(UpdateServer.this, MandatoryUpgradeActivity.class);
						}else {
							targetIntent = new Intent(UpdateServer.this, AboutActivity.class);
						}
					}
					targetIntent.putExtra("JsonAppUpdateInfo", updateInfo);
					contentIntent = PendingIntent.getActivity(UpdateServer.this, 0, targetIntent, 0);
					notificationBuilder.setContentIntent(contentIntent);
					notificationBuilder.setContentText(getString(R.string.settingAppDownFailed));
					notification = notificationBuilder.build();
					notification.flags = Notification.FLAG_AUTO_CANCEL;       //用户点击，通知消失
					notification.defaults = Notification.DEFAULT_SOUND;              //默认声音
					notificationManager.notify(1818, notification);
				}
				break;
				default:
					stopService(targetIntent);
					break;
			}
			return true;
		}
	});

	/**
	 * 更新当前通知进度条状态
	 *
	 * @param progress       进度
	 * @param updateTotalSize 累计已经更新的数据量
	 * @param totalSize      总数据量
	 */
	private void updateProgressNotice(int progress, long updateTotalSize, int totalSize) {
		// 显示下载状态
		RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.item_download_notice);
		contentView.setImageViewResource(R.id.download_image, R.mipmap.ic_launcher); // icon
		contentView.setTextViewText(R.id.download_text, getString(R.string.settingAppDown) + progress + "%");
		// Each call puts a fresh custom layout on the notification built in onStartCommand, so
		// notification and notificationManager must already be set.
		notification.contentView = contentView;
		// The bar's maximum is the Content-Length and its value is the byte count so far, both in
		// bytes rather than percent.
		contentView.setProgressBar(R.id.download_progress_horizontal, totalSize, (int) updateTotalSize, false);
		notificationManager.notify(1818, notification);
	}

	public long downloadFile(String downloadHttpUrl, File file) throws Exception {
		URL url;
		long downloadedSize = 0;
		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream fileOutputStream = null;

		try {
			url = new URL(downloadHttpUrl);

			ApiClient.getInstance().prepareHttps();
			LogUtil.log("http", "WEB_IP: " + downloadHttpUrl);
			conn = (HttpURLConnection) url.openConnection();
			// Asking for the identity encoding keeps the body uncompressed, so the bytes read can
			// be compared with the Content-Length.
			conn.setRequestProperty("Accept-Encoding", "identity");
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			// Content-Length is read before the status check; it is the denominator of every
			// percent computed below.
			int contentLength = conn.getContentLength();

			LogUtil.log("http" + conn.getContentType(), "updateTotalSize: " + contentLength);
			// Only a 404 status is turned into an exception here; other statuses go on to
			// getInputStream.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
				throw new Exception("fail!");
			}
			is = conn.getInputStream();
			// The file is opened with append set to false, so any earlier content is overwritten
			// from the start.
			fileOutputStream = new FileOutputStream(file, false);
			byte[] buffer = new byte[1024 * 4];
			int length = -1;
			int limit = 0;
			final int updateSteps = 3;
			while ((length = is.read(buffer)) > 0) { //读取数据
				fileOutputStream.write(buffer, 0, length);  //写入数据
				downloadedSize += length;
				// 首次读取或进度比已记录步数高出10以上时刷新通知栏
				if (limit == 0 || (int) (downloadedSize * 100 / contentLength) - 10 > limit) {
					limit += updateSteps;
					// 更新进度
					int progress = (int) (downloadedSize * 100 / contentLength);
					LogUtil.log("http", "totalSize: " + downloadedSize);
					updateProgressNotice(progress, downloadedSize, contentLength);
				}
			}
		} finally {
			// The connection, input stream and file are released whether or not copying threw, and
			// any exception still reaches DownloadTask.
			if (conn != null) {
				conn.disconnect();
			}
			if (is != null) {
				is.close();
			}
			if (fileOutputStream != null) {
				fileOutputStream.close();
			}
		}
		// Returns the number of bytes written, which DownloadTask checks against zero.
		return downloadedSize;
	}

	class DownloadTask implements Runnable {
		/**
		 * The message is taken from the handler when the task object is built and is sent exactly
		 * once, at the end of run.
		 */
		Message message = handler.obtainMessage();

		@Override
		public void run() {
			try {
				// A failure while creating the folder or file lands in the catch block and is
				// reported the same way as a failed download.
				if (!downloadDir.exists()) {
					downloadDir.mkdirs();
				}
				if (!apkFile.exists()) {
					apkFile.createNewFile();// 创建文件
				}
				long downloadSize = downloadFile(downloadUrl, apkFile);
				if (downloadSize > 0) {
					// 下载成功
					message.what = 0;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// 下载失败
				message.what = 1;
			}
			handler.sendMessage(message);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// When the intent is null, no field is set and no download starts.
		if (intent != null) {
			titleId = intent.getIntExtra("titleId", 0);
			updateInfo = (JsonAppUpdateInfo) intent.getSerializableExtra("JsonAppUpdateInfo");
			if (updateInfo != null){
				// The APK URL is the server root, then the fixed /btweigh/apk/ folder, then the
				// file name taken from the update info.
				downloadUrl = ApiClient.getServerUrl(this) + "/btweigh/apk/" + updateInfo.getUrl();
			}
			// 判断SD卡是否存在，并且是否具有读写权限
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				// 获得存储卡的路径
				downloadDir = new File(Environment.getExternalStorageDirectory(), "/com.jibao.motherinfant/download/");
				// The file is named after the string behind titleId, so a title string X gives
				// X.apk in the download folder; without mounted external storage neither path is
				// set.
				apkFile = new File(downloadDir.getPath(), getResources().getString(titleId) + ".apk");
			}

			// 获取通知管理器
			notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);

			// The start notice opens the main screen when tapped; the handler later rebuilds it
			// with other targets.
			targetIntent = new Intent(this, NewMainActivity.class);
			contentIntent = PendingIntent.getActivity(this, 0, targetIntent, 0);

			notificationBuilder = new Notification.Builder(this);
			notificationBuilder.setContentTitle(getString(titleId));
			notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);  //设置小图标
			notificationBuilder.setContentText(getString(R.string.settingAppDownStart));
			notificationBuilder.setContentIntent(contentIntent);
			notification = notificationBuilder.build();
			notification.flags = Notification.FLAG_AUTO_CANCEL;       //用户点击，通知消失
			notificationManager.notify(1818, notification);
			// The network work runs on TaskRunner instead of the calling thread, and its result
			// comes back through the handler.
			TaskRunner.run(new DownloadTask());
		}
		return super.onStartCommand(intent, flags, startId);
	}
}
