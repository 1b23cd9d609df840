// Stand-in for androidx MultiDex: only needed before Android 5.
package androidx.multidex;

import android.content.Context;

public class MultiDex {

    /**
     * Nothing to do: Android 5 (API 21) and later load every dex of the APK themselves.
     */
    public static void install(Context context) {
    }
}
