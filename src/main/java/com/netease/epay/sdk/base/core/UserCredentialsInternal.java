/*
 * Carries a user's login credentials in one of three forms and passes them between components as a
 * Parcelable. The forms are login id, token and key; cookie and its type; or an outer account id
 * with its account type. validateData checks that at least one form is complete, and
 * LoginType.getOutAccountType maps an account type string to a login type.
 */
package com.netease.epay.sdk.base.core;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class UserCredentialsInternal implements Parcelable {
    public String loginId;
    public String loginToken;
    public String loginKey;
    //以下参数配套使用
    public String cookie;
    public String cookieType;
    public String outerAccountId;
    //账号类型 与outerAccount配套使用CHANNELWALLET OUTCBG THIRD_PARTY MARKET POPO
    public String accountType;
    public String ssn;

    /**
     * Not written to the Parcel, so an instance rebuilt by CREATOR always has NULL here.
     */
    private LoginType loginType = LoginType.NULL;

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding a field means changing
     * both methods in step.
     */
    protected UserCredentialsInternal(Parcel in) {
        loginId = in.readString();
        loginToken = in.readString();
        loginKey = in.readString();
        cookie = in.readString();
        cookieType = in.readString();
        outerAccountId = in.readString();
        accountType = in.readString();
        ssn = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(loginId);
        dest.writeString(loginToken);
        dest.writeString(loginKey);
        dest.writeString(cookie);
        dest.writeString(cookieType);
        dest.writeString(outerAccountId);
        dest.writeString(accountType);
        dest.writeString(ssn);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserCredentialsInternal> CREATOR = new Creator<UserCredentialsInternal>() {
        @Override
        public UserCredentialsInternal createFromParcel(Parcel in) {
            return new UserCredentialsInternal(in);
        }

        @Override
        public UserCredentialsInternal[] newArray(int size) {
            return new UserCredentialsInternal[size];
        }
    };

    public enum LoginType {
        TOKEN, COOKIE, ACCOUNT, NULL,
        CHANNELWALLET, THIRD_PARTY, MARKET, POPO;
        public static final String TYPE_CHANNELWALLET = "CHANNELWALLET";
        public static final String TYPE_THIRD_PARTY = "THIRD_PARTY";
        public static final String TYPE_MARKET = "MARKET";
        public static final String TYPE_POPO = "POPO";
        public static final String TYPE_OUTCBG = "OUTCBG";

        /**
         * Matching is exact and case-sensitive. "OUTCBG" maps to ACCOUNT, while null or any other
         * string, e.g. "market", maps to NULL.
         */
        public static LoginType getOutAccountType(String accountType) {
            if (TYPE_CHANNELWALLET.equals(accountType)) {
                return CHANNELWALLET;
            } else if (TYPE_MARKET.equals(accountType)) {
                return MARKET;
            } else if (TYPE_THIRD_PARTY.equals(accountType)) {
                return THIRD_PARTY;
            } else if (TYPE_POPO.equals(accountType)) {
                return POPO;
            } else if (TYPE_OUTCBG.equals(accountType)) {
                return LoginType.ACCOUNT;
            } else {
                return NULL;
            }
        }
    }

    public LoginType getLoginType() {
        return loginType;
    }

    /**
     * Only the login type is set; all credential fields stay null until assigned.
     */
    public UserCredentialsInternal(LoginType loginType) {
        this.loginType = loginType;
    }

    /**
     * True when any one form is complete. For example, cookie "c" with cookieType "t" passes even
     * if loginId is empty, while loginId and loginToken without loginKey fail.
     */
    public boolean validateData() {
        boolean validate = !TextUtils.isEmpty(outerAccountId)
                || (!TextUtils.isEmpty(cookie) && !TextUtils.isEmpty(cookieType))
                || (!TextUtils.isEmpty(loginId) && !TextUtils.isEmpty(loginToken) && !TextUtils.isEmpty(loginKey));
        return validate;
    }
}
