package dalravex.drcard;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.Toast;

import dalravex.engine.EngineManager;
import dalravex.exocrengine.EXDRCardResult;

import java.io.IOException;
import java.io.InputStream;

/**
 * Recognition from a picture instead of the camera: openPhoto lets the user pick one (the reply
 * comes to CaptureActivity.onActivityResult as PHOTO_DR), photoRec(Intent) reads the picked
 * picture, and photoRec(Bitmap) hands a bitmap to the recognition engine.
 */
public class DRPhoto {

    /** Pictures are read at most this many pixels on their longer side. */
    private static final int MAX_SIDE = 2048;

    private CaptureActivity activity;

    public DRPhoto() {
    }

    public DRPhoto(CaptureActivity activity) {
        this.activity = activity;
    }

    public void openPhoto() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, CaptureActivity.PHOTO_DR);
    }

    /**
     * A card read from the picked picture ends the scan through handleDecode; otherwise the user
     * is told and the camera scan comes back.
     */
    public void photoRec(Intent data) {
        EXDRCardResult result = null;
        Bitmap picture = data == null ? null : readPicture(data.getData());
        if (picture != null) {
            result = photoRec(picture);
        }
        if (result != null) {
            activity.handleDecode(result);
        } else {
            Toast.makeText(activity, "未识别到驾驶证，请重新选择或扫描", Toast.LENGTH_SHORT).show();
            DRManager.getInstance().setPhoto(false);
            activity.didFinishPhotoRec();
        }
    }

    public EXDRCardResult photoRec(Bitmap bitmap) {
        return EngineManager.getInstance().recognize(bitmap);
    }

    private Bitmap readPicture(Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = activity.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            in = activity.getContentResolver().openInputStream(uri);
            Bitmap picture = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return picture;
        } catch (IOException e) {
            return null;
        }
    }
}
