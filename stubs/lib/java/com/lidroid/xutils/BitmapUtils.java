/*
 * Stand-in for xUtils 2 BitmapUtils: a small working replacement. display() fetches the image
 * over HTTP with java.net.HttpURLConnection on a worker thread (reusing a copy in the disk cache
 * folder when there is one, and saving a copy there when the folder is writable), decodes it with
 * BitmapFactory and calls the BitmapLoadCallBack on the main thread.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class BitmapUtils {

    private final Context context;
    private final String diskCachePath;
    private final BitmapDisplayConfig defaultDisplayConfig = new BitmapDisplayConfig();

    /**
     * @param diskCachePath the folder for cached image files, or null for no cache
     */
    public BitmapUtils(Context context, String diskCachePath) {
        this.context = context;
        this.diskCachePath = diskCachePath;
    }

    public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
        final BitmapDisplayConfig config = defaultDisplayConfig;
        callBack.onPreLoad(container, uri, config);
        HttpUtils.executor().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                BitmapLoadFrom from = null;
                File cacheFile = cacheFileFor(uri);
                try {
                    if (cacheFile != null && cacheFile.isFile()) {
                        bitmap = decode(readFile(cacheFile), config);
                        from = BitmapLoadFrom.DISK_CACHE;
                    }
                    if (bitmap == null && uri != null && uri.length() > 0) {
                        byte[] data = fetch(container, uri, config, callBack);
                        bitmap = decode(data, config);
                        from = BitmapLoadFrom.URI;
                        if (bitmap != null && cacheFile != null) {
                            writeCache(cacheFile, data);
                        }
                    }
                } catch (IOException | RuntimeException e) {
                    bitmap = null;
                }
                final Bitmap result = bitmap;
                final BitmapLoadFrom resultFrom = from;
                HttpUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            callBack.onLoadCompleted(container, uri, result, config, resultFrom);
                        } else {
                            callBack.onLoadFailed(container, uri, null);
                        }
                    }
                });
            }
        });
    }

    private <T extends View> byte[] fetch(final T container, final String uri, final BitmapDisplayConfig config,
                                          final BitmapLoadCallBack<T> callBack) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
        try {
            conn.setConnectTimeout(HttpUtils.TIMEOUT_MILLIS);
            conn.setReadTimeout(HttpUtils.TIMEOUT_MILLIS);
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + uri);
            }
            final long total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    final long current = out.size();
                    HttpUtils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onLoading(container, uri, config, total, current);
                        }
                    });
                }
            } finally {
                in.close();
            }
            return out.toByteArray();
        } finally {
            conn.disconnect();
        }
    }

    private static Bitmap decode(byte[] data, BitmapDisplayConfig config) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = config.getBitmapConfig();
        return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
    }

    /** The cache file for uri inside the disk cache folder, or null when there is no usable folder. */
    private File cacheFileFor(String uri) {
        if (diskCachePath == null || uri == null) {
            return null;
        }
        File dir = new File(diskCachePath);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        if (!dir.canWrite()) {
            return null;
        }
        return new File(dir, md5Hex(uri));
    }

    private static void writeCache(File file, byte[] data) {
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(data);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            file.delete();
        }
    }

    private static byte[] readFile(File file) throws IOException {
        return HttpUtils.readAll(new FileInputStream(file));
    }

    private static String md5Hex(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            return String.valueOf(s.hashCode());
        }
    }
}
