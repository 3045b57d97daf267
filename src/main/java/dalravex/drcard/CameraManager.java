package dalravex.drcard;

import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;
import java.util.List;

/**
 * The scanner's camera (android.hardware.Camera): opens it on the preview surface with the
 * preview size nearest the landscape screen, runs the preview, hands single preview frames,
 * focus results and pictures to handlers, and switches the torch.
 */
public class CameraManager {

    /** Time between two focus runs while scanning. */
    private static final long AUTO_FOCUS_INTERVAL = 1500L;

    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private boolean previewing;
    private Point resolution;
    private Point previewSize;

    private CameraManager(Context context) {
        this.context = context;
    }

    public static void init(Application application) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(application);
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    /**
     * Opens the camera on the holder's surface. IOException when there is no camera or the
     * surface can't take the preview.
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera != null) {
            return;
        }
        camera = Camera.open();
        if (camera == null) {
            throw new IOException("no camera");
        }
        camera.setPreviewDisplay(holder);
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The screen is held in landscape.
        resolution = new Point(Math.max(size.x, size.y), Math.min(size.x, size.y));
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size best = null;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            for (Camera.Size s : sizes) {
                if (best == null || distance(s) < distance(best)) {
                    best = s;
                }
            }
        }
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
        }
        camera.setParameters(parameters);
        Camera.Size preview = camera.getParameters().getPreviewSize();
        previewSize = new Point(preview.width, preview.height);
    }

    private int distance(Camera.Size s) {
        return Math.abs(s.width - resolution.x) + Math.abs(s.height - resolution.y);
    }

    public void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * The next preview frame goes to the handler as message what (arg1 width, arg2 height, obj
     * the NV21 bytes).
     */
    public void requestPreviewFrame(final Handler handler, final int what) {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    handler.obtainMessage(what, previewSize.x, previewSize.y, data).sendToTarget();
                }
            });
        }
    }

    /**
     * Focuses; when done, message what (obj: whether it focused) reaches the handler after the
     * focus interval, so that the handler can focus again.
     */
    public void requestAutoFocus(final Handler handler, final int what) {
        if (camera != null && previewing) {
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    handler.sendMessageDelayed(handler.obtainMessage(what, success), AUTO_FOCUS_INTERVAL);
                }
            });
        }
    }

    /**
     * Takes a picture; its JPEG bytes reach the handler as message what. The preview stops.
     */
    public void takePicture(Camera.ShutterCallback shutter, final Handler handler, final int what) {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            previewing = false;
            camera.takePicture(shutter, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    handler.obtainMessage(what, data).sendToTarget();
                }
            });
        }
    }

    public void enableFlashlight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void disableFlashlight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlashMode(String mode) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    /** The screen size in landscape, known once the camera is open. */
    public Point getResolution() {
        return resolution;
    }
}
