/*
 * Carries a user's login state in one of three forms: token (loginId, loginToken, loginKey),
 * cookie (cookieType, cookie) or outer account id, with loginType recording which form applies.
 * Instances come from the Build subclasses, whose runtime type alone selects the form in the Build
 * constructor, or from the deprecated initWith factories that go through the private type-only
 * constructor. The object can cross process boundaries as a Parcelable, and intern copies
 * everything into a UserCredentialsInternal.
 */
package com.netease.epay.sdk.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.netease.epay.sdk.base.core.UserCredentialsInternal;

/**
 * 用户登录态信息
 */
public class UserCredentials implements Parcelable {

    /**
     * Only the fields of the chosen form are set; the others stay null, yet all six are still
     * written to and read from the parcel.
     */
    private String loginId;
    private String loginToken;
    private String loginKey;
    private String cookie;
    private String cookieType;
    private String outerAccountId;
    /**
     * Null when built from a bare Build instance, since no branch of the Build constructor matches
     * it.
     */
    private UserCredentialsInternal.LoginType loginType;


    /**
     * Required by the Parcelable contract; createFromParcel delegates to the Parcel constructor,
     * and newArray returns an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<UserCredentials> CREATOR = new Parcelable.Creator<UserCredentials>() {
        public UserCredentials createFromParcel(Parcel source) {
            return new UserCredentials(source);
        }

        public UserCredentials[] newArray(int size) {
            return new UserCredentials[size];
        }
    };

    /**
     * Fields are read in the same order writeToParcel writes them. If that order changes in one
     * place it must change in the other. loginType is read last, after the six strings.
     */
    protected UserCredentials(Parcel parcel) {
        loginId = parcel.readString();
        loginToken = parcel.readString();
        loginKey = parcel.readString();
        cookie = parcel.readString();
        cookieType = parcel.readString();
        outerAccountId = parcel.readString();
        // readValue with this class's loader restores what writeValue stored, including null, and
        // the cast assumes that stored value is a LoginType.
        loginType = (UserCredentialsInternal.LoginType) parcel.readValue(UserCredentials.class.getClassLoader());
    }

    /**
     * token 登录方式
     *
     * @param loginToken param loginToken
     * @param loginId    param loginId
     * @param loginKey   param loginKey
     * @return instance
     * @deprecated 使用 UserCredentials.BuildLoginId 构造
     */
    @Deprecated
    public static UserCredentials initWithToken(String loginToken, String loginId, String loginKey) {
        // Fills the token form directly, skipping the builder; note the argument order puts
        // loginToken before loginId.
        UserCredentials userCredentials = new UserCredentials(UserCredentialsInternal.LoginType.TOKEN);
        userCredentials.loginToken = loginToken;
        userCredentials.loginId = loginId;
        userCredentials.loginKey = loginKey;
        return userCredentials;
    }

    /**
     * Cookie 登录方式
     *
     * @param cookieType param cookieType
     * @param cookie     param cookie
     * @return instance
     * @deprecated 使用 UserCredentials.BuildCookie 构造
     */
    @Deprecated
    public static UserCredentials initWithCookie(String cookieType, String cookie) {
        UserCredentials userCredentials = new UserCredentials(UserCredentialsInternal.LoginType.COOKIE);
        userCredentials.cookieType = cookieType;
        userCredentials.cookie = cookie;
        return userCredentials;
    }

    /**
     * 外部账号 id 登录方式
     *
     * @param outerAccountId param outerAccountId
     * @return instance
     * @deprecated 使用 UserCredentials.BuildAccount 构造
     */
    @Deprecated
    public static UserCredentials initWithAccountId(String outerAccountId) {
        // Leaves every token and cookie field null; only outerAccountId and the ACCOUNT type are
        // set.
        UserCredentials userCredentials = new UserCredentials(UserCredentialsInternal.LoginType.ACCOUNT);
        userCredentials.outerAccountId = outerAccountId;
        return userCredentials;
    }

