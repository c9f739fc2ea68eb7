/*
 * Plays recordings from a file path or URL one at a time, keeping the single MediaPlayer and the
 * ID of the view that started it in static fields that every method reads under the class lock.
 * playRecord releases any current player before preparing a new one asynchronously, and the
 * caller's prepared listener must call start(). Pause, resume and isPlayingRecord act only when
 * the given view ID matches the one playing, while getRecordDuring uses its own short-lived
 * player.
 */
package com.galnebex.client.util;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.File;
import java.io.IOException;

/**
 * @Des: 功能： 录音播放（同一时间只播放一个录音, 以点击的控件ID区分）
 */
public class MediaUtil {

	private static final String TAG = "MediaUtil";

	/** 当前的播放器 */
	private static MediaPlayer mediaPlayer;

	/** 当前播放的录音对应的控件ID */
	private static int playingViewId = -1;

	private MediaUtil() {
	}

	/**
	 * 播放录音(本地文件路径或网络地址), 先停止正在播放的录音.
	 * 准备好后回调preparedListener, 由它调用start()开始播放
	 * @param viewId 点击播放的控件ID
	 */
	public static synchronized void playRecord(String recordFileUrl, int viewId,
			MediaPlayer.OnPreparedListener preparedListener,
			MediaPlayer.OnCompletionListener completionListener) throws IOException {
		// Releasing first means a tap on another item stops the earlier recording and the static
		// fields never point at a stale player.
		releaseMediaPlayer();
		MediaPlayer player = new MediaPlayer();
		try {
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setDataSource(recordFileUrl);
		} catch (IllegalArgumentException | IllegalStateException e) {
			player.release();
			throw new IOException("无法播放录音: " + recordFileUrl, e);
		} catch (IOException e) {
			player.release();
			throw e;
		}
		player.setOnPreparedListener(preparedListener);
		player.setOnCompletionListener(completionListener);
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// 返回false, 随后回调completionListener, 界面停止播放动画
				DDLog.e(TAG, "onError: what=" + what + ", extra=" + extra);
				return false;
			}
		});
		mediaPlayer = player;
		playingViewId = viewId;
		player.prepareAsync();
	}

	/**
	 * 该控件的录音是否正在播放
	 */
	public static synchronized boolean isPlayingRecord(int viewId) {
		try {
			return mediaPlayer != null && playingViewId == viewId && mediaPlayer.isPlaying();
		} catch (IllegalStateException e) {
			return false;
		}
	}

	/**
	 * 暂停该控件正在播放的录音
	 */
	public static synchronized void pauseMediaPlayer(int viewId) {
		if (isPlayingRecord(viewId)) {
			mediaPlayer.pause();
		}
	}

	/**
	 * 继续播放该控件暂停的录音
	 */
	public static synchronized void resumeMediaPlayer(int viewId) {
		if (mediaPlayer != null && playingViewId == viewId) {
			try {
				mediaPlayer.start();
			} catch (IllegalStateException e) {
				DDLog.e(TAG, "resumeMediaPlayer", e);
			}
		}
	}

	/**
	 * 停止播放并释放播放器
	 */
	public static synchronized void releaseMediaPlayer() {
		if (mediaPlayer != null) {
			try {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
			} catch (IllegalStateException e) {
				DDLog.e(TAG, "releaseMediaPlayer", e);
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
		playingViewId = -1;
	}

	/**
	 * 录音文件的时长
	 * @return 秒数
	 */
	public static int getRecordDuring(File recordFile) throws IOException {
		MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(recordFile.getAbsolutePath());
			player.prepare();
			// getDuration is in milliseconds and integer division truncates, e.g. 2999 ms gives 2
			// seconds.
			return player.getDuration() / 1000;
		} catch (IllegalArgumentException | IllegalStateException e) {
			throw new IOException("无法读取录音时长: " + recordFile, e);
		} finally {
			player.release();
		}
	}
}
