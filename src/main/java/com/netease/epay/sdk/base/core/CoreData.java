package com.netease.epay.sdk.base.core;

import com.netease.epay.sdk.base.model.EpayBiz;

/**
 * State of the running SDK flow: its biz, whether it runs inside the wallet, and when the last
 * SDK action started (the launch cooldown is measured from it).
 */
public class CoreData {
    public static EpayBiz biz = EpayBiz.ORIGINAL_BIZ;
    public static boolean isOnWalletMode;
    public static long lastActionTime;
}
