package dalravex.drcard;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import dalravex.engine.EngineManager;
import dalravex.exocrengine.EXDRCardResult;

/**
 * The scan loop of CaptureActivity, on the main thread: it starts the preview, sends one preview
 * frame at a time to the recognition engine on a decode thread and asks for the next frame while
 * no card is read, keeps the camera focusing, and gives a card read the same in two frames in a
 * row (CheckIsEqual) to handleDecode. A picture (the shot button) is read the same way.
 */
public final class CaptureActivityHandler extends Handler {

    private static final int DECODE = 1;
    private static final int DECODED = 2;
    private static final int AUTO_FOCUS = 3;
    private static final int PICTURE = 4;
    private static final int PICTURE_DECODED = 5;

    private enum State {
        PREVIEW, SUCCESS, DONE
    }

    private final CaptureActivity activity;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    private State state;

    public CaptureActivityHandler(CaptureActivity activity) {
        this.activity = activity;
        decodeThread = new HandlerThread("DRDecode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                decode(message);
                return true;
            }
        });
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    /** On the decode thread: the engine reads the frame or picture; the outcome goes back. */
    private void decode(Message message) {
        EXDRCardResult result;
        if (message.what == DECODE) {
            result = EngineManager.getInstance().recognize((byte[]) message.obj, message.arg1, message.arg2);
            obtainMessage(DECODED, result).sendToTarget();
        } else if (message.what == PICTURE) {
            byte[] jpeg = (byte[]) message.obj;
            Bitmap picture = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            result = picture == null ? null : EngineManager.getInstance().recognize(picture);
            obtainMessage(PICTURE_DECODED, result).sendToTarget();
        }
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case AUTO_FOCUS:
                if (state == State.PREVIEW) {
                    CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
                }
                break;
            case DECODED:
                if (state != State.PREVIEW) {
                    break;
                }
                EXDRCardResult card = (EXDRCardResult) message.obj;
                if (card != null && activity.CheckIsEqual(card)) {
                    state = State.SUCCESS;
                    activity.SetRecoResult(card);
                    activity.handleDecode(card);
                } else {
                    CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
                }
                break;
            case PICTURE:
                decodeHandler.obtainMessage(PICTURE, message.obj).sendToTarget();
                break;
            case PICTURE_DECODED:
                if (state == State.DONE) {
                    break;
                }
                // The picture stopped the preview; scanning goes on from it unless the screen closes.
                CameraManager.get().startPreview();
                if (message.obj != null) {
                    activity.SetRecoResult((EXDRCardResult) message.obj);
                    activity.handleDecode((EXDRCardResult) message.obj);
                } else {
                    restartPreviewAndDecode();
                }
                break;
        }
    }

    private void restartPreviewAndDecode() {
        state = State.PREVIEW;
        CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
        CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
        activity.drawViewfinder();
    }

    /**
     * Scans again after a card was read (scan mode), or focuses again now (a tap) while scanning.
     */
    public void restartAutoFocus() {
        if (state == State.SUCCESS) {
            restartPreviewAndDecode();
        } else if (state == State.PREVIEW) {
            removeMessages(AUTO_FOCUS);
            CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
        }
    }

    /** Reads a picture instead of preview frames. */
    public void takePicture() {
        if (state == State.PREVIEW) {
            state = State.SUCCESS;
            CameraManager.get().takePicture(activity.getShutterCallback(), this, PICTURE);
        }
    }

    /** Ends the loop: the preview stops and the decode thread ends before the camera closes. */
    public void quitSynchronously() {
        state = State.DONE;
        CameraManager.get().stopPreview();
        decodeThread.quit();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        removeCallbacksAndMessages(null);
    }
}
