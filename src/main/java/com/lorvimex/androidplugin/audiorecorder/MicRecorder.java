package com.lorvimex.androidplugin.audiorecorder;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

/**
 * Records the microphone into one .3gp file on external storage and plays that file back through
 * a SoundPool.
 */
public class MicRecorder {
	private static final String TAG = "MicRecorder";
	private Activity activity;
	private boolean isDebug;
	private String filePath;
	private MediaRecorder mediaRecorder;
	private SoundPool soundPool;
	private int soundId;
	private int streamId;

	public MicRecorder(Activity activity) {
		this.activity = activity;
	}

	/**
	 * folder is relative to external storage and ends with a slash, e.g. "androidplugin/audiomo/".
	 */
	public void initAudioRecorder(String folder, String fileName, boolean isDebug) {
		this.isDebug = isDebug;
		// Example: folder "androidplugin/audiomo/" and fileName "clip" give <external
		// storage>/androidplugin/audiomo/clip.3gp. Without the trailing slash, the folder and the
		// file name run together into one name.
		filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + folder
				+ fileName + ".3gp";
		Log.d(TAG, "initAudioRecorder " + filePath);
	}

	public void startAudioRecord() {
		// The folders are made first, so the output file can be created in them.
		new File(filePath).getParentFile().mkdirs();
		mediaRecorder = new MediaRecorder();
		// MediaRecorder needs source, then format, then encoder and file, all before prepare; out
		// of order it throws IllegalStateException.
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mediaRecorder.setOutputFile(filePath);
		try {
			mediaRecorder.prepare();
		} catch (IOException e) {
			Log.d(TAG, "prepare failed " + e);
			// The recorder is released and cleared on failure, so a later stopAudioRecord does
			// nothing.
			mediaRecorder.release();
			mediaRecorder = null;
			return;
		}
		mediaRecorder.start();
		showToastMessage("[MicRecorder] recording " + filePath);
	}

	public void stopAudioRecord() {
		// Does nothing when no recording was started or when prepare failed.
		if (mediaRecorder != null) {
			mediaRecorder.stop();
			mediaRecorder.release();
			mediaRecorder = null;
			showToastMessage("[MicRecorder] stop recording");
		}
	}

	@SuppressWarnings("deprecation")
	public void loadSoundPool() {
		if (soundPool == null) {
			// The pool holds one stream at most and is kept across loads.
			soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		}
		// Loading is asynchronous, and each call loads the file again under a new id. Only the
		// latest id is played.
		soundId = soundPool.load(filePath, 1);
		Log.d(TAG, "loadSoundPool " + soundId);
	}

	/**
	 * rate runs from 0.5 to 2, 1 being the recorded speed.
	 */
	public void playAudioRecord(float rate) {
		// Nothing plays until loadSoundPool has made the pool.
		if (soundPool != null) {
			// Full volume on both channels, priority 1, no loop (0).
			streamId = soundPool.play(soundId, 1, 1, 1, 0, rate);
			showToastMessage("[MicRecorder] play at rate " + rate);
		}
	}

	public void stopAudioRecordPlay() {
		if (soundPool != null) {
			// Stopping a stream that is not playing has no effect.
			soundPool.stop(streamId);
			showToastMessage("[MicRecorder] stop playing");
		}
	}

	public void releaseAudio() {
		// A second call finds both fields null and only logs.
		if (mediaRecorder != null) {
			mediaRecorder.release();
			mediaRecorder = null;
		}
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
		Log.d(TAG, "releaseAudio");
	}

	void showToastMessage(String text) {
		Log.d(TAG, text);
		// Every message is logged; a toast appears only in debug.
		if (isDebug) {
			Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
		}
	}
}
