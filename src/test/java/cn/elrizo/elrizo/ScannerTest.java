/*
 * Exercises the licence scanner from DRManager.recognize through its camera preview, the
 * photo-picking path, and a camera whose parameters fail. openScanner starts the scanner from a
 * host screen and opens its preview by calling surfaceCreated. The camera is then reached through
 * CameraManager by reflection, and frames are fed through Robolectric's camera shadow. The
 * engine's frame and picture counters are read before and after each step, since they persist
 * beyond one test. The scanner's controller is kept in a field so a test can drive it through
 * pause, stop and destroy.
 */
package cn.elrizo.elrizo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.SurfaceView;

import dalravex.drcard.CameraManager;
import dalravex.drcard.CaptureActivity;
import dalravex.drcard.DRManager;
import dalravex.engine.DataCallBack;
import dalravex.engine.EngineManager;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class ScannerTest extends ServerTestBase {

    private ActivityController<CaptureActivity> scanner;

    /** A host screen calls DRManager.recognize; the scanner it starts runs, and the system gives it its preview surface. */
    private CaptureActivity openScanner() {
        // the device's media player knows the scanner's beep: a 100 ms sound
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // recognize needs an activity to start the scanner from; the intent it starts is then
        // built into the scanner, so the scanner sees the same extras it would in the app.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DRManager.getInstance().recognize(new DataCallBack() {
            @Override
            public void onCameraDenied() {
                // Camera permission is expected here, so a denial fails the test at once.
                throw new AssertionError("camera denied");
            }

            @Override
            public void onCardDetected(boolean success) {
            }
        }, host);
        scanner = Robolectric.buildActivity(CaptureActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        CaptureActivity scan = scanner.get();
        SurfaceView preview = scan.findViewById(R.id.DRpreview_view);
        // Calling surfaceCreated by hand is what opens the camera preview that the tests then
        // check.
        scan.surfaceCreated(preview.getHolder());
        return scan;
    }

    private static Camera camera() {
        // CameraManager keeps its camera in a private field, so reflection is the only way the
        // test reaches it.
        return ReflectionHelpers.getField(CameraManager.get(), "camera");
    }

    /** The camera hands the frame to the one-shot callback, which it then drops. */
    private static void frame(Camera camera) {
        // The empty buffer is sized as a 320×240 YUV 4:2:0 frame: 320 * 240 * 3 / 2 = 115200
        // bytes.
        shadowOf(camera).invokePreviewCallback(new byte[320 * 240 * 3 / 2]);
        // Dropping the callback makes the next frame depend on the scanner arming a new one-shot
        // callback, which the first wait checks before a second frame is sent.
        camera.setOneShotPreviewCallback(null);
    }

    @Test
    public void scannerPreviewFramesReachTheEngineUntilBackEndsIt() {
        CaptureActivity scan = openScanner();
        // The recognition core's failed-initialisation alert is expected to be showing; frames
        // must still reach the engine despite it.
        assertEquals("识别核心初始化失败，请检查授权并重试",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        Camera camera = camera();
        assertTrue(shadowOf(camera).isPreviewing());

        // The engine counter is global across tests, so only the increase from this baseline is
        // checked: seen + 1, then seen + 2.
        int seen = EngineManager.getInstance().getFrameCount();
        frame(camera);
        AppDriver.waitFor(() -> EngineManager.getInstance().getFrameCount() == seen + 1
                && ReflectionHelpers.getField(shadowOf(camera), "previewCallback") != null);
        frame(camera);
        AppDriver.waitFor(() -> EngineManager.getInstance().getFrameCount() == seen + 2);

        scan.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(scan.isFinishing());
        // The camera is released only once the controller is taken through pause, stop and
        // destroy, so isReleased is checked after that.
        scanner.pause().stop().destroy();
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void photoPathHandsThePickedPictureToTheEngineAndScansAgain() throws Exception {
        CaptureActivity scan = openScanner();
        Camera camera = camera();
        // Opening the photo picker must free the camera first, then start a GET_CONTENT request
        // for a result.
        DRManager.getInstance().openPhoto();
        assertTrue(shadowOf(camera).isReleased());
        Intent pick = shadowOf(scan).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        File picture = File.createTempFile("licence", ".png");
        // A blank 428×270 PNG is fed in, so the engine counts one picture but finds no licence.
        // The scanner then shows the not-recognised toast, restarts its preview and stays open.
        ImageIO.write(new BufferedImage(428, 270, BufferedImage.TYPE_INT_RGB), "png", picture);
        int pictures = EngineManager.getInstance().getPictureCount();
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertEquals(pictures + 1, EngineManager.getInstance().getPictureCount());
        assertEquals("未识别到驾驶证，请重新选择或扫描", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(camera()).isPreviewing());
        assertFalse(scan.isFinishing());
    }

    /** A camera that opens but rejects its parameters. */
    @Implements(Camera.class)
    public static class ParameterRejectingCamera extends ShadowCamera {
        /**
         * Holds the shadow that last refused its parameters, so the test can check that same
         * camera was released.
         */
        static ShadowCamera last;

        @Implementation
        protected void setParameters(Camera.Parameters parameters) {
            last = this;
            throw new RuntimeException("setParameters failed");
        }
    }

    @Test
    @Config(shadows = ParameterRejectingCamera.class)
    public void aCameraThatRejectsItsParametersIsReleasedAndTheShotButtonStaysQuiet() {
        // hardwareSupportCheck reports false when setParameters throws, and it must still release
        // the camera it opened.
        assertFalse(DRManager.hardwareSupportCheck());
        assertTrue(ParameterRejectingCamera.last.isReleased());

        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // Built without a host intent; with the rejecting camera, tapping the shot button must
        // neither crash nor close the scanner.
        CaptureActivity scan = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        scan.surfaceCreated(((SurfaceView) scan.findViewById(R.id.DRpreview_view)).getHolder());
        scan.OnShotBtnClick(scan.getViewfinderView());
        assertFalse(scan.isFinishing());
    }
}
