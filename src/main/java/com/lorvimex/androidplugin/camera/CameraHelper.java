package com.lorvimex.androidplugin.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Environment;
import android.util.Log;
import android.view.Surface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CameraHelper {
	/**
	 * A JPEG file under folderName on external storage that does not exist yet, named
	 * imageFileName_yyyyMMdd_HHmmss.jpg, with a counter added for shots in the same second.
	 */
	public static File getOutputMediaFile(String folderName, String imageFileName) {
		// The folder sits directly under external storage, and mkdirs also creates any missing
		// parents of a nested folderName.
		File folder = new File(Environment.getExternalStorageDirectory(), folderName);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		// Locale.US keeps the stamp in ASCII digits whatever language the device uses.
		String name = imageFileName + "_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
		File file = new File(folder, name + ".jpg");
		// Each name already taken raises the counter: the second shot in one second gets _1 before
		// .jpg, and the third gets _2.
		for (int i = 1; file.exists(); i++) {
			file = new File(folder, name + "_" + i + ".jpg");
		}
		return file;
	}

	/**
	 * A failure is only logged, so the caller gets no sign that the file was not written.
	 */
	public static void saveToFile(byte[] data, File file) {
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write(data);
			out.close();
		} catch (IOException e) {
			Log.d("CameraHelper", "saveToFile failed " + e);
		}
	}

	/**
	 * The clockwise turn, in degrees, that shows the camera's picture upright on the display as it
	 * is now rotated; a front camera's picture is mirrored, so its turn goes the other way.
	 */
	public static int getRoatationAngle(Activity activity, int cameraId) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		// Stays 0 for ROTATION_0.
		int degrees = 0;
		switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		}
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			// Example: a front camera mounted at 270 with the display at ROTATION_0 gives (360 -
			// 270) % 360 = 90. The outer % 360 turns 360 into 0 when the sum is a multiple of 360.
			return (360 - (info.orientation + degrees) % 360) % 360;
		}
		// Adding 360 keeps the value non-negative, because Java's % keeps the sign of the
		// dividend. Example: mounted at 90 with the display at ROTATION_270 gives (90 - 270 + 360)
		// % 360 = 180.
		return (info.orientation - degrees + 360) % 360;
	}

	public static Bitmap rotate(Bitmap bitmap, int degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// A turn of 90 or 270 swaps width and height, so 40x30 comes back as 30x40. The true
		// argument asks for filtering while scaling and turning.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
