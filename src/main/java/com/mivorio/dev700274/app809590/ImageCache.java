/*
 * Process-wide map from asset path to decoded drawable, shared by every caller. A miss starts the
 * supplied ImageLoadTask, whose onPostExecute stores the result with put. Entries are never
 * removed.
 */
package com.mivorio.dev700274.app809590;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import java.util.HashMap;
import java.util.Map;

public final class ImageCache {
    private static ImageCache instance;
    private final Map<String, BitmapDrawable> drawables = new HashMap<>();

    /**
     * The context argument is unused; the first call creates the single instance.
     */
    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null)
            instance = new ImageCache();
        return instance;
    }

    /** Returns the cached drawable, or starts the task and returns null. */
    public BitmapDrawable getDrawable(String assetPath, ImageLoadTask task) {
        BitmapDrawable drawable = drawables.get(assetPath);
        if (drawable == null)
            task.execute();
        return drawable;
    }

    void put(String assetPath, BitmapDrawable drawable) {
        drawables.put(assetPath, drawable);
    }
}
