/*
 * Builds the SDK's route table as a new HashMap from route key to the fully qualified name of the
 * controller class it starts. Each call returns a fresh map, so a caller that changes its copy
 * affects no other caller. The controllers are named as strings, so this class has no compile-time
 * link to any of them.
 */
package com.netease.epay.sdk.controller;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's route table: each route key and the controller class it starts. Keys without a native
 * controller here are served by H5C pages (see ControllerRouter's intercept list).
 */
public class RegisterCenter {
    /**
     * Puts 17 distinct keys, so no put overwrites another. Lookups are exact string matches: an
     * unknown key, or one that differs only in case, gets null from the map.
     */
    public static Map<String, String> getEpaySdkCtrlList() {
        Map<String, String> map = new HashMap<>();
        map.put("register", "com.netease.epay.sdk.register.DeviceRegisterController");
        map.put("pay", "com.netease.epay.sdk.pay.PayController");
        map.put("h5c", "com.netease.epay.sdk.h5c.H5CController");
        map.put("card", "com.netease.epay.sdk.card.AddOrVerifyCardController");
        map.put("risk", "com.netease.epay.sdk.risk.RiskController");
        map.put("face", "com.netease.epay.sdk.face.controller.FaceController");
        map.put("finger", "com.netease.epay.sdk.finger.FingerController");
        map.put("dw", "com.netease.epay.sdk.depositwithdraw.DepositWithdrawController");
        map.put("wallet", "com.netease.epay.sdk.wallet.WalletController");
        map.put("rsa", "com.netease.epay.sdk.rsa.ManageRSAController");
        map.put("modifyPhone", "com.netease.epay.sdk.rephone.ModifyPhoneController");
        map.put("confirmID", "com.netease.epay.sdk.acid.ConfirmIdController");
        map.put("bankcardScan", "com.netease.epay.sdk.ocr.controller.BankScanController");
        map.put("h5onlinebank", "com.netease.epay.sdk.pay.H5OnLineBankController");
        map.put("verifySms", "com.netease.epay.sdk.sms.VerifySmsController");
        map.put("verifyPwd", "com.netease.epay.sdk.psw.VerifyPwdController");
        // This key is the only one written with an underscore, so callers must pass "close_risk"
        // exactly.
        map.put("close_risk", "com.netease.epay.sdk.closeRisk.CloseRiskController");
        return map;
    }
}
