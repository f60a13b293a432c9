/*
 * Offers an app update in a dialog and, if accepted, downloads the package on a worker thread
 * while a progress dialog shows, then hands the saved file to the system installer. The worker
 * thread reports through mHandler, which moves the bar and triggers the install on the thread that
 * built the object. The cancel button and the worker share interceptFlag. checkUpdateInfo is the
 * entry point, and declining it calls back into the hosting screen.
 */
package android.lawyer;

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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class updateLawyer {
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;

	private Context mContext;
	private String directory;
	private String apkUrl;
	private String apkName;
	private String msgContent;
	private Dialog downloadDialog;
	private ProgressBar mProgress;
	private int progress;
	/**
	 * Set by the cancel button on the UI thread and polled by the download thread on each chunk,
	 * so volatile makes the write visible there.
	 */
	private volatile boolean interceptFlag = false;

	/**
	 * Bound to the looper of the thread that constructs this object, so progress updates and the
	 * install run there rather than on the download thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				mProgress.setProgress(progress);
				break;
			case DOWN_OVER:
				// 取消之后不再安装
				if (!interceptFlag) {
					downloadDialog.dismiss();
					installApk();
				}
				break;
			}
		}
	};

	public updateLawyer(Context context, String directory, String apkUrl,
			String apkName, String msgContent) {
		this.mContext = context;
		this.directory = directory;
		this.apkUrl = apkUrl;
		this.apkName = apkName;
		this.msgContent = msgContent;
	}

	/** 提示有新版本 */
	public void checkUpdateInfo() {
		new AlertDialog.Builder(mContext).setTitle("软件版本更新")
				.setMessage(msgContent)
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog();
					}
				})
				.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Dismisses the offer and hands control back to the host screen; mContext
						// must be a testNet or the cast that follows throws.
						dialog.dismiss();
						((testNet) mContext).getintentandroidLawyer();
					}
				}).create().show();
	}

	private void showDownloadDialog() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.progress);
		downloadDialog = new AlertDialog.Builder(mContext).setTitle("软件版本更新")
				.setView(v)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						interceptFlag = true;
					}
				}).create();
		downloadDialog.show();
		// The thread starts only after mProgress and downloadDialog are set, because the messages
		// it sends use both.
		new Thread(downApkRunnable).start();
	}

	private Runnable downApkRunnable = new Runnable() {
		public void run() {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				new File(directory).mkdirs();
				// The path is a plain concatenation, so directory must end with a separator.
				FileOutputStream fos = new FileOutputStream(directory + apkName);
				int count = 0;
				byte buf[] = new byte[1024];
				int numread;
				while (!interceptFlag && (numread = is.read(buf)) > 0) {
					count += numread;
					// Percent done; for example, 512 of 2048 bytes gives 25.
					progress = (int) (((float) count / length) * 100);
					fos.write(buf, 0, numread);
					mHandler.sendEmptyMessage(DOWN_UPDATE);
				}
				fos.close();
				is.close();
				// After a cancel the partial file stays on disk, but no install is triggered.
				if (!interceptFlag) {
					mHandler.sendEmptyMessage(DOWN_OVER);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	/** 交给系统安装下载的apk */
	private void installApk() {
		File apkfile = new File(directory + apkName);
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
		mContext.startActivity(i);
	}
}
