/*
 * A host attaches this fragment to launch CustomCameraActivity with the folder, file-prefix and
 * facing settings held in its public fields. It turns the result into a complete, cancel or fail
 * call on the registered ICustomCameraCallback. Set the fields and the listener before calling
 * OpenCamera.
 */
package com.lorvimex.androidplugin.camera;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

public class CustomCameraController extends Fragment {
	private ICustomCameraCallback iCustomCameraCallback;
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
	public String folderName;
	public String imageFileName;
	public boolean useBackCamera = true;

	private Activity activity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getActivityInstance();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		getActivityInstance();
	}

	/**
	 * Caches the host activity the first time getActivity returns non-null. Callers retry it
	 * because getActivity is null before the fragment is attached.
	 */
	private void getActivityInstance(){
		if(activity == null){
			activity =getActivity();
		}
	}

	public void setCameraCallbackListener(ICustomCameraCallback iCustomCameraCallback){
		this.iCustomCameraCallback = iCustomCameraCallback;
	}

	/**
	 * Does nothing when no activity is attached. Since the fragment starts the activity, the
	 * result returns to this fragment's onActivityResult.
	 */
	public void OpenCamera(){
		getActivityInstance();
		if (activity != null) {
			Intent intent = new Intent(activity, CustomCameraActivity.class);
			intent.putExtra("folderName", folderName);
			intent.putExtra("imageFileName", imageFileName);
			intent.putExtra("useBackCamera", useBackCamera);
			startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		Log.d("CustomCameraController", "onActivityResult");
		getActivityInstance();
		try {
			if(requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE){
				if (resultCode == Activity.RESULT_OK) {
					ArrayList<String> paths = data.getStringArrayListExtra("paths");
					String pathCollection = "";
					Log.d("CustomCameraController", "RESULT_OK");
					// The entries already carry commas, so joining them gives "/x/a.jpg,/x/b.jpg".
					for(String path : paths) {
						pathCollection += path;
						Log.d("CustomCameraController", "check path " + path);
					}
					if(iCustomCameraCallback!=null){
						iCustomCameraCallback.CaptureImageComplete(pathCollection);
					}
				}else if(resultCode == Activity.RESULT_CANCELED){
					Log.d("CustomCameraController", "RESULT_CANCELED");
					if(iCustomCameraCallback!=null){
						iCustomCameraCallback.CaptureImageCancel();
					}
				}else{
					Log.d("CustomCameraController", "failed");
					if(iCustomCameraCallback!=null){
						iCustomCameraCallback.CaptureImageFail();
					}
				}
			}
		} catch(Exception e) {
			if(iCustomCameraCallback!=null){
				iCustomCameraCallback.CaptureImageFail();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
