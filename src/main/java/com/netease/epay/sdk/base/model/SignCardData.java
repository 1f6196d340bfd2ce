/*
 * Pairs a card with its verification token, which may be an auth code or a verification code.
 */
package com.netease.epay.sdk.base.model;

public class SignCardData {

    public Card cardInfo;
    public String verifyToken;//可能为AuthCode 也可能为验证码
}
