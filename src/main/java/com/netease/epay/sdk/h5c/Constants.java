package com.netease.epay.sdk.h5c;

/**
 * H5C page constants: intent extras and why a page was finished.
 */
public class Constants {
    public static class Extra {
        public static final String KEY_FIRST_OPEN = "h5c_first_open";
        public static final String KEY_URL = "h5c_url";
        public static final String KEY_PAGE_CONFIG = "h5c_page_config";
        public static final String KEY_CONTROLLER_ID = "h5c_controller_id";
    }

    public enum ActivityFinishReason {
        NORMAL, OPEN_NEW_PAGE, ERROR_PARAM, ERROR_PAGE
    }
}
