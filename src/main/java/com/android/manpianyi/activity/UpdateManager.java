/*
 * Downloads an APK and hands it to the system installer. showDownloadDialog shows a progress
 * dialog and starts a worker thread running downloadApk. downloadApk streams the file into the
 * external cache directory and reports through mHandler. The handler updates the bar; on
 * completion it dismisses the dialog and calls installApk, and on error it dismisses the dialog
 * and shows a toast. The progress and interceptFlag fields are shared between the worker thread
 * and the thread that owns the handler.
 */
package com.android.manpianyi.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.tejiaaili.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包并交给系统安装
 */
public class UpdateManager {

	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_FAIL = 3;

	private Context mContext;
	private Dialog downloadDialog;
	private ProgressBar mProgress;
	private File apkFile;
	private int progress;

	// 用户取消下载
	private boolean interceptFlag = false;

	/**
	 * Created with the looper of the thread that builds the UpdateManager, so the dialog and
	 * progress bar are touched on that thread rather than on the download thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				mProgress.setProgress(progress);
				break;
			case DOWN_OVER:
				downloadDialog.dismiss();
				installApk();
				break;
			case DOWN_FAIL:
				downloadDialog.dismiss();
				Toast.makeText(mContext, "下载失败，请稍后再试", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/**
	 * 显示下载进度框并在后台线程下载url指向的安装包
	 */
	public void showDownloadDialog(final String url) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("正在下载新版本");

		View v = LayoutInflater.from(mContext).inflate(R.layout.progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.progress);
		builder.setView(v);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The download loop checks this before each chunk, so the download stops at the
				// next chunk and DOWN_OVER is never sent.
				interceptFlag = true;
			}
		});
		downloadDialog = builder.create();
		downloadDialog.show();

		// Set before the thread starts because downloadApk writes to this file.
		apkFile = new File(mContext.getExternalCacheDir(), "update.apk");
		new Thread() {
			@Override
			public void run() {
				downloadApk(url);
			}
		}.start();
	}

	private void downloadApk(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.connect();
			int length = conn.getContentLength();
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(apkFile);

			int count = 0;
			byte buf[] = new byte[4096];
			int numread;
			while (!interceptFlag && (numread = is.read(buf)) != -1) {
				fos.write(buf, 0, numread);
				count += numread;
				// getContentLength returns -1 when the server gives no length, and then the bar is
				// never updated. For example, 2048 of 8192 bytes gives progress 25.
				if (length > 0) {
					progress = (int) (((float) count / length) * 100);
					mHandler.sendEmptyMessage(DOWN_UPDATE);
				}
			}
			fos.close();
			is.close();
			conn.disconnect();

			// A cancelled download leaves the partial file and sends no message, so no installer
			// opens.
			if (!interceptFlag) {
				mHandler.sendEmptyMessage(DOWN_OVER);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(DOWN_FAIL);
		}
	}

	private void installApk() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		mContext.startActivity(i);
	}
}
