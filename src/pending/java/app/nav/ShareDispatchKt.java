/*
 * Fills in defaults for dispatchUri's optional arguments from the bit mask i10, then forwards the
 * call to AppLinkNavigator.dispatchUri. A non-null obj is rejected with
 * UnsupportedOperationException, as the message says for super calls.
 */
package app.nav;

import android.app.Activity;

import com.netease.huajia.core.model.share.ShareInfo;

public final class ShareDispatchKt {
    public static void dispatchUri$default(AppLinkNavigator appLinkNavigator, Activity activity, String str, boolean z, String str2, boolean z10, boolean z11, ShareInfo shareInfo, int i10, Object obj) {
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: dispatchUri");
        }
        // Bits 1 and 2 are never tested, so activity and str always pass through. For example, i10
        // = 40 (8 + 32) sets str2 to null and z11 to false.
        if ((i10 & 4) != 0) {
            z = true;
        }
        if ((i10 & 8) != 0) {
            str2 = null;
        }
        if ((i10 & 16) != 0) {
            z10 = false;
        }
        if ((i10 & 32) != 0) {
            z11 = false;
        }
        if ((i10 & 64) != 0) {
            shareInfo = null;
        }
        appLinkNavigator.dispatchUri(activity, str, z, str2, z10, z11, shareInfo);
    }
}
