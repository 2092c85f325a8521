package com.lorvimex.androidplugin.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Environment;
import android.view.Surface;

import com.lorvimex.androidplugin.JpegCamera;
import com.lorvimex.androidplugin.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.nio.file.Files;

/**
 * Native graphics gives decoded and rotated bitmaps their real sizes to compare.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = JpegCamera.class)
public class CustomCameraTest {
	private String result;
	private int width;
	private int height;

	@Before
	public void addCameras() {
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
		addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
		// The picture size the saved JPEGs start from; Camera.open() opens the first back camera,
		// id 0.
		Camera.Size size = Camera.open().getParameters().getPictureSize();
		width = size.width;
		height = size.height;
	}

	private static void addCamera(int id, int facing, int orientation) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		info.orientation = orientation;
		ShadowCamera.addCameraInfo(id, info);
	}

	/** Opens the capture screen as a caller does, takes the shots, closes it and hands back its result. */
	private void capture(boolean useBackCamera, int shots) {
		// The capture controller is looked up by the tag MainActivity gives it.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		CustomCameraController controller = (CustomCameraController) activity.getFragmentManager()
				.findFragmentByTag("customCameraController");
		controller.folderName = "Shots";
		controller.imageFileName = "shot";
		controller.useBackCamera = useBackCamera;
		controller.setCameraCallbackListener(new ICustomCameraCallback() {
			public void CaptureImageComplete(String paths) {
				result = paths;
			}

			public void CaptureImageCancel() {
				result = "cancel";
			}

			public void CaptureImageFail() {
				result = "fail";
			}
		});
		controller.OpenCamera();
		// OpenCamera starts the capture screen for a result, and the screen is built from that
		// same intent.
		Intent request = shadowOf((Activity) activity).getNextStartedActivityForResult().intent;
		ActivityController<CustomCameraActivity> screen = Robolectric.buildActivity(CustomCameraActivity.class, request)
				.setup();
		CustomCameraActivity camera = screen.get();
		for (int i = 0; i < shots; i++) {
			camera.findViewById(camera.getResources().getIdentifier("captureButton", "id", camera.getPackageName()))
					.performClick();
		}
		camera.findViewById(camera.getResources().getIdentifier("closeButton", "id", camera.getPackageName()))
				.performClick();
		assertTrue(camera.isFinishing());
		// The result is handed back by hand, so the callback fires as it would for a real caller.
		shadowOf((Activity) activity).receiveResult(request, shadowOf(camera).getResultCode(),
				shadowOf(camera).getResultIntent());
		// Ends the screen's lifecycle, so a second capture in the same test opens a new one.
		screen.pause().stop().destroy();
	}

	private static Bitmap saved(String path) throws Exception {
		File file = new File(path);
		// The file lies directly in Shots under external storage.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "Shots"), file.getParentFile());
		assertTrue(file.getName().startsWith("shot") && file.getName().endsWith(".jpg"));
		byte[] jpeg = Files.readAllBytes(file.toPath());
		return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
	}

	@Test
	public void backCameraTwoShotsThenCloseGivesBothTurnedPictures() throws Exception {
		// a second back lens stays free: only the first one is opened
		addCamera(2, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
		capture(true, 2);
		// Only camera 0 was opened, never the extra back lens with id 2.
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		String[] paths = result.split(",");
		assertEquals(2, paths.length);
		// Two shots in the same second still get different names through the counter.
		assertNotEquals(paths[0], paths[1]);
		for (String path : paths) {
			Bitmap picture = saved(path);
			// Back mounted at 90 with the display at ROTATION_0 is turned (90 - 0 + 360) % 360 =
			// 90, which swaps width and height.
			assertEquals(height, picture.getWidth());
			assertEquals(width, picture.getHeight());
		}
	}

	@Test
	public void closeWithNoShotCancels() {
		capture(true, 0);
		assertEquals("cancel", result);
	}

	@Test
	public void frontCameraShotIsTurnedAndSaved() throws Exception {
		capture(false, 1);
		// A single shot gives a single path with no comma.
		Bitmap picture = saved(result);
		// Front mounted at 270 with the display at ROTATION_0 is turned (360 - 270) % 360 = 90, so
		// the sides swap here too.
		assertEquals(height, picture.getWidth());
		assertEquals(width, picture.getHeight());
	}

	@Test
	public void inLandscapeTheBackPictureFitsTheScreenAndTheFrontOneIsTurnedOver() throws Exception {
		RuntimeEnvironment.setQualifiers("+land");
		capture(true, 1);
		// The back camera is turned (90 - 90 + 360) % 360 = 0 here, and its size is compared with
		// the screen's.
		Bitmap back = saved(result);
		assertEquals(RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels, back.getWidth());
		assertEquals(RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().heightPixels, back.getHeight());
		// the display is turned 90 degrees, so the front picture is turned 0 + 180
		capture(false, 1);
		Bitmap front = saved(result);
		// A 180 turn keeps width and height, so the front picture keeps the camera's size.
		assertEquals(width, front.getWidth());
		assertEquals(height, front.getHeight());
	}

	@Test
	public void rotationAngleFollowsTheMountingAndTheDisplay() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		int[] rotations = { Surface.ROTATION_0, Surface.ROTATION_90, Surface.ROTATION_180, Surface.ROTATION_270 };
		int[] back = { 90, 0, 270, 180 };
		// The rows match because mountings of 90 and 270 mirror each other. At ROTATION_90 the
		// back gives (90 - 90 + 360) % 360 = 0 and the front gives (360 - 360 % 360) % 360 = 0.
		int[] front = { 90, 0, 270, 180 };
		for (int i = 0; i < rotations.length; i++) {
			shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(rotations[i]);
			assertEquals(back[i], CameraHelper.getRoatationAngle(activity, 0));
			assertEquals(front[i], CameraHelper.getRoatationAngle(activity, 1));
		}
		// Registering id 1 again replaces its info. At ROTATION_0 it then gives (360 - 90) % 360 =
		// 270.
		addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 90);
		shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_0);
		assertEquals(270, CameraHelper.getRoatationAngle(activity, 1));
	}

	@Test
	public void outputFilesAreNewOnesInTheFolderAndRotateTurnsTheBitmap() throws Exception {
		File first = CameraHelper.getOutputMediaFile("Shots", "shot");
		// A fresh path that does not exist yet.
		assertFalse(first.exists());
		CameraHelper.saveToFile(new byte[] { 1, 2, 3 }, first);
		assertEquals(3, first.length());
		// Asked again after the first file exists, it gives another name in the same folder.
		File second = CameraHelper.getOutputMediaFile("Shots", "shot");
		assertFalse(second.exists());
		assertEquals(first.getParentFile(), second.getParentFile());

		// Turning a 40x30 bitmap by 90 gives 30x40.
		Bitmap turned = CameraHelper.rotate(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), 90);
		assertEquals(30, turned.getWidth());
		assertEquals(40, turned.getHeight());
	}
}
