/*
 * Simplified verification flag, with switch and backup risk challenge types.
 */
package com.netease.epay.sdk.base.model;

public class SimplifiedVerifyInfo {
    public boolean simplifiedVerify;

    // 切换用的风控手段
    public RiskChallengeType switchVerifyItem;

    // 备用风控手段
    public RiskChallengeType backupVerifyItem;
}
