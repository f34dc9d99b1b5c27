/*
 * Displays one full-size photo from the app's assets, picked by a position passed in the launching
 * intent. The base class's initLayout applies the layout and title from the overrides here.
 * onCreate then decodes the chosen asset into the photo view.
 */
package com.mivorio.dev700274.app809590;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Detail screen: shows the photo at the "index_position" extra of the photo index.
 */
public class Gallery155162_Content extends MivorioActivity {
    private static MivorioActivity.AdPolicy adPolicy = new MivorioActivity.AdPolicy();

    /**
     * Returning true makes initLayout skip setupAds whatever isLicensed returns.
     */
    @Override
    protected final boolean isAdsDisabled() {
        return true;
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getTitleName() {
        return "Photo";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery155162_Content_activity_title);
    }

    /**
     * True only once the default preferences hold true under the key "none"; false while it is
     * unset.
     */
    @Override
    protected final boolean isLicensed() {
        return adPolicy.isEnabled(this, "none");
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_content_main);
    }

    @Override
    public void onCreate(final Bundle b) {
        super.onCreate(b);
        initLayout();

        // A missing extra falls back to the first photo. A position outside the photo list throws
        // ArrayIndexOutOfBoundsException at the lookup below.
        int position = getIntent().getIntExtra("index_position", 0);
        String[] photoFiles = getResources().getStringArray(R.array.Gallery155162_photo_files);
        String path = "Gallery155162/gallery_809590_700274_155162/" + photoFiles[position];
        // The stream is closed after decoding. A failed open or read is only logged, and the view
        // keeps whatever the layout gave it.
        try (InputStream in = getAssets().open(path)) {
            ((ImageView) findViewById(R.id.photo)).setImageDrawable(Drawable.createFromStream(in, path));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
