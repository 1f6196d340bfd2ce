// Stand-in for the native library loader the patcher (com.netease.cloudmusic.utils.BsdiffPatcher) uses, which no
// registry serves: it loads the library from the app's own native libraries.
package loader;

import android.content.Context;

public class NativeLoader {
    public static void loadLibrary(Context context, String name) {
        System.loadLibrary(name);
    }
}
