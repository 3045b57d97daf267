/*
 * Captures a React Native view as a JPEG on external storage and reports the outcome to a JS
 * callback. takeSnapShot queues a UIBlock, so the view lookup and drawing happen on the UI thread.
 * It renders the view through its drawing cache, then empties and recreates the target folder
 * before writing the file. isWithin checks the folder and the file name against canonical paths.
 * Each callback call passes an error text, a success flag and the saved path, which is empty on
 * failure.
 */
package cn.elrizo.elrizo.viewSnapShot;

import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.uimanager.NativeViewHierarchyManager;
import com.facebook.react.uimanager.UIBlock;
import com.facebook.react.uimanager.UIManagerModule;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ViewSnapShotModule extends ReactContextBaseJavaModule {


    private ReactApplicationContext reactContext;

    public ViewSnapShotModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "ViewSnapShotModule";
    }

    @ReactMethod
    public void takeSnapShot(final int tag, final String srcPicPath, final String picName, final Callback successCall) {
        // UIBlocks run on the UI thread after the UI manager applies the operations already
        // queued, so a view created just before this call can still be resolved.
        getReactApplicationContext().getNativeModule(UIManagerModule.class).addUIBlock(new UIBlock() {
            @Override
            public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {

                final View view = nativeViewHierarchyManager.resolveView(tag);
                // An unknown tag reports a failure through the callback.
                if (view == null ) {
                    try {
                        successCall.invoke("No view for tag " + tag, false, "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                //生成bitmap
                view.setDrawingCacheEnabled(true);
                view.buildDrawingCache();
                final Bitmap bmp = view.getDrawingCache();

                if (bmp != null) {
                    String savedPath = null;
                    String error = null;
                    try {
                        File baseDir = Environment.getExternalStorageDirectory();
                        // srcPicPath is appended with no separator, so it must start with one.
                        // With root /storage/emulated/0, "/shots" gives /storage/emulated/0/shots,
                        // while "shots" gives /storage/emulated/0shots, which isWithin rejects.
                        String path = baseDir.getPath() + srcPicPath;

                        File newfile = new File(path);
                        // Comparing canonical paths rejects folders that resolve outside the
                        // storage root, such as "/../x", and the root itself, as "" or "/"
                        // would, since the folder is emptied below.
                        if (!isWithin(baseDir, newfile)
                                || newfile.getCanonicalPath().equals(baseDir.getCanonicalPath())) {
                            throw new IOException("Invalid picture folder: " + srcPicPath);
                        }
                        // Only the folder's direct entries are deleted, then the folder itself. If
                        // the path names a plain file, listFiles returns null, and the resulting
                        // exception is reported as an error.
                        if (newfile.exists()) {//如果文件存在
                            File[] files = newfile.listFiles();
                            for (int i = 0; i < files.length; i++) {
                                files[i].delete();
                            }
                            newfile.delete();
                        }

                        newfile.mkdirs();
                        // The same canonical check applies to the file name: "../x.jpg" resolves
                        // outside the folder and an empty name resolves to the folder itself, so
                        // both are refused.
                        File file = new File(newfile.getPath() + "/" +picName);
                        if (!isWithin(newfile, file)
                                || file.getCanonicalPath().equals(newfile.getCanonicalPath())) {
                            throw new IOException("Invalid picture name: " + picName);
                        }
                        if (file.exists()) {//如果文件存在
                            file.delete();
                        }
                        FileOutputStream fos = new FileOutputStream(file);
                        bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.flush();
                        fos.close();
                        savedPath = file.getPath();
                    } catch (Exception e) {
                        error = e.toString();
                    } catch (Throwable t) {
                        // report the failure before letting the error propagate
                        try {
                            successCall.invoke("",false,"");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        throw t;
                    }
                    try {
                        // error stays null only when the whole try block finished, and in that
                        // case savedPath is set.
                        if (error == null) {
                            successCall.invoke("",true,savedPath);
                        } else {
                            successCall.invoke(error,false,"");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // No drawing cache, as for a large or unmeasured view, is reported as a failure.
                    try {
                        successCall.invoke("No drawing cache for the view", false, "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Reached on every path except the unknown-tag return and a rethrown Throwable,
                // after writing is done.
                view.setDrawingCacheEnabled(false);

            }
        });
    }

    /**
     * Canonical paths resolve "..", "." and symbolic links before comparing. The appended
     * separator keeps /a/bc from matching base /a/b. A target equal to the base counts as within,
     * so callers test that case separately.
     */
    private static boolean isWithin(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.equals(basePath) || targetPath.startsWith(prefix);
    }


}