    /**
     * Builds a new internal object with the same loginType and copies all six strings across, null
     * ones included.
     */
    public UserCredentialsInternal intern() {
        UserCredentialsInternal userCredentialsInternal = new UserCredentialsInternal(loginType);
        userCredentialsInternal.loginId = loginId;
        userCredentialsInternal.loginToken = loginToken;
        userCredentialsInternal.loginKey = loginKey;
        userCredentialsInternal.cookie = cookie;
        userCredentialsInternal.cookieType = cookieType;
        userCredentialsInternal.outerAccountId = outerAccountId;
        return userCredentialsInternal;
    }

    @Override
    public String toString() {
        return "UserCredentials{" +
                "loginId='" + loginId + '\'' +
                ", loginToken='" + loginToken + '\'' +
                ", loginKey='" + loginKey + '\'' +
                ", cookie='" + cookie + '\'' +
                ", cookieType='" + cookieType + '\'' +
                ", outerAccountId='" + outerAccountId + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero because the parcel carries only strings and one value, no file descriptors.
        return 0;
    }

    /**
     * Writes six strings in a fixed order that must match the Parcel constructor.
     * loginType is written last.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(loginId);
        dest.writeString(loginToken);
        dest.writeString(loginKey);
        dest.writeString(cookie);
        dest.writeString(cookieType);
        dest.writeString(outerAccountId);
        dest.writeValue(loginType);
    }

    /**
     * Base of the three builders; build passes this to the public constructor, which picks the
     * login form by the builder's runtime subclass.
     */
    public static class Build {
        public UserCredentials build() {
            return new UserCredentials(this);
        }
    }

    /**
     * Chained setters fill the token form; any of the three values left unset stays null in the
     * result.
     */
    public static class BuildLoginId extends Build {

        /**
         * Private, yet readable from the enclosing UserCredentials constructor because Java lets
         * an outer class access its nested classes' private members.
         */
        private String loginId;
        private String loginToken;
        private String loginKey;

        public UserCredentials.BuildLoginId loginId(String loginId) {
            this.loginId = loginId;
            return this;
        }

        public UserCredentials.BuildLoginId loginKey(String loginKey) {
            this.loginKey = loginKey;
            return this;
        }

        public UserCredentials.BuildLoginId loginToken(String loginToken) {
            this.loginToken = loginToken;
            return this;
        }
    }

    /**
     * Cookie form builder; loginType becomes COOKIE even if neither setter is called.
     */
    public static class BuildCookie extends Build {

        private String cookieType;
        private String cookie;

        public UserCredentials.BuildCookie cookie(String cookie) {
            this.cookie = cookie;
            return this;
        }

        public UserCredentials.BuildCookie cookieType(String cookieType) {
            this.cookieType = cookieType;
            return this;
        }

    }

    public static class BuildAccount extends Build {

        private String outerAccountId;

        public UserCredentials.BuildAccount outerAccountId(String outerAccountId) {
            this.outerAccountId = outerAccountId;
            return this;
        }

    }

    /**
     * Dispatches on the concrete builder type; for example new
     * BuildCookie().cookieType("t").cookie("c").build() yields loginType COOKIE with cookie c,
     * cookieType t, and every token and account field null. A plain Build or null matches no
     * branch, leaving every field, loginType included, null.
     */
    public UserCredentials(UserCredentials.Build build) {

        if (build instanceof BuildLoginId) {
            this.loginType = UserCredentialsInternal.LoginType.TOKEN;
            UserCredentials.BuildLoginId buildLoginId = (UserCredentials.BuildLoginId) build;
            this.loginToken = buildLoginId.loginToken;
            this.loginId = buildLoginId.loginId;
            this.loginKey = buildLoginId.loginKey;
        } else if (build instanceof BuildCookie) {
            this.loginType = UserCredentialsInternal.LoginType.COOKIE;
            UserCredentials.BuildCookie buildCookie = (UserCredentials.BuildCookie) build;
            this.cookie = buildCookie.cookie;
            this.cookieType = buildCookie.cookieType;
        } else if (build instanceof BuildAccount) {
            this.loginType = UserCredentialsInternal.LoginType.ACCOUNT;
            UserCredentials.BuildAccount buildAccount = (UserCredentials.BuildAccount) build;
            this.outerAccountId = buildAccount.outerAccountId;
        }

    }

    /**
     * Used only by the deprecated factories, which set the remaining fields themselves after
     * fixing the type.
     */
    private UserCredentials(UserCredentialsInternal.LoginType loginType) {
        this.loginType = loginType;
    }

}
