// Stand-in for the ad network, which is not part of this app: it serves no ads and leaves the
// ad layout empty.
package com.mivorio.dev700274.app809590;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdHelper {
    public static void loadAds(Activity activity, LinearLayout adLayout) {
    }
}
