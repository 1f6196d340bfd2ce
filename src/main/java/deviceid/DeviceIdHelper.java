package deviceid;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

/**
 * Device identifiers for the fingerprint: id1 is the Android ID, id2 an install-scoped random id.
 */
public class DeviceIdHelper {
    private static String id2;

    public static String getId1(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return null;
        }
    }

    public static synchronized String getId2() {
        if (id2 == null) {
            id2 = UUID.randomUUID().toString();
        }
        return id2;
    }
}
