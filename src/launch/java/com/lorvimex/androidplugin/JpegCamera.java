package com.lorvimex.androidplugin;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the device's camera on the Robolectric host, whose own camera hands back an empty
 * picture: this one's picture is a real JPEG of the picture size the camera reports. Needs
 * GraphicsMode NATIVE.
 */
@Implements(Camera.class)
public class JpegCamera extends ShadowCamera {
	@RealObject
	private Camera camera;

	@Implementation
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
			Camera.PictureCallback jpeg) {
		// The picture size follows the camera's parameters, so a caller that sets a picture size
		// gets a JPEG of that size.
		Camera.Size size = camera.getParameters().getPictureSize();
		Bitmap picture = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
		// One flat colour, so the JPEG is small and the same on every run.
		picture.eraseColor(Color.rgb(200, 120, 40));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		// The callbacks run in order: shutter, then raw with no data, then jpeg with the bytes.
		shutter.onShutter();
		raw.onPictureTaken(null, camera);
		jpeg.onPictureTaken(out.toByteArray(), camera);
	}
}
