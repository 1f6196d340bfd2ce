/*
 * Queries the file system holding the data directory through StatFs on every call; each getter
 * returns -1 instead of throwing when the query fails, so a negative size means unknown.
 */
package devicetools;

import android.os.Environment;
import android.os.StatFs;

/**
 * Size of the data partition in bytes.
 */
public class StorageUtil {
    public static long getTotalStorage() {
        try {
            return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
        } catch (Exception e) {
            return -1;
        }
    }

    public static long getAvailableStorage() {
        try {
            return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
        } catch (Exception e) {
            return -1;
        }
    }
}
