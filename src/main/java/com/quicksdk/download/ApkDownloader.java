/*
 * Downloads an APK over HTTP on a background thread into a per-product directory and reports
 * progress to the caller's Handler with numeric message codes. startDownload starts the worker
 * thread; cancel sets a flag that the read loop checks after each chunk. getTotalMb and
 * getDownloadedMb return whole-megabyte counters, meant to be read when codes 2 and 3 arrive. Data
 * goes to a temporary file named after the current timestamp, which is renamed to the requested
 * name only at end of stream; a cancel or an error deletes it.
 */
package com.quicksdk.download;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.quicksdk.ex.ExUtils;
import com.quicksdk.utility.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class ApkDownloader {
	private static final String LOG_TAG = "BaseLib U";
	private Activity activity;
	private Handler handler;
	private boolean downloading = false;
	private boolean cancelled = false;
	public String currentApkName = "";
	private String downloadDir = "";
	private int totalMb = 0;
	private int downloadedMb = 0;

	public ApkDownloader(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
		// The directory is computed once, here, and created if it is missing, so every download
		// from this instance lands in the same place.
		this.downloadDir = getDownloadDir();
	}

	// Handler messages: 2 size known, 3 progress, 4 error, 5 finished, 6 cancelled
	public final void startDownload(final String downloadUrl, final String apkName) {
		if (!downloading) {
			// Set before the thread starts, so a second call made at once starts no second download;
			// a cancel made while nothing ran does not stop this one.
			downloading = true;
			cancelled = false;
			new Thread() { 
				@Override 
				public final void run() {
					HttpURLConnection conn = null;
					InputStream is = null;
					FileOutputStream fos = null;
					try {
						// The name is resolved before connecting, so an invalid name fails through
						// the catch block as code 4 without any network traffic.
						File targetFile = ApkDownloader.this.resolveApkFile(apkName);
						URL url = new URL(downloadUrl);
						conn = (HttpURLConnection) url.openConnection();
						conn.setRequestProperty("Accept-Encoding", "identity");
						conn.connect();
						int length = conn.getContentLength();
						// Integer division gives whole megabytes: 5,500,000 bytes becomes 5, and
						// an unknown length of -1 becomes 0.
						ApkDownloader.this.totalMb = (length / 1024 / 1024);
						ApkDownloader.this.handler.sendMessage(ApkDownloader.this.handler.obtainMessage(2));
						is = conn.getInputStream();
						// The temporary name is kept in a field so that deleteApkFile can find the
						// partial file after a cancel or an error.
						ApkDownloader.this.currentApkName = (System.currentTimeMillis() + ".apk");
						File apkFile = new File(ApkDownloader.this.downloadDir, ApkDownloader.this.currentApkName);
						fos = new FileOutputStream(apkFile);

						int count = 0;
						byte[] buf = new byte[512];

						int numread;
						do {
							numread = is.read(buf);
							count += numread;
							ApkDownloader.this.downloadedMb = (count / 1024 / 1024);
							ApkDownloader.this.handler.sendMessage(ApkDownloader.this.handler
									.obtainMessage(3));
							// read returns -1 at end of stream, which is the only path that
							// renames the file and sends code 5.
							if (numread <= 0) {
								apkFile.renameTo(targetFile);
								ApkDownloader.this.handler.sendEmptyMessage(5);
								break;
							}
							fos.write(buf, 0, numread);
						} while (!ApkDownloader.this.cancelled);
						// A cancelled run removes its partial file and clears the flag before
						// reporting code 6.
						if (ApkDownloader.this.cancelled) {
							ApkDownloader.this.deleteApkFile();
							ApkDownloader.this.cancelled = false;
							ApkDownloader.this.handler.sendEmptyMessage(6);
						}
						fos.close();
						is.close();
					} catch (Exception ex) {
						Log.e(LOG_TAG, "beginDownload ex");
						ExUtils.printThrowableInfo(ex);
						ApkDownloader.this.handler.sendMessage(ApkDownloader.this.handler.obtainMessage(4, ex.getMessage()));
						ApkDownloader.this.deleteApkFile();
					} finally {
						Log.d(LOG_TAG, "download finish");
						// Closed here too, so a failed download leaves no stream or connection open.
						try {
							if (fos != null) fos.close();
							if (is != null) is.close();
						} catch (IOException e) {
							ExUtils.printThrowableInfo(e);
						}
						if (conn != null) conn.disconnect();
						// Cleared last, after cleanup, so a new startDownload call is accepted
						// only once this run has fully finished.
						ApkDownloader.this.downloading = false;
					}
				}
			}.start();
		}
	}

	public final void cancel() {
		this.cancelled = true;
	}

	public final int getDownloadedMb() {
		return this.downloadedMb;
	}

	public final int getTotalMb() {
		return this.totalMb;
	}

	private File resolveApkFile(String name) throws IOException {
		File base = new File(this.downloadDir).getCanonicalFile();
		File target = new File(base, name).getCanonicalFile();
		// The separator is appended so that a sibling directory sharing the prefix does not pass;
		// a name such as "../x.apk", or one resolving to the directory itself, throws instead.
		if (!target.getPath().startsWith(base.getPath() + File.separator)) {
			throw new IOException("invalid apk name: " + name);
		}
		return target;
	}

	private void deleteApkFile() {
		File f = new File(this.downloadDir, this.currentApkName);
		// The empty-name check prevents any deletion before a download has named its temporary
		// file.
		if (!this.currentApkName.isEmpty() && f.exists())
			f.delete();
	}

	public final String getDownloadDir() {
		String productCode = AppConfig.getInstance().getProductCode();
		String dir = "/gameApk/" + productCode;
		String path;
		// External storage is used when it is mounted; otherwise the activity's cache directory is
		// used.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			path = Environment.getExternalStorageDirectory() + dir;
		else {
			path = this.activity.getCacheDir() + dir;
		}
		File file = new File(path);
		if (!file.exists())
			file.mkdirs();
		Log.e("quicksdk", "path:" + path);
		return path;
	}
}
