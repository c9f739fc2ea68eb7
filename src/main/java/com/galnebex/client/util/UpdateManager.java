/*
 * Checks the server for a newer Android build and, when its version code beats the installed one
 * and a download address is given, offers an update dialog. Accepting downloads the APK with
 * AsyncHttpClient into the download folder or the cache, showing percent progress in an
 * UpdateDialog whose right button cancels while downloading and reinstalls once done. Installation
 * uses a FileProvider URI from Android 7.0 on and falls back to the browser when the installer
 * can't be opened.
 */
package com.galnebex.client.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.base.app.http.util.IRequestCallback;
import com.base.app.http.util.ResponseData;
import com.galnebex.client.bean.gson.DDQueryLatestVersion;
import com.galnebex.client.bean.gson.DDQueryLatestVersionData;
import com.galnebex.client.dialog.DialogBtnClickListener;
import com.galnebex.client.dialog.DialogRemind;
import com.galnebex.client.dialog.UpdateDialog;
import com.galnebex.client.http.DDHttpUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;

import java.io.File;

import cz.msebera.android.httpclient.Header;

/**
 * @Des: 功能： 版本更新
 * 向服务器查询最新版本, 比当前版本(versionCode)新时提示更新; 确认后下载安装包并显示下载进度(UpdateDialog), 下载完成后安装
 */
public class UpdateManager {

	private static final String TAG = "UpdateManager";

	/** 查询最新版本的接口 */
	private static final String API_QUERY_LATEST_VERSION = "query_latest_version.php";

	private static final String APK_NAME = "update.apk";

	private final Activity mActivity;

	/**
	 * Kept so the dialog button can cancel the running download; replaced on each download call.
	 */
	private RequestHandle mDownloadHandle;

	public UpdateManager(Activity activity) {
		mActivity = activity;
	}

	/**
	 * 查询最新版本, 有新版本时提示更新
	 */
	public void requestUpdate() {
		DDHttpUtils.postHttp(API_QUERY_LATEST_VERSION, null, 0, false, new IRequestCallback() {
			@Override
			public void callback(ResponseData responseData, int mFlag) {
				// The response can arrive after the activity has started finishing, so it is
				// dropped and no dialog is shown on that activity.
				if (mActivity.isFinishing()) {
					DDLog.i(TAG, "activity isFinishing");
					return;
				}
				if (responseData.isErrorCaught()) {
					DDLog.e(TAG, "查询最新版本失败: " + responseData.getErrorMessage());
					return;
				}
				handleData(responseData.getResult());
			}
		});
	}

	private void handleData(String result) {
		DDQueryLatestVersion version;
		try {
			version = new Gson().fromJson(result, DDQueryLatestVersion.class);
		} catch (JsonSyntaxException e) {
			DDLog.e(TAG, "查询最新版本: 数据格式不对", e);
			return;
		}
		// A code of 0 or missing data is treated as the server reporting failure; its message is
		// only logged.
		if (version == null || version.getCode() == 0 || version.getData() == null) {
			DDLog.i(TAG, "查询最新版本失败: " + (version == null ? "" : version.getMsg()));
			return;
		}
		DDQueryLatestVersionData data = version.getData();
		int currentCode = getVersionCode(mActivity);
		DDLog.i(TAG, "当前版本: " + currentCode + ", 最新版本: " + data.getLatest_code_android());
		// Both checks must pass: installed 12 and latest 13 with an empty download address shows
		// nothing. If getVersionCode fell back to 0, any positive latest code counts as newer.
		if (data.getLatest_code_android() > currentCode && !DDStringUtils.isNull(data.getDownload_url_android())) {
			showUpdateRemind(data);
		}
	}

