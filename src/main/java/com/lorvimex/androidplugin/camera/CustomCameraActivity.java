/*
 * Runs a full-screen capture screen. It opens one camera, preferring the facing the caller asked
 * for, and hands it to the preview view from the layout. On each capture press it rotates or
 * scales the JPEG, writes it to a file and adds the file's path to the list returned as the
 * activity result. Pause, stop, destroy and configuration change release the camera, and resume
 * reopens it when the field is null. The layout and view ids are looked up by name at runtime, so
 * the host package must supply cameralayout, captureButton, closeButton and camera_preview.
 */
package com.lorvimex.androidplugin.camera;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.lorvimex.androidplugin.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

public class CustomCameraActivity extends Activity{
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;

	/**
	 * Paths of images saved so far. Every entry after the first carries a leading comma, so plain
	 * concatenation yields a comma-separated list. The list survives recreation through the saved
	 * instance state.
	 */
	private ArrayList<String> paths = new ArrayList<String>();

	private Camera camera;
	private CameraPreview cameraPreview;
	private Button buttonClick;
	private Button buttonClose;
	private Utils utils;
	private String folderName ="AUP_Images"; //Name of the folder to store image 
	private String imageFileName = "AUP"; //prefix image file name, will have string followed up
	/**
	 * Chooses which facing getCameraInstance searches for and which rotation jpegCallback applies.
	 * It is set from the optional useBackCamera extra.
	 */
	private boolean useBackCamera = true;

	/**
	 * Static reference set to the most recently created instance in onCreate. It is read only by
	 * the landscape front-camera branch of jpegCallback.
	 */
	private static Activity activity;

	static final String IMAGE_PATHS = "imagePaths";
    public int currentApiVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = this;
		utils = new Utils(this);

		currentApiVersion = Build.VERSION.SDK_INT;

		// Each extra is optional, and a missing or null string extra keeps the field's default.
		Intent intent = getIntent();
		if(intent != null){
			if(intent.hasExtra("folderName")){
				String setFolderName = intent.getStringExtra("folderName"); 
				if(setFolderName !=null){
					folderName = setFolderName;
				}
			}

			if(intent.hasExtra("imageFileName")){
				String setimageFileName = intent.getStringExtra("imageFileName"); 
				if(setimageFileName !=null){
					imageFileName = setimageFileName;
				}
			}

			if(intent.hasExtra("useBackCamera")){
				useBackCamera = intent.getBooleanExtra("useBackCamera", true);
			}
		}

		Resources res = getResources();
		int cameralayout = res.getIdentifier("cameralayout","layout", getPackageName());

		if(currentApiVersion<Build.VERSION_CODES.KITKAT){
			utils.fullScreenMode();
		} 

		setContentView(cameralayout);

		if(currentApiVersion>=Build.VERSION_CODES.KITKAT){
			utils.immerseMode(200);
		}

		// The camera is opened and the preview bound before the buttons are wired, so a click
		// finds cameraPreview set whenever a camera opened.
		getCamera();

		int buttonClickRes = res.getIdentifier("captureButton","id", getPackageName());
		buttonClick = findViewById(buttonClickRes);

