/*
 * Holds a suggested follow-up action, made of a way string, title, content, subContent and two
 * flags, and passes it between Android components as a Parcelable whose fields are written and
 * read back in one fixed order.
 */
package com.netease.epay.sdk.base.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SuggestAction implements Parcelable {
    public static final String REDIRECT_INNER = "redirect_inner";
    public static final String REDIRECT_OUTER = "redirect_outer";
    public static final String ROUTE_INNER = "route_inner";
    public static final String CLOSE = "close";
    public static final String CUS_SERVICE = "cus_service";
    public static final String QUIT = "quit";
    public static final String ROUTE = "route";
    @Way
    public String way;
    public String title;
    public String subContent;
    public String content;
    public boolean hideBackButton;
    public boolean quitAfterClose;// 决定关闭后是否退出sdk

    public SuggestAction() {
    }

    public @interface Way {
    }

    @Override
    public int describeContents() {
        // Zero tells Android the parcel carries no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here (title, way, content, subContent, quitAfterClose, hideBackButton) must
        // match the Parcel constructor exactly, or fields are read into the wrong members.
        dest.writeString(this.title);
        dest.writeString(this.way);
        dest.writeString(this.content);
        dest.writeString(this.subContent);
        dest.writeByte(this.quitAfterClose ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hideBackButton ? (byte) 1 : (byte) 0);
    }

    protected SuggestAction(Parcel in) {
        this.title = in.readString();
        this.way = in.readString();
        this.content = in.readString();
        this.subContent = in.readString();
        // Booleans travel as one byte each; any nonzero byte reads back as true.
        this.quitAfterClose = in.readByte() != 0;
        this.hideBackButton = in.readByte() != 0;
    }

    /**
     * Android looks up this static CREATOR by name to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<SuggestAction> CREATOR = new Parcelable.Creator<SuggestAction>() {
        @Override
        public SuggestAction createFromParcel(Parcel source) {
            return new SuggestAction(source);
        }

        @Override
        public SuggestAction[] newArray(int size) {
            return new SuggestAction[size];
        }
    };
}
