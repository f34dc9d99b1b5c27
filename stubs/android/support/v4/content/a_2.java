// Stand-in for the support library's permission check under the name that the app calls;
// it hands on to the served ContextCompat.
package android.support.v4.content;

import android.content.Context;

public final class a_2 {
    public static int checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
