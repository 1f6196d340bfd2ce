/*
 * Maps the fully qualified names of per-module BuildConfig classes to short module labels.
 * ModuleUtils.getModules probes each key with Class.forName and reports the labels of the classes
 * that load, so this map decides which modules can ever be reported. The map is filled once, in
 * the static initializer, when the class is first used.
 */
package com.netease.epay.sdk.base.util;

import java.util.HashMap;
import java.util.Map;

public class ModuleRegistry1 {
    /**
     * A public, mutable HashMap with no synchronization, so any caller can add or remove entries.
     * Iteration follows hash order, not insertion order, so the reported label list has no fixed
     * order. Keys must be exact class names; a misspelled key only makes that module never appear.
     */
    public static final Map<String, String> modules = new HashMap<>();

    static {
        // Labels do not always match the package segment: "autorenewal" maps to "auto-renewal" and
        // "messenger" to "sdk". The label, not the package, is what reaches the output.
        modules.put("com.netease.epay.sdk.abroadpay.BuildConfig", "abroadpay");
        modules.put("com.netease.epay.sdk.autorenewal.BuildConfig", "auto-renewal");
        modules.put("com.netease.epay.sdk.autopay.BuildConfig", "autopay");
        modules.put("com.netease.epay.sdk.base.BuildConfig", "base");
        modules.put("com.netease.epay.sdk.base0.BuildConfig", "base0");
        modules.put("com.netease.epay.sdk.base_card.BuildConfig", "base_card");
        modules.put("com.netease.epay.sdk.base_pay.BuildConfig", "base_pay");
        modules.put("com.netease.epay.sdk.card.BuildConfig", "card");
        modules.put("com.netease.epay.sdk.cphone.BuildConfig", "cphone");
        modules.put("com.netease.epay.sdk.dark.BuildConfig", "dark_support");
        modules.put("com.netease.epay.sdk.dcep.BuildConfig", "dcep");
        modules.put("com.netease.epay.sdk.face.BuildConfig", "face");
        modules.put("com.netease.epay.sdk.face_base.BuildConfig", "face_base");
        modules.put("com.netease.epay.sdk.h5c.BuildConfig", "h5c");
        modules.put("com.netease.epay.sdk.h5router.BuildConfig", "h5router");
        modules.put("com.netease.epay.sdk.land.BuildConfig", "land_support");
        modules.put("com.netease.epay.sdk.ocr.BuildConfig", "ocr");
        modules.put("com.netease.epay.sdk.oua.BuildConfig", "open-up-account");
        modules.put("com.netease.epay.sdk.otherpay.BuildConfig", "otherpay");
        modules.put("com.netease.epay.sdk.passwdfreepay.BuildConfig", "passwd-free-pay");
        modules.put("com.netease.epay.sdk.pay.BuildConfig", "pay");
        modules.put("com.netease.epay.sdk.popo.BuildConfig", "popo");
        modules.put("com.netease.epay.sdk.prepay.BuildConfig", "prepay");
        modules.put("com.netease.epay.sdk.psw.BuildConfig", "psw");
        modules.put("com.netease.epay.sdk.realname_cloudmusic.BuildConfig", "realname_cloudmusic");
        modules.put("com.netease.epay.sdk.rephone.BuildConfig", "rephone");
        modules.put("com.netease.epay.sdk.risk.BuildConfig", "risk");
        modules.put("com.netease.epay.sdk.rsa.BuildConfig", "rsa");
        modules.put("com.netease.epay.sdk.rsa_hke.BuildConfig", "rsa_hke");
        modules.put("com.netease.epay.sdk.messenger.BuildConfig", "sdk");
        // These two keys sit under a different package root than the others but are probed and
        // reported the same way.
        modules.put("com.netease.epaysdk.sac.common.BuildConfig", "switch_account");
        modules.put("com.netease.epaysdk.sac.BuildConfig", "switch_account_base");
        modules.put("com.netease.epay.sdk.tencent.ocr.BuildConfig", "tencent_ocr");
        modules.put("com.netease.epay.sdk.transport.BuildConfig", "transport");
        modules.put("com.netease.epay.sdk.universalpay.BuildConfig", "universalpay");
        modules.put("com.netease.epay.sdk.ut_support.BuildConfig", "ut_support");
        modules.put("com.netease.epay.sdk.verify4app.BuildConfig", "verify4app");
        modules.put("com.netease.epay.sdk.wallet.BuildConfig", "wallet");
    }
}
