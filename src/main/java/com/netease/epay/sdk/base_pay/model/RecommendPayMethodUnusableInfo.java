/*
 * Sends one toast message down one of two paths. needToast makes only the server getter able to
 * return it, and a false value makes only the front getter able to. allowToast must also be true,
 * or both return null.
 */
package com.netease.epay.sdk.base_pay.model;

import java.io.Serializable;

public class RecommendPayMethodUnusableInfo implements Serializable {
    public boolean needToast;
    public boolean allowToast;
    public String toastMsg;

    public String getFrontToastMsg() {
        if (needToast) {
            return null;
        }
        return allowToast ? toastMsg : null;
    }

    public String getServerToastMsg() {
        if (!needToast) {
            return null;
        }
        return allowToast ? toastMsg : null;
    }
}