	/**
	 * 当前应用的versionCode
	 */
	private static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			DDLog.e(TAG, "getVersionCode", e);
			return 0;
		}
	}

	/**
	 * 提示有新版本
	 */
	private void showUpdateRemind(final DDQueryLatestVersionData data) {
		StringBuilder title = new StringBuilder("发现新版本");
		if (!DDStringUtils.isNull(data.getLatest_version_android())) {
			title.append(' ').append(data.getLatest_version_android());
		}
		if (!DDStringUtils.isNull(data.getSize_android())) {
			title.append("（").append(data.getSize_android()).append("）");
		}
		if (!DDStringUtils.isNull(data.getUpdate_content_android())) {
			title.append('\n').append(data.getUpdate_content_android());
		}
		DialogRemind remind = new DialogRemind(mActivity, new DialogBtnClickListener() {
			@Override
			public void leftOnClick(View view) {
			}

			@Override
			public void rightOnClick(View view) {
				download(data.getDownload_url_android());
			}
		});
		remind.setTitle(title.toString());
		remind.setLeftBtnText("以后再说");
		remind.setRightBtnText("立即更新");
		remind.show();
	}

	/**
	 * 下载安装包, 显示下载进度.
	 * 下载中点按钮停止下载; 下载完成后打开安装, 按钮改为“安装”可再次打开; 失败时按钮改为“关闭”
	 */
	private void download(final String url) {
		// Removes a leftover APK from an earlier attempt before the new download writes to the
		// same path.
		File apkFile = getApkFile();
		if (apkFile.exists()) {
			apkFile.delete();
		}
		// A one-element array lets the anonymous button listener and the download callbacks share
		// the finished file; it stays null until onSuccess sets it.
		final File[] downloaded = new File[1];
		final UpdateDialog updateDialog = new UpdateDialog(mActivity, new DialogBtnClickListener() {
			@Override
			public void leftOnClick(View view) {
			}

			@Override
			public void rightOnClick(View view) {
				// Once the file exists the button reinstalls it; before that it cancels the
				// request through mDownloadHandle.
				if (downloaded[0] != null) {
					install(downloaded[0], url);
				} else if (mDownloadHandle != null) {
					mDownloadHandle.cancel(true);
				}
			}
		});
		updateDialog.getProgressBar().setMax(100);
		updateDialog.getProgressBar().setProgress(0);
		updateDialog.show();

		AsyncHttpClient client = new AsyncHttpClient();
		mDownloadHandle = client.get(url, new FileAsyncHttpResponseHandler(apkFile) {
			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				// totalSize is not positive when no length is known, so progress is skipped
				// instead of dividing by zero; otherwise 512000 of 2048000 bytes gives 25.
				if (totalSize > 0) {
					int progress = (int) (bytesWritten * 100 / totalSize);
					updateDialog.getProgressBar().setProgress(progress);
					updateDialog.getTv_progress().setText(progress + "%");
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				downloaded[0] = file;
				updateDialog.getProgressBar().setProgress(100);
				updateDialog.getTv_progress().setText("100%");
				updateDialog.setTitle("下载完成");
				updateDialog.setBtnRightText("安装");
				// Installation starts at once, and the button text change lets the user open the
				// installer again if it was dismissed.
				install(file, url);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
				DDLog.e(TAG, "下载安装包失败", throwable);
				updateDialog.setTitle("下载失败, 请稍后重试");
				updateDialog.setBtnRightText("关闭");
			}
		});
	}

	/**
	 * 安装包的保存位置: 下载目录, 没有时用缓存目录
	 */
	private File getApkFile() {
		// Falls back to the cache folder when no download folder is returned or it can't be
		// created.
		String dir = BaseFileUtil.getDownloadDir(mActivity);
		File folder = dir == null ? mActivity.getCacheDir() : new File(dir);
		if (!folder.exists() && !folder.mkdirs()) {
			folder = mActivity.getCacheDir();
		}
		return new File(folder, APK_NAME);
	}

	/**
	 * 安装下载好的安装包; 无法打开时交给浏览器下载
	 */
	private void install(File apkFile, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			Uri uri;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				// From Android 7.0 a file URI can't be handed to another app, so a content URI
				// from the FileProvider with this authority is used together with a read grant;
				// the authority must match the app's registered provider.
				uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", apkFile);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			} else {
				uri = Uri.fromFile(apkFile);
			}
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			mActivity.startActivity(intent);
		} catch (IllegalArgumentException | ActivityNotFoundException e) {
			DDLog.e(TAG, "install", e);
			openInBrowser(url);
		}
	}

	private void openInBrowser(String url) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mActivity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			DDLog.e(TAG, "openInBrowser", e);
			DDUtils.showToast(mActivity, "无法安装新版本");
		}
	}
}
