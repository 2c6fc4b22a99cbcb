/*
 * Reads the microphone on its own thread as 16-bit mono PCM at 8000 Hz. After each read it sends
 * the peak level as a 0 to 100 value in Message.arg1 to the given Handler, then sleeps 100 ms.
 * startRe sets the run flag and starts the thread. pause clears the flag, so the loop exits after
 * its current read or sleep, and finally stops and releases the recorder.
 */
package com.belvatix.utils.media;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.os.Process;

import com.belvatix.utils.lg.Lg;

/**
 * 麦克风录音线程：不断读取麦克风，把音量（0~100，本段采样的最大振幅占满幅的百分比）
 * 放在 Message.arg1 中发给 handler。startRe() 开始，pause() 停止并释放麦克风。
 */
public class RecordThread extends Thread {
	private static final int SAMPLE_RATE = 8000;
	/** 两次发送音量的间隔（毫秒） */
	private static final int INTERVAL = 100;

	private Handler mHandler;
	private volatile boolean isRun = false;

	public RecordThread(Handler handler) {
		mHandler = handler;
	}

	/**
	 * 是否有录音权限
	 */
	public boolean getPermission(Context context) {
		return context.checkPermission(Manifest.permission.RECORD_AUDIO, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * 开始录音
	 */
	public void startRe() {
		isRun = true;
		// Thread.start may be called only once, so a paused RecordThread cannot be restarted and a
		// new one is needed.
		start();
	}

	/**
	 * 停止录音，线程随之结束
	 */
	public void pause() {
		isRun = false;
	}

	@Override
	public void run() {
		int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		if (bufferSize <= 0) {
			// This fallback is used when the minimum-size query returns an error: 8000 / 10 * 2 =
			// 1600 bytes, a tenth of a second of 16-bit samples.
			bufferSize = SAMPLE_RATE / 10 * 2;
		}
		AudioRecord audioRecord;
		try {
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		} catch (Exception e) {
			Lg.e(e.toString());
			return;
		}
		if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
			Lg.e("RecordThread: AudioRecord 初始化失败");
			audioRecord.release();
			return;
		}
		short[] buffer = new short[bufferSize / 2];
		try {
			audioRecord.startRecording();
			while (isRun && !isInterrupted()) {
				int r = audioRecord.read(buffer, 0, buffer.length);
				if (r > 0) {
					int max = 0;
					for (int i = 0; i < r; i++) {
						int v = Math.abs((int) buffer[i]);
						if (v > max) {
							max = v;
						}
					}
					// The level is the peak relative to full scale: a peak of 16384 gives 50, and
					// 32768 (the absolute value of the lowest sample) gives 100.
					int volume = max * 100 / 32768;
					// The flag is checked again so that no level is posted after pause() was
					// called while read was blocking.
					if (isRun && mHandler != null) {
						Message msg = mHandler.obtainMessage();
						msg.arg1 = volume;
						mHandler.sendMessage(msg);
					}
				}
				try {
					Thread.sleep(INTERVAL);
				} catch (InterruptedException e) {
					break;
				}
			}
		} catch (Exception e) {
			Lg.e(e.toString());
		} finally {
			try {
				audioRecord.stop();
			} catch (Exception e) {
				Lg.e(e.toString());
			}
			audioRecord.release();
		}
	}
}
