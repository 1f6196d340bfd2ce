package com.netease.epay.sdk.base.error;

import android.text.TextUtils;

import com.netease.epay.sdk.base.network.NewBaseResponse;

/**
 * The error text the SDK shows: a standard code is appended to a message (once), and the help
 * link a message may carry ("...#guide:<url>") is added to or taken out of it.
 */
public class ErrorCodeUtil {
    static final String GUIDE_MARK = "#guide:";

    /**
     * A failure the server answered with a help page gets the page's link at the end of its text.
     */
    public static void addGuideLinkIfNeed(NewBaseResponse response) {
        if (response == null || TextUtils.isEmpty(response.retdesc) || TextUtils.isEmpty(response.extraH5Data)) {
            return;
        }
        if (!response.retdesc.contains(GUIDE_MARK)) {
            response.retdesc = response.retdesc + GUIDE_MARK + response.extraH5Data;
        }
    }

    public static String eraseGuideLink(String msg) {
        if (msg == null) {
            return null;
        }
        int index = msg.indexOf(GUIDE_MARK);
        return index < 0 ? msg : msg.substring(0, index);
    }

    /**
     * "msg(code)" with the code as the mapping table shows it; a success code or an empty code
     * leaves the message as it is.
     */
    public static String appendStdCodeIfNeed(String code, String msg) {
        if (TextUtils.isEmpty(code) || "000000".equals(code)) {
            return msg;
        }
        String shown = MappingErrorManager.getInstance().getMappingCode(code);
        String suffix = "(" + shown + ")";
        if (msg == null) {
            return suffix;
        }
        return msg.endsWith(suffix) ? msg : msg + suffix;
    }
}
