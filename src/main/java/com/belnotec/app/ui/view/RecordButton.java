/*
 * A press-to-talk button: the down event starts an AMR recording into a new file, and the up or
 * cancel event stops it. The file goes to the listener only when the finger lifts inside the
 * button after at least one second; otherwise the file is deleted. A non-null mRecorder marks a
 * recording in progress, which lets finishRecording skip presses where starting failed.
 */
package com.belnotec.app.ui.view;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;

/**
 * 按住说话的录音按钮：按下开始录音（AMR 格式），松开结束并回调文件路径和时长；
 * 不足 1 秒或手指移出按钮后松开则放弃这段录音
 */
public class RecordButton extends Button {
	private static final String TEXT_NORMAL = "按住 说话";
	private static final String TEXT_RECORDING = "松开 结束";
	private static final long MIN_TIME = 1000;

	public interface OnFinishedRecordListener {
		void onFinishedRecord(String audioPath, int time);

		void onStartRecord();
	}

	private String mSavePath;
	private OnFinishedRecordListener mListener;
	private MediaRecorder mRecorder;
	private String mFilePath;
	private long mStartTime;

	public RecordButton(Context context) {
		super(context);
		setText(TEXT_NORMAL);
	}

	public RecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText(TEXT_NORMAL);
	}

	/** 录音文件保存的目录 */
	public void setSavePath(String path) {
		mSavePath = path;
	}

	public void setOnFinishedRecordListener(OnFinishedRecordListener listener) {
		mListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startRecording();
			break;
		case MotionEvent.ACTION_UP:
			// Lifting the finger outside the button's bounds, like a cancel, counts as giving up
			// the recording.
			boolean inside = event.getX() >= 0 && event.getX() <= getWidth() && event.getY() >= 0
					&& event.getY() <= getHeight();
			finishRecording(inside);
			break;
		case MotionEvent.ACTION_CANCEL:
			finishRecording(false);
			break;
		}
		// super still gets the event for the normal button handling, but true is returned so the
		// later up event always arrives here.
		super.onTouchEvent(event);
		return true;
	}

	private void startRecording() {
		if (mListener != null) {
			mListener.onStartRecord();
		}
		// The file is named with the current time in milliseconds inside mSavePath.
		mFilePath = new File(mSavePath, System.currentTimeMillis() + ".amr").getPath();
		mRecorder = new MediaRecorder();
		try {
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(mFilePath);
			mRecorder.prepare();
			mRecorder.start();
		} catch (Exception e) {
			// 没有录音权限或麦克风被占用
			mRecorder.release();
			mRecorder = null;
			Toast.makeText(getContext(), "无法录音", Toast.LENGTH_SHORT).show();
			return;
		}
		// The timer and the text change come only after start() succeeds; a failed start leaves
		// mRecorder null, so finishRecording returns at once.
		mStartTime = System.currentTimeMillis();
		setText(TEXT_RECORDING);
	}

	/** 结束录音，send 为 false 或太短时删除文件 */
	private void finishRecording(boolean send) {
		if (mRecorder == null) {
			return;
		}
		setText(TEXT_NORMAL);
		long time = System.currentTimeMillis() - mStartTime;
		boolean recorded = true;
		try {
			mRecorder.stop();
		} catch (RuntimeException e) {
			// 刚开始就停止时没有录到数据
			recorded = false;
		}
		mRecorder.release();
		mRecorder = null;
		if (send && recorded && time >= MIN_TIME) {
			if (mListener != null) {
				// The length is given in whole seconds, truncated, so 2.7 s of recording reports
				// 2.
				mListener.onFinishedRecord(mFilePath, (int) (time / 1000));
			}
		} else {
			new File(mFilePath).delete();
			if (send) {
				// The too-short message appears only when the finger lifted inside; a cancelled or
				// dragged-out recording is dropped silently.
				Toast.makeText(getContext(), "录音时间太短", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
