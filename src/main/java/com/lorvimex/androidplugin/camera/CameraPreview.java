package com.lorvimex.androidplugin.camera;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The surface that shows the camera's preview; camera is the one the screen takes pictures
 * through.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	public Camera camera;

	public CameraPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Registers itself so the surface callbacks below can start the preview again.
		getHolder().addCallback(this);
	}

	/**
	 * The camera must be set before startPreview runs, because startPreview returns early while
	 * camera is null.
	 */
	public void init(Camera camera, Activity activity) {
		this.camera = camera;
		// Back and front cameras are mounted so that both ask the same turn of the display.
		camera.setDisplayOrientation(CameraHelper.getRoatationAngle(activity, 0));
		startPreview();
	}

	public void startPreview() {
		// Stays null until init runs, so surface callbacks that come earlier do nothing.
		if (camera == null) {
			return;
		}
		try {
			camera.setPreviewDisplay(getHolder());
			camera.startPreview();
		} catch (Exception e) {
			// the surface may not exist yet; surfaceCreated starts the preview then
			Log.d("CameraPreview", "startPreview failed " + e);
		}
	}

	public void stopPreview() {
		if (camera == null) {
			return;
		}
		try {
			camera.stopPreview();
		} catch (Exception e) {
			Log.d("CameraPreview", "stopPreview failed " + e);
		}
	}

	/**
	 * Only the preview stops here; the camera is kept for resume.
	 */
	public void pause() {
		stopPreview();
	}

	public void resume() {
		startPreview();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// The preview is stopped and then restarted, so it is attached again to the changed
		// surface.
		stopPreview();
		startPreview();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
