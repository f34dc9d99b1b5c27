/*
 * Starts the given intent from the given activity, adding nothing else.
 */
package com.mivorio.dev700274.app809590;

import android.app.Activity;
import android.content.Intent;

public final class ActivityLauncher {
    public static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
