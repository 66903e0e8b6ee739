package support.loader;

import android.content.Context;

/**
 * Secondary dex files load natively from API 21 (the app's minimum), so nothing needs installing.
 */
public class MultiDexInstaller {

    public static void install(Context context) {
    }
}
