package com.lorvimex.androidplugin.videoplayer;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.VideoView;

/**
 * Plays a raw resource in a VideoView laid over the activity, and keeps its place across a saved
 * instance state.
 */
public class VideoPlayerController {
	private static final String VIDEO_NAME = "videoName";
	private static final String VIDEO_POSITION = "videoPosition";
	private Activity activity;
	private VideoView videoView;
	private String videoName;

	public VideoPlayerController(Activity activity) {
		this.activity = activity;
	}

	public void startVideoPlayerIntent(String name) {
		playVideo(name, 0);
	}

	private void playVideo(String name, int position) {
		// getIdentifier returns 0 when there is no raw resource with that name.
		int videoId = activity.getResources().getIdentifier(name, "raw", activity.getPackageName());
		// One VideoView is created and laid over the activity on the first play, then reused for
		// every later video.
		if (videoView == null) {
			videoView = new VideoView(activity);
			activity.addContentView(videoView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		videoName = name;
		videoView.setVideoURI(Uri.parse("android.resource://" + activity.getPackageName() + "/" + videoId));
		// Seeks before start, so playback begins at the saved position in ms.
		videoView.seekTo(position);
		videoView.start();
		Log.d("VideoPlayerController", "play " + name + " from " + position);
	}

	/**
	 * Writes nothing when no video was started.
	 */
	public void pause(Bundle bundle) {
		if (videoView != null) {
			bundle.putString(VIDEO_NAME, videoName);
			bundle.putInt(VIDEO_POSITION, videoView.getCurrentPosition());
			videoView.pause();
		}
	}

	public void resume(Bundle bundle) {
		// Null when pause wrote nothing, and in that case nothing is replayed.
		String name = bundle.getString(VIDEO_NAME);
		if (name != null) {
			// A missing position reads as 0, which starts the video from the beginning.
			playVideo(name, bundle.getInt(VIDEO_POSITION));
		}
	}
}
