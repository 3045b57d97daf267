/*
 * Stand-in for the card scanner's recognition engine (EngineManager), a native recognition engine
 * that can't be had. This plain stand-in lets the scanner run: it gives a version string, takes
 * every preview frame and picture it is handed (keeping count of them) and finds no card in any.
 */
package dalravex.engine;

import android.graphics.Bitmap;

import dalravex.exocrengine.EXDRCardResult;

public class EngineManager {

    private static final EngineManager INSTANCE = new EngineManager();

    private int frames;
    private int pictures;

    private EngineManager() {
    }

    public static EngineManager getInstance() {
        return INSTANCE;
    }

    /**
     * "name;field": the scanner reads a yyyy-MM-dd date at [5,15) of the second field as the date a
     * trial build expires. The stand-in holds no licence, so it gives a date already past and the
     * scanner's expiry notice stays in force.
     */
    public String getSDKVersion() {
        return "EXDRCard stand-in 1.0;date:2026-01-01";
    }

    /** A card in a preview frame (NV21, width x height): none, since no engine reads it. */
    public synchronized EXDRCardResult recognize(byte[] frame, int width, int height) {
        frames++;
        return null;
    }

    /** A card in a picture: none, since no engine reads it. */
    public synchronized EXDRCardResult recognize(Bitmap picture) {
        pictures++;
        return null;
    }

    /** How many preview frames the stand-in has been handed. */
    public synchronized int getFrameCount() {
        return frames;
    }

    /** How many pictures the stand-in has been handed. */
    public synchronized int getPictureCount() {
        return pictures;
    }
}
