package com.lorvimex.androidplugin.camera;

public interface ICustomCameraCallback {
	/**
	 * paths holds the saved files' paths joined by commas. Closing the screen with no shot calls
	 * CaptureImageCancel instead.
	 */
	void CaptureImageComplete(String paths);

	void CaptureImageCancel();

	void CaptureImageFail();
}