		if (buttonClick != null) {
			buttonClick.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(cameraPreview != null){
						// Capture uses the camera held by the preview view. The callbacks run in
						// the order shutter, raw, JPEG, and only the JPEG one saves a file.
						cameraPreview.camera.takePicture(shutterCallback, rawCallback, jpegCallback);  
					}else{
						Log.d("CameraFragmentActivity","cameraPreview is null");
					}
				}
			});  
		}else{
			Log.d("CameraFragmentActivity","buttonClick is null");
		}

		int buttonCloseRes = res.getIdentifier("closeButton","id", getPackageName());
		buttonClose = findViewById(buttonCloseRes);
		if (buttonClose != null) {
			buttonClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Finishing without any capture leaves the result unset, so the caller gets
					// RESULT_CANCELED. After a capture the result is already RESULT_OK.
					finish();
				}
			});  
		}else{
			Log.d("CameraFragmentActivity","buttonClose is null");
		}
	}

	public boolean cameraAvailable(Camera camera){
		return camera != null;
	}

	/**
	 * Returns the first camera of the requested facing that opens, else the default camera from
	 * Camera.open(), else null. Open failures, for example a camera held by another app, are
	 * logged and swallowed.
	 */
	public Camera getCameraInstance(){
		Camera c = null;
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.GINGERBREAD){
	        Camera.CameraInfo info = new Camera.CameraInfo(); 
	        // The loop stops at the first matching camera that opens, so no other one is held.
	        for (int i=0; c == null && i < Camera.getNumberOfCameras(); i++) {
	            Camera.getCameraInfo(i, info);
	            if(!useBackCamera){
	                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
	                	try {
	    					c = Camera.open(i);
	    					Log.d("CameraFragmentActivity", "getCamera CAMERA_FACING_FRONT and open");
	    				} catch (Exception e) {
	    					Log.d("CameraFragmentActivity, getCamera CAMERA_FACING_FRONT failed",e.toString());
	    				}
	                }
	            }else{
	                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
	                	try {
	    					c = Camera.open(i);
	    					Log.d("CameraFragmentActivity", "getCamera CAMERA_FACING_BACK and open");
	    				} catch (Exception e) {
	    					Log.d("CameraFragmentActivity, getCamera CAMERA_FACING_BACK failed",e.toString());
	    				}
	                }
	            }
	        }
	    }
		
		// fall back to the default camera if none of the requested facing was opened
		if(c==null){
			try {
				c = Camera.open(); 
				Log.d("CameraFragmentActivity", "getCamera and open");
			} catch (Exception e) {
				Log.d("CameraFragmentActivity, getCamera failed",e.toString());
			}
		}
		return c; // attempt to get a Camera instance
	}

	private void initCameraPreview(){
		Log.d("CameraFragmentActivity", "init camera");
		Resources res = getResources();
		int cameraPreviewFrame = res.getIdentifier("camera_preview","id", getPackageName());
		cameraPreview = findViewById(cameraPreviewFrame);
		// Precondition: the layout holds a camera_preview view and camera is open. getCamera calls
		// this only after that check.
		cameraPreview.init(camera, this);
	}

	/**
	 * CameraHelper builds the target file from folderName and imageFileName and writes the bytes
	 * to it. The file's absolute path is what goes into paths.
	 */
	private String savePictureToFileSystem(byte[] data) {
		File file = CameraHelper.getOutputMediaFile(folderName, imageFileName);
		CameraHelper.saveToFile(data, file);
		return file.getAbsolutePath();
	}

	private void getCamera() {
		// get the Camera instance		
		camera = getCameraInstance();

		// check if the camera instance is available
		if (cameraAvailable(camera)) {
			initCameraPreview();
		} else {
			Log.d("CameraFragmentActivity", "camera is in used");
		}
	}

	/**
	 * Nulling the field lets resumeCamera know to reopen and makes a second call, as in onStop
	 * then onDestroy, do nothing.
	 */
	private void releaseCamera(){
		if (camera != null){
			camera.release();        // release the camera for other applications
			camera = null;
		}
	}

	private void pauseCamera(){
		if(cameraPreview!=null){
			cameraPreview.pause();
		}
	}

	/**
	 * Reopens only after a release, and getCamera rebinds the preview to the new instance before
	 * resume is forwarded to it.
	 */
	private void resumeCamera(){
		if(camera==null){
			getCamera();
		}
		if(cameraPreview!=null){
			cameraPreview.resume();
		}
	}

	private void showToast(String message) {
		Toast.makeText(this, "[CameraFragmentActivity] " + message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onPause() {
		super.onPause();
		pauseCamera();
        releaseCamera();
	}

	@Override
	public void onResume() {
		super.onResume();
		resumeCamera();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		pauseCamera();
        releaseCamera();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// When this callback runs the activity is not recreated, so the camera is cycled in place:
		// pause the preview, release the camera, then reopen and rebind.
		pauseCamera();
		releaseCamera();
		resumeCamera();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onStop() {
		super.onStop();
		pauseCamera();
		releaseCamera();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Saving the list lets a recreated instance keep appending after the earlier entries.
		savedInstanceState.putStringArrayList(IMAGE_PATHS, paths);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			paths = savedInstanceState.getStringArrayList(IMAGE_PATHS);
		}
	}

	Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
		@Override
		public void onShutter() {
			Log.d("CameraFragmentActivity", "shutterCallback");
		}
	};

	Camera.PictureCallback rawCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			Log.d("CameraFragmentActivity", "rawCallback");
		}
	};

	/**
	 * Decodes the JPEG and fixes its orientation by camera facing and screen orientation. It then
	 * re-encodes at quality 100, saves the file and updates the result. The preview is restarted
	 * because the camera stops previewing after takePicture.
	 */
	Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			Bitmap bm = null;
			if (data != null) {
				int screenWidth = getResources().getDisplayMetrics().widthPixels;
				Log.d("CameraFragmentActivity", "screenWidth " + screenWidth);
				int screenHeight = getResources().getDisplayMetrics().heightPixels;
				Log.d("CameraFragmentActivity", "screenHeight " + screenHeight);
				bm = BitmapFactory.decodeByteArray(data, 0, data.length);
				if(!useBackCamera){
					if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
						Matrix mtx = new Matrix();
						// For a portrait front camera the full picture size from the camera
						// parameters is rotated 270 degrees, so a 1280x720 capture becomes
						// 720x1280.
						mtx.postRotate(270);
						bm = Bitmap.createBitmap(bm, 0, 0, camera.getParameters().getPictureSize().width, camera.getParameters().getPictureSize().height, mtx, true);
					}else{
						// For a landscape front camera, 180 is added to CameraHelper's angle
						// before rotating, so an angle of 90 becomes 270.
						int angleToRotate = CameraHelper.getRoatationAngle(activity, Camera.CameraInfo.CAMERA_FACING_FRONT);
						angleToRotate += 180; 
						bm = CameraHelper.rotate(bm, angleToRotate);
					}
				}else{
					if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
						Matrix mtx = new Matrix();
						// A portrait back camera turns 90 degrees, the opposite direction to the
						// front camera's 270.
						mtx.postRotate(90);
						bm = Bitmap.createBitmap(bm, 0, 0, camera.getParameters().getPictureSize().width, camera.getParameters().getPictureSize().height, mtx, true);
					}else{
						// A landscape back camera is not rotated but scaled to the screen's pixel
						// size, for example 1920x1080. The aspect ratio changes when the picture's
						// ratio differs.
						bm = Bitmap.createScaledBitmap(bm, screenWidth, screenHeight, true);
					}
				}
			}

			if (bm != null) {
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				bm.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				byte[] byteArray = stream.toByteArray();

				Log.d("CameraFragmentActivity", "Picture taken");
				String path = savePictureToFileSystem(byteArray);

				// The first path is stored bare and later ones with a leading comma. Saving a.jpg
				// then b.jpg gives ["/x/a.jpg", ",/x/b.jpg"].
				if (paths.size() == 0) {
					paths.add(path);
				} else {
					paths.add("," + path);
				}

				// The result is set again after each capture with the whole list, so the caller
				// receives every path taken before the activity finishes.
				getIntent().putStringArrayListExtra("paths", paths);
				setResult(RESULT_OK, getIntent());
				cameraPreview.stopPreview();
				cameraPreview.startPreview();
			}
		}
	};
}
