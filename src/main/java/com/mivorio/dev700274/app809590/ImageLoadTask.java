/*
 * Decodes one asset into a drawable on a worker thread, then caches it on the main thread and may
 * show it. The view's tag decides the showing: the drawable reaches the view only while the tag
 * still equals this task's asset path, otherwise it is only cached.
 */
package com.mivorio.dev700274.app809590;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
    private final ImageView imageView;
    private final String assetPath;

    public ImageLoadTask(ImageView imageView, String assetPath) {
        this.imageView = imageView;
        this.assetPath = assetPath;
    }

    /**
     * An unreadable asset yields null, which onPostExecute drops without caching or touching the
     * view.
     */
    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        try (InputStream in = imageView.getContext().getAssets().open(assetPath)) {
            return new BitmapDrawable(imageView.getResources(), BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        if (drawable == null)
            return;
        ImageCache.getInstance(imageView.getContext()).put(assetPath, drawable);
        // A recycled view may wait for another asset by now.
        if (assetPath.equals(imageView.getTag()))
            imageView.setImageDrawable(drawable);
    }
}
